/*
 * Lets the logged-in portal user view and edit their own directory account through a gadget that
 * writes its output as XML elements into a cache element. init takes the user DN from the portal
 * connection and shows the default view. onEditAction reads the account's attributes over a
 * superuser connection and renders them into the cache. onEditSubmitAction validates the posted
 * form, writes the values back, can change the password, and renders a success or failure view.
 * The instance fields carry state between these calls: userDN, the phone values, and the accountID
 * that onEditAction reads and the submit writes back, so an edit must precede a submit.
 */
package com.novell.ondemand.gadgets;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.command.ModifyDirectoryObject;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.ReadDirectoryObject;
import com.novell.ondemand.command.deframe.ChangeDeframeUserPassword;
import com.novell.ondemand.util.CommerceUtils;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;

public class EditAccountGadget extends OnDemandGadget implements CommerceConstants, OnDemandXSLConstants,
        OnDemandGadgetConstants {
    /**
     * Borrowed from SuperUserConnection for a single action; every path that gets past
     * getConnection releases it before returning or rethrowing.
     */
    private PortalConnection superConnection = null;

    /**
     * Prefixes that tag each telephoneNumber value with its kind; the read path splits on them and
     * the submit path prepends them, so both must stay in step.
     */
    private static final String WORK_PHONE = "work: ";

    private static final String HOME_PHONE = "home: ";

    private static final String CEL_PHONE = "cel: ";

    private static final String FAX_PHONE = "fax: ";

    private String userDN = null;

    private String userName = null;

    private String firstName = null;

    private String lastName = null;

    private String emailAddress = null;

    private String oldPassword = null;

    private String password = null;

    private String password2 = null;

    private String sendEmail = null;

    private String street = null;

    private String postOfficeBox = null;

    private String city = null;

    private String stateOrProvinceName = null;

    private String postalCode = null;

    /**
     * Raw multi-valued telephoneNumber attribute: the prefixed strings read in onEditAction, or
     * the array built from the form in onEditSubmitAction.
     */
    private String[] telephoneNumber = null;

    private String workPhone = null;

    private String homePhone = null;

    private String celPhone = null;

    private String faxPhone = null;

    /**
     * Set by onEditAction, either to the stored commerceAccountID or to "NONE"; onEditSubmitAction
     * writes it back unchanged.
     */
    private String accountID = null;

    /**
     * Directory read built by onEditAction; the submit path works with its own local modify
     * command instead.
     */
    private ReadDirectoryObject object = null;

    public void init(String[] requiredProperties, Element cache) throws Exception {
        // Called before super.portalConnection is checked below, which must be non-null for init
        // to go on.
        super.getPortalConnection();
        if (super.msg == null) {
            throw new Exception("<Servlet Server>\\nps\\WEB-INF\\classes\\OnDemandGadgetMsg.properties File Not Found");
        }
        if (super.portalConnection == null) {
            // should be set from the portalComponent when this class is instantiated.
            throw new Exception(super.msg.getString("portalConnectionNotSet"));
        }
        // The portal login name is used as the DN of the directory object that both actions read
        // and modify.
        this.userDN = super.portalConnection.getUsername();
        onDefaultAction(null, cache);
    }

    /* Actions */

    // Default action
    public void onDefaultAction(HttpServletRequest request, Element cache) throws Exception {
        // Resets the view state and the status so the page starts with no warning from an earlier
        // action.
        super.setStateForElement("", cache);
        super.resetStatus();

        // Tells the page whether sensitive pages are served over SSL.
        cache.addContent(
                OnDemandGadget.createParameterElement(
                        "useSSL",
                        getConfigSetting("Secure Sensitive Pages:",
                                "true")));
    }

    // EditAction - Show the Form with details.
    public void onEditAction(HttpServletRequest request, Element cache) throws Exception {
        super.resetStatus();

        try {
            // If no superuser connection can be had, the failure becomes a page warning and no
            // account element is added to the cache.
            superConnection = SuperUserConnection.getConnection();
        } catch (Exception e) {
            super.handleWarning(e.getMessage(), false);
            return;
        }

        // Each attribute is requested before execute runs, and the getString and getStrings calls
        // below only see these names.
        object = new ReadDirectoryObject(superConnection, userDN);
        object.request("cn", 1);
        object.request("givenName", 1);
        object.request("surname", 1);
        object.request("mail", 1);
        object.request("commerceEmailNotification", 1);
        object.request("street", 1);
        object.request("postOfficeBox", 1);
        object.request("physicalDeliveryOfficeName", 1);
        object.request("stateOrProvinceName", 1);
        object.request("postalCode", 1);
        object.request("telephoneNumber", 2);
        object.request("commerceAccountID", 1);

        try {
            object.execute();
        } catch (Exception e) {
            // Releases the connection before rethrowing, so a failed read does not keep the
            // borrowed connection.
            SuperUserConnection.releaseConnection(superConnection);
            throw e;
        }

        // An account without commerceAccountID gets "NONE", which is later written back on submit.
        if (object.getString("commerceAccountID") != null) {
            accountID = object.getString("commerceAccountID");
        } else {
            // The user doesn't have the account ID attribute yet.
            accountID = "NONE";
        }

        try {
            // The connection is released once the read is done; the rest of the method uses only
            // the values already in object.
            SuperUserConnection.releaseConnection(superConnection);
        } catch (Exception e) {
            super.handleWarning(e.getMessage(), false);
            return;
        }

        // Each value keeps the text after the colon and the space that follows it; for example
        // "home: 555 1234" has its colon at index 4, so substring(6) gives "555 1234". A value
        // with no known prefix is skipped, and if one kind appears twice the later value wins.
        telephoneNumber = object.getStrings("telephoneNumber");
        if (telephoneNumber != null) {
            for (int i = 0; i < telephoneNumber.length; i++) {
                if (telephoneNumber[i].startsWith(WORK_PHONE)) {
                    workPhone = telephoneNumber[i].substring(telephoneNumber[i].indexOf(":") + 2);
                } else if (telephoneNumber[i].startsWith(HOME_PHONE)) {
                    homePhone = telephoneNumber[i].substring(telephoneNumber[i].indexOf(":") + 2);
                } else if (telephoneNumber[i].startsWith(CEL_PHONE)) {
                    celPhone = telephoneNumber[i].substring(telephoneNumber[i].indexOf(":") + 2);
                } else if (telephoneNumber[i].startsWith(FAX_PHONE)) {
                    faxPhone = telephoneNumber[i].substring(telephoneNumber[i].indexOf(":") + 2);
                }
            }
        }

        // Optional attributes are only added when present, so the page can tell an unset value
        // from an empty one.
        Element userAccountElement = OnDemandGadget.createUserAccountElement(object.getString("cn"),
                userDN);
        userAccountElement.addContent(OnDemandGadget
                .createAttributeElement("userName", object.getString("cn")));

        String givenNameValue;
        if ( (givenNameValue = object.getString("givenName")) != null) {
            userAccountElement
                    .addContent(OnDemandGadget.createAttributeElement("firstName", givenNameValue));
        }
        String surnameValue;
        if ( (surnameValue = object.getString("surname")) != null) {
            userAccountElement.addContent(OnDemandGadget.createAttributeElement("lastName",
                    surnameValue));
        }
        String mailValue;
        if ( (mailValue = object.getString("mail")) != null) {
            userAccountElement
                    .addContent(OnDemandGadget.createAttributeElement("email", mailValue));
        }
        // Always added: getBoolean is turned into the text "true" or "false".
        userAccountElement
                .addContent(OnDemandGadget.createAttributeElement("sendEmail", String.valueOf(object
                        .getBoolean("commerceEmailNotification"))));

        String streetValue;
        if ( (streetValue = object.getString("street")) != null) {
            userAccountElement
                    .addContent(OnDemandGadget.createAttributeElement("street", streetValue));
        }
        String postOfficeBoxValue;
        if ( (postOfficeBoxValue = object.getString("postOfficeBox")) != null) {
            userAccountElement.addContent(OnDemandGadget.createAttributeElement("postOfficeBox",
                    postOfficeBoxValue));
        }
        String cityValue;
        if ( (cityValue = object.getString("physicalDeliveryOfficeName")) != null) {
            userAccountElement.addContent(OnDemandGadget.createAttributeElement("city", cityValue));
        }
        String stateValue;
        if ( (stateValue = object.getString("stateOrProvinceName")) != null) {
            userAccountElement.addContent(OnDemandGadget.createAttributeElement(
                    "stateOrProvinceName", stateValue));
        }
        String postalCodeValue;
        if ( (postalCodeValue = object.getString("postalCode")) != null) {
            userAccountElement.addContent(OnDemandGadget.createAttributeElement("postalCode",
                    postalCodeValue));
        }
        if (workPhone != null) {
            userAccountElement
                    .addContent(OnDemandGadget.createAttributeElement("workPhone", workPhone));
        }
        if (homePhone != null) {
            userAccountElement
                    .addContent(OnDemandGadget.createAttributeElement("homePhone", homePhone));
        }
        if (celPhone != null) {
            userAccountElement
                    .addContent(OnDemandGadget.createAttributeElement("celPhone", celPhone));
        }
        if (faxPhone != null) {
            userAccountElement
                    .addContent(OnDemandGadget.createAttributeElement("faxPhone", faxPhone));
        }

        cache.addContent(userAccountElement);
    }

    public void onEditSubmitAction(HttpServletRequest request, Element cache) throws Exception {
        super.resetStatus();

        // The DN is read again from the portal connection rather than reusing the value stored by
        // init.
        userDN = super.portalConnection.getUsername();
        firstName = request.getParameter("firstName");
        lastName = request.getParameter("lastName");
        emailAddress = request.getParameter("email");
        oldPassword = request.getParameter("oldpassword");
        password = request.getParameter("password");
        password2 = request.getParameter("password2");
        sendEmail = request.getParameter("sendEmail");

        street = request.getParameter("street");
        postOfficeBox = request.getParameter("postOfficeBox");
        city = request.getParameter("city");
        stateOrProvinceName = request.getParameter("stateOrProvinceName");
        postalCode = request.getParameter("postalCode");

        workPhone = request.getParameter("workPhone");
        homePhone = request.getParameter("homePhone");
        celPhone = request.getParameter("celPhone");
        faxPhone = request.getParameter("faxPhone");

        // The passwords fail to match when exactly one of them is null, or when both are present
        // and differ; both null passes. For example "abc" against "abd" gives a warning and
        // nothing is written.
        if (password != null ? !password.equals(password2) : password2 != null) {
            super.handleWarning(super.msg.getString("passwordMissMatch"));
            return;
        }
        // Surname and mail are required; a missing or empty value stops the submit before any
        // connection is taken.
        if (lastName == null || lastName.equals("")) {
            super.handleWarning(super.msg.getString("requiredAttributesMissing") + " " + "surname");
            return;
        }
        if (emailAddress == null || emailAddress.equals("")) {
            super.handleWarning(super.msg.getString("requiredAttributesMissing") + " " + "mail");
            return;
        }

        try {
            superConnection = SuperUserConnection.getConnection();
        } catch (Exception e) {
            super.handleWarning(e.getMessage(), false);
            return;
        }

        // This local modify command hides the field of the same name for the rest of the method,
        // and every change below is only queued until execute.
        ModifyDirectoryObject object = new ModifyDirectoryObject(superConnection, userDN);

        // The auxiliary class is added on every submit, before any attribute value is set.
        object.addAuxClass("commerceAcct");
        // Empty or absent name, mail and notification values leave the stored attribute as it is,
        // since only non-empty values are replaced.
        if (firstName != null && !firstName.equals("")) {
            object.replaceValue("givenName", firstName);
        }
        if (lastName != null && !lastName.equals("")) {
            object.replaceValue("surname", lastName);
        }
        if (emailAddress != null && !emailAddress.equals("")) {
            object.replaceValue("mail", emailAddress);
        }
        if (sendEmail != null && !sendEmail.equals("")) {
            object.replaceValue("commerceEmailNotification", sendEmail);
        }

        // Empty address fields are stored as a single blank.
        if (street != null) {
            // A null address parameter leaves the attribute untouched, while a posted empty one is
            // saved as the blank, e.g. street "" becomes " ".
            if (street.equals(""))
                street = " ";
            object.replaceValue("street", street);
        }
        if (postOfficeBox != null) {
            if (postOfficeBox.equals(""))
                postOfficeBox = " ";
            object.replaceValue("postOfficeBox", postOfficeBox);
        }
        if (city != null) {
            if (city.equals(""))
                city = " ";
            object.replaceValue("physicalDeliveryOfficeName", city);
        }
        if (stateOrProvinceName != null) {
            if (stateOrProvinceName.equals(""))
                stateOrProvinceName = " ";
            object.replaceValue("stateOrProvinceName", stateOrProvinceName);
        }
        if (postalCode != null) {
            if (postalCode.equals(""))
                postalCode = " ";
            object.replaceValue("postalCode", postalCode);
        }

        // Vector versions of the telephones.
        Vector telephones = new Vector();
        // Each posted phone, empty ones included, is stored with its prefix; an empty workPhone
        // becomes "work: ".
        if (workPhone != null) {
            telephones.add(WORK_PHONE + workPhone);
        }
        if (homePhone != null) {
            telephones.add(HOME_PHONE + homePhone);
        }
        if (celPhone != null) {
            telephones.add(CEL_PHONE + celPhone);
        }
        if (faxPhone != null) {
            telephones.add(FAX_PHONE + faxPhone);
        }

        // The array is never null after this line, so the length check below decides; with no
        // phone parameters the stored numbers are left alone.
        telephoneNumber = new String[telephones.size()];
        telephones.toArray(telephoneNumber);

        // This is the place where we add the telephoneNumber.
        if (telephoneNumber != null && telephoneNumber.length != 0) {
            object.replaceValues("telephoneNumber", telephoneNumber);
        }

        // The portal password is changed and the session's stored credentials are synced before
        // the directory modify runs. If either step fails, the method returns before execute, so
        // none of the queued changes, userPassword included, is written.
        if (password != null && !password.equals("")) {
            object.replaceValue("userPassword", password);
            try {
                this.portalConnection.setObjectPassword(userDN, oldPassword, password);
                AuthenticationManager.syncStorage(getSession(), oldPassword, password);
            } catch (Exception e) {
                super.handleWarning(super.msg.getString("passwordChangeFailed"), e.getMessage());
                SuperUserConnection.releaseConnection(superConnection);
                return;
            }

            // Failures changing the Deframe password are ignored.
            try {
                // Runs on the superuser connection before the main modify executes, and any
                // OnDemandException it throws is swallowed.
                new ChangeDeframeUserPassword(superConnection, userDN, password).execute();
            } catch (OnDemandException e) {
                // ignored
            }
        }

        // accountID is the value read in onEditAction.
        object.replaceValue("commerceAccountID", accountID);

        try {
            // On failure the connection is released and the exception passed up, so no view state
            // is set for this submit.
            object.execute();
        } catch (Exception e) {
            SuperUserConnection.releaseConnection(superConnection);
            throw e;
        }

        try {
            // A failure to release becomes a warning and ends the action without adding the
            // account element.
            SuperUserConnection.releaseConnection(superConnection);
        } catch (Exception e) {
            super.handleWarning(e.getMessage(), false);
            return;
        }

        // The status was reset at the top of this method; zero selects the success view, anything
        // else the failure view, which echoes back what was submitted.
        if (super.getStatus() == 0) {
            super.setStateForElement("EditSubmit", cache);
            // The success view rebuilds the account element from CommerceUtils.getObject rather
            // than from the form values.
            cache.addContent(OnDemandGadget.createUserAccountElement(
                    CommerceUtils.getObject(userDN), userDN));
        } else {
            super.setStateForElement("EditSubmitFailure", cache);
            cache.addContent(OnDemandGadget.createParameterElement("message", super
                    .getWarningMessage()));
            // Address fields echoed here hold the blank substituted above when the form sent them
            // empty.
            Element failureAccountElement = OnDemandGadget.createUserAccountElement(CommerceUtils
                    .getObject(userDN), userDN);
            if (firstName != null) {
                failureAccountElement.addContent(OnDemandGadget.createAttributeElement(
                        "firstName", firstName));
            }
            if (lastName != null) {
                failureAccountElement.addContent(OnDemandGadget.createAttributeElement("lastName",
                        lastName));
            }
            if (emailAddress != null) {
                failureAccountElement.addContent(OnDemandGadget.createAttributeElement("email",
                        emailAddress));
            }
            if (sendEmail != null) {
                // Lowercased to match the "true" or "false" text that onEditAction produces, so
                // "TRUE" comes back as "true".
                failureAccountElement.addContent(OnDemandGadget.createAttributeElement("sendEmail",
                        sendEmail.toLowerCase()));
            }
            if (street != null) {
                failureAccountElement.addContent(OnDemandGadget
                        .createAttributeElement("street", street));
            }
            if (postOfficeBox != null) {
                failureAccountElement.addContent(OnDemandGadget.createAttributeElement(
                        "postOfficeBox", postOfficeBox));
            }
            if (city != null) {
                failureAccountElement
                        .addContent(OnDemandGadget.createAttributeElement("city", city));
            }
            if (stateOrProvinceName != null) {
                failureAccountElement.addContent(OnDemandGadget.createAttributeElement(
                        "stateOrProvinceName", stateOrProvinceName));
            }
            if (postalCode != null) {
                failureAccountElement.addContent(OnDemandGadget.createAttributeElement("postalCode",
                        postalCode));
            }
            // The phones are echoed without their prefixes, in the same shape onEditAction gives
            // them to the page.
            if (workPhone != null) {
                failureAccountElement.addContent(OnDemandGadget.createAttributeElement("workPhone",
                        workPhone));
            }
            if (homePhone != null) {
                failureAccountElement.addContent(OnDemandGadget.createAttributeElement("homePhone",
                        homePhone));
            }
            if (celPhone != null) {
                failureAccountElement
                        .addContent(OnDemandGadget.createAttributeElement("celPhone", celPhone));
            }
            if (faxPhone != null) {
                failureAccountElement.addContent(OnDemandGadget.createAttributeElement("faxPhone",
                        faxPhone));
            }
            // The failure element is added after the message parameter, so the page gets both the
            // warning and the entered values.
            cache.addContent(failureAccountElement);
        }
    }
}
