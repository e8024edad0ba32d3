/*
 * Writes a page set configuration for a community to the directory, using the community state
 * inherited from CmConfigManager. writePageSet first checks that the caller is the owner and that
 * a community container is configured, then requires every GUID in the page set to appear already
 * in the community's own GUID list. A page set with no GUID is created as a new directory object
 * and mapped into the community. One with a GUID is rewritten in place, and both paths grant
 * rights to the portal config object and refresh the other portal schemes.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

/**
 * Handles Project-Specific portal configuration tasks
 *
 */
public class ProjConfigManager extends CmConfigManager
{

  private static final String DT = "ProjConfigManager";

    public ProjConfigManager(PortalConnection pc, ProjectConfig pjConfig)
    {
        super(pc, pjConfig);
    }

    /**
     * Write a Community PageSet to the directory
     * <p>
     *
     * @param session           PortalSession for current session
     * @param psConfig          PageSetConfig containing data to be written
     * @throws                  PortalDirectoryException if the caller is not the owner
     *                          or no community container is configured
     */
    public void writePageSet( PortalSession session, PageSetConfig psConfig) throws PortalDirectoryException
    {
        // The PageSet must be written by the Community owner
        if( !isOwner(session))
            throw new PortalDirectoryException(
                getUserString(session, "Not_Community_Owner"),
                -6007);

        // Creation of Community PageSets is disabled
        // when no community container is configured
        String sContainer = ConfigManager.getCommunityContainer();
        if ((sContainer == null) || (sContainer.length() == 0))
            throw new PortalDirectoryException(
                getUserString(session, "Create_Comm_Disabled"),
                        -6001);

        // Returns with nothing written and no error when there is no community config, after the
        // owner and container checks have already passed.
        if( m_cmConfig == null)
            return;

        // Only map GUIDs that already appear in the Community map
        String sGUID = null;

        Vector vPsList = psConfig.getGUIDList();
        Vector vCmPageList = m_cmConfig.getGUIDList();

        // One unmatched GUID ends the call quietly with nothing written; an empty page set list
        // passes this check.
        for( int i = 0; i < vPsList.size(); i++)
        {
            sGUID = (String)vPsList.elementAt(i);
            if( PortalConnection.containsString(vCmPageList,sGUID) == null)
                return;
        }

        // Add the Community specific settings to the PageSet
        ConfigData cd = psConfig.getConfigSettings();
        if( cd != null)
        {
		    // Tags the settings with this community and its GUID before either write path runs, so
		    // both paths store the link.
		    cd.setSetting( "Admin Filter String", "Community");
		    cd.setSetting( "Community GUID", getGUID());
    	}

        String sSchGUID = psConfig.getGUID();
	    if( sSchGUID == null)
	   	{
	        String sName = psConfig.getName();
	        // For example, a page set named "Sales" is created under a unique DN derived from
	        // "SalesPageSet" inside the community container.
	        sName = sName + "PageSet";

	      	String sObjectDN = m_pcPortal.getUniqueDN( sName, sContainer);
	      	// After createObject, getGUID is read again for the refresh and mapping calls instead
	      	// of reusing sSchGUID, which is null on this path.
	      	psConfig.createObject( m_pcPortal, sObjectDN, ConfigManager.getPCOFDN());
		    // Assign All Rights to the Portal Config Object for the whole hierarchy
		    m_pcPortal.addTrustee( sObjectDN,ConfigManager.getPCOFDN(),
	          		"[All Attributes Rights]",6,false,false);

    	    // Update Rights on other portal schemes in the tree for Group Configurations
       		ConfigManager.refreshPortalScheme(sObjectDN, psConfig.getGUID());

       		// Map GUID in the Community Config
      		m_cmConfig.addSchemeGUID(m_pcPortal, psConfig.getGUID());
     	}
     	else
     	{
    	   	// For an existing object, the settings and GUID list are rewritten, and the rights and
    	   	// scheme refresh use its FDN rather than a newly built DN.
    	   	psConfig.writeConfigSettings( m_pcPortal);
    	   	psConfig.writeGUIDList( m_pcPortal);

    		// Assign All Rights to the Portal Config Object for the whole hierarchy
	    	m_pcPortal.addTrustee( psConfig.getFDN(),ConfigManager.getPCOFDN(),
          		"[All Attributes Rights]",6,false,false);

    	    // Update Rights on other portal schemes in the tree for Group Configurations
      		ConfigManager.refreshPortalScheme(psConfig.getFDN(), psConfig.getGUID());
   		}
    }
}
