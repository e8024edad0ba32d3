/*
 * Holds the fixed names of the file-system schema: the class, attribute and syntax definition
 * trees, the keys inside a definition, and the names of the per-context definition groups.
 */
package com.novell.service.file.nw.naming;

public class FSSchema
{
	 public static final String CLASS_DEFINITIONS     = "Classes";
	 public static final String ATTRIBUTE_DEFINITIONS = "Attributes";
	 public static final String SYNTAX_DEFINITIONS    = "Syntaxes";

	 /**
	  * These are keys read from within a single class or attribute definition, as opposed to the
	  * tree names above.
	  */
	 public static final String MANDATORY_ATTRIBUTE_IDS  = "Mandatory Attribute IDs";
	 public static final String OPTIONAL_ATTRIBUTE_IDS   = "Optional Attribute IDs";
	 public static final String INTERFACES_IMPLEMENTED    = "Implements";

	 public static final String ATTRIBUTE_TYPE = "Type";
	 public static final String SYNTAX_ID = "Syntax Attribute ID";
	 public static final String INITIAL_CONTEXT = "Initial Context Definitions";
	 public static final String VOLUME_CONTEXT = "Volume Definitions";
	 public static final String DIRECTORY_CONTEXT = "Directory Definitions";
	 public static final String FILE_CONTEXT = "File Definitions";
	 public static final String COMPARE = "compares";
}
