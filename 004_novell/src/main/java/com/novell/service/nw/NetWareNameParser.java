/*
 * Parses names of the network root context: components separated by "/", left to right (for
 * example Servers/FS1).
 */
package com.novell.service.nw;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

class NetWareNameParser implements NameParser {
  private static final Properties syntax = new Properties();

  static {
    syntax.put("jndi.syntax.direction", "left_to_right");
    syntax.put("jndi.syntax.separator", "/");
    syntax.put("jndi.syntax.ignorecase", "true");
  }

  public Name parse(String name) throws NamingException {
    return new CompoundName(name, syntax);
  }
}
