/*
 * Runs the configuration wizard for the iframe gadget, working directly on the gadget's shared
 * IFrameConfig. outputWizardXML writes the current settings and parameter list as IFRAME-CONFIG
 * XML and embeds the gadget's getData output as a preview. processWizardRequest copies the
 * submitted form fields into the config and merges parameters. On SAVE it stores the config and
 * reports completion; on CANCEL it reports cancellation and changes nothing. Edits made across
 * requests stay only in memory until SAVE.
 */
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

public class IFrameWizard
{

  /**
   * All the work is done by the static methods; the constructor keeps no state.
   */
  public IFrameWizard(IFrameGadget parent)
  {

  }

  public static void outputWizardXML(IFrameGadget parent,
      HttpServletRequest req, BufferedWriter out, Document dom)
  {
    IFrameConfig config = parent.config;
    try
    {
      XmlUtil.writeStartTag("IFRAME-CONFIG", out);
      XmlUtil.writeTag("GI_ID", parent.getGadgetInstanceID(), out);
      XmlUtil.writeTag("URL", config.url, out);
      XmlUtil.writeTag("ADVANCE", new Boolean(config.advance).toString(), out);
      XmlUtil.writeTag("DOPOST", new Boolean(config.doPost).toString(), out);
      XmlUtil.writeTag("SCROLLBAR", new Boolean(config.scrollBar).toString(), out);
      XmlUtil.writeTag("BORDER", new Boolean(config.border).toString(), out);
      // width and height must be integer text, because new Integer throws NumberFormatException,
      // which the IOException catch does not handle.
      XmlUtil.writeTag("WIDTH", new Integer(config.width).toString(), out);
      XmlUtil.writeTag("HEIGHT", new Integer(config.height).toString(), out);
      XmlUtil.writeTag("SUPPORTED",
          new Boolean(config.iFrameSupport).toString(), out);
      XmlUtil.writeTag("BASIC", new Boolean(config.usesBasic).toString(), out);
      XmlUtil.writeTag("BASICUSER", config.basicUser, out);
      XmlUtil.writeTag("BASICPASS", config.basicPass, out);
      XmlUtil.writeStartTag("PARAMS", out);
      Enumeration names = config.iframeParams.keys();
      while (names.hasMoreElements())
      {
        String name = (String) names.nextElement();
        String value = (String) config.iframeParams.getProperty(name);
        XmlUtil.writeStartTag("PARAM", out);
        XmlUtil.writeTag("NAME", name, out);
        XmlUtil.writeTag("VALUE", value, out);
        XmlUtil.writeEndTag("PARAM", out);
      }
      XmlUtil.writeEndTag("PARAMS", out);

      XmlUtil.writeStartTag("IFRAME-CURRENT-OUTPUT", out);
      // The preview calls getData with the wizard's request, so a REDIR parameter yields the post
      // list, and a rebuild flagged by onConfigurableAction happens here.
      parent.getData(req, out, dom);
      XmlUtil.writeEndTag("IFRAME-CURRENT-OUTPUT", out);
      XmlUtil.writeEndTag("IFRAME-CONFIG", out);
    }
    catch (IOException e)
    {
      Debug.log("IFrameWizard", e);
    }
  }

  public static void processWizardRequest(IFrameGadget parent,
      HttpServletRequest req, ConfigData config, ConfigurationComplete cc)
  {
    IFrameConfig iconfig = parent.config;

    // Cancel returns before any field is copied, so edits in this request are dropped, while edits
    // from earlier requests remain in config.
    if (req.getParameter("CANCEL") != null)
    {
      cc.configureCancel();
      return;
    }

    // Each field is copied only when present, so a partial form leaves the other settings
    // unchanged.
    String url = req.getParameter("URL");
    if (url != null)
      iconfig.url = url;

    String height = req.getParameter("HEIGHT");
    if (height != null)
      iconfig.height = height;

    String width = req.getParameter("WIDTH");
    if (width != null)
      iconfig.width = width;
    
    String USER = req.getParameter("BASICUSER");
    if (USER != null) iconfig.basicUser = USER;
    
    String PASS = req.getParameter("BASICPASS");
    if (PASS != null) iconfig.basicPass = PASS;
    
    // ADVANCE sets the flag and BASIC clears it; when both are sent, BASIC wins because it is
    // checked later.
    if (req.getParameter("ADVANCE")!=null)
    {
      iconfig.advance=true;
    } 
    
    if (req.getParameter("BASIC")!=null)
    {
      iconfig.advance=false;
    } 

    if (req.getParameter("BASIC")!=null)
    {
      iconfig.advance=false;
    } 
    
    String border = req.getParameter("BORDER");
    if (border!=null)
    {
      // Any value other than exactly "false" turns the border on; the scroll bar below follows the
      // same rule.
      if (border.equals("false")) { iconfig.border=false; } else { iconfig.border=true; };
    } 
    
    String scrollBar = req.getParameter("SCROLLBAR");
    if (scrollBar!=null)
    {
      if (scrollBar.equals("false")) { iconfig.scrollBar=false; } else { iconfig.scrollBar=true; };
    } 

    String doPost = req.getParameter("DOPOST");
    if (doPost != null)
    {
      // Only the exact value "true" enables posting; any other submitted value disables it.
      if (doPost.equals("true"))
        iconfig.doPost = true;
      else
        iconfig.doPost = false;
    }

    // Parameters are merged before the SAVE check, so a save request stores them as well.
    updateParameters(req, iconfig);

    if (req.getParameter("SAVE") != null)
    {
      // Writes into the ConfigData kept by configureSetting, then reports completion through the
      // callback.
      iconfig.saveConfig(config);
      cc.configureComplete(config);
    }
  }

  /**
   * A field named PARAM, then one separator character, then a key (e.g. PARAM-lang=en) sets that
   * key; the sixth character is skipped whatever it is. When DELETE is present, a REMOVE-<key>
   * field removes the key instead. A non-empty NEWPARAMNAME adds a parameter with the value of
   * NEWPARAMVALUE.
   */
  public static void updateParameters(HttpServletRequest req,
      IFrameConfig config)
  {
    Enumeration paramnames = req.getParameterNames();
    String deleteProp = req.getParameter("DELETE");

    while (paramnames.hasMoreElements())
    {
      String param = (String) paramnames.nextElement();
      if (param.length() > 5)
      {
        String temp = param.substring(0, 5);
        if (temp.equals("PARAM"))
        {
          String value = req.getParameter(param);
          String key = param.substring(6);
          if (deleteProp != null)
          {
            // The REMOVE- check uses keys taken from PARAM fields, so only keys submitted in this
            // form can be removed.
            if (req.getParameter("REMOVE-" + key) != null)
            {
              config.iframeParams.remove(key);
            }
            else
            {
              config.iframeParams.setProperty(key, value);
            }
          }
          else
          {
            config.iframeParams.setProperty(key, value);
          }
        }
      }
      // Checked on every pass of the loop; the repeated setProperty calls store the same key and
      // value, so the result equals a single add.
      String newParam = req.getParameter("NEWPARAMNAME");

      if (newParam != null)
      {
        if (!newParam.equals(""))
        {
          String newValue = req.getParameter("NEWPARAMVALUE");
          config.iframeParams.setProperty(newParam, newValue);
        }
      }
    }
  }

}
