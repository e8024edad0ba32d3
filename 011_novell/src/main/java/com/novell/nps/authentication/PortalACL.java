package com.novell.nps.authentication;

/**
 * One trustee grant for PortalConnection.addTrustees: the trustee, the attribute,
 * the rights bits, whether it is inherited by the subtree and whether it
 * replaces the trustee's existing grant.
 */
public class PortalACL
{
	public PortalACL(String sTrusteeDN, String sAttribute, int iRights, boolean bInheritable, boolean bOverwrite)
	{
		this.sTrusteeDN = sTrusteeDN;
		this.sAttribute = sAttribute;
		this.iRights = iRights;
		this.bInheritable = bInheritable;
		this.bOverwrite = bOverwrite;
	}

	String sTrusteeDN;

	String sAttribute;

	int iRights;

	boolean bInheritable;

	boolean bOverwrite;
}
