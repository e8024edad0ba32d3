/*
 * Wraps a password as a single mutable String. The byte constructor prepends a fixed
 * five-character prefix and maps each byte to one char. setPassword and convertToUpperCase replace
 * that string in place, so every holder of the same Password sees the change. toString shows only
 * a hash of it.
 */
package com.novell.service.security;

/**
 * Password is a simple wrapper class for a plain-text password.
 * 
 * 
 */

public class Password
{
    /* constructors */
    public Password (String value)
    {
        password = value;
    }

    public Password (byte[] value)
    {
        // fixed marker prefix followed by the raw bytes as characters
        StringBuffer sb = new StringBuffer ();
        sb.append ((char)0);
        sb.append ((char)2);        
        sb.append ((char)0x9fff);
        sb.append ((char)0xd7fe);
        sb.append ((char)0xf8fd);
        
        // Masking with 0xff maps signed bytes to 0 through 255, e.g. byte -1 becomes char 255
        // rather than 0xffff.
        for (int i = 0; i < value.length; i++)
            sb.append ((char)(value[i] & 0xff));
        
        password = sb.toString ();
    }

    public void setPassword(Password newPassword)
    {
    	// Copies only the text, so the two objects stay separate from then on.
    	this.password = newPassword.password;
    }
    
    /**
     * Reports the decimal hash code of the text, so toString never returns the text itself; getRaw
     * is the only accessor for it.
     */
    public String toString()
    {
        if (password != null)
            return Integer.toString(password.hashCode());

        return "NULL";
    }

    public String getRaw()
    {
        return password;
    }

    /**
     * Throws NullPointerException if the text is null, e.g. after new Password((String) null).
     */
    public void convertToUpperCase()
    {        
        password = new String(password.toUpperCase());         
    }
    
    /* members */
    private String password;
    
}
