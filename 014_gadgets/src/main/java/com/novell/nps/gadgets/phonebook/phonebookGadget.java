package com.novell.nps.gadgets.phonebook;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * phonebookGadget is the main class of the Phonebook gadget instance.
 * 
 * This gadget allows users to search for people in the eDirectory database.
 * The user can search on either first or last name, or both, even allowing
 * wildcards in the name filter in order to more efficiently search for a given
 * person.
 * 
 * The search results list each person's name, phone number and email address.
 * A selected entry additionally shows its fax number, job title and
 * department, if these attributes are found for that eDirectory entry.
 * 
 */
public class phonebookGadget extends BaseGadgetInstance 
{
	//***********************     Members       *****************************
	private ResourceBundle m_res = null;
	private static final String DT =		"phonebookGadget";
	
	//The start and end tags used for the Phone book Gadget XML data blocks
	private static final String START_TAG    ="<com.novell.nps.gadgets.phonebook>";
	private static final String END_TAG      ="</com.novell.nps.gadgets.phonebook>";

	//The XML tag names used for Phone book Gadget data elements
	private static final String DN_TAG		="DN";
	private static final String NAME_TAG	="Name";
	private static final String PHONE_TAG	="Phone";
	private static final String MAIL_TAG	="Mail";
	private static final String TITLE_TAG	="Title";
	private static final String DEPT_TAG	="Dept";
	private static final String FAX_TAG		="Fax";
	private static final String INDEX_TAG   ="Index";
	private static final String MESSAGE_TAG ="Message";
	
	//The default search criteria used when doing a search
	private static final String DEFAULT_BASE = "";
	private static final int DEFAULT_SCOPE = 0;
	private static final int DEFAULT_CLASS = 0;
	private static final String DEFAULT_FILTER = "";
	
	/** The name of the Parent container */
	private static final String PARENT_CONTAINER = "..";
	
	/** The phone book gadget state values, this is a Finite State Machine */
	private static final int STATE_SEARCH      = 0x1;
	private static final int STATE_ADMIN       = 0x2;
	
	//The following are instance data members that maintain the
	//the status of the most recent search action	
	private boolean m_bSearchActive = false;
	private String m_sSearchBase    = DEFAULT_BASE;
	private int    m_iSearchScope   = DEFAULT_SCOPE;
	private int    m_iSearchClass   = DEFAULT_CLASS;
	private String m_sSearchLastNameFilter  = DEFAULT_FILTER;
	private String m_sSearchFirstNameFilter = DEFAULT_FILTER;
	private int    m_state          = STATE_SEARCH;
	
	//The following set of instance data members are used to store the phone
	//book user search result table.  They hold the phone book user search results
	//and their values (name and attributes to the phone book user) - one table
	//item for each person found using the search criterias stored above
	private Vector m_vSearchResults = null;
	private String m_sSearchError = null;
	
	//The following are instance data members that maintain the
	//the status of the most recent phone book user detail display action	
	private boolean m_bDisplayActive  = false;
	private int     m_iDisplayRecord  = -1;

	//************************** init() Method **********************
	public void init(String[] params)
	{
		// Resource Bundle used to access externalizable resources
		// Note: ResourceBundle automatically locates the appropriate
		//       resource based on the current locale
		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.phonebook.PhonebookRes", getLocale());
	}

	//************************ getData() Method *********************
	/**
	 * This method is responsible to control the generation of the XML data that needs to be 
	 * presented to the phone book gadget.
	 */
	public void getData(HttpServletRequest request, BufferedWriter output, Document prefs) throws GadgetInstanceException
	{
		try
		{
			// Add the phone book gadget owner's XML data block
			output.write(START_TAG);
			
			// Add the phone book gadget specific contents
			getSearchData(request, output, session);
			
			// Now, terminate the phone book gadget XML data block
			output.write(END_TAG);
		}
		catch(IOException e)
		{
			throw new GadgetInstanceException(e.toString());
		}
	}
	
	//**************** getSearchData method **********************
	private void getSearchData (HttpServletRequest request, BufferedWriter output, PortalSession session)
	throws GadgetInstanceException, IOException
	{
		// Add the search criteria section.  Added to the data by the 
		// XmlUtil class to handle the CDATA wrappers where needed and escaping
		// values as required
		output.write("<SearchCriteria>");
		XmlUtil.writeCDataTag("LastNameFilter", m_sSearchLastNameFilter,output);
		XmlUtil.writeCDataTag("FirstNameFilter", m_sSearchFirstNameFilter,output);
		output.write("</SearchCriteria>");
				
		// Just in case there was a problem trying to retrieve the search table data
		// from eDirectory, check a string that is set in the processRequest() method
		// If we have one, add it to the returned data.  It will be presented as an
		// error message in the phone book search display to the user.
		if(m_sSearchError!=null)
		{
			// Yes, add the error message to the return XML data buffer.  See above
			// regarding use of XmlUtil class to do this step
			output.write("<SearchError>");
			XmlUtil.writeCDataTag("Message",m_sSearchError,output);
			output.write("</SearchError>");
			
			// Reset the error message String now so that we don't report it again
			m_sSearchError=null;
		}			
		
		// Add the search result set data.  Each list item represents one person found 
		// via the search that the user requested.
		if(m_bSearchActive)
		{	
			// Declare one variable that gets reused throughout the data object
			// creation below.  The variable is used to hold the values
			// of the current record
			String sTempData = null;
			Properties AddRecordData = null;
			
									
			// Loop until the number of records in the phone book to display in the 
			// search results table is exhausted
			for(int i=0; i < m_vSearchResults.size(); i++)
			{	
				//Retrieve the Phone book address from the Search Results Vector and place it into a
				//Java Properties object for easy reading of the values
				AddRecordData = (Properties) m_vSearchResults.elementAt(i);

				// Update the XML search result list.  Note that each
				// list item needs to be start and end tagged.
				output.write("<SearchResult>");
				
				XmlUtil.writeCDataTag(INDEX_TAG , (Integer.toString(i)), output);
				
				// Add the Name value within this list item 
				sTempData = AddRecordData.getProperty(NAME_TAG);
				if(sTempData!=null){
					XmlUtil.writeCDataTag(NAME_TAG, sTempData,output);
				}
				
				// Add the Phone value within this list item
				sTempData = AddRecordData.getProperty(PHONE_TAG);
				if(sTempData!=null){
					XmlUtil.writeCDataTag(PHONE_TAG, sTempData,output);
				}
				
				// Add the Mail value within this list item
				sTempData = AddRecordData.getProperty(MAIL_TAG);
				if(sTempData!=null){
					XmlUtil.writeCDataTag(MAIL_TAG, sTempData,output);
				}
								
				output.write("</SearchResult>");
			}
						
			// Now that we generated the search result set, check to see if the user has 
			// requested to view the details of a specific item in the result set (i.e.,
			// by clicking the view radio button at that row item)	
			if(m_bDisplayActive)
			{
				// Update the XML display result.  We do not use an 
				// XML list item tag here (which all the contents of the table are) since we
				// are only displaying one record from the table.   We immediately terminate the
				// display result item after processing this one display result item
				AddRecordData = (Properties) m_vSearchResults.elementAt(m_iDisplayRecord);
				
				// Start the display result item tag							
				output.write("<DisplayResult>");
				
				// Add the record's DN String reference to the data that is displayed.
				// This is the DN reference of the person being viewed.
				sTempData = AddRecordData.getProperty(DN_TAG);
				if(sTempData!=null){
					XmlUtil.writeCDataTag (DN_TAG, sTempData,output);
				}
				
				// Add the Name value
				sTempData = AddRecordData.getProperty(NAME_TAG);
				if(sTempData!=null){
					XmlUtil.writeCDataTag( NAME_TAG, sTempData,output);
				}
				
				// Add the Phone value
				sTempData = AddRecordData.getProperty(PHONE_TAG);
				if(sTempData!=null){
					XmlUtil.writeCDataTag( PHONE_TAG, sTempData,output);
				}		
				
				// Add the Mail value
				sTempData = AddRecordData.getProperty(MAIL_TAG);
				if(sTempData!=null){
					XmlUtil.writeCDataTag( MAIL_TAG, sTempData,output);
				}		
										
				// Add the Fax value
				sTempData = AddRecordData.getProperty(FAX_TAG);
				if(sTempData!=null){
					XmlUtil.writeCDataTag( FAX_TAG, sTempData,output);
				}		
										
				// Add the Title value
				sTempData = AddRecordData.getProperty(TITLE_TAG);
				if(sTempData!=null){
					XmlUtil.writeCDataTag( TITLE_TAG, sTempData,output);
				}		
					
				// Add the Dept value
				sTempData = AddRecordData.getProperty(DEPT_TAG);
				if(sTempData!=null){
					XmlUtil.writeCDataTag( DEPT_TAG, sTempData,output);
				}		
										
				// Terminate the display result item
				output.write("</DisplayResult>");
			} //< End Person Detail Display >
		} //< End Person Search Results Display >
	}//< End getSearchData method >
	

	//********************************processRequest Method*****************************
	public void processRequest(HttpServletRequest request) throws GadgetInstanceException
	{
		if(m_state == STATE_SEARCH && getParam(request, "search") != null)
		{
			// When Search button is pressed
			m_bDisplayActive = false;
			m_iDisplayRecord = -1;
			
			// Get the name filters entered for the search
			String sFamilyNameFilter = request.getParameter("LastNameFilter");
			String sGivenNameFilter  = request.getParameter("FirstNameFilter");
						
			// Delete all the old search results from memory before starting the
			// new search.  We do not want new search results to mix with old ones
			m_vSearchResults = new Vector();
			
			// Set the members for the Criteria and Do the Search.
			if(sFamilyNameFilter==null) sFamilyNameFilter = DEFAULT_FILTER;
			m_sSearchLastNameFilter = sFamilyNameFilter;
					
			if(sGivenNameFilter==null) sGivenNameFilter = DEFAULT_FILTER;
			m_sSearchFirstNameFilter = sGivenNameFilter;
			
			m_bSearchActive = true;
						
			// Use the NPS connection and directory APIs to attempt the people 
			// search based on the given search criteria.  If there are entries returned 
			// process them one by one.			
			PortalConnection connection = AuthenticationManager.getConnection(session);
			Hashtable fields = null;//to hold returned data
		
			//Check if the names entered could already be wildcard strings, if not append one to each
			//(we don't support any other wildcard characters, only the default of "*")
			String temp = null;
			if(m_sSearchLastNameFilter.indexOf("*")==-1)
			{
				StringBuffer sLName = new StringBuffer(m_sSearchLastNameFilter);
				sLName.append("*");
				temp = sLName.toString();				
			}
			else
				temp = m_sSearchLastNameFilter;

			String temp2 = null;
			if(m_sSearchFirstNameFilter.indexOf("*")==-1)
			{
				StringBuffer sFName = new StringBuffer(m_sSearchFirstNameFilter);
				sFName.append("*");
				temp2 = sFName.toString();				
			}
			else
				temp2 = m_sSearchFirstNameFilter;
			
			//Start Search at top level - eDirectory root container
			String searchBase = "";
			//Compose the eDirectory search string based on filter
			StringBuffer sbSearchFilter = new StringBuffer();
			sbSearchFilter.append("(&(objectclass=inetOrgPerson)");
			if(temp.length() > 1)
			{
				sbSearchFilter.append("(sn=");
				sbSearchFilter.append(escapeFilterValue(temp));
				sbSearchFilter.append(")");
			}
			if(temp2.length() > 1)
			{
				sbSearchFilter.append("(givenName=");
				sbSearchFilter.append(escapeFilterValue(temp2));
				sbSearchFilter.append(")");
			}			
			sbSearchFilter.append(")");
										
			String searchFilter = sbSearchFilter.toString();
			Enumeration e2 = null;
			String dn = null;
			Properties addRecordData = null;
			
			Vector vAttributes = new Vector();
			//Include attributes sn, givenName, fullName, telephoneNumber, mail, facsimileTelephoneNumber, title, ou
			vAttributes.add(new PortalObjectAttribute("sn",1,null));
			vAttributes.add(new PortalObjectAttribute("givenName",1,null));
			vAttributes.add(new PortalObjectAttribute("fullName",1,null));			
			vAttributes.add(new PortalObjectAttribute("telephoneNumber",1,null));
			vAttributes.add(new PortalObjectAttribute("mail",1,null));
			vAttributes.add(new PortalObjectAttribute("facsimileTelephoneNumber",1,null));
			vAttributes.add(new PortalObjectAttribute("title",1,null));
			vAttributes.add(new PortalObjectAttribute("ou",1,null));	
			
			// attempt the search				
			int iMaxSearchCount = 100;
			try
			{
				// Read the display count from the configuration
				// settings of the current gadget instance
				String sMaxSearchCount = getConfigSetting("DisplayCount","100");
			
				// Fall back to the default max search count if the value is not a number					
				try {
					iMaxSearchCount = Integer.parseInt(sMaxSearchCount);
				}
				catch(NumberFormatException nfe) {
					iMaxSearchCount = 100;
				}
				fields = connection.searchDirectory(searchBase,searchFilter,2,vAttributes, iMaxSearchCount,0);
			}
			catch(PortalDirectoryException e1)
			{	
				// The search failed.  Keep the error message for display,
				// reset the search active flag to false
				// and let the user try again.
				m_sSearchError = e1.getLocalizedMessage();
				
				m_bSearchActive = false;
				
				return;
			}

			if(fields.size()==0)
				m_sSearchError = m_res.getString("No_Users_Found");

			String sFamilyName = null;
			String sGivenName  = null;
			String sFullName   = null;
			Hashtable attrs = null;
			PortalObjectAttribute anAttribute = null;
			
			Vector vValue = null;
		
			//Get the results of this search	
			e2 = fields.keys();

			while(e2.hasMoreElements())
			{										
				sFamilyName = null;
				sGivenName  = null;
				sFullName   = null;
				dn = (String) e2.nextElement();
				addRecordData = new Properties();
				attrs = (Hashtable) fields.get(dn);
				anAttribute = (PortalObjectAttribute) (attrs.get("sn"));
				if(anAttribute != null)
				{
					vValue = anAttribute.getData();
					if(vValue != null && vValue.size() > 0)
					{
						sFamilyName = (String)vValue.elementAt(0);
					}	
				}
				
				anAttribute = (PortalObjectAttribute) (attrs.get("givenName"));
				if(anAttribute != null)
				{
					vValue = anAttribute.getData();
					if(vValue != null && vValue.size() > 0)
					{
						sGivenName = (String)vValue.elementAt(0);						
					}	
				}
				
				anAttribute = (PortalObjectAttribute) (attrs.get("fullName"));
				if(anAttribute != null)
				{
					vValue = anAttribute.getData();
					if(vValue != null && vValue.size() > 0)
					{
						sFullName = (String)vValue.elementAt(0);						
					}	
				}
				
				anAttribute = (PortalObjectAttribute) (attrs.get("telephoneNumber"));
				if(anAttribute != null)
				{
					vValue = anAttribute.getData();
					if(vValue != null && vValue.size() > 0)
					{
						addRecordData.setProperty(PHONE_TAG,(String)vValue.elementAt(0));						
					}	
				}
				
									
				anAttribute = (PortalObjectAttribute) (attrs.get("mail"));
				if(anAttribute != null)
				{
					vValue = anAttribute.getData();
					if(vValue != null && vValue.size() > 0)
					{
						addRecordData.setProperty(MAIL_TAG,(String)vValue.elementAt(0));						
					}	
				}
				
				anAttribute = (PortalObjectAttribute) (attrs.get("facsimileTelephoneNumber"));
				if(anAttribute != null)
				{
					vValue = anAttribute.getData();
					if(vValue != null && vValue.size() > 0)
					{
						addRecordData.setProperty(FAX_TAG,(String)vValue.elementAt(0));						
					}	
				}
				
				anAttribute = (PortalObjectAttribute) (attrs.get("title"));
				if(anAttribute != null)
				{
					vValue = anAttribute.getData();
					if(vValue != null && vValue.size() > 0)
					{
						addRecordData.setProperty(TITLE_TAG,(String)vValue.elementAt(0));						
					}	
				}
				
				anAttribute = (PortalObjectAttribute) (attrs.get("ou"));
				if(anAttribute != null)
				{
					vValue = anAttribute.getData();
					if(vValue != null && vValue.size() > 0)
					{
						addRecordData.setProperty(DEPT_TAG,(String)vValue.elementAt(0));						
					}	
				}
							
				if(sGivenName != null && sFamilyName != null)
				{
					StringBuffer sFullNameTemp = new StringBuffer();
					sFullNameTemp.append(sGivenName);
					sFullNameTemp.append(" ");
					sFullNameTemp.append(sFamilyName);
					sFullName = sFullNameTemp.toString();
				}
				else if(sFullName == null && sFamilyName != null)
				{
					StringBuffer sFullNameTemp = new StringBuffer();
					sFullNameTemp.append(sFamilyName);				
					sFullName = sFullNameTemp.toString();					
				}
				
				if(sFullName == null) sFullName = "";
				addRecordData.setProperty(NAME_TAG,sFullName);
				addRecordData.setProperty(DN_TAG,dn);
											
				// Add our newly found phone book record to the search results 
				m_vSearchResults.add(addRecordData);
			}
		}	
		else if(m_state == STATE_SEARCH && getParam(request, "clear") != null)
		{
			// When Clear button is pressed for the search table
			// Clear out the table and all it's results
			// Turn off the instance table and search boolean status variables
			m_bSearchActive = false;
			m_sSearchLastNameFilter = DEFAULT_FILTER;
			m_sSearchFirstNameFilter = DEFAULT_FILTER;
			
			// Reset the search results Vector to start over next time
			m_vSearchResults = null;
			
			// Clean up the display details after a query;
			m_bDisplayActive  = false;
			m_iDisplayRecord  = -1;
		}
		else if(m_state == STATE_SEARCH && m_bSearchActive && m_vSearchResults != null)
		{
			int nRecords = m_vSearchResults.size();
			StringBuffer sTempData = null;
			// A View records wants to be made, determine which one
			for(int i=0; i < nRecords; i++)
			{	
				//Build the name of this record's view button
				sTempData = new StringBuffer("ViewUser");
				sTempData.append(i);
				if(getParam(request, sTempData.toString()) != null)
				{
					m_bDisplayActive = true;
					m_iDisplayRecord = i;
					return;
				}
			}//< End Do View Details >
		}//< End View Results >
		//else no other states support this type of service
	}//< End processRequest method>	

	// Escapes the filter special characters of a search value, keeping "*" as wildcard
	private static String escapeFilterValue(String value)
	{
		StringBuffer escaped = new StringBuffer();
		for(int i=0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '\\': escaped.append("\\5c"); break;
				case '(':  escaped.append("\\28"); break;
				case ')':  escaped.append("\\29"); break;
				case '\0': escaped.append("\\00"); break;
				default:   escaped.append(c);
			}
		}
		return escaped.toString();
	}
}//< End Class >
