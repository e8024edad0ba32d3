/*
 * Holds shared string constants for the gadgets: the record names under which administrator
 * credentials are stored, and the labels that key gadget configuration settings. Classes take them
 * in by implementing the interface, as ConfigWizardGadget does, so the names are used unqualified.
 */
package com.novell.ondemand.gadgets;

public interface OnDemandGadgetConstants 
 {
   // Secure Store Information
   static final String ODG_SS_VERSION_KEY          = "pink";
   /**
    * Equals the fully qualified name of this interface; ConfigWizardGadget passes the same
    * literals, not these constants, to ConfigManager.setCredentials, so changing a value here
    * alone does not move where credentials are stored.
    */
   static final String ODG_SS_RECORD_ID= 
      "com.novell.ondemand.gadgets.OnDemandGadgetConstants";
   /**
    * Each record name is a prefix followed by the ODG_SS_VERSION_KEY value, written out literally
    * rather than built from it.
    */
   static final String ODG_SS_USER_RECORD_ID        = "Userpink";
   static final String ODG_SS_PASSWORD_RECORD_ID    = "passwordpink";

   static final String ODG_WINDOW_HEIGHT_SETTING    = "Window Height:";
   static final String ODG_NO_UNSUBSCRIBE_DEFAULT   = "Disable Unsubscribe:";
   static final String ODG_ICHAIN_URL               = "iChain URL:";
   static final String ODG_LIMIT_PACKAGES           = "Limit Package Availability:";
   /**
    * ConfigWizardGadget.onDefaultAction reads this setting with a default of "true" and passes it
    * to the page as the useSSL parameter.
    */
   static final String ODG_SECURE                   = "Secure Sensitive Pages:";
   static final String ODG_INCLUDE_URL              = "Include URL in Email:";
   static final String ODG_DEFRAME_WTS              = "RDP:";
   static final String ODG_DEFRAME_ICA              = "ICA:";
   static final String ODG_DEFRAME_DDU              = "DDU:";
   static final String ODG_DEFRAME_PROFILE_REGISTRY = "Store Roaming Profiles--Registry:";
   static final String ODG_DEFRAME_PROFILE_FILES    = "Store Roaming Profiles--Files:";
   static final String ODG_DEFRAME_PROFILE_PATH     = "Profile Path:";
   static final String ODG_DISPLAY_THINCLIENT_APPS  = "Display Thin-Client Applications:";
   static final String ODG_DISPLAY_WEBCONTENT_APPS  = "Display Web Content:";
   static final String ODG_DISPLAY_WORKSTATION_APPS = "Display Workstation Applications:";
   static final String ODG_DISPLAY_FREE_APPS        = "Display Free Applications:";
   static final String ODG_DISPLAY_PURCHASED_APPS   = "Display Purchased Applications:";
   static final String ODG_DISPLAY_LARGE_ICONS      = "Display Large Icons:";
   static final String ODG_NUMBER_OF_COLUMNS        = "Number of columns:";
   static final String ODG_IFOLDER_SERVER           = "iFolder Server Object:";
   static final String ODG_ZEN_SERVER               = "ZENworks Host Server:";
   static final String ODG_XTIER_PORT               = "XTier Port:";
   static final String ODG_USAGE_SERVER             = "Usage Server:";
   static final String ODG_AVAILABLE_TEMPLATES      = "Available Templates:";
 }
