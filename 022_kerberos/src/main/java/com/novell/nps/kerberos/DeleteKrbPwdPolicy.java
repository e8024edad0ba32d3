/*
 * Runs a two-step web task that deletes a Kerberos password policy object from the directory. On
 * the first request (no nextState, or "initialState") it checks that the Kerberos schema is
 * extended and logs in over LDAP before the form is shown. On "doneDelete" it reads the chosen
 * policy name from the ProfileObj parameter, resolves the NDS namespace and mapping object through
 * the authentication broker, and calls Delete. Delete refuses to remove a policy whose
 * krbPwdPolicyRefCount value is anything but "0". Errors reach the user as eMFrameUtils messages,
 * and execute's boolean result differs by failure path.
 */
package com.novell.nps.kerberos;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.MappingObject;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPConnection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class DeleteKrbPwdPolicy extends Task {

	LDAPConnection ldapConnection = null;

	HttpServletRequest req = null;

	TaskContext context = null;

	Properties resultStrings = null;

	String failureTitle = null;

	String failureBody = null;

	String successTitle = null;

	String successBody = null;

	String realmName = null;

	Hashtable realmAttrs = new Hashtable();

	NDSNamespace namespace = null;

	MappingObject mappingObject = null;

	AuthenticationBroker broker = null;

	ObjectEntry treeOE = null;

	NSObject pwdProfile = null;

	/**
	 * Name of the policy to delete, taken from the ProfileObj request parameter; Delete reads it
	 * from this field, so execute must set it first.
	 */
	String referenceProfile = "";

	boolean m_bSchemaExtended = false;

	public DeleteKrbPwdPolicy() {
	}

	/**
	 * Returns false for a missing policy name (with no message set) or a KerberosPluginException.
	 * Returns true after success, after an error from Delete (with an error message set), when the
	 * schema is not extended, and for unrecognised nextState values.
	 */
	public boolean execute(TaskContext context, Properties resultStrings) {
		String nextState = null;
		System.out.println("DeleteKrbPwdPolicy"
				+ "::::::::::::::execute::::::::::::::::"
				+ " start");
		this.context = context;
		this.resultStrings = resultStrings;
		req = context.getHttpServletRequest();
		nextState = req.getParameter("nextState");

		try {

			// A missing nextState is treated the same as the first visit.
			if (nextState == null || nextState.equalsIgnoreCase("initialState")) {
				m_bSchemaExtended = KerberosUtil.isSchemaExtended(this.context,
						this.resultStrings);
				if (m_bSchemaExtended) {
					showInitialForm();
				} else {
					// The form step is skipped and no LDAP login is attempted when the schema
					// check reports false.
					return true;
				}

			}
			// if the nextState is "doneDelete",
			// process data entered
			else if (nextState.equalsIgnoreCase("doneDelete")) {

				System.out
						.println("DeleteKrbPwdPolicy"
								+ ":::::::::execute::::::::: done with DeleteKrbPwdPolicy Profile page");

				referenceProfile = req.getParameter("ProfileObj");

				System.out.println("DeleteKrbPwdPolicy"
						+ ":::referenceProfile = " + referenceProfile);

				// if there is no referenceProfile, we can't move forward
				if (referenceProfile == null || referenceProfile.equals("")) {

					System.out
							.println("ERROR : DeleteKrbPwdPolicy: reference Profile unavailable.. unable to proceed");
					return false;
				} else {
					try {

						// namespace and mappingObject must be assigned here, because Delete uses
						// these fields rather than looking them up itself.
						broker = context.getAuthenticationBroker();
						treeOE = (ObjectEntry) broker
								.getAPIObject("NDSNamespace");
						namespace = (NDSNamespace) treeOE.getNamespace();
						mappingObject = context.getDirUtils()
								.getMappingObject();

						System.out
								.println("DeleteKrbPwdPolicy"
										+ ":: calling Delete");

						Delete();
					} catch (Exception e) {
						eMFrameUtils.setErrorMessage(e, context);

						eMFrameUtils.setMessage("error", "Error", e
								.getMessage(), context);

						return true;
					}
				}
				System.out
						.println("DeleteKrbPwdPolicy"
								+ ":done with creating Radius Profile Object");

				successTitle = eMFrameUtils
						.getLocalizedString(
								"templates.KerberosResources",
								"Kerberos.DeletePwdPolicy.SuccessTitle",
								context);

				successBody = eMFrameUtils
						.getLocalizedString(
								"templates.KerberosResources",
								"Kerberos.DeletePwdPolicy.SuccessMessage",
								context);

				// The success message is set only when both localized strings resolve, and
				// referenceProfile is passed as its container.
				if ((successTitle != null) && (successBody != null)) {
					/** create the data for return to the user */

					eMFrameUtils.setMessage("success", successTitle,
							successBody, referenceProfile /* container */,
							context);
				}

			}

		} catch (KerberosPluginException ke) {
			failureBody = KrbExceptionMessageGenerator.msgGeneration(ke,
					context);

			failureTitle = eMFrameUtils.getLocalizedString(
					"templates.KerberosResources",
					"Kerberos.CreateRealm.FailureTitle", context);
			// Error details are forwarded only when present, which picks the setMessage overload
			// with the extra argument.
			String errorDetails = ke.getExceptionDetails();
			if (errorDetails != null) {
				eMFrameUtils.setMessage("error", failureTitle, failureBody,
						"" /* container */, errorDetails, context);
			} else {
				eMFrameUtils.setMessage("error", failureTitle, failureBody,
						"" /* container */, context);
			}
			return false;
		}
		return true;
	}

	/**
	 * broker and treeOE are locals here, so only namespace, mappingObject and ldapConnection are
	 * stored on the object; a failed login becomes KERBEROS_AUTHENTICATION_PROBLEM.
	 */
	private boolean showInitialForm() throws KerberosPluginException {

		AuthenticationBroker broker = context.getAuthenticationBroker();
		ObjectEntry treeOE = (ObjectEntry) broker.getAPIObject("NDSNamespace");
		namespace = (NDSNamespace) treeOE.getNamespace();
		mappingObject = context.getDirUtils().getMappingObject();
		try {
			NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(
					context);

			System.out
					.println("DeleteKrbPwdPolicy" + "::showInitialForm::ldapAuth ="
							+ ldapAuth);

			ldapConnection = (LDAPConnection) ldapAuth.login();

			System.out
					.println("DeleteKrbPwdPolicy" + "::showInitialForm::ldapConnection ="
							+ ldapConnection);
		} catch (AuthBrokerException ae) {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
		}
		return true;
	}

	/**
	 * Prints each request parameter name followed by each of its values, one per line.
	 */
	private void dumpAll() {
		Enumeration e = null;

		e = req.getParameterNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String[] values = req.getParameterValues(key);
			System.out.println(" " + key + " = ");
			for (int i = 0; i < values.length; i++) {
				System.out.println(values[i] + " ");
			}
		}
	}

	/**
	 * Deletes the policy named by referenceProfile using the namespace set by execute, throwing a
	 * plain Exception when the object is missing or still referenced.
	 */
	private void Delete() throws Exception {
		System.out
				.println("DeleteKrbPwdPolicy" + ":::::Delete ::: enters");
		boolean shouldDelete = true; // initialize this flag unless the
												// referenceCount says otherwise

		if ((referenceProfile != null) && (!referenceProfile.equals(""))) {
			ObjectEntry ProfileOE = namespace
					.getObjectEntry(referenceProfile);

			// A null entry means the name did not resolve, which leads to the not-found exception
			// below.
			if (ProfileOE != null) {
				pwdProfile = namespace.getDetails(ProfileOE);

				System.out
						.println("DeleteKrbPwdPolicy"
								+ ":::::Delete"
								+ ":: got hold of refernce Profile "
								+ pwdProfile);

				ObjectAttribute remAttr = pwdProfile
						.getAttribute("krbPwdPolicyRefCount");

				if (remAttr != null) {
					ValueComponent oldvc = null;
					// Only the first value of the reference-count attribute is checked.
					oldvc = (ValueComponent) remAttr
							.getValueComponents().nextElement();
					System.out
							.println(" DeleteKrbPwdPolicy"
									+ " :: oldvc =  "
									+ oldvc);
					if (oldvc != null) { 
						// Worked case: a count of "3" clears shouldDelete and the exception below
						// is thrown; an absent attribute or a value of "0" lets deletion go ahead.
						if (!oldvc.toString().equals("0"))
							shouldDelete = false;
					}
				}
				
				if (shouldDelete != true) {
					throw new Exception("Non Zero Reference Count for the Kerberos Password Policy "
							+ referenceProfile
							+ ". Attempt to delete unsuccessful.");
				}
	
				namespace.delete(ProfileOE);
				// The history entry is removed only after namespace.delete returns without
				// throwing.
				context.removeFromHistory(referenceProfile);

				System.out.println("Done with DeleteKrbPwdPolicy");
			} else {
				throw new Exception("Kerberos Password Policy "
						+ referenceProfile
						+ " not found. Attempt to delete unsuccessful.");
			}
		} else {
			// Only reached with an empty name; it logs and returns normally, so no exception
			// signals failure.
			System.out
					.println("DeleteKrbPwdPolicy" + "::: invalid reference Profile");
		}

	}	
}
