/*
 * Holds the settings of one iframe gadget instance. The constructor reads them through the parent
 * gadget's getConfigSetting calls and asks the parent's session for the browser string. The gadget
 * and the wizard then change the public and package fields in place, and saveConfig writes them
 * back. Flags are stored as "true"/"false" strings. The parameter list is stored as "key=value"
 * strings: arrayToProps parses them on load and saveConfig rebuilds them on save.
 */
package com.novell.nps.gadgets.iframe;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.debug.Debug;

import java.util.Enumeration;
import java.util.Properties;

public class IFrameConfig
{
  public String    url;
  /**
   * Name/value template for the target URL; the constructor never leaves it null, because a
   * missing PARAMS setting gives an empty Properties.
   */
  public Properties iframeParams;
  boolean           doPost = false;
  String            height;
  String            width;

  /**
   * Derived from the browser user agent on each construction; it is neither loaded from nor saved
   * to config.
   */
  boolean           iFrameSupport = false;

  public boolean    usesBasic = false;

  public boolean    scrollBar = true;

  public boolean    border = true;

  /**
   * Filled by the gadget's getBasicInfo, not by this class, and null until that runs.
   */
  public BasicCredentials theUser;

  public String     basicUser = "";

  public String     basicPass = "";

  /**
   * Wizard state only; the constructor does not read it and saveConfig does not store it.
   */
  public boolean    advance = false;

  public IFrameConfig(IFrameGadget parent)
  {
    Debug.log("IFrameGadget", "Starting IFrameGadget");
    url = parent.getConfigSetting("URL");
    basicUser = parent.getConfigSetting("BASICUSER");
    basicPass = parent.getConfigSetting("BASICPASS");

    // PARAMS is multi-valued: each entry such as "lang=en" becomes key lang with value en.
    String[] params = parent.getConfigSettings("PARAMS");
    if (params != null)
    {
      iframeParams = arrayToProps(params);
    }
    else
    {
      iframeParams = new Properties();
    }
    iFrameSupport = supportsIFrame(parent);
    String doPostSet = parent.getConfigSetting("DOPOST");
    // DOPOST and BASIC turn on only for the exact string "true"; absence or any other text leaves
    // them false.
    if (doPostSet != null)
    {
      if (doPostSet.equals("true"))
        doPost = true;
    }
    
    String useBasic = parent.getConfigSetting("BASIC");
    if (useBasic != null)
    {
      if (useBasic.equals("true")) usesBasic=true;
    } 
    
    // SCROLLBAR and BORDER default to "true" and are switched off only by the exact string
    // "false", so "False" or "no" leaves them on.
    String sb = parent.getConfigSetting("SCROLLBAR", "true");
    if (sb != null)
    {
      if (sb.equals("false")) scrollBar=false;
    };
    sb = parent.getConfigSetting("BORDER", "true");
    if (sb != null)
    {
      if (sb.equals("false")) border=false;
    }
    // Width and height stay strings; the wizard later parses them with new Integer, so they must
    // hold integer text.
    width = parent.getConfigSetting("WIDTH", "300");
    height = parent.getConfigSetting("HEIGHT", "300");
  }

  /**
   * Convert an array of Strings to a property set.
   * 
   * The strings are key value pairs seperated by an '='.
   */
  public Properties arrayToProps(String[] arr)
  {
    if (arr != null)
    {
      Properties p = new Properties();
      String key;
      String val;

      for (int x = 0; x < arr.length; x++)
      {
        // each string should be in the form 'key=value'
        String s = arr[x];
        key = s;
        val = "";
        // Splits at the first '=': "a=b=c" gives key a and value "b=c". A string with no '='
        // becomes a key with an empty value, and a later duplicate key overwrites an earlier one.
        int eqpos = s.indexOf("=");
        if ((eqpos != -1) && (eqpos < s.length()))
        {
          key = s.substring(0, eqpos);
          val = s.substring(eqpos + 1);
        }

        p.setProperty(key, val);
      }
      return p;
    }
    else
    {
      return null;
    }
  }

  /**
   * An agent containing MSIE or Netscape6 counts as iframe-capable unless it contains "MSIE 3.".
   * For example, "MSIE 6.0" gives true, "MSIE 3.02" gives false, and every other browser gives
   * false.
   */
  private boolean supportsIFrame(IFrameGadget parent)
  {
    String agent = parent.getSession().getCurrentBrowser();

    // IE and Netscape 6 are treated as supporting iframes
    if ((agent.indexOf("MSIE") != -1)
        || (agent.indexOf("Netscape6") != -1))
    {
      // but not in IE3.x
      if (agent.indexOf("MSIE 3.") != -1)
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    else
    {
      return false;
    }
  }

  /**
   * Writes each setting the constructor reads under the same key, so a new IFrameConfig built
   * after a save sees the same values; iFrameSupport, advance and theUser are not stored.
   */
  public void saveConfig(ConfigData cd)
  {
    cd.setSetting("URL", url);
    cd.setSetting("DOPOST", new Boolean(doPost).toString());
    cd.setSetting("HEIGHT", height);
    cd.setSetting("WIDTH", width);    
    cd.setSetting("BASIC", new Boolean(usesBasic).toString());    
    cd.setSetting("BASICUSER", basicUser);
    cd.setSetting("BASICPASS", basicPass);
    cd.setSetting("SCROLLBAR", new Boolean(scrollBar).toString());
    cd.setSetting("BORDER", new Boolean(border).toString());
    
    // The order of the rebuilt "key=value" list follows the Properties hash enumeration, not the
    // order of insertion.
    Enumeration names = iframeParams.keys();
    String[] arr = new String[iframeParams.size()];
    int x = 0;

    while (names.hasMoreElements())
    {
      String name = (String) names.nextElement();
      String value = iframeParams.getProperty(name);
      arr[x++] = name+"="+value;
    }
    cd.setSetting("PARAMS", arr);
  }

}
