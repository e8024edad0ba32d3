/*
 * A named schema definition node that also records the server name; ServerSchemaContext fills in
 * its bindings and attributes after creating it.
 */
package com.novell.service.server;

import com.novell.utility.naming.directory.StaticClassDefContext;

import javax.naming.NameParser;

/**
 *  A value for a definition of value.
 *
 */
public class ServerSchemaDefContext extends StaticClassDefContext{

	/** Parser for name context */
	NameParser parser;

	/** Server name */
	String serverName;


	/**
	 * Builds a new schema context for the class/attribute definition
	 *		   interface
	 *
	 * @param name Name of the attribute in the tree
	 * @param server Server to be operated on
	 */

	public ServerSchemaDefContext(String name, String server) {
		super(name);
		serverName = server;
	}
}
