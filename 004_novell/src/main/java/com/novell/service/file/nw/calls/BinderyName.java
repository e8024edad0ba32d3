/*
 * Holds a bindery object's name, numeric type and object ID, and keeps a derived name+type string
 * in step with them. Every setter that changes the name or the type rebuilds that string through
 * buildNameType. setNameType and the parsing constructor go the other way: buildBinderyName splits
 * a name+type string into a name and a type. The object ID is carried alongside and never feeds
 * into the derived string. isNameType applies the same split rule as a check and changes nothing.
 */
package com.novell.service.file.nw.calls;

/**
 *  This class is for encapsulating a Bindery Object name and type. 
 */
public class BinderyName extends ObjectName 
{
	public BinderyName() {
	    this(null, -1, -1);
	}
	public BinderyName(String name) {
	    this(name, -1, -1);
	}
	/**
	 * Parses name as a name+type string. objectId is set first because buildBinderyName fills in
	 * only the name, type and nameType. A null or malformed string throws
	 * IllegalArgumentException.
	 */
	public BinderyName(String name, boolean asNameType) {
	    objectId = -1;
        buildBinderyName(name);
	}
	public BinderyName(int type) {
	    this(null, type, -1);
	}
	public BinderyName(String name, int type) {
	    this(name, type, -1);
	}
	/**
	 * -1 marks an unset type or object ID. When the name is null or the type is -1, buildNameType
	 * leaves nameType null.
	 */
	public BinderyName(String name, int type, int objectId)
	{
		super(name);
		this.type = type;
		this.objectId = objectId;
		buildNameType();
	}

    public void setName( String name) {
		super.setName(name);
		buildNameType();
	}
    public int getType() {return type;}
    public void setType(int type) {
		this.type = type;
		buildNameType();
	}
    public int getObjectId() {return objectId;}
    /**
     * The object ID is not part of nameType, so unlike setName and setType nothing is rebuilt
     * here.
     */
    public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
    public String getNameType() {return nameType;}
    public void setNameType(String nameType) {
        buildBinderyName(nameType);
    }

    /** 
     * Determines if the name in parm 'aString' is a valid name+type
     */
    public static boolean isNameType(String aString) {
		if (aString == null) {
		    return false;
		}
		// determine that the string contains a '+', characters after it are a valid Integer type
		int p = aString.lastIndexOf("+");
		if (p == -1) {
		    return false;
		}
		// The suffix after the last '+' is read in base 16, so "ADMIN+10a" passes while "ADMIN+"
		// (empty suffix) and "ADMIN+xyz" fail. A leading minus, as in "ADMIN+-1", is also
		// accepted.
		try {
		    Integer.valueOf(aString.substring(p+1), 16).intValue();
		} catch (NumberFormatException ne) {
		    return false;
		}
		return true;
	}

	public String toString() {
	    StringBuffer sb = new StringBuffer();
	    sb.append("Name: ");
	    // getName() can be overridden; for a BinderyNameImpl it returns the name+type form, so
	    // that string is what appears after "Name:".
	    sb.append(getName());
        sb.append(" Type: ");
        sb.append(this.type);
        sb.append(" ObjectId: ");
        sb.append(this.getObjectId());
        return sb.toString();
    }
    
    public Object clone()
    {
        BinderyName copy = (BinderyName)super.clone();
        copy.type = this.type;
        copy.objectId = this.objectId;
        copy.nameType = this.nameType;
        return copy;
    }

    /**
    * Compares all advertised members.
    */
    public boolean equals(Object object) 
    {
    	if (object==this) return true;
    	if (!(object instanceof BinderyName)) return false;
    	
    	BinderyName name = (BinderyName) object;
    	
    	// all null names are equal 
    	String n = getName();
    	String objName = name.getName();
		if (objName == null || n == null) {
			if (objName != n) return false;
		}
		else if (!objName.equalsIgnoreCase(n)) return false;
    	
		// Type and object ID must match exactly. nameType is not compared, so objects built from
		// "A+0A" and from name "A" with type 10 are equal even though their nameType strings
		// differ.
		int t = getType();
		int objType = name.getType();
		if ((objType != t)) return false;
		
		int oid = getObjectId();
		int objOid = name.getObjectId();
		if ((objOid != oid)) return false;
		
    	return true;
    }
    
    private void buildNameType() {
        if (super.getName() == null || type == -1) {
		    this.nameType = null;
		    return;
        }
	    // For example, name "FS1" with type 0x107 gives "FS1+107". toHexString writes lowercase
	    // digits without leading zeros, so type 10 gives "FS1+a".
	    this.nameType = new String(super.getName() + "+" + Integer.toHexString(this.type));
	}
	private void buildBinderyName(String aName) {
        if (aName == null) {
		    throw new IllegalArgumentException(aName);
		}
		// determine that the string contains a '+', characters after it are a valid Integer type
		int p = aName.lastIndexOf("+");
		if (p == -1) {
		    throw new IllegalArgumentException(aName);
		}
		try {
		    // The string is split at the last '+', so "A+B+1a" gives type 0x1a (26) and name
		    // "A+B".
		    this.type = Integer.valueOf(aName.substring(p+1), 16).intValue();
		} catch (NumberFormatException ne) {
		    throw new IllegalArgumentException(aName);
		}
	    // super.setName is used rather than this.setName so that no override runs, including the
	    // rebuild here and the ID lookup in BinderyNameImpl. nameType keeps the caller's exact
	    // text, so "X+010A" stays as given rather than becoming "X+10a".
	    super.setName(new String(aName.substring(0,p)));
	    this.nameType = aName;
	}

	// Class vars
	private int type;
	private int objectId;
	private String nameType;
}
