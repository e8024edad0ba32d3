/*
 * Defines the LDAP distinguished name syntax as constants and publishes them in two ways: as JNDI
 * syntax properties in the table this object itself is, and through the getter methods. The
 * constructor must fill the table before the object reaches CompoundName-based names such as
 * NdsName, which read only the properties, while NdsNameUtility reads the getters; both views come
 * from the same constants and so agree. With right_to_left direction, a name such as
 * cn=Admin,o=Org has o=Org as its first component.
 */
package com.novell.service.nds.naming;

import com.novell.utility.naming.BasicSyntax;

import java.util.Properties;

/**
 * A LDAP name syntax. <p>The following table shows the default property
 * values of this class: <p>
 * <TABLE CELLSPACING=0 CELLPADDING=2 WIDTH=600 BORDER=1>
 * <tr><td>Name</td><td>Value</td></tr>
 * <tr><td>&nbsp;jndi.syntax.direction</td><td>&nbsp;right_to_left
 *    </td></tr>
 * <tr><td>&nbsp;jndi.syntax.separator</td><td>&nbsp;,</td></tr>
 * <tr><td>&nbsp;jndi.syntax.escape</td><td>&nbsp;\</td></tr>
 * <tr><td>&nbsp;jndi.syntax.ignorecase</td><td>&nbsp;true
 *  </td></tr>
 * <tr><td>&nbsp;jndi.syntax.trimblanks</td><td>&nbsp;true
 *  </td></tr>
 * <tr><td>&nbsp;jndi.syntax.beginquote</td><td>&nbsp;&quot;</td>
 * </tr>
 * <tr><td>&nbsp;jndi.syntax.endquote</td><td>&nbsp;&quot;</td></tr>
 * <tr><td>&nbsp;jndi.syntax.separator.ava</td><td>&nbsp;+
 *</td></tr>
 * <tr><td>&nbsp;jndi.syntax.separator.typeval</td><td>&nbsp;=
 *</td></tr>
 * </table>
 */
public class LdapSyntax extends BasicSyntax {

  /** Direction */
  public static final String  direction = "right_to_left";

  /** Separator string */
  public static final String  separator = ",";

  /** Ignore case */
  public static final boolean ignoreCase = true;

  /** Trim blanks */
  public static final boolean trimBlanks = true;

  /** Escape string */
  public static final String  escape = "\\";

  /** Begin quote string */
  public static final String  beginQuote = "\"";

  /** End quote string */
  public static final String  endQuote = "\"";

  /** AVA separator string */
  public static final String  separatorAva = "+";

  /** Type value separator string */
  public static final String  separatorTypeval = "=";

  public LdapSyntax() {
    put("jndi.syntax.direction", direction);
    put("jndi.syntax.separator", separator);
    put("jndi.syntax.escape", escape);
    // Boolean settings are stored as the strings "true" or "false", because the table holds string
    // values for CompoundName to read.
    put("jndi.syntax.ignorecase", String.valueOf(ignoreCase));
    put("jndi.syntax.trimblanks", String.valueOf(trimBlanks));
    put("jndi.syntax.beginquote", beginQuote);
    put("jndi.syntax.endquote", endQuote);
    put("jndi.syntax.separator.ava", separatorAva);
    put("jndi.syntax.separator.typeval", separatorTypeval);
  }

  // Syntax Methods

  public Properties getProperties() {
    // Returns this object itself, so callers get the live table the constructor filled; a change
    // made through it alters what later names see, but not what the getters return.
    return this;
  }

  public String getDirection() {
    return direction;
  }

  public String getSeparator() {
    return separator;
  }

  public String getSeparator2() {
    return null;
  }

  public boolean getIgnoreCase() {
    return ignoreCase;
  }

  public boolean getTrimBlanks() {
    return trimBlanks;
  }

  public String getEscape() {
    return escape;
  }

  public String getBeginQuote() {
    return beginQuote;
  }

  public String getEndQuote() {
    return endQuote;
  }

  /**
   * This syntax has only one quote pair and one separator, so the alternate quote and separator
   * getters return null and callers must check for it.
   */
  public String getBeginQuote2() {
    return null;
  }

  public String getEndQuote2() {
    return null;
  }

  public String getAvaSeparator() {
    return separatorAva;
  }

  public String getTypevalSeparator() {
    return separatorTypeval;
  }
}
