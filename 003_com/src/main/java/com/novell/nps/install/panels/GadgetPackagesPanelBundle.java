/*
 * Supplies the English texts that GadgetPackagesPanel looks up, keyed by its S_ and SF_ constants
 * plus the title and description keys built from its class name. SF_ entries hold a {0}
 * placeholder that the panel fills with a DN through a $L reference.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * A resource bundle class for supplying GUI text strings to the GadgetPackagesPanel class.
 *
 */
public class GadgetPackagesPanelBundle
        extends ListResourceBundle {
    /**
     * Returns this resource bundle's contents.
     *
     * @return This resource bundle's contents.
     */
    public Object[][] getContents() {
        // ListResourceBundle calls this to build its key lookup; the shared static array is
        // returned as is.
        return contents;
    }

    /**
     * Keys must match the panel's constants exactly, because a key that getString cannot find
     * throws MissingResourceException.
     */
    static final Object[][] contents =
    {
        {"GadgetPackagesPanel_title", "Install Gadget Packages"},
        {"GadgetPackagesPanel_description",
         "Enter the Object Names in the Directory for the optional gadget objects:\n"},
        {"S_GADGET_LABEL", "Gadgets"},
        {"S_DN_LABEL", "Object Name"},
        {"S_NO_GADGETS_LABEL",
         "No optional gadgets were found.  Please press Next to continue."},
        {"S_ERROR_WRONG_PCO_DN_TITLE", "Error"},
        {"SF_ERROR_WRONG_PCO_DN",
         "The DN \"{0}\"is being used by a gadget from different Portal"},
        {"S_ERROR_EMPTY_DN_TITLE", "Error"},
        {"SF_ERROR_EMPTY_DN", "The Object Name is empty for the Gadget \"{0}\" "},
        {"S_ERROR_DN_WRONG_TYPE_TITLE", "Error"},
        {"SF_ERROR_DN_WRONG_TYPE",
         "The Object Name is in use by a different object for the Gadget \"{0}\""},
        {"S_ERROR_DN_IN_USE_TITLE", "Error"},
        {"SF_ERROR_DN_IN_USE",
         "The Object Name \"{0}\" is in use by another Gadget"},
        {"S_ERROR_LOGIN_TITLE", "Critical Error!"},
        {"S_ERROR_LOGIN",
         "Cannot access Directory!\n \nPlease re-run setup program."},
        {"S_ERROR_LOGOUT_TITLE", "Critical Error!"},
        {"S_ERROR_LOGOUT",
         "Error logging out of Directory!\n \nPlease re-run setup program."},
        {"S_OK", "OK"}
    };
}
