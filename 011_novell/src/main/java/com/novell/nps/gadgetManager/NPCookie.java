/*
 * Carries a user name and key as a text value. getObjectAsString writes the object with Java
 * serialization and hex-encodes each byte with GUID.byteAsHexString. getNewObject decodes the hex
 * with GUID.HexStringAsByte and reads the object back.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.GUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class NPCookie implements Serializable {
    private String username = null;
    private String key = null;

    public NPCookie(String username, String key) {
	this.username = username;
	this.key = key;
    }

    public String getUserDN() {
	return username;
    }

    public String getKey() {
	return key;
    }

    /**
     * Returns null after printing the stack trace if serialization fails. Otherwise the result
     * holds one hex unit per serialized byte.
     */
    public String getObjectAsString() {
	ObjectOutputStream objectOut = null;
	ByteArrayOutputStream byteOut = null;
	byte[] data = null;

	try {
	    byteOut = new ByteArrayOutputStream();
	    objectOut = new ObjectOutputStream(byteOut);

	    objectOut.writeObject(this);
	    data = byteOut.toByteArray();
	    objectOut.flush();
	    byteOut.close();

	    String hexString = "";
	    for (int i = 0; i < data.length; i++) {
		hexString = hexString + GUID.byteAsHexString(data[i]);
	    }
	    return hexString;
	} catch (Exception ex) {
	    ex.printStackTrace();
	    return null;
	}
    }

    /**
     * Returns null on any failure, whether in hex decoding, stream reading or the cast.
     */
    public static NPCookie getNewObject(String hexString) {
	byte[] data = GUID.HexStringAsByte(hexString);
	ByteArrayInputStream byteIn = null;
	ObjectInputStream objectIn = null;

	try {
	    byteIn = new ByteArrayInputStream(data);
	    objectIn = new ObjectInputStream(byteIn) {
		// Only an NPCookie may be read back from a cookie value
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		    // resolveClass is called for each class descriptor in the stream. Any name other than
		    // NPCookie's throws InvalidClassException, which the outer catch turns into a null
		    // result.
		    if (!NPCookie.class.getName().equals(desc.getName()))
			throw new InvalidClassException(desc.getName(), "unexpected class");
		    return super.resolveClass(desc);
		}
	    };

	    NPCookie npc = (NPCookie) objectIn.readObject();
	    objectIn.close();
	    byteIn.close();
	    return npc;
	} catch (Exception ex) {
	    return null;
	}

    }
}
