package com.novell.service.nds.naming;

/**
 * This class defines the object classes used in the NDS schema.
 */
public class Schema 
{
	/**
	 * Specifies an AFP Server object in NDS.
	 */
	public static final String AFP_SERVER = "AFP Server";

	/**
	 * Specifies an alias object in NDS.
	 */
	public static final String ALIAS = "Alias";

	/**
	 * Specifies an Attribute Container object in the tree's root.
	 */
	public static final String ATTRIBUTE_CONTAINER = "Attribute Container";

	/**
	* Specifies an object containing the Bindery context set in the server.
	 */
	public static final String BINDERY_OBJECT = "Bindery Object";
	
	/**
	 * Specifies an object containing a Bindery print queue (used in NetWare Bindery emulation.
	 */
	public static final String BINDERY_QUEUE = "Bindery Queue";

	/**
	 * Specifies a Class Container object in the tree's root.
	 */
	public static final String CLASS_CONTAINER = "Class Container";

	/**
	 * Specifies a computer object in NDS.
	 */
	public static final String COMPUTER = "Computer";

	/**
	 * Specifies a country object in NDS.
	 */
	public static final String COUNTRY = "Country";

	/**
	 * Specifies a Directory Map object in NDS.
	 */
	public static final String DIRECTORY_MAP = "Directory Map";

	/**
	 * Specifies a group object in NDS.
	 */
	public static final String GROUP = "Group";

	/**
	 * Specifies an javaContainer in NDS.
	 */
	public static final String JAVA_CONTAINER = "javaContainer";

	/**
	 * Specifies a list object in NDS.
	 */
	public static final String LIST = "List";

	/**
	 * Specifies a locality object in NDS.
	 */
	public static final String LOCALITY = "Locality";

	/**
	 * Specifies a Message Routing Group object in NDS.
	 */
	public static final String MESSAGE_ROUTING_GROUP = "Message Routing Group";

	/**
	 * Specifies a NetWare Messaging Server object in NDS.
	 */
	public static final String MESSAGING_SERVER = "Messaging Server";

	/**
	 * Specifies a NCP Server object in NDS.
	 */
	public static final String NCP_SERVER = "NCP Server";

	/**
	 * Specifies an Organization object in NDS.
	 */
	public static final String ORGANIZATION = "Organization";

	/**
	 * Specifies an organizational role object in NDS.
	 */
	public static final String ORGANIZATIONAL_ROLE = "Organizational Role";

	/**
	* Specifies an organizational unit object in NDS.
	 */
	public static final String ORGANIZATIONAL_UNIT = "Organizational Unit";

	/**
	 * Specifies a Print Server object in NDS.
	 */
	public static final String PRINT_SERVER = "Print Server";

	/**
	 * Specifies a Printer object in NDS.
	 */
	public static final String PRINTER = "Printer";

	/**
	 * Specifies a profile object in NDS.
	 */
	public static final String PROFILE = "Profile";

	/**
	 * Specifies a print queue object in NDS.
	 */
	public static final String QUEUE = "Queue";

	/**
	 * Specifies an Attribute Definition object (the object class of attributes) in the Schema Container object.
	 */
	public static final String SCHEMA_ATTRIBUTE = "Schema Attribute";

	/**
	 * Specifies an Object Class Definition object (the object class of classes) in the Schema Container object.
	 */
	public static final String SCHEMA_CLASS = "Schema Class";

	/**
	 * Specifies a Schema Container object that contains Attribute Definition objects, Most Derived Class Definition objects,
	 * Object Class Definition objects, and Syntax Container objects in the tree's root.
	 */
	public static final String SCHEMA_CONTAINER = "Schema Container";

	/**
	 * Specifies a Schema Syntax object (the object class of syntaxes) in the Syntax Container object of the Schema Container object.
	 */
	public static final String SCHEMA_SYNTAX = "Schema Syntax";

	/**
	 * Specifies a Syntax Container object in the tree's root.
	 */
	public static final String SYNTAX_CONTAINER = "Syntax Container";

	/**
	 * Specifies a Top object in NDS - this is the object class that all other classes are derived from.
	 */
	public static final String TOP = "Top";

	/**
	 * Object type is unknown.
	 */
	public static final String UNKNOWN = "Unknown";

	/**
	 * Specifies a User object in NDS.
	 */
	public static final String USER = "User";

	/**
	 * Specifies a Volume object in NDS.
	 */
	public static final String VOLUME = "Volume";

    /**
	 * Specifies an object that is a partition root in NDS.
	 */
    public static final String PARTITION_ROOT = "Partition Root";

	/**
	 * Specifies a partition object in NDS.
	 */
	public static final String PARTITION = "Partition";

    /**
     * Specifies a replica object in NDS.  This is the logical container which contains attribute information about a replica.
     */
	public static final String REPLICA = "Replica";
}
