package com.novell.nps.kerberos;

import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;
import com.novell.security.kerberos.Debug;
import com.novell.security.kerberos.KerberosSchema;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Static helpers for plugin messages, merging vectors and checking the schema.
 */
public final class KerberosUtil {

	static final int BASE_16 = 16;
    	private static final String KERBEROS = "";

	
	/**
	 * Looks up title and body from KerberosResources and hands them to eMFrame as an error
	 * message.
	 */
	static void setEMFrameErrorMsg(String titleStringId, String errorStringId, 
		TaskContext context) {
	    eMFrameUtils.setMessage("error", 
			eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, titleStringId, context),
			eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, errorStringId, context), 
			context);
	}

	/*
	 * Set an error message with detailed messagePattern text. An error message 
	 * and details will be generated with title string and messagePattern string
	 * retrieved from the localization properties.
	 */
	static void setEMFrameErrorMsg(String titleStringId, String errorStringId, Object[] args, 
		TaskContext context) {
	    String formattedMsg = null;
	    MessageFormat baseMsg = null;
	    
	    // The localized text is used as a MessageFormat pattern, so a lone single quote in it
	    // removes formatting up to the next quote.
	    baseMsg = new MessageFormat(eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, errorStringId, context));
	    formattedMsg = new String(baseMsg.format(args));
	    
	    // title and message are already resolved, so they are passed on directly
	    eMFrameUtils.setMessage("error",
		      eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, titleStringId, context),
		      formattedMsg, context);
	}
	
	/**
	 * The mode is always set to error; a null title or body leaves any earlier value under that
	 * key in place.
	 */
	static void setErrorMsg(String title, String errorDesc, Properties properties) {
		properties.put(KerberosPluginConstants.KEY_GENERALMSG_MODE, KerberosPluginConstants.GENMSG_ERROR);
		if (title != null)
			properties.put(KerberosPluginConstants.KEY_GENERALMSG_TITLE, title);
		if (errorDesc != null)
			properties.put(KerberosPluginConstants.KEY_GENERALMSG_MSGBODY, errorDesc);
	}

	static void setErrorMsg(Properties properties, String titleStringId, String errorStringId, TaskContext context) {
        setErrorMsg(
            eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, titleStringId, context),
            eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, errorStringId, context),
			properties);
    }
    
    /*
     * Set an error message with detailed messagePattern text. An error message 
     * and details will be generated with title string and messagePattern string
     * retrieved from the localization properties.
     */
    static void setErrorMsg(Properties properties, String titleStringId, String errorStringId, Object[] args, 
                                TaskContext context) {
        String formattedMsg = null;
        MessageFormat baseMsg = null;
        
        baseMsg = new MessageFormat(eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, errorStringId, context));
        formattedMsg = new String(baseMsg.format(args));
        
        setErrorMsg(
              eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, titleStringId, context),
              formattedMsg, properties);
    }

	
	/*
	 * Helper method that can be used by different pages or handler classes 
	 * to set up error messages that will be presented to user properly.
	 */
	/**
	 * Clear the local properties of error messages.
	 * 
	 * @param properties
	 *            Properties.
	 */
	static void clearLocalErrorMsg(Properties properties) {
		// Clears only the keys that setLocalErrorMsg writes; the GeneralMsg keys stay.
		properties.remove("KerberosSnapin.Error");
		properties.remove("KerberosSnapin.ErrorTitle");
		properties.remove("KerberosSnapin.ErrorMsg");
	}

	/**
	 * Clear the local properties of success messages.
	 * 
	 * @param properties
	 *            Properties
	 */
	static void clearLocalSuccessMsg(Properties properties) {
		properties.remove("KerberosSnapin.ShowSuccess");
		properties.remove("KerberosSnapin.SuccessMsg");
	}

	/*
	 * Set up a success message and put it in the Properties.
	 */
	/**
	 * Set a success message into the local properties.
	 * 
	 * @param properties
	 *            The properties.
	 * @param successMsg
	 *            Success message to display.
	 */
	static void setLocalSuccessMsg(Properties properties, String successMsg) {
	    properties.put("KerberosSnapin.ShowSuccess", "true");
	    properties.put("KerberosSnapin.SuccessMsg", successMsg);
	}

	/**
	 * Set an error message and put it in the properties list for generating the
	 * response web page.
	 * 
	 * @param title
	 *            Title of error message.
	 * @param errorDesc
	 *            Error description.
	 * @param properties
	 *            Properties.
	 */
	static void setLocalErrorMsg(String title, String errorDesc, Properties properties) {
		// Properties.put throws on a null value, so title and errorDesc must not be null.
		properties.put("KerberosSnapin.Error", "true");
		properties.put("KerberosSnapin.ErrorTitle", title);
		properties.put("KerberosSnapin.ErrorMsg", errorDesc);
	}



	/**
	 * Set an error message into the local properties.
	 * 
	 * @param properties
	 *            Properties
	 * @param titleStringId
	 *            Key to window title.
	 * @param errorStringId
	 *            Key to error string body.
	 * @param context
	 *            Task context.
	 */
	static void setLocalErrorMsg(Properties properties, String titleStringId, String errorStringId, 
			TaskContext context) {
		setLocalErrorMsg(
			eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, titleStringId, context),
			eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, errorStringId, context), properties);
	}
	
	/*
	 * Set an error message with detailed messagePattern text. An error message 
	 * and details will be generated with title string and messagePattern string
	 * retrieved from the localization properties.
	 */
	static void setLocalErrorMsg(Properties properties, String titleStringId, String errorStringId, Object[] args, 
		TaskContext context) {
	    String formattedMsg = null;
	    MessageFormat baseMsg = null;
	    
	    baseMsg = new MessageFormat(eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, errorStringId, context));
	    formattedMsg = new String(baseMsg.format(args));
	    
	    setLocalErrorMsg(
		eMFrameUtils.getLocalizedString(KerberosPluginConstants.KERBEROS_RESOURCES, titleStringId, context),
		formattedMsg, properties);
	}


	/**
	 * Helper method to merge two Vectors so that the result contains a unique list
	 * of members from both original lists.
	 *
	 * @param vOne First Vector to merge.
	 * @param vTwo Second Vector to merge.
	 * @return A vector containing the merged/unique data.
	 */
	static Vector mergeVectors(Vector vOne, Vector vTwo) {

		Vector vMerge = null;
		if (vOne != null && vTwo != null) {
			vMerge = new Vector();

			// Copy the elements from v1 into vMerge.
			for (int i = 0; i < vOne.size(); i++) {
				vMerge.addElement(vOne.elementAt(i));
			}

			// Iterate over elements in vTwo and insert only these
			// that are not present yet.
			for (int i = 0; i < vTwo.size(); i++) {
				boolean alreadyInThere = false;
				// The inner loop also covers elements already added from vTwo, so duplicates
				// inside vTwo are added only once. It is quadratic in the total size.
				for (int j = 0; j < vMerge.size(); j++) {
					if (vMerge.elementAt(j).equals(vTwo.elementAt(i))) {
						alreadyInThere = true;
					}
				}
				if (!alreadyInThere) {
					vMerge.addElement(vTwo.elementAt(i));
				}
			}
		}
		return vMerge;
	}
    
	/**
	 * Check if a string is not null and not empty.
	 * 
	 * @param s
	 *            String to check.
	 * @return Has string or not.
	 */
	public static boolean hasString(String s) {
		// For example null and "" give false, while " " gives true.
		return null != s && 0 < s.length();
	}

	
	/**
	 * Opens its own LDAP login on every call and sets "Schema_Extended" to lowercase "true" or
	 * "false", unlike the capitalized values in ExtendKerberosSchema.
	 */
	static boolean isSchemaExtended(TaskContext context, Properties resultStrings)  throws KerberosPluginException {
		  boolean schemaExtended = false;
		  LDAPConnection ldapConnection = null;
		  NovellLDAPAuthenticator ldapAuth = null;
		  try {
		      ldapAuth = new NovellLDAPAuthenticator(context);
		      ldapConnection = (LDAPConnection) ldapAuth.login();
		  } catch (AuthBrokerException ae) {
		      throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
		  }
		  try {
		      schemaExtended = KerberosSchema.isSchemaValid(ldapConnection);
		      if (!schemaExtended) {
		          resultStrings.put("Schema_Extended", "false");
		          // An unextended schema also queues a warning through eMFrame, but the method
		          // still returns false and does not throw.
		          setEMFrameErrorMsg("Kerberos.Common.Warning","Kerberos.SchemaExtension.WarningMsg", context);
		      } else {
		          resultStrings.put("Schema_Extended", "true");
		      }
		      return schemaExtended;
		  } catch  (LDAPException e) {
		      throw new KerberosPluginException(
				      KerberosPluginException.KERBEROS_LDAP_EXCEPTION);
		  }
	}//END  static boolean isSchemaExtended

	/** Turns on the trace output of the Kerberos API. */
	static void enableDebug() {
		Debug.enableDebug();
	}

	/** Logs the names of the request's parameters. */
	static void dumpAll(HttpServletRequest req) {
		for (Enumeration e = req.getParameterNames(); e.hasMoreElements();)
			System.out.println("request parameter: " + e.nextElement());
	}

	/** Drops the backslashes (escapes) of a directory name and trims each piece. */
	static String stripBackslash(String str) {
		String token = "";
		StringTokenizer st = new StringTokenizer(str, "\\");
		while (st.hasMoreTokens())
			token = token + st.nextToken().trim();
		return token;
	}
}
