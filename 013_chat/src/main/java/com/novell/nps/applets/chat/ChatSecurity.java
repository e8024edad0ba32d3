/*
 * The applet's half of the secure chat that ProcessConnection runs on the server. init takes the
 * server's Diffie-Hellman public key and the IV, both URL-encoded one byte a character, makes a key
 * pair on the same parameters, agrees the shared DES key and returns its own public key encoded the
 * same way for the 'clientkey' query. Strings then go through DES/CFB8 with that key and IV, started
 * afresh for each string, as the server does.
 */
package com.novell.nps.applets.chat;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChatSecurity
{
	private SecretKey m_secretKey = null;
	private byte[] m_iv = null;

	public String init(String serverPK, String iv) throws Exception
	{
		PublicKey serverKey = KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(getChars(decodeURL(serverPK))));
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("DH");
		kpg.initialize(((DHPublicKey)serverKey).getParams());
		KeyPair keyPair = kpg.generateKeyPair();

		KeyAgreement ka = KeyAgreement.getInstance("DH");
		ka.init(keyPair.getPrivate());
		ka.doPhase(serverKey, true);
		m_secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(ka.generateSecret()));
		m_iv = getChars(decodeURL(iv));

		return encodeURL(keyPair.getPublic().getEncoded());
	}

	public String encryptString(String s)
	{
		try
		{
			return encodeURL(cipher(Cipher.ENCRYPT_MODE).doFinal(getChars(s)));
		}
		catch (Exception e)
		{
			System.out.println("ChatSecurity encrypt error: " + e.getMessage());
			return "";
		}
	}

	public String decryptString(String s)
	{
		try
		{
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(getChars(decodeURL(s))), "ISO-8859-1");
		}
		catch (Exception e)
		{
			System.out.println("ChatSecurity decrypt error: " + e.getMessage());
			return "";
		}
	}

	private Cipher cipher(int mode) throws Exception
	{
		Cipher cipher = Cipher.getInstance("DES/CFB8/NoPadding");
		cipher.init(mode, m_secretKey, new IvParameterSpec(m_iv));
		return cipher;
	}

	private static byte[] getChars(String s)
	{
		byte[] b = new byte[s.length()];
		for (int i = 0; i < s.length(); i++)
			b[i] = (byte)s.charAt(i);
		return b;
	}

	// '+' is a space and %hh one byte; any other character stands for itself
	private static String decodeURL(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '+')
				sb.append(' ');
			else if (c == '%')
			{
				sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else
				sb.append(c);
		}
		return sb.toString();
	}

	// letters and digits stay, a space becomes '+', every other byte %hh
	private static String encodeURL(byte[] b)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
		{
			char c = (char)(b[i] & 0xff);
			if (c == ' ')
				sb.append('+');
			else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))
				sb.append(c);
			else
				sb.append('%').append(Character.forDigit(c / 16, 16)).append(Character.forDigit(c % 16, 16));
		}
		return sb.toString();
	}
}
