package com.novell.nps.gadgets.ldapAdmin;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

class UserAdminGroups
{
	public final static String START_CDATA = "<![CDATA[";	// Start CDATA
	public final static String END_CDATA = "]]>";			// End CDATA

	public final static int ADMIN_ADD_GROUP = 32;			// Add a group
	public final static int ADMIN_EDIT_GROUP = 33;			// Edit a group

	public final static int STATE_INIT = 0;					// Initial state
	public final static int STATE_ADD_GROUP = 3;			// Add a group
	public final static int STATE_EDIT_GROUP = 30;			// Edit a group
	public final static int STATE_EDIT_GROUP_MEMBERS = 31;	// Edit a group's members

	String m_error = null;				// Last error message
	String m_info = null;				// Last information message

	int m_state = STATE_INIT;			// Internal state machine value

	String m_context = null;			// Context of the group
	String m_objectName = null;			// Name of the group

	ObjectAdminComplete m_adminComplete = null;

	private String m_sGroupBase = "";	// Current object container

	public UserAdminGroups (ObjectAdminComplete adminComplete)
	{
			// Keep track of event object for notification
		m_adminComplete = adminComplete;
	}

	public String getStyleSheetName (HttpServletRequest req, int state)
	{
		return "main.xsl";
	}
	
	// Trims a dn such as cn=user,ou=sales,o=example
	// result would be cn=user
	private String relativeDN(String sDN) {
		
		int index = sDN.indexOf(",");
		
		if (index != -1) {
			String contextType = sDN.substring(index+1, index + 4);
			if (!contextType.equalsIgnoreCase("DC="))
				return sDN.substring(0, index);
		}
		
		return sDN;
				
	}
	
	// Returns the parent context, skipping DC= components,
	// or an empty string if there is none
	private String upTree(String context) {
		String upContext = "";
		int end = context.indexOf(",");
		
		while (end != -1) {
			String contextType = context.substring(end+1, end + 4);
			if (!contextType.equalsIgnoreCase("DC=")) {
				upContext = context.substring(end + 1); 
				break;
			}			
			end = context.indexOf(",", end + 1);
		}
		
		return upContext;
		
	}
	
	public void getData (PrintWriter p, PortalConnection pc, String gadgetID,
		int state, String context, String objectName)
	{
		m_context = context;
		m_objectName = objectName;

			// If uninitalized, get state from the passed state
		if (m_state == UserAdminGroups.STATE_INIT)
		{
			if (state == UserAdminGroups.ADMIN_ADD_GROUP)
			{
				m_state = UserAdminGroups.STATE_ADD_GROUP;
			}
			else
			{
					// Any other state edits the group
				m_state = UserAdminGroups.STATE_EDIT_GROUP;
			}
		}

			// Handle the ADD_GROUP state
		if (m_state == UserAdminGroups.STATE_ADD_GROUP)
		{
			try
			{
				p.println ("<UserAdminAddGroup>");
				p.println ("<GI_ID>" + escapeXml (gadgetID) + "</GI_ID>");
				p.println (
					"<USERADMIN_STATE_VALUE>" + state + "</USERADMIN_STATE_VALUE>");
				p.println (
					"<USER_STATE_VALUE>" + m_state + "</USER_STATE_VALUE>");
				p.println ("</UserAdminAddGroup>");
			}
			catch (Exception e)
			{
				System.err.println (e);
			}
		}

			// Edit an existing group
		else if (m_state == UserAdminGroups.STATE_EDIT_GROUP)
		{
			try
			{
					// Start page and insert required defaults
				String userDN = null;

				m_sGroupBase = (m_context == null) ? "" : m_context;
				p.println ("<UserAdminEditGroup>");
				p.println ("<GI_ID>" + escapeXml (gadgetID) + "</GI_ID>");
				p.println (
					"<USERADMIN_STATE_VALUE>" + state + "</USERADMIN_STATE_VALUE>");
				p.println (
					"<USER_STATE_VALUE>" + m_state + "</USER_STATE_VALUE>");

				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println ("<UserDN>" + escapeXml (userDN) + "</UserDN>");
				p.println ("</UserAdminEditGroup>");
			}
			catch (Exception e)
			{
				System.err.println (e);
			}
		}

			// Edit an existing group's members
		else if (m_state == UserAdminGroups.STATE_EDIT_GROUP_MEMBERS)
		{
				// Vectors to hold all temporary group DNs found
			Vector vDNs = null, vObjectDNs = null; 
			Enumeration groupEnum = null;
			Vector vGroupDNs = new Vector (); 

				// Number of rows to display
			int rows = 0;

				// Container searches filter items
			String sContainerFilter = 
				"(|(objectClass=organization)(objectClass=organizationalUnit)" +
				"(objectClass=country)(objectClass=locality))";

				// Temp enumeration used in loops
			Enumeration enumeration = null;

			String sDN = null;

				// Member edit dialog section
			try
			{
				 	// Start page and insert required defaults
				String userDN = null;
	
				p.println ("<UserAdminEditGroupMembers>");
				p.println ("<GI_ID>" + escapeXml (gadgetID) + "</GI_ID>");
				p.println (
					"<USERADMIN_STATE_VALUE>" + state + "</USERADMIN_STATE_VALUE>");
				p.println (
					"<USER_STATE_VALUE>" + m_state + "</USER_STATE_VALUE>");
	
				if (m_error != null)
				{
					p.println ("<UserAdminError>");
					p.println (
						"<Message>" + START_CDATA + escapeCData (m_error) + END_CDATA + "</Message>");
					p.println ("</UserAdminError>");
					m_error = null;
				}
				
					// Display object name and context
				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
	
				p.println ("<UserDN>" + escapeXml (userDN) + "</UserDN>");

					// Output the current context, or an empty one
				if (m_context != null && m_context.length() > 0)
				{
					p.println ("<CurrentContext>" + escapeXml (m_context) + "</CurrentContext>");
				}
				else
				{
					p.println ("<CurrentContext>Context=" + "\"\"" + "</CurrentContext>");
				}

					// Get multi-string attribute for the object and
					// display it
				vGroupDNs = 
					pc.readMultiStringAttribute(userDN, "Member");
				if (vGroupDNs == null)
					vGroupDNs = new Vector ();
				groupEnum = vGroupDNs.elements();
				String memberDN = null;
				while (groupEnum.hasMoreElements())
				{
					memberDN = (String)groupEnum.nextElement();
					p.println (
						"<MemberName>" + START_CDATA + 
						escapeCData (memberDN) + END_CDATA + "</MemberName>");
					rows++;
				}

					// Update user list box
				if (rows > 8)
				{
					rows = 8;
				}
				else if (rows < 2)
				{
					rows = 2;
				}
	
				p.println ("<MembersRows>" + rows + "</MembersRows>");

			}
			catch (Exception e)
			{
				System.err.println (e);
			}

				// Container selection for member dialog section
			try
			{
				rows = 0;

					// Was user navigating down?
				if (m_sGroupBase.length() > 0)
				{
					p.println (
						"<ContainerName>" + START_CDATA + "[back]" + END_CDATA + "</ContainerName>");
					rows++;
				}

					// Get container list
				vDNs = pc.searchDirectory (m_sGroupBase, sContainerFilter, 1);

					// Check for a vector instance
				if (vDNs == null)
					vDNs = new Vector ();

					// Get enumeration from original vector instance
				enumeration = vDNs.elements();
				while (enumeration.hasMoreElements ())
				{
					sDN = (String)enumeration.nextElement();

						// Strip the portion of the name in the full DN
					sDN = relativeDN(sDN);
					p.println (
						"<ContainerName>" + START_CDATA + escapeCData (sDN) + END_CDATA + "</ContainerName>");
					rows++;
				}

				if (rows > 4)
				{
					rows = 4;
				}
				else if (rows < 2)
				{
					rows = 2;
				}

				p.println ("<ContainerRows>" + rows + "</ContainerRows>");

					// Get the object list
				vObjectDNs = 
					pc.searchDirectory (m_sGroupBase, "(objectClass=inetOrgPerson)", 1);

					// Check for a vector instance
				if (vObjectDNs == null)
					vObjectDNs = new Vector ();

					// Get enumeration from original vector instance and
					// display the users/objects discovered
				enumeration = vObjectDNs.elements();
				rows = 0;
				while (enumeration.hasMoreElements ())
				{
					String memberFullDN = null;

						// Strip the portion of the name in the full DN
					sDN = (String)enumeration.nextElement();
					sDN = relativeDN(sDN);

					if (m_sGroupBase.length() > 0)
					{
						memberFullDN = sDN + "," + m_sGroupBase;
					}
					else
					{
						memberFullDN = sDN;
					}

						// Don't display existing group members that 
						// are in this same criterion
					if (!ContainsStringIgnoreCase (vGroupDNs.elements(), memberFullDN))
					{
						p.println (
							"<ObjectName>" + START_CDATA + escapeCData (sDN) + END_CDATA + "</ObjectName>");
						rows++;
					}
				}

				if (rows > 8)
				{
					rows = 8;
				}
				else if (rows < 2)
				{
					rows = 2;
				}

				p.println ("<ObjectRows>" + rows + "</ObjectRows>");

			}
			catch (PortalDirectoryException e)
			{
					// vector with nothing in it
				p.println ("<UserAdminError>");
				p.println (
					"<Message>" + START_CDATA + escapeCData (e.getMessage()) + END_CDATA + "</Message>");
				p.println ("</UserAdminError>");
				vDNs = new Vector ();
			}
			catch (Exception e)
			{
				System.err.println (e);
			}

			try
			{
				p.println ("</UserAdminEditGroupMembers>");
			}
			catch (Exception e)
			{
				System.err.println (e);
			}
		}

	}

	public void processRequest (HttpServletRequest req, PortalConnection pc)
	{
		String[] tempValues = null;
		String sTemp = null;

			// Pick up temporary state and jump to new state
		sTemp = req.getParameter("USER_STATE");

			// Are we in an uninitialized state?
		if (sTemp == null)
			return;

			// Store in temporary variable
		m_state = Integer.valueOf (sTemp).intValue();

			// Process add group state
		if (m_state == UserAdminGroups.STATE_ADD_GROUP)
		{
				// Did user select create button?
				// Image buttons are reported as "name.x" instead of "name".
			if (req.getParameter("Create") != null || req.getParameter("Create.x") != null)
			{
					// Field input values used to fill in creation value
				String cn = null;

					// Vector and portal object use to perform creation call
				Vector vTemp = null;
				PortalObjectAttribute poa = null;
				Vector vAttrs = new Vector ();

				String userDN = null;
	
					// Grab values by name
				tempValues = req.getParameterValues ("CommonName");
				if (tempValues != null && tempValues.length != 0)
				{
					if (tempValues[0].length() != 0)
					{
						cn = tempValues[0];
					}
				}

				if (m_context == null)
				{
					userDN = "cn=" + escapeDNValue (cn);
				}
				else
				{
					userDN = "cn=" + escapeDNValue (cn) + "," + m_context;
				}

				vTemp = new Vector ();
				vTemp.add (cn);
				poa = new PortalObjectAttribute (
					"cn", 1,
					vTemp);

				vAttrs.add (poa); 

				if (cn == null)
				{
					m_error = "A common name is required.";
				}
				else
				{
					try
					{
						pc.createObject (userDN, "group", vAttrs);
						m_info = userDN + " was created successfully!"; 
					}
					catch (PortalDirectoryException e)
					{
						m_error = e.getMessage();
					}
				}
			}
			
				// Switch back to initial state
			m_state = UserAdminGroups.STATE_INIT;

			m_adminComplete.objectSnapinComplete (m_error, m_info);
			m_error = null;
			m_info = null;
		}

			// Process edit group state
		else if (m_state == UserAdminGroups.STATE_EDIT_GROUP)
		{
				// Did user select specify/remove members?
			if (req.getParameter("AddRemoveMembers") != null
					|| req.getParameter("AddRemoveMembers.x") != null)
			{
				m_state = UserAdminGroups.STATE_EDIT_GROUP_MEMBERS;
			}
			else
			{
				m_state = UserAdminGroups.STATE_INIT;
				m_adminComplete.objectSnapinComplete (m_error, m_info);
			}
		}

			// Process edit group members state
		else if (m_state == UserAdminGroups.STATE_EDIT_GROUP_MEMBERS)
		{
				// Is user moving up one container?
			if (req.getParameter("Up") != null
								|| req.getParameter("Up.x") != null)
			{
				m_sGroupBase = upTree(m_sGroupBase);
			}

				// Is user selecting a container to browse?
			else if (req.getParameter("ChangeContext") != null
				|| req.getParameter("ChangeContext.x") != null)
			{
					// Grab value by name
				tempValues = req.getParameterValues ("Containers");
				
				if (tempValues != null && tempValues.length != 0)
				{
					if (tempValues[0].length() != 0 ) 
					{
						if (tempValues[0].equals("[back]")) { // go up
							m_sGroupBase = upTree(m_sGroupBase);							
						} else if (m_sGroupBase.length() == 0 // first downward, or a full DN under the base
								|| tempValues[0].toLowerCase().endsWith("," + m_sGroupBase.toLowerCase())) {
							m_sGroupBase = tempValues[0].toString();
						} else {
							sTemp = m_sGroupBase;
							m_sGroupBase = tempValues[0].toString() + "," + sTemp;
						}
					}
				}
			}

				// Is user setting a new context?
			else if (req.getParameter("SetContext") != null
					|| req.getParameter("SetContext.x") != null)
			{
					// Grab value by name
				tempValues = req.getParameterValues ("NewContext");
				
				if (tempValues != null && tempValues.length != 0)
				{
					if (tempValues[0].length() != 0 ) 
					{
							// Validate new base by searching starting at this base
							// and referencing the base object
						try
						{
							pc.searchDirectory (tempValues[0],
								"objectClass=organizationalUnit",
								0);
							m_context = tempValues[0];
						}
						catch (PortalDirectoryException e)
						{
							m_error = "Context " + tempValues[0] + " is invalid.";
						}
					}
				}
			}

				// Is user removing members?
			else if (req.getParameter("RemoveMembers") != null
					|| req.getParameter("RemoveMembers.x") != null)
			{
					// Grab values by name
				tempValues = req.getParameterValues ("Members");
				
				if (tempValues != null && tempValues.length != 0)
				{
					if (tempValues[0].length() != 0) 
					{
						String groupDN = null;

							// Setup destination dn
						if (m_context == null || m_context.length() == 0)
						{
							groupDN = m_objectName;
						}
						else
						{
							groupDN = m_objectName + "," + m_context;
						}
						for (int i = 0; i < tempValues.length; i++)
						{
							try
							{
									// Remove the Member, Equivalent To Me and
									// Group Membership attributes
								pc.removeStringAttribute (
									groupDN, "Member", tempValues[i]);
								pc.removeStringAttribute (
									groupDN, "Equivalent To Me", tempValues[i]);
								pc.removeStringAttribute (
									tempValues[i], "Group Membership", groupDN);
							}
							catch (PortalDirectoryException e)
							{
								m_error = e.getMessage();
							}
						}
					}
				}
			}
				// Is user adding members?
			else if (req.getParameter("AddMembers") != null
					|| req.getParameter("AddMembers.x") != null)
			{
					// Grab values by name
				tempValues = req.getParameterValues ("Objects");
				
				if (tempValues != null && tempValues.length != 0)
				{
					if (tempValues[0].length() != 0) 
					{
						String[] memberDN = new String[1];

						String[] groupDN = new String[1];

							// Setup destination dn
						if (m_context == null || m_context.length() == 0)
						{
							groupDN[0] = m_objectName;
						}
						else
						{
							groupDN[0] = m_objectName + "," + m_context;
						}
						
						for (int i = 0; i < tempValues.length; i++)
						{
								// Based on multiselect nature of the object 
								// list, the destination DN should also have
								// the context of the objects
							if (m_sGroupBase.length() > 0)
							{
								memberDN[0] = tempValues[i] + "," + m_sGroupBase;
							}
							else
							{
								memberDN[0] = tempValues[i];
							}
							try
							{
									// Insert the Member, Equivalent To Me and
									// Group Membership attributes
								pc.writeMultiStringAttribute (
									groupDN[0], "Member", memberDN, false);
								pc.writeMultiStringAttribute (
									groupDN[0], "Equivalent To Me", memberDN, false);
								pc.writeMultiStringAttribute (
									memberDN[0], "Group Membership", groupDN, false);
							}
							catch (PortalDirectoryException e)
							{
								m_error = e.getMessage();
							}
						}
					}
				}
			}

				// Is user done with group membership?
			else if (req.getParameter("Finished") != null
					|| req.getParameter("Finished.x") != null)
			{
				m_state = UserAdminGroups.STATE_EDIT_GROUP;
			}
			else
			{
					// Switch back to initial state
				m_state = UserAdminGroups.STATE_INIT;
				m_adminComplete.objectSnapinComplete (m_error, m_info);
			}
		}
	}

	// Escapes the special characters of an attribute value used in a DN
	private static String escapeDNValue (String value)
	{
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer ();
		for (int i = 0; i < value.length (); i++)
		{
			char c = value.charAt (i);
			if (c == ',' || c == '+' || c == '"' || c == '\\' || c == '<'
				|| c == '>' || c == ';' || c == '='
				|| (i == 0 && (c == '#' || c == ' '))
				|| (i == value.length () - 1 && c == ' '))
			{
				sb.append ('\\');
			}
			sb.append (c);
		}
		return sb.toString ();
	}

	// Escapes text for use in XML element content
	private static String escapeXml (String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer ();
		for (int i = 0; i < s.length (); i++)
		{
			char c = s.charAt (i);
			switch (c)
			{
				case '&': sb.append ("&amp;"); break;
				case '<': sb.append ("&lt;"); break;
				case '>': sb.append ("&gt;"); break;
				case '"': sb.append ("&quot;"); break;
				case '\'': sb.append ("&#39;"); break;
				default: sb.append (c);
			}
		}
		return sb.toString ();
	}

	// Splits any CDATA end marker so text stays inside its CDATA section
	private static String escapeCData (String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer ();
		int start = 0;
		int index;
		while ((index = s.indexOf (END_CDATA, start)) != -1)
		{
			sb.append (s.substring (start, index)).append ("]]")
				.append (END_CDATA).append (START_CDATA).append (">");
			start = index + END_CDATA.length ();
		}
		sb.append (s.substring (start));
		return sb.toString ();
	}

	// This method will go through the passed Enumeration looking for
	// a string matching the passed match arg, ignoring case.
	// If it finds the arg it will return true, otherwise, if all
	// the items in the Enumeration have been checked and none match,
	// false is returned
	private boolean ContainsStringIgnoreCase (Enumeration en, String sMatch)
	{
		String sTemp = null;

		while (en.hasMoreElements())
		{
				// Check the original string with the one
				// obtained from the enumaration object
			sTemp = (String)en.nextElement();
			if (sMatch.equalsIgnoreCase (sTemp))
			{
				return true;
			}
		}

		return false;
	}
}
