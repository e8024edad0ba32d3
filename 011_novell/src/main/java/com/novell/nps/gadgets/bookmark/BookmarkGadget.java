/*
 * Renders a user's bookmarks as XML for a portal gadget and lets the user edit them through a
 * small state machine of list, add and edit screens. Bookmarks are stored as a string array
 * setting, each entry holding a name and URL joined by "::". getData splits the entries and lays
 * them out over a configurable number of columns. Configuration loads them into an in-memory
 * name-to-URL table, changes it through processRequest, and hands it back either to the provider's
 * ConfigurationComplete callback or to the gadget's own stored settings. m_iConfigMode decides
 * which XML getData produces, and m_bConfigWizard, set by configureSetting, picks which save path
 * and XML flavour is used.
 */
package com.novell.nps.gadgets.bookmark;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Simple example as a java generated gadget
 *
 */
public class BookmarkGadget extends BaseGadgetInstance
   implements Configurable
{
	/**
	 * Loaded in init; processRequest reads its Missing_Data message, so init must run before an
	 * add or edit is submitted.
	 */
	private ResourceBundle m_res = null;
	
	// Gadget tags
	private static final String DT          = "BookmarkGadget";
	/**
	 * GADGET_TAG wraps normal display output and GADGET_WIZARD_TAG wraps all configuration output,
	 * so the stylesheets can tell the two apart.
	 */
	private static final String GADGET_TAG  = "com.novell.nps.gadgets.bookmark";
	private static final String GADGET_WIZARD_TAG  = "com.novell.nps.gadgets.bookmark.BookmarkWizard";
	/**
	 * In normal display the column number is appended to this element name, for example Bookmark2;
	 * configuration XML uses it unnumbered.
	 */
	private static final String BOOKMARK_TAG    = "Bookmark";
	private static final String BOOKMARK_NAME_TAG	= "BookmarkName";
	private static final String BOOKMARK_URL_TAG	= "BookmarkURL";
	private static final String ERROR_TAG   = "Error";
	
	// Configuration setting names
	private static final String BOOKMARK_SETTING = "Bookmark";
	/**
	 * Holds the column count; getData reads it as an int with 1 as default, and an
	 * extension-wizard save stores m_sNumColumns under it.
	 */
	private static final String COLUMNS_SETTING  = "Columns";
	
	// Configuration data tags inside component definition data
	private static final String COLUMNS_TAG = "Columns";
	
	// delimiter used to separate bookmark names and urls
	private static final String SEPARATOR = "::";
	
	// Configuration modes; 
	private static int NORMAL_MODE = 0;
	/**
	 * Any mode other than NORMAL_MODE makes getData delegate to getConfigData and makes
	 * getFullPageMode ask for the full-page branding layout.
	 */
	private static int LIST_CONFIG_MODE = 1;
	private static int ADD_CONFIG_MODE = 2;
	private static int EDIT_CONFIG_MODE = 3;
	
	// Tags used in the component definition data;
	// These tags are handled in component definition xsl
	private static String LIST_MODE_TAG = "ListMode";
	private static String ADD_MODE_TAG = "AddMode";
	private static String EDIT_MODE_TAG = "EditMode";
	
	// member vars
	private String m_sSetting = BOOKMARK_SETTING;
	private ConfigData m_cdAllSettings = null;
	private ConfigurationComplete m_configComplete = null;
	/**
	 * Keys are bookmark names and values are URLs, so each name appears once; the table is built
	 * by onConfigurableAction and is null until that runs.
	 */
	private Hashtable m_htValues = null;  // Name Url pairs
	/**
	 * Set when edit is chosen in list mode; the edit save removes this key before storing the new
	 * pair, which is what lets a bookmark be renamed.
	 */
	private String m_sCurrentKey = null;  // Key being edited in configuration
	/**
	 * Written by a failed add or edit and cleared by getConfigData right after it is emitted, so
	 * the message appears in one rendering only.
	 */
	private String m_sError = null;
	private int m_iConfigMode = NORMAL_MODE;  // Current state of configuration
	/**
	 * Set to true by configureSetting for the Bookmark setting; it routes loading and saving
	 * through m_cdAllSettings and m_configComplete instead of the gadget's own settings.
	 */
	private boolean m_bConfigWizard = false;
	/**
	 * getConfigData emits this as the Columns tag when the configurable wizard is not active.
	 */
	private String m_sNumColumns = null;
	/**
	 * Sorted cache filled lazily by getBookmarks; set to null after an extension-wizard save so
	 * the next display rereads the stored settings.
	 */
	private String[] m_saBookmarks = null;
	
	/************************************************************************************
	 * Standard Gadget interface methods
	 ***********************************************************************************/
	
	// Loads the resource bundle for the current locale
	public void init (String _args[]) {
		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.bookmark.BookmarkRes", getLocale());
	}
   
	// Called when data is requested
	// XML data may be written directly to the buffered writer
	public void getData(HttpServletRequest _request, BufferedWriter _bw, Document _doc)
            throws GadgetInstanceException
   	{	
		try
		{
			// Check configuration mode
			if (m_iConfigMode == NORMAL_MODE)
			{
				// Write the xml to display the bookmarks
				XmlUtil.writeStartTag(GADGET_TAG, _bw);
		
				// Entries come back sorted case-insensitively, and each still holds the joined
				// name and URL.
				String [] saBookmarks = getBookmarks();						
				if (saBookmarks != null && saBookmarks.length > 0)
				{				
					int iColumnRows = 0;
					int iCol = 0;
					int iNumRowsPerColumn = 0;
					int iExtraRows = 0;
					int iRowCount = 0;
					
					// get the number of columns
					int iNumCols = getIntConfigSetting(COLUMNS_SETTING,1);
					// Bookmarks are spread over iNumCols columns as evenly as possible, and the
					// remainder goes one each to the leading columns. For example, 7 bookmarks in
					// 3 columns gives 2 rows per column and 1 extra row, so column 1 holds 3 and
					// columns 2 and 3 hold 2 each.
					iNumRowsPerColumn = saBookmarks.length / iNumCols;
					iExtraRows = saBookmarks.length - (iNumRowsPerColumn * iNumCols);
					for (int i = 0; i < saBookmarks.length; i++)
					{
						// Start the next column; the first columns take one extra row each
						if (iRowCount >= iColumnRows)
						{
							// iColumnRows starts at 0, so the first entry always opens column 1.
							// The column number becomes part of the element name, giving
							// Bookmark1, Bookmark2 and so on for the stylesheet to place.
							iCol++;
							iRowCount = 0;
							iColumnRows = iNumRowsPerColumn;
							if (iExtraRows > 0)
							{
								iColumnRows++;
								iExtraRows--;
							}
						}
						// An entry without the separator still uses up a row here even though
						// nothing is written for it, so the column split is based on the raw entry
						// count.
						iRowCount++;
						String sTemp = saBookmarks[i];
						// Only the first separator splits the entry: an entry a::b::c yields name
						// a and URL b::c.
						int iPos2 = sTemp.indexOf(SEPARATOR);
						String sName = null;
						String sUrl = null;
						if (iPos2 != -1)
						{
							sName = sTemp.substring(0,iPos2);
							sUrl = sTemp.substring(iPos2+SEPARATOR.length());
							XmlUtil.writeStartTag(BOOKMARK_TAG + iCol, _bw);
							XmlUtil.writeCDataTag(BOOKMARK_NAME_TAG, sName, _bw);
							XmlUtil.writeCDataTag(BOOKMARK_URL_TAG, sUrl, _bw);
							XmlUtil.writeEndTag(BOOKMARK_TAG + iCol, _bw);
						}
					}
				}
					
				XmlUtil.writeEndTag(GADGET_TAG, _bw);
			} // end normal mode
			
			// This gets the xml to support the "ListMode" (list of bookmark names),
			// the "Add" bookmark mode and the "Edit" bookmark mode
			else if (m_iConfigMode == ADD_CONFIG_MODE || 
					 m_iConfigMode == EDIT_CONFIG_MODE ||
					 m_iConfigMode == LIST_CONFIG_MODE)
			{
				// In configuration modes the gadget's normal content is replaced by the
				// configuration XML, and the mode decides which screen it describes.
				getConfigData(_request, _bw, _doc);
			}
		}
		catch (IOException e)
		{
			throw new GadgetInstanceException(e.getLocalizedMessage());
		}
   }
   
	public String getStyleSheetName(HttpServletRequest request)
	{
		// use the default stylesheet
		return null;
	}
	   
	// Tells provider to fetch extra stylesheet data.
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest request)
	{
		HashSet hs = new HashSet();
	    hs.add("main.xsl");
	    hs.add("main_lang.xsl");
		return hs;
	}

	/************************************************************************************
	 * Standard Configurable interface methods
	 ***********************************************************************************/

	// called to get summary information for the organizer page
   	public String getTextualRepresentationOfSetting(String _key, ConfigData _data, boolean _onlyIfComplete)
	{
		// Returns the list of bookmark names
		StringBuffer sbTemp = new StringBuffer();
		// Any other key yields an empty string, and _onlyIfComplete does not change the result.
		if (_key.equals(BOOKMARK_SETTING))
		{
			String [] sArray = _data.getSetting(BOOKMARK_SETTING);
			if (sArray != null && sArray.length > 0)
			{				
				String sName = null;
				String sUrl = null;
				int iPos2 = 0;
				for (int i = 0; i < sArray.length; i++)
				{
					String sTemp = sArray[i];
					iPos2 = sTemp.indexOf(SEPARATOR);
					if (iPos2 != -1)
					{
						sName = sTemp.substring(0,iPos2);
						sUrl = sTemp.substring(iPos2+SEPARATOR.length());
						// Names are escaped because the summary is returned as HTML markup joined
						// by <br/> line breaks; entries lacking the separator are left out.
						sbTemp.append(escapeHtml(sName));
						sbTemp.append("<br/>");
					}
				}
			}
		}
		return sbTemp.toString();
	}
	
	// called by provider to configure
   public void configureSetting(String _sSetting, ConfigData _data, boolean _onlyTouchPending, ConfigurationComplete _configurationComplete)
	{
		m_sSetting = _sSetting;
		// The provider's data is copied so edits stay local until save hands the copy back through
		// configureComplete. The copy must be made before onConfigurableAction, which reads the
		// bookmark list from it.
		m_cdAllSettings = _data.copy();
		m_configComplete = _configurationComplete;
		// Only the Bookmark setting starts the wizard; for other setting names the state is
		// recorded but the mode and the table are left unchanged.
		if (m_sSetting.equals(BOOKMARK_SETTING))
		{
			m_bConfigWizard = true;
			try {
				// Passing null works because onConfigurableAction does not read its request; the
				// call moves the gadget into list mode and loads the table.
				onConfigurableAction(null);
			} catch (GadgetInstanceException gie){}
		}
   }
   
	// Called by the provider to match what config xslt expects
   public void getConfigData(HttpServletRequest request, BufferedWriter _bw, Document _doc)
            throws GadgetInstanceException
	{
		try
		{
			XmlUtil.writeStartTag(GADGET_WIZARD_TAG, _bw);
			// The configurable wizard and the extension wizard are styled differently, so exactly
			// one of ConfigWizard or Columns is written.
			if (m_bConfigWizard)
			{
				// The wizard uses completely different xsl,
				// so need some flag to differentiate for it.
				XmlUtil.writeCDataTag("ConfigWizard", "true", _bw);
			}
			else
			{
				// Add the number of columns, used to display bookmark data
				XmlUtil.writeCDataTag("Columns", m_sNumColumns, _bw);
			}
			if (m_sError != null)
			{
				XmlUtil.writeCDataTag(ERROR_TAG,m_sError,_bw);
				m_sError = null;
			}
			// Mode-specific content is written only while the Bookmark setting is being
			// configured.
			if (m_sSetting.equals(BOOKMARK_SETTING))
			{
				String sUrl = null;	
				// Check the configuration mode
				if (m_iConfigMode == LIST_CONFIG_MODE)
				{
					XmlUtil.writeCDataTag(LIST_MODE_TAG, "true", _bw);
					
					// Write all bookmark names
					for (Enumeration e = m_htValues.keys(); e.hasMoreElements(); )
					{
						// Names follow Hashtable enumeration order, which is unsorted, unlike the
						// display built by getData.
						String sKey = (String)e.nextElement();
						
						XmlUtil.writeStartTag(BOOKMARK_TAG, _bw);
						XmlUtil.writeCDataTag(BOOKMARK_NAME_TAG, sKey, _bw);	
						XmlUtil.writeEndTag(BOOKMARK_TAG, _bw);	
					}
				}
				else if (m_iConfigMode == ADD_CONFIG_MODE)
				{
					XmlUtil.writeCDataTag(ADD_MODE_TAG, "true", _bw);
				}
				else if (m_iConfigMode == EDIT_CONFIG_MODE)
				{
					XmlUtil.writeCDataTag(EDIT_MODE_TAG, "true", _bw);					
										
					// If the chosen key is no longer in the table, only the EditMode flag is
					// written.
					sUrl = (String)m_htValues.get(m_sCurrentKey);
					if (sUrl != null)
					{
						XmlUtil.writeStartTag(BOOKMARK_TAG, _bw);
						XmlUtil.writeCDataTag(BOOKMARK_NAME_TAG, m_sCurrentKey, _bw);
						XmlUtil.writeCDataTag(BOOKMARK_URL_TAG, sUrl, _bw);						
						XmlUtil.writeEndTag(BOOKMARK_TAG, _bw);
					}				
				}
			}
						
			XmlUtil.writeEndTag(GADGET_WIZARD_TAG, _bw);
		}
		catch (IOException e)
		{
			throw new GadgetInstanceException(e.getLocalizedMessage());
		}
   }
	
   // Called from provider; handles the request like the wizard requests
   public void onConfigAction(HttpServletRequest _request) throws GadgetInstanceException
   {
	   processRequest(_request);
   }

   /**
    * Process an HTML request from the client, which was passed through the
    * NPS to the gadget.  This is called from the extension wizard gadgets,
    * as well as when the user is interacting with the Customize Portal screens
    *
    * @param _request HTTP request from the client
    */
   public void processRequest(HttpServletRequest _request)
   	throws GadgetInstanceException
   {
		// Get the wizard tag, for all requests
		String sWizard = _request.getParameter("wizard");
		
		// Requests whose wizard parameter is not BookmarkWizard, compared ignoring case, change no
		// state.
		if (sWizard != null && sWizard.equalsIgnoreCase("BookmarkWizard"))
		{
			// Check existing mode
			if (m_iConfigMode == LIST_CONFIG_MODE)
			{
				// Outside the configurable wizard the column choice is taken from every list-mode
				// request, so a later save stores the last value seen, and a missing parameter
				// means one column. The button checks below run in the order add, edit, delete,
				// cancel, save, and only the first button present is acted on.
				if (!m_bConfigWizard)
				{
					m_sNumColumns = _request.getParameter("ColumnList");
					if (m_sNumColumns == null)
					{
						m_sNumColumns = new String("1");
					}
				}
				// Bookmark Add
				if (getParam(_request, "add") != null)
				{
					// "Add" clicked; Change to add mode
					m_iConfigMode = ADD_CONFIG_MODE;
				}
				// Bookmark Edit
				else if (getParam(_request, "edit") != null)
				{
					// Edit and delete ignore a missing or empty BookmarkList selection and leave
					// the mode unchanged.
					String sKey = getParam(_request,"BookmarkList");
					if (sKey != null && sKey.length() > 0)
					{
						// "Edit" clicked; Change to edit mode
						m_iConfigMode = EDIT_CONFIG_MODE;
						m_sCurrentKey = sKey;	
					}				
				}
				// Bookmark Delete
				else if (getParam(_request, "delete") != null)
				{					
					String sKey = getParam(_request,"BookmarkList");
					if (sKey != null && sKey.length() > 0)
					{
						// Deletion changes only the in-memory table; nothing is stored until save.
						m_htValues.remove(sKey);						
					}
				}
				// Handle Cancel button;
				// Exit the configurable wizard, otherwise return to normal mode
				else if (getParam(_request, "cancel") != null)
				{
					if (m_bConfigWizard)
					{
						// In the configurable wizard, cancel hands control back to the provider
						// and the copied settings are not returned; the mode stays list.
						m_configComplete.configureCancel();
					}
					else
					{
						// Back to normal
						m_iConfigMode = NORMAL_MODE;
					}
				}
				// Save and exit
				else if (getParam(_request, "save") != null)
				{
					// The table is flattened back into name::URL strings in enumeration order, and
					// the array is sized from the table so every slot is filled.
					String [] saValues = new String[m_htValues.size()];
					String sName = null;
					String sUrl = null;
					int iCount = 0;
					for (Enumeration e = m_htValues.keys(); e.hasMoreElements(); )
					{
						sName = (String)e.nextElement();
						sUrl = (String)m_htValues.get(sName);
					
						StringBuffer sb = new StringBuffer(sName);
						sb.append(SEPARATOR);
						sb.append(sUrl);					
					
						saValues[iCount] = sb.toString();
						iCount++;
					}
					
					// The configurable wizard returns the edited copy to the provider and leaves
					// storing it to the provider. The extension wizard stores and writes the
					// settings itself, then returns to normal display.
					if (m_bConfigWizard)
					{
						// Configurable Wizard
						// Add the bookmarks to cdAllSettings 
						m_cdAllSettings.setSetting(BOOKMARK_SETTING, saValues);
											
						// Provide the new settings back to the provider
						// Provider will handle the rest
						m_configComplete.configureComplete(m_cdAllSettings);
					}
					else
					{
						// Extension Wizard
						// Add the columns data, and call setConfigSetting to get these
						// new values persisted.
						if (_request.getParameter("ColumnList") == null)
						{
							String sDefaultColumns = "1";
						}
						
						// Store updated config data as key-value pairs
						setConfigSetting(COLUMNS_SETTING, m_sNumColumns);
						// The cache must be dropped after the new values are stored, or getData
						// would keep showing the old bookmarks.
						setConfigSetting(BOOKMARK_SETTING, saValues);
					
						// clear the bookmarks cache
						m_saBookmarks = null;

						// Persist the new config data
						writeConfig();
												
						// Back to normal
						m_iConfigMode = NORMAL_MODE;
					}
				}
			}
			
			else if (m_iConfigMode == ADD_CONFIG_MODE)
			{				
				if (getParam(_request, "ok") != null)
				{
					String sName = getParam(_request,"name");
					String sUrl = getParam(_request,"url");
					// Both name and URL must be non-empty; otherwise an error message is queued
					// for the next rendering and the add screen stays open.
					if (sName == null || sName.length() <= 0 ||
						sUrl == null || sUrl.length() <= 0)
					{
						// set an error
						m_sError = m_res.getString("Missing_Data");
					}
					else
					{		
						// Name value pair
						m_htValues.put(sName, sUrl);
						// Adding a name that already exists replaces that bookmark's URL rather
						// than creating a second entry.
						m_iConfigMode = LIST_CONFIG_MODE;
					}
				}
				else if (getParam(_request, "cancel") != null)
				{
					// "Cancel" clicked; Switch back to list mode
					m_iConfigMode = LIST_CONFIG_MODE;		
				}
			}
			else if (m_iConfigMode == EDIT_CONFIG_MODE)
			{
				if (getParam(_request, "ok") != null)
				{																					
					String sName = getParam(_request,"name");
					String sUrl = getParam(_request,"url");
					if (sName == null || sName.length() <= 0 ||
						sUrl == null || sUrl.length() <= 0)
					{
						// set an error
						m_sError = m_res.getString("Missing_Data");
					}
					else
					{
						// Name value pair
						m_htValues.remove(m_sCurrentKey);
						// The old key is removed first so a renamed bookmark does not leave its
						// old entry behind; if the new name matches another bookmark, that
						// bookmark's URL is replaced.
						m_htValues.put(sName, sUrl);
						m_iConfigMode = LIST_CONFIG_MODE;
					}					
				}
				else if (getParam(_request, "cancel") != null)
				{
					// "Cancel" clicked; Switch back to list mode
					m_iConfigMode = LIST_CONFIG_MODE;								
				}
			}			
		}
   }
	   
	// called by provider
	public void onConfigurableAction(HttpServletRequest request) throws GadgetInstanceException
	{
		// Bookmarks config mode changes to list mode
		m_iConfigMode = LIST_CONFIG_MODE;
		
		// A fresh table is built on every call, which discards any unsaved adds, edits and
		// deletes.
		m_htValues = new Hashtable();
		String sName = null;
		String sUrl = null;
		String [] sArray = null;	
		// This processes the request coming from the provider
		if (m_bConfigWizard)
		{
			// In the configurable wizard the list comes from the provider's copied data; otherwise
			// it comes from the gadget's own stored settings.
			sArray = m_cdAllSettings.getSetting(BOOKMARK_SETTING);
		}
		else
		{
			// this processes the request coming from the extension wizard menu
			sArray = getConfigSettings(BOOKMARK_SETTING);
		}
				
		if (sArray != null && sArray.length > 0)
		{							
			int iPos2 = 0;
			for (int i = 0; i < sArray.length; i++)
			{
				String sTemp = sArray[i];
				iPos2 = sTemp.indexOf(SEPARATOR);
				// Entries without the separator are not loaded, so a save after loading drops them
				// from the stored list.
				if (iPos2 != -1)
				{
					sName = sTemp.substring(0,iPos2);
					sUrl = sTemp.substring(iPos2+SEPARATOR.length());
										
					// Store name value pair
					m_htValues.put(sName, sUrl);					
				}
			}
		}
		
		// Get the columns
		m_sNumColumns = getConfigSetting(COLUMNS_SETTING, "1");
	}
	
	/**
	 * Replaces the five characters that are special in HTML text and attribute values with entity
	 * references and copies all other characters unchanged, so a<b becomes a&lt;b.
	 */
	private static String escapeHtml(String _s)
	{
		StringBuffer sb = new StringBuffer(_s.length());
		for (int i = 0; i < _s.length(); i++)
		{
			char c = _s.charAt(i);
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
	 * Reads the stored Bookmark settings once and keeps them sorted case-insensitively. The
	 * TreeSet keeps only the first of any entries that are equal when case is ignored, so Home::x
	 * and home::x display as one bookmark. An empty array, not null, is cached when nothing is
	 * stored.
	 */
	private String [] getBookmarks()
	{
		if (m_saBookmarks == null)
		{
			TreeSet ts = new TreeSet(String.CASE_INSENSITIVE_ORDER);
			String [] sTemp = getConfigSettings(BOOKMARK_SETTING);
			if (sTemp != null && sTemp.length > 0)
			{
				for(int i = 0; i < sTemp.length; i++)
				{
					ts.add(sTemp[i]);
				}
			}
			m_saBookmarks = new String[ts.size()];
			ts.toArray(m_saBookmarks);
		}
		return(m_saBookmarks);
	}
		   
	// called by the provider to answer the question "Should I be full screen or not?"
	public String getFullPageMode(HttpServletRequest request)
	{
		// Any configuration mode asks the provider for the full-page branding layout; normal
		// display returns null.
		if (m_iConfigMode == NORMAL_MODE) return null;
		
		return("branding");
	}
}
