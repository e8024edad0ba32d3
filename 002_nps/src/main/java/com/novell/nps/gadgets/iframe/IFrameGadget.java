package com.novell.nps.gadgets.iframe;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.gadgetManager.WebContentConfig;
import com.novell.nps.gadgetManager.WebContentGadget;
import com.novell.nps.serviceProviders.NPSMacroParser;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * This class represents a HTML content source.  This source
 * is defined by a home url.
 */
public class IFrameGadget extends ShortcutableInstance implements WebContentGadget
{

   private ResourceBundle m_res = null;

   public IFrameConfig config = null;
   private boolean resetConfig = false;

   private ConfigData configInfo = null;
   private ConfigurationComplete configComplete = null;

   /**
    * Method that is used to carry out some extra initialization
    * work for this gadget type. It loads the resource bundle and
    * creates an instance of IFrameConfig holding the settings
    * of this gadget.
    */

   public void init(String[] args)
   {
      Locale loc = this.getLocale();
      m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.iframe.IFrameGadgetRes", loc);
      this.config = new IFrameConfig(this);   
   }

   /**
    * This functions writes out an XML representation of an error
    * message, using the error number as input.
    *
    * @param error the error number.
    *
    * @param out where to write the message.
    */

   public static void writeErrorMessage(int error, BufferedWriter out)
   {
      try
      {
         out.write("<ERROR_MESSAGE>");
         out.write("<ERROR>" + error + "</ERROR>");
         out.write("</ERROR_MESSAGE>");

      }
      catch (Exception f)
      {
         Debug.log("HTMLGadget - Exception", f);
      }
   }

   public void configureSetting(String setting, ConfigData allSettings, boolean bAdminConfiguring, ConfigurationComplete ccGadget )
   {
      configComplete = ccGadget;
      configInfo = allSettings;

      GadgetAssignment gadAssign = getGadgetAssignment();
      gadAssign.setGadgetConfig( allSettings );
      setGadgetAssignment( gadAssign );

      if ((config == null) || (bAdminConfiguring))
         config = new IFrameConfig(this);

   }

   public String getTextualRepresentationOfSetting(String setting, ConfigData allSettings, boolean bAdminConfiguring)
   {
      configInfo = allSettings;

      GadgetAssignment gadAssign = getGadgetAssignment();
      gadAssign.setGadgetConfig( allSettings );
      setGadgetAssignment( gadAssign );

      if ((config == null) || (bAdminConfiguring))
         config = new IFrameConfig(this);

      return config.url;
   }

   public void getConfigData(HttpServletRequest req, BufferedWriter out, Document domDocument)
                throws GadgetInstanceException
   {
      /**
       * This gadget supports redirecting user to page with POST.
       */

      if (req.getParameter("REDIR") != null)
      {
         Properties newParams = parseParams(config.iframeParams, req);
         printPostRedir(out,newParams);
         return;
      }

      /**
       * This is the currently active IFRAME config.
       */ 

      IFrameWizard.outputWizardXML(this, req, out, domDocument);
   }

   public void onConfigAction(HttpServletRequest req) throws GadgetInstanceException
   {
      IFrameWizard.processWizardRequest(this, req, configInfo, configComplete);
   }

   /**
    * This parses the parameters replacing any macros with actual
    * data
    */ 

   public Properties parseParams(Properties params, HttpServletRequest req) throws GadgetInstanceException
   {
      BasicCredentials theUser = null;

      if (params != null)
      {
         Enumeration paramKeys = params.keys();
         Properties newProps = new Properties(); 

         while (paramKeys.hasMoreElements())
         {
            String currentKey = (String)paramKeys.nextElement();
            String currentValue = (String)params.getProperty(currentKey);

            /**
             * This is the username and password
             */

            if ((currentValue.equals("%username%")) || (currentValue.equals("%password%")))
            {
               if (theUser == null)
                  theUser = getUserInformation(req, config.url, null);

               if (currentValue.equals("%username%"))
                  currentValue = theUser.getUserName();

               if (currentValue.equals("%password%"))
                  currentValue = theUser.getPassword(); 
            }

            /**
             * This parses macros
             */     

            currentValue = NPSMacroParser.parseMacroString(currentValue, this.getSession(), true);
            newProps.setProperty(currentKey, currentValue); 
         }
         return newProps;
      }
      else
       return null;
   }

   /**
    * Sets up the basic authentication credentials for the
    * configured URL.
    */

   public void getBasicInfo(HttpServletRequest req) throws GadgetInstanceException
   {
      BasicCredentials theUser = null;

      /**
       * We need to check to see if we are looking for a specified
       * username and password.
       */ 

      if ((config.usesBasic) || ((config.basicUser != null) && (!config.basicUser.equals("")))
          || ((config.basicPass != null) && (!config.basicPass.equals(""))))
      { 
         /**
          * This contains the basic authentication credentials.
          */

         if (((config.basicUser != null) && (config.basicUser.equals("%username%"))) || (config.basicUser == null))
            theUser = getUserInformation(req, config.url, null);

         if ((config.basicUser != null) && (!config.basicUser.equals("")))
         {
            config.usesBasic = true;
            if (theUser == null)
               theUser = new BasicCredentials(NPSMacroParser.parseMacroString(config.basicUser, 
                                                               this.getSession(), true),
                                           NPSMacroParser.parseMacroString(config.basicPass, 
                                                               this.getSession(), true));
         }
         config.theUser = theUser;
      }
   }

   public void printPostRedir(BufferedWriter out, Properties params)
   {
      try
      {
         out.write("<IFRAMEPOST>");
         out.write("<URL>" + escapeMarkup(config.url) + "</URL>");

         if ((params != null) && (params.size() > 0))
         {
            Enumeration keys = params.keys();
            while (keys.hasMoreElements())
            {
               /**
                * Starting a new param.
                */

               out.write("<PARAM>");
               String currentKey = (String)keys.nextElement();
               String value = (String)params.getProperty(currentKey);

               out.write("<NAME>" + escapeMarkup(currentKey) + "</NAME>");
               out.write("<VALUE>" + escapeMarkup(value) + "</VALUE>");                    
               out.write("</PARAM>");
            }
         }
         out.write("</IFRAMEPOST>");
      }
      catch (IOException io)
      {
         Debug.log("IFRAMEREDIR", io);
      }
   }
          
   public String printBasicRedir()
   {
      return null;
   }

   /**
    * Replaces the characters that have a meaning in XML and HTML
    * with their character entities.
    */

   private static String escapeMarkup(String text)
   {
      if (text == null)
         return null;

      StringBuffer escaped = new StringBuffer(text.length());
      for (int i = 0; i < text.length(); i++)
      {
         char c = text.charAt(i);
         switch (c)
         {
            case '&': escaped.append("&amp;"); break;
            case '<': escaped.append("&lt;"); break;
            case '>': escaped.append("&gt;"); break;
            case '"': escaped.append("&quot;"); break;
            case '\'': escaped.append("&#39;"); break;
            default: escaped.append(c);
         }
      }
      return escaped.toString();
   }
   
   public void printDefaultXML(HttpServletRequest req, BufferedWriter out, Properties params)
   {
      try
      {
         /**
          * The IFRAME loads this gadget again with REDIR set.
          */
   
         String newURL =  req.getContextPath() +
                          req.getServletPath() + "?" +
                          "GI_ID=" + this.getGadgetInstanceID() +
                          "&REDIR=TRUE&FULLPAGE=branding";

         /**
          * If the user does not want to do a post gadget, we are going
          * to have them actually go to that page.
          */ 

         if (!config.doPost)
            newURL += "&" + "CUSTOM_CONTENT_TYPE" + "=yes";

         out.write("<IFRAMEINFO>");
         out.write("<HEIGHT>" + escapeMarkup(config.height) + "</HEIGHT>");
         out.write("<WIDTH>" + escapeMarkup(config.width) + "</WIDTH>");

         out.write("<BORDER>" + config.border+ "</BORDER>");
         out.write("<SCROLLBAR>" + config.scrollBar+ "</SCROLLBAR>");
         out.write("<REDIRURL><![CDATA[" + newURL + "]]></REDIRURL>");        
         out.write("</IFRAMEINFO>");
      }
      catch (IOException io)
      {
         Debug.log("IFrameGadget", io);
      }
   }

   public void onConfigurableAction(HttpServletRequest req) throws GadgetInstanceException
   {
      resetConfig = true;
      super.onConfigurableAction(req);
   }

   /**
    * This method writes the IFRAME output of this gadget.
    */

   public void getData(HttpServletRequest req, BufferedWriter out, Document domTree)
   {

      Debug.log("IFrameGadget", "Starting IFrameGadget");

      /**
       * If the user has gone through a configuration action, we
       * need to reset our configuration information.
       */ 

      if (resetConfig)
         config = new IFrameConfig(this);

      /**
       * Here we attempt to setup the users credentials information.
       */ 

      try
      {
         setUserInformation(req, null, null);
      }
      catch(Exception e)
      {
         Debug.log("IFrame", "Failed to setup credentials");
      }

      if (config.url == null)
      {
         writeErrorMessage(11, out);
         return;
      }

      Properties newParams = null;
   
      /**
       * This will try to get the credentials if they are available.  Otherwise, it will
       * prompt the user for them.
       */ 

      try
      {
         getBasicInfo(req);
         newParams = parseParams(config.iframeParams, req);
      }
      catch (Exception e)
      {
         displayGetCredentials(out, m_res.getString("Please_Enter_Username"), config.url,false, false);
         return;
      }

      /**
       * This gadget supports redirecting user to page with POST.
       */

      if (req.getParameter("REDIR") != null)
      {
         printPostRedir(out,newParams);
         return;
      }

      /**
       * This is the currently active IFRAME config.
       */

      printDefaultXML(req, out, newParams);
   }
         
   /** This determines the stylesheets for this
    * particular gadget instance for the given user.
    *
    * @param req the HttpServletRequest object.
    *
    */ 

   public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
   {
      HashSet containedGadgetInstanceStylesheets = new HashSet();

      if ((config != null) && (!config.iFrameSupport))
      {
         containedGadgetInstanceStylesheets.add("noiframe.xsl");
         containedGadgetInstanceStylesheets.add("noiframe_lang.xsl");
      }
      else
      {
         containedGadgetInstanceStylesheets.add("main.xsl");
         containedGadgetInstanceStylesheets.add("main_lang.xsl");
      }

      return containedGadgetInstanceStylesheets;
   }

   public void processRequest(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException
   {

      StringBuffer url = new StringBuffer(NPSMacroParser.parseMacroString(config.url, this.getSession(), true));
      boolean firstValue = true;

      if ((config.iframeParams != null) && (config.iframeParams.size() > 0))
      {
         Properties parsedParams = parseParams(config.iframeParams, req);

         Enumeration keys = parsedParams.keys();
         while (keys.hasMoreElements())
         {
            /**
             * Starting a new param.
             */

            String currentKey = (String)keys.nextElement();
            String value = (String)parsedParams.getProperty(currentKey);

            currentKey = URLEncoder.encode(currentKey);
            value = URLEncoder.encode(value);

            if (firstValue)
            {
               url.append("?" + currentKey + "=" + value);
               firstValue = false;
            }
            else
               url.append("&" + currentKey + "=" + value);
         }
      }

      try
      {    
         if (!config.usesBasic || config.theUser == null)
            resp.sendRedirect(url.toString());
         else
         {
            String newURL = url.toString();

            /**
             * Find the first instance of // this will be followed by the
             * host name.
             */

            int index = newURL.indexOf("//");
            index += 2;

            String firstHalf = newURL.substring(0, index);
            String secondHalf = newURL.substring(index);

            resp.setContentType("text/html");
            PrintWriter out = new PrintWriter(resp.getOutputStream());

            out.write("<HTML><HEADER>");
            out.write("<META HTTP-EQUIV=\"Refresh\" CONTENT=\"0;URL=" + escapeMarkup(firstHalf +
                       URLEncoder.encode(config.theUser.getUserName()).replaceAll("\\+", "%20") + ":" +
                       URLEncoder.encode(config.theUser.getPassword()).replaceAll("\\+", "%20")
                       + "@" + secondHalf) +  "\"/>");
            out.write("</HEADER></HTML>");
            out.flush();
            out.close();
         }
      }
      catch (IOException io)
      {
         Debug.log("IFRAMERedirect", io);
      }
   }

   public void setWebContentConfig(WebContentConfig webConfig)
   {
      /**
       * We will set the configuration using the setGadgetConfig..
       */

      GadgetAssignment gadAssign = new GadgetAssignment();
      gadAssign.setGadgetConfig(new ConfigSettings());
      setGadgetAssignment(gadAssign);

      if (this.config == null)
         this.config = new IFrameConfig(this);

      /**
       * Setup all of the config data
       */ 

      this.config.url = webConfig.url;

      /**
       * All of our WebContent Gadgets conform to the same methodology
       * for Basic authentication and POSTing.
       */ 

      this.config.doPost = webConfig.doPost;

      if (webConfig.params != null)
         this.config.iframeParams = webConfig.params;

      if (webConfig.hasBasic)
      {
         config.basicUser = "%username%";
         config.basicPass = "%password%";
      }
   }

   public WebContentConfig getWebContentConfig()
   {
      /**
       * We have no need for this guy
       */

       return null;
   }

   /**
   * Provides the full name of the class implementing Gadget.
   *
   * @return provides the full name of the class implementing Gadget
   */
   public String getGadgetCode() { return "com.novell.nps.gadgets.iframe.IFrameGadget";}
}
