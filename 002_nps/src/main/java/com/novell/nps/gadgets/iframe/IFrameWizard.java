package com.novell.nps.gadgets.iframe;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Writes and processes the configuration interface of the IFRAME gadget.
 */ 

public class IFrameWizard
{

   public IFrameWizard(IFrameGadget iFrameGadget)
   {
   }

   /**
    * Here we output information which is used by the XSL file
    * to write out the configuration interface of the IFRAME.
    */

   public static void outputWizardXML(IFrameGadget currentIFrame, HttpServletRequest req, BufferedWriter out, Document domDocument)
   {
      IFrameConfig config = currentIFrame.config; 
      try
      {
         /**
          * This is from the config object that contains all of the
          * default parameters.
          */
 
         XmlUtil.writeStartTag("IFRAME-CONFIG", out);
         XmlUtil.writeTag("GI_ID", currentIFrame.getGadgetInstanceID(), out);
         XmlUtil.writeTag("URL", config.url, out);
         XmlUtil.writeTag("ADVANCE", new Boolean(config.advance).toString(), out); 
         XmlUtil.writeTag("DOPOST", new Boolean(config.doPost).toString(), out);
         XmlUtil.writeTag("SCROLLBAR", new Boolean(config.scrollBar).toString(), out);
         XmlUtil.writeTag("BORDER", new Boolean(config.border).toString(), out);
         XmlUtil.writeTag("WIDTH", new Integer(config.width).toString(), out);
         XmlUtil.writeTag("HEIGHT", new Integer(config.height).toString(), out);
         XmlUtil.writeTag("SUPPORTED", new Boolean(config.iFrameSupport).toString(), out);
         XmlUtil.writeTag("BASIC", new Boolean(config.usesBasic).toString(), out);
         XmlUtil.writeTag("BASICUSER", config.basicUser, out);
         XmlUtil.writeTag("BASICPASS", config.basicPass, out);

         XmlUtil.writeStartTag("PARAMS", out);

         Enumeration keys = config.iframeParams.keys();
         while (keys.hasMoreElements())
         {
            /**
             * Starting a new param.
             */ 

            String currentKey = (String)keys.nextElement();
            String value = (String)config.iframeParams.getProperty(currentKey);

            XmlUtil.writeStartTag("PARAM", out);
            XmlUtil.writeTag("NAME", currentKey, out);
            XmlUtil.writeTag("VALUE", value, out);
            XmlUtil.writeEndTag("PARAM", out);
         }

         XmlUtil.writeEndTag("PARAMS", out);
         XmlUtil.writeStartTag("IFRAME-CURRENT-OUTPUT", out);
         currentIFrame.getData(req, out, domDocument);
         XmlUtil.writeEndTag("IFRAME-CURRENT-OUTPUT", out);

         XmlUtil.writeEndTag("IFRAME-CONFIG", out);
      }
      catch (IOException io)
      {
         Debug.log("IFrameWizard", io);
      }
   }

   /** 
    * This method processes the request from the wizard dialogs.
    */

   public static void processWizardRequest(IFrameGadget currentIFrame, 
                               HttpServletRequest req, 
                               ConfigData configInfo, 
                               ConfigurationComplete ccGadget)
   {
      IFrameConfig config = currentIFrame.config; 

      /**
       * If the user has hit cancel, the configuration is cancelled.
       */ 

      if (req.getParameter("CANCEL") != null)
      {
        ccGadget.configureCancel();
        return;
      }

      /**
       * Now we check all of the parameters.  Each param that is set
       * is a modification.
       */ 

      String url = req.getParameter("URL");

      if (url != null)
         config.url = url;

      String height = req.getParameter("HEIGHT");
      if (height != null)
         config.height = height;

      String width = req.getParameter("WIDTH");
      if (width != null)
         config.width = width;

      String basicUser = req.getParameter("BASICUSER");
      if (basicUser != null)
         config.basicUser = basicUser;

      String basicPass = req.getParameter("BASICPASS");
      if (basicPass != null)
         config.basicPass = basicPass;

      String advanced = req.getParameter("ADVANCE");
      if (advanced != null)
         config.advance = true;

      String basic = req.getParameter("BASIC");
      if (basic != null)
         config.advance = false;

      String  basicParams = req.getParameter("BASIC");
      if (basicParams != null)
         config.advance = false;

      String border = req.getParameter("BORDER");
      if (border != null)
      {
         if (border.equals("false"))
            config.border = false;
         else
            config.border = true;
      }

      String scrollBar = req.getParameter("SCROLLBAR");

      if (scrollBar != null)
      {
         if (scrollBar.equals("false"))
            config.scrollBar = false;
         else
            config.scrollBar = true;
      }

      String doPost = req.getParameter("DOPOST");
   
      if (doPost != null)
      {
         if (doPost.equals("true"))
            config.doPost = true;
         else
            config.doPost = false;
      }
      
      /**
       * Now we need to get the parameters.  The parameter data is prefixed
       * with PARAM.
       */ 

      updateParameters(req, config);
         
      /**
       * Saves the configuration and tells the server the
       * configuration is complete.
       */

      if (req.getParameter("SAVE") != null)
      {
         config.saveConfig(configInfo);
         ccGadget.configureComplete(configInfo);
      }
   }

   /**
    * This method gathers the parameter information from the
    * request and updates the configuration with the values.
    *
    * @param req the request object
    *
    * @param config the current configuration state. 
    */ 

   public static void updateParameters(HttpServletRequest req, IFrameConfig config)
   {
      /**
       * Here we check to see if there are predefined values.
       */ 

      Enumeration params = req.getParameterNames();

      String delete = req.getParameter("DELETE");

      while (params.hasMoreElements())
      {
         String paramName = (String)params.nextElement();

         if (((paramName.length() > 5) && (paramName.substring(0, 5).equals("PARAM"))))
         {
            String value = req.getParameter(paramName);
            String name = paramName.substring(6);

            /**
             * A delete can be in progress here.
             */ 

            if (delete != null)
            {
               String willDelete = (String)req.getParameter("REMOVE-" + name);
               if (willDelete != null)
                  config.iframeParams.remove(name);
               else
                  config.iframeParams.setProperty(name, value);
            }
            else
               config.iframeParams.setProperty(name, value);
         }

         /**
          * Also they may want to add a new parameter.
          */

         String newName = req.getParameter("NEWPARAMNAME");
         if ((newName != null) && (!newName.equals("")))
         {
            String value = req.getParameter("NEWPARAMVALUE");
            config.iframeParams.setProperty(newName, value);
         }
      }
   }
   
}
