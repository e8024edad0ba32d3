/*
 * Holds one trustee as a name plus a bit mask of access rights, with single bits set and tested
 * through the TA_ constants. When a compare string is stored, equals stops being a plain field
 * comparison. Instead, the argument's filter is parsed into components, each is tested against
 * this object's name or rights, and the parser combines the results. The same filter pattern,
 * including the one-shot parser from getSearchStringParser, recurs in VolumeRestriction and
 * VolumeUtilization.
 */
package com.novell.service.file.nw;

import com.novell.service.rfc1960.Rfc1960Parser;
import com.novell.service.rfc1960.SearchStringComponent;

/**
 * The Trustee class is used to represent rights for objects.
 * <P>
 */

public class Trustee implements Cloneable {
	public final static String ATTRIBUTE_ID = "Trustee";

	public final static String SCHEMA_BINDING_NAME = "Trustee Definition";

	/**
	 * TrusteeEnumerator exposes this same value as its own COMPARE_SYNTAX_STRING.
	 */
	public final static String COMPARE_SYNTAX_STRING =
		new String("(equal,present,substring)");

	/**
	 * These are the attribute ids equals recognises in a filter component. They are matched with
	 * String.equals, so case must agree, and a component naming any other id counts as false.
	 */
	public static final String NAME_FIELD = new String("Name");
	public static final String RIGHTS_FIELD = new String("Rights");

	/**
	 * Constant representing the read trustee access right (NCP defined quantity <CODE>TA_READ</CODE>).
	 * @see		Trustee#setReadRights( boolean )
	 */
	public static final int TA_READ = 0x0001;

	/**
	 * Represents the write trustee access right (NCP defined quantity <CODE>TA_WRITE</CODE>).
	 * @see		Trustee#setWriteRights( boolean )
	 */
	public static final int TA_WRITE = 0x0002;

	/**
	 * Represents the create trustee access right (NCP defined quantity <CODE>TA_CREATE</CODE>).
	 * @see		Trustee#setCreateRights( boolean )
	 */
	public static final int TA_CREATE = 0x0008;

	/**
	 * Represents the delete trustee access right (NCP defined quantity <CODE>TA_DELETE</CODE>).
	 * @see		Trustee#setDeleteRights( boolean )
	 */
	public static final int TA_DELETE = 0x0010;

	/**
	 * Represents the ownership trustee access right (NCP defined quantity <CODE>TA_OWNERSHIP</CODE>).
	 * @see		Trustee#setOwnershipRights( boolean )
	 */
	public static final int TA_OWNERSHIP = 0x0020;

	/**
	 * Represents the search trustee access right (NCP defined quantity <CODE>TA_SEARCH</CODE>).
	 * @see		Trustee#setSearchRights( boolean )
	 */
	public static final int TA_SEARCH = 0x0040;

	/**
	 * Represents the modify trustee access right (NCP defined quantity <CODE>TA_MODIFY</CODE>).
	 * @see		Trustee#setModifyRights( boolean )
	 */
	public static final int TA_MODIFY = 0x0080;

	/**
	 * Represents the supervisor trustee access right (NCP defined quantity <CODE>TA_SUPERVISOR</CODE>).
	 * @see		Trustee#setSupervisorRights( boolean )
	 */
	public static final int TA_SUPERVISOR = 0x0100;

	private String name;
	/**
	 * Bit mask of TA_ values. The constructors and setRights store any int unchecked, so bits
	 * outside the defined constants are kept.
	 */
	private int objectRights;
	/**
	 * Source text of the filter, kept so a fresh parser can be built after the first one has been
	 * handed out.
	 */
	private String compareString;
	/**
	 * Parser built by setCompareString. It is returned only by the first getSearchStringParser
	 * call after that.
	 */
	private Rfc1960Parser ssParser;
	/**
	 * True until that first parser is handed out; setCompareString sets it back to true.
	 */
	private boolean firstParser = true;

	/**
	 * Default Trustee constructor.
	 */
	public Trustee() {
		this(null, 0);
	}

	/**
	 * Constructs a named trustee.
	 * @param n The name of the trustee.
	 */
	public Trustee(String n) {
		this(n, 0);
	}

	/**
	 * Creates a trustee with given PermissionMask.
	 * @param oR The permission mask for the trustee.
	 */
	public Trustee(int oR) {
		this(null, oR);
	}

	/**
	 * Instantiates a trustee with a given name and explicit object rights.
	 * @param n The name of the trustee.
	 * @param oR The explicit rights for the trustee.
	 */
	public Trustee(String n, int oR) {
		name = n;
		objectRights = oR;
	}

	/**
	 * Retrieves the name of the trustee.
	 * @return The name of the trustee.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the trustee.
	 * @param n The name of the trustee.
	 */
	public void setName(String n) {
		name = n;
	}

	/**
	 * Returns the rights for the trustee.
	 * @return The rights for the trustee.
	 */
	public int getRights() {
		return objectRights;
	}

	/**
	 * Sets the rights for the trustee.
	 * @param oR The rights for the trustee.
	 */
	public void setRights(int oR) {
		objectRights = oR;
	}

	public void setCompareString( String searchString) {
		// Resetting the flag first means the next getSearchStringParser call returns the parser
		// built here, even if an earlier one was already taken.
		firstParser = true;
		if( searchString != null) {
			// The filter is parsed right away. A null string clears both the text and the parser,
			// which switches equals back to plain field comparison.
			compareString = new String( searchString);
			ssParser = new Rfc1960Parser( searchString);
		} else {
			compareString = null;
			ssParser = null;
		}
	}

	public String getCompareString( ) {
		return compareString;
	}

	public Rfc1960Parser getSearchStringParser( ) {
		// Hands out the prebuilt parser once, then builds a new one from compareString on each
		// later call. Each equals walks the parser and records results in it, so repeated
		// comparisons get a parser that has not already been walked.
		if( firstParser) {
			firstParser = false;
			return ssParser;
		} else {
			if( compareString == null) {
				return null;
			}
			return new Rfc1960Parser( compareString);
		}
	}

	/**
	 * Enables/disables the read trustee access right.
	 * @param val Whether the rights are enabled or not.
	 */
	public void setReadRights(boolean val) {
		// Sets or clears just this one bit and leaves the others alone. For example, rights 0x0003
		// with setReadRights(false) become 0x0003 & ~0x0001 = 0x0002.
		if (val) {
			objectRights = (objectRights | TA_READ);
		} else {
			objectRights = (objectRights & ~TA_READ);
		}
	}

	/**
	 * Returns the read trustee access right.
	 * @return The read trustee access right.
	 */
	public boolean getReadRights() {
		// A nonzero AND means the bit is present. The other getters apply the same test with their
		// own constant.
		if ((objectRights & TA_READ) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Enables/disables the write trustee access right.
	 *
	 * @param val Whether the rights are enabled or not.
	 */
	public void setWriteRights(boolean val) {
		if (val) {
			objectRights = (objectRights | TA_WRITE);
		} else {
			objectRights = (objectRights & ~TA_WRITE);
		}
	}

	/**
	  * Returns the write trustee access right.
	  *
	  * @return The write trustee access right.
	  */
	public boolean getWriteRights() {
		if ((objectRights & TA_WRITE) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Enables/disables the create trustee access right.
	 *
	 * @param val Whether the rights are enabled or not.
	 */
	public void setCreateRights(boolean val) {
		if (val) {
			objectRights = (objectRights | TA_CREATE);
		} else {
			objectRights = (objectRights & ~TA_CREATE);
		}
	}

	/**
	  * Returns the create trustee access right.
	  *
	  * @return The create trustee access right.
	  */
	public boolean getCreateRights() {
		if ((objectRights & TA_CREATE) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Enables/disables the delete trustee access right.
	 *
	 * @param val Whether the rights are enabled or not.
	 */
	public void setDeleteRights(boolean val) {
		if (val) {
			objectRights = (objectRights | TA_DELETE);
		} else {
			objectRights = (objectRights & ~TA_DELETE);
		}
	}

	/**
	  * Returns the delete trustee access right.
	  *
	  * @return The delete trustee access right.
	  */
	public boolean getDeleteRights() {
		if ((objectRights & TA_DELETE) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Enables/disables the ownership trustee access right.
	 *
	 * @param val Whether the rights are enabled or not.
	 */
	public void setOwnershipRights(boolean val) {
		if (val) {
			objectRights = (objectRights | TA_OWNERSHIP);
		} else {
			objectRights = (objectRights & ~TA_OWNERSHIP);
		}
	}

	/**
	  * Returns the ownership trustee access right.
	  *
	  * @return The ownership trustee access right.
	  */
	public boolean getOwnershipRights() {
		if ((objectRights & TA_OWNERSHIP) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Enables/disables the search trustee access right.
	 *
	 * @param val Whether the rights are enabled or not.
	 */
	public void setSearchRights(boolean val) {
		if (val) {
			objectRights = (objectRights | TA_SEARCH);
		} else {
			objectRights = (objectRights & ~TA_SEARCH);
		}
	}

	/**
	  * Returns the search trustee access right.
	  *
	  * @return The search trustee access right.
	  */
	public boolean getSearchRights() {
		if ((objectRights & TA_SEARCH) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Enables/disables the modify trustee access right.
	 *
	 * @param val Whether the rights are enabled or not.
	 */
	public void setModifyRights(boolean val) {
		if (val) {
			objectRights = (objectRights | TA_MODIFY);
		} else {
			objectRights = (objectRights & ~TA_MODIFY);
		}
	}

	/**
	  * Returns the modify trustee access right.
	  *
	  * @return The modify trustee access right.
	  */
	public boolean getModifyRights() {
		if ((objectRights & TA_MODIFY) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Enables/disables the supervisor trustee access right.
	 *
	 * @param val Whether the rights are enabled or not.
	 */
	public void setSupervisorRights(boolean val) {
		// Same pattern as the other setters: with TA_SUPERVISOR 0x0100, passing true on a mask of
		// 0x0003 gives 0x0103.
		if (val) {
			objectRights = (objectRights | TA_SUPERVISOR);
		} else {objectRights = (objectRights & ~TA_SUPERVISOR);
		}
	}

	/**
	  * Returns the supervisor trustee access right.
	  *
	  * @return The supervisor trustee access right.
	  */
	public boolean getSupervisorRights() {
		if ((objectRights & TA_SUPERVISOR) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns whether two trustee objects represent the same trustee.
	 * @param aVariable Another trustee object.
	 * @return					Is both the name and object rights the same.
	 */
	public boolean equals(Object aVariable) {
		if ((aVariable == null) || !(aVariable instanceof Trustee)) {
			return false;
		}

		Trustee argTrustee = (Trustee) aVariable;

		// The filter comes from the argument, not from this object, so a.equals(b) and b.equals(a)
		// can differ when only one side holds a compare string. Fetching the filter also advances
		// the argument's parser state.
		Rfc1960Parser parser = argTrustee.getSearchStringParser( );

		// With no filter, the comparison falls back to name and rights. The identity check sits
		// inside this branch, so an object holding a compare string is tested against its own
		// filter even when compared with itself.
		if( parser == null) {
			if( aVariable == this)
				return true;

			if( SearchStringComponent.compareStringsEqual( argTrustee.getName( ), name) == false) {
				return false;
			}
			if( argTrustee.getRights( ) != objectRights) {
				return false;
			}
			return true;
		}

	    // Each component is evaluated against this object's fields, and a component naming any
	    // other attribute keeps res false. The parser, not this loop, decides how the
	    // per-component results combine.
	    while (parser.hasMoreElements()) {
	        SearchStringComponent searchComponent = parser.next();

	        String searchAttr = searchComponent.getAttributeId();
	        boolean res = false;
	        if (searchAttr.equals(NAME_FIELD)) {
	        	String searchValue = null;

	            // Under operand replacement, the comparison value is the argument's own name
	            // instead of the literal operand in the filter.
	            if (searchComponent.operandReplacement()) {
	            	searchValue = argTrustee.getName();
	            } else {
	            	searchValue = searchComponent.getOperand();
	            }
	            res = SearchStringComponent.compareString(
	                searchComponent.getOperationType(),
	                searchValue,
	                name, true);
	        } else if (searchAttr.equals(RIGHTS_FIELD)) {
	        	res = compareRights(searchComponent, argTrustee);
	        }
	        parser.setCompareResult(searchComponent, res);
	   	}
	   	return parser.compared();
	}

	/**
	 * Returns a string representation of the trustee object.
	 * @return A string representation of the trustee object.
	 */
	public String toString() {
		return (new String("name: " + name + ", objectRights: "
			+ objectRights + ", compareString: " + compareString));

	}

	/**
	 * Creates a copy of the trustee object.
	 * @return A copy of the trustee object.
	 */
	public Object clone() {
		Trustee tempTrustee = null;

		try {
			// super.clone already copies every field, so the explicit assignments below repeat
			// that copy.
			tempTrustee = (Trustee) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, the class implements Cloneable
			throw new InternalError();
		}

		tempTrustee.name = name;
		tempTrustee.objectRights = objectRights;
		tempTrustee.compareString = compareString;
		tempTrustee.ssParser = ssParser;
		tempTrustee.firstParser = firstParser;
		// Rebuilds a separate parser from the text and resets firstParser. The copy therefore
		// never shares the original's parser object and hands out its own parser on first request.
		tempTrustee.setCompareString( compareString);
		return tempTrustee;
	}

	/**
	 * Compares this trustee's rights (the source) with the filter's value (the target). The target
	 * is the literal operand parsed as a decimal int, or the argument's rights under operand
	 * replacement.
	 */
	private boolean compareRights( SearchStringComponent searchComponent, Trustee argTrustee) {

		boolean res = false;
    	int sourceRights = getRights();
    	int operationType = searchComponent.getOperationType();
    	int targetRights;
    	if( searchComponent.operandReplacement()) {
    		targetRights = argTrustee.getRights();
    	} else {
    		// A non-numeric operand, including hex text such as "0x3", makes Integer.parseInt
    		// throw NumberFormatException, which propagates out of equals.
    		targetRights = Integer.parseInt(searchComponent.getOperand());
    	}
    	// operation type 1 matches when any of the given rights bits is set
    	if( operationType == SearchStringComponent.APPROXIMATE) {
    		// Example: operand "3" (read and write) against source rights 0x0002 gives 0x0002, so
    		// the component matches. Against source 0x0008 the AND is 0, so it fails.
    		if( (targetRights & sourceRights) != 0) {
    			res = true;
    		} else {
    			res = false;
    		}
    	} else {
    		// Every other operation type goes to compareInt, with the target first and this
    		// object's rights second.
    		res = SearchStringComponent.compareInt(
    				operationType,
    				targetRights, sourceRights);
    	}
    	return res;
	}
}
