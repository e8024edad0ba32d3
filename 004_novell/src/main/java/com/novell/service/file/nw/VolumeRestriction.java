/*
 * Records a volume name, a restriction value, an in-use amount and an object id, and, like
 * Trustee, can carry a search filter. Without a filter, equals compares name, restriction and
 * inUse. With one, each filter component names Name, Restriction or InUse and is tested against
 * this object's matching field, and the parser combines the results. The compare string is parsed
 * at once, and that first parser is handed out a single time before fresh ones are built.
 */
package com.novell.service.file.nw;

import com.novell.service.rfc1960.Rfc1960Parser;
import com.novell.service.rfc1960.SearchStringComponent;

/**
 * The VolumeRestriction class is used to represent volume restriction objects.
 * <P>
 */

public class VolumeRestriction implements Cloneable {
	public final static String ATTRIBUTE_ID = "Volume Restriction";

	public final static String SCHEMA_BINDING_NAME = "Volume Restriction Definition";

	public final static String COMPARE_SYNTAX_STRING =
		new String("(equal,present,substring)");

	/**
	 * Attribute ids recognised in filter components, matched case-sensitively. A component with
	 * any other id yields false.
	 */
	public static final String NAME_FIELD = new String("Name");
	public static final String RESTRICTION_FIELD = new String("Restriction");
	public static final String INUSE_FIELD = new String("InUse");

	private String name;
	/**
	 * Carried by clone and its accessors but ignored by equals and toString, so restrictions that
	 * differ only in object id compare equal.
	 */
	private int objectId;
	private int restriction;
	private int inUse;
	private String compareString;
	/**
	 * Parser built by setCompareString and returned once; later requests parse compareString
	 * again.
	 */
	private Rfc1960Parser ssParser;
	/**
	 * True until the prebuilt parser has been handed out, and reset by setCompareString.
	 */
	private boolean firstParser = true;

	/**
	 * Default VolumeRestriction constructor.
	 */
	public VolumeRestriction() {
		// No code, just default constructor
	}

	/**
	 * Constructs a named volume restriction.
	 * @param n The name of the volume.
	 * @param r The restriction on the volume.
	 * @param u The amount of the volume in use.
	 */
	public VolumeRestriction(String n, int r, int u) {
		name = n;
		restriction = r;
		inUse = u;
	}

	/**
	 * Constructs a named volume restriction.
	 * @param n The name of the volume.
	 */
	public VolumeRestriction(String n) {
		// Restriction and inUse start at 0, and objectId stays 0 as with the no-argument
		// constructor, which also leaves name null.
		this(n, 0, 0);
	}

	/**
	 * Returns the name of the volume for this restriction.
	 * @return The name of the volume for this restriction.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the volume this restriction applies to
	 * @param n The name of the volume.
	 */
	public void setName(String n) {
		name = n;
	}

	/**
	 * Gets the restriction on the volume.
	 * @return The restriction on the volume.
	 */
	public int getRestriction() {
		return restriction;
	}

	/**
	 * Sets the restriction on the volume.
	 * @param r The restriction on the volume.
	 */
	public void setRestriction(int r) {
		restriction = r;
	}

	/**
	 * Retrieves the amount in use for the volume.
	 * @return The amount in use for the volume.
	 */
	public int getInUse() {
		return inUse;
	}

	/**
	 * Sets the amount in use for a volume.
	 * @param u The amount in use for a volume.
	 */
	public void setInUse(int u) {
		inUse = u;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId( int objectId) {
		this.objectId = objectId;
	}

	public void setCompareString( String searchString) {
		// Resetting the flag makes the parser built here the next one handed out. A null string
		// clears the filter, so equals compares fields.
		firstParser = true;
		if( searchString != null) {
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
		// The first call after setCompareString returns the prebuilt parser. Later calls get a
		// fresh one, since equals walks a parser and stores results in it.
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
	 * Returns whether two volume restriction objects represent the same volume restriction.
	 * @param aVariable Another volume restriction object.
	 * @return					Is both the name, restriction, and amount in use the same?
	 */
	public boolean equals(Object aVariable) {
		if ((aVariable == null) || !(aVariable instanceof VolumeRestriction)) {
			return false;
		}

		VolumeRestriction argVolumeRestriction = (VolumeRestriction) aVariable;

		// The filter is taken from the argument, so results can differ with the operands swapped
		// when only one side has a compare string. This call also advances the argument's parser
		// state.
		Rfc1960Parser parser = argVolumeRestriction.getSearchStringParser( );

		if( parser == null) {
			// Identity short-circuits only when the argument has no filter.
			if( aVariable == this) {
				return true;
			}

			if( SearchStringComponent.compareStringsEqual( argVolumeRestriction.getName( ), getName( )) == false) {
				return false;
			}
			if( argVolumeRestriction.getRestriction( ) != restriction) {
				return false;
			}
			if( argVolumeRestriction.getInUse( ) != inUse) {
				return false;
			}
			return true;
		}

	    // A component for an unknown attribute keeps res false.
	    while (parser.hasMoreElements()) {
	        SearchStringComponent searchComponent = parser.next();

	        String searchAttr = searchComponent.getAttributeId();
	        boolean res = false;
	        if (searchAttr.equals(NAME_FIELD)) {
	        	String searchValue = null;

	            if (searchComponent.operandReplacement()) {
	            	searchValue = argVolumeRestriction.getName();
	            } else {
	            	searchValue = searchComponent.getOperand();
	            }
	            res = SearchStringComponent.compareString(
	                searchComponent.getOperationType(),
	                searchValue,
	                name, true);
	        } else if( searchAttr.equals(RESTRICTION_FIELD)) {
    	    	// Example: component Restriction with operand "500", and this restriction 500,
    	    	// passes 500 and 500 to compareInt with the component's operation type. Under
    	    	// operand replacement, the argument's restriction is used instead. A non-numeric
    	    	// operand throws NumberFormatException out of equals.
    	    	res = SearchStringComponent.compareInt(
    	    			searchComponent.getOperationType(),
    	    			(searchComponent.operandReplacement())
    			    		? argVolumeRestriction.getRestriction( )
    			    		: Integer.parseInt(searchComponent.getOperand()),
    			    			restriction);
	        } else if( searchAttr.equals(INUSE_FIELD)) {
    	    	// Same pattern for the in-use amount: the argument's inUse under replacement,
    	    	// otherwise the parsed literal, compared with this object's inUse.
    	    	res = SearchStringComponent.compareInt(
    	    			searchComponent.getOperationType(),
    	    			(searchComponent.operandReplacement())
    	    				? argVolumeRestriction.getInUse( )
    	    				: Integer.parseInt(searchComponent.getOperand()),
    	    				inUse);
	        }
	        parser.setCompareResult(searchComponent, res);
	   	}
	   	return parser.compared();
	}

	/**
	 * Returns a string representation of the volume restriction object.
	 * @return A string representation of the volume restriction object.
	 */
	public String toString() {
		return (new String("name: " + name + ", restriction: "
			+ restriction + ", inUse: " + inUse
			+ ", compareString: " + compareString));
	}

	/**
	 * Creates a copy of the volume restriction object.
	 * @return A copy of the volume restriction object.
	 */
	public Object clone() {
		VolumeRestriction tempRestriction = null;

		try {
			// super.clone already copies every field, objectId included.
			tempRestriction = (VolumeRestriction) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, the class implements Cloneable
			throw new InternalError();
		}

		tempRestriction.name = name;
		tempRestriction.objectId = objectId;
		tempRestriction.restriction = restriction;
		tempRestriction.inUse = inUse;
		tempRestriction.compareString = compareString;
		tempRestriction.ssParser = ssParser;
		tempRestriction.firstParser = firstParser;
		// Gives the copy its own freshly parsed filter and resets its firstParser, so no parser
		// object is shared with the original.
		tempRestriction.setCompareString( compareString);
		return tempRestriction;
	}

}
