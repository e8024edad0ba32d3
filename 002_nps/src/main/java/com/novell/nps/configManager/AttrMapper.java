/*
 * Finds the directory object class that carries a given configuration attribute, using a fixed
 * table in which several attributes share one class.
 */
package com.novell.nps.configManager;

public class AttrMapper {

	public AttrMapper() {
	}

	/**
	 * A linear, case-sensitive scan that returns the first match: "bhConfigSecretStore" gives
	 * "bhPortalConfigSecretStore", and an unknown name gives null.
	 */
	public String findClass(String sAttr) {
		String sClass = null;

		for (int i = 0; i < ama.length; i++) {
			if (sAttr.equals(ama[i].m_sAttr)) {
				sClass = ama[i].m_sClass;
				break;
			}
		}
		return sClass;
	}

	// Mapping hardcoded
	private static AttrMapping[] ama =
	{
		new AttrMapping( "bhConfig", "bhPortalConfig" ),
		new AttrMapping( "bhConfigRW", "bhPortalConfigRW" ),
	      new AttrMapping( "bhConfigSecretStore", "bhPortalConfigSecretStore" ),
	      new AttrMapping( "bhObjectList", "bhPortalConfig" ),
	      new AttrMapping( "bhObjectGUID", "bhPortalConfig" ),
	      new AttrMapping( "bhGUIDList", "bhPortalConfig" ),
	      new AttrMapping( "bhCmAcceptList", "bhCommunityMembership" ),
	      new AttrMapping( "bhCmInviteList", "bhCommunityMembership" ),
	      new AttrMapping( "bhCmAssignList", "bhCommunityMembership" ),
	      new AttrMapping( "bhCmApprovedList", "bhCommunityMembership" ),
	      new AttrMapping( "bhCmDeniedList", "bhCommunityMembership" )
	};


}
