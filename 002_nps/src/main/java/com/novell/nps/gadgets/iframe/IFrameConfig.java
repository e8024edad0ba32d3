package com.novell.nps.gadgets.iframe;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.debug.Debug;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Holds the configuration settings of an IFRAME gadget.
 */
public class IFrameConfig
{

   public String url;

   public Properties iframeParams;

   /**
    * True state indicates to redirect to this frame
    * False state indicates to iframe this frame.
    */

   boolean doPost = false;

   String height;

   String width;

   /**
    * Whether the current browser supports the IFRAME tag.
    */

   boolean iFrameSupport = false;

   /**
    * Does the web destination require a username
    * or password
    */

   public boolean usesBasic = false;

   /**
    * Should this iFrame have a scrollbar or not.
    */

   public boolean scrollBar = true;

   public boolean border = true;

   /**
    * This is the credentials to use for this
    * authorization.
    */

   public BasicCredentials theUser;

   public String basicUser = "";

   public String basicPass = "";

   public boolean advance = false;

   /**
    * Reads the configuration settings of the given gadget.
    *
    * @see IFrameGadget
    */

   public IFrameConfig(IFrameGadget iFrameGadget)
   {
      Debug.log("IFrameGadget", "Starting IFrameGadget");

      this.url = iFrameGadget.getConfigSetting("URL");

      this.basicUser = iFrameGadget.getConfigSetting("BASICUSER");
      this.basicPass= iFrameGadget.getConfigSetting("BASICPASS");

      String[] newParams = iFrameGadget.getConfigSettings("PARAMS");

      if (newParams != null)
         iframeParams = arrayToProps(newParams);
      else
         iframeParams = new Properties();

      iFrameSupport = supportsIFrame(iFrameGadget);

      String doPostString = iFrameGadget.getConfigSetting("DOPOST");

      if ((doPostString != null) && (doPostString.equals("true")))
         doPost = true;

      String usesBasicString = iFrameGadget.getConfigSetting("BASIC");

      if ((usesBasicString != null) && (usesBasicString.equals("true")))
         usesBasic = true;

      String usesScrollbar= iFrameGadget.getConfigSetting("SCROLLBAR", "true");

      if ((usesScrollbar != null) && (usesScrollbar.equals("false")))
         scrollBar = false;

      String usesBorder= iFrameGadget.getConfigSetting("BORDER", "true");

      if ((usesBorder != null) && (usesBorder.equals("false")))
         border = false;

      width = iFrameGadget.getConfigSetting("WIDTH", "300");
      height = iFrameGadget.getConfigSetting("HEIGHT", "300");
   }

   /**
    *  This method creates a Properties from and array of strings.
    * This method is used to store the name and value parameters.
    *
    * @param params the array of strings.
    *
    * @return the Properties.
    */

   public Properties arrayToProps(String[] params)
   {
      if (params != null)
      {
         Properties newProps = new Properties();

         for (int i = 0; i < params.length; i++)
         {
            String currentParam = params[i];

            int index = currentParam.indexOf("=");
            String name = "";
            String value = "";

            if ((index == -1) || (index >= currentParam.length()))
            {
               name = currentParam;
            }
            else
            {
               name = currentParam.substring(0, index);
               value = currentParam.substring(index + 1);
            }
            newProps.setProperty(name, value);
         }
         return newProps;
      }
      else
         return null;
   }

   /**
    * Does this browser support the IFRAME tag.
    */ 

   private boolean supportsIFrame(IFrameGadget currentGad)
   {
      String sBrowser = currentGad.getSession().getCurrentBrowser();

      if ((sBrowser.indexOf("MSIE") != -1) || (sBrowser.indexOf("Netscape6") != -1))
      {
         if (sBrowser.indexOf("MSIE 3.") != -1)
            return false;
         return true;
      }

      return false;
   }

   /**
    * This method saves the config information.
    *
    * @param configData the config data to use to save the information.
    *
    */

   public void saveConfig(ConfigData configData)
   {
      configData.setSetting("URL", this.url);
      configData.setSetting("DOPOST", new Boolean(this.doPost).toString());
      configData.setSetting("HEIGHT", this.height);
      configData.setSetting("WIDTH", this.width);
      configData.setSetting("BASIC", new Boolean(this.usesBasic).toString());
      configData.setSetting("BASICUSER", this.basicUser);
      configData.setSetting("BASICPASS", this.basicPass);
      configData.setSetting("SCROLLBAR", new Boolean(this.scrollBar).toString());
      configData.setSetting("BORDER", new Boolean(this.border).toString());

      Enumeration params = iframeParams.keys();
      String[] saveParams = new String[iframeParams.size()];

      int count = 0;

      while (params.hasMoreElements())
      {
         String name = (String)params.nextElement();
         String value = (String)iframeParams.getProperty(name);
         saveParams[count] = name + "=" + value;
         ++count;
      }
      configData.setSetting("PARAMS", saveParams);

   }
}
