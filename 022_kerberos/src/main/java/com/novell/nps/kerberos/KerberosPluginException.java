/*
 * Checked exception that carries an integer code naming the failed Kerberos operation, plus
 * optional detail text. The Throwable message is one of two fixed strings, so handlers must read
 * getExceptionCode or getExceptionDetails to learn what failed. KerberosUtil.isSchemaExtended
 * throws it with KERBEROS_AUTHENTICATION_PROBLEM when login fails and with KERBEROS_LDAP_EXCEPTION
 * when the schema check raises an LDAPException.
 */
package com.novell.nps.kerberos;

public class KerberosPluginException extends Exception {
	/**
	 * Codes run from 0 to 33 without gaps. Neither constructor checks that a passed code is one of
	 * them.
	 */
	public static final int KERBEROS_GENERIC_EXCEPTION = 0;
	public static final int KERBEROS_AUTHENTICATION_PROBLEM = 1;
	public static final int KERBEROS_LDAP_EXCEPTION = 2;
	public static final int KERBEROS_LDAP_EXCEPTION_NOSSL = 3;
	public static final int KERBEROS_LDAP_EXCEPTION_SSL = 4;
	public static final int KERBEROS_UNSUPPORTEDENCODING_EXCEPTION = 5;
	public static final int KERBEROS_SPI_EXCEPTION = 6;
	public static final int KERBEROS_INCORRECT_KRB_CONTAINER = 7;
	public static final int KERBEROS_INCORRECT_KRB_REALM = 8;
	public static final int KERBEROS_INCORRECT_KRB_KDCSERVICE = 9;
	public static final int KERBEROS_INCORRECT_KRB_POLICY = 10;
	public static final int KERBEROS_INCORRECT_KRB_PRINCIPAL = 11;
	public static final int KERBEROS_INCORRECT_KRB_PWDSERVICE = 12;
	public static final int KERBEROS_INCORRECT_KRB_KDCCONTAINER = 13;
	public static final int KERBEROS_INCORRECT_KRB_POLICYCONTAINER = 14;
	public static final int KERBEROS_INCORRECT_KRB_PRINCIPALCONTAINER = 15;
	public static final int KERBEROS_INCORRECT_KRB_PWDCONTAINER = 16;
	public static final int KERBEROS_SCHEMA_EXTENSION_FAILED = 17;
	public static final int KERBEROS_CREATE_REALM_FAILED = 18;
	public static final int KERBEROS_MODIFY_REALM_FAILED = 19;
	public static final int KERBEROS_CREATE_KDCSERVICE_FAILED = 20;
	public static final int KERBEROS_MODIFY_KDCSERVICE_FAILED = 21;
	public static final int KERBEROS_CREATE_PWDSERVICE_FAILED = 22;
	public static final int KERBEROS_MODIFY_PWDSERVICE_FAILED = 23;
	public static final int KERBEROS_CREATE_POLICY_FAILED = 24;
	public static final int KERBEROS_MODIFY_POLICY_FAILED = 25;
	public static final int KERBEROS_CREATE_PRINCIPAL_FAILED = 26;
	public static final int KERBEROS_MODIFY_PRINCIPAL_FAILED = 27;
	public static final int KERBEROS_INVALID_PRINCIPAL_REF = 28;
	public static final int KERBEROS_DELETE_PRINCIPAL_FAILED = 29;
	public static final int KERBEROS_READ_PRINCIPALNAMES_FAILED = 30;
	public static final int KERBEROS_READ_UPENABLED_FAILED = 31;
	public static final int KERBEROS_PASSWORD_MGMT_FAILED = 32;
	public static final int KERBEROS_KRBCONTAINER_CREATE_FAILED = 33;
	
	protected int mExceptionCode;
	/**
	 * Stays null when the one-argument constructor is used.
	 */
	protected String mExceptionDetails;
	
	/**
	 * The message is fixed and does not include the code.
	 */
	public KerberosPluginException(int nExceptionCode){
		super("KerberosPluginException");
		mExceptionCode = nExceptionCode;
	}
	public KerberosPluginException(int nExceptionCode,String exceptionDetails){
		super("KerberosPluginException with details");
		mExceptionCode = nExceptionCode;
		mExceptionDetails = exceptionDetails;
	}
	/**
	 * Returns null unless the two-argument constructor supplied details.
	 */
	public String getExceptionDetails(){
		return mExceptionDetails;
	}
	
	public int getExceptionCode(){
		return	mExceptionCode;
	}
	/**
	 * Decimal text of the code, e.g. KERBEROS_SPI_EXCEPTION gives "6".
	 */
	public String getStringExceptionCode(){
		return String.valueOf(mExceptionCode);
	}
}
