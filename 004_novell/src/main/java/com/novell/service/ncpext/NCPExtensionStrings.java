package com.novell.service.ncpext;

/**
* Provides constants used by the NCP Extension service provider.
*/
public interface NCPExtensionStrings
{
  /** The key used for the NCP Extension Name. */
  static final String NCPEXT_NAME = "NCPExtensionName";

  /**
  * The directory context for the root JNDI NCPExtension context.
  */
  static final String ROOT_EXTENSION_CLASS = "com.novell.service.ncpext.NCPExtensionInitialDirContext";

  /**
  * The directory context for a single JNDI NCPExtension.
  */
  static final String EXTENSION_CLASS = "com.novell.service.ncpext.NCPExtensionDirContext";

  /**
  * The class name for the ObjectFactory.
  */
  static final String OBJECT_FACTORY = "com.novell.service.ncpext.NCPExtensionObjectFactory";

  // ********** Attribute IDs **************

  /**
  * attribute ID for an extension
  */
  static final String NCPEXTENSION_ATTRIBUTE_ID = "NCPExtensionInfo";

}
