/*
 * Builds a fixed schema tree when root is true. The root binds ClassDefinition and
 * AttributeDefinition. ClassDefinition holds a Server definition whose Attributes entry lists the
 * five attribute names. AttributeDefinition holds one definition per attribute, each marked
 * Modifiable No and Single valued and carrying its own value type interface name. Non-root
 * instances are named containers that the root's constructor fills through initBindingsAndPairs.
 */
package com.novell.service.server;

import com.novell.utility.naming.directory.StaticSchemaContext;

import javax.naming.NameParser;

/**
 * Returns an JNDI context for the Server service.  <B>ClassDefinition
 * and <B>AttributeDefinition</B> context as defined by the schema for
 * the particular JNDI context
 *
 */
public class ServerSchemaContext extends StaticSchemaContext {

	/** Number of supplied children */
	private static final int NumOfChildren = 5;

	/** Number of attributes per child object definition */
	private static final int NumOfAttributes = 3;

	/** Parser for Fileserver name context */
	NameParser parser;

	/** This server name */
	String serverName;


	/**
	 * Builds a new schema context for the Server service
	 *
	 * @param name Name of the attribute in the tree
	 * @param server Name of the server
	 * @param root <b>True</b> if this is the top of the schema
	 */

	public ServerSchemaContext(String name, boolean root, String server) {
		super(name);
		serverName = server;
		// Only the root builds the tree; the two children are created with root false, so the
		// recursion stops after one level.
		if(root){
			// These are the intermediate entities and are serviced here
			String[] nameSpaceArr = {"ClassDefinition", 
									 "AttributeDefinition"};

			String[] cLassArr = {"com.novell.service.server.ServerSchemaContext", 
							  "com.novell.service.server.ServerSchemaContext"};

			StaticSchemaContext classDefinition = new ServerSchemaContext(
																"ClassDefinition", 
																false, server);

			StaticSchemaContext attrDefinition = new ServerSchemaContext(
																"AttributeDefinition", 
																false, server);

			// set classDefinition and attributeDefinition under schema
			Object[] obj1 = {classDefinition, attrDefinition};

			// The names, class names and objects are parallel arrays matched by index, so
			// ClassDefinition binds classDefinition and AttributeDefinition binds attrDefinition.
			initBindingsAndPairs(nameSpaceArr, cLassArr, obj1);

			// Give the classDefinition the server object
			String[] tempServer = new String[1];
			tempServer[0] = "Server";

			String[] tempClass = new String[1];
			tempClass[0] = "com.novell.service.server.ServerSchemaDefContext";

			Object[] serverDefinition = new Object[1];
			ServerSchemaDefContext server_class
				= new ServerSchemaDefContext(
					"ClassDefinition/Server", 
					server);
			serverDefinition[0] = server_class;

			// set server_class under classDefinition
			classDefinition.initBindingsAndPairs(tempServer, 
				tempClass, serverDefinition);

			/* Set the attributes of the server into the attributedefinitions
			 * as defined by the holon
			 */
			String[] attributesArr = {"ServerDescription", "ServerVersions", 
									  "ServerDiagnostics", "ServerCounts", 
									  "ServerLoginStatus"};

			ServerSchemaDefContext[] attributesObjArr
				= new ServerSchemaDefContext[NumOfChildren];

			String[] attrNames = new String[NumOfChildren];
			String[] attrClasses = new String[NumOfChildren];
			Object[] attrObjArr = new Object[NumOfChildren];

			// NumOfChildren must equal the length of attributesArr; a larger value overruns that
			// array, and a smaller one leaves attributes out.
			for(int i = 0; i < NumOfChildren; i++){
				attrNames[i] = attributesArr[i];
				attrClasses[i] = new String(
					"com.novell.service.server.ServerSchemaDefContext");
				attributesObjArr[i]
					= new ServerSchemaDefContext(
						"AttributeDefinition/" + attributesArr[i], 
						server);
				attrObjArr[i] = attributesObjArr[i];
			}

			// set the attribute definitions under attrDefinition
			attrDefinition.initBindingsAndPairs(
				attrNames, attrClasses, attrObjArr);

			// Empty arrays give a definition with no child bindings.
			String[] nullArr = new String[0];
			Object[] nullObjArr = new Object[0];
			 // This is empty as the server doesn't have any sups
			server_class.initBindingsAndPairs(nullArr, nullArr, nullObjArr);

			// These are the place holder for the mandatory attributes
			String[] mustAtt = {"Attributes"};
			String[][] mustAtt_att
				= new String[1][NumOfChildren];
			// The preallocated row is replaced by attributesArr itself, so the Attributes value
			// lists the five attribute names.
			mustAtt_att[0] = attributesArr;
			server_class.initAttributes(mustAtt, mustAtt_att);

			// Now set up the attributedefinition for the attributesarray
			String[] nameSpace = {"Modifiable", "Multi/Single Valued", "Value Type"};
			String val_Type[] = new String[1];
			val_Type[0] = "Single";
			String mod[] = new String[1];
			mod[0] = "No";

			String[] valType = {"com.novell.service.server.ServerDescription",
								"com.novell.service.server.ServerVersions", 
								"com.novell.service.server.ServerDiagnostics", 
								"com.novell.service.server.ServerCounts", 
								"com.novell.service.server.ServerLoginStatus"};

			// Rows follow the order of nameSpace: row 0 gives Modifiable as No, row 1 gives
			// Multi/Single Valued as Single, and row 2 holds the Value Type, filled per attribute
			// below.
			String[][] valueArr = new String[NumOfAttributes][1];
			valueArr[0] = mod;
			valueArr[1] = val_Type;

			/* Now set them all as (they all have the same value except for the
			 * value type 
			 */
			for(int i = 0; i < NumOfChildren; i++){
				attributesObjArr[i].initBindingsAndPairs(nullArr, nullArr, nullObjArr);
				// Every definition receives the same valueArr, with only row 2 rewritten before
				// each call; for example, at i = 4 ServerLoginStatus gets the ServerLoginStatus
				// interface name as its value type.
				valueArr[2][0] = valType[i];
				attributesObjArr[i].initAttributes(nameSpace, valueArr);
			}
		}
	}
}
