/*
 * Static helpers for the portal administration tools. They publish and unpublish directory objects
 * to schemes through the bhGUIDList attribute, and they save page and theme schemes with their
 * gadget assignments and owner lists. They also render option lists, gadget layouts, page trees
 * and error records as XML onto a BufferedWriter. Directory work always goes through a
 * PortalConnection, passed in or taken from a PortalSession, and most writes are followed by a
 * ConfigManager refresh or cache clear so memory follows the directory. The page hierarchy methods
 * share one convention: a DefaultMutableTreeNode tree of PageConfig user objects, located by
 * walking the display path segment by segment and then matching name and unique ID. The class
 * holds no state of its own; the only per-user state is the admin-access flag cached in the
 * session.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.dom.DOMUtil;
import com.novell.xml.dom.DOMWriter;
import com.novell.xml.util.XMLUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;

/**
 * The methods contained in this class are called by the portal
 * administration applications.  These methods should not be called by custom
 * applications because they may be modifed or deleted at any time.
 */
public class AdminAPI implements Serializable
{

	/**
	 * Tag passed to Debug.log for every failure this class logs at level 1 instead of throwing.
	 */
	public static final String DT = "AdminAPI";
	/**
	 * Session attribute that caches the result of hasAdminAccess as the string "true" or "false";
	 * clearCachedHasAdminAccess removes it so the next check goes back to the directory.
	 */
	public static final String HAS_ADMIN_ACCESS_SESSION_VAR =
		"HasAdminAccessSessionVar";
	/**
	 * Identifies the PCO object class.
	 */
	public static final Integer PORTAL_CLASS = new Integer(0);
	/**
	 * Identifies the gadget object class.
	 */
	public static final Integer GADGET_CLASS = new Integer(1);
	/**
	 * Identifies the user object class.
	 */
	public static final Integer USER_CLASS = new Integer(2);
	/**
	 * Identifies the group object class.
	 */
	public static final Integer GROUP_CLASS = new Integer(3);
	/**
	 * Identifies the container object class.
	 */
	public static final Integer CONTAINER_CLASS = new Integer(4);
	/**
	 * Identifies the portal group object class.
	 */
	public static final Integer PORTAL_GROUP_CLASS = new Integer(5);
	/**
	 * Identifies the community object class.
	 */
	public static final Integer COMMUNITY_CLASS = new Integer(6);
	/**
	 * Identifies the page object class.
	 */
	public static final Integer PAGE_CLASS = new Integer(7);
	/**
	 * Identifies the theme object class.
	 */
	public static final Integer THEME_CLASS = new Integer(8);
	/**
	 * Identifies the page set object class.
	 */
	public static final Integer PAGE_SET_CLASS = new Integer(9);
	/**
	 * Identifies the dynamic group object class.
	 */
	public static final Integer DYNAMIC_GROUP_CLASS = new Integer(10);
	/**
	 * Identifies the page scheme.
	 */
	public static final int PAGE_TYPE = 1;
	/**
	 * Identifies the theme scheme.
	 */
	public static final int THEME_TYPE = 2;
	/**
	 * Element names shared by the XML writers below: CATEGORY_TAG wraps each entry from
	 * writeAvailableCategories, NAME_TAG carries the display name in every writer, and ID_TAG
	 * carries the category key.
	 */
	public static final String CATEGORY_TAG = "Category";
	public static final String NAME_TAG = "Name";
	public static final String ID_TAG = "ID";
	/**
	 * Fallback for getSearchLimit when the SEARCH_LIMIT_SETTING portal setting is absent or not an
	 * integer.
	 */
	public static final int DEFAULT_SEARCH_LIMIT = 1000;
	/**
	 * Used to store the administrator specified limit on the number 
	 * of directory searches returned.
	 */
	public static final String SEARCH_LIMIT_SETTING = "Admin.SearchLimit";

	/**
	 * Assigns the specified object to the page, theme, page set, or dynamic
	 * group schemes.
	 *
	 * @param targetObjectDN This string specifies the DN of an object that
	 * already exists in the directory or the portal's file system.
	 *
	 * @param session The PortalSession object for a user with permission to
	 * assign the specified object.
	 *
	 * @param schemeGUID This string specifies the GUID of the scheme that will
	 * be assigned to the object.
	 *
	 * @exception PortalDirectoryException If there is an error assigning
	 * the object, or if targetObjectDN is null or an empty string.
	 * 
	 *
	 * @see #assignObject(PortalConnection,String,String)
	 */
	public static void assignObject(
		String targetObjectDN,
		PortalSession session,
		String schemeGUID)
		throws PortalDirectoryException
	{
		// Resolves the session to its PortalConnection and delegates, so both overloads share the
		// same validation, directory writes and in-memory refresh.
		assignObject(AuthenticationManager.getConnection(session),
			targetObjectDN, schemeGUID);
	}

	/**
	 * Assigns the specified object to the page, theme, page set, or dynamic
	 * group schemes.
	 *
	 * @param targetObjectDN This string specifies the DN of an object that
	 * already exists in the directory or the portal's file system.
	 *
	 * @param dpc This PortalConnection object specifies a connection to the
	 * portal directory and an application specific context.
	 *
	 * @param schemeGUID This string specifies the GUID of the scheme that will
	 * be assigned to the object.
	 *
	 * @exception PortalDirectoryException If there is an error assigning
	 * the object, or if targetObjectDN is null or an empty string.
	 * 
	 */
	public static void assignObject(
		PortalConnection dpc,
		String targetObjectDN,
		String schemeGUID)
		throws PortalDirectoryException
	{
		//check for null or empty str
		if ((targetObjectDN == null) || (targetObjectDN.length() == 0))
		{
			// A null or empty DN is rejected before any directory call; the message text is looked
			// up under a fixed key in the ConfigManager resource bundle.
			ResourceBundle rb = ConfigManager.getResourceBundle();
			throw new PortalDirectoryException(
				rb.getString("No_object_name_specified"));
		}

		// Normalizing first means the type lookup, the attribute writes and the cache refreshes
		// all use the same DN form, whatever form the caller passed.
		String pco_dn = dpc.normalizeObjectDN(targetObjectDN);

		// Make sure that the object type is defined or being defined
		String objectType = dpc.getObjectType(pco_dn);
		// When the directory reports no object type the method returns without writing anything
		// and without an exception, so a mistyped DN has no effect and raises nothing.
		if (objectType != null)
		{
			// add it to the guid list of the object
			dpc.addAuxClass(pco_dn, "bhGUIDList");
			// The scheme GUID becomes one more value of the multi-valued bhGUIDList attribute;
			// isObjectAssigned reads that same attribute and clearObjectGUIDFromInheritance
			// searches on it.
			dpc.addStringAttributeValue(
				pco_dn,
				"bhGUIDList",
				schemeGUID);
			// Grants trustee rights on the object's own bhGUIDList attribute, using the same
			// normalized DN as both the target and the trustee.
			dpc.addTrustee(
				pco_dn,
				pco_dn,
				"bhGUIDList",
				2,
				false,
				false);

			// Which in-memory structure is refreshed depends on the object class: portal and
			// dynamic groups reload their group entry, page sets reload their scheme, and any
			// other type only drops its inheritance cache entry. Class names compare
			// case-insensitively.
			if ((objectType.equalsIgnoreCase("bhPortalGroup"))
				|| (objectType.equalsIgnoreCase("dynamicGroup")))
			{
				// Update in memory data
				try
				{
					// add it to the PortalGroup inheritance list
					//  necessary to reflect this publish for current admin that might use it
					//  for tools for new publish/unpublish scheme.
					ConfigManager.refreshPortalGroup(pco_dn);
				}
				catch (PortalDirectoryException e)
				{
					// A failed refresh is logged and swallowed, so the directory change already
					// made stays in place and the caller sees success.
					if (Debug.isLoggable(1))
					{
						Debug.log(DT, Debug.LOG_HIGH, e);
					}
				}
			}
			else if (objectType.equalsIgnoreCase("bhPageSet"))
			{
				// Update in memory data
				try
				{
					// refreshPortalScheme takes both the DN and the object's GUID, and the GUID is
					// read back from the directory here.
					ConfigManager.refreshPortalScheme(
						pco_dn,
						dpc.getObjectGUID(pco_dn));
				}
				catch (PortalDirectoryException e)
				{
					if (Debug.isLoggable(1))
					{
						Debug.log(DT, Debug.LOG_HIGH, e);
					}
				}
			}
			else
			{
				// For any other object type only the inheritance cache entry for this DN is
				// cleared; no exception path exists in this branch.
				ConfigManager.clearInheritCache(pco_dn);
			}
		}
	}

	/**
	 * Indicates whether the specified object is currently published.
	 * @param dpc This PortalConnection object specifies a connection to the
	 * portal directory and an application specific context.
	 *
	 * @param targetObjectDN This string specifies the DN of an object that
	 * is to be tested.
	 *
	 * @param schemeGUID This string specifies the GUID of a scheme.
	 *
	 * @exception PortalDirectoryException If there is an error communicating
	 * with the portal directory.
	 *
	 * @return Returns true if the specifed object has been published to the
	 * specified scheme.
	 */
	public static boolean isObjectAssigned(
		PortalConnection dpc,
		String targetObjectDN,
		String schemeGUID)
		throws PortalDirectoryException
	{
		//check for null or empty str
		if ((targetObjectDN == null)
			|| (targetObjectDN.length() == 0)
			|| (schemeGUID == null)
			|| (schemeGUID.length() == 0))
		{
			// Unlike assignObject, a missing scheme GUID is rejected too, with the same message as
			// a missing DN.
			ResourceBundle rb = ConfigManager.getResourceBundle();
			throw new PortalDirectoryException(
				rb.getString("No_object_name_specified"));
		}

		// The DN is normalized the same way assignObject does it, so both calls agree on which
		// entry they look at.
		String pco_dn = dpc.normalizeObjectDN(targetObjectDN);

		// Make sure that the object type is defined.
		String objectType = dpc.getObjectType(pco_dn);
		// A DN with no object type counts as not assigned rather than raising an error.
		if (objectType == null)
		{
			return false;
		}

		// Get the guid list for the object.
		Vector guidList =
			dpc.readMultiStringAttribute(pco_dn, "bhGUIDList");
		// An object with no bhGUIDList values, such as one never published, also gives false.
		if ((guidList == null) || (guidList.size() == 0))
		{
			return false;
		}

		// check if the guid is in the guid list
		Enumeration enum1 = guidList.elements();
		String guid = null;
		// Linear scan with a case-insensitive comparison: with the list ["AB12", "cd34"] and
		// schemeGUID "CD34", the second element matches and true is returned.
		while (enum1.hasMoreElements())
		{
			guid = (String) enum1.nextElement();
			if (schemeGUID.equalsIgnoreCase(guid))
			{
				return true;
			}
		}

		return false;

	}

	/**
	 * This method unassigns the specified object from
	 * the page, theme, page set, or dynamic group schemes.
	 *
	 * @param targetObjectDN This string specifies the DN of an object that
	 * already exists in the directory or the portal's file system.
	 *
	 * @param session The PortalSession object for a user with
	 * permission to assign the specified object.
	 *
	 * @param schemeGUID This string specifies the GUID of the scheme that will
	 * be removed from the object.
	 *
	 * @exception PortalDirectoryException If there is an error unassigning
	 * the object, or if targetObjectDN is null or an empty string.
	 */
	public static void unassignObject(
		String targetObjectDN,
		PortalSession session,
		String schemeGUID)
		throws PortalDirectoryException
	{
		//check for null or empty str
		if ((targetObjectDN == null) || (targetObjectDN.length() == 0))
		{
			// Only the DN is validated; the scheme GUID goes to removeStringAttribute exactly as
			// given.
			ResourceBundle rb = ConfigManager.getResourceBundle();
			throw new PortalDirectoryException(
				rb.getString("No_object_name_specified"));
		}

		// There is no PortalConnection overload of this method, so the connection always comes
		// from the session.
		PortalConnection dpc = AuthenticationManager.getConnection(session);

		String pco_dn = dpc.normalizeObjectDN(targetObjectDN);

		// Make sure that the object type is defined.
		String objectType = dpc.getObjectType(pco_dn);
		// As in assignObject, a DN without an object type is ignored silently. Only the GUID value
		// is removed; the auxiliary class and the trustee entry added on assignment stay in place.
		if (objectType != null)
		{
			// Remove the guid from the object's guid list
			dpc.removeStringAttribute(
				pco_dn,
				"bhGUIDList",
				schemeGUID);

			// Groups reload their in-memory entry, page sets reload their scheme, and every other
			// type only clears its inheritance cache.
			if ((objectType.equalsIgnoreCase("bhPortalGroup"))
				|| (objectType.equalsIgnoreCase("dynamicGroup")))
			{
				// Update in memory data
				try
				{
					//We need to do this to properly reflect this unpublish..
					//  necessary to make any changes we made to the portal directory in
					//  memory
					ConfigManager.refreshPortalGroup(pco_dn);
				}
				catch (PortalDirectoryException e)
				{
					// A refresh failure is only logged; the directory removal has already happened
					// and is not reversed.
					if (Debug.isLoggable(1))
					{
						Debug.log(DT, Debug.LOG_HIGH, e);
					}
				}
			}
			else if (objectType.equalsIgnoreCase("bhPageSet"))
			{
				// Update in memory data
				try
				{
					ConfigManager.refreshPortalScheme(
						pco_dn,
						dpc.getObjectGUID(pco_dn));
				}
				catch (PortalDirectoryException e)
				{
					if (Debug.isLoggable(1))
					{
						Debug.log(DT, Debug.LOG_HIGH, e);
					}
				}
			}
			else
			{
				// Update inheritance caching
				ConfigManager.clearInheritCache(pco_dn);
			}
		}
	}

	/**
	 * This method gets an object's DN from a File DN (FDN).
	 *
	 * @param fdn This string specifies the FDN for which a DN is desired.
	 *
	 * @return A string containing the DN corresponding to the FDN specified by
	 * the fdn argument, or null if the fdn does not contain a valid DN.
	 */
	public static String getDNFromFDN(String fdn)
	{
		// The search for "cn=" is case-sensitive, so an FDN written with "CN=" yields null. fdn
		// must not be null.
		int startIndex = fdn.indexOf("cn=");
		String cn = null;
		String dn = null;
		if (startIndex != -1)
		{
			// Everything from the cn= onward is kept so the value can be cut out between its '='
			// and the next ','. Example: for "ou=x,cn=Admin ,o=Org" the cn is "cn=Admin ,o=Org",
			// with '=' at 2 and ',' at 9, and the trimmed result is "Admin".
			cn = fdn.substring(startIndex);
			int equalSign = cn.indexOf('=');
			int nextComma = cn.indexOf(',');
			// A cn that is the last component has no following comma, so "cn=Admin" on its own
			// returns null even though it holds a value.
			if (equalSign != -1 && nextComma != -1)
			{
				dn = cn.substring(equalSign + 1, nextComma).trim();
			}
		}
		return dn;
	}

	/**
	 * This method should be called by an admin tool to save modified portal
	 * schemes to the portal directory.  After the scheme information has been
	 * saved, this method writes the Gadget assignments of the scheme, updates
	 * any GUID-DN links to reflect any changed or deleted Gadget assignments
	 * and updates the owner caching.
	 *
	 * @param dpc This PortalConnection object specifies a connection to the
	 * portal directory and an application specific context.
	 *
	 * @param sc The scheme to be saved.
	 *
	 * @param schemeType The type of scheme being saved. This should equal
	 * either PAGE_TYPE or THEME_TYPE.
	 *
	 * @param oldGadgetAssignments Vector containing any Gadget assignments
	 * that have been changed or deleted from the scheme and need to be removed
	 * from the portal directory. This parameter can be null.
	 *
	 * @exception PortalDirectoryException If there is an error writing the
	 * information to the portal directory.
	 */
	public static void savePortalScheme(
		PortalConnection dpc,
		SchemeConfig sc,
		int schemeType,
		Vector oldGadgetAssignments)
		throws PortalDirectoryException
	{
		// Save the scheme's properties
		sc.writeParameters(dpc);

		// Get the scheme from the SchemeConfig
		Scheme scheme = sc.getScheme();
		ConfigManager.getPCOID();

		// Save the scheme to the directory
		saveScheme(dpc, scheme, schemeType, oldGadgetAssignments, true);

		//
		// Now, update the owner list caching based on the differences.
		//
		SchemeConfig currentState = new SchemeConfig(dpc, sc.getFDN());
		// Owner caching is reconciled by diffing two owner lists: the one read back into
		// currentState from the directory at sc's FDN, and the one held by sc. Example: directory
		// owners {A, B} and sc owners {B, C} give deletes [A] and adds [C], and B is untouched.
		Vector adds = new Vector();
		Vector deletes = new Vector();

		// Look for ones that need to be removed.
		Vector currentList = currentState.getOwnerList();
		// A null or empty directory owner list means nothing can be deleted.
		if (currentList != null && currentList.size() != 0)
		{
			Enumeration enum1 = currentList.elements();
			while (enum1.hasMoreElements())
			{
				String curObj = (String) enum1.nextElement();
				// if it's in the origional but isn't anymore..
				if (sc.isOwner(curObj) == false)
				{
					// Membership is tested through SchemeConfig.isOwner, so the comparison follows
					// SchemeConfig's rule, not Vector equality.
					deletes.add(curObj);
				}
			}
		}

		// now see if any need to be added.
		currentList = sc.getOwnerList();
		// The second pass runs the other way: it collects owners held by sc that currentState does
		// not report.
		if (currentList != null && currentList.size() != 0)
		{
			Enumeration enum1 = currentList.elements();
			while (enum1.hasMoreElements())
			{
				String curObj = (String) enum1.nextElement();
				if (currentState.isOwner(curObj) == false)
				{
					adds.add(curObj);
				}
			}
		}

		// now update owner caching for any new ones
		if (adds.size() != 0)
		{
			// Additions are applied before removals, one call per owner, each against the same
			// connection.
			Enumeration enum1 = adds.elements();
			while (enum1.hasMoreElements())
			{
				sc.addOwner(dpc, (String) enum1.nextElement());
			}
		}

		// now update owner caching for any removed.
		if (deletes.size() != 0)
		{
			Enumeration enum1 = deletes.elements();
			while (enum1.hasMoreElements())
			{
				sc.removeOwner(dpc, (String) enum1.nextElement());
			}
		}

		// Update in memory caching..
		try
		{
			// The in-memory scheme is reloaded last, after the settings, the assignments and the
			// owner changes are all in the directory.
			ConfigManager.refreshPortalScheme(sc.getFDN(), sc.getGUID());
		}
		catch (PortalDirectoryException e)
		{
			// Unlike the refreshes in assignObject, a failure here is logged and then rethrown as
			// a PortalDirectoryException. Its localized Error_resolving_links message carries the
			// original message as argument {0}, and every directory write before it has already
			// been made.
			ResourceBundle rb = ConfigManager.getResourceBundle();
			if (Debug.isLoggable(1))
			{
				Debug.log(DT, Debug.LOG_HIGH, e);
			}
			MessageFormat mf =
				new MessageFormat(rb.getString("Error_resolving_links"));
			String errorString = mf.format(new Object[] { e.getLocalizedMessage()});
			throw new PortalDirectoryException(errorString);
		}
	}

	/**
	 * This method should be called by an admin tool to save modified portal
	 * schemes to the portal directory.  After the scheme information has been
	 * saved, this method writes the Gadget assignments of the scheme and can,
	 * if specified by the caller, update any GUID-DN links to reflect any
	 * changed or deleted Gadget assignments.
	 *
	 * @param dpc This PortalConnection object specifies a connection to the
	 * portal directory and an application specific context.
	 *
	 * @param schemeObj The scheme to be saved.
	 *
	 * @param schemeType The type of scheme being saved. This should equal
	 * either PAGE_TYPE or THEME_TYPE.
	 *
	 * @param oldGadgetAssignments Vector containing any Gadget assignments
	 * that have been changed or deleted from the scheme and need to be removed
	 * from the portal directory. This parameter can be null.
	 *
	 * @param resolveLinks True to update the GUID-DN links based on changes to
	 * the Gadget assignments, false to leave links unchanged.
	 *
	 * @exception PortalDirectoryException If there is an error writing the
	 * information to the portal directory.
	 */
	public static void saveScheme(
		PortalConnection dpc,
		Scheme schemeObj,
		int schemeType,
		Vector oldGadgetAssignments,
		boolean resolveLinks)
		throws PortalDirectoryException
	{
		// A null scheme is a no-op, not an error, so the caller gets no signal that nothing was
		// saved.
		if (schemeObj == null)
		{
			return;
		}

		// Get the portal's pco's oid
		String pcoID = ConfigManager.getPCOID();

		// save the scheme to the directory
		try
		{
			// Scheme settings are written first under the portal's PCO ID. schemeType only chooses
			// the localized message that wraps a failure: PAGE_TYPE gives Error_writing_page and
			// THEME_TYPE gives Error_writing_theme.
			schemeObj.writeSchemeSettings(dpc, pcoID, schemeType);
		}
		catch (PortalDirectoryException e)
		{
			ResourceBundle rb = ConfigManager.getResourceBundle();
			MessageFormat mf = null;
			if (schemeType == PAGE_TYPE)
			{
				mf = new MessageFormat(rb.getString("Error_writing_page"));
			}
			else if (schemeType == THEME_TYPE)
			{
				mf = new MessageFormat(rb.getString("Error_writing_theme"));
			}
			String errorString = mf.format(new Object[] { e.getLocalizedMessage()});
			throw new PortalDirectoryException(errorString);
		}

		// Delete any old Gadget Assignments from this scheme
		if (oldGadgetAssignments != null && !oldGadgetAssignments.isEmpty())
		{
			// Old assignments are deleted before the new ones are written, so an assignment that
			// was changed, and so appears in both lists, ends up with its new settings instead of
			// being removed afterwards.
			Enumeration enum1 = oldGadgetAssignments.elements();
			GadgetAssignment curgd;
			while (enum1.hasMoreElements())
			{
				curgd = (GadgetAssignment) enum1.nextElement();
				try
				{
					// Delete from directory
					curgd.deleteConfigSettings(
						dpc,
						schemeObj.getFDN(),
						pcoID,
						"bhConfig");
				}
				catch (PortalDirectoryException e)
				{
					// The first failure stops the loop and is rethrown with the
					// Error_deleting_old_assignment_config message; deletions already done are not
					// undone.
					ResourceBundle rb = ConfigManager.getResourceBundle();
					if (Debug.isLoggable(1))
					{
						Debug.log(DT, Debug.LOG_HIGH, e);
					}
					MessageFormat mf =
						new MessageFormat(rb.getString("Error_deleting_old_assignment_config"));
					String errorString =
						mf.format(new Object[] { e.getLocalizedMessage()});
					throw new PortalDirectoryException(errorString);
				}
			}
		}

		// now add any new Gadget Assignments in to the directory
		Vector newGadgetAssignments = schemeObj.getGadgetAssignments();
		// Every current assignment of the scheme is written, not only the changed ones; a null
		// list skips this step.
		if (newGadgetAssignments != null)
		{
			Enumeration enum1 = newGadgetAssignments.elements();
			GadgetAssignment curgd;
			while (enum1.hasMoreElements())
			{
				curgd = (GadgetAssignment) enum1.nextElement();

				// Add to directory
				try
				{
					curgd.writeConfigSettings(dpc, pcoID);
				}
				catch (PortalDirectoryException e)
				{
					// Same failure pattern as the deletions: stop at the first error, wrap it with
					// Error_writing_new_assignment_config, and keep the earlier writes.
					ResourceBundle rb = ConfigManager.getResourceBundle();
					if (Debug.isLoggable(1))
					{
						Debug.log(DT, Debug.LOG_HIGH, e);
					}
					MessageFormat mf =
						new MessageFormat(rb.getString("Error_writing_new_assignment_config"));
					String errorString =
						mf.format(new Object[] { e.getLocalizedMessage()});
					throw new PortalDirectoryException(errorString);
				}
			}
		}

		// update Object - GUID cross reference to reflect additions and
		//  deletions of Gadget Assignments for the scheme
		if (resolveLinks)
		{
			// Link resolution runs last, after both removals and additions are written, and is
			// skipped entirely when resolveLinks is false.
			try
			{
				ObjectConfig.resolveLinks(dpc, schemeObj.getFDN());
			}
			catch (PortalDirectoryException e)
			{
				ResourceBundle rb = ConfigManager.getResourceBundle();
				if (Debug.isLoggable(1))
				{
					Debug.log(DT, Debug.LOG_HIGH, e);
				}
				MessageFormat mf =
					new MessageFormat(rb.getString("Error_resolving_links"));
				String errorString =
					mf.format(new Object[] { e.getLocalizedMessage()});
				throw new PortalDirectoryException(errorString);
			}
		}
	}

	/**
	 * This method should be called to determine whether or not a user has
	 * administration access to the portal. The result is cached in the
	 * user's session.
	 *
	 * @param session The PortalSession object representing a user to check for
	 * administrative access.
	 *
	 * @return true if the user has administration access to the portal, false
	 * if the user does not have administration access to the portal.
	 */
	public static boolean hasAdminAccess(PortalSession session)
	{
		// Defaults to false, which is also the result whenever the directory check throws.
		boolean isAdmin = false;

		// The connection is fetched before the cache is consulted, so it is obtained even when the
		// cached value is used.
		PortalConnection dpc = AuthenticationManager.getConnection(session);

		String hasAdminAccessStr = (String)
			session.getAttribute(HAS_ADMIN_ACCESS_SESSION_VAR);

		// Any non-empty cached value other than "true" (compared case-insensitively) is read as
		// false.
		if (hasAdminAccessStr != null && hasAdminAccessStr.length() != 0)
		{
			if (hasAdminAccessStr.equalsIgnoreCase("true"))
			{
				isAdmin = true;
			}
			else
			{
				isAdmin = false;
			}
		}
		else
		{

			try
			{
				// The session's user name is normalized to DN form before PCO.getAdminAccess
				// checks it against ConfigManager.getPCOFDN().
				String normalizedUserName =
					dpc.normalizeObjectDN(session.getUserName());

				isAdmin =
					PCO.getAdminAccess(
						dpc,
						ConfigManager.getPCOFDN(),
						normalizedUserName);

				// The result is stored as a string so later calls with the same session skip the
				// directory until clearCachedHasAdminAccess removes it.
				String isAdminStr = "false";
				if (isAdmin)
				{
					isAdminStr = "true";
				}
				session.setAttribute(
					HAS_ADMIN_ACCESS_SESSION_VAR,
					isAdminStr);

			}
			catch (PortalDirectoryException e)
			{
				// A directory failure yields false and caches nothing, so the next call tries the
				// directory again.
				isAdmin = false;
			}
		}

		return isAdmin;

	}

	/**
	 * Clears the cached value for whether or not a user has administration
	 * access to the portal.
	 *
	 * @param session The PortalSession object whose cached value is cleared.
	 */
	public static void clearCachedHasAdminAccess(PortalSession session)
	{
		// Removing the attribute, rather than setting it to "false", is what makes hasAdminAccess
		// consult the directory again on its next call.
		session.removeAttribute(HAS_ADMIN_ACCESS_SESSION_VAR);
	}

	/**
	 * This method is a utility method that searches a Scheme's Gadget
	 * Assignments and returns the Assignment that matches the specified
	 * ID.
	 *
	 * @param scheme This Scheme object lists all Gadget Assignments to
	 * examine.
	 *
	 * @param gid This long specifies the ID of the Gadget Assignment to
	 * return.
	 *
	 * @return The GadgetAssignment object associated with the ID, or null
	 * if such an assignment does not exist.
	 */
	public static GadgetAssignment getSelectedGadgetAssignment(
		Scheme scheme,
		long gid)
	{

		// scheme must not be null. Returns the first assignment whose ID equals gid, and null for
		// a null or empty list or when nothing matches.
		Vector gadgetAssignments = scheme.getGadgetAssignments();

		if (gadgetAssignments != null
			&& gadgetAssignments.size() != 0)
		{
			Enumeration enum1 = gadgetAssignments.elements();
			while (enum1.hasMoreElements())
			{
				GadgetAssignment ga = (GadgetAssignment) enum1.nextElement();
				if (ga.getGadgetAssignmentID() == gid)
				{
					return ga;
				}
			}
		}
		return null;
	}

	/**
	 * This method is a utility method that determines whether a
	 * Gadget Definition DN is a valid Gadget DN, and if so, returns
	 * the Gadget's GUID.
	 *
	 * @param gadgetDN This string contains a DN that specifies either
	 * a Gadget Definition object or a portal Gadget List object.
	 *
	 * @return A string containing the GUID of the Gadget if the DN
	 * was valid, or null if it wasn't.
	 */
	public static String getGuidIfValidGadget(String gadgetDN)
	{
		// Null or empty DNs return null without touching ConfigManager.
		if ((gadgetDN == null) || (gadgetDN.length() == 0))
		{
			return null;
		}
		String str = null;
		// Here a gadget counts as valid only in that ConfigManager.getGadget resolves the DN; a DN
		// it cannot resolve gives null.
		GadgetConfig gc = ConfigManager.getGadget(gadgetDN);
		if (gc != null)
		{
			str = gc.getGUID();
		}
		return str;
	}

	/**
	 * This method searches the Gadget List objects listed in the
	 * portal configuration for all Gadget Definition objects that match
	 * the specified gadget category.
	 * @param gadgetCategories This vector contains all of the gadget
	 * categories that a gadget must have to be considered available.
	 *
	 * @return A vector of strings, where each string contains the DN
	 * of a Gadget Definition object that matches the specified category.
	 *
	 * @see GadgetConfig#isCategoryMatch
	 */
	public static Vector getAvailableGadgets(Vector gadgetCategories)
	{
		// Always returns a Vector, empty when there is no gadget list or nothing matches, and
		// keeps the order of ConfigManager.getGadgetDNList().
		Vector matchingGadgets = new Vector();

		GadgetConfig g;
		Vector listObjects = ConfigManager.getGadgetDNList();
		if (listObjects != null)
		{
			String curGadgetDN = null;
			for (int i = 0; i < listObjects.size(); i++)
			{
				curGadgetDN = (String) listObjects.elementAt(i);
				g = ConfigManager.getGadget(curGadgetDN);
				if (g.isCategoryMatch(gadgetCategories))
				{
					matchingGadgets.add(curGadgetDN);
				}
			}
		}

		return matchingGadgets;
	}

	/**
	 * This method writes all of the Gadget Definitions specified by the
	 * gadgetDNs to an output stream, however, one gadget's DN can be marked as
	 * selected by the optional selectedDN parameter.
	 * @param stream The stream to write the Gadget Definitions to.
	 *
	 * @param gadgetDNs A vector of strings, where each string contains the DN
	 * of a Gadget Definition object.
	 *
	 * @param selectedDN If non-null, then the Gadget Definition matching this
	 * DN will be indicated as selected in the output stream.
	 *
	 * @exception IOException Thrown if there is an error writing to the given
	 * stream.
	 */
	public static void writeAvailableGadgets(
		BufferedWriter stream,
		Vector gadgetDNs,
		String selectedDN)
		throws IOException
	{
		// Null or empty input writes nothing. This method never writes an enclosing element, so
		// callers supply any wrapper.
		if (gadgetDNs == null || gadgetDNs.isEmpty())
		{
			return;
		}

		String curDN;
		String curGadgetName;
		String curGadgetDesciption;
		GadgetConfig g;

		// One Properties object holding Selected=true is built once and reused for every selected
		// start tag, since its content never changes.
		Properties props = new Properties();
		props.setProperty("Selected", "true");

		for (int i = 0; i < gadgetDNs.size(); i++)
		{
			curDN = (String) gadgetDNs.elementAt(i);
			g = ConfigManager.getGadget(curDN);
			if (g == null)
			{
				// skip gadgets that cannot be resolved
				continue;
			}
			curGadgetName = g.getGadgetName();
			curGadgetDesciption = g.getGadgetDescription();
			// Selection compares DNs case-insensitively; a null selectedDN marks nothing.
			if (selectedDN != null && (curDN.equalsIgnoreCase(selectedDN)))
			{
				XmlUtil.writeStartTag(
					"AvailableGadget",
					props,
					stream);
			}
			else
			{
				XmlUtil.writeStartTag(
					"AvailableGadget",
					stream);
			}
			// For each gadget the output is FDN, then Name, then an optional Description, each
			// written through writeCDataTag inside one AvailableGadget element.
			XmlUtil.writeCDataTag(
				"FDN",
				curDN,
				stream);

			// If no name is defined, then use the gadget's DN
			if (curGadgetName != null && curGadgetName.length() != 0)
			{
				XmlUtil.writeCDataTag(
					NAME_TAG,
					curGadgetName,
					stream);
			}
			else
			{
				XmlUtil.writeCDataTag(
					NAME_TAG,
					curDN,
					stream);
			}

			// Description is written only when it is non-empty, while Name is always written.
			if (curGadgetDesciption != null
				&& curGadgetDesciption.length() != 0)
			{
				XmlUtil.writeCDataTag(
					"Description",
					curGadgetDesciption,
					stream);
			}
			XmlUtil.writeEndTag("AvailableGadget", stream);
		}
	}

	/**
	 * This method writes all of the Portal Groups specified by the caller to
	 * an output stream. One Portal Group can be marked as selected if desired.
	 * This method checks the gadget categories of each specified Portal Group,
	 * and only those that match the allowed categories specified by the caller
	 * will be written to the stream.
	 * @param stream The stream to write the Portal Groups to.
	 *
	 * @param groups A vector containing PortalGroup objects.
	 *
	 * @param selectedFDN If non-null, then the Portal Group matching this FDN
	 * will be indicated as selected in the output stream.
	 *
	 * @param allowedCategories A vector of strings, where each string is an
	 * allowed Gadget category.
	 *
	 * @exception IOException Thrown if there is an error writing to the given
	 * stream.
	 */
	public static void writeAvailablePortalGroups(
		BufferedWriter stream,
		Vector groups,
		String selectedFDN,
		Vector allowedCategories)
		throws IOException
	{
		// Same layout as writeAvailableGadgets, but the elements are PortalGroupConfig objects
		// rather than DNs, and each one must pass isCategoryMatch before anything is written for
		// it.
		if (groups == null || groups.isEmpty())
		{
			return;
		}

		String curFDN;
		String curName;
		String curDescription;
		PortalGroupConfig g;

		Properties props = new Properties();
		props.setProperty("Selected", "true");

		for (int i = 0; i < groups.size(); i++)
		{
			g = (PortalGroupConfig) groups.elementAt(i);
			// Null entries in groups are skipped.
			if (g != null)
			{
				curFDN = g.getFDN();
				curName = g.getName();
				curDescription = g.getDescription();

				// only write out those groups' that match one of the
				// allowed categories
				if (g.isCategoryMatch(allowedCategories))
				{
					// A group that fails the category test is never written, even when its FDN
					// equals selectedFDN, so the selection can be absent from the output.
					if (selectedFDN != null && (curFDN.equalsIgnoreCase(selectedFDN)))
					{
						XmlUtil.writeStartTag(
							"PortalGroup",
							props,
							stream);
					}
					else
					{
						XmlUtil.writeStartTag(
							"PortalGroup",
							stream);
					}

					XmlUtil.writeCDataTag(
						"FDN",
						curFDN,
						stream);
					// if no name use the FDN
					if (curName != null && curName.length() != 0)
					{
						XmlUtil.writeCDataTag(
							NAME_TAG,
							curName,
							stream);
					}
					else
					{
						XmlUtil.writeCDataTag(
							NAME_TAG,
							curFDN,
							stream);
					}
					if (curDescription != null
						&& curDescription.length() != 0)
					{
						XmlUtil.writeCDataTag(
							"Description",
							curDescription,
							stream);
					}
					XmlUtil.writeEndTag("PortalGroup", stream);
				}
			}
		}
	}

	/**
	 * This method writes all of the Dynamic Groups specified by the caller to
	 * an output stream. One Dynamic Group can be marked as selected if desired.
	 * This method checks the gadget categories of each specified Dynamic Group,
	 * and only those that match the allowed categories specified by the caller
	 * will be written to the stream.
	 * @param stream The stream to write the Dynamic Groups to.
	 *
	 * @param groups A vector containing DynamicGroup objects.
	 *
	 * @param selectedFDN If non-null, then the Dynamic Group matching this FDN
	 * will be indicated as selected in the output stream.
	 *
	 * @param allowedCategories A vector of strings, where each string is an
	 * allowed Gadget category.
	 *
	 * @exception IOException Thrown if there is an error writing to the given
	 * stream.
	 */
	public static void writeAvailableDynamicGroups(
		BufferedWriter stream,
		Vector groups,
		String selectedFDN,
		Vector allowedCategories)
		throws IOException
	{
		// Identical to writeAvailablePortalGroups except that entries are cast to
		// DynamicGroupConfig and written as DynamicGroup elements; a change to one usually needs
		// the same change in the other.
		if (groups == null || groups.isEmpty())
		{
			return;
		}

		String curFDN;
		String curName;
		String curDescription;
		DynamicGroupConfig g;

		Properties props = new Properties();
		props.setProperty("Selected", "true");

		for (int i = 0; i < groups.size(); i++)
		{
			// Every non-null element must be a DynamicGroupConfig, or the cast throws
			// ClassCastException.
			g = (DynamicGroupConfig) groups.elementAt(i);
			if (g != null)
			{
				curFDN = g.getFDN();
				curName = g.getName();
				curDescription = g.getDescription();

				// only write out those groups' that match one of the
				// allowed categories
				if (g.isCategoryMatch(allowedCategories))
				{
					// selectedFDN is compared case-insensitively with each group's FDN; a null
					// value marks nothing.
					if (selectedFDN != null && (curFDN.equalsIgnoreCase(selectedFDN)))
					{
						XmlUtil.writeStartTag(
							"DynamicGroup",
							props,
							stream);
					}
					else
					{
						XmlUtil.writeStartTag(
							"DynamicGroup",
							stream);
					}

					XmlUtil.writeCDataTag(
						"FDN",
						curFDN,
						stream);
					// if no name use the FDN
					if (curName != null && curName.length() != 0)
					{
						XmlUtil.writeCDataTag(
							NAME_TAG,
							curName,
							stream);
					}
					else
					{
						XmlUtil.writeCDataTag(
							NAME_TAG,
							curFDN,
							stream);
					}
					if (curDescription != null
						&& curDescription.length() != 0)
					{
						XmlUtil.writeCDataTag(
							"Description",
							curDescription,
							stream);
					}
					XmlUtil.writeEndTag("DynamicGroup", stream);
				}
			}
		}
	}

	/**
	 * This method writes all of the Page Sets specified by the caller to
	 * an output stream. One Page Set can be marked as selected if desired.
	 * This method checks the gadget categories of each specified Page Set,
	 * and only those that match the allowed categories specified by the caller
	 * will be written to the stream.
	 * @param stream The stream to write the Page Sets to.
	 *
	 * @param psl A vector containing PageSetConfig objects.
	 *
	 * @param selectedFDN If non-null, then the Page Set matching this FDN
	 * will be indicated as selected in the output stream.
	 *
	 * @param allowedCategories A vector of strings, where each string is an
	 * allowed Gadget category.
	 *
	 * @param psession The caller's PortalSession object.
	 *
	 * @exception IOException Thrown if there is an error writing to the given
	 * stream.
	 */
	public static void writeAvailablePageSets(
		BufferedWriter stream,
		Vector psl,
		String selectedFDN,
		Vector allowedCategories,
		PortalSession psession)
		throws IOException
	{

		// Same pattern for PageSetConfig entries, with one difference: name and description are
		// fetched with the caller's session, so the text written can vary by session.
		if (psl == null || psl.isEmpty())
		{
			return;
		}

		String curFDN;
		String curName;
		String curDescription;
		PageSetConfig g;

		Properties props = new Properties();
		props.setProperty("Selected", "true");

		for (int i = 0; i < psl.size(); i++)
		{
			g = (PageSetConfig) psl.elementAt(i);
			if (g != null)
			{
				curFDN = g.getFDN();
				// Name and description are read before the category test, so they are fetched even
				// for page sets that are then filtered out.
				curName = g.getName(psession);
				curDescription = g.getDescription(psession);

				// only write out those page sets that match one of the
				// allowed categories
				if (g.isCategoryMatch(allowedCategories))
				{
					// Only a page set that passes the category test can carry Selected=true.
					if (selectedFDN != null && (curFDN.equalsIgnoreCase(selectedFDN)))
					{
						XmlUtil.writeStartTag(
							"PageSet",
							props,
							stream);
					}
					else
					{
						XmlUtil.writeStartTag(
							"PageSet",
							stream);
					}

					XmlUtil.writeCDataTag(
						"FDN",
						curFDN,
						stream);

					// If no name can be used then use the FDN
					if (curName != null && curName.length() != 0)
					{
						XmlUtil.writeCDataTag(
							NAME_TAG,
							curName,
							stream);
					}
					else
					{
						XmlUtil.writeCDataTag(
							NAME_TAG,
							curFDN,
							stream);
					}

					if (curDescription != null
						&& curDescription.length() != 0)
					{
						XmlUtil.writeCDataTag(
							"Description",
							curDescription,
							stream);
					}
					XmlUtil.writeEndTag("PageSet", stream);
				}
			}
		}
	}

	/**
	 * This method writes all of the Gadget Categories in the specified hashtable
	 * to an output stream. One Category can optionally be marked as selected.
	 * @param stream The stream to write the Categories to.
	 *
	 * @param categories This hashtable contains Category IDs as keys and
	 * Category names as values.
	 *
	 * @param selectedID If non-null, then the category matching this ID will
	 * be indicated as selected in the output stream.
	 *
	 * @exception IOException Thrown if there is an error writing to the given
	 * stream.
	 */
	public static void writeAvailableCategories(
		BufferedWriter stream,
		Hashtable categories,
		String selectedID)
		throws IOException
	{
		// categories must not be null. Unlike the other writers there is no empty check here; an
		// empty table simply writes nothing.
		Properties props = new Properties();
		props.setProperty("Selected", "true");

		String value;
		String key;
		// Hashtable key enumeration order is unspecified, so the Category elements do not come out
		// in a stable order.
		Enumeration enum1 = categories.keys();
		while (enum1.hasMoreElements())
		{
			key = (String) enum1.nextElement();
			value = (String) categories.get(key);

			// key.equalsIgnoreCase(null) is false, so a null selectedID selects nothing.
			if (key.equalsIgnoreCase(selectedID))
			{
				XmlUtil.writeStartTag(
					CATEGORY_TAG,
					props,
					stream);
			}
			else
			{
				XmlUtil.writeStartTag(
					CATEGORY_TAG,
					stream);
			}
			// Each Category element holds Name, taken from the table value, followed by ID, taken
			// from the key.
			XmlUtil.writeCDataTag(NAME_TAG, value, stream);
			XmlUtil.writeCDataTag(ID_TAG, key, stream);
			XmlUtil.writeEndTag(CATEGORY_TAG, stream);
		}
	}

	/**
	 * This method replaces an existing Gadget Assignment in a Scheme
	 * (i.e. a GadgetAssignment object with the same GAID) with a different
	 * assignment.  If no existing assignment is found, then the new one will
	 * be added.
	 * @param schemeObj This is the Scheme object whose Gadget Assignments
	 * will be manipulated.
	 *
	 * @param ga This Gadget Assignment will replace any prior Gadget
	 * Assignment that has the same Gadget Assignment ID.
	 */
	public static void putGadgetAssignmentIntoScheme(
		Scheme schemeObj,
		GadgetAssignment ga)
	{
		// first remove it if it's already in the list
		Vector curList = schemeObj.getGadgetAssignments();
		// tempgd keeps the element that matched when the loop breaks, so the later remove targets
		// exactly that instance.
		boolean found = false;
		GadgetAssignment tempgd = null;
		if (curList != null)
		{
			Enumeration enum1 = curList.elements();

			while (enum1.hasMoreElements())
			{
				tempgd = (GadgetAssignment) enum1.nextElement();
				// Identity is by assignment ID only, and the first match ends the scan.
				if (tempgd.getGadgetAssignmentID()
					== ga.getGadgetAssignmentID())
				{
					found = true;
					break;
				}
			}
		}
		else
		{
			// A scheme without a list gets a new Vector so the assignment can still be added.
			curList = new Vector();
		}

		if (found)
		{
			// don't remove unless it's the same assignment that's
			// already in the list
			curList.remove(tempgd);

		}
		// The new assignment is always appended, so a replacement moves to the end: with IDs [1,
		// 2, 3] and a new assignment 2, the list becomes [1, 3, new 2].
		curList.add(ga);

		// The list is set back on the scheme in every case, which matters when a new Vector was
		// created above.
		schemeObj.setGadgetAssignments(curList);
	}

	/**
	 * This method searches the specified vector of Gadget Assignments for
	 * those that are already piped to the same location of the specified
	 * Gadget Assignment in a page or theme.
	 *
	 * @param schemeObj This is the Scheme object whose Gadget Assignments
	 * will be checked.
	 *
	 * @param ga This GadgetAssignment object is used as the criteria for
	 * testing each assignment in the Scheme object. This Assignment may or
	 * may not be assigned, it just needs an initialized location.
	 *
	 * @param nonOverwriteable If true then non-overwriteable Gadget
	 * Assignments will be returned as well. If false, only overwriteable
	 * assignments will be returned. Assignments with the same GAID as the
	 * specified Gadget Assignment are never returned.
	 * @return A Vector containing all of the Gadget Assignments in the
	 * specified Scheme object that are in the same location as the
	 * specified Gadget Assignment.
	 */
	public static Vector getGadgetsInSameLocation(
		Scheme schemeObj,
		GadgetAssignment ga,
		boolean nonOverwriteable)
	{
		// Always returns a Vector, which is empty when the scheme has no assignments.
		Vector matchingAssignments = new Vector();

		Vector curList = schemeObj.getGadgetAssignments();
		if (curList != null)
		{
			Enumeration enum1 = curList.elements();
			GadgetAssignment tempgd = null;
			while (enum1.hasMoreElements())
			{
				tempgd = (GadgetAssignment) enum1.nextElement();
				// Skipping the same ID keeps ga from matching itself when it is already part of
				// the scheme.
				if (ga.getGadgetAssignmentID()
					== tempgd.getGadgetAssignmentID())
				{
					continue;
				}
				// Locations compare case-insensitively, and ga's location must not be null.
				if (ga.getLocation().equalsIgnoreCase(tempgd.getLocation()))
				{
					// find best match based on location and column
					if ((ga
						.getLocation()
						.equalsIgnoreCase("Body"))
						&& (ga.getColumn().equalsIgnoreCase(
							tempgd.getColumn())))
					{
						// In Body, an assignment matches only in the same column, and it is then
						// kept if it is overwriteable or nonOverwriteable is true.
						if (tempgd.isAssignmentOverwriteable()
							|| nonOverwriteable)
						{
							matchingAssignments.addElement(tempgd);
						}
					}
					else
					{
						// Outside Body only Header, Footer and Hidden count, and the column is
						// ignored; any other shared location never matches. Example: ga in Footer
						// and tempgd in "footer" that is not overwriteable, with nonOverwriteable
						// false, is left out.
						if ((ga
							.getLocation()
							.equalsIgnoreCase("Header")
							|| ga.getLocation().equalsIgnoreCase(
								"Footer")
							|| ga.getLocation().equalsIgnoreCase(
								"Hidden"))
							&& (tempgd.isAssignmentOverwriteable()
								|| nonOverwriteable))
						{
							matchingAssignments.addElement(tempgd);
						}
					}
				}
			}
		}

		return matchingAssignments;
	}

	/**
	 * This method assigns a priority to the specified Gadget Assignment, so
	 * that it is the highest priority gadget in the list.
	 *
	 * @param gadgets These are the Gadget Assignments to consider.
	 *
	 * @param gaToPutOnBottom This is the Gadget Assignment to set as the
	 * lowest priority.
	 *
	 * @return The priority that this assignment got.
	 */
	public static int putGadgetAtBottom(
		Vector gadgets,
		GadgetAssignment gaToPutOnBottom)
	{

		// Delegates with a floor of 0, so the result is at least 1 unless some priority is
		// Integer.MAX_VALUE; an empty list also gives 1.
		return putGadgetAtBottom(gadgets, gaToPutOnBottom, 0);

	}

	/**
	 * This method assigns a priority to the specified Gadget Assignment, so
	 * that it is the highest priority gadget in the list.
	 *
	 * @param gadgets These are the Gadget Assignments to consider.
	 *
	 * @param gaToPutOnBottom This is the Gadget Assignment to set as the
	 * lowest priority.
	 *
	 * @param lowestPriority Set the gaToPutOnBottom priority to be at least
	 * lowestPriority
	 *
	 * @return The priority that this assignment got.
	 */
	public static int putGadgetAtBottom(
		Vector gadgets,
		GadgetAssignment gaToPutOnBottom,
		int lowestPriority)
	{
		// Starting from lowestPriority makes it a floor: with other priorities 3 and 7, a floor of
		// 0 gives 8 and a floor of 10 gives 11.
		int maxPriority = lowestPriority;
		Enumeration enum1 = gadgets.elements();
		GadgetAssignment ga = null;
		int curPriority = 0;
		while (enum1.hasMoreElements())
		{
			ga = (GadgetAssignment) enum1.nextElement();
			// The assignment being placed is excluded by ID, so its own current priority never
			// raises the result.
			if (gaToPutOnBottom.getGadgetAssignmentID()
				!= ga.getGadgetAssignmentID())
			{
				curPriority = ga.getIntPriority();
				if (curPriority > maxPriority)
				{
					maxPriority = curPriority;
				}
			}
		}

		// Keeping Integer.MAX_VALUE as is stops the increment from wrapping to a negative number;
		// in that case the assignment ties with the current maximum.
		if (maxPriority != Integer.MAX_VALUE)
		{
			maxPriority++;
		}

		// Only gaToPutOnBottom is changed; the other priorities stay as they are and nothing is
		// written to the directory.
		gaToPutOnBottom.setIntPriority(maxPriority);

		return maxPriority;
	}

	/**
	 * This method assigns the specified scheme a priority that
	 * puts it at the bottom of the search list.
	 *
	 * @param allSchemes a vector of schemes
	 *
	 * @param sc The Scheme to set as the lowest priority.
	 */
	public static void putSchemeAtBottom(Vector allSchemes, Scheme sc)
	{
		// Starts at 0, so with no other configured schemes sc gets priority 1.
		int curLowest = 0;

		if (allSchemes == null
			|| allSchemes.size() == 0)
		{
			// there are no schemes stored.
		}
		else
		{
			Enumeration enum1 = allSchemes.elements();
			ConfigData cd = null;
			Scheme temp = null;
			while (enum1.hasMoreElements())
			{
				temp = (Scheme) enum1.nextElement();
				cd = temp.getSettings();
				// Schemes without settings are left out when finding the maximum.
				if (cd == null)
				{
					// in the process of being configured
					// ignore for now
				}
				else if (temp.getSchemeID() != sc.getSchemeID())
				{
					// that's not this one
					int temppriority = cd.getSingleIntSetting("Scheme Priority");
					// Tracks the largest Scheme Priority among the schemes other than sc, compared
					// by scheme ID. With other values 2 and 5 the maximum is 5 and sc gets 6.
					if (temppriority > curLowest)
					{
						curLowest = temppriority;
					}
				}
			}
		}

		// Same guard as putGadgetAtBottom: a maximum of Integer.MAX_VALUE is reused instead of
		// incremented.
		if (curLowest != Integer.MAX_VALUE)
		{
			// this code should handle non contigeous priorities
			// so no worries, curlowest should be the lowest used
			// priority number
			curLowest = curLowest + 1;
		}

		// sc must already have settings. Only the in-memory setting changes; nothing here writes
		// to the directory.
		sc.getSettings().setIntSetting("Scheme Priority", curLowest);
	}

	/**
	 * Exports the specified configuration information as xml to the
	 * servlet response.
	 * @param cd The ConfigSettings object that has the information to export.
	 *
	 * @param req The servlet's HttpServletRequest object.
	 *
	 * @param resp The servlet's HttpServlerResponse object.
	 *
	 * @exception IOException Thrown if there is an error writing to the
	 * HttpServletResponse object's output stream.
	 */
	public static void exportConfig(
		ConfigSettings cd,
		HttpServletRequest req,
		HttpServletResponse resp)
		throws IOException
	{
		// Whitespace text nodes are stripped before writing with indentation on, so the layout of
		// the output comes from the writer and not from whitespace left in the DOM.
		Document schemeDoc = cd.getDOM();
		DOMUtil.stripWhitespace(schemeDoc);

		// The content type is set before the response output stream is opened and written.
		resp.setContentType("text/xml");
		// Output is encoded as UTF-8 and buffered between the DOMWriter and the response stream.
		Writer out =
			new BufferedWriter(
				new OutputStreamWriter(resp.getOutputStream(), "UTF8"));
		DOMWriter dw = new DOMWriter(schemeDoc, out);
		dw.setWriteDeclaration(true);
		dw.setIndent(true);
		dw.write();
		// Flushing the DOMWriter and then closing the writer pushes all data out and closes the
		// response output stream, so nothing more can be written to the response after this call.
		dw.flush();
		out.close();
	}

	/**
	 * Adds the specified page to the tree hierarchy at the identified
	 * position.
	 * @param rootNode This node is the top node of the hierarchy tree.
	 * Every level in the tree is indicated by a new child node.
	 * All parent nodes in the page's display path that do not already
	 * exist in the hierarchy tree are created.
	 *
	 * @param node The page to be displayed in the tree hierarchy.
	 */
	public static void addPageToHierarchy(
		DefaultMutableTreeNode rootNode,
		PageConfig node)
	{
		// A null root, or a page with no name or no unique ID, leaves the tree unchanged.
		if (rootNode == null)
		{
			return;
		}

		String nodeName = node.getName();
		if (nodeName == null || nodeName.length() == 0)
		{
			return;
		}

		String nodeID = node.getScheme().getUniqueID();
		if (nodeID == null || nodeID.length() == 0)
		{
			return;
		}

		// first create any nodes along the dislay path.
		DefaultMutableTreeNode curNode = rootNode;
		// lastNode serves both phases: after the path walk it refers to a found or newly created
		// node, and after the sibling scan it is the node to replace.
		DefaultMutableTreeNode lastNode = null;

		PageConfig curPF = null;

		String displayPath[] = null;

		displayPath = node.getDisplayPath();
		if (displayPath != null && displayPath.length != 0)
		{
			for (int i = 0; i < displayPath.length; i++)
			{
				// see if it is in the current level
				boolean found = false;
				// Children are matched by exact, case-sensitive name, and children without a
				// PageConfig or a name are passed over.
				Enumeration enum1 = curNode.children();
				while (enum1.hasMoreElements())
				{
					lastNode = (DefaultMutableTreeNode) enum1.nextElement();
					curPF = (PageConfig) lastNode.getUserObject();
					if (curPF == null)
					{
						continue;
					}
					String curName = curPF.getName();
					if (curName == null)
					{
						continue;
					}
					if (curName.equals(displayPath[i]))
					{
						found = true;
						break;
					}
				}

				// keep looking until can't find it.
				if (found)
				{
					// On a match the walk descends one level and carries on with the next segment.
					curNode = lastNode;
					lastNode = null;
					continue;
				}

				// once can't find it, add dummies for remaining path.
				lastNode = new DefaultMutableTreeNode();
				PageConfig tempFragment = new PageConfig();

				// The placeholder's scheme settings hold only Name, set to the path segment, which
				// is what the name matching above compares on later calls.
				ConfigData tempCD = new ConfigSettings();
				tempCD.setSetting("Name", displayPath[i]);

				Scheme schemeObj = new Scheme();

				schemeObj.setSettings(tempCD);

				tempFragment.setScheme(schemeObj);
				lastNode.setUserObject(tempFragment);
				curNode.add(lastNode);
				curNode = lastNode;
			}
		}

		boolean replace = false;

		// now see if this node name is already in this level..  could happen
		// if someone has already added under the same name..
		Enumeration enum1 = curNode.children();
		// At the target level a same-named child decides the outcome. A placeholder is replaced in
		// place, the same unique ID means the page is already there, and the same name with a
		// different ID falls through so a second node is added.
		while (enum1.hasMoreElements())
		{
			lastNode = (DefaultMutableTreeNode) enum1.nextElement();
			curPF = (PageConfig) lastNode.getUserObject();
			if (curPF == null)
			{
				continue;
			}
			String curName = curPF.getName();
			if (curName != null && curName.equals(nodeName))
			{
				// make sure it's this scheme and not a different one
				// because a custom namespace get definition could set
				//  parameters to something else.
				String curSchemeID = curPF.getScheme().getUniqueID();
				// a placeholder node without a scheme ID gets replaced
				if (curSchemeID == null)
				{
					replace = true;
					break;
				}
				else if (curSchemeID.equals(nodeID))
				{
					// match so don't do anything
					// scheme should already be in path.
					return;
				}
			}
		}

		// add or replace it to the heirachy
		if (replace == true)
		{
			// Swapping only the user object keeps any children created under the placeholder
			// earlier.
			lastNode.setUserObject(node);
		}
		else
		{
			// New nodes are appended after the existing children, so siblings keep insertion
			// order.
			lastNode = new DefaultMutableTreeNode();
			lastNode.setUserObject(node);
			curNode.add(lastNode);
		}
	}

	/**
	 * Writes XML encoded information about the displayable pages and display
	 * path hierarchy.  Levels in the output correspond to nodes in the tree
	 * hierarchy.  The information written for each node is the FDN, name,
	 * description, and priority of the page.  Nodes without page information
	 * are not written.
	 * @param rootNode The root node of the tree hierarchy.
	 *
	 * @param nodeTagName The name of the XML tag for elements in the tree
	 * hierarchy.
	 *
	 * @param stream The output stream to write the information.
	 *
	 * @param psession The PortalSession for the current user.
	 *
	 * @exception IOException Thrown if there is an error writing XML data
	 * to the stream.
	 */
	public static void outputNodeHierarchy(
		DefaultMutableTreeNode rootNode,
		String nodeTagName,
		BufferedWriter stream,
		PortalSession psession)
		throws IOException
	{
		// Delegates with no selected page.
		outputNodeHierarchy(rootNode, nodeTagName, stream, null, psession);
	}

	/**
	 * Writes XML encoded information about the displayable pages and display
	 * path hierarchy.  Levels in the output correspond to nodes in the tree
	 * hierarchy.  The information written for each node is the FDN, name,
	 * description, and priority of the page.  Nodes without page information
	 * are not written.
	 *
	 * @param rootNode The root node of the tree hierarchy.
	 *
	 * @param nodeTagName The name of the XML tag for elements in the tree
	 * hierarchy.
	 *
	 * @param stream The output stream to write the information.
	 *
	 * @param selectedFragment The page configuration that should be
	 * indicated as selected in the output stream.
	 *
	 * @param psession The PortalSession for the current user.
	 *
	 * @exception IOException Thrown if there is an error writing XML data
	 * to the stream.
	 */
	public static void outputNodeHierarchy(
		DefaultMutableTreeNode rootNode,
		String nodeTagName,
		BufferedWriter stream,
		PageConfig selectedFragment,
		PortalSession psession)
		throws IOException
	{
		// Recursion stops at a null node and at a node without a PageConfig; in the second case
		// none of its descendants are written either, including when that node is the root.
		if (rootNode == null)
		{
			return;
		}

		PageConfig currentFragment =
			(PageConfig) rootNode.getUserObject();

		if (currentFragment == null)
		{
			return;
		}

		// The selected page is found by a case-insensitive FDN match, and nodes without an FDN are
		// never selected.
		if (selectedFragment != null
			&& currentFragment.getFDN() != null
			&& currentFragment.getFDN().equalsIgnoreCase(
				selectedFragment.getFDN()))
		{
			Properties props = new Properties();
			props.setProperty("Selected", "true");
			XmlUtil.writeStartTag(nodeTagName, props, stream);
		}
		else
		{
			XmlUtil.writeStartTag(
				nodeTagName,
				stream);
		}

		// Falls back to the FDN when the session-specific name is null or empty.
		String name = currentFragment.getName(psession);
		if (name == null || name.length() == 0)
		{
			// make sure there is a name
			name = currentFragment.getFDN();
		}
		// The name is escaped before the indentation references are prepended, so those references
		// reach the output as written while the special characters of the name itself are escaped.
		if (name != null)
		{
			name = XMLUtil.escape(name);
		}

		// If this is a not a top level node, then indent the name based
		// on the level in the hierarchy.
		StringBuffer buffer = new StringBuffer();
		// Indentation adds one group of four character references for each level below the first:
		// getLevel 0 or 1 adds none, and level 3 adds two groups.
		for (int i = 1; i < rootNode.getLevel(); i++)
		{
			buffer.append("&#160;&#160;&#160;&#160;");
		}
		buffer.append(name);
		name = buffer.toString();

		// The description is escaped like the name and written only if non-empty. FDN is written
		// with writeCDataTag, and Name, Description and Priority with writeTag.
		String description = currentFragment.getDescription(psession);
		if (description != null)
		{
			description = XMLUtil.escape(description);
		}
		int priority = currentFragment.getIntPriority();

		XmlUtil.writeCDataTag(
			"FDN",
			currentFragment.getFDN(),
			stream);
		XmlUtil.writeTag(
			NAME_TAG,
			name,
			stream);
		if (description != null && description.length() != 0)
		{
			XmlUtil.writeTag(
				"Description",
				description,
				stream);
		}
		XmlUtil.writeTag(
			"Priority",
			String.valueOf(priority),
			stream);

		// write out all of the children
		DefaultMutableTreeNode child = null;
		// Children are written inside this node's element, before its end tag, so the XML nesting
		// mirrors the tree in pre-order.
		Enumeration enum1 = rootNode.children();
		while (enum1.hasMoreElements())
		{
			child = (DefaultMutableTreeNode) enum1.nextElement();
			outputNodeHierarchy(
				child,
				nodeTagName,
				stream,
				selectedFragment,
				psession);
		}
		XmlUtil.writeEndTag(nodeTagName, stream);
	}

	/**
	 * This method searches the hierarchy tree for a specific node. The
	 * node is identified by its object configuration.
	 * @param rootNode The root node of the tree.
	 *
	 * @param desiredObject The object configuration that identifies the desired
	 * node.
	 *
	 * @return Vector containing schemes (PageConfig objects) of all of the nodes
	 * at the same level of the specified node, or null if no matching node is
	 * found.
	 */
	public static Vector getPagesAtSameHierarchyLevel(
		DefaultMutableTreeNode rootNode,
		PageConfig desiredObject)
	{

		// Same guards as addPageToHierarchy: a null root, an empty name or an empty unique ID
		// gives null.
		if (rootNode == null)
		{
			return null;
		}

		String nodeName = desiredObject.getName();
		if (nodeName == null || nodeName.length() == 0)
		{
			return null;
		}

		String nodeID = desiredObject.getScheme().getUniqueID();
		if (nodeID == null || nodeID.length() == 0)
		{
			return null;
		}

		DefaultMutableTreeNode curNode = rootNode;

		PageConfig curPF = null;

		String displayPath[] = null;

		displayPath = desiredObject.getDisplayPath();

		// Walks the display path the same way addPageToHierarchy does, but returns null at the
		// first missing segment instead of creating placeholders.
		if (displayPath != null && displayPath.length != 0)
		{
			for (int i = 0; i < displayPath.length; i++)
			{
				// see if it is in the current level
				boolean found = false;
				Enumeration enum1 = curNode.children();
				while (enum1.hasMoreElements())
				{
					DefaultMutableTreeNode lastNode =
						(DefaultMutableTreeNode) enum1.nextElement();
					curPF = (PageConfig) lastNode.getUserObject();
					if (curPF == null)
					{
						continue;
					}
					String curName = curPF.getName();
					if (curName == null)
					{
						continue;
					}
					if (curName.equals(displayPath[i]))
					{
						found = true;
						curNode = lastNode;
						break;
					}
				}

				if (!found)
				{
					return null;
				}

			}
		}

		// The result is every PageConfig child of the level reached, including desiredObject
		// itself if present; the page is not checked to exist there. It stays null when that level
		// has no children, and is empty when no child holds a PageConfig.
		Vector pages = null;

		DefaultMutableTreeNode lastNode = null;
		Enumeration enum1 = curNode.children();
		while (enum1.hasMoreElements())
		{
			if (pages == null)
			{
				pages = new Vector();
			}
			lastNode = (DefaultMutableTreeNode) enum1.nextElement();
			curPF = (PageConfig) lastNode.getUserObject();
			if (curPF == null)
			{
				continue;
			}
			pages.add(curPF);
		}

		return pages;

	}

	/**
	 * This method assigns the specified page scheme a priority that
	 * puts it at the bottom of the search list of schemes at the same hierarchy
	 * level.
	 *
	 * @param schemes a vector of page configurations
	 *
	 * @param pc the page config to put at the bottom of the list
	 */
	public static void putPageAtBottom(Vector schemes, PageConfig pc)
	{
		int curLowest = 0;
		Scheme sc = pc.getScheme();

		if (schemes == null || schemes.size() == 0)
		{
			// there are no schemes stored.
		}
		else
		{
			Enumeration enum1 = schemes.elements();
			ConfigData cd = null;
			Scheme temp = null;
			PageConfig pCOtemp = null;
			while (enum1.hasMoreElements())
			{
				pCOtemp = (PageConfig) enum1.nextElement();
				temp = pCOtemp.getScheme();
				cd = temp.getSettings();
				if (cd == null)
				{
					// in the process of being configured
					// ignore for now
				}
				else if (
					!temp.getUniqueID().equals(
						sc.getUniqueID()))
				{
					// that's not this one
					int temppriority = cd.getSingleIntSetting("Scheme Priority");
					if (temppriority > curLowest)
					{
						curLowest = temppriority;
					}
				}
			}
		}

		if (curLowest != Integer.MAX_VALUE)
		{
			// this code should handle non contigeous priorities
			// so no worries, curlowest should be the lowest used
			// priority number
			curLowest = curLowest + 1;
		}

		sc.getSettings().setIntSetting("Scheme Priority", curLowest);
	}

	/**
	 * Identifies the tree node containing the specified page.  The
	 * specified hierarchy is searched for a page matching the specified
	 * name and display path.
	 * @param rootNode The root node of the hierarchy tree to search.
	 *
	 * @param desiredObject The object configuration that identifies
	 * the desired page.
	 *
	 * @return The tree node for the specified page or null if the page is
	 * not found in the specified hierarchy.
	 */
	public static DefaultMutableTreeNode getPageTreeNode(
		DefaultMutableTreeNode rootNode,
		PageConfig desiredObject)
	{

		// Same guards and display path walk as getPagesAtSameHierarchyLevel.
		if (rootNode == null)
		{
			return null;
		}

		String nodeName = desiredObject.getName();
		if (nodeName == null || nodeName.length() == 0)
		{
			return null;
		}

		String nodeID = desiredObject.getScheme().getUniqueID();
		if (nodeID == null || nodeID.length() == 0)
		{
			return null;
		}

		DefaultMutableTreeNode curNode = rootNode;

		PageConfig curPF = null;
		DefaultMutableTreeNode lastNode = null;

		String displayPath[] = null;

		displayPath = desiredObject.getDisplayPath();

		if (displayPath != null && displayPath.length != 0)
		{
			for (int i = 0; i < displayPath.length; i++)
			{
				// see if it is in the current level
				boolean found = false;
				Enumeration enum1 = curNode.children();
				while (enum1.hasMoreElements())
				{
					lastNode = (DefaultMutableTreeNode) enum1.nextElement();
					curPF = (PageConfig) lastNode.getUserObject();
					if (curPF == null)
					{
						continue;
					}
					String curName = curPF.getName();
					if (curName == null)
					{
						continue;
					}
					if (curName.equals(displayPath[i]))
					{
						found = true;
						curNode = lastNode;
						break;
					}
				}

				if (!found)
				{
					return null;
				}
			}
		}

		// At the final level a node matches only if both its name and its unique ID equal
		// desiredObject's, so a same-named placeholder is never returned.
		Enumeration enum1 = curNode.children();
		while (enum1.hasMoreElements())
		{
			lastNode = (DefaultMutableTreeNode) enum1.nextElement();
			curPF = (PageConfig) lastNode.getUserObject();
			if (curPF == null)
			{
				continue;
			}
			String curName = curPF.getName();
			if (curName != null && curName.equals(nodeName))
			{
				// make sure it's this scheme and not a different one
				// because a custom namespace get definition could set
				//  parameters to something else.
				String curSchemeID = curPF.getScheme().getUniqueID();
				if (curSchemeID != null && curSchemeID.equals(nodeID))
				{
					return lastNode;
				}
			}
		}

		return null;

	}

	/**
	 * Change the name of a page in the tree hierarchy.  The display path of
	 * the specified page is not altered.  All descendants of the specified
	 * page are also changed.
	 * @param dpc This PortalConnection object specifies a connection to the
	 * portal directory and an application specific context.
	 *
	 * @param pageNode The node in a hierarchy tree that the page to be changed
	 * is contained in.
	 *
	 * @param newName The new name to be assigned to the page.
	 *
	 * @exception PortalDirectoryException Thrown if an error occurs writing
	 * information to the portal directory.
	 */
	public static void renamePageInHierarchy(
		PortalConnection dpc,
		DefaultMutableTreeNode pageNode,
		String newName)
		throws PortalDirectoryException
	{
		// A null node, or one without a PageConfig, is ignored; otherwise the current display path
		// is kept and only the name changes.
		if (pageNode == null)
		{
			return;
		}

		PageConfig pc = (PageConfig) pageNode.getUserObject();
		if (pc == null)
		{
			return;
		}

		changePageInHierarchy(dpc, pageNode, pc.getDisplayPath(), newName);

	}

	/**
	 * Change the display path of a page in the tree hierarchy.  The name of
	 * the specified page is not altered.  All descendants of the specified
	 * page are also changed.
	 * @param dpc This PortalConnection object specifies a connection to the
	 * portal directory and an application specific context.
	 *
	 * @param pageNode The node in a hierarchy tree that the page to be changed
	 * is contained in.
	 *
	 * @param newDP A one dimensional array of strings indicating the new
	 * display path for the page.
	 *
	 * @exception PortalDirectoryException Thrown if an error occurs writing
	 * information to the portal directory.
	 */
	public static void movePageInHierarchy(
		PortalConnection dpc,
		DefaultMutableTreeNode pageNode,
		String[] newDP)
		throws PortalDirectoryException
	{

		// Mirror of renamePageInHierarchy: the current name is kept and only the display path
		// changes.
		if (pageNode == null)
		{
			return;
		}

		PageConfig pc = (PageConfig) pageNode.getUserObject();
		if (pc == null)
		{
			return;
		}

		changePageInHierarchy(dpc, pageNode, newDP, pc.getName());
	}

	/**
	 * Change the name and display path of a page in the tree hierarchy.
	 * All descendants of the specified page are also changed.
	 * @param dpc This PortalConnection object specifies a connection to the
	 * portal directory and an application specific context.
	 *
	 * @param pageNode The node in a hierarchy tree that the page to be changed
	 * is contained in.
	 *
	 * @param newDP A one dimensional array of strings indicating the new
	 * display path for the page.
	 *
	 * @param newName The new name to be assigned to the page.
	 *
	 * @exception PortalDirectoryException Thrown if an error occurs writing
	 * information to the portal directory.
	 */
	public static void changePageInHierarchy(
		PortalConnection dpc,
		DefaultMutableTreeNode pageNode,
		String[] newDP,
		String newName)
		throws PortalDirectoryException
	{

		if (pageNode == null)
		{
			return;
		}

		PageConfig pc = (PageConfig) pageNode.getUserObject();
		if (pc == null)
		{
			return;
		}

		// First check to see if anything has changed..

		String[] oldDP = pc.getDisplayPath();
		// oldName must not be null, since the name comparison below calls equals on it.
		String oldName = pc.getName();

		// Paths compare element by element with case-sensitive equals. Null on one side and a path
		// on the other always count as changed, even when the path is an empty array.
		boolean dpchanged = false;
		boolean namechanged = false;

		// check to see if the name has changed
		if (oldName.equals(newName) == false)
		{
			namechanged = true;
		}

		// check to see if the display Path has changed
		if ((oldDP == null) && (newDP == null))
		{
			dpchanged = false;
		}
		else if ((oldDP != null) && (newDP != null))
		{
			if (oldDP.length == newDP.length)
			{
				for (int i = 0; i < oldDP.length; i++)
				{
					if (oldDP[i].equals(newDP[i]) == false)
					{
						dpchanged = true;
						break;
					}
				}
			}
			else
			{
				dpchanged = true;
			}
		}
		else
		{
			dpchanged = true;
		}

		// Nothing is written when neither the name nor the path differs.
		if ((dpchanged == false) && (namechanged == false))
		{
			return;
		}

		// update the config settings.

		ConfigData cd =  pc.getSchemeProperties();
		// The page's scheme properties are edited in place, and a null or empty new path removes
		// the Path setting instead of storing an empty array.
		if (namechanged)
		{
			cd.setSetting("Name", newName);
		}
		if (dpchanged)
		{
			if (newDP == null
				|| newDP.length == 0)
			{
				cd.removeSetting("Path");
			}
			else
			{
				cd.setSetting("Path", newDP);
			}
		}

		// Alright write it out to the directory.
		pc.writeScheme(dpc);

		// The page itself is written before its descendants; a failure while writing a descendant
		// throws, and the earlier writes stay.
		String[] childPath = null;

		DefaultMutableTreeNode tempTN;
		PageConfig temppc;
		// depthFirstEnumeration visits descendants in post-order and includes pageNode itself
		// last, which the FDN check below skips. Only scheme settings change; the tree nodes
		// themselves are not moved or relabelled here.
		Enumeration enumTN = pageNode.depthFirstEnumeration();
		while (enumTN.hasMoreElements())
		{

			tempTN = (DefaultMutableTreeNode) enumTN.nextElement();

			// We may have moved it or renamed it.
			// if we renamed it then the FDN and name will be different

			temppc = (PageConfig) tempTN.getUserObject();

			// The page is recognised by equal FDN, so its settings are not rewritten with a
			// derived path.
			if (pc.getFDN().equals(temppc.getFDN()))
			{
				// this is the pc that has already been written.
				continue;
			}
			else
			{
				// they are children. write em out.
				childPath = temppc.getDisplayPath();

				// Nodes without an FDN have nothing to write and are skipped.
				if (temppc.getFDN() == null
					|| temppc.getFDN().length() == 0)
				{
					continue;
				}

				//build a new display path for the child.
				int newLength = 0;
				// A descendant's path is old path, then old name, then its remaining segments, so
				// its new length is newDP.length + 1 + remaining. Example: oldDP [A], old name B,
				// child path [A, B, C], newDP [X, Y] and new name Z give a length of 2 + (3 - 1) =
				// 4.
				if (newDP == null)
				{
					newLength = 0;
				}
				else
				{
					newLength = newDP.length;
				}

				if (oldDP == null)
				{
					newLength = newLength + (childPath.length);
				}
				else
				{
					newLength = newLength + (childPath.length - oldDP.length);
				}

				// The new path is newDP, then newName, then the child's segments after the old
				// path and old name. The example above yields [X, Y, Z, C], and a grandchild [A,
				// B, C, D] yields [X, Y, Z, C, D].
				String[] tempDP = new String[newLength];

				int index = 0;
				if (newDP != null)
				{
					for (index = 0; index < newDP.length; index++)
					{
						tempDP[index] = newDP[index];
					}
				}
				tempDP[index] = newName;
				index++;

				// skip the old path and the old name of the page
				int start = 0;
				// start skips oldDP.length + 1 entries, that is, the old path plus the old page
				// name; with no old path only the name is skipped.
				if (oldDP == null)
				{
					start = 1;
				}
				else
				{
					start = oldDP.length + 1;
				}

				for (int i = start; i < childPath.length; i++)
				{
					tempDP[index] = childPath[i];
					index++;
				}

				// Each descendant's Path is replaced and written at once. This relies on every
				// descendant's path beginning with the page's old path and name, as the tree built
				// by addPageToHierarchy lays it out.
				temppc.getSchemeProperties().setSetting(
					"Path",
					tempDP);

				temppc.writeScheme(dpc);
			}
		}
	}

	/**
	 * Writes information about the layout of the Gadgets within the columns
	 * for a page.
	 * @param layout The Gadget Assignments whose layout is written.
	 *
	 * @param selectedAssignment The current Gadget Assignment to highlight for
	 * the page.  If this parameter is null, then no highlighting occurs.   If
	 * not null, then the selected Gadget Assignment is marked.
	 *
	 * @param output The output stream to write the Gadget layout information.
	 *
	 * @param includeEnabled False to mark each gadget assignment as Enabled,
	 * true to leave the Enabled flags out.
	 */
	public static void writeGadgetLayout(
		Vector layout,
		GadgetAssignment selectedAssignment,
		BufferedWriter output,
		boolean includeEnabled)
	{
		// An IOException ends the output at that point and is absorbed here, since this method
		// declares no exception.
		try
		{
			if (layout != null)
			{
				GadgetAssignment currentGa = null;
				Enumeration enum1 = layout.elements();
				while (enum1.hasMoreElements())
				{
					currentGa = (GadgetAssignment) enum1.nextElement();
					// A fresh Properties object per assignment, because each start tag carries
					// different attributes.
					Properties props = new Properties();
					// Position comes from the location, and for Body from the column. A Body
					// assignment in a column other than Column 1 to 3, or an unrecognised
					// location, gets no Position attribute.
					if ("Header".equalsIgnoreCase(
						currentGa.getLocation()))
					{
						props.setProperty("Position", "Header");
					}
					else if (
						"Footer".equalsIgnoreCase(
							currentGa.getLocation()))
					{
						props.setProperty("Position", "Footer");
					}
					else if (
						"Hidden".equalsIgnoreCase(
							currentGa.getLocation()))
					{
						props.setProperty("Position", "Hidden");
					}
					else if (
						"Body".equalsIgnoreCase(
							currentGa.getLocation()))
					{
						if ("Column 1".equalsIgnoreCase(currentGa.getColumn()))
						{
							props.setProperty("Position", "Column 1");
						}
						else if (
							"Column 2".equalsIgnoreCase(currentGa.getColumn()))
						{
							props.setProperty("Position", "Column 2");
						}
						else if (
							"Column 3".equalsIgnoreCase(currentGa.getColumn()))
						{
							props.setProperty("Position", "Column 3");
						}
					}
					// Enabled=true is added when includeEnabled is false; true leaves it out.
					if (includeEnabled == false)
					{
						props.setProperty("Enabled", "true");
					}
					// priority is taken from the string form getPriority, and Selected=true is
					// added when the assignment IDs match.
					props.setProperty("priority", currentGa.getPriority());

					if (selectedAssignment != null
						&& selectedAssignment.getGadgetAssignmentID()
							== currentGa.getGadgetAssignmentID())
					{
						props.setProperty("Selected", "true");
					}
					XmlUtil.writeStartTag(
						"GadgetAssignmentLayout",
						props,
						output);
					// Inside each element come an optional AssignmentName, then GadgetDN and
					// AssignmentID, the ID written as a decimal string.
					if (currentGa.getAssignmentName() != null
						&& currentGa.getAssignmentName().length() != 0)
					{
						XmlUtil.writeCDataTag(
							"AssignmentName",
							currentGa.getAssignmentName(),
							output);
					}
					XmlUtil.writeCDataTag(
						"GadgetDN",
						currentGa.getGadgetDN(),
						output);
					XmlUtil.writeCDataTag(
						"AssignmentID",
						"" + currentGa.getGadgetAssignmentID(),
						output);
					XmlUtil.writeEndTag(
						"GadgetAssignmentLayout",
						output);
				}
			}
		}
		catch (IOException e)
		{
		}

	}

	/**
	* This method checks to see if the given string contains any characters that
	* would make it not url encode, so that it matches the same string.
	*
	* @param test This string will be tested.
	*
	* @return True if this string has invalid ascii characters, or false
	* if it is all valid.
	*/
	public static boolean checkForUnsupportedCharacters(String test)
	{
		// A null string is reported as having no unsupported characters.
		if (test == null)
		{
			return false;
		}

		// Curly braces and colons are allowed; strip them out and then
		// require the rest to be unchanged by URL encoding.

		String temp;
		StringBuffer newStr;
		int firstToken;
		int secToken;

		// strip out opening curly braces..

		firstToken = 0;
		// Each of the three passes copies the text between occurrences of one character and drops
		// the character itself. firstToken is the start of the next piece and secToken the next
		// occurrence; when they are equal the character is adjacent to the previous one and is
		// skipped with nothing copied.
		secToken = 0;
		newStr = new StringBuffer();
		// Trace for "{{a": the occurrences at 0 and 1 are skipped, the search from 2 returns -1
		// and ends the loop, and the tail "a" is appended after it.
		while (secToken != -1)
		{
			secToken = test.indexOf("{", firstToken);
			if (secToken != -1 && firstToken != secToken)
			{
				newStr.append(test.substring(firstToken, secToken));
				firstToken = secToken + 1;
			}
			else if (firstToken == secToken)
			{
				firstToken = secToken + 1;
			}
		}

		// The loop never copies the tail after the last occurrence, so it is appended here; a
		// string with no occurrence is copied whole.
		if (firstToken < test.length())
		{
			newStr.append(test.substring(firstToken, test.length()));
		}
		test = newStr.toString();

		// strip out closing curly braces..

		firstToken = 0;
		secToken = 0;
		newStr = new StringBuffer();
		while (secToken != -1)
		{

			// Closing braces are removed by the same kind of pass, run on the result of the first.
			secToken = test.indexOf("}", firstToken);
			if (secToken != -1 && firstToken != secToken)
			{
				newStr.append(test.substring(firstToken, secToken));
				firstToken = secToken + 1;
			}
			else if (firstToken == secToken)
			{
				firstToken = secToken + 1;
			}

		}

		if (firstToken < test.length())
		{
			newStr.append(test.substring(firstToken, test.length()));
		}
		test = newStr.toString();

		// strip out colons..

		firstToken = 0;
		secToken = 0;
		newStr = new StringBuffer();
		while (secToken != -1)
		{
			// Colons go last; after the three passes "Home{1}:x" becomes "Home1x".
			secToken = test.indexOf(":", firstToken);
			if (secToken != -1 && firstToken != secToken)
			{
				newStr.append(test.substring(firstToken, secToken));
				firstToken = secToken + 1;
			}
			else if (firstToken == secToken)
			{
				firstToken = secToken + 1;
			}
		}
		if (firstToken < test.length())
		{
			newStr.append(test.substring(firstToken, test.length()));
		}
		test = newStr.toString();

		// URLEncoder.encode(String) uses the platform default encoding and leaves ASCII letters,
		// digits and . - * _ unchanged, so the remaining text passes only if encoding does not
		// alter it. Example: "Home1x" encodes to itself and gives false, while "My Page" becomes
		// "My+Page" and gives true.
		temp = URLEncoder.encode(test);
		if (temp != null)
		{
			if (temp.equalsIgnoreCase(test))
			{
				return false;
			}
		}

		return true;

	}

	/**
	* This method clears the object that is specified from the GUID lists
	* of all objects in the directory.  It does not clear the in memory
	* cache.
	*
	* @param dpc this is the portal connection to search the directory
	* for objects that have this object GUID in them.
	*
	* @param objectGUID this is the GUID of the object to clear
	* from inheritance lists.
	*/
	public static void clearObjectGUIDFromInheritance(
		PortalConnection dpc,
		String objectGUID)
	{
		// Builds a parenthesised attribute=value search filter on bhGUIDList; a GUID of abc gives
		// (bhGUIDList=abc).
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append("bhGUIDList");
		sb.append("=");
		sb.append(objectGUID);
		sb.append(")");

		String query = sb.toString();

		Vector groupNames = null;

		// The search starts at an empty base DN. A failed search is logged and leaves groupNames
		// null, so nothing is removed and no exception escapes.
		try
		{
			// subtree search
			groupNames =
				dpc.searchDirectory(
					"",
					query,
					PortalConnection.SEARCH_SCOPE_SUB);
		}
		catch (PortalDirectoryException e)
		{
			if (Debug.isLoggable(1))
			{
				Debug.log(DT, Debug.LOG_HIGH, e);
			}
		}

		if (groupNames != null)
		{

			Enumeration objectsToRemoveFrom = groupNames.elements();
			String curObjectDN = null;

			while (objectsToRemoveFrom.hasMoreElements())
			{
				// Each object is handled on its own: a failure on one is logged and the rest are
				// still processed.
				curObjectDN = (String) objectsToRemoveFrom.nextElement();
				try
				{
					dpc.removeStringAttribute(
						curObjectDN,
						"bhGUIDList",
						objectGUID);
				}
				catch (PortalDirectoryException e)
				{
					if (Debug.isLoggable(1))
					{
						Debug.log(DT, Debug.LOG_HIGH, e);
					}
				}
			}
		}
	}

	/**
	 * This method returns the page configuration for a page matching
	 * the specified display path and name.
	 * @param gadgetURLBase Base servlet URL for all gadgets.
	 *
	 * @param displayPath The display path representing the page.
	 *
	 * @param name The name of the desired page.
	 *
	 * @return The page configuration representing a page with the same
	 * name and display path as the specified data, or null if such a
	 * page does not exist.
	 */
	public static PageConfig getPageFromPath(
		String gadgetURLBase,
		String[] displayPath,
		String name)
	{
		// A null or empty name returns null before the page list is fetched.
		if (name == null || name.length() == 0)
		{
			return null;
		}

		PageConfig rootPage = null;
		// The list is ConfigManager's complete user page list for the given gadget URL base,
		// scanned in order, and the first match wins.
		Vector pages =
			ConfigManager.getCompleteUserPageList(gadgetURLBase);
		if (pages != null && pages.size() != 0)
		{
			PageConfig currentPage = null;
			String[] currentDP = null;
			Enumeration enum1 = pages.elements();
			while (enum1.hasMoreElements())
			{
				currentPage = (PageConfig) enum1.nextElement();
				// Page overlays are never returned, even when the name and path match.
				if (currentPage.isPageOverlay() == true)
				{
					continue;
				}
				currentDP = currentPage.getDisplayPath();

				// The name match is exact and case-sensitive. Paths must both be null, or have the
				// same length with equal segments, and an empty array does not match null.
				// Example: ["Sales"] matches ["Sales"] but not ["sales"] or ["Sales", "Q1"].
				if (name.equals(currentPage.getName()))
				{
					if (displayPath == null && currentDP == null)
					{
						rootPage = currentPage;
						break;
					}
					else if (currentDP == null || displayPath == null)
					{
						continue;
					}
					else if (currentDP.length != displayPath.length)
					{
						continue;
					}
					else
					{
						boolean pathMatches = true;
						for (int i = 0; i < displayPath.length; i++)
						{
							if (displayPath[i].equals(currentDP[i]) == false)
							{
								pathMatches = false;
								break;
							}
						}
						if (!pathMatches)
						{
							continue;
						}
						rootPage = currentPage;
						break;
					}
				}
			}
		}
		return rootPage;
	}

	/**
	 * Sets the specified information as the response output stream
	 * by writing out xml encoded data describing the messages.
	 * @param output Writer for the xml encoded error message.
	 *
	 * @param sysMessage Detailed error information for system
	 * administrators or application developers.
	 *
	 * @param userMessage Information describing the cause of the error.
	 * If this parameter is null, then no user message is included in
	 * the output.
	 *
	 * @param errorCode A numeric value indicating the cause of the
	 * error.
	 *
	 * @exception IOException Thrown if there is an error writing to
	 * the output stream.
	 */
	public static void writeErrorData(
		BufferedWriter output,
		String sysMessage,
		String userMessage,
		int errorCode)
		throws IOException
	{
		// The error element holds SystemMessage, an optional UserMessage, and then ErrorCode as a
		// decimal string; sysMessage has no null check, unlike userMessage.
		XmlUtil.writeStartTag(
			"com.novell.nps.ErrorMessage",
			output);
		XmlUtil.writeCDataTag(
			"SystemMessage",
			sysMessage,
			output);
		if (userMessage != null)
		{
			XmlUtil.writeCDataTag(
				"UserMessage",
				userMessage,
				output);
		}
		XmlUtil.writeCDataTag(
			"ErrorCode",
			Integer.toString(errorCode),
			output);
		XmlUtil.writeEndTag(
			"com.novell.nps.ErrorMessage",
			output);
	}

	/**
	 * Gets the display name of the specified object.
	 * @param dpc This is the PortalConnection object specifying a
	 * connection to the portal directory and an application specific context.
	 *
	 * @param objectDN This string specifies the DN of the object.
	 * This can be a dynamic group, portal group or page set object.
	 *
	 * @param psession The PortalSession for the current user.
	 *
	 * @exception PortalDirectoryException if there is an error communicating
	 * with the directory.
	 *
	 * @return A string containing the object's name or, if the object is not
	 * found in the portal caches, the specified DN.
	 */
	public static String getDisplayName(
		PortalConnection dpc,
		String objectDN,
		PortalSession psession)
		throws PortalDirectoryException
	{
		// Defaults to the DN itself, which is returned for a null or unhandled object type and for
		// an object missing from the in-memory list.
		String retVal = objectDN;

		// Only the object class comes from the directory; the names come from ConfigManager's
		// in-memory lists.
		String oc = dpc.getObjectType(objectDN);
		if (oc != null)
		{
			if (oc.equalsIgnoreCase("dynamicGroup"))
			{
				// In memory dynamic list
				Vector listElements = ConfigManager.getDynamicGroupsList();
				for (int i = 0; i < listElements.size(); i++)
				{
					DynamicGroupConfig wpl =
						(DynamicGroupConfig) listElements.elementAt(i);
					// FDNs compare case-insensitively, and the first match wins.
					if (objectDN.equalsIgnoreCase(wpl.getFDN()))
					{
						retVal = (wpl.getName());
						break;
					}
				}
			}
			else if (oc.equalsIgnoreCase("bhPortalGroup"))
			{
				// In memory portal groups
				Vector listElements = ConfigManager.getPortalGroupsList();
				for (int i = 0; i < listElements.size(); i++)
				{
					PortalGroupConfig wpl =
						(PortalGroupConfig) listElements.elementAt(i);
					if (objectDN.equalsIgnoreCase(wpl.getFDN()))
					{
						retVal = (wpl.getName());
						break;
					}
				}
			}
			else if (oc.equalsIgnoreCase("bhPageSet"))
			{
				// In memory page sets
				Vector listElements = ConfigManager.getPageSetList();
				for (int i = 0; i < listElements.size(); i++)
				{
					PageSetConfig wpl =
						(PageSetConfig) listElements.elementAt(i);
					if (objectDN.equalsIgnoreCase(wpl.getFDN()))
					{
						// Page set names are fetched with the session, as in
						// writeAvailablePageSets.
						retVal = (wpl.getName(psession));
						break;
					}
				}
			}
		}
		return retVal;

	}

	/**
	 * Gets the description of the specified object.
	 * @param dpc This is the PortalConnection object specifying a
	 * connection to the portal directory and an application specific context.
	 *
	 * @param objectDN This string specifies the DN of the object.
	 * This can be a dynamic group, portal group or page set object.
	 *
	 * @param psession The PortalSession for the current user.
	 *
	 * @exception PortalDirectoryException if there is an error communicating
	 * with the directory.
	 *
	 * @return A string containing the object's description or, if the object
	 * is not found in the portal caches, null.
	 */
	public static String getDescription(
		PortalConnection dpc,
		String objectDN,
		PortalSession psession)
		throws PortalDirectoryException
	{
		// Same lookup as getDisplayName, but the fallback is null instead of the DN.
		String retVal = null;

		String oc = dpc.getObjectType(objectDN);
		if (oc != null)
		{
			if (oc.equalsIgnoreCase("dynamicGroup"))
			{
				// In memory dynamic list
				Vector listElements = ConfigManager.getDynamicGroupsList();
				for (int i = 0; i < listElements.size(); i++)
				{
					DynamicGroupConfig wpl =
						(DynamicGroupConfig) listElements.elementAt(i);
					if (objectDN.equalsIgnoreCase(wpl.getFDN()))
					{
						retVal = (wpl.getDescription());
						break;
					}
				}
			}
			else if (oc.equalsIgnoreCase("bhPortalGroup"))
			{
				// In memory portal groups
				Vector listElements = ConfigManager.getPortalGroupsList();
				for (int i = 0; i < listElements.size(); i++)
				{
					PortalGroupConfig wpl =
						(PortalGroupConfig) listElements.elementAt(i);
					if (objectDN.equalsIgnoreCase(wpl.getFDN()))
					{
						retVal = (wpl.getDescription());
						break;
					}
				}
			}
			else if (oc.equalsIgnoreCase("bhPageSet"))
			{
				// In memory page sets
				Vector listElements = ConfigManager.getPageSetList();
				for (int i = 0; i < listElements.size(); i++)
				{
					PageSetConfig wpl =
						(PageSetConfig) listElements.elementAt(i);
					if (objectDN.equalsIgnoreCase(wpl.getFDN()))
					{
						retVal = (wpl.getDescription(psession));
						break;
					}
				}
			}
		}
		return retVal;

	}

	/**
	 * Gets the maximum number of directory entries to return
	 * on a single search of the directory.
	 * @return An int indicating the maximum number of directory entries to
	 * return on a search of directory.
	 */
	public static int getSearchLimit()
	{
		// The portal setting replaces the default of 1000 when it parses as an int.
		int limit = AdminAPI.DEFAULT_SEARCH_LIMIT;
		String limitStr =
			ConfigManager.getPortalSetting(AdminAPI.SEARCH_LIMIT_SETTING);
		if (limitStr != null)
		{
			try
			{
				// Any parsed value is returned as it is, including zero or a negative number,
				// while a non-numeric value such as "abc" keeps 1000.
				limit = Integer.parseInt(limitStr);
			}
			catch (NumberFormatException e)
			{
				// ignore error and use default
			}
		}
		return limit;
	}

	/**
	 * Searches the whole directory for the objects of one of the class codes above (USER_CLASS ...)
	 * that match the filter; a code with no directory class searches with the filter alone.
	 * @param iDepth a PortalConnection.SEARCH_SCOPE_ value
	 * @return the DNs found
	 */
	public static Vector searchPortal(PortalConnection pc, int iClass, String sFilter, int iDepth)
		throws PortalDirectoryException
	{
		String[] classes = { PortalConnection.PORTAL_DIRECTORY_CLASS, PortalConnection.GADGET_DIRECTORY_CLASS,
			PortalConnection.USER_DIRECTORY_CLASS, null, null, PortalConnection.PORTAL_GROUP_DIRECTORY_CLASS,
			PortalConnection.COMMUNITY_DIRECTORY_CLASS, PortalConnection.PAGE_DIRECTORY_CLASS,
			PortalConnection.THEME_DIRECTORY_CLASS, PortalConnection.PAGE_SET_DIRECTORY_CLASS,
			PortalConnection.DYNAMIC_GROUP_DIRECTORY_CLASS };
		if (iClass >= 0 && iClass < classes.length && classes[iClass] != null)
		{
			sFilter = "(&(objectClass=" + classes[iClass] + ")" + sFilter + ")";
		}
		return pc.searchDirectory("", sFilter, iDepth);
	}
}
