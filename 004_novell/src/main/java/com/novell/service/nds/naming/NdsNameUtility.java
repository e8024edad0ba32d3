/*
 * Splits one component at a time out of a name string for NdsName. The Syntax strings are read
 * once at construction. Each stringToComponent call scans from a start index to the next unescaped
 * separator, stores the text at the front of the caller's vector and returns where the next call
 * should begin. Escape sequences are checked but kept in the component text, and empty components
 * or a trailing separator are rejected.
 */
package com.novell.service.nds.naming;

import com.novell.utility.naming.Syntax;

import java.util.Vector;

import javax.naming.InvalidNameException;

/**
 * Utility class for NDS name manipulation.
 */
class NdsNameUtility {

  // Fields are copies of Syntax object fields.

  private String syntaxSeparator;
  private String syntaxEscape;
  private String syntaxBeginQuote1;
  private String syntaxEndQuote1;
  private String syntaxAvaSeparator;
  private String syntaxTypevalSeparator;

  public NdsNameUtility(Syntax s) {
    syntaxSeparator = s.getSeparator();
    syntaxEscape = s.getEscape();
    syntaxBeginQuote1 = s.getBeginQuote();
    syntaxEndQuote1 = s.getEndQuote();
    syntaxAvaSeparator = s.getAvaSeparator( );
    syntaxTypevalSeparator = s.getTypevalSeparator( );
  }

  /**
   * Parses the component of the name that starts at <I>beg</I>, up to the
   * next unescaped separator or <I>end</I>, and inserts it at the front of
   * <I>components</I>. Escape sequences are kept in the component.
   *
   * @param n the string representation of a name.
   * @param beg the beginning location to parse
   * @param end the ending location to parse
   * @param components the component name vector.
   * @exception javax.naming.InvalidNameException the string representation is not
   *            valid in the current syntax.
   * @return the location after the parsed component and its separator.
   */
  protected final int stringToComponent(String n, int beg, int end,
                                        Vector components) throws InvalidNameException {
    // Stays true until a character or escape has been taken, so a separator met while it is true
    // means an empty component.
    boolean firstTimeThrough = true;
    StringBuffer bufToken = new StringBuffer(end);

    while (beg < end) {
      // get the separator
      if (!n.startsWith(syntaxSeparator, beg)) {
        // An escape must be followed by the separator, the escape, the type/value separator or the
        // AVA separator, and both are copied into the token, so with LdapSyntax a\,b stays a\,b.
        // An escape at the end, or before any other character, throws InvalidNameException.
        if (n.startsWith(syntaxEscape, beg)) {
          bufToken.append(syntaxEscape);

          // allow escape at beginning of parse sequence ?
          firstTimeThrough = false;
          beg += syntaxEscape.length();
          if (beg >= end) {
            throw new InvalidNameException(n);
          }
          if (n.startsWith(syntaxSeparator, beg)) {
            bufToken.append(syntaxSeparator);
            beg += syntaxSeparator.length();
            continue;
          }
          if (n.startsWith(syntaxEscape, beg)) {
            bufToken.append(syntaxEscape);
            beg += syntaxEscape.length();
            continue;
          }
          if (n.startsWith(syntaxTypevalSeparator, beg)) {
            bufToken.append(syntaxTypevalSeparator);
            beg += syntaxTypevalSeparator.length();
            continue;
          }
          if (n.startsWith(syntaxAvaSeparator, beg)) {
            bufToken.append(syntaxAvaSeparator);
            beg += syntaxAvaSeparator.length();
            continue;
          }
          throw new InvalidNameException(n);
        }

        // not a syntax character
        bufToken.append(n.charAt(beg++));
        firstTimeThrough = false;
        continue;
      }

      // syntax separator
      else {
        // A separator before any content means an empty component, as in ,o=X or a,,b, and is
        // rejected.
        if (firstTimeThrough) {
          throw new InvalidNameException(n);
        }
        // A separator that ends the string is also rejected, so a, fails instead of producing an
        // empty last component.
        if (beg + syntaxSeparator.length() >= end) {
          throw new InvalidNameException(n);
        }
        // Consumes the separator so the returned index is the start of the next component.
        beg += syntaxSeparator.length();
        break;
      }
    }

    // Process bufToken as a string

    components.insertElementAt(bufToken.toString(), 0);

    // Equals end when the string ran out without another separator.
    return beg;
  }
}
