package com.novell.nps.authentication.sso;

import com.novell.nps.sessionManager.PortalSession;

import java.io.UnsupportedEncodingException;

/**
 * A CryptSS that XORs the data with the bytes of the key's string form.
 * XOR undoes itself, so decrypting is the same pass as encrypting.
 */
public class XORCrypt implements CryptSS
{
	public void insertPass(PortalSession session, String password)
	{
		session.setAttribute(passTag, password);
	}

	public void encryptCredentials(Object key, byte[] data)
	{
		byte[] keyBytes = getKeyBytes(key);
		if (keyBytes == null || keyBytes.length == 0 || data == null)
			return;
		for (int i = 0; i < data.length; i++)
			data[i] ^= keyBytes[i % keyBytes.length];
	}

	public void decryptCredentials(Object key, byte[] data)
	{
		encryptCredentials(key, data);
	}

	private byte[] getKeyBytes(Object key)
	{
		if (key instanceof PortalSession)
			key = ((PortalSession)key).getAttribute(passTag);
		if (key == null)
			return null;
		try {
			return key.toString().getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return key.toString().getBytes();
		}
	}

	private static final String passTag = "SSPass";
}
