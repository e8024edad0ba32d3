/*
 * Root schema node named [Root] with a single child, Classes. That child is bound to a
 * BinderySchemaClassDefsContext built once at class load and shared by every instance, and the
 * parallel arrays are passed to initBindingsAndPairs.
 */
package com.novell.service.bindery;

import com.novell.utility.naming.directory.StaticSchemaContext;

public class BinderySchemaContext extends StaticSchemaContext {
  private static String[] binderyChildNames = { "Classes" };

  protected static String[] binderyChildClasses = 
      { "com.novell.service.bindery.BinderySchemaClassDefsContext" };

  protected static Object[] binderyChildObjects = 
    { new BinderySchemaClassDefsContext() }; 

  public BinderySchemaContext() { 
      super( "[Root]" ); 
      initBindingsAndPairs(binderyChildNames, binderyChildClasses, 
	binderyChildObjects);
  }
}
