/*
 * Runs a three-step configuration wizard for the user administration gadget, holding its display
 * options as name/value strings in m_configDisplay between requests. configureSetting loads the
 * stored DisplayOptions string into that table and works out which attribute groups are active.
 * getConfigData then writes the XML for the step held in m_state. onConfigAction reads the
 * submitted form, updates m_configDisplay, m_active and m_previewPage, and picks the next step.
 * The steps move from the start page (colour, border and preview) to the single-or-multiple pages
 * choice, then to the per-attribute use and description table, and back to the start page. Only
 * Finish on the start page writes the options back to the ConfigData, so configureSetting must run
 * before the other public methods.
 */
package com.novell.nps.gadgets.ldapAdmin;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class UserAdminGadgetWizard {

  // variables
  ConfigData m_configData = null;
  /**
   * Receives configureComplete when the wizard ends; it is set together with m_configData in
   * configureSetting.
   */
  ConfigurationComplete m_configComplete = null;
  UserAdminGadget m_gadgetInstance = null;

  /**
   * Wizard steps. The number is written out as WIZARD_STATE_VALUE, and onConfigAction reads it
   * back from the WIZARD_STATE parameter.
   */
  private final static int STATE_INIT = 0;
  private final static int STATE_USER_PAGES = 1;
  private final static int STATE_USER_ATTRS = 2;

  /**
   * Selects which fragment getConfigData writes and which buttons onConfigAction handles.
   */
  int m_state = STATE_INIT;
  // preview pages are numbered from 20
  int m_previewPage = 20;
  PortalSession m_session = null;

  /**
   * Maps option names to string values: DisplayColor, DisplayTable, EditUserPages, and
   * group:attribute keys whose value is a one-character use flag followed by the description, e.g.
   * "1Phone" means used, with description "Phone".
   */
  Hashtable m_configDisplay = new Hashtable();
  /**
   * Running count of rows written to the attribute table, used to alternate row colours;
   * DisplayUserAttrs resets it for each rendering.
   */
  int m_row = 0;

  /**
   * Active flag per preview page, indexed by page number minus 20; the code here assigns only
   * indices 0 to 5 and 7 to 9, through IsGroupActive or GetAttrGroup.
   */
  boolean m_active[] = new boolean[16];

  /**
   * The attribute groups the wizard lists and previews; each UserAdminUsers holds its own, with
   * the values of the user it edits.
   */
  UserAdminUsers m_users = new UserAdminUsers(null);

  // constructor
  public UserAdminGadgetWizard(UserAdminGadget instance,
                               PortalSession session) {
    // Only the gadget and session are captured here; m_configData and m_configComplete stay null
    // until configureSetting runs.
    m_gadgetInstance = instance;
    m_session = session;
  }

  // configureSetting loads the stored display options and works out
  // which user pages are active
  public void configureSetting(String setting,
                               ConfigData allSettings,
                               boolean bUserConfig,
                               ConfigurationComplete ccGadget) {
    String sTemp = null;
    boolean done = false;

    // squirrel away for later use
    m_configData = allSettings;
    // Both are kept so that onConfigAction can later write DisplayOptions and signal completion.
    m_configComplete = ccGadget;

    // get the stored current settings
    sTemp = m_configData.getSingleSetting("DisplayOptions");
    // Without stored options the table starts empty, and every later lookup falls back to its
    // default.
    if(sTemp != null) {
      // parse the stored string into the display table
      while(done == false) {
        String name = null;
        String value = null;
        int currentIndex = 0;
        // find the name
        currentIndex = sTemp.indexOf("=");
        // When no '=' is left, parsing stops, so trailing text without one is dropped and an empty
        // string adds nothing.
        if(currentIndex == -1)
          break;
        name = sTemp.substring(0,currentIndex);
        sTemp = sTemp.substring(currentIndex + 1);
        // find the value
        currentIndex = sTemp.indexOf("~");
        // The last pair has no '~' after it, so its value runs to the end of the string and ends
        // the loop.
        if(currentIndex == -1) {
          value = sTemp;
          done = true;
        }
        else {
          value = sTemp.substring(0,currentIndex);
          sTemp = sTemp.substring(currentIndex + 1);
        }
        m_configDisplay.put(name,value);
      }
    }

    // determine which user pages are active
    sTemp = (String)m_configDisplay.get("EditUserPages");
    // With no stored choice the wizard assumes multiple pages and records that, so later reads of
    // EditUserPages see "1".
    if (sTemp == null) {
      sTemp = "1";
      m_configDisplay.put("EditUserPages",sTemp);
    }
    // Active flags are only recomputed in multi-page mode; in single-page mode they keep their
    // earlier values.
    if (sTemp.equals("1")) {
      // multiple pages
      m_active[0] =
        IsGroupActive(m_users.identAttrs,"Identity");
      m_active[1] =
        IsGroupActive(m_users.postalAttrs,"Postal");
      m_active[2] =
        IsGroupActive(m_users.envAttrs,"Environment");
      m_active[3] =
        IsGroupActive(m_users.seeAlsoAttrs,"SeeAlso");
      m_active[4] =
        IsGroupActive(m_users.personalAttrs,"Personal");
      m_active[5] =
        IsGroupActive(m_users.businessAttrs,"Business");
      m_active[7] =
        IsGroupActive(m_users.membershipsAttrs,"Memberships");
      m_active[8] =
        IsGroupActive(m_users.etmAttrs,"ETM");
      m_active[9] =
        IsGroupActive(m_users.etAttrs,"ET");
      // Moves the preview off a page whose group has just turned out to be unused.
      VerifyCurrentPage();
    }

  } // configureSetting

  /**
   * Reads from the ConfigData saved by configureSetting rather than from allSettings, so
   * configureSetting must have been called first.
   */
  public String getTextualRepresentationOfSetting(String setting,
                                                  ConfigData allSettings,
                                                  boolean bUserConfig) {
    // fetch and return the existing value of this setting
    return m_configData.getSingleSetting(setting);
  }

  // printPageHeaders - Prints page headers
  private void printPageHeaders(PrintWriter p,int currentPage) {
    StringBuffer sb = null;

    // Pages 20 to 29 map to m_active and pageNames at index page minus 20. Only the page equal to
    // currentPage gets state="max"; for example, currentPage 21 marks only the header for page 21,
    // and only if that page is active.
    for (int i=20; i<=29; i++) {
      if (m_active[i - 20] == true) {
        sb = new StringBuffer(
               "<EditPageName page=\"" + i + "\"");
        if(currentPage == i)
          sb.append(" state=\"max\"");
        sb.append(
               " >" +
               UserAdminUsers.pageNames[i-20] +
               "</EditPageName>");
        p.println(sb.toString());
      }
    }
  }

  // getDataAttrs - Gets data for a AttrSet structure
  private void getDataAttrs(PrintWriter p,
                         UserAdminAttr attrObjs[],
                         String groupName) {
    String[] attrValues = null;
    String displayValue = "";
    String editButtonName = null;
    StringBuffer attrSetTag = null;
    String sAttrName = null;
    String sDesc = null;
    String sTemp = null;
    String sUse = null;
    int length;
    int maxLength;

    for(int i=0;i<attrObjs.length;i++) {
      sAttrName = attrObjs[i].getAttrName();

      // get a description for the attrib and see if it's used
      sTemp = (String)m_configDisplay.get(groupName + ":" + sAttrName);
      // A stored value whose first character is "0" skips the attribute. Any other flag keeps it,
      // and the rest of the stored value replaces the attribute's own description.
      if(sTemp != null) {
        sUse = sTemp.substring(0,1);
        // don't display attribs not used
        if(sUse.equals("0"))
          continue;
        sDesc = sTemp.substring(1);
      }
      else
        sDesc = null;

      attrSetTag = new StringBuffer("<AttrSet");

      // fetch the values of the attributes
      attrValues = attrObjs[i].getMultiStringValue();
      // The preview always writes an empty AttrValue for every attribute.
      displayValue = "";
      // Multi-valued attributes and single-valued DN attributes get an edit button tag; other
      // single-valued attributes get none.
      if(attrObjs[i].isMultiValue()) {
        attrSetTag.append(" multi=\"true\" count=\"1\"");
        editButtonName =
          "<EditButtonName>On" +
          attrObjs[i].getTagLabel() + "</EditButtonName>";
      }
      else {
        attrSetTag.append(" multi=\"false\" count=\"1\"");
        if(attrObjs[i].isDN()) {
          editButtonName =
            "<EditButtonName>On" +
            attrObjs[i].getTagLabel() + "</EditButtonName>";
        }
      }

      if (attrObjs[i].isTextBox()) {
        attrSetTag.append(" multiline=\"true\"");
      }

      if (attrObjs[i].isDN()) {
        attrSetTag.append(" isDN=\"true\"");
      }

      // write the attributes
      attrSetTag.append(">");
      p.println(attrSetTag.toString());

      // editButtonName is cleared after printing so it cannot carry over to the next attribute in
      // the loop.
      if (editButtonName != null) {
        p.println(editButtonName);
        editButtonName = null;
      }

      // the edit field is at most 40 characters wide
      maxLength = attrObjs[i].getMaxSize();
      if(maxLength > 40)
        length = 40;
      else
        length = maxLength;
      p.println("<EditName>" + attrObjs[i].getTagLabel() + "</EditName>");
      if(sDesc != null)
        p.println("<AttrDescription>" + escapeXml(sDesc) + "</AttrDescription>");
      else
        p.println("<AttrDescription>" +
          attrObjs[i].getDescription() +
          "</AttrDescription>");
      p.println("<AttrValue>" + displayValue + "</AttrValue>");
      p.println("<EditLength>" + length + "</EditLength>");
      p.println("<MaxValueLength>" + maxLength + "</MaxValueLength>");
      // Text boxes also get a row count, matching the multiline flag set on the tag above.
      if (attrObjs[i].isTextBox()) {
        p.println("<EditRows>" + attrObjs[i].getTextRows() + "</EditRows>");
      }
      p.println("</AttrSet>");
    }
  }

  // DisplayPreview
  private void DisplayPreview(PrintWriter p,
                              UserAdminAttr attrObjs[],
                              int currentPage) {
    String sTemp = null;
    p.println("<UserDN><![CDATA[cn=????,ou=????,o=????]]></UserDN>");
    sTemp = (String)m_configDisplay.get("EditUserPages");
    // Single-page mode lists every group in one fixed order, with the password entry between
    // Business and Memberships. Any other value, including a missing one, previews only the group
    // on m_previewPage.
    if (sTemp != null && sTemp.equals("0")) {
      // all attribute groups on a single page
      getDataAttrs(p,
                   m_users.identAttrs,
                   "Identity");
      getDataAttrs(p,
                   m_users.postalAttrs,
                   "Postal");
      getDataAttrs(p,
                   m_users.envAttrs,
                   "Environment");
      getDataAttrs(p,
                   m_users.seeAlsoAttrs,
                   "SeeAlso");
      getDataAttrs(p,
                   m_users.personalAttrs,
                   "Personal");
      getDataAttrs(p,
                   m_users.businessAttrs,
                   "Business");
      // do Password separately
      sTemp = (String)m_configDisplay.get(
        "PasswordRestrictions" + ":" + "SetPassword");
      // Without a stored entry the password row is shown as used, with the default description. A
      // stored entry uses the same use-flag-plus-description form as the attributes.
      String sUse = "1";
      String sDesc = "Change Password";
      if (sTemp != null) {
        sUse = sTemp.substring(0,1);
        sDesc = sTemp.substring(1);
      }
      // A "0" flag hides the password row from the preview, just as getDataAttrs hides unused
      // attributes.
      if(sUse.equals("1")) {
        p.println("<AttrSet password=\"true\">");
        p.println("<AttrDescription>" + escapeXml(sDesc) + "</AttrDescription>");
        p.println("</AttrSet>");
      }
      getDataAttrs(p,
                   m_users.membershipsAttrs,
                   "Memberships");
      getDataAttrs(p,
                   m_users.etmAttrs,
                   "ETM");
      getDataAttrs(p,
                   m_users.etAttrs,
                   "ET");
    }
    else {
      // using all pages just fill in the one on the current page
      if(m_previewPage == 20) {
        getDataAttrs(p,
                     m_users.identAttrs,
                     "Identity");
      }
      else if(m_previewPage == 21) {
        getDataAttrs(p,
                     m_users.postalAttrs,
                     "Postal");
      }
      else if(m_previewPage == 22) {
        getDataAttrs(p,
                     m_users.envAttrs,
                     "Environment");
      }
      else if(m_previewPage == 23) {
        getDataAttrs(p,
                     m_users.seeAlsoAttrs,
                     "SeeAlso");
      }
      else if(m_previewPage == 24) {
        getDataAttrs(p,
                     m_users.personalAttrs,
                     "Personal");
      }
      else if(m_previewPage == 25) {
        getDataAttrs(p,
                     m_users.businessAttrs,
                     "Business");
      }
      else if(m_previewPage == 27) {
        getDataAttrs(p,
                     m_users.membershipsAttrs,
                     "Memberships");
      }
      else if(m_previewPage == 28) {
        getDataAttrs(p,
                     m_users.etmAttrs,
                     "ETM");
      }
      else if(m_previewPage == 29) {
        getDataAttrs(p,
                     m_users.etAttrs,
                     "ET");
      }
      // Page headers are written after the attributes, and only in multi-page mode.
      printPageHeaders(p,m_previewPage);
    }
  }

  // DisplayAttrGroup - Creates an XML file entry for the configuration document
  private void DisplayAttrGroup(PrintWriter p,
                                UserAdminAttr attrObjs[],
                                String groupName) {
    String sAttrName = null;
    String sTemp = null;
    String sUse = null;
    String sDesc = null;

    for(int i=0;i<attrObjs.length;i++) {
      sAttrName = attrObjs[i].getAttrName();

      // look up the the attrib in the saved configuration
      sTemp = (String)m_configDisplay.get(groupName + ":" + sAttrName);
      // An attribute seen for the first time is recorded as used with its default description. As
      // a result, a later Finish saves an entry for every attribute the wizard has displayed.
      if(sTemp == null) {
        sUse = "1";
        sDesc = attrObjs[i].getDescription();
        m_configDisplay.put(groupName + ":" + sAttrName, sUse + sDesc);
      }
      else {
        sUse = sTemp.substring(0,1);
        sDesc = sTemp.substring(1);
      }

      // Odd rows are flagged for the alternate colour. m_row keeps counting across groups, so the
      // colours alternate through the whole table rather than restarting per group.
      if(m_row % 2 != 0)
        p.println("<AttrSet AlternateColor=\"true\">");
      else
        p.println("<AttrSet>");
      p.println("<LdapName>" + sAttrName + "</LdapName>");
      // DescriptionName and UseName hold the form field names, group:attr:Desc and group:attr:Use,
      // that GetAttrGroup reads back on submission.
      p.println("<DescriptionName>" + groupName + ":" + sAttrName + ":Desc" + "</DescriptionName>");
      p.println("<Description>" + escapeXml(sDesc) + "</Description>");
      p.println("<UseName>" + groupName + ":" + sAttrName + ":Use" + "</UseName>");
      p.println("<Use>" + escapeXml(sUse) + "</Use>");
      p.println("</AttrSet>");
      m_row++;
    }

  }

  private void DisplayUserAttrs(PrintWriter p) {
    String sTemp = null;

    // Row numbering restarts for each rendering, so the first row is never alternate-coloured.
    m_row = 0;

    sTemp = (String)m_configDisplay.get("EditUserPages");
    // Single-page mode puts every group plus the password row into one AttrGroup. Otherwise each
    // group gets its own AttrGroup and no password row is written.
    if (sTemp != null && sTemp.equals("0")) {
      // single page
      p.println("<AttrGroup>");
      p.println("<GroupName>All Attributes will be Displayed on the same Page</GroupName>");
      DisplayAttrGroup(p,m_users.identAttrs,"Identity");
      DisplayAttrGroup(p,m_users.postalAttrs,"Postal");
      DisplayAttrGroup(p,m_users.envAttrs,"Environment");
      DisplayAttrGroup(p,m_users.seeAlsoAttrs,"SeeAlso");
      DisplayAttrGroup(p,m_users.personalAttrs,"Personal");
      DisplayAttrGroup(p,m_users.businessAttrs,"Business");
      // handle Password separately
      sTemp = (String)m_configDisplay.get(
        "PasswordRestrictions" + ":" + "SetPassword");
      String sUse = "1";
      String sDesc = "Change Password";
      if (sTemp != null) {
        sUse = sTemp.substring(0,1);
        sDesc = sTemp.substring(1);
      }
      // The password row continues the shared row count, so its colour fits between the Business
      // and Memberships rows.
      if(m_row % 2 != 0)
        p.println("<AttrSet AlternateColor=\"true\">");
      else
        p.println("<AttrSet>");
      // The password row has no LDAP attribute, so a fixed label serves as its name. Its field
      // names follow the group:attr:Desc/Use pattern so that onConfigAction can read them.
      p.println("<LdapName>" + "(SetPassword)" + "</LdapName>");
      p.println("<DescriptionName>" + "PasswordRestrictions" + ":" +
        "SetPassword" + ":Desc" + "</DescriptionName>");
      p.println("<Description>" + escapeXml(sDesc) + "</Description>");
      p.println("<UseName>" + "PasswordRestrictions" + ":" +
         "SetPassword" + ":Use" + "</UseName>");
      p.println("<Use>" + escapeXml(sUse) + "</Use>");
      p.println("</AttrSet>");
      m_row++;
      DisplayAttrGroup(p,m_users.membershipsAttrs,"Memberships");
      DisplayAttrGroup(p,m_users.etmAttrs,"ETM");
      DisplayAttrGroup(p,m_users.etAttrs,"ET");
      p.println("</AttrGroup>");
    }
    else {
      // multiple pages
      p.println("<AttrGroup>");
      p.println("<GroupName>Identity Attributes</GroupName>");
      DisplayAttrGroup(p,m_users.identAttrs,"Identity");
      p.println("</AttrGroup>");
      p.println("<AttrGroup>");
      p.println("<GroupName>Postal Attributes</GroupName>");
      DisplayAttrGroup(p,m_users.postalAttrs,"Postal");
      p.println("</AttrGroup>");
      p.println("<AttrGroup>");
      p.println("<GroupName>Environment Attributes</GroupName>");
      DisplayAttrGroup(p,m_users.envAttrs,"Environment");
      p.println("</AttrGroup>");
      p.println("<AttrGroup>");
      p.println("<GroupName>See Also Attributes</GroupName>");
      DisplayAttrGroup(p,m_users.seeAlsoAttrs,"SeeAlso");
      p.println("</AttrGroup>");
      p.println("<AttrGroup>");
      p.println("<GroupName>Personal Attributes</GroupName>");
      DisplayAttrGroup(p,m_users.personalAttrs,"Personal");
      p.println("</AttrGroup>");
      p.println("<AttrGroup>");
      p.println("<GroupName>Business Attributes</GroupName>");
      DisplayAttrGroup(p,m_users.businessAttrs,"Business");
      p.println("</AttrGroup>");
      p.println("<AttrGroup>");
      p.println("<GroupName>Memberships Attributes</GroupName>");
      DisplayAttrGroup(p,m_users.membershipsAttrs,"Memberships");
      p.println("</AttrGroup>");
      p.println("<AttrGroup>");
      p.println("<GroupName>Equal To Me Attributes</GroupName>");
      DisplayAttrGroup(p,m_users.etmAttrs,"ETM");
      p.println("</AttrGroup>");
      p.println("<AttrGroup>");
      p.println("<GroupName>Equal To Attributes</GroupName>");
      DisplayAttrGroup(p,m_users.etAttrs,"ET");
      p.println("</AttrGroup>");
    }
  }

  // getConfigData writes the XML for the current wizard page
  public void getConfigData(HttpServletRequest req, BufferedWriter out,
                            Document domDocument)
                            throws GadgetInstanceException {
    // go to the correct 'state'
    PrintWriter p = new PrintWriter(out);
    String sTemp = null;

    // Writes one of three XML fragments according to m_state; each carries the gadget instance id
    // and the current state number for the next submission.
    if (m_state == STATE_INIT) {
      // display the color selector screen
      p.println("\t<WizardStart>");
      p.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
      p.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");
       // get the current color
      sTemp = (String)m_configDisplay.get("DisplayColor");
      // Defaults are written out but not stored, so m_configDisplay stays unchanged until a form
      // posts a value.
      if(sTemp == null)
        sTemp="#D8D8D8";
      p.println("<BACKGROUND_COLOR>" + escapeXml(sTemp) + "</BACKGROUND_COLOR>");
      // get the current table border setting
      sTemp = (String)m_configDisplay.get("DisplayTable");
      if(sTemp == null)
        sTemp="0";
      p.println("<DISPLAY_TABLE>" + escapeXml(sTemp) + "</DISPLAY_TABLE>");
      // add the preview stuff
      DisplayPreview(p,m_users.identAttrs,20);
      p.println("\t</WizardStart>");
    }
    else if (m_state == STATE_USER_PAGES) {
      // display the screen to pick single or multiple pages
      p.println("\t<UserPages>");
      p.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
      p.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");
      // get the current pages
      sTemp = (String)m_configDisplay.get("EditUserPages");
      // A missing page mode is shown as multiple pages, matching the default set in
      // configureSetting.
      if(sTemp == null)
        sTemp="1";
      p.println("<EDIT_USER_PAGES>" + escapeXml(sTemp) + "</EDIT_USER_PAGES>");
      p.println("\t</UserPages>");
    }
    else if(m_state == STATE_USER_ATTRS) {
      // create the box with check boxes and textboxes
      p.println("\t<UserAttrs>");
      p.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
      p.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");
      // The attribute table comes first, followed by the colour, the border setting and the
      // preview.
      DisplayUserAttrs(p);
      // get the current color
      sTemp = (String)m_configDisplay.get("DisplayColor");
      if(sTemp == null)
        sTemp="#D8D8D8";
      p.println("<BACKGROUND_COLOR>" + escapeXml(sTemp) + "</BACKGROUND_COLOR>");
      // get the current table border setting
      sTemp = (String)m_configDisplay.get("DisplayTable");
      if(sTemp == null)
        sTemp="0";
      p.println("<DISPLAY_TABLE>" + escapeXml(sTemp) + "</DISPLAY_TABLE>");
      // add the preview stuff
      DisplayPreview(p,m_users.identAttrs,20);
      p.println("\t</UserAttrs>");
    }
  }

  // escapeXml encodes text for use as XML element content
  private static String escapeXml(String s) {
    // Null passes through unchanged, so a missing value is concatenated into the output as the
    // text "null".
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    // Replaces the five XML special characters; for example, a<b & 'c' becomes a&lt;b &amp;
    // &#39;c&#39;, and any other character is copied as is.
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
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

  // VerifyCurrentPage checks to see if the current page, m_previewPage, is still
  // active, and if not it finds another page to preview
  private void VerifyCurrentPage() {
    // Relies on m_previewPage lying between 20 and 35 so that the index fits within m_active.
    if(m_active[m_previewPage - 20] == true)
      return;
    // look for another page
    for(int i=20; i<=29;i++) {
      if(m_active[i - 20] == true) {
        m_previewPage = i;
        return;
      }
    }
  }

  // IsGroupActive checks if any attribute of the group is being used
  private boolean IsGroupActive(UserAdminAttr attrObjs[],String groupName) {
    String sAttrName = null;
    String sTemp = null;
    String sUse = null;

    // A missing entry counts as used, so with no saved options every group is active. Otherwise
    // any entry flagged "1" makes the group active: "0Phone" plus "1Fax" is active, while all "0"
    // flags make it inactive.
    for(int i=0;i<attrObjs.length;i++) {
      sAttrName = attrObjs[i].getAttrName();
      // look up the the attrib in the saved configuration
      sTemp = (String)m_configDisplay.get(groupName + ":" + sAttrName);
      if(sTemp == null)
        // if there is no entry, then it is being used
        return(true);
      else {
        // <use><description>
        sUse = sTemp.substring(0,1);
        if(sUse.equals("1"))
          // if any entry is being used, then return
          return(true);
      }
    }
    return(false);
  }

  // GetAttrGroup stores the submitted use flags and descriptions of a group
  // and reports whether any attribute of it is used
  private boolean GetAttrGroup(HttpServletRequest req,
                               UserAdminAttr attrObjs[],
                               String groupName) {
    String sAttrName = null;
    String sTemp = null;
    String sUse = null;
    String sDesc = null;
    boolean bActive = false;

    for(int i=0;i<attrObjs.length;i++) {
      sAttrName = attrObjs[i].getAttrName();
      sDesc = req.getParameter(groupName + ":" + sAttrName + ":" + "Desc");
      sUse = req.getParameter(groupName + ":" + sAttrName + ":" + "Use");
      // Only attributes whose Desc and Use fields were both posted are updated. The new value is
      // the use flag followed by the description, e.g. Use "1" and Desc "Phone" store "1Phone".
      if(sDesc != null && sUse != null) {
        // look up the attrib in the saved configuration
        sTemp = (String)m_configDisplay.get(groupName + ":" + sAttrName);
        if(sTemp != null) {
          // remove the previous
          m_configDisplay.remove(groupName + ":" + sAttrName);
        }
        // add the new one
        m_configDisplay.put(groupName + ":" + sAttrName, sUse + sDesc);
        // Activity is judged from the posted flags alone, so a group with no posted fields reports
        // inactive even if its stored entries are used.
        if(sUse.equals("1"))
          bActive = true;
      }
    }
    return(bActive);
  }

  // onConfigAction is where we process the display array and get new settings
  public void onConfigAction(HttpServletRequest req)
                             throws GadgetInstanceException {
    // set m_state to indicate which page will be returned to
    String sTemp = null;
    String[] tempValues = null;

    // Without WIZARD_STATE nothing changes. A non-numeric value throws NumberFormatException out
    // of this method before any state is changed.
    String wizardState = req.getParameter("WIZARD_STATE");
    if (wizardState == null) return;
    m_state = Integer.valueOf(wizardState).intValue();

    // Picking a preview page only moves m_previewPage and keeps the posted state; no other field
    // of that submission is processed.
    if(req.getParameter("EDIT_PAGE") != null) {
      // look for the preview page number
      tempValues = req.getParameterValues("EDIT_PAGE");
      // An absent or empty EDIT_PAGE value leaves the preview page unchanged.
      if((tempValues != null)
         && (tempValues.length != 0)
         && (tempValues[0].length() != 0)) {
        m_previewPage = Integer.valueOf(tempValues[0]).intValue();
      }
      return;
    }

    if (m_state == STATE_INIT) {
      // Cancel on the start page ends the wizard without writing DisplayOptions, so the ConfigData
      // keeps its previous options. Edits made earlier in this session remain only in
      // m_configDisplay.
      if(req.getParameter("Cancel") != null ||
         req.getParameter("Cancel.x") != null) {
        // we are done
        m_state = 0;
        m_configComplete.configureComplete(m_configData);
        return;
      }
      // save any changes which have been made
      // get the color
      sTemp = req.getParameter("DisplayColor");
      if(sTemp != null) {
        if(m_configDisplay.containsKey("DisplayColor"))
          m_configDisplay.remove("DisplayColor");
        m_configDisplay.put("DisplayColor",sTemp);
      }
      // get the table border info
      sTemp = req.getParameter("BorderSelect");
      if(sTemp != null) {
        if(m_configDisplay.containsKey("DisplayTable"))
          m_configDisplay.remove("DisplayTable");
        m_configDisplay.put("DisplayTable",sTemp);
      }
      // Each button is checked both by name and as name.x, so either form of submission is
      // recognised.
      if (req.getParameter("EditUser") != null ||
          req.getParameter("EditUser.x") != null) {
        // user wants to change user pages attributes
        m_state = STATE_USER_PAGES;
        return;
      }
      else if(req.getParameter("Finish") != null ||
              req.getParameter("Finish.x") != null) {
        // user wants to save settings
        // we have all our settings in the display array, let's
        // write them out as a string, set the setting config data, and
        // set m_state to 0 and call ConfigurationComplete
        Enumeration enumeration = m_configDisplay.keys();
        StringBuffer sbOptions = new StringBuffer();
        while(enumeration.hasMoreElements()) {
          sTemp = (String)enumeration.nextElement();
          sbOptions.append(sTemp + "=");
          sTemp = (String)m_configDisplay.get(sTemp);
          sbOptions.append(sTemp);
          if(enumeration.hasMoreElements()) {
            sbOptions.append('~');
          }
        }
        tempValues = new String[1];
        tempValues[0] = sbOptions.toString();
        m_configData.setSetting("DisplayOptions",tempValues);
        // we are done
        m_state = 0;
        // Completion is reported only after DisplayOptions has been set, so the callback sees the
        // new options.
        m_configComplete.configureComplete(m_configData);
      }
    }
    else if(m_state == STATE_USER_PAGES) {
      // Cancel here returns to the start page without ending the configuration, and it does so
      // before the Pages value is read.
      if(req.getParameter("Cancel") != null ||
         req.getParameter("Cancel.x") != null) {
         // we are done
         m_state = 0;
         return;
      }
      // look for single or multi-page setting
      sTemp = req.getParameter("Pages");
      // Pages is stored even when Next was not pressed, so the choice affects the next rendering
      // of the start page's preview.
      if(sTemp != null) {
        if(m_configDisplay.containsKey("EditUserPages"))
        m_configDisplay.remove("EditUserPages");
        m_configDisplay.put("EditUserPages",sTemp);
      }
      if(req.getParameter("Next") != null ||
         req.getParameter("Next.x") != null) {
        m_state = STATE_USER_ATTRS;
        return;
      }
    }
    else if(m_state == STATE_USER_ATTRS) {
      // Cancel returns before any attribute fields are read, so this submission's values are
      // discarded.
      if(req.getParameter("Cancel") != null ||
         req.getParameter("Cancel.x") != null) {
        // we are done
        m_state = 0;
        return;
      }
      // get the Attributes
      m_active[0] =
        GetAttrGroup(req,m_users.identAttrs,"Identity");
      m_active[1] =
        GetAttrGroup(req,m_users.postalAttrs,"Postal");
      m_active[2] =
        GetAttrGroup(req,m_users.envAttrs,"Environment");
      m_active[3] =
        GetAttrGroup(req,m_users.seeAlsoAttrs,"SeeAlso");
      m_active[4] =
        GetAttrGroup(req,m_users.personalAttrs,"Personal");
      m_active[5] =
        GetAttrGroup(req,m_users.businessAttrs,"Business");
      // handle password separately
      String sUse = null;
      String sDesc = null;
      sDesc = req.getParameter("PasswordRestrictions" + ":" +
        "SetPassword" + ":" + "Desc");
      sUse = req.getParameter("PasswordRestrictions" + ":" +
        "SetPassword" + ":" + "Use");
      // The password entry follows the same rule as GetAttrGroup: it is stored only when both its
      // Desc and Use fields were posted.
      if(sDesc != null && sUse != null) {
        // look up the attrib in the saved configuration
        sTemp = (String)m_configDisplay.get("PasswordRestrictions" +
          ":" + "SetPassword");
        if(sTemp != null) {
          // remove the previous
          m_configDisplay.remove(
            "PasswordRestrictions" + ":" + "SetPassword");
        }
        // add the new one
        m_configDisplay.put("PasswordRestrictions" +
          ":" + "SetPassword", sUse + sDesc);
      }
      m_active[7] =
        GetAttrGroup(req,m_users.membershipsAttrs,"Memberships");
      m_active[8] =
        GetAttrGroup(req,m_users.etmAttrs,"ETM");
      m_active[9] =
        GetAttrGroup(req,m_users.etAttrs,"ET");
      // Runs after every flag is updated, so the preview can land on an active page.
      VerifyCurrentPage();
      // Back keeps the attribute changes just stored and returns to the page-mode step.
      if(req.getParameter("Back") != null ||
         req.getParameter("Back.x") != null) {
        // drop to the previous screen
        m_state = STATE_USER_PAGES;
        return;
      }
      else if(req.getParameter("Finish") != null ||
              req.getParameter("Finish.x") != null) {
        // go back to the first page
        m_state = 0;
        return;
      }
    }
  }
}
