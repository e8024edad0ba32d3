package com.novell.nps.authentication;

import com.novell.nps.authentication.sso.CryptSS;
import com.novell.nps.authentication.sso.XORCrypt;

import java.io.Serializable;
import java.util.Hashtable;

import lombok.SneakyThrows;

/**
 * The Credentials record contains all the decrypted credentials to connect a client session to the
 * LDAP directory using bindUser.  The record contains a Hashtable member to represent the current user.
 *
 *
*/
public class LDAPCredentials implements Serializable {
    /**
     * Simple Hashtable for keeping track of the current user.
    */
    Hashtable currentUser = new Hashtable();

    private byte[] usernameValue = null;
    private byte[] passwordValue = null;
    private byte[] shortnameValue = null;
    //Each credential gets its own encryption key, derived from the password in the constructor.
    private Integer encryptKey = new Integer(568);

    /* The following two methods perform encryption/decryption on the
     * individual fields.
     */

    public byte[] encrypt(String newString) {
    CryptSS encryption = new XORCrypt();
    byte[] newArray = newString.getBytes();
    encryption.encryptCredentials(encryptKey, newArray);
    return(newArray);
    }

    @SneakyThrows
    public String decrypt(byte[] currentArray) {
    CryptSS encryption = new XORCrypt();
    byte[] newArray = currentArray.clone();
    encryption.decryptCredentials(encryptKey, newArray);
    String newString = new String(newArray);
    return(newString);
    }

    /** Constructor will create a class for a given LDAP context and encrypt it along with the password provided.
     *
     */
    public LDAPCredentials(String fullUserName, String password) {
    // use a different encryption key for each credential
    encryptKey = new Integer(password.hashCode());
    usernameValue = encrypt(fullUserName);
    passwordValue = encrypt(password);
    int index1 = fullUserName.indexOf("=");
    int index2 = fullUserName.indexOf(",");
    if (index2 < 0) index2 = fullUserName.length();
    shortnameValue = encrypt(fullUserName.substring(index1 + 1,
      index2));
    return;
    }

    public String getUserName() {
    return(decrypt(shortnameValue));
    }

    public String getFullLdapUserName() {
    return(decrypt(usernameValue));
    }

    public String getPassword() {
    return(decrypt(passwordValue));
    }
}
