package com.novell.ondemand.util;

import com.sun.crypto.provider.SunJCE;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 
 * BASIC ideas for Blowfish
 * We need to know the original key to decrypt the data, in this implementaion,
 * we prepend the key to the encrypted data.
 *  
 */

public class Blowfish {
	private static boolean cipherInstance = false;
	private static Cipher cipher = null;
	private static SecretKeySpec skeySpec = null;

	// Register the SunJCE provider and create the Blowfish cipher.
	static {
		try {
			Security.addProvider(new SunJCE());
			cipher = Cipher.getInstance("Blowfish");
			cipherInstance = true;
		} catch (Exception e) {
			System.out.println(
				">>> Blowfish cipher failed to instantiate!!" + e);
			cipherInstance = false;
		}
	}

	/**
	 * Encrypt a message using Blowfish 
	 * @param cleartext
	 * @return Encrypted message
	 * @throws Exception
	 */
	public static synchronized byte[] encrypt(byte[] cleartext) throws Exception {
		if (!cipherInstance)
			throw new Exception("cipher Not Set");
		byte[] keyText = "CHANGE_ME_KEY".getBytes();
		skeySpec = new SecretKeySpec(keyText, "Blowfish");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(cleartext);

		System.out.println(
			"Before encrypt, len:" + cleartext.length);
		printHexValue(encrypted);

        byte [] encryptedWithKey = new byte[keyText.length + encrypted.length + 1];
        int i = 1, j = 0;
        
        encryptedWithKey [0] = (byte)(keyText.length);
        while( j < keyText.length)
            encryptedWithKey[i++] = keyText[j++];
            
        j = 0;
        while( j < encrypted.length )
            encryptedWithKey[i++] = encrypted[j++];

		return encryptedWithKey;
	}

	/**
	 * Decrypt a message using Blowfish
	 * @param strToEncrypt key length, key and encrypted data
	 * @return Decrypted message
	 * @exception Exception
	 */
	public static synchronized String decrypt(byte[] strToEncrypt) throws Exception {
		if (!cipherInstance) throw new Exception("cipher Not Set");

        int keyTextLength = (int)strToEncrypt[0];
        byte[] keyText = new byte[keyTextLength];
        byte[] encryptedText = new byte[strToEncrypt.length - keyTextLength - 1];

        int i = 0, j = 1;
        while( i <  keyText.length )
            keyText[i++] = strToEncrypt[j++];

        i = 0;
        while( i <  encryptedText.length )
            encryptedText[i++] = strToEncrypt[j++];

        System.out.println("\nBefore decrypt len:"+encryptedText.length);
		printHexValue(encryptedText);
		System.out.println("Cipher.DECRYPT_MODE: "+Cipher.DECRYPT_MODE);
		
		skeySpec = new SecretKeySpec(keyText, "Blowfish");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
      
        byte[] clearText = cipher.doFinal(encryptedText);
        
		System.out.println("After decrypt len:" + clearText.length);

		return new String(clearText);
	}

	private static void printHexValue(byte[] value) {
		String hexString;
		String hexValue = "";
		System.out.println("After  encrypt len: " + value.length);
		for (int i = 0; i < value.length; i++) {
			hexString = Integer.toHexString((int) (value[i]));
			hexValue += rightJustify(hexString, 2);
		}
		System.out.println("HexValue: " + hexValue);
	}

	private static String rightJustify(String str, int max) {
		// Right justify the hex numbers, keeping only the last two digits
		if (str.length() > 2)
			str = str.substring(str.length() - 2);
		for (int i = max - str.length(); i > 0; i--)
			str = "0" + str;
		return str; /* returns number as a String */
	}
}
