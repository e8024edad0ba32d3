/*
 * Renders an iframe portlet whose source points back at this gadget. getData writes an IFRAMEINFO
 * block whose source URL carries REDIR=TRUE. A request with REDIR gets an IFRAMEPOST list of the
 * target URL and its parameters, and processRequest sends the browser on to the configured URL.
 * The IFrameConfig held in config is rebuilt from stored settings on init and configureComplete,
 * when configuration is forced, and lazily on the next getData after onConfigurableAction.
 * Parameter values of exactly %username% or %password% are replaced with the user's credentials,
 * and every value passes through the macro parser. Wizard work is handed to IFrameWizard.
 */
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
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * IFRAMEGADGET Class represents gadget that shows a IFRAME portlet
 */
public class IFrameGadget extends ShortcutableInstance implements WebContentGadget
{

  /**
   * Loaded in init; getData reads the credential prompt text from it, so init must run before
   * getData can reach that prompt.
   */
  private ResourceBundle m_res       = null;

  public IFrameConfig    config      = null;
  /**
   * Set by onConfigurableAction and cleared by the next getData, which rebuilds config at that
   * point.
   */
  private boolean        resetConfig = false;
  /**
   * Both kept from configureSetting so that onConfigAction can pass them to the wizard; they stay
   * null until configureSetting has run.
   */
  private ConfigData     configInfo  = null;
  private ConfigurationComplete configComplete = null;;

  /**
   * Get NPS Resources loaded.
   */
  public void init(String[] data)
  {
    m_res = java.util.ResourceBundle.getBundle(
        "com.novell.nps.gadgets.iframe.IFrameGadgetRes", getLocale());

    // IFrameConfig reads its settings by calling back into this gadget's getConfigSetting and
    // getSession.
    config = new IFrameConfig(this);
  }
  
  
  public void configureComplete(ConfigData config)
  {
    super.configureComplete(config);
    // The rebuild comes after the superclass call, and it replaces any edits that were held only
    // in the previous object with what getConfigSetting now returns.
    this.config = new IFrameConfig(this);
  }

  /**
   * Used to write an error message.
   * 
   * @param error
   *          Error to print
   */
  public static void writeErrorMessage(int error, BufferedWriter out)
  {
    try
    {
      out.write("<ERROR_MESSAGE>");
      
      out.write("<ERROR>" + error + "</ERROR>");
      out.write("</ERROR_MESSAGE>");
    }
    catch (Exception ex)
    {
      Debug.log("HTMLGadget - Exception", ex);
    }
  }

  /**
   * Called when the configuration needs to be done.
   */
  public void configureSetting(String settingName, ConfigData config, boolean force, ConfigurationComplete cc)
  {
    configComplete = cc;
    configInfo = config;
    // The passed data becomes this gadget's config so that the IFrameConfig built below reads from
    // it; without force an existing object is kept and is not reread.
    GadgetAssignment ga = getGadgetAssignment();
    ga.setGadgetConfig(config);
    this.setGadgetAssignment(ga);
    if ((this.config==null) || (force))
    {
      this.config = new IFrameConfig(this);
    } 
  }

  /**
   * Used by the Configuration mechanism to get a displayable String from the
   * config information. Used for shortcuts. The configured URL is returned.
   * 
   */
  public String getTextualRepresentationOfSetting(String setting, ConfigData config, boolean force)
  {
    // Same assignment-and-rebuild steps as configureSetting, without storing the completion
    // callback.
    configInfo = config;
    GadgetAssignment ga = getGadgetAssignment();
    ga.setGadgetConfig(config);
    this.setGadgetAssignment(ga);
    if ((this.config==null) || (force))
    {
      this.config = new IFrameConfig(this);
    } 
    return this.config.url;
  }

  public void getConfigData(HttpServletRequest req, BufferedWriter out, Document dom)
      throws GadgetInstanceException
  {
    // With REDIR, the wizard request is answered with the post parameter list, as getData does;
    // otherwise the full wizard XML is written.
    if (req.getParameter("REDIR") != null)
    {
      printPostRedir(out, parseParams(config.iframeParams, req));
    }
    else
    {
      IFrameWizard.outputWizardXML(this, req, out, dom);
    }
  }

  /**
   * This method is called when user activity from the config wizard should be
   * processed.
   * 
   * @param req
   */
  public void onConfigAction(HttpServletRequest req)
      throws GadgetInstanceException
  {
    IFrameWizard.processWizardRequest(this, req, configInfo, configComplete);
  }


  /**
   * Builds a new Properties and leaves the stored template unchanged. For example,
   * {user=%username%, lang=en} becomes {user=<login name>, lang=en} before macro parsing. A null
   * template returns null.
   */
  public Properties parseParams(Properties params, HttpServletRequest req) throws GadgetInstanceException
  {
    BasicCredentials theUser = null;
    if (params != null)
    {
      Enumeration names = params.keys();
      Properties p = new Properties();
      while (names.hasMoreElements())
      {
        String name = (String) names.nextElement();
        String value = params.getProperty(name);
        
        if ((value.equals("%username%")) || (value.equals("%password%")))
        {
          if (theUser == null)
          {
            // Credentials are fetched at most once per call, and only when a placeholder is met;
            // an exception here reaches getData, which then shows the credential prompt.
            theUser = getUserInformation(req, config.url, null);
          } 
          if (value.equals("%username%"))
          {
            value = theUser.getUserName();
          } 
          if (value.equals("%password%"))
          {
            value = theUser.getPassword();
          } 
        }
        
        // Every value, replaced or not, passes through the macro parser.
        value = NPSMacroParser.parseMacroString(value,getSession(),true);
        p.setProperty(name, value);
      }
      return p;
    }
    else
    {
      return null;
    }
  }

  /**
   * Runs only when BASIC is on or a basic user or password is set. A basic user that is null or
   * %username% pulls the portal user's credentials. Any other non-empty basic user turns usesBasic
   * on and, when no credentials were fetched, builds them from the macro-parsed basic user and
   * password. The result, which may be null, is stored in config.theUser for processRequest.
   */
  public void getBasicInfo(HttpServletRequest req) throws GadgetInstanceException
  {
    BasicCredentials theUser = null;
    if ((config.usesBasic) || ((config.basicUser!=null) && (!config.basicUser.equals("")))
            || ((config.basicPass!=null) && (!config.basicPass.equals(""))))
    {
      if (((config.basicUser!=null) && (config.basicUser.equals("%username%"))) || (config.basicUser==null))
      {
        theUser = getUserInformation(req, config.url, null);
      } 
      
      if ((config.basicUser!=null) && (!config.basicUser.equals("")))
      {
        config.usesBasic=true;
        if (theUser == null)
          theUser = new BasicCredentials(NPSMacroParser.parseMacroString(config.basicUser,getSession(),true),
                NPSMacroParser.parseMacroString(config.basicPass,getSession(),true));
      } 
      config.theUser = theUser;
    } 
  }
  
  /**
   * The URL and each name/value pair are escaped with encodeAttribute; a null or empty params map
   * gives just the URL inside IFRAMEPOST.
   */
  public void printPostRedir(BufferedWriter out, Properties params)
  {
    try
    {
      out.write("<IFRAMEPOST>");
      out.write("<URL>" + encodeAttribute(config.url) + "</URL>");
      if ((params != null) && (params.size() > 0))
      {
        Enumeration names = params.keys();
        while (names.hasMoreElements())
        {
          out.write("<PARAM>");
          String name = (String) names.nextElement();
          String value = params.getProperty(name);
          out.write("<NAME>" + encodeAttribute(name) + "</NAME>");
          out.write("<VALUE>" + encodeAttribute(value) + "</VALUE>");
          out.write("</PARAM>");
        }
      }
      out.write("</IFRAMEPOST>");
    }
    catch (IOException e)
    {
      Debug.log("IFRAMEREDIR", e);
    }
  }
  
  public String printBasicRedir()
  {
    return null;
  }

  public void printDefaultXML(HttpServletRequest req, BufferedWriter out, Properties parsedParams)
  {
    try
    {
      // The iframe source is this same servlet and instance with REDIR=TRUE, e.g.
      // /ctx/servlet?GI_ID=42&REDIR=TRUE&FULLPAGE=branding, with CUSTOM_CONTENT_TYPE=yes added
      // when doPost is false.
      String iframeSource = req.getContextPath()
          + req.getServletPath() + "?" + "GI_ID="
          + getGadgetInstanceID() + "&REDIR=TRUE&FULLPAGE=branding";
      if (config.doPost == false)
        iframeSource += "&"
            + "CUSTOM_CONTENT_TYPE" + "=yes";

      out.write("<IFRAMEINFO>");
      out.write("<HEIGHT>" + config.height + "</HEIGHT>");
      out.write("<WIDTH>" + config.width + "</WIDTH>");
      out.write("<BORDER>" + config.border + "</BORDER>");
      out.write("<SCROLLBAR>" + config.scrollBar + "</SCROLLBAR>");
      // CDATA lets the '&' separators stay unescaped in the output.
      out.write("<REDIRURL><![CDATA[" + iframeSource + "]]></REDIRURL>");
      out.write("</IFRAMEINFO>");
    }
    catch (IOException e)
    {
      Debug.log("IFrameGadget", e);
    }
  }

  public void onConfigurableAction(HttpServletRequest req)
      throws GadgetInstanceException
  {
    // The rebuild is only flagged here; getData rereads the settings on its next call.
    resetConfig = true;
    super.onConfigurableAction(req);
  }

  public void getData(HttpServletRequest req, BufferedWriter out, Document dom)
  {
    Debug.log("IFrameGadget", "Starting IFrameGadget");

    if (resetConfig)
    {
      config = new IFrameConfig(this);
      resetConfig = false;
    }

    try
    {
      // A failure here is only logged so that rendering goes on; the credential prompt appears
      // only if getBasicInfo or parseParams throws below.
      setUserInformation(req, null, null);
    }
    catch (Exception ex)
    {
      Debug.log("IFrame", "Failed to setup credentials");
    }
    
    if (config.url == null)
    {
      // With no URL configured, error code 11 is written in place of the iframe output.
      writeErrorMessage(11, out);
      return;
    }
    
    Properties parsedParams;
    
    try
    {
      // getBasicInfo runs first so that config.theUser is ready for processRequest; an exception
      // from either call shows the credential prompt instead of the iframe.
      getBasicInfo(req);
      parsedParams = parseParams(config.iframeParams, req);
    }
    catch (Exception ex)
    {
      displayGetCredentials(out, m_res.getString("Please_Enter_Username"), config.url, false, false);
      return;
    }

    if (req.getParameter("REDIR") != null)
    {
      printPostRedir(out, parsedParams);
    }
    else
    {
      printDefaultXML(req, out, parsedParams);
    }
    
  }
  
  
  public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
  {
      HashSet gistylesheets = new HashSet();
        
        // config is null only before init, and in that case the main stylesheets are chosen; a
        // browser without iframe support gets the noiframe pair.
        if( config != null && !config.iFrameSupport )
        {
          gistylesheets.add("noiframe.xsl");
          gistylesheets.add("noiframe_lang.xsl");
        }
        else
        {
          gistylesheets.add("main.xsl");
          gistylesheets.add("main_lang.xsl");
        }
      
      return gistylesheets;
  }
  

  public void processRequest(HttpServletRequest req, HttpServletResponse res) throws GadgetInstanceException
  {

    StringBuffer additionalParams;
    additionalParams = new StringBuffer(NPSMacroParser.parseMacroString(config.url,getSession(),true));

    boolean first = true;
    if ((config.iframeParams != null) && (config.iframeParams.size() > 0))
    {
      Properties parsedParams = parseParams(config.iframeParams, req);

      Enumeration names = parsedParams.keys();
      while (names.hasMoreElements())
      {
        String name = (String) names.nextElement();
        String value = parsedParams.getProperty(name);

        name = URLEncoder.encode(name);
        value = URLEncoder.encode(value);

        if (first)
        {
          additionalParams.append("?" + name + "=" + value);
          first = false;
        }
        else
        {
          additionalParams.append("&" + name + "=" + value);
        }
      }
    }

    try
    {
      if ((config.usesBasic) && (config.theUser != null))
      { 
        String finalURL = additionalParams.toString();
        // With no "//" in the URL, indexOf gives -1, so len is 1 and the split falls after the
        // first character.
        int len = finalURL.indexOf("//")+2;
        String temp1 = finalURL.substring(0,len);
        String temp2 = finalURL.substring(len);
        res.setContentType("text/html");
        PrintWriter pw = new PrintWriter(res.getOutputStream());
        pw.write("<HTML><HEADER>");
        pw.write("<META HTTP-EQUIV=\"Refresh\" CONTENT=\"0;URL="+encodeAttribute(temp1+encodeUserInfo(config.theUser.getUserName())+":"+encodeUserInfo(config.theUser.getPassword())+"@"+temp2)+"\"/>");
        pw.write("</HEADER></HTML>");
        pw.flush();
        pw.close();
      }
      else
      {
        res.sendRedirect(additionalParams.toString());
      }
    }
    catch (IOException e)
    {
      Debug.log("IFRAMERedirect", e);
    }

  }

  /**
   * URLEncoder turns spaces into '+' and a literal '+' into %2B, so replacing '+' with %20 only
   * affects spaces: "a b" becomes "a%20b". Null is returned unchanged.
   */
  private static String encodeUserInfo(String s)
  {
    if (s == null)
      return s;
    return URLEncoder.encode(s).replaceAll("\\+", "%20");
  }

  /**
   * Escapes the five XML-special characters so the text can sit in element content or in a quoted
   * attribute; for example, a&b<c becomes a&amp;b&lt;c. s must not be null.
   */
  private static String encodeAttribute(String s)
  {
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Applies a web content shortcut configuration to this gadget.
   */
  public void setWebContentConfig( WebContentConfig webContentConfig )
  {
      // Replaces the assignment with empty settings. A config that is still null is then built
      // against those empty settings, while an existing one is kept. The shortcut's URL and post
      // flag are then copied in, null shortcut params keep the current map, and hasBasic sets the
      // placeholders that getBasicInfo resolves.
      GadgetAssignment ga = new GadgetAssignment();
      ga.setGadgetConfig(new ConfigSettings());
      this.setGadgetAssignment(ga);
      
      if( config == null )
      {
          config = new IFrameConfig(this);
      }
      
      config.url        = webContentConfig.url;
      config.doPost     = webContentConfig.doPost;
      
      if( webContentConfig.params != null )
    	  config.iframeParams = webContentConfig.params;
      
      if( webContentConfig.hasBasic )
      {
    	  config.basicUser = "%username%";
    	  config.basicPass = "%password%";
      }
  }
  
  /**
   * Not implemented; always returns null.
   */
  public WebContentConfig getWebContentConfig()
  {
      return null;
  }
    
  public String getGadgetCode()
  {
    return "com.novell.nps.gadgets.iframe.IFrameGadget";
  }
}
