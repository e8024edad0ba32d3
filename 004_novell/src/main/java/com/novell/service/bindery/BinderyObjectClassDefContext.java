/*
 * Fixed class definition for bindery objects: six attribute names paired with their value class
 * names, and no child bindings.
 */
package com.novell.service.bindery;

import com.novell.utility.naming.directory.StaticClassDefContext;

public class BinderyObjectClassDefContext extends StaticClassDefContext
{

	protected static String binderyChildNames[] = new String[0];
	protected static String binderyChildClasses[] = new String[0];
	protected static Object binderyChildObjects[] = new Object[0];
	/**
	 * Parallel to attrValues and indexed by the *_NAME constants below; attrNames[SECURITY_NAME]
	 * is "Security" with java.lang.Integer values, read by BinderyDirContext when creating
	 * objects.
	 */
	protected static String attrNames[] = {
		"Bindery Type", "Bindery ID", "Security", "Dynamic", "Has Properties", "Bindery Properties"
	};
	protected static Object attrValues[][] = {
		{
			"java.lang.Integer"
		}, {
			"java.lang.Integer"
		}, {
			"java.lang.Integer"
		}, {
			"java.lang.Boolean"
		}, {
			"java.lang.Boolean"
		}, {
			"com.novell.service.bindery.BinderyPropertyAttrVal"
		}
	};
	public static final int TYPE_NAME = 0;
	public static final int ID_NAME = 1;
	public static final int SECURITY_NAME = 2;
	public static final int DYNAMIC_NAME = 3;
	public static final int HAS_PROPERTIES_NAME = 4;
	public static final int PROPERTIES_NAME = 5;
	public static final int NUMBER_OF_NAMES = 6;

	public BinderyObjectClassDefContext()
	{
		super("Classes/Bindery Object");
		initBindingsAndPairs(binderyChildNames, binderyChildClasses, binderyChildObjects);
		initAttributes(attrNames, attrValues);
	}

}
