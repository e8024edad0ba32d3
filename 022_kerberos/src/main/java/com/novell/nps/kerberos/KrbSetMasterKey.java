/*
 * Runs the task that sets a realm's master key over an LDAP extended operation, in two request
 * states chosen by the "nextState" parameter. The initial state, or no state, checks that the
 * Kerberos schema is extended, logs in and shows the input page. The "getMasterKeyInputs" state
 * reads the key type, password and realm from hidden fields and calls Utilities.setMasterKey().
 * setKey() uses the connection that showInitialForm() stored in ldapConn, so it depends on the
 * initial state having run first on this object. Plugin errors become an error message and make
 * execute() return false.
 */
package com.novell.nps.kerberos;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPExtendedOperation;
import com.novell.ldap.LDAPExtendedResponse;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.Utilities;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class KrbSetMasterKey extends Task
{
	LDAPConnection ldapConn = null;
	HttpServletRequest req = null;
	TaskContext context = null;
	Properties resultStrings = null;
	String failureTitle = null;
	String failureBody = null;
	String successTitle = null;
	String successBody = null;
	/**
	 * Replaced by the submitted key type in getMasterKeyInputs() before setKey() uses it.
	 */
	int encryptionType = 16;
	final int masterKeyVersion = 0;
	String password = "";
	String realmName = null;

    com.novell.admin.ns.nds.NDSNamespace namespace = null;
		
	public boolean execute(TaskContext context, Properties resultStrings) 
	{
		String nextState = null;
		
		this.context = context;
		this.resultStrings = resultStrings;
		req = context.getHttpServletRequest();
		
		boolean m_bSchemaExtended =  false ;
		
		nextState = req.getParameter("nextState");
		
		try
		{
			// A missing state is treated as the first request. An unrecognized state does nothing
			// and still returns true.
			if (nextState == null || nextState.equalsIgnoreCase("initialState"))
			{
				//first check for the presence of Kerberos object
				//if not present --- need to do schemaextension
				m_bSchemaExtended = KerberosUtil.isSchemaExtended(context, resultStrings) ;
				// If the schema is not extended, it returns true without showing the form.
				if (m_bSchemaExtended == true)
					showInitialForm();
				else
					return true ;
			}
			else if (nextState.equalsIgnoreCase("getMasterKeyInputs"))
			{
				getMasterKeyInputs();
				setKey();
			}
		}
		catch (KerberosPluginException ke)
		{
			failureBody = KrbExceptionMessageGenerator.msgGeneration(ke, context);
			failureTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreateRealm.FailureTitle", context);
			// Uses the details variant of setMessage only when the exception carries extra
			// details.
			String errorDetails = ke.getExceptionDetails();
			if (errorDetails != null)
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "", errorDetails, context);
			else
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "", context);

			return false;
		}
	
		return true;
	}
	
	private boolean showInitialForm() throws KerberosPluginException 
	{

		try
		{
			NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(context);
			ldapConn = (LDAPConnection)ldapAuth.login();
		}
		catch (AuthBrokerException ae)
		{
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
		}

		setModuleStylesheet("Kerberos/KrbSetMasterKey.jsp");
		
		return true;
	}
	
	private boolean getMasterKeyInputs() throws KerberosPluginException 
	{
		
		String encType = req.getParameter("keyTypesHiddenField");
		password = req.getParameter("passwordHiddenField");	
		realmName = req.getParameter("realmContainerHiddenField");
		
		// The key type arrives as text from the hidden field and must parse as an int; a missing
		// or non-numeric value throws NumberFormatException here.
		encryptionType = Integer.parseInt(encType);
		
		return true;
	}
	
	private boolean setKey() throws KerberosPluginException 
	{
		LDAPExtendedOperation mySetMasterKey = null;
		LDAPExtendedResponse response = null;
		
		new Utilities();
		
		try
		{
			// The literal 0 here has the same value as masterKeyVersion.
			Utilities.setMasterKey(ldapConn, encryptionType, 0, password, realmName);
		}
		catch (KerberosException ke)
		{
			ke.printStackTrace();
			String msg = ke.getMessage();
			if (msg != null)
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_REALM_FAILED, msg);
			else
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_REALM_FAILED);
		}
		successTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.SetMasterKey.SuccessTitle", context);
		successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.SetMasterKey.Success", context);
        // The success message is set only when both localized strings were found.
        if ((successTitle!=null)&&(successBody!=null))
            eMFrameUtils.setMessage("success", successTitle, successBody, realmName, context);
		
		return true;
	}
}
