package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class PortalGroupAdminFilter
{
	public int m_errorLocation = -1;
	public String m_errorString = null;

	// State
	public static final int STATE_INIT 		= 0;
	public static final int STATE_EDIT_ITEM	= 1;
	public static final int STATE_DELETE_ITEM	= 2;

	int m_state = STATE_INIT;
	
	private String m_testFilterString = null;
	private String m_testContainer = null;
	private FilterTree m_FilterTreeBase = null;
	private FilterTree m_FilterTreeCur = null;
	private String m_originalFilter = null;
	private boolean m_allAttrs = false;
	
	private static String[] m_colors = new String[8];
	private String[] m_compNames = new String[4];
	private static String[] m_compTypes = new String[4];

	private ResourceBundle m_res = null;

	
	public PortalGroupAdminFilter(ResourceBundle res)
	{
		super();
		
		// store the resource bundle
		m_res = res;
		
		m_colors[0] = "#000000";
		m_colors[1] = "#ff0000";
		m_colors[2] = "#008000";
		m_colors[3] = "#0000ff";
		m_colors[4] = "#808080";
		m_colors[5] = "#ffa500";
		m_colors[6] = "#006400";
		m_colors[7] = "#800080";

		m_compNames[0] = m_res.getString("equals");
		m_compNames[1] = m_res.getString("approximately_equals");
		m_compNames[2] = m_res.getString("greater_than");
		m_compNames[3] = m_res.getString("less_than");

		m_compTypes[0] = "=";
		m_compTypes[1] = "~=";
		m_compTypes[2] = ">=";
		m_compTypes[3] = "<=";
	}


	public void BuildXMLData(BufferedWriter out)
		throws IOException
	{
		if (m_FilterTreeBase.m_nodes != null
			&& m_FilterTreeBase.m_nodes.length > 0)
		{
			BuildXMLNodeData(m_FilterTreeBase.m_nodes[0], out, 0);
		}
	}

	private String getItemDescription(String item)
	{
		String attrValue = null;
		String filterType = null;
		String itemValue = null;

		for( int cur = 0; cur < item.length(); cur++ )
		{
			int iChar = item.charAt(cur);

			if( iChar == '=' )
			{
				attrValue = item.substring(0,cur);
				filterType = item.substring(cur, cur+1);
				itemValue = item.substring(cur+1);
				break;
			}

			if( (iChar == '~' ) ||
				(iChar == '>' ) ||
				(iChar == '<' ) )
			{
				// make sure we have a complete filter type for 2 values
				if( item.charAt(cur+1) != '=' )
				{
					continue;
				}

				attrValue = item.substring(0,cur);
				filterType = item.substring(cur, cur+2);
				itemValue = item.substring(cur+2);
				break;
			}
		}

		// If we didn't find the filter, then display as an ALL element
		if( attrValue == null )
		{
			attrValue = item;
			filterType = "=";
			itemValue = " ";
		}

		for (int i = 0; i < m_compNames.length; i++)
		{
			if (m_compTypes[i].equals(filterType))
			{
				filterType = m_compNames[i];
				break;
			}
		}

		return(""+attrValue+" "+filterType+" "+itemValue);
	}

	public void getData(HttpServletRequest req,
						BufferedWriter out,
						PortalSession session,
						String sFilter,
						String gadgetID, String currentObject)
		throws IOException
	{
		String sTemp = null;

		if (m_state == STATE_INIT)
		{
			XmlUtil.writeStartTag("EditPortalGroupFilter", out);

			XmlUtil.writeCDataTag("GI_ID", gadgetID, out);
			XmlUtil.writeCDataTag("DN", currentObject, out);
			// Save the original filter
			m_originalFilter = sFilter;
			
			if( m_FilterTreeBase == null)
			{
				// The default values is that it is not showing all attributes
				m_allAttrs = false;
			
				if( m_testFilterString == null )
					m_testFilterString = sFilter;
			
				if( m_testFilterString.length() == 0 )
					m_testFilterString = new String( "(cn=*)" );

				
				m_FilterTreeBase = new FilterTree(FilterTree.COMPARE_ITEM, null);
				try
				{
					BuildFilterNode(m_FilterTreeBase, m_testFilterString, 0);

				}
				catch (ParseFilterException pfe)
				{
					m_errorString = pfe.m_par1;
					m_errorLocation = pfe.m_par2;
				}
		
				if( m_errorString != null )
				{
					if( m_errorLocation == -1 )
					{
						XmlUtil.writeCDataTag("ParseError", m_errorString, out);
					}
					else
					{
						XmlUtil.writeCDataTag("ParseError", m_errorString + ": ", out);

				
						if( (m_errorLocation != 0) &&
							(m_errorLocation < m_testFilterString.length()) )
						{
							XmlUtil.writeCDataTag("ParseError",
												  m_testFilterString.substring(0,m_errorLocation),
												  out);
						}
				
						if( m_errorLocation+1 < m_testFilterString.length() )
						{
							Properties props = new Properties();
							props.setProperty("Highlight", "true");
							XmlUtil.writeTag("ParseError", props,
									 m_testFilterString.substring(m_errorLocation, m_errorLocation+1),
											 out, true);
							XmlUtil.writeCDataTag("ParseError",
												  m_testFilterString.substring(m_errorLocation+1),
												  out);
						}
					}
			
					// reset the errors for next parsing
					m_errorString = null;
					m_errorLocation = -1;
				}
			}

			XmlUtil.writeCDataTag("FilterString",
								  m_testFilterString,
								  out);
			
			BuildXMLData(out);
	
			// List the portal containers to test the filter against
			Vector vContainers = ConfigManager.getPortalContainers();
			if (vContainers != null)
			{
				for (Enumeration eContainers = vContainers.elements();eContainers.hasMoreElements();)
				{
					sTemp = (String)eContainers.nextElement();

					// Check if there is a match with the test container if so
					// highlight it as the default.
					if( (m_testContainer != null) &&
						m_testContainer.equalsIgnoreCase(sTemp) )
					{
						Properties props = new Properties();
						props.setProperty("Selected", "true");
						
						XmlUtil.writeTag("Container", props, sTemp, out, true);
						continue;
					}
					
					XmlUtil.writeCDataTag("Container", sTemp, out);
				}
			}

			PortalConnection pc = AuthenticationManager.getConnection(session);
			Vector vDNList = null;
			try
			{
				vDNList = pc.readMultiStringAttribute(ConfigManager.getPCOFDN(),
														  "bhGroupList");
			}
			catch (PortalDirectoryException pde)
			{
				vDNList = new Vector();
			}

			if( vDNList != null &&
				!vDNList.isEmpty() )
			{
				String[] saDNList = new String[vDNList.size()];
				sTemp = null;

				int i = 0;
				for (Enumeration e = vDNList.elements();e.hasMoreElements();i++)
					{
						sTemp = (String)e.nextElement();
						saDNList[i] = sTemp;
					}
				Arrays.sort(saDNList);
				for (i = 0; i < saDNList.length; i++)
				{
					// Make sure that we're not putting the current object on the list of
					// groups object.
					if( currentObject.equalsIgnoreCase(saDNList[i]) )
					{
						continue;
					}
					
					XmlUtil.writeCDataTag("PortalGroupObject",
										  saDNList[i], out);
				}
			}

			// Add the matched search objects
			if( m_testContainer != null )
			{

				Vector vDNs = null;
				String sFilterString = new String( "(&" +
												   "(objectClass=inetOrgPerson)" +
												   m_testFilterString +
												   ")" );
				try
				{
					vDNs = pc.searchDirectory(m_testContainer,
											  sFilterString,
											  1);
				}
				catch (PortalDirectoryException pde2)
				{
				}

				if( vDNs == null ||
					vDNs.size() == 0 )
				{
					XmlUtil.writeCDataTag("SearchError",
										  m_res.getString("The_search_was_unable"), out);
				}
				else
				{
					for (Enumeration eDNs = vDNs.elements();eDNs.hasMoreElements();)
					{
						sTemp = (String)eDNs.nextElement();
				
						XmlUtil.writeCDataTag("SearchMatch", sTemp, out);
					}
				}
			}

			XmlUtil.writeCDataTag("TestContainer", m_testContainer, out);
			XmlUtil.writeEndTag("EditPortalGroupFilter", out);
		}
		else if (m_state == STATE_EDIT_ITEM)
		{
			XmlUtil.writeStartTag("EditPortalGroupEditItem", out);

			XmlUtil.writeCDataTag("GI_ID", gadgetID, out);
			XmlUtil.writeCDataTag("DN", currentObject, out);

			if( m_FilterTreeCur != null &&
				m_FilterTreeCur.m_item != null)
			{
				String item = m_FilterTreeCur.m_item;
				String attrValue = null;
				String filterType = null;
				String itemValue = null;

				for( int cur = 0; cur < item.length(); cur++ )
				{
					int iChar = item.charAt(cur);

					if( iChar == '=' )
					{
						attrValue = item.substring(0,cur);
						filterType = item.substring(cur, cur+1);
						itemValue = item.substring(cur+1);
						break;
					}

					if( (iChar == '~' ) ||
						(iChar == '>' ) ||
						(iChar == '<' ) )
					{
						// make sure we have a complete filter type for 2 values
						if( item.charAt(cur+1) != '=' )
						{
							continue;
						}

						attrValue = item.substring(0,cur);
						filterType = item.substring(cur, cur+2);
						itemValue = item.substring(cur+2);
						break;
					}
				}

				// If we didn't find the filter, then display as an ALL element
				if( attrValue == null )
				{
					attrValue = item;
					filterType = "=";
					itemValue = " ";
				}

				XmlUtil.writeCDataTag("AttributeValue", attrValue, out);
				for (int i = 0; i < m_compTypes.length; i++)
				{
					if (filterType.equals(m_compTypes[i]))
					{
						Properties props = new Properties();
						props.setProperty("Selected", "true");
						
						XmlUtil.writeTag("FilterTypeValue", props,
										 m_compNames[i], out, true);
					}
					else
					{
						XmlUtil.writeCDataTag("FilterTypeValue", m_compNames[i], out);
					}
				}


				PortalConnection pc = AuthenticationManager.getConnection(session);

				// Place the toggle for all attributes
				if( m_allAttrs )
				{
					XmlUtil.writeCDataTag("ToggleAttrValue",
										  m_res.getString("User_Attrs"), out);
				}
				else
				{
					XmlUtil.writeCDataTag("ToggleAttrValue",
										  m_res.getString("All_Attrs"), out);
				}
			
				Hashtable htAttrs = null;
				Vector vTemp = null;
				String sClass = null;
				Vector vClasses = new Vector();
			
				if( !m_allAttrs )
				{
					vClasses.add("inetOrgPerson");
				}

				Vector vAvailAttrs = new Vector();

				try
				{
					// Get the attributes of all classes
					if( m_allAttrs )
					{					
						htAttrs = pc.getSchemaClassDefinition("*");
						if( htAttrs != null )
						{
							// Get the list of super classes
							vTemp = (Vector)htAttrs.get("SUP");
						
							if( vTemp != null )
							{
								for( int i = 0; i < vTemp.size(); i++ )
								{
									sTemp = (String)vTemp.elementAt(i);
								
									if( vClasses.indexOf(sTemp) == -1 )
									{
										vClasses.add(sTemp);
									}
								}
							}
						}
					
						// Get all the attributes for this class and super classes
						for( int c = 0; c < vClasses.size(); c++ )
						{
							sClass = (String)vClasses.elementAt(c);
						
							htAttrs = pc.getSchemaClassDefinition(sClass);
							if( htAttrs != null )
							{
								// Get combined list of MAY attributes
								vTemp = (Vector)htAttrs.get("MAY");
		
								if( vTemp != null )
								{
									for( int i = 0; i < vTemp.size(); i++ )
									{
										sTemp = (String)vTemp.elementAt(i);
									
										if( vAvailAttrs.indexOf(sTemp) == -1 )
										{
											vAvailAttrs.add(sTemp);
										
											XmlUtil.writeCDataTag("UserAttr", sTemp, out);
										}
									}
								}
							
								// Get combined list of MUST attributes
								vTemp = (Vector)htAttrs.get("MUST");
		
								if( vTemp != null )
								{
									for( int i = 0; i < vTemp.size(); i++ )
									{
										sTemp = (String)vTemp.elementAt(i);
									
										if( vAvailAttrs.indexOf(sTemp) == -1 )
										{
											vAvailAttrs.add(sTemp);
										
											XmlUtil.writeCDataTag("UserAttr", sTemp, out);
										}
									}
								}
							}
						}
					}
					else
					{
						// Get the inetOrgPerson attributes
						for( int c = 0; c < vClasses.size(); c++ )
						{
							sClass = (String)vClasses.elementAt(c);

							htAttrs = pc.getSchemaClassDefinition(sClass);
							if( htAttrs != null )
							{
								// Get the list of super classes
								vTemp = (Vector)htAttrs.get("SUP");
							
								if( vTemp != null )
								{
									for( int i = 0; i < vTemp.size(); i++ )
									{
										sTemp = (String)vTemp.elementAt(i);
		
										if( vClasses.indexOf(sTemp) == -1 )
										{
											vClasses.add(sTemp);
										}
									}
								}

								// Get combined list of MAY attributes
								vTemp = (Vector)htAttrs.get("MAY");
		
								if( vTemp != null )
								{
									for( int i = 0; i < vTemp.size(); i++ )
									{
										sTemp = (String)vTemp.elementAt(i);
									
										if( vAvailAttrs.indexOf(sTemp) == -1 )
										{
											vAvailAttrs.add(sTemp);
										
											XmlUtil.writeCDataTag("UserAttr", sTemp, out);
										}
									}
								}

								// Get combined list of MUST attributes
								vTemp = (Vector)htAttrs.get("MUST");
		
								if( vTemp != null )
								{
									for( int i = 0; i < vTemp.size(); i++ )
									{
										sTemp = (String)vTemp.elementAt(i);
									
										if( vAvailAttrs.indexOf(sTemp) == -1 )
										{
											vAvailAttrs.add(sTemp);
										
											XmlUtil.writeCDataTag("UserAttr", sTemp, out);
										}
									}
								}
							}
						}
					}
				}
				catch (PortalDirectoryException pde)
				{
				}
				XmlUtil.writeCDataTag("ItemValueValue", itemValue, out);
			}
			
			XmlUtil.writeEndTag("EditPortalGroupEditItem", out);
		}
		else if (m_state == STATE_DELETE_ITEM)
		{
			XmlUtil.writeStartTag("EditPortalGroupDeleteItem", out);

			XmlUtil.writeCDataTag("GI_ID", gadgetID, out);
			XmlUtil.writeCDataTag("DN", currentObject, out);
			if( m_FilterTreeCur != null &&
				m_FilterTreeCur.m_item != null)
			{
				XmlUtil.writeCDataTag("DeleteValue", m_FilterTreeCur.m_item, out);
			}

			XmlUtil.writeEndTag("EditPortalGroupDeleteItem", out);
		}
	}



	public String processRequest(HttpServletRequest req,
								 String pgaction,
								 PortalSession session)
	{
		String sFilterString = null;
		
		if (pgaction.equals("EditPortalGroupFilter"))
		{
			// Check for a Save from the main screen...
			if( getParam(req, "Save") != null )
			{
				// They have selected to save the new filter
				sFilterString = m_testFilterString;

				m_FilterTreeCur = null;
				m_FilterTreeBase = null;
				
				// Clear the old data
				m_testContainer = null;
				m_testFilterString = null;

				return( sFilterString );
			}
			
			//
			// Check for a test filter button. If there is
			// then test the filter to see if it has any matches.
			else if( getParam(req, "TestFilterString") != null )
			{
				m_testContainer = req.getParameter("ContainerList");
			}
			//
			// Check for an update wizard - this happens when they are
			// selecting items from the PG Object list.
			else if( getParam(req, "UpdateWizard") != null )
			{
				m_testFilterString = req.getParameter("FilterString");

				// Create the filter being updated
				m_FilterTreeCur = null;
				m_FilterTreeBase = null;

				// Return here so that we do not try to process the
				// filter string
				return( null );
			}
			
			// Is there a back button? If so, get the old filter string and
			// return it.
			else if( getParam(req, "Back") != null )
			{
				// We are being requested to go back to the main screen
				m_testFilterString = null;
				m_FilterTreeCur = null;
				m_FilterTreeBase = null;
				
				// Clear the old data
				m_testContainer = null;

				return( m_originalFilter );
			}

			// Is there a close button? If so, get the old filter string and
			// return it.
			else if( getParam(req, "Close") != null )
			{
				// We are being requested to go back to the main screen
				m_testFilterString = null;
				m_FilterTreeCur = null;
				m_FilterTreeBase = null;

				// Clear the old data
				m_testContainer = null;

				return( m_originalFilter );
			}
			else if( getParam(req, "GetFilterString") != null )
			{
				String pgObject = req.getParameter("PGList");

				String sQuery = null;
				PortalConnection pc = AuthenticationManager.getConnection(session);
				try
				{
					sQuery = pc.readStringAttribute(pgObject,
													"bhQueryString");
					
					// If we have a valid filter then set it
					if( sQuery != null )
					{
						m_testFilterString = sQuery;
						m_FilterTreeCur = null;
						m_FilterTreeBase = null;
					}
				}
				catch (PortalDirectoryException pde)
				{
				}
				return( null );
			}

			
			// Process the filter edits
			if( m_state == STATE_INIT )
			{
				if (m_FilterTreeBase != null &&
					m_FilterTreeBase.m_nodes != null &&
					m_FilterTreeBase.m_nodes.length > 0)
				{
					processNodes(m_FilterTreeBase.m_nodes[0], req);
				}

				if( m_state == STATE_DELETE_ITEM )
				{
					FilterTree parent = m_FilterTreeCur.m_parent;
					
					// See if we must remove a node
					while( parent != null &&
						   parent.m_parent != null &&
						   parent.m_nodes.length == 1 )
					{
						parent.m_nodes = null;
						m_FilterTreeCur = parent;
						
						parent = m_FilterTreeCur.m_parent;
					}
					// A top-level group left without children falls back to the default item
					if( parent != null &&
						parent.m_parent == null &&
						m_FilterTreeCur.m_nodes == null &&
						!m_FilterTreeCur.m_compareType.equals(FilterTree.COMPARE_ITEM) )
					{
						m_FilterTreeCur.m_compareType = FilterTree.COMPARE_ITEM;
						m_FilterTreeCur.m_item = "cn=*";
					}
					if( parent != null &&
						parent.m_nodes.length > 1)
					{
						FilterTree[] newFt = new FilterTree[parent.m_nodes.length-1];
					
						int j = 0;
						for( int i = 0; i < parent.m_nodes.length; i++ )
						{
							if( parent.m_nodes[i] != m_FilterTreeCur &&
								j < newFt.length)
							{
								newFt[j] = parent.m_nodes[i];
								j++;
							}
						}
						parent.m_nodes = newFt;
						
						// Check to see if we must remove hierarchay and place items
						// in this child.
						if (parent.m_nodes.length == 1)
						{
							parent.m_compareType = parent.m_nodes[0].m_compareType;
							parent.m_item = parent.m_nodes[0].m_item;
							parent.m_nodes = parent.m_nodes[0].m_nodes;
						}
					}
					
					m_FilterTreeCur = null;
					m_state = STATE_INIT;
				}

				if (m_FilterTreeBase != null &&
					m_FilterTreeBase.m_nodes != null &&
					m_FilterTreeBase.m_nodes.length > 0)
				{
					m_testFilterString = ReturnFilterString(m_FilterTreeBase.m_nodes[0]);
				}
			}
		}
		else if (pgaction.equals("EditPortalGroupEditItem"))
		{
			// This is the cancel of the wizard
			if( getParam(req, "EditItemCancel") != null )
			{
				m_state = STATE_INIT;
			}

			else if( getParam(req, "UseAttr") != null )
			{
				if( m_FilterTreeCur != null )
				{
					String sAttr = req.getParameter("AttrList");
					String sType = req.getParameter("FilterType");
					String sValue = req.getParameter("ItemValue");
			
					// Convert the filter types to LDAP primatives
					for (int i = 0; i < m_compNames.length; i++)
					{
						if (m_compNames[i].equals(sType))
						{
							sType = m_compTypes[i];
							break;
						}
					}
					m_FilterTreeCur.m_item = ""+sAttr+sType+sValue;

					return( null );
				}
			}

			// This means that we're either increasing or decreasing the
			// number of attributes to be shown as a search filters
			else if( getParam(req, "ToggleAttr") != null )
			{
				if( m_allAttrs )
					m_allAttrs = false;
				else
					m_allAttrs = true;
			}

			// This is the save of the wizard and selection of the new item...
			else if( getParam(req, "EditItemSave") != null )
			{
				if( m_FilterTreeCur != null )
				{
					String sAttr = req.getParameter("Attribute");
					String sType = req.getParameter("FilterType");
					String sValue = req.getParameter("ItemValue");
			
					// Convert the filter types to LDAP primatives
					for (int i = 0; i < m_compNames.length; i++)
					{
						if (m_compNames[i].equals(sType))
						{
							sType = m_compTypes[i];
							break;
						}
					}
					m_FilterTreeCur.m_item = ""+sAttr+sType+sValue;
			
					m_testFilterString = ReturnFilterString(m_FilterTreeBase.m_nodes[0]);
			
					m_state = STATE_INIT;
					return( null );
				}
			}
		}
		else if (pgaction.equals("EditPortalGroupDeleteItem"))
		{
			// Check to see if we should delete the object
			if (getParam(req, "DeleteItemYes") != null)
			{
				if (m_FilterTreeCur != null)
				{
					FilterTree parent = m_FilterTreeCur.m_parent;
			
					// See if we must remove a node
					while (parent != null &&
						   parent.m_parent != null &&
						   parent.m_nodes.length == 1)
					{
						parent.m_nodes = null;
						m_FilterTreeCur = parent;
				
						parent = m_FilterTreeCur.m_parent;
					}
					// A top-level group left without children falls back to the default item
					if (parent != null &&
						parent.m_parent == null &&
						m_FilterTreeCur.m_nodes == null &&
						!m_FilterTreeCur.m_compareType.equals(FilterTree.COMPARE_ITEM))
					{
						m_FilterTreeCur.m_compareType = FilterTree.COMPARE_ITEM;
						m_FilterTreeCur.m_item = "cn=*";
					}
					if (parent != null &&
						parent.m_nodes.length > 1)
					{
						FilterTree[] newFt = new FilterTree[parent.m_nodes.length-1];
				
						int j = 0;
						for (int i = 0; i < parent.m_nodes.length; i++)
						{
							if (parent.m_nodes[i] != m_FilterTreeCur &&
							j < newFt.length)
							{
								newFt[j] = parent.m_nodes[i];
								j++;
							}
						}
						parent.m_nodes = newFt;
				
						// Check to see if we must remove hierarchay and place items
						// in this child.
						if (parent.m_nodes.length == 1)
						{
							parent.m_compareType = parent.m_nodes[0].m_compareType;
							parent.m_item = parent.m_nodes[0].m_item;
							parent.m_nodes = parent.m_nodes[0].m_nodes;
						}
					}
			
					m_testFilterString = ReturnFilterString(m_FilterTreeBase.m_nodes[0]);

					m_FilterTreeCur = null;
				}
			}
			m_state = STATE_INIT;
		}
		return( null );
	}

	private void processNodes(FilterTree currentNode,
							  HttpServletRequest req)
	{
		if (currentNode.m_compareType.equals(FilterTree.COMPARE_ITEM))
		{
			if (getParam(req, "ItemName" + currentNode.m_id) != null)
			{
				// This will place the changes to the item object into a
				// dialog box for updating the specific filter
				m_state = STATE_EDIT_ITEM;

				// If we're editing an item, then set the current
				// node to work with.
				m_FilterTreeCur = currentNode;
			}
			else if (getParam(req, "DeleteItemName" + currentNode.m_id) != null)
			{
				m_state = STATE_DELETE_ITEM;

				// If we're deleting an item, then set the current
				// node to work with.
				m_FilterTreeCur = currentNode;
			}
			else if ((getParam(req, "AndName" + currentNode.m_id) != null) ||
					 (getParam(req, "OrName" + currentNode.m_id) != null) ||
					 (getParam(req, "NotName" + currentNode.m_id) != null) )
			{
				String compareType = FilterTree.COMPARE_AND;
				if (getParam(req, "OrName" + currentNode.m_id) != null)
					compareType = FilterTree.COMPARE_OR;
				else if (getParam(req, "NotName" + currentNode.m_id) != null)
					compareType = FilterTree.COMPARE_NOT;

				FilterTree ft = new FilterTree(FilterTree.COMPARE_ITEM, currentNode);
				ft.m_item = currentNode.m_item;

				currentNode.m_compareType = compareType;
				currentNode.m_nodes = new FilterTree[1];
				currentNode.m_nodes[0] = ft;
			}
			return;
		}

		if (currentNode.m_nodes != null
			&& currentNode.m_nodes.length > 0)
		{
			for (int i = 0; i < currentNode.m_nodes.length; i++)
			{
				processNodes(currentNode.m_nodes[i], req);
			}
		}

		// Check if a new object should be added to this object
		if ((currentNode.m_compareType.equals(FilterTree.COMPARE_AND)) ||
			(currentNode.m_compareType.equals(FilterTree.COMPARE_OR)))
		{
			if (getParam(req, "AddItem" + currentNode.m_id) != null)
			{
				int oldLen = currentNode.m_nodes.length;
				FilterTree newNode = new FilterTree(FilterTree.COMPARE_ITEM, currentNode);

				// Allocate the return
				newNode.m_item = "cn=*";
				FilterTree[] newNodes = new FilterTree[oldLen+1];

				// Copy over the original  
				System.arraycopy(currentNode.m_nodes, 0, newNodes, 0, oldLen);
				currentNode.m_nodes = newNodes;
				currentNode.m_nodes[oldLen] = newNode;

				// Set the state to match
				m_state = STATE_EDIT_ITEM;
				m_FilterTreeCur = newNode;
			}
		}

		// Toggle the AND OR NOT items
		// If we were one of them, then set up correctly!
		if ((getParam(req, "AndName" + currentNode.m_id) != null) ||
			(getParam(req, "OrName" + currentNode.m_id) != null) ||
			(getParam(req, "NotName" + currentNode.m_id) != null) ||
			(getParam(req, "ItemName" + currentNode.m_id) != null))
		{
			// Toggle!
			// if it is an 'and Name' then make the current into an
			// or
			String compareType = FilterTree.COMPARE_AND;
			if (getParam(req, "OrName" + currentNode.m_id) != null)
				compareType = FilterTree.COMPARE_OR;
			else if (getParam(req, "NotName" + currentNode.m_id) != null)
				compareType = FilterTree.COMPARE_NOT;
			else if (getParam(req, "ItemName" + currentNode.m_id) != null)
			{
				compareType = FilterTree.COMPARE_ITEM;
			}

			if (compareType == FilterTree.COMPARE_NOT)
			{
				FilterTree ft = new FilterTree(currentNode.m_compareType, currentNode);
				ft.m_item = currentNode.m_item;
				ft.m_nodes = currentNode.m_nodes;

				currentNode.m_compareType = compareType;
				currentNode.m_nodes = new FilterTree[1];
				currentNode.m_nodes[0] = ft;
			}
			else if (compareType == FilterTree.COMPARE_ITEM)
			{
				// If we want to make it an item, then we'll have to take
				// the next step down and copy all the data from its first
				// item into this compare item
				if (currentNode.m_nodes != null && currentNode.m_nodes.length == 1)
				{
					FilterTree oldNode = currentNode.m_nodes[0];

					currentNode.m_compareType = oldNode.m_compareType;
					currentNode.m_id = oldNode.m_id;
					currentNode.m_item = oldNode.m_item;
					currentNode.m_nodes = oldNode.m_nodes;
				}
			}
			else
			{
				currentNode.m_compareType = compareType;
			}
		}
	}


	private String ReturnFilterString(FilterTree currentNode)
	{
		StringBuffer sb = new StringBuffer("(");

		if (currentNode == null)
		{
			sb.append(")");
			return( sb.toString() );
		}
		
		if (currentNode.m_compareType.equals(FilterTree.COMPARE_ITEM))
			sb.append(currentNode.m_item);
		else
		{
			if (currentNode.m_compareType.equals(FilterTree.COMPARE_AND))
			{
				sb.append("&");
			}
			else if (currentNode.m_compareType.equals(FilterTree.COMPARE_OR))
			{
				sb.append("|");
			}
			else
			{
				sb.append("!");
			}

			for (int i = 0; i < currentNode.m_nodes.length; i++)
			{
				sb.append(ReturnFilterString(currentNode.m_nodes[i]));
			}
		}

		sb.append(")");
		return sb.toString();
	}

	private void BuildXMLNodeData(FilterTree currentNode, BufferedWriter out, int color)
		throws IOException
	{
		int nodeColor = color;

		if (currentNode.m_compareType.equals(FilterTree.COMPARE_ITEM) )
		{
			XmlUtil.writeStartTag("FilterGroup", out);

			XmlUtil.writeCDataTag("Header", "Item", out);
			
			XmlUtil.writeCDataTag("AndName", "AndName" + currentNode.m_id, out);
			XmlUtil.writeCDataTag("OrName", "OrName" + currentNode.m_id, out);
			XmlUtil.writeCDataTag("NotName", "NotName" + currentNode.m_id, out);

			XmlUtil.writeStartTag("FilterGroupNode", out);

			XmlUtil.writeCDataTag("COLOR", m_colors[color], out);

			XmlUtil.writeCDataTag("EditItemName", "ItemName" + currentNode.m_id, out);
			XmlUtil.writeCDataTag("DeleteItemName", "DeleteItemName" + currentNode.m_id, out);

			XmlUtil.writeCDataTag("Info", getItemDescription(currentNode.m_item), out);

			XmlUtil.writeEndTag("FilterGroupNode", out);

			XmlUtil.writeEndTag("FilterGroup", out);
			return;
		}

		XmlUtil.writeStartTag("FilterGroup", out);

		XmlUtil.writeCDataTag("COLOR", m_colors[color], out);

		// Figure out what header to show
		if (currentNode.m_compareType.equals(FilterTree.COMPARE_AND))
		{
			XmlUtil.writeCDataTag("Header", "And", out);
			XmlUtil.writeCDataTag("OrName", "OrName" + currentNode.m_id, out);
			XmlUtil.writeCDataTag("NotName", "NotName" + currentNode.m_id, out);

			// Only place edit if there is only one item in the leaf
			if (currentNode.m_nodes != null &&
				currentNode.m_nodes.length == 1)
			{
				XmlUtil.writeCDataTag("ItemName", "ItemName" + currentNode.m_id, out);
			}
		}
		else
		if (currentNode.m_compareType.equals(FilterTree.COMPARE_OR))
		{
			XmlUtil.writeCDataTag("Header", "Or", out);
			XmlUtil.writeCDataTag("AndName", "AndName" + currentNode.m_id, out);
			XmlUtil.writeCDataTag("NotName", "NotName" + currentNode.m_id, out);

			// Only place edit if there is only one item in the leaf
			if (currentNode.m_nodes != null &&
				currentNode.m_nodes.length == 1)
			{
				XmlUtil.writeCDataTag("ItemName", "ItemName" + currentNode.m_id, out);
			}
		}
		else
		{
			XmlUtil.writeCDataTag("Header", "Not", out);

			XmlUtil.writeCDataTag("AndName", "AndName" + currentNode.m_id, out);
			XmlUtil.writeCDataTag("OrName", "OrName" + currentNode.m_id, out);
			XmlUtil.writeCDataTag("ItemName", "ItemName" + currentNode.m_id, out);
		}

		XmlUtil.writeCDataTag("CompareType", currentNode.m_compareType, out);

		for (int i = 0; i < currentNode.m_nodes.length; i++)
		{
			XmlUtil.writeStartTag("FilterGroupNode", out);

			if (currentNode.m_nodes[i].m_compareType.equals(FilterTree.COMPARE_ITEM))
			{
				XmlUtil.writeCDataTag("NODECOLOR", m_colors[color], out);
				XmlUtil.writeCDataTag("EditItemName",
									  "ItemName" + currentNode.m_nodes[i].m_id, out);
				XmlUtil.writeCDataTag("AndName",
									  "AndName" + currentNode.m_nodes[i].m_id, out);
				XmlUtil.writeCDataTag("OrName",
									  "OrName" + currentNode.m_nodes[i].m_id, out);
				XmlUtil.writeCDataTag("NotName",
									  "NotName" + currentNode.m_nodes[i].m_id, out);
				XmlUtil.writeCDataTag("DeleteItemName",
									  "DeleteItemName" + currentNode.m_nodes[i].m_id, out);

				XmlUtil.writeCDataTag("Info", getItemDescription(currentNode.m_nodes[i].m_item), out);
			}
			else
			{
				nodeColor++;
				if (nodeColor >= m_colors.length)
					nodeColor = 0;
				BuildXMLNodeData(currentNode.m_nodes[i], out, nodeColor);
			}

			XmlUtil.writeEndTag("FilterGroupNode", out);
		}

		if (currentNode.m_compareType.equals(FilterTree.COMPARE_AND) ||
			currentNode.m_compareType.equals(FilterTree.COMPARE_OR) )
		{
			XmlUtil.writeCDataTag("AddItem", "AddItem" + currentNode.m_id, out);
		}

		XmlUtil.writeEndTag("FilterGroup", out);
	}


	private int BuildFilterNode(FilterTree currentNode,
									  String sFilter,
									  int iCur)
		throws ParseFilterException
	{
		int cur = iCur;
		FilterTree newNode = null;

		// Check for available data
		cur = SkipWhiteSpace(sFilter, cur);

		// Check for a '('
		if( sFilter.charAt(cur) != '(' )
		{			
			throw new ParseFilterException( m_res.getString("Expected_(_"), cur );
		}
		cur+=1;

		cur = SkipWhiteSpace(sFilter, cur);

		// See what kind of object we are dealing with
		int firstChar = (int)sFilter.charAt(cur);

		if( firstChar == '&' ||
			firstChar == '|' ||
			firstChar == '!')
		{
			if( firstChar == '&' )
			{
				newNode = new FilterTree( FilterTree.COMPARE_AND, currentNode);
			}
			else if( firstChar == '|' )
			{
				newNode = new FilterTree( FilterTree.COMPARE_OR, currentNode);
			}
			else
			{
				newNode = new FilterTree( FilterTree.COMPARE_NOT, currentNode);
			}

			newNode.m_parent = currentNode;

			// Allocate the return
			if( currentNode.m_nodes == null )
			{
				currentNode.m_nodes = new FilterTree[1];
				currentNode.m_nodes[0] = newNode;
			}
			else
			{
				int oldLen = currentNode.m_nodes.length;
				FilterTree[] newNodes = new FilterTree[oldLen+1];

				// Copy over the original  
				System.arraycopy(currentNode.m_nodes, 0, newNodes, 0, oldLen);
				currentNode.m_nodes = newNodes;
				currentNode.m_nodes[oldLen] = newNode;
			}

			cur += 1;
			cur = SkipWhiteSpace(sFilter, cur);

			// Check for a '('
			if( sFilter.charAt(cur) != '(' )
			{
				throw new ParseFilterException( m_res.getString("Expected_(_"), cur );
			}

			// Get all the next items
			int elements = 0;
			while( sFilter.charAt(cur) == '(' )
			{
				elements += 1;

				// A NOT operator may only hold one element
				if( elements > 1 )
				{
					// Check for error
					if (newNode.m_compareType.equals(FilterTree.COMPARE_NOT))
					{
						throw new ParseFilterException(m_res.getString("NOT_operator_can_only"), cur);
					}
				}

				// Get the items that go inside the operator
				cur = BuildFilterNode(newNode, sFilter, cur);
				cur = SkipWhiteSpace(sFilter, cur);
			}
		}
		else
		{
			newNode = new FilterTree( FilterTree.COMPARE_ITEM, currentNode);
			newNode.m_parent = currentNode;

			// Allocate the return
			if( currentNode.m_nodes == null )
			{
				currentNode.m_nodes = new FilterTree[1];
				currentNode.m_nodes[0] = newNode;
			}
			else
			{
				int oldLen = currentNode.m_nodes.length;
				FilterTree[] newNodes = new FilterTree[oldLen+1];

				// Copy over the original  
				System.arraycopy(currentNode.m_nodes, 0, newNodes, 0, oldLen);
				currentNode.m_nodes = newNodes;
				currentNode.m_nodes[oldLen] = newNode;
			}

			// Get the string object
			int end = sFilter.indexOf(')', cur);
			if( end == -1 )
			{
				throw new ParseFilterException( m_res.getString("Expected_a_closing_)_"),
												cur );
			}

			newNode.m_item = sFilter.substring(cur, end);
			cur = end;
		}

		// Check for final ')'
		if( sFilter.charAt(cur) != ')' )
		{
			throw new ParseFilterException( m_res.getString("Expected_a_closing_)_"),
											cur );
		}

		cur+=1;
		
		return( cur );
	}

	private int SkipWhiteSpace(String sCur, int iCur)
		throws ParseFilterException
	{
		String sWhiteSpace = " \n\r\t";
		int iNonWhite = iCur;
		
		while( sCur.length() > iNonWhite )
		{
			// Get the next character
			int curChar = (int)sCur.charAt(iNonWhite);

			// See if this is white
			if( sWhiteSpace.indexOf(curChar) != -1 )
			{
				// Bump up the non-white timer
				iNonWhite++;
			}
			else
			{
				// There is some data that is not space, return
				// to the caller
				return( iNonWhite );
			}
		}

		throw new ParseFilterException( m_res.getString("Expected_more_data"), iCur);
	}

	private String getParam(HttpServletRequest req, String sParam)
	{
		// Check for the image string - If it has a value there then
		// use that, else use the regular thing!
		String sTemp = req.getParameter(sParam);
		if( sTemp == null )
		{
			StringBuffer sb = new StringBuffer( sParam );
			sb.append(".x");
			sTemp = req.getParameter(sb.toString());
		}

		return( sTemp );
	}
}
