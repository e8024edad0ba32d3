/*
 * Reports whether the directory's Kerberos schema is in place and extends it on request. The first
 * request logs in over LDAP and sets Schema_Extended to "True" or "False" from
 * KerberosSchema.isSchemaValid. "doExtendSchema" extends the schema and sets the flag to "True"
 * along with a success title and body. Only showInitialForm assigns ldapConnection, so
 * doExtendSchema uses whatever connection an earlier call left on this object. Failures arrive as
 * KerberosPluginException and become GeneralMsg title and body entries, with execute returning
 * false.
 */
package com.novell.nps.kerberos;

import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;
import com.novell.security.kerberos.KerberosSchema;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class ExtendKerberosSchema extends Task {

	LDAPConnection ldapConnection = null;

	HttpServletRequest req = null;

	TaskContext context = null;

	Properties resultStrings = null;

	String failureTitle = null;

	String failureBody = null;

	String successTitle = null;

	String successBody = null;

	public ExtendKerberosSchema() {
	}

	public boolean execute(TaskContext context, Properties resultStrings) {
		String nextState = null;
		System.out.println("ExtendKerberosSchema"
				+ "::::::::::::::execute::::::::::::::::"
				+ " start");
		this.context = context;
		this.resultStrings = resultStrings;
		req = context.getHttpServletRequest();
		// Request parameters are dumped and debugging is enabled on every request, before the
		// state is examined.
		KerberosUtil.dumpAll(req);
		KerberosUtil.enableDebug();

		nextState = req.getParameter("nextState");

		System.out
				.println("ExtendKerberosSchema" + ":::::::::execute:::::::::::::nextState ="
						+ nextState);
		try {

			// Any other nextState value does nothing and execute returns true.
			if (nextState == null || nextState.equalsIgnoreCase("initialState")) {
				showInitialForm();
			} else if (nextState.equalsIgnoreCase("doExtendSchema")) {
				doExtendSchema();
			}
		} catch (KerberosPluginException ke) {
			failureBody = KrbExceptionMessageGenerator.msgGeneration(ke,
					context);

			failureTitle = eMFrameUtils.getLocalizedString(
					"templates.KerberosResources",
					"Kerberos.ExtendSchema.FailureTitle", context);

			// If either localized string is missing, execute returns false with no message set.
			if ((failureTitle != null) && (failureBody != null)) {
				resultStrings.put("GeneralMsg.MsgTitle", failureTitle);

				resultStrings.put("GeneralMsg.MsgBodyPlainText", failureBody);
			}
			return false;
		}
		return true;
	}

	private boolean showInitialForm() throws KerberosPluginException {
		boolean schemaExtended;

		// repeatable is a field inherited from Task; it is cleared before the connection and
		// schema check.
		repeatable = false;
		try {
			NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(
					context);

			System.out.println("ExtendKerberosSchema"
					+ "::showInitialForm::ldapAuth ="
					+ ldapAuth);

			ldapConnection = (LDAPConnection) ldapAuth.login();

			System.out.println("ExtendKerberosSchema"
					+ "::showInitialForm::ldapConnection =" + ldapConnection);

		} catch (AuthBrokerException ae) {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
		}

		try {
			schemaExtended = KerberosSchema.isSchemaValid(ldapConnection);

			System.out.println("ExtendKerberosSchema"
					+ "::showInitialForm::schemaExtended  ="
					+ schemaExtended);
			if (!schemaExtended) {
				// The boolean result is exposed to the page as the string "True" or "False" under
				// Schema_Extended.
				resultStrings.put("Schema_Extended", "False");
			} else {
				resultStrings.put("Schema_Extended", "True");
			}

		} catch (LDAPException e) {
			// Any LDAP error during the validity check becomes KERBEROS_LDAP_EXCEPTION.
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_LDAP_EXCEPTION);
		}
		return true;
	}

	private boolean doExtendSchema() throws KerberosPluginException {
		System.out.println("ExtendKerberosSchema"
				+ "::doExtendSchema::inside this function..");
		try {
			//Extend schema
			KerberosSchema.extendSchema(ldapConnection, true);
		} catch (LDAPException ke) {
			String msg = ke.getMessage();
			// The LDAP message is carried into the plugin exception only when one exists, which
			// selects the two-argument constructor.
			if (msg != null)
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_SCHEMA_EXTENSION_FAILED,msg);
			else
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_SCHEMA_EXTENSION_FAILED);
		}
		
		// The flag is set before the localized strings are looked up, so it stays "True" even when
		// those strings are missing.
		resultStrings.put("Schema_Extended", "True");

		successTitle = eMFrameUtils
				.getLocalizedString(
						"templates.KerberosResources",
						"Kerberos.ExtendSchema.SuccessTitle", context);
		successBody = eMFrameUtils
				.getLocalizedString(
						"templates.KerberosResources",
						"Kerberos.ExtendSchema.Success", context);
		
		System.out
				.println("ExtendKerberosSchema"
						+ "::doExtendSchema::successTitle =" + successTitle);
		System.out
				.println("ExtendKerberosSchema"
						+ "::doExtendSchema::successBody =" + successBody);

		// The success title and body are stored only when both strings resolved.
		if ((successTitle != null) && (successBody != null)) {
			resultStrings.put("GeneralMsg.MsgTitle", successTitle);

			resultStrings.put("GeneralMsg.MsgBodyPlainText", successBody);
		}

		System.out.println("ExtendKerberosSchema"
				+ ":::doExtendSchema:::succeeded");

		return true;

	}

}
