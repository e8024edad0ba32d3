/*
 * Deletes one or more Kerberos realm objects chosen on the generic delete form. On the first
 * request it checks the Kerberos schema, opens an LDAP connection, and then lets the
 * DeleteObjectTask base class render the form. On "doDeleteObject" it unpacks the selected names
 * and splits each into a realm name and a parent container with stripKerberosContainer. It then
 * maps the parent's NDS name to an LDAP name and deletes the realm through Realm.
 * m_realmParentFDNString is written by stripKerberosContainer and read immediately afterwards in
 * doDeleteObjects, so the two calls must stay in that order for each object.
 */
package com.novell.nps.kerberos;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.MappingObject;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.emframe.fw.DeleteObjectTask;
import com.novell.ldap.LDAPConnection;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.Realm;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class DeleteKrbRealm extends DeleteObjectTask {

	HttpServletRequest m_req;

	TaskContext m_context;

	Properties m_resultStrings;

	NDSNamespace namespace = null;

	MappingObject mappingObject = null;

	LDAPConnection ldapConnection = null;

	ObjectEntry treeOE = null;

	boolean m_bSchemaExtended = false;
	
	/**
	 * Lowercased parent container of the most recent FDN passed to stripKerberosContainer.
	 */
	String m_realmParentFDNString = null;
	
	private Vector m_vRealmDNs = null;
	
	/**
	 * Collects one tab-prefixed, newline-ended realm name per processed object, and becomes the
	 * detail text of the success message.
	 */
	private String m_msgDetail = "";

	public boolean execute(TaskContext context, Properties resultStrings) {

		boolean bRetVal = true;
		String fullActualClass = "DeleteKrbRealm";
		String nextState = null;
		System.out.println(fullActualClass
				+ "::execute::entered inside func" + "..............");

		m_context = context;

		m_resultStrings = resultStrings;

		m_req = m_context.getHttpServletRequest();

		nextState = m_req.getParameter("nextState");

		if (nextState == null || nextState.equalsIgnoreCase("initialState")) {
			System.out.println(fullActualClass + "::execute"
					+ "::nextState=" + nextState);
			try {

				m_bSchemaExtended = KerberosUtil.isSchemaExtended(m_context,
						m_resultStrings);
				// Returns before super.execute, so the base delete form is not rendered when the
				// schema check fails.
				if (!m_bSchemaExtended)
					return true;
				getLDAPHandle();

			} catch (KerberosPluginException kpe) {
				// the delete form is still shown
			}
			super.execute(context, resultStrings);
			return true;
		} else if (nextState.equalsIgnoreCase("doDeleteObject")) {
			System.out.println(fullActualClass + "::execute"
					+ "::nextState=" + nextState);
			try {
				// Login is repeated only when this object holds no connection yet.
				if (ldapConnection == null)
					getLDAPHandle();
				bRetVal = doDeleteObjects(context);
				// The success message and the ShowSuccess flag are set only when every selected
				// realm was deleted; on false no message is set here.
				if ( bRetVal ) {
					eMFrameUtils.setMessage("success",
									   eMFrameUtils.getLocalizedString("templates.KerberosResources",
									   "KerberosSnapin.Success.ObjectDeleted",m_context),
									   m_msgDetail,
									   m_context);
					m_resultStrings.put("KerberosSnapin.ShowSuccess", "true");
				}
				return bRetVal;
			} catch ( KerberosPluginException kpe ) {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Splits the lowercased FDN at its first dot that is not escaped by a backslash. Example:
	 * "corp\.example.realms.org" skips the dot at index 5, because index 4 is a backslash, and
	 * splits at index 13. That gives realm "corp.example" once backslashes are removed and stores
	 * parent "realms.org".
	 */
	public String stripKerberosContainer(String objFDN)
			throws KerberosPluginException {

		String realmFDNInLower = objFDN.toLowerCase().trim();
		String realmName = null;
		String tempStr = null;
		int idx = -1;

		System.out.println("stripKerberosContainer:: enter.....");

		System.out
				.println("stripKerberosContainer::" + "-------objFDNString....."
						+ objFDN);

		idx = realmFDNInLower.indexOf(".");
		// The idx > 0 guard keeps charAt(idx - 1) in range when the string starts with a dot.
		while (idx > 0 && realmFDNInLower.charAt(idx - 1) == '\\')
			idx = realmFDNInLower.indexOf(".", idx + 1);
		
		System.out
		.println("stripKerberosContainer::tempStr="+tempStr);
		
		tempStr = realmFDNInLower.substring(0, idx);

		System.out
				.println("stripKerberosContainer::tempStr="+tempStr);
		
		realmName = stripBackslash(tempStr);
		
		System.out
		.println("stripKerberosContainer::realmName="+realmName);
		
		m_realmParentFDNString = realmFDNInLower.substring(idx+1);
		
		return realmName;
	}
	
	/**
	 * Removes every backslash and trims each piece between them before joining. For example, "a
	 * \.b" becomes "a.b".
	 */
	private String stripBackslash(String str) {
		String temp = str;
		String token = new String();
		StringTokenizer st = new StringTokenizer(temp, "\\");
			
		while (st.hasMoreTokens()) { 
			token = token + st.nextToken().trim();
		}
		System.out.println("Tokenized string is " + token);
		return token;
	}
	
	/**
	 * Assigns namespace, mappingObject, treeOE and ldapConnection, all of which doDeleteObjects
	 * depends on; a failed login becomes KERBEROS_AUTHENTICATION_PROBLEM.
	 */
	private boolean getLDAPHandle() throws KerberosPluginException {
		AuthenticationBroker broker = m_context.getAuthenticationBroker();
		treeOE = (ObjectEntry) broker.getAPIObject("NDSNamespace");
		namespace = (NDSNamespace) treeOE.getNamespace();
		mappingObject = m_context.getDirUtils().getMappingObject();
		try {
			NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(
					m_context);
			System.out.println("ModifyKrbPrincipal" + "::showInitialForm::ldapAuth ="
					+ ldapAuth);

			ldapConnection = (LDAPConnection) ldapAuth.login();
			System.out.println("ModifyKrbPrincipal" + "::showInitialForm::ldapConnection ="
					+ ldapConnection);
		} catch (AuthBrokerException ae) {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
		}
		
		return true;
	}
	
	private boolean doDeleteObjects(TaskContext context )
	throws KerberosPluginException {
		boolean status = true;
		Realm realm = null;
		String[] objsToDeleteArray = null; 
		String realmToDelete = null;
		String realmParentLdapFDNString = null;
		
		System.out
		.println("doDeleteObjects");
		String objName = m_req.getParameter("DeleteObjectName");
		
		System.out
		.println("doDeleteObjects::Object name to be deleted..."+objName);
		
		System.out
		.println("doDeleteObjects::objName length="+objName.length());
		
		// A value of two characters or fewer counts as no selection and returns true, so execute
		// still reports success, with whatever detail text is held.
		if (objName.length() <= 2) {
			// Nothing selected
			return true; 
		}
		objsToDeleteArray = eMFrameUtils.unpack(objName, context);
		
		
		for (int i=0; i < objsToDeleteArray.length; i++) {
			System.out
			.println("doDeleteObjects::objsToDeleteArray[i]"+objsToDeleteArray[i]);
			realmToDelete = stripKerberosContainer(objsToDeleteArray[i]);
			System.out
			.println("doDeleteObjects::realmToDelete="+realmToDelete);
			// The name is added to the detail text before deletion is attempted, so a failing
			// object still appears there.
			m_msgDetail = m_msgDetail + "\t" + realmToDelete + "\n";
			try {
				ObjectEntry oEntry = 
				namespace.getObjectEntry(m_realmParentFDNString);
				realmParentLdapFDNString = mappingObject.NDSNameToLDAPName(oEntry);
			} catch (SPIException spie ) {
				System.out
				.println(spie.getMessage());
				// The loop stops here; realms already deleted stay deleted and the remaining ones
				// are not attempted.
				return false;
			}
			try {
				realm = new Realm(ldapConnection,realmToDelete,realmParentLdapFDNString);
				realm.delete();
				// History is cleared using the FDN as it was submitted, not the stripped realm
				// name.
				context.removeFromHistory(objsToDeleteArray[i]);
			} catch (KerberosException e) {
				System.out
				.println("doDeleteObjects::Inside the catch block");
				// A failed realm deletion stops processing of the remaining selections.
				return false;
			}
		}
		return status;
	}
}
