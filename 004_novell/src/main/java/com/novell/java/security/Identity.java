/*
 * Holds a principal's name, optional scope, public key, certificates and free-text info. Every
 * change goes through check(), which asks the installed SecurityManager for a named
 * security-access permission and does nothing when none is installed. addCertificate keeps the
 * identity's key in step with its certificates' keys, equals builds on the name plus the scope,
 * and hashCode on the name alone. The scope is set only by the two-argument constructor. The certificate list
 * stays null until the first addCertificate, and readers treat null as no certificates.
 */
package com.novell.java.security;

import com.novell.java.security.cert.Certificate;
import com.novell.java.security.cert.X509Certificate;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/*
 * An Identity is a named principal that may belong to an IdentityScope
 * and may have a public key and certificates.
 *
 * Changes to an identity are checked with the security manager, if one
 * is installed.
 */
public abstract class Identity implements Principal, Serializable {


  /**
   * Fixed stream identifier; changing it makes identities serialized earlier unreadable.
   */
  private static final long serialVersionUID = 3609922007826600659L;

  /**
   * @serial
   */
  private String name;


  /**
   * @serial
   */
  private PublicKey publicKey;

  /**
   * Informative string
   */
  String info = "No further information available.";

  /**
   * Value of the IdentityScope.
   *
   */
  IdentityScope scope;

  /**
   * x.509 certificate(s) associated to this identity.
   *
   */
  Vector certificates;


  /**
   * Constructs a new identity with a placeholder name. This
   * constructor is used for deserialization.
   */
  protected Identity() {
  	// The placeholder keeps name non-null, which equals, hashCode and identityEquals rely on.
  	this("restoring...");
  }


  /**
   * Creates an identity with the specified name in
   * the specified identity scope.
   *
   * @param name		the identity name.
   * @param scope		the scope of the identity.
   *
   * @see IdentityScope
   */
  public Identity(String name, IdentityScope scope) throws KeyManagementException {
	// Delegates for the name; the scope is stored as given, and null means no scope.
	this(name);
	this.scope = scope;
  }

  /**
   * Creates an identity with only a name and no
   * initialization parameters.
   *
   * @param name		the identity name.
   */
  public Identity(String name) {
  	this.name = name;
  }

  /**
   * Returns the name of this identity.
   */
  public final String getName() {
    return name;
  }

  /**
   * Returns the scope of this identity.
   * <P>
   * @return The scope of the of the identity stored.
   */
  public final IdentityScope getScope() {
    return scope;
  }

  /**
   * Returns the public key of this identity.
   * <P>
   * @return The public key of this identity.
   */
  public PublicKey getPublicKey() {
    return publicKey;
  }


  /**
   * Sets the public key for this identity.
   * <P>
   * @param key The public key.
   *
   * @see PublicKey
   *
   * @exception SecurityException      Thrown if a security manager is installed
   *                                   and this is not allowed to alter the state.
   */
  public void setPublicKey(PublicKey key)
  	throws KeyManagementException {

  	// Checked before the change, so a denied SecurityException leaves the old key in place. The
  	// new key is not compared with existing certificates.
  	check ("Identity.setPublicKey");
    this.publicKey = key;
  }


  /**
   * Sets general information for this identity.
   *
   * @param info		The new text to set infor.
   *
   * @exception SecurityException      Thrown if a security manager is installed
   *                                   and this is not allowed to alter the state.
   */
  public void setInfo(String info) {
  	check ("Identity.setInfo");
	this.info = info;
  }

  /**
   * Returns information for this identity.
   *
   * @return The information for this identity.
   */
  public String getInfo() {
	return info;
  }


  /**
   * Adds the certificate for this identity. If this identity has no
   * public key yet, the public key of the
   * certificate becomes the public key of this identity.
   * <P>
   * @param certificate The certificae to add to this identity.
   *
   * @exception KeyManagementException Thrown if the public key of the
   *            certificate differs from the public key of this identity.
   */
  public void addCertificate(Certificate certificate)
  	throws KeyManagementException {

  	// The permission check comes first, so a denial leaves the certificate list untouched.
  	check ("Identity.addCertificate");

  	// Created lazily on the first add, even when the key check below then rejects the certificate.
  	if (certificates == null)
  		certificates = new Vector ();

    // Determine whether the public keys match or not.
    PublicKey key = certificate.getPublicKey ();
    if (this.publicKey == null)
      this.publicKey = key;
    else if (key != null) {
      // A key that differs in format or encoding rejects the certificate, which is then not added.
      if (keyEquals (this.publicKey, key) == false)
        throw new KeyManagementException ("public key different from cert public key");
    }

  	certificates.addElement (certificate);
  }


  /**
   * Determines whether the two keys are the same.
   *
   * @param key1		The first key.
   * @param key2		The second key.
   *
   * @return true if they have the same format and encoding.
   */
  private boolean keyEquals(Key key1, Key key2) {
    // Formats are compared ignoring case, so X.509 and x.509 match. Only then are the encoded
    // bytes compared with MessageDigest.isEqual.
    if (key1.getFormat ().equalsIgnoreCase (key2.getFormat ()))
      return MessageDigest.isEqual (key1.getEncoded (), key2.getEncoded ());
    return false;
  }


  /**
   * Removes the certificate for this identity.
   * <P>
   * @param certificate The certificae to remove from this identity.
   */
  public void removeCertificate(Certificate certificate)
  	throws KeyManagementException {

  	check ("Identity.removeCertificate");

  	// Vector.removeElement drops the first element equal to the argument. The public key is left
  	// unchanged, even when the last certificate goes.
  	if (certificates != null)
  		certificates.removeElement (certificate);
  }


  /**
   * Return the associated certificates of this identity.
   *
   * @return	a list of certificates associated with this identity.
   */
  public Certificate[] getCertificates() {
  	if (this.certificates == null)
  		return new Certificate[0];

    // Two passes: count the Certificate elements, then copy them into an array of exactly that
    // size. For example, three stored certificates give a new three-element array, so callers
    // cannot change the stored list through it.
    int i, j, n = this.certificates.size ();
    for (i = j = 0; i < n; ++i) {
      if (this.certificates.elementAt (i) instanceof Certificate)
        j++;
    }

    Certificate certificates[] = new Certificate[j];
    for (i = j = 0; i < n; ++i) {
	  Object certificate = this.certificates.elementAt (i);
      if (certificate instanceof Certificate) {
        certificates[j] = (Certificate) certificate;
        j++;
      }
    }

    return certificates;
  }



  /**
   * Determines if the given object is equal to this identity.
   * This will return true if both the objects refer to the same
   * instance, or if the identities have the same scope instance and
   * equal names, or if identityEquals() returns true.
   *
   * @param identity		The identity to test.
   *
   * @return true if both identities are equal.
   */
  public final boolean equals(Object identity) {
  	if (identity == this)
		return true;

	if (identity instanceof Identity) {
	 	Identity that = (Identity) identity;

    // Scopes are compared by reference and names by value, so two unscoped identities named admin
    // are equal here.
    if (that.getScope() == scope && that.getName().equals (name))
      return true;

	// Falls back to the overridable identityEquals, so identities in different scopes can still be
	// equal when it says so.
	if (identityEquals (that) == true)
		return true;
	}

    return false;
  }


  /**
   * Returns true if this identity has the same name and public key as
   * the specified argument.
   *
   * @param identity	The identity to compare against (never <code>null</code>).
   *
   * @return true if both identities have the same name and public key.
   */
  protected boolean identityEquals(Identity identity) {
	// Requires a non-null key on this side, so two identities without keys are never equal by this
	// test, whatever their names.
	if (	name.equals (identity.name) && publicKey != null && publicKey.equals (identity.publicKey)
		)
		return true;
	return false;
  }


  /**
   * Returns the fully qualified name of the identity.
   * <p>
   *
   * @return the name of this identity, followed by a dot and the name
   * of its scope, if any.
   *
   * @see Identity
   *
   */
  String fullName() {

  	// Identity name
  	String fullName = name;

  	// Plus scope qualifier
  	if (	scope != null )
  		fullName += (".") + (scope.getName ());

    // For example, name admin in scope root gives admin.root; without a scope it is just the name.
    return fullName;
  }


  /**
   * Returns a short string describing this identity,
   * telling its name and its scope, if any.
   *
   * @return information about this identity, such as its name and the
   * name of its scope (if any).
   */
  public String toString() {
  	String str = name;
  	// Example: admin in scope root prints as admin[root].
  	if (scope != null)
		str += ("[") + (scope.getName()) + ("]");
    return str;
  }


  /**
   * Returns a string describing this identity, telling its
   * name and its scope, if any. If detailed is <CODE>true</CODE>, then all
   * the details about this identity are also printed
   *
   * @param detailed	<CODE>true</CODE> if a detailed information string is
   * wanted, <CODE>false</CODE> if just the brief form is wanted.
   *
   * @return information about this identity.
   */
  public String toString(boolean detailed) {
    // The detailed form appends, each on its own line, the key state from printKeys, the
    // certificate list and info, with a fixed text when info is null.
    String str = toString ();
    if (detailed) {
	  str += ("\n");
	  str += printKeys ();
	  str += ("\n") + (printCertificates ());
	  if (info != null)
		str += ("\n\t") + (info);
	  else
	  	str += ("\n\tno additional information available.");
    }
    return str;
  }


  /**
   * Tells whether this identity has a public key.
   *
   * @return The key state, as a string.
   *
   * @see Identity
   */
  String printKeys() {
  	String keys = "";
  	if (publicKey != null)
		keys = "\tpublic key initialized";
	else
		keys = "\tno public key";

    return keys;
  }


  /**
   * Describes the certificates associated with this identity. For
   * X.509 certificates the subject and issuer are printed.
   *
   * @return The certificates as a string.
   *
   * @see Identity
   */
  String printCertificates() {
  	String certs = "";
	// A null list prints no certificates; an empty list still prints the heading.
	if (certificates == null)
		return "\tno certificates";

  	certs += ("\tcertificates: ") + ("\n");
  	// Only X.509 entries are numbered, starting at 1, with subject and issuer lines. Any other
  	// certificate is appended by its toString, with no number or line break.
  	int i = 1;
  	for (Enumeration e = certificates.elements (); e.hasMoreElements ();) {
	  Object element = e.nextElement ();
	  if (element instanceof X509Certificate) {
        X509Certificate certificate = (X509Certificate) element;
        certs += ("\tcertificate ") + (i++) + ("\tfor  : ") + (certificate.getSubjectDN ()) + ("\n");
        certs += ("\t\t\tfrom : ") + (certificate.getIssuerDN ()) + ("\n");
      }
      else
  	   certs += element.toString ();
  	}
    return certs;
  }


  /**
   * Override of the 'hashCode' method. @see java.lang.Object
   *
   * @return A int hash code of this object.
   */
  public int hashCode() {
  	// Built from the name alone, which both equals and identityEquals compare, so equal
  	// identities hash alike. For example, admin in root hashes as the string admin.
	return name.hashCode ();
  }


  /**
   * Checks to see if we have a permission to manipulate this
   * identity.
   *
   * @param permission	The name of the permission to manipulate.
   *
   * @exception SecurityException If the permission is not granted.
   */
  private static void check (String permission) {
  	// With no SecurityManager installed every change is allowed. Otherwise checkSecurityAccess
  	// throws SecurityException when the permission, such as Identity.setInfo, is not granted.
  	SecurityManager security = System.getSecurityManager();
  	if( security != null)
  		security.checkSecurityAccess (permission);
  }
}
