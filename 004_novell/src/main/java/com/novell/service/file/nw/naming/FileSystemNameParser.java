/*
 * Parses file system names into CompoundName objects with one fixed syntax: components are read
 * left to right and split on "/", case is ignored, a backslash escapes, and double or single
 * quotes group text. The server name and schema flag do not affect parsing; only equals uses them.
 */
package com.novell.service.file.nw.naming;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

public class FileSystemNameParser implements NameParser {

  public static final String DIRECTION = "left_to_right";

  public static final String SEPARATOR = "/";

  public static final String IGNORE_CASE = "true";

  public static final String ESCAPE = "\\";

  public static final String BEGIN_QUOTE = "\"";

  public static final String BEGIN_QUOTE2 = "'";

  private static Properties _compositeSyntax;

  static {
    // The syntax is built once per class load and shared by every parser instance.
    _compositeSyntax = new Properties();
    _compositeSyntax.put("jndi.syntax.direction", DIRECTION);
    _compositeSyntax.put("jndi.syntax.separator", SEPARATOR);
    _compositeSyntax.put("jndi.syntax.ignorecase", IGNORE_CASE);
    _compositeSyntax.put("jndi.syntax.escape", ESCAPE);
    _compositeSyntax.put("jndi.syntax.beginquote", BEGIN_QUOTE);
    _compositeSyntax.put("jndi.syntax.beginquote2", BEGIN_QUOTE2);
  }

  /**
   * Compared case-insensitively in equals; it has no part in parsing.
   */
  String serverName;

  boolean schema;

  protected FileSystemNameParser(String serverName, boolean schema) {
    this.serverName = serverName;
    this.schema = schema;
  }

  /**
   * @param name the string to be parsed
   *
   * @return parsed name represented as a Name object
   *
   * @throws InvalidNameException if a invalid name is provided
   * @throws NamingException if a naming exception has occurred
   */
  public Name parse(String name) throws NamingException {
    return new CompoundName(name, _compositeSyntax);
  }

  public boolean equals(Object o) {
    if (o instanceof FileSystemNameParser) {
      FileSystemNameParser parser = (FileSystemNameParser) o;
      // Two parsers are equal when they share a server name (ignoring case) and the schema flag.
      // The parser from FileSystemInitialDirContext always has schema false.
      if (parser.serverName.equalsIgnoreCase(serverName) && (parser.schema == schema)) {
        return true;
      }
    }
    return false;
  }
}
