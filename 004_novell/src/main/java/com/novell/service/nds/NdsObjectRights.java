/*
 * Holds an object rights mask and answers one yes-or-no question per right, each by testing one
 * bit of the inherited rights value.
 */
package com.novell.service.nds;

/**
 * This is a holder for an int, which holds the object rights masks.
 *
 */
public final class NdsObjectRights extends NdsRights
{
	/**
	 * Each right is one bit, so masks combine with |; no constant in this class uses 0x20.
	 */
	public static final int DS_ENTRY_BROWSE			= 0x00000001;
	public static final int DS_ENTRY_ADD			= 0x00000002;
	public static final int DS_ENTRY_DELETE			= 0x00000004;
	public static final int DS_ENTRY_RENAME			= 0x00000008;
	public static final int DS_ENTRY_SUPERVISOR		= 0x00000010;
	public static final int DS_ENTRY_INHERIT_CTL 	= 0x00000040;

	/**
	 * Stores the mask as given into the field inherited from NdsRights, without any range check,
	 * so undefined bits are kept.
	 */
	public NdsObjectRights(int rights)
	{
		super.rights = rights;
	}

	/**
	  * @return true if Browse is allowed.
	  */
	public boolean hasBrowse() {
    	// Every has method uses the same test: the bit set means allowed. For example rights 0x11
    	// give true for Browse and Supervisor and false for all the rest.
    	if((super.getRights() & DS_ENTRY_BROWSE) == 0) {
            return false;	
        }
		return true;
	}

	/**
	  * @return true if Add is allowed.
	  */
	public boolean hasAdd() {
    	if((super.getRights() & DS_ENTRY_ADD) == 0) {
            return false;	
        }
		return true;
	}

	/**
	  * @return true if Delete is allowed.
	  */
	public boolean hasDelete() {
    	if((super.getRights() & DS_ENTRY_DELETE) == 0) {
            return false;	
        }
		return true;
	}

	/**
	  * @return true if Rename is allowed.
	  */
	public boolean hasRename() {
    	if((super.getRights() & DS_ENTRY_RENAME) == 0) {
            return false;	
        }
		return true;
	}

	/**
	  * @return true if Supervisor is allowed.
	  */
	public boolean hasSupervisor() {
    	if((super.getRights() & DS_ENTRY_SUPERVISOR) == 0) {
            return false;	
        }
		return true;
	}

	/**
	  * @return true if Inherit Ctl is allowed.
	  */
	public boolean hasInheritCtl() {
    	if((super.getRights() & DS_ENTRY_INHERIT_CTL) == 0) {
            return false;	
        }
		return true;
	}

}
