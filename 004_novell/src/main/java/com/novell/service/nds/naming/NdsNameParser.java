/*
 * Parses name strings into NdsName objects using one NetSyntax shared by all parser instances. The
 * optional tree name plays no part in parsing. It only decides equality: two parsers match when
 * both are NdsNameParser and their tree names agree, ignoring case.
 */
package com.novell.service.nds.naming;

import com.novell.utility.naming.Syntax;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * NDS provider implementation of interface <tt>NameParser</tt>.
 * <p>This is NDS specific implementation that can be used(manually) to parse
 * allowable NDS names. It uses NDS name syntax to parse names according to 
 * NDS definition.
 * 
 * @see javax.naming.NameParser
 */
public class NdsNameParser implements NameParser {

  /**
   * Static, so every parser and every name it parses refers to the same NetSyntax instance.
   */
  protected static Syntax syntax = new NetSyntax( );

  private String treeName;


  /**
   * Constructs a parser without a tree name.
   *
   */
  public NdsNameParser( ) {
  }

  /**
   * Constructs a parser for a specified tree name.
   *
   * @param treeName the tree name of this parser.
   */
  public NdsNameParser
    (String treeName) {
    this.treeName = treeName;
  }

  /**
   * Parses a name by parsing each component of a name,
   * using the specified syntax.
   *
   * @param name The non-null name to parse.
   * @exception javax.naming.InvalidNameException the name does not conform to
   * the naming syntax. 
   * @return A non-null parsed form of the name using the syntax. 
   */
  public Name parse
    (String name)
      throws NamingException {
    // Make an NDSName from the specified name and naming syntax.
    // (This name is just a parsed representation of the specified name.)
    return new NdsName(name, syntax);
  }

  /**
   * A parser without a tree name equals only itself; tree names TREE and tree
   * match.
   */
  public boolean equals
    (Object name) {

    if (this == name) {
      return true;
    }

    /* Parsers are "equals" if and only if they have the same
     * type and same TreeNames.
     */
    if (treeName != null &&
        name instanceof NdsNameParser &&
        treeName.equalsIgnoreCase(((NdsNameParser)name).treeName)) {
      return true;
    }

    /* Otherwise, return false. */
    return false;
  }

  /**
   * Returns a hash code consistent with equals, ignoring the case of the tree name.
   */
  public int hashCode
    () {
    if (treeName == null) {
      return super.hashCode();
    }
    int h = 0;
    for (int i = 0; i < treeName.length(); ) {
      int cp = treeName.codePointAt(i);
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
      i += Character.charCount(cp);
    }
    return h;
  }
}
