/*
 * Turns a KerberosPluginException into a user-facing message by mapping its exception code to a
 * key in the "templates.KerberosResources" bundle and resolving that key through
 * eMFrameUtils.getLocalizedString with the caller's TaskContext. The work is done by one static
 * method, a switch with one case per code and a default that falls back to the generic-exception
 * key. No fields or shared state exist, so calls need no setup or ordering. A caller passes in a
 * caught exception and gets back the localized text for that exception's code.
 */
package com.novell.nps.kerberos;

import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;

/**
 * Holds only static members and no instance state, so it is used without creating an object.
 */
public class KrbExceptionMessageGenerator
{
    public static void main(String args[])
    {

    }

    /**
     * Returns the localized text for e's code, resolved for the TaskContext given. For example, a
     * code equal to KERBEROS_INCORRECT_KRB_REALM selects the key "Kerberos.Invalid.KrbRealm", and
     * the text stored under that key in "templates.KerberosResources" is returned. e must not be
     * null, because its code is read before anything else. The string returned is whatever
     * getLocalizedString yields for the chosen key.
     */
    public static String msgGeneration(KerberosPluginException e, TaskContext context)
    {
        // Starts as null but is reassigned on every path through the switch, including the
        // default, so the method returns the lookup result and not this initial value.
        String strException = null;

        // Each case label must be a compile-time constant of KerberosPluginException, and no case
        // falls through to the next, because each ends in break.
        switch(e.getExceptionCode())
        {
            // Uses the same key as the default branch, so an explicit generic code and any code
            // without a case of its own produce identical text.
            case KerberosPluginException.KERBEROS_GENERIC_EXCEPTION:
                strException = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.GenericException", context);
                break;

            case KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.AuthenticationFailed", context);
                break;

            case KerberosPluginException.KERBEROS_LDAP_EXCEPTION:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.GenericLDAPError", context);
                break;

            // The no-SSL and SSL LDAP codes use keys under the "AuthenticateFailed" prefix instead
            // of "Kerberos", which keeps their messages separate from the general LDAP error
            // above.
            case KerberosPluginException.KERBEROS_LDAP_EXCEPTION_NOSSL:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "AuthenticateFailed.CreateClearLDAP", context);
                break;

            case KerberosPluginException.KERBEROS_LDAP_EXCEPTION_SSL:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "AuthenticateFailed.CreateSSLLDAP", context);
                break;

            case KerberosPluginException.KERBEROS_UNSUPPORTEDENCODING_EXCEPTION:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.EncodingError", context);
                break;

            // This code is resolved to the "Kerberos.Entry.NotFound" key. The mapping works by key
            // only, so the message shown depends on the text stored under that key.
            case KerberosPluginException.KERBEROS_SPI_EXCEPTION:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Entry.NotFound", context);
                break;

            case KerberosPluginException.KERBEROS_INCORRECT_KRB_CONTAINER:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources","Kerberos.Invalid.KrbContainer", context);
                break;

            case KerberosPluginException.KERBEROS_INCORRECT_KRB_REALM:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Invalid.KrbRealm", context);
                break;

            case KerberosPluginException.KERBEROS_INCORRECT_KRB_KDCSERVICE:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Invalid.KrbKDCService", context);
                break;

            case KerberosPluginException.KERBEROS_INCORRECT_KRB_PWDCONTAINER:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Invalid.KrbPwdContainer", context);
                break;

            case KerberosPluginException.KERBEROS_INCORRECT_KRB_POLICY:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Invalid.KrbPolicy", context);
                break;

            case KerberosPluginException.KERBEROS_INCORRECT_KRB_POLICYCONTAINER:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Invalid.KrbPolicyContainer", context);
                break;

            case KerberosPluginException.KERBEROS_INCORRECT_KRB_PRINCIPAL:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.InvalidPrincipalName", context);
                break;

            case KerberosPluginException.KERBEROS_INCORRECT_KRB_PWDSERVICE:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Invalid.KrbPwdService", context);
                break;

            case KerberosPluginException.KERBEROS_INCORRECT_KRB_KDCCONTAINER:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Invalid.KrbKDCContainer", context);
                break;

            case KerberosPluginException.KERBEROS_INCORRECT_KRB_PRINCIPALCONTAINER:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.InvalidPrincipalContainer", context);
                break;

            // The schema-extension, create-realm and container-create cases use "FailureBody"
            // keys. Most other create, modify and delete cases use "FailureTitle" keys, so the
            // wording a caller receives differs by case.
            case KerberosPluginException.KERBEROS_SCHEMA_EXTENSION_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.SchemaExtension.FailureBody", context);
                break;

            case KerberosPluginException.KERBEROS_CREATE_REALM_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreateRealm.FailureBody", context);
                break;

            // Modify-realm and the service, policy and principal create or modify cases all follow
            // one pattern: an operation name followed by ".FailureTitle" in the same bundle.
            case KerberosPluginException.KERBEROS_MODIFY_REALM_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyRealm.FailureTitle", context);
                break;

            case KerberosPluginException.KERBEROS_CREATE_KDCSERVICE_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreateKDCService.FailureTitle", context);
                break;

            case KerberosPluginException.KERBEROS_MODIFY_KDCSERVICE_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyKDCService.FailureTitle", context);
                break;

            case KerberosPluginException.KERBEROS_CREATE_PWDSERVICE_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePwdService.FailureTitle", context);
                break;

            case KerberosPluginException.KERBEROS_MODIFY_PWDSERVICE_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyPwdService.FailureTitle", context);
                break;

            case KerberosPluginException.KERBEROS_CREATE_POLICY_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePolicy.FailureTitle", context);
                break;

            case KerberosPluginException.KERBEROS_MODIFY_POLICY_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyPolicy.FailureTitle", context);
                break;

            case KerberosPluginException.KERBEROS_CREATE_PRINCIPAL_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePrincipal.FailureTitle", context);
                break;

            case KerberosPluginException.KERBEROS_MODIFY_PRINCIPAL_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyPrincipal.FailureTitle", context);
                break;

            // An invalid principal reference has its own "PrincipalRef.Err" key, separate from the
            // delete-principal failure that follows.
            case KerberosPluginException.KERBEROS_INVALID_PRINCIPAL_REF:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.PrincipalRef.Err", context);
                break;

            case KerberosPluginException.KERBEROS_DELETE_PRINCIPAL_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.DeletePrincipal.FailureTitle", context);
                break;

            // These two read failures use "KerberosSnapin.ErrTitle" keys. They still come from the
            // same "templates.KerberosResources" bundle as every other case.
            case KerberosPluginException.KERBEROS_READ_PRINCIPALNAMES_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "KerberosSnapin.ErrTitle.CantReadPrincipalNames", context);
                break;

            case KerberosPluginException.KERBEROS_READ_UPENABLED_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources","KerberosSnapin.ErrTitle.CantReadPrincipalUPEnable",context);
                break;

            // A password-management failure is reported with the set-principal-password failure
            // key.
            case KerberosPluginException.KERBEROS_PASSWORD_MGMT_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.SetPrincipalPassword.FailureTitle", context);
                break;

            case KerberosPluginException.KERBEROS_KRBCONTAINER_CREATE_FAILED:
                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.KrbContainerCreate.FailureBody", context);
                break;

            // Catches every code that has no case above. A code added to KerberosPluginException
            // without a matching case here therefore gets the generic message. To give such a code
            // its own text, add a case with a key that exists in the bundle.
            default:

                strException = 
                        eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.GenericException", context);
                break;
        }
        // Returns the string assigned by whichever branch ran. The bundle name and context are the
        // same for every branch, so only the key differs between codes.
        return strException;

    }
}
