package com.novell.nps.gadgetManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.SecretStoreGadget;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 *  A GadgetInstance with additional support for 
 *  Novell eDirectory's Secret store. 
 */
public class BaseSSGadgetInstance extends BaseGadgetInstance 
   implements SecretStoreGadget {

   /**
    *  Member variable indicating whether or not we are using the secret store
    *  for password storage.
    */
   boolean   usesSecretStore=false;

   /** 
    *  Our stored Credentials.  These should really be in the session to 
    *  avoid memory leaks.
    */
   String currentSecretSite;
   Hashtable secrets = new Hashtable();
   
   /**
    *  Constructor Method
    */
   public BaseSSGadgetInstance() {  
      addActionListener(this, RESET_GADGETSS);
   }


   static final String RESET_GADGETSS = "ResetGadgetSS";


   /**
    * Sets the User Infomation into the Secret Store through the 
    * AuthenticationManager.
    *
    * @param username The users username, without any namespace information
    * @param password The users unencrypted password
    * @param secretSite The location in the secret store that will receive 
    * the settings.  This is normally the fully distinguished name of the object.
    */
   public void setUserInformation(String username, String password, 
   String secretSite) throws GadgetInstanceException {

      setUserInformation(username, password, secretSite, false, true, null);
   }   
   
   /** 
    *  Implemented the SecretStoreGadget method. Sets the User Infomation 
    *  into the Secret Store, or into internal storage.
    *  The information is set in the AuthenticationManager if the saveInSession 
    *  flag is set to true; otherwise it is kept in internal storage.
    *
    * @param username The users username, without any namespace information
    * @param password The users unencrypted password
    * @param secretSite The location in the secret store that will receive 
    * the settings.  This is normally the fully distinguished name of the 
    * target object.
    * @param basic Set to true if this is a basic authentication request, or 
    * a false if it is using the specified authenticationSchemeName
    * @param saveInSession Turns on or off, whether the credentials will be 
    * saved through the AuthenticationManager, or just kept in this gadget.
    * @param encryptTag The tag used for encryption, if any.
    */
   public void setUserInformation(String username, String password, 
   String secretSite, boolean basic, boolean saveInSession, String encryptTag)
   throws GadgetInstanceException {
   
      //  Create a basic credentials object
      BasicCredentials returnInfo = new BasicCredentials(username, password);
      try {
         //  If we are to save in the session
         if(saveInSession) {
            //  And we are basic
            if(basic) {
                //  Tell them that we are basic and to use it for the rest of the session..
                AuthenticationManager.setCredentials(session, "Basic", 
                  secretSite, returnInfo);
            }
            else {
               //  Set the credentials
               AuthenticationManager.setCredentials(session, this, secretSite, 
                  returnInfo, encryptTag);
               //  Remember that we are using the secret store
               currentSecretSite = secretSite;
               usesSecretStore = true;
            }
         }
         else {
            //  Otherwise, just save the secrets in our hashtable
            secrets.put(secretSite, returnInfo);
            currentSecretSite = secretSite;
         }
      }
      catch(Exception e) {
         throw new GadgetInstanceException();
      }
   }

   /** 
    *  Implemented the SecretStoreGadget method. Sets the User Infomation 
    *  submitted with the login form of this gadget instance, if any.
    *
    * @param req The HttpServletRequest object for this request, may be null.
    * @param entryName The name of the secretstore entry, used when the 
    * request carries no ENTRY parameter.
    * @param encryptTag An optional tag used for encryption of the password, if 
    * any.
    */
   public void setUserInformation(HttpServletRequest req, String entryName, 
   String encryptTag) throws GadgetInstanceException {
   
      //  We are basicly extracting information from the form information
      if(req!=null) {
         String Login = req.getParameter("Login");
         if(Login!=null && Login.equals("Login")) {
            String gadgetID = req.getParameter("GADGETINSTANCE");
            if(gadgetID!=null && gadgetID.equals(getGadgetInstanceID())){
      
               String entry = req.getParameter("ENTRY");
               if(entry==null) entry = entryName;
               boolean basic=false;
               String b = req.getParameter("BASIC");
               if("true".equals(b)) basic=true;
               boolean saveInSS = false;
               String savePWD = req.getParameter("savePWD");
               if(savePWD!=null && savePWD.equals("on")) saveInSS = true;
               
               setUserInformation(req.getParameter("username"), 
                  req.getParameter("password"), entry, basic, saveInSS, encryptTag);
               
            }
         }
      }
   }


   /**
    *  Retrieves the User Information from the users workspace
    *
    * @param entryName The name of the secretstore entry.
    */
   public BasicCredentials getUserInformation (String entryName) 
   throws GadgetInstanceException
   {
   
      return getUserInformation(null, entryName, null);
   
   }


   /** 
    *  Implemented the SecretStoreGadget method. Retrieves the User Information
    *  from the users workspace.
    *
    * @param req The HttpServletRequest object for this request.
    * @param entryName The name of the secretstore entry.
    * @param encryptTag An optional tag used for encryption of the password, if 
    * any.
    */
   public BasicCredentials getUserInformation (HttpServletRequest req, 
   String entryName, String encryptTag) 
   throws GadgetInstanceException {
   
      //  try to set the user information (if there is any)
      setUserInformation(req, entryName, encryptTag);
      
      //  Try to gather up our credentials and return them
      BasicCredentials returnInfo = null;
         
      //  If our hashtable has the secret target, then just grab it
      returnInfo = (BasicCredentials)secrets.get(entryName);
      currentSecretSite = entryName;
               
      if(returnInfo==null) {
         try {
            returnInfo = (BasicCredentials) AuthenticationManager.
               getCredentials(session, this, entryName, encryptTag);
            usesSecretStore = true;
         }
         catch(Exception e) {
            throw new GadgetInstanceException();
         }   
      }
         
      if(returnInfo!=null) {
         return returnInfo;
      }   

      // Nope, no bindery info anywhere.  Raise exception.
      throw new GadgetInstanceException();
   }

   /** 
    * Displays the generic credentialing system for getting additional user 
    * information. Generates output for the DisplayLogin page.
    * @param out The output buffer for the gadget.
    * @param promptMessage The message to display on the login page.
    *
    */
   public void displayGetCredentials(BufferedWriter out, String promptMessage)  {
      displayGetCredentials(out, promptMessage, null, false, false);
   }

   /** 
    * Displays the generic credentialing system for getting additional user 
    * information. Generates output for the DisplayLogin page.
    * @param out The output buffer for the gadget.
    * @param promptMessage The message to display on the login page.
    * @param entryTag The name of the entry for the tag, or null to leave it 
    * out.
    * @param basicOnly Is this request for basic authentication?
    * @param fullPage Is this request for a full page, with header and footer?
    *
    */
   public void displayGetCredentials(BufferedWriter out, String promptMessage,
   String entryTag, boolean basicOnly, boolean fullPage) {
      displayGetCredentials(out, promptMessage, entryTag, basicOnly, fullPage, 
         null);
   }

   /** 
    * Displays the generic credentialing system for getting additional user 
    * information.
    * Generates output for the DisplayLogin page.
    * @param out The output buffer for the gadget.
    * @param promptMessage The message to display on the login page.
    * @param entryTag The name of the entry for the tag, or null to leave it 
    * out.
    * @param basicOnly Is this request for basic authentication?
    * @param fullPage Is this request for a full page, with header and footer?
    * @param params Optional message parameters, written out as name/value 
    * pairs.
    */
   public void displayGetCredentials(BufferedWriter out, String promptMessage, 
   String entryTag, boolean basicOnly, boolean fullPage, Properties params) {
      try {
         out.write("<DISPLAY_LOGIN>");
         out.write("<GADGET_INSTANCE>" + getGadgetInstanceID() + 
            "</GADGET_INSTANCE>");
         if(entryTag!=null) out.write("<ENTRYTAG>" + entryTag + "</ENTRYTAG>");
         out.write("<PROMPT>" + promptMessage + "</PROMPT>");
         out.write("<BASIC>" + basicOnly + "</BASIC>");
         if(fullPage) out.write("<FULLPAGE>yes</FULLPAGE>");
         if(params!=null) {
            Enumeration names = params.keys();
            out.write("<PARAMS>");
            while(names.hasMoreElements()) {
               String currentName = (String)names.nextElement();
               out.write("<PARAM>");                  
               out.write("<NAME>" + currentName + "</NAME>");
               out.write("<VALUE>" + params.get(currentName) + "</VALUE>");
               out.write("</PARAM>");
            }
            out.write("</PARAMS>");
         }
         out.write("</DISPLAY_LOGIN>");
      } catch (IOException io) {
         System.err.println(io);
      }

   }   


   /**
    * Remove the secret tagged as secretSite.
    *
    * @param secretSite The location of the secret in the 
    * secret store.
    */
   public void removeSecret(String secretSite) 
   throws GadgetInstanceException {
      AuthenticationManager.removeSecretStore(session, this, secretSite);
      //  Forget our old secrets
      secrets = new Hashtable();
      //  We are no longer using the secret store
      usesSecretStore=false;
   }

   /**
    * Removes the last credentials used with the current gadget.
    */
   public void removeSecret() throws GadgetInstanceException {
      if(currentSecretSite!=null) removeSecret(currentSecretSite);
      //  Forget our old secrets
      secrets = new Hashtable();
   }      

   /**
    * Removes the secret store information for the last Login.
    * @param req The HttpServletRequest for the current request.
    */
   public void onResetGadgetSSAction(HttpServletRequest req) 
      throws GadgetInstanceException {
      removeSecret();   
   }      

   /**
    *  Does this class use the secret store for auth?
    *
    *@return    true if it does, false othwise.
    */
   public boolean usesSecretStore() {
      return usesSecretStore;
   }
}
