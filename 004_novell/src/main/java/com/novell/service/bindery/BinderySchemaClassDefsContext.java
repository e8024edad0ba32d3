/*
 * Fixed schema node named Classes whose only child, Bindery Object, is bound to a
 * BinderyObjectClassDefContext. The three static arrays are parallel index for index and are
 * passed to initBindingsAndPairs.
 */
package com.novell.service.bindery;

import com.novell.utility.naming.directory.StaticSchemaContext;

public class BinderySchemaClassDefsContext extends StaticSchemaContext { 

  protected static String[] binderyChildNames =

  { "Bindery Object" };

  

  protected static String[] binderyChildClasses =
  {"com.novell.service.bindery.BinderyObjectClassDefContext"};

  protected static Object[] binderyChildObjects =

  { new BinderyObjectClassDefContext() }; 

  public BinderySchemaClassDefsContext() {

    super( "Classes" );

    initBindingsAndPairs(binderyChildNames, binderyChildClasses, 
	binderyChildObjects);
  }
}
