/*
 * Holds used directory, file and block counts for a named volume and, like Trustee, can act as a
 * search filter in equals. The counts are guarded by objectIdSet: every count getter and setter
 * throws IllegalStateException while it is false. The public constructors leave it false, so the
 * protected flag must be set to true before the counts are usable. Without a filter, equals
 * compares the three counts, the name ignoring case, and the compare strings. With a filter, each
 * component is tested against this object's field of the named attribute.
 */
package com.novell.service.file.nw;

import com.novell.service.rfc1960.Rfc1960Parser;
import com.novell.service.rfc1960.SearchStringComponent;

public class VolumeUtilization implements Cloneable {
	public final static String ATTRIBUTE_ID = "Volume Utilization";

	public final static String SCHEMA_BINDING_NAME = "Volume Utilization Definition";

	public final static String COMPARE_SYNTAX_STRING =
		new String("(equal,present,substring)");

	/**
	 * Attribute ids recognised in filter components, compared case-sensitively. A component with
	 * any other id yields false.
	 */
	public final static String USEDDIRECTORIES_FIELD = new String("UsedDirectories");
	public final static String USEDFILES_FIELD = new String("UsedFiles");
	public final static String USEDBLOCKS_FIELD = new String("UsedBlocks");
	public final static String NAME_FIELD = new String("Name");

	private int usedDirectories;
	private int usedFiles;
	private int usedBlocks;
	private String name;
	/**
	 * Gate for the count accessors. clone copies it, while toString and the direct field reads
	 * inside equals bypass it.
	 */
	protected boolean objectIdSet = false;
	private String compareString;
	private Rfc1960Parser ssParser;
	/**
	 * True until the parser built by setCompareString has been handed out once.
	 */
	private boolean firstParser = true;

	/**
	 * Default VolumeUtilization constructor.
	 */
	public VolumeUtilization() {
		// No code, just default constructor
	}

   	/**
     * Constructs a named volume utilization object.
     * @param n                  Name of the volume utilization object.
     */
	public VolumeUtilization( String n) {
		// Counts stay 0 and objectIdSet stays false, so the count accessors throw until the flag
		// is set.
		name = n;
	}

   	/**
     * Constructs a volume utilization object.
     * @param usedDirectories  Number of used directories.
     * @param usedFiles        Number of used files.
     * @param usedBlocks       Number of used blocks.
     * @param n                Name of the volume utilization object.
     * @param isIdSet          Is the objectId set?
     */
	private VolumeUtilization(int usedDirectories,
                             int usedFiles,
                             int usedBlocks,
                             String n,
                             boolean isIdSet) {
		// The only constructor that sets objectIdSet. It is private, so only code inside this
		// class can call it.
		this.usedDirectories = usedDirectories;
		this.usedFiles = usedFiles;
		this.usedBlocks = usedBlocks;
		name = n;
		objectIdSet = isIdSet;
	}

 	/**
 	 * Gets the number of directories on the volume.
 	 * @return The number of directories on the volume.
 	 */
	public int getUsedDirectories() {
		// Every count accessor makes this same check, so reading or writing a count before
		// objectIdSet is true throws IllegalStateException.
		if (objectIdSet == false) {
			throw(new IllegalStateException());
		}
		return usedDirectories;
	}

 	/**
 	 * Sets the number of directories on the volume.
 	 * @param numDirectories The number of directories on the volume.
 	 */
	public void setUsedDirectories(int numDirectories) {
		if (objectIdSet == false) {
			throw(new IllegalStateException());
		}
		usedDirectories = numDirectories;
	}

 	/**
 	 * Gets the number of files on the volume.
 	 * @return The number of files on the volume.
 	 */
	public int getUsedFiles() {
		if (objectIdSet == false) {
			throw(new IllegalStateException());
		}
		return usedFiles;
	}

 	/**
 	 * Sets the number of files on the volume.
 	 * @param numFiles The number of files on the volume.
 	 */
	public void setUsedFiles(int numFiles) {
		if (objectIdSet == false) {
			throw(new IllegalStateException());
		}
		usedFiles = numFiles;
	}

 	/**
 	 * Gets the number of blocks on the volume.
 	 * @return The number of blocks on the volume.
 	 */
	public int getUsedBlocks() {
		if (objectIdSet == false) {
			throw(new IllegalStateException());
		}
		return usedBlocks;
	}

 	/**
 	 * Sets the number of blocks on the volume.
 	 * @param numBlocks The number of blocks on the volume.
 	 */
	public void setUsedBlocks(int numBlocks) {
		if (objectIdSet == false) {
			throw(new IllegalStateException());
		}
		usedBlocks = numBlocks;
	}

 	/**
 	 * Gets the name of the volume utilization object.
 	 * @return The name of the volume.
 	 */
	public String getName() {
		return name;
	}

 	/**
 	 * Sets the name of the volume being monitored.
 	 * @param n The name of the volume.
 	 */
	public void setName(String n) {
		name = n;
	}

	public void setCompareString( String searchString) {
		// Resetting the flag makes the parser built here the next one handed out. Null clears the
		// filter, so equals compares fields.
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
		// Returns the prebuilt parser once, then parses compareString again on each later call,
		// because equals walks the parser and records results in it.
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
	 * Returns whether two volume objects represent the same volume.
	 * @param aVariable Another volume utilization object.
	 * @return          True if the fields match (the name ignoring case).
	 */
	public boolean equals(Object aVariable) {

		// instanceof is false for null, so a null argument returns false without a separate check.
		if (!(aVariable instanceof VolumeUtilization)) {
			return false;
		}

		VolumeUtilization argVolumeUtilization = (VolumeUtilization)aVariable;

		// The filter comes from the argument. Fetching it changes the argument's parser state, and
		// the result can differ with the operands swapped.
		Rfc1960Parser parser = argVolumeUtilization.getSearchStringParser( );

		if( parser == null) {
			if( aVariable == this) {
				return true;
			}

			// The argument's counts are read through its getters, which throw
			// IllegalStateException unless its objectIdSet is true. This object's counts are read
			// straight from its fields.
			if (!(argVolumeUtilization.getUsedDirectories() == usedDirectories)) {
				return false;
			}
			if (!(argVolumeUtilization.getUsedFiles() == usedFiles)) {
				return false;
			}
			if (!(argVolumeUtilization.getUsedBlocks() == usedBlocks)) {
				return false;
			}
			// equalsIgnoreCase is called on the argument's name, so that name must be non-null. A
			// null name on this object just gives false. For example, "SYS" and "sys" match.
			if (!(argVolumeUtilization.getName().equalsIgnoreCase(name)) ) {
				return false;
			}
			// Unlike Trustee and VolumeRestriction, the plain comparison here also requires
			// matching compare strings.
			if( SearchStringComponent.compareStringsEqual( compareString, argVolumeUtilization.getCompareString( )) == false) {
				return false;
			}

			return true;
		}

        // Each component is tested against this object's field for the named attribute, and the
        // parser combines the recorded results.
        while (parser.hasMoreElements()) {
            SearchStringComponent searchComponent = parser.next();

            String searchAttr = searchComponent.getAttributeId();
            boolean res = false;
            if (searchAttr.equals(USEDDIRECTORIES_FIELD)) {
                // Under replacement the operand is the argument's count, read through its guarded
                // getter; otherwise it is the literal parsed as a decimal int. For example,
                // UsedFiles with operand "120" and usedFiles 120 passes 120 and 120 to compareInt.
                // A non-numeric literal throws NumberFormatException.
                res = SearchStringComponent.compareInt(
                    searchComponent.getOperationType(),
                    (searchComponent.operandReplacement())
                    	? argVolumeUtilization.getUsedDirectories()
                    	: Integer.parseInt(searchComponent.getOperand()),
                    usedDirectories);
            } else if (searchAttr.equals(USEDFILES_FIELD)) {
                res = SearchStringComponent.compareInt(
                    searchComponent.getOperationType(),
                    (searchComponent.operandReplacement())
                    	? argVolumeUtilization.getUsedFiles()
                    	: Integer.parseInt(searchComponent.getOperand()),
                    usedFiles);
            } else if (searchAttr.equals(USEDBLOCKS_FIELD)) {
                res = SearchStringComponent.compareInt(
                searchComponent.getOperationType(),
                (searchComponent.operandReplacement())
                    	? argVolumeUtilization.getUsedBlocks()
                    	: Integer.parseInt(searchComponent.getOperand()),
                usedBlocks);
            } else if (searchAttr.equals(NAME_FIELD)) {
                String searchValue = null;

			    // Under replacement, the argument's name becomes the value instead of the literal
			    // operand.
			    if( searchComponent.operandReplacement()) {
                    searchValue = argVolumeUtilization.getName();
                } else {
                    searchValue = searchComponent.getOperand();
                }
                res = SearchStringComponent.compareString(
                    searchComponent.getOperationType(),
                    searchValue,
                    name,
                    true);
            }
            parser.setCompareResult(searchComponent, res);
        }

        return parser.compared();
	}

	/**
	 * Returns a string representation of the volume utilization object.
	 * @return A string representation of the volume utilization object.
	 */
	public String toString() {
		return (new String("name: " + name
			+ "usedDirectories: " + usedDirectories
			+ ", usedFiles: "
			+ usedFiles + ", usedBlocks: " + usedBlocks));
	}

	/**
	 * Creates a copy of the volume utilization object.
	 * @return A copy of the volume utilization object.
	 */
	public Object clone() {
		VolumeUtilization tempVolumeUtilization = null;
		try {
			// super.clone copies all fields, objectIdSet included, so the copy's counts are
			// accessible exactly when the original's are.
			tempVolumeUtilization = (VolumeUtilization)super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, the class implements Cloneable
			throw new InternalError();
		}

		tempVolumeUtilization.usedDirectories = usedDirectories;
		tempVolumeUtilization.usedFiles = usedFiles;
		tempVolumeUtilization.usedBlocks = usedBlocks;
		tempVolumeUtilization.name = name;
		tempVolumeUtilization.objectIdSet = objectIdSet;
		tempVolumeUtilization.compareString = compareString;
		tempVolumeUtilization.ssParser = ssParser;
		tempVolumeUtilization.firstParser = firstParser;
		// Gives the copy a freshly parsed filter with firstParser reset, so the two objects never
		// share a parser.
		tempVolumeUtilization.setCompareString( compareString);
		return tempVolumeUtilization;
	}

}
