/*
 * Lets a portal gadget instance accept, store, look up and clear a user name and password for a
 * site it logs into. displayGetCredentials writes a login form as XML. When that form comes back
 * with SSLogin, setUserInformation(request, ...) reads the site, the Basic choice and the save
 * flag from the request. It then either hands the credentials to AuthenticationManager or keeps
 * them only in the instance table and the session. getUserInformation first runs that request
 * check, then searches the local table, then the secret store through a chain of fallbacks. The
 * last site used stays in currentSecretSite, so removeSecret() and the ResetGadgetSS action know
 * what to clear.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.SecretStoreGadget;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class BaseSSGadgetInstance extends BaseGadgetInstance implements SecretStoreGadget {
    /**
     * Becomes true once credentials are written to or read from AuthenticationManager, and is
     * cleared only by removeSecret(String).
     */
    boolean usesSecretStore = false;
    /**
     * Site key from the last store or lookup call; removeSecret() clears the store entry under
     * this key.
     */
    String currentSecretSite;
    /**
     * Credentials the user chose not to save, kept in memory only. They are put under the site
     * string, and lookups also try the URL host of the site. Values are BasicCredentials.
     */
    Hashtable secrets = new Hashtable();

    final static String RESET_GADGETSS = "ResetGadgetSS";
    /**
     * Names of setup settings holding preset login values, written into the form when no
     * credentials are passed in.
     */
    final static String SS_USERNAME = "PresetUsername";
    final static String SS_PASSWORD = "PresetPassword";
    /**
     * Setting name; a non-empty value makes save, lookup and remove all use this one shared secret
     * name instead of a per-site key.
     */
    final static String SHARED_SECRET_NAME = "SharedSecretName";

    /**
     * Registers the standard action that removes the stored secret.
     */
    public BaseSSGadgetInstance () {
        addActionListener(this, RESET_GADGETSS);
    }
  
    /**
     * Utility method to get the default username to display on the Login page.
     * This username comes from setup.
     * @return username used on Login page, or an empty string if none is set.
     */
    public String getSSUsername() {
        // A null setting maps to an empty string, so the login form always gets a value.
        if (getConfigSetting(SS_USERNAME) == null)
            return "";
        else
            return getConfigSetting(SS_USERNAME);
    }

    /**
     * Utility method to get the default password to display on the Login page.
     * This password comes from setup.
     * @return password used on the Login page, or an empty string if none is set.
     */
    public String getSSPassword() {
        if (getConfigSetting(SS_PASSWORD) == null)
            return "";
        else
            return getConfigSetting(SS_PASSWORD);
    }

    /**
     * The secret will be stored on a per Gadget basis.
     * @param username User Name can be looked up for this secretsite.
     * @param password Password can be looked up for ths secretsite.
     * @param secretsite Key Name that will be used to lookup the credentials.
     */
    public void setUserInformation (String username, String password, String secretsite) throws GadgetInstanceException {
        // Defaults to no Basic option, save the password, and no entry metadata, so this always
        // takes a secret store path.
        setUserInformation(username, password, secretsite, false, true, null);
    }

    /**
     * The Secret may be a basicCredential, or stored in a secret store.
     *
     * @param username User Name can be looked up for this secretsite.
     * @param password Password can be looked up for ths secretsite.
     * @param secretsite Key Name that will be used to lookup the credentials.
     * @param useBasic Whether Basic is an option or not
     * @param savePwd True will save the password.  False will just use it for the session.
     * @param entry a name associated with the secret store entry, used for secret store metadata
     */
    public void setUserInformation (String username, String password, String secretsite, boolean useBasic, boolean savePwd, String entry) throws GadgetInstanceException {
        // Branch order when saving: a shared name wins over Basic, and Basic wins over the
        // per-gadget key. Example: savePwd true, shared name "X" set and useBasic true means the
        // credentials go under "X" and Basic is ignored.
        BasicCredentials gi = new BasicCredentials(username, password);
        String sharedSecretsName = getConfigSetting(SHARED_SECRET_NAME, "");
        try {
            if (savePwd) {
                // store in secret store
                if (sharedSecretsName.length() > 0) {
                    AuthenticationManager.setSharedCredentials (session, sharedSecretsName, gi, entry);
                    currentSecretSite = sharedSecretsName;
                    usesSecretStore = true;
                } else if (useBasic) {
                    // The Basic path leaves currentSecretSite and usesSecretStore unchanged, so a
                    // later removeSecret() will not target this site.
                    AuthenticationManager.setCredentials (session, "Basic", secretsite, gi);
                } else {
                    // Use the GadgetInstance class to derive the key for the credentials.
                    AuthenticationManager.setCredentials (session, this, secretsite, gi, entry);
                    currentSecretSite = secretsite;
                    usesSecretStore = true;
                }
            } else {
                // Unsaved credentials live in this instance's table and in the session attribute
                // "BasicInfo"; usesSecretStore is not set.
                secrets.put(secretsite,gi); // keep in this instance and the session only
                session.setAttribute("BasicInfo", gi);
                currentSecretSite = secretsite;
            }
        } catch (Exception e) {
            // Any failure, including one from the manager, becomes a GadgetInstanceException and
            // the cause is dropped.
            throw new GadgetInstanceException();
        }
    }

    /**
     * The request will be examined to see if it is an SSLogin
     * The secret may be a basicCredential, or stored in a secret store.
     *
     * @param request the HttpServletRequest.
     * @param defaultSecretSite Key Name that may be used to lookup the credentials.
     * @param entry is a name associated with the secret store entry, used for secret store metadata
     */
    public void setUserInformation (HttpServletRequest request, String defaultSecretSite, String entry) throws GadgetInstanceException {
        // These three guards make the call a no-op unless the request is an SSLogin posted for
        // this very gadget instance.
        if (request == null) {
            // Nothing to do
            return;
        }
        if (getParam(request, "SSLogin") == null) {
            // This is not a Login action
            return;
        }
        String idParam = request.getParameter("GADGETINSTANCE");
        // Logins posted for other gadget instances on the same page are ignored here.
        if (idParam == null || !idParam.equals(getGadgetInstanceID())) {
            // not us;
            return;
        }

        // An ENTRY parameter in the request overrides the site key passed by the caller.
        String secretSite =  request.getParameter("ENTRY");
        if (secretSite == null) {
            // Default the secretSite
            secretSite = defaultSecretSite;
        }

        String basicParam =  request.getParameter("BASIC");
        boolean useBasic = false;
        // Only the exact text "true" turns on Basic.
        if ("true".equals(basicParam)) {
            useBasic = true;
        }

        // savePWD only has to be present; any value, even an empty one, means save.
        String savePwd =  request.getParameter("savePWD");
        boolean bSavePwd = false;
        if ( savePwd != null ) {
            bSavePwd = true;
        }

        // User name and password come straight from the request and may be null.
        setUserInformation (request.getParameter("username"), request.getParameter("password"), secretSite, useBasic, bSavePwd, entry);
    }

    public BasicCredentials getUserInformation(String secretsite) throws GadgetInstanceException {
        // Passes no request, so no posted login is processed, and passes no entry metadata.
        return getUserInformation(null, secretsite, null);
    }

    /**
     * This method should be called by derived classes.
     * The Secret may be a basicCredential, or stored in a secret store.
     *
     * @param request the HttpServletRequest.
     * @param secretsite Key Name that will be used to lookup the credentials.
     * @param entry is a name associated with the secret store entry, used for secret store metadata
     */
    public BasicCredentials getUserInformation(HttpServletRequest request, String secretsite, String entry) throws GadgetInstanceException {
        // Running setUserInformation before the lookups lets credentials posted in this same
        // request be found below.
        BasicCredentials ci = null;

        // We will check if a secret is submitted with this request
        setUserInformation (request, secretsite, entry);

        Object secret = null;
        String sharedSecretsName = getConfigSetting(SHARED_SECRET_NAME, "");
        // Lookup order: local table by site, then local table by URL host, then secret store
        // (shared name or per-gadget key), then Basic by site, then Basic by URL host. The first
        // hit wins.
        ci = (BasicCredentials) secrets.get(secretsite); // LOOP - Consider Instance or Session or Both
        // Set before the lookup, so it changes even when no credentials are found.
        currentSecretSite = secretsite;

        if (ci == null) {
          try {
            // Fall back to the host of the secret site
            URL url = new URL(secretsite);
            ci = (BasicCredentials) secrets.get(url.getHost());
          } catch (Exception ex) {
          }
        }
        if (ci == null) {
          try {
              if (sharedSecretsName.length() > 0) {
                  ci = AuthenticationManager.getSharedCredentials (session, sharedSecretsName, entry);
              } else {
                  // Use the GadgetInstance class to derive the key for the credentials.
                  ci = (BasicCredentials) AuthenticationManager.getCredentials (session, this, secretsite, entry);
              }
              // Set whenever the manager call returns without throwing, even if it returned null;
              // a null result does not reach the Basic fallbacks.
              usesSecretStore = true;
          } catch (Exception ex) {
              try {
                  // if not anything found by the secretsite, then try basic
                  ci = (BasicCredentials) AuthenticationManager.getCredentials (session, "Basic", secretsite, entry);
                  usesSecretStore = true;
              } catch (Exception ex1) {
                  try {
                      // Fall back to basic credentials stored for the host of the secret site
                      URL url = new URL(secretsite);
                      ci = (BasicCredentials) AuthenticationManager.getCredentials (session, "Basic", url.getHost(), entry);
                      usesSecretStore = true;
                  } catch (Exception ex2) {
                      // Every fallback threw, so nothing is known for this site.
                      throw new GadgetInstanceException();
                  }
              }
          }
        }

        // A null from a manager call that did not throw ends here as an exception.
        if (ci != null) {
            return ci;
        } else {
            throw new GadgetInstanceException();
        }
    }

    /**
     * This method should be called by derived classes that want to display a login for the user
     * without any entry tag or an authentication drop down.
     *
     * @param buff buffer to write input.
     * @param prompt this text will be shown to the user in the display
     */
    public void displayGetCredentials(BufferedWriter buff, String prompt) {
        // No entry tag, no Basic choice, not full page, and no credentials or params, so the
        // preset setup values fill the form.
        displayGetCredentials(buff, prompt, null, false, false);
    }

    /**
     * This method should be called by derived classes that want to display a login for the user
     *
     * @param buff buffer to write input.
     * @param prompt this text will be shown to the user in the display
     * @param entrytag an entry tag string to be displayed so user will known what they are logging into
     * the same entry tag is stored as metadata with the password in the secret store
     * @param basic true or false indicates if the user has the option to select basic authentication
     * @param fullpage true or false indicates if the user should be displayed the full PIP page rather than just the gadget
     */
    public void displayGetCredentials(BufferedWriter buff, String prompt, String entrytag, boolean basic, boolean fullpage) {
        // No credentials or extra params are passed, so the preset values are written.
        displayGetCredentials(buff, prompt, entrytag, basic, fullpage, null, null);
    }

    /**
     * This method should be called by derived classes that want to display a login for the user
     *
     * @param buff buffer to write input.
     * @param prompt this text will be shown to the user in the display
     * @param entrytag an entry tag string to be displayed so user will known what they are logging into
     * the same entry tag is stored as metadata with the password in the secret store
     * @param basic true or false indicates if the user has the option to select basic authentication
     * @param fullpage true or false indicates if the user should be displayed the full PIP page rather than just the gadget
     * @param params any other name value pairs to be displayed
     */
    public void displayGetCredentials(BufferedWriter buff, String prompt, String entrytag, boolean basic, boolean fullpage, Properties params) {
        displayGetCredentials(buff, prompt, entrytag, basic, fullpage, null, params);
    }

    /**
     * This method should be called by derived classes that want to display a login for the user
     *
     * @param buff buffer to write input.
     * @param prompt this text will be shown to the user in the display
     * @param entrytag an entry tag string to be displayed so user will known what they are logging into
     * the same entry tag is stored as metadata with the password in the secret store
     * @param basic true or false indicates if the user has the option to select basic authentication
     * @param fullpage true or false indicates if the user should be displayed the full PIP page rather than just the gadget
     * @param credentials the BasicCredentials previously retrieved, may be null
     * @param params any other name value pairs to be displayed
     */
    public void displayGetCredentials(BufferedWriter buff, String prompt, String entrytag, boolean basic,
                                         boolean fullpage, BasicCredentials credentials, Properties params) {

        // Output shape: DISPLAY_LOGIN holding the instance id, optional ENTRYTAG, PROMPT, BASIC,
        // optional FULLPAGE, USERNAME and PASSWORD, and optional PARAMS.
        try {
            buff.write("<DISPLAY_LOGIN>");
            // Same id that setUserInformation compares with the GADGETINSTANCE request parameter.
            buff.write("<GADGET_INSTANCE>" + getGadgetInstanceID() + "</GADGET_INSTANCE>");

            if (entrytag != null) {
                // Entry tag and prompt go in CDATA sections, and cdataContent splits any "]]>"
                // inside them.
                buff.write("<ENTRYTAG><![CDATA[" + cdataContent(entrytag) + "]]></ENTRYTAG>");
            }
            buff.write("<PROMPT><![CDATA[" + cdataContent(prompt) + "]]></PROMPT>");
            buff.write("<BASIC>" + basic + "</BASIC>");
            if (fullpage) {
                buff.write("<FULLPAGE>yes</FULLPAGE>");
            }
            // Given credentials write only their non-null fields; without them, the preset values
            // are always written, as empty strings if unset.
            if (credentials != null) {
                if (credentials.getUserName() != null) {
                    buff.write("<USERNAME>" + escapeXml(credentials.getUserName()) + "</USERNAME>");
                }
                if (credentials.getPassword() != null) {
                    buff.write("<PASSWORD>" + escapeXml(credentials.getPassword()) + "</PASSWORD>");
                }
            } else {
                buff.write("<USERNAME>" + escapeXml(getSSUsername()) +"</USERNAME>");
                buff.write("<PASSWORD>" + escapeXml(getSSPassword()) +"</PASSWORD>");
            }
            if (params != null) {
                Enumeration keys = params.keys();
                buff.write("<PARAMS>");
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    buff.write("<PARAM>");
                    buff.write("<NAME>" + escapeXml(key) + "</NAME>");
                    // String.valueOf writes non-string values as text; keys are cast to String.
                    buff.write("<VALUE>" + escapeXml(String.valueOf(params.get(key))) + "</VALUE>");
                    buff.write("</PARAM>");
                }
                buff.write("</PARAMS>");
            }
            buff.write("</DISPLAY_LOGIN>");
        } catch (IOException e) {
            // A write failure is only printed, and whatever was already written stays in the
            // writer.
            System.err.println(e);
        }

    }

    /**
     * Replaces the five XML special characters with entities and copies every other character.
     * Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Null is returned as null.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String cdataContent(String s) {
        if (s == null) {
            return null;
        }
        // Example: "a]]>b" becomes "a]]]]><![CDATA[>b", which closes the section after "]]" and
        // reopens it before ">", so the reader sees "a]]>b".
        return s.replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * This method should be called by derived classes that want to remove a secret
     *
     * @param secretsite - the String that was used to key the credential
     */
    public void removeSecret(String secretsite) throws GadgetInstanceException {
        // With a shared name, the whole shared entry is removed whatever secretsite is.
        String sharedSecretsName = getConfigSetting(SHARED_SECRET_NAME, "");
        if (sharedSecretsName.length() > 0) {
            AuthenticationManager.removeSharedSecretStore(session, sharedSecretsName);
        } else {
            // Use the GadgetInstance class to derive the key for the credentials.
            AuthenticationManager.removeSecretStore(session, this, secretsite);
        }
        // also remove basic credentials stored for the secret site and its host
        try {
            // Also drops Basic entries under the full URL text and under its host; a parse or
            // remove failure is silently skipped.
            URL url = new URL(secretsite);
            AuthenticationManager.removeSecretStore(session, "Basic", url.toString());
            AuthenticationManager.removeSecretStore(session, "Basic", url.getHost());
        }
        catch (Exception ex) {
        }
        // The whole local table is cleared, not just this site.
        secrets = new Hashtable();  // LOOP could just remove the one, or if we store the key, then we could "forget" what we knew.
        session.removeAttribute("BasicInfo");
        // currentSecretSite is left as it was.
        usesSecretStore = false;
    }

    /**
     * This method may be called by derived classes to remove the secret using the currently known secretsite (the last one used)
     *
     */
    public void removeSecret() throws GadgetInstanceException {
        // With no site known yet, the store removal is skipped but the local table is still
        // cleared; exceptions from removeSecret(String) propagate.
        if (currentSecretSite != null) {
            removeSecret(currentSecretSite);
        }
        secrets = new Hashtable();  // LOOP could just remove the one, or if we store the key, then we could "forget" what we knew.
    }

    /**
     * This is a standard action that is called to remove a password.
     * Derived classes may choose to provide a button that users will be able to click to remove a password
     * from the secret store.
     *
     * @param request HttpServletRequest
     */
    public void onResetGadgetSSAction (HttpServletRequest request) throws GadgetInstanceException {
        // The request is not read; the last used site decides what is removed.
        removeSecret();
    }

    /**
     * @return true if this gadget stored or read its credentials through the secret store.
     */
    public boolean usesSecretStore () {
        return usesSecretStore;
    }
}
