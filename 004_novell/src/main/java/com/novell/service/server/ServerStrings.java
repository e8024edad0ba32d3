/*
 * Fixed string constants shared by the server classes: subsystem names, fully qualified type names
 * for attribute values, contexts and factories, and the labels and values used in schema
 * definitions. The interface has no methods, so any class that implements it can use the constants
 * unqualified.
 */
package com.novell.service.server;

/**
 * Short strings used by Server interface implementations
 */
public interface ServerStrings {
	public final static String FILE = "FileSystem"; // NOI18N
	public final static String NCPEXTENSIONS = "NCPExtensions"; // NOI18N
	public final static String BINDERY = "Bindery"; // NOI18N
	/**
	 * Each *_ATTRIBUTE_VALUE_TYPE is the fully qualified name of an interface in this package,
	 * ServerVersions among them. Moving or renaming one of those types means changing the matching
	 * string here too.
	 */
	public final static String SERVER_VERSIONS_ATTRIBUTE_VALUE_TYPE = "com.novell.service.server.ServerVersions"; // NOI18N
	public final static String SERVER_DESCRIPTION_ATTRIBUTE_VALUE_TYPE = "com.novell.service.server.ServerDescription"; // NOI18N
	public final static String SERVER_DIAGNOSTICS_ATTRIBUTE_VALUE_TYPE = "com.novell.service.server.ServerDiagnostics"; // NOI18N
	public final static String SERVER_COUNTS_ATTRIBUTE_VALUE_TYPE = "com.novell.service.server.ServerCounts";
	public final static String SERVER_LOGIN_STATUS_ATTRIBUTE_VALUE_TYPE = "com.novell.service.server.ServerLoginStatus"; // NOI18N
	
	/*
	 * Schema definition names.
	 */
	public final static String CLASS_DEFINITION = "ClassDefinition"; // NOI18N
	public final static String ATTRIBUTE_DEFINITION = "AttributeDefinition"; //NOI18N
    public final static String SERVER = "Server"; // NOI18N
    public final static String SERVERDIRCONTEXT = "ServerDirContext"; // NOI18N
    /**
     * These full names, like SCHEMA_CLASS below, are plain strings that the compiler never checks
     * against real classes.
     */
    public final static String SERVERDIRCONTEXT_FULLNAME = "com.novell.service.server.ServerDirContext"; // NOI18N
    public final static String SERVER_OBJECTFACTORY_FULLNAME = "com.novell.service.server.ServerObjectFactory"; 

	public static final String SERVER_SCHEMADEF_CONTEXT_FULLNAME = "com.novell.service.server.ServerSchemaDefContext";// NOI18N
    public static final String SCHEMA_CLASS = "com.novell.service.server.ServerSchemaContext"; // NOI18N
	
    /*
     * Schema context attributes.
     */
    public static final String ATTRIBUTES = "Attributes"; // NOI18N
    
    /*
     * Attribute and field definition names and values.
     */
    public final static String MODIFIABLE = "Modifiable"; // NOI18N
    public final static String MULTI_SINGLE_VALUED = "Multi/Single Valued"; // NOI18N
    public final static String VALUE_TYPE = "Value Type"; // NOI18N
    /**
     * NO and SINGLE are values that go with the labels just above.
     */
    public final static String NO = "No"; // NOI18N
    public final static String SINGLE = "Single"; // NOI18N
}
