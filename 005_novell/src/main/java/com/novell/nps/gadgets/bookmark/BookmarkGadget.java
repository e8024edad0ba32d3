/*
 * Presents a list of bookmarks as XML for XSLT rendering and lets the list be edited through a
 * multi-step form. Stored bookmarks are strings of the form name::url; getBookmarks sorts and
 * caches them, and getData spreads them over the configured number of columns. Editing is a small
 * state machine held in m_iConfigMode: onConfigurableAction loads the stored list into m_htValues
 * and enters list mode, processRequest moves between list, add and edit modes as buttons are
 * posted, and getConfigData renders the current mode. configureSetting runs the same flow as a
 * wizard against a copy of the settings and reports through the ConfigurationComplete callback
 * instead of writing the gadget's own configuration.
 */
package com.novell.nps.gadgets.bookmark;

import com.novell.nps.configManager.CmConfigManager;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceActionIcon;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Editing state lives in instance fields, so the request handlers and getData/getConfigData share
 * it across calls on one instance.
 */
public class BookmarkGadget extends BaseGadgetInstance implements Configurable 
{
   private ResourceBundle  m_res          = null;
   private static final String DT = "BookmarkGadget";
   private static final String GADGET_TAG = "com.novell.nps.gadgets.bookmark";
   private static final String GADGET_WIZARD_TAG = "com.novell.nps.gadgets.bookmark.BookmarkWizard";
   private static final String BOOKMARK_TAG = "Bookmark";
   private static final String BOOKMARK_NAME_TAG = "BookmarkName";
   private static final String BOOKMARK_URL_TAG = "BookmarkURL";
   private static final String ERROR_TAG = "Error";
   private static final String BOOKMARK_SETTING = "Bookmark";
   private final static String COLUMNS_SETTING = "Columns";
   private static final String COLUMNS_TAG = "Columns";
   /**
    * Divides a bookmark's name from its URL in each stored value; parsing splits at the first
    * occurrence, so a URL may itself contain it but a name containing it would be cut there on
    * reload.
    */
   private static final String SEPARATOR = "::";
   // Configuration modes
   private static int NORMAL_MODE = 0;
   /**
    * Values held in m_iConfigMode: NORMAL_MODE renders the bookmark list, and the other three
    * select which configuration page getConfigData writes and which buttons processRequest looks
    * for.
    */
   private static int LIST_CONFIG_MODE = 1;
   private static int ADD_CONFIG_MODE = 2;
   private static int EDIT_CONFIG_MODE = 3;
   /**
    * Flag elements that getConfigData writes with the value true to mark which configuration page
    * is being rendered.
    */
   private static String LIST_MODE_TAG = "ListMode";
   private static String ADD_MODE_TAG = "AddMode";
   private static String EDIT_MODE_TAG = "EditMode";
   /**
    * Name of the setting being configured; getConfigData writes bookmark content only when it is
    * Bookmark.
    */
   private String            m_sSetting   = BOOKMARK_SETTING;  
   /**
    * Private copy of all settings used in wizard mode; the edited list goes into it and it is
    * handed to m_configComplete on save.
    */
   private ConfigData        m_cdAllSettings   = null;  
   private ConfigurationComplete m_configComplete   = null;
   /**
    * Rebuilt by onConfigurableAction and written back only on save, so add, edit and delete stay
    * in memory until then; names are unique keys, so adding an existing name replaces its URL.
    */
   private Hashtable         m_htValues   = null; // This is the Hashtable with the values for
                                                  // the bookmark list.  The key class
                                                  // variable will hold the current selected bookmark name.
   private String            m_sCurrentKey     = null;   // Current selected key.
   /**
    * One-shot message set by add/edit validation in processRequest and cleared once getConfigData
    * has written it.
    */
   private String            m_sError = null;
   private int               m_iConfigMode = NORMAL_MODE;
   /**
    * True when running under configureSetting; results then go to m_configComplete instead of the
    * gadget's own configuration, and no Columns value is rendered.
    */
   private boolean m_bConfigWizard = false;
   /**
    * Held as a string and defaulted to "1" when read from configuration or a post.
    */
   private String            m_sNumColumns = null; // The number of columns set in configuration.
   /**
    * Cache filled by getBookmarks and cleared on a non-wizard save so the next render re-reads the
    * settings.
    */
   private String[]          m_saBookmarks = null; // The lists of bookmarks.
   /**
    * Holds the single personalize icon built in init, returned by getActionIcons only when
    * configuration is allowed.
    */
   private GadgetInstanceActionIcon[] actionIcons =null;
   /**
   * @overview
   *   Initialize this gadget.
   */
   public void init(String[] initArgs) 
   {
      Locale loc = getLocale();
      m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.bookmark.BookmarkRes", loc);

      // Icons are created only on the first init call; later calls keep the existing array.
      if (actionIcons == null)
      {
         Properties pActionProperties = new Properties();
         pActionProperties.put("NPAction","Configurable");
         String pathToPersonalize = "/nps/portal/gadgets/com.novell.nps.gadgets.bookmark.BookmarkGadget/images/personalize.gif";
         String sAltTag;
         // Falls back to a fixed English label when the bundle lacks the PERSONALIZE key.
         try {
             sAltTag = m_res.getString("PERSONALIZE");
         } catch (Exception e) {
             sAltTag = "Personalize";
         }
         actionIcons = new GadgetInstanceActionIcon[1];
         actionIcons[0] = new GadgetInstanceActionIcon(sAltTag, pathToPersonalize, pActionProperties, 0);
      }
      // Configuration is switched on only for an owner of the community the assignment's scheme
      // belongs to; if any link in this chain is null, bAllowConfig keeps its current value.
      GadgetAssignment ga = getGadgetAssignment();
      if (ga != null)
      {
         Scheme sch = ga.getScheme();
         if (sch != null)
         {
            String m_sCurrentCmGUID = sch.getCommunityGUID();
            if (m_sCurrentCmGUID != null)
            {
               CmConfigManager ccm = ConfigManager.getCommunity(m_sCurrentCmGUID);
               boolean bIsOwner = ccm.isOwner(session);
               if (bIsOwner)
               {
                  bAllowConfig = true;
               }
            }
         }
      }

   }

   /**
    * @overview
    * Return the data used to represent the current state of this gadget
    * instance.  This xml data will be translated via xslt to create the
    * html that will be displayed to the user.
    * <p>Example data:
    * <pre>{@code
                <com.novell.nps.gadgets.bookmark>
                   <Bookmark1>
                      <BookmarkName>Link 1</BookmarkName>
                      <BookmarkURL>http://www.bookmarks.example</BookmarkURL>
                   </Bookmark1>
                </com.novell.nps.gadgets.bookmark>
          }</pre>
    */
   public void getData(HttpServletRequest req, BufferedWriter out, Document domTree) throws GadgetInstanceException
   {
      // An IOException from any write is caught and ignored below, so output can stop midway
      // without the caller being told.
      try
      {
         // Outside normal mode the same call renders the configuration page instead of the
         // bookmarks.
         if(m_iConfigMode == NORMAL_MODE)
         {
            XmlUtil.writeStartTag(this.GADGET_TAG, out);

         String[] saBookmarks = getBookmarks();

         if ( (saBookmarks != null) && (saBookmarks.length > 0) )
         {
            String sTemp = null;
            String sName = null;
            String sURL = null;
            int iCol = 0;
            int iColTotal = 0;
            int iColItem = 0;
            // Get the number of columns set in the configuration.
            int iNumCols = getIntConfigSetting(COLUMNS_SETTING, 1);
            // Now, determine which column the current bookmark will go to.
            int iItemsPerCol = saBookmarks.length / iNumCols;
            // Bookmarks are dealt into columns in order: each column takes the quotient and the
            // first iRem columns take one extra. With 7 bookmarks and 3 columns, iItemsPerCol is 2
            // and iRem 1, so columns 1, 2 and 3 take 3, 2 and 2 items.
            int iRem = saBookmarks.length - (iItemsPerCol * iNumCols);

            for (int i=0 ; i < saBookmarks.length; i++)
            {
               // iColTotal starts at 0, so the first pass opens column 1; with fewer bookmarks
               // than columns the quotient is 0 and each bookmark gets its own column from the
               // remainder.
               if (iColItem >= iColTotal)
               {
                  // Increment to the next column.
                  iCol++;
                  // Start at the first item.
                  iColItem = 0;
                  // Get total items for this column.
                  iColTotal = iItemsPerCol;
                  // Add an extra item if there is a remainder.
                  if (iRem > 0)
                  {
                     iColTotal += 1;
                     iRem -= 1;
                  }
               }
               // Counted before the separator check, so a stored value without :: still uses up a
               // slot in its column even though nothing is written for it.
               iColItem++;
               // The value would have the bookmark and url separated by ::.
               sTemp = saBookmarks[i];
               int index = sTemp.indexOf(SEPARATOR);
               if (index != -1)
               {
                  sName = sTemp.substring(0,index);
                  sURL = sTemp.substring(index + SEPARATOR.length());
                  // Make sure the proper http is there before writing.
                  if (!sURL.startsWith("http://") && !sURL.startsWith("https://"))
                  {
                     sURL = "http://" + sURL;
                  }
                  // The column number is part of the element name, for example Bookmark2 for the
                  // second column.
                  XmlUtil.writeStartTag(BOOKMARK_TAG + iCol, out);
                  XmlUtil.writeCDataTag(BOOKMARK_NAME_TAG, sName, out);
                  // Write an absolute URL
                  XmlUtil.writeCDataTag(BOOKMARK_URL_TAG, sURL, out);
                  XmlUtil.writeEndTag(BOOKMARK_TAG + iCol, out);
               }
            }
         }
         XmlUtil.writeEndTag(this.GADGET_TAG, out);
         }
         else if(m_iConfigMode == ADD_CONFIG_MODE || 
                 m_iConfigMode == EDIT_CONFIG_MODE || 
                 m_iConfigMode == LIST_CONFIG_MODE)
         {
            getConfigData( req,  out,  domTree);
         }
      } catch(IOException e) {}

   } // End function getData()

   public String getStyleSheetName(HttpServletRequest req)
   {
      return null;
   }
   
  
   public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
   {
      HashSet containedGadgetInstanceStylesheets = new HashSet();
      containedGadgetInstanceStylesheets.add("main.xsl");
      containedGadgetInstanceStylesheets.add("main_lang.xsl");
      return containedGadgetInstanceStylesheets;
   }

   /**
    * Summarizes the Bookmark setting as HTML: each entry containing :: adds its escaped name and a
    * <br/> in stored order, entries without it are skipped, and any other setting yields an empty
    * string. For a::x and b::y the result is a<br/>b<br/>.
    */
   public String getTextualRepresentationOfSetting(String setting, ConfigData allSettings,
                                            boolean bAdminConfiguring)
   {
      StringBuffer sbReturn = new StringBuffer ();
      if (setting.equals(BOOKMARK_SETTING))
      {
         String[] saBookmarks = allSettings.getSetting(BOOKMARK_SETTING);
         if ( (saBookmarks != null) && (saBookmarks.length > 0) )
         {
            String sTemp = null;
            String sName = null;
            String sURL = null;
            for (int i=0 ; i < saBookmarks.length; i++)
            {
               // The value would have the bookmark and url separated by ::.
               sTemp = saBookmarks[i];
               int index = sTemp.indexOf(SEPARATOR);
               if (index != -1)
               {
                  sName = sTemp.substring(0,index);
                  sURL = sTemp.substring(index + SEPARATOR.length());
                  sbReturn.append(escapeHtml(sName));
                  sbReturn.append("<br/>");
               }
            }
         }
      }
      return sbReturn.toString(); 
   } // End function getTextualRepresentationOfSetting.

   /**
    * Replaces the five HTML-special characters so names render as text; for example Tom & "Jerry"
    * becomes Tom &amp; &quot;Jerry&quot;.
    */
   private static String escapeHtml(String s)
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
    * Starts configuration as a wizard: keeps the setting name, a copy of all settings and the
    * callback, then for the Bookmark setting loads that copy into the edit table and enters list
    * mode. For other settings only this state is recorded, and a GadgetInstanceException from
    * loading is ignored.
    */
   public void configureSetting(String setting, ConfigData allSettings,
                             boolean bAdminConfiguring, ConfigurationComplete ccGadget)
   {
      m_sSetting = setting;
      m_cdAllSettings = allSettings.copy();
      m_configComplete = ccGadget;

      // Now, start the configuration process.
      if (m_sSetting.equals(BOOKMARK_SETTING) )
      {
         m_bConfigWizard = true;
         try
         {
            // Passing null works because onConfigurableAction never reads its request.
            onConfigurableAction(null);
         }
         catch(GadgetInstanceException ex)
         {}
      }

   }

   /**
    * Renders the configuration page as XML under the wizard tag; which elements appear depends on
    * m_bConfigWizard, any pending error, m_sSetting and m_iConfigMode.
    */
   public void getConfigData(HttpServletRequest req, BufferedWriter out, Document domDocument) throws GadgetInstanceException
   {
      try
      {
         XmlUtil.writeStartTag(this.GADGET_WIZARD_TAG, out);
         // In wizard mode only the ConfigWizard flag is sent and no Columns value; otherwise the
         // current column count is written.
         if (m_bConfigWizard)
         {
            XmlUtil.writeCDataTag("ConfigWizard", "true", out);
         }
         else
         {
            XmlUtil.writeCDataTag(COLUMNS_TAG, m_sNumColumns, out);
         }
         if (m_sError != null)
         {
            XmlUtil.writeCDataTag(ERROR_TAG, m_sError, out);
            // Cleared after writing so the message appears on one page only.
            m_sError = null;
         }
         if (m_sSetting.equals(BOOKMARK_SETTING) )
         {
               String sName = null;
               if (m_iConfigMode == LIST_CONFIG_MODE)
               {
                  XmlUtil.writeCDataTag(LIST_MODE_TAG,"true", out);
                  // Hashtable key order is unspecified, so names are not necessarily listed sorted
                  // as getData lists them.
                  Enumeration en = m_htValues.keys();
                  while (en.hasMoreElements())
                  {
                     sName = (String)en.nextElement();
                     XmlUtil.writeStartTag(BOOKMARK_TAG, out);
                     XmlUtil.writeCDataTag(BOOKMARK_NAME_TAG, sName, out);
                     XmlUtil.writeEndTag(BOOKMARK_TAG, out);
                  }
               }
               else if (m_iConfigMode == ADD_CONFIG_MODE)
               {
                  XmlUtil.writeCDataTag(ADD_MODE_TAG,"true", out);
               }
               else if (m_iConfigMode == EDIT_CONFIG_MODE)
               {
                  XmlUtil.writeCDataTag(EDIT_MODE_TAG,"true", out);
                  // Only the mode flag is written if the selected key is no longer in the table.
                  String sURL = (String)m_htValues.get(m_sCurrentKey);
                  if (sURL != null)
                  {
                     XmlUtil.writeStartTag(BOOKMARK_TAG, out);
                     XmlUtil.writeCDataTag(BOOKMARK_NAME_TAG, m_sCurrentKey, out);
                     XmlUtil.writeCDataTag(BOOKMARK_URL_TAG, sURL, out);
                     XmlUtil.writeEndTag(BOOKMARK_TAG, out);
                  }
               }
         }

      XmlUtil.writeEndTag(this.GADGET_WIZARD_TAG, out);
      } catch(IOException ex) {}
   } // End function getConfigData.

   /**
    * Both this handler and onChangeBookmarksAction feed posted forms into the same state machine
    * in processRequest.
    */
   public void onConfigAction(HttpServletRequest req) throws GadgetInstanceException
   {
      processRequest(req);
   }
   public GadgetInstanceActionIcon[] getActionIcons(HttpServletRequest req)
   {
      // The icon is returned only if the AllowConfig setting reads true, ignoring case, with
      // bAllowConfig as its default as set by init.
      if (getConfigSetting("AllowConfig", Boolean.toString(bAllowConfig)).equalsIgnoreCase("true"))
      {
         return actionIcons;
      }
      else
      {
         return null;
      }
   }

   public void onChangeBookmarksAction(HttpServletRequest req) throws GadgetInstanceException
   {
      processRequest(req);
   }

   /**
    * Advances the editing state machine by one posted form; requests without wizard=BookmarkWizard
    * (any case) are ignored. In list mode the first of add, edit, delete, cancel and save present
    * decides the action, while the add and edit pages accept ok or cancel.
    */
   public void processRequest(HttpServletRequest req) throws GadgetInstanceException
   {
      String sWizard = req.getParameter("wizard");
      if( sWizard != null && sWizard.equalsIgnoreCase("BookmarkWizard"))
      {
         if (m_iConfigMode == LIST_CONFIG_MODE)
         {
         // Now, check if any of the buttons were selected.
         if (!m_bConfigWizard)
         {
            // Outside the wizard each list-page post records the column choice, defaulting to 1,
            // so it survives add and edit round trips until save.
            m_sNumColumns = req.getParameter("ColumnList");
            if (m_sNumColumns == null)
            {
               m_sNumColumns = "1";
            }
         }

         if(getParam(req, "add") != null)
         {
            m_iConfigMode = this.ADD_CONFIG_MODE;
         }
         else if(getParam(req, "edit") != null)
         {
            // Edit needs a selected name; with none, the page stays in list mode.
            String sTemp = getParam(req, "BookmarkList");
            if((sTemp != null) && (sTemp.length() > 0))
            {
               m_iConfigMode = this.EDIT_CONFIG_MODE;
               m_sCurrentKey = sTemp;
            }
         }
         else if(getParam(req, "delete") != null)
         {
            // Delete the selected item from the hashtable.
            String sTemp = getParam(req, "BookmarkList");
            if((sTemp != null) && (sTemp.length() > 0))
            {
               // Removal is only in memory; the stored setting changes on save.
               m_htValues.remove(sTemp);
            }
         }
         else if(getParam(req, "cancel") != null)
         {
            if (m_bConfigWizard)
            {
                // Control returns to the wizard's caller; m_iConfigMode is not changed here.
                m_configComplete.configureCancel();
            }
            else
            {
               // Unsaved changes in m_htValues are dropped, since onConfigurableAction rebuilds
               // the table on the next configure action.
               m_iConfigMode = NORMAL_MODE;
            }
         }
         else if(getParam(req, "save") != null)
         {
            // Flattens the table back into name::url strings, so Docs mapped to docs/index is
            // stored as Docs::docs/index; order follows the Hashtable and getBookmarks re-sorts
            // later.
            String[] saBookmarks = new String[m_htValues.size()];
            String sName = null;
            String sURL = null;
            StringBuffer sbTemp = null;
            int i = 0;
            Enumeration en = m_htValues.keys();
            while (en.hasMoreElements())
            {
               sName = (String)en.nextElement();
               sURL = (String)m_htValues.get(sName);
               sbTemp = new StringBuffer(sName);
               sbTemp.append(SEPARATOR);
               sbTemp.append(sURL);
               saBookmarks[i] = sbTemp.toString();
               i = i + 1;
            }
            // Now, actually save the list.
            if (m_bConfigWizard)
            {
               // In wizard mode the list goes into the copied settings, which the callback then
               // receives.
               m_cdAllSettings.setSetting(BOOKMARK_SETTING, saBookmarks);
               m_configComplete.configureComplete(m_cdAllSettings);
            }
            else
            {
               String sTemp = req.getParameter("ColumnList");
               if (sTemp == null)
               {
                  sTemp = "1";
               }
               // Stores the column count recorded when the list page was last posted.
               setConfigSetting(COLUMNS_SETTING, m_sNumColumns);
               setConfigSetting(BOOKMARK_SETTING, saBookmarks);
               // Drops the cached sorted list so the next getData reads the newly saved values.
               m_saBookmarks = null;
               writeConfig();
               m_iConfigMode = NORMAL_MODE;
            }
         }

         } // End LIST mode.
         else if (m_iConfigMode == ADD_CONFIG_MODE)
         {
            // Get the mode and values.
            if(getParam(req, "ok") != null)
            {
               String sName = getParam(req, "name");
               String sURL = getParam(req, "url");
               // Both fields must be non-empty; otherwise the localized Missing_Data message is
               // shown and the add page stays open.
               if( ((sName != null) && (sName.length() > 0)) && ((sURL != null) && (sURL.length() > 0)) )
               {
                  // An existing bookmark with this name has its URL replaced.
                  m_htValues.put(sName, sURL);
                  m_iConfigMode = this.LIST_CONFIG_MODE;
               }
               else
               {
                  m_sError = m_res.getString("Missing_Data");
               }
            }
            else if(getParam(req, "cancel") != null)
            {
               m_iConfigMode = this.LIST_CONFIG_MODE;
            }
         }
         else if (m_iConfigMode == EDIT_CONFIG_MODE)
         {
            if(getParam(req, "ok") != null)
            {
               String sName = getParam(req, "name");
               String sURL = getParam(req, "url");
               if( ((sName != null) && (sName.length() > 0)) && ((sURL != null) && (sURL.length() > 0)) )
               {
                  // Removing the old key first lets the name change; if the new name matches
                  // another entry, that entry's URL is replaced.
                  m_htValues.remove(m_sCurrentKey);
                  m_htValues.put(sName, sURL);
                  m_iConfigMode = this.LIST_CONFIG_MODE;
               }
               else
               {
                  m_sError = m_res.getString("Missing_Data");
               }
            }
            else if(getParam(req, "cancel") != null)
            {
               m_iConfigMode = this.LIST_CONFIG_MODE;
            }
         }
      }
   } // End function processRequest.

   /**
    * Starts an edit session: switches to list mode and rebuilds m_htValues from the wizard's
    * settings copy or the stored configuration, splitting each value at its first ::. Values
    * without :: are dropped, a repeated name keeps its last URL, and the request is not read.
    */
   public void onConfigurableAction(HttpServletRequest req) throws GadgetInstanceException
   {
      // Read in the bookmarks and set internal mode to list mode.
      m_iConfigMode = LIST_CONFIG_MODE;
      m_htValues = new Hashtable();
      String[] saBookmarks = null;
      if (m_bConfigWizard)
      {
         saBookmarks = m_cdAllSettings.getSetting(BOOKMARK_SETTING);
      }
      else
      {
         saBookmarks = saBookmarks = getConfigSettings(BOOKMARK_SETTING);
      }

         if ( (saBookmarks != null) && (saBookmarks.length > 0) )
         {
            String sTemp = null;
            String sName = null;
            String sURL = null;
            for (int i=0 ; i < saBookmarks.length; i++)
            {
               // The value would have the bookmark and url separated by ::.
               sTemp = saBookmarks[i];
               int index = sTemp.indexOf(SEPARATOR);
               if (index != -1)
               {
                  sName = sTemp.substring(0,index);
                  sURL = sTemp.substring(index + SEPARATOR.length());
                  m_htValues.put(sName, sURL);
               }
            }
         }
      // The column count is read from the gadget's own configuration, defaulting to 1, in wizard
      // mode as well.
      m_sNumColumns = getConfigSetting(COLUMNS_SETTING, "1");
   } // end function onConfigurableAction

   /**
    * Returns the stored name::url values sorted case-insensitively and cached until a save clears
    * m_saBookmarks. The TreeSet also merges values that differ only in letter case, so Home::x and
    * home::x give one entry; with no setting the result is an empty array, not null.
    */
   public String[] getBookmarks()
   {
       if (m_saBookmarks == null)
       {
            // Return the stored bookmarks sorted.
            TreeSet ts = new TreeSet(String.CASE_INSENSITIVE_ORDER);
            String[] saBookmarks = getConfigSettings(BOOKMARK_SETTING);
            if ( (saBookmarks != null) && (saBookmarks.length > 0) )
            {
               for (int i=0 ; i < saBookmarks.length; i++)
               {
                  ts.add(saBookmarks[i]);
               }
            } 
            m_saBookmarks = new String[ts.size()];
            ts.toArray(m_saBookmarks);
       }
       return m_saBookmarks;
   }
   /**
    * Normal mode returns null; configuration modes return branding unless the AllowConfig setting,
    * defaulting to bAllowConfig, reads true.
    */
   public String getFullPageMode(HttpServletRequest req)
   {
      if(m_iConfigMode == NORMAL_MODE)
      {
         return null;
      }
      else
      {
         if (getConfigSetting("AllowConfig", Boolean.toString(bAllowConfig)).equalsIgnoreCase("true"))
         {
            return null;
         }
         else
         {
            return "branding";
         }
      }
   }   
    ConfigSettings m_cmConfig = null;
    /**
     * Starts false; init sets it for community owners, and it serves as the default for the
     * AllowConfig setting.
     */
    boolean bAllowConfig = false;
}
