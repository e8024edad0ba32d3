/*
 * Stores a name as a CompoundName whose components are kept in reverse of their written order, and
 * remembers the Syntax that produced it. The string constructor splits the text with
 * NdsNameUtility, which puts each component at the front, and getCanonicalString writes them back
 * from last to first, so parsing and rendering round-trip. The overrides keep every derived name
 * an NdsName carrying the same syntax. addAll, startsWith, endsWith, compareTo and equals reject
 * or refuse other Name classes.
 */
package com.novell.service.nds.naming;

import com.novell.utility.naming.Syntax;

import java.util.Enumeration;
import java.util.Vector;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * The NDS specific version of <tt>CompoundName</tt>.
 */
public class NdsName extends CompoundName {

  /**
   * The name's syntax.
   */
  private Syntax syntax;

  // Constructors

  protected NdsName(Enumeration e,
                    Syntax      s) {
    // Takes components already in stored order; CompoundName receives the syntax properties, while
    // the field keeps the full Syntax object for later rendering.
    super(e, s.getProperties());
    syntax = s;
  }

  /**
   * Constructs a name that uses a specified name syntax.
   *
   * @param n the name string.
   * @param s the name syntax.
   * @exception javax.naming.InvalidNameException the name is invalid.
   */
  public NdsName(String n,
                 Syntax s)
      throws InvalidNameException {
    // Starts as an empty name with the syntax properties, and the parsed components are appended
    // afterwards. A null n throws NullPointerException at n.length().
    super("", s.getProperties());

    int begin = 0;
    int end = n.length();
    Vector components = new Vector();
    NdsNameUtility nu = new NdsNameUtility(s);
    // Each call consumes one component plus its separator and returns the next start index, and an
    // empty string runs no iteration. With LdapSyntax, cn=A,o=B gives the vector [o=B, cn=A].
    while (begin < end) {
      begin = nu.stringToComponent(n, begin, end, components);
    }
    // The components are wrapped in a temporary NdsName because addAll accepts only NdsName
    // arguments.
    addAll(new NdsName(components.elements(), s));
    syntax = s;
  }

  // Methods

  /**
   * Set the current syntax of the name.
   *
   * @param s the name syntax.
   * @exception javax.naming.NamingException a standard JNDI exception occurred.
   */
  public void setSyntax(Syntax s) throws NamingException {
    // Only the stored Syntax changes: the separators used by getCanonicalString and
    // getTypelessName follow it, but the components and the properties CompoundName uses for
    // comparison and equality stay as built.
    syntax = s;
  }

  /**
   * Gets the typeless name of the object represented by this object.
   *
   * @exception javax.naming.NamingException a standard JNDI exception occurred.
   * @return the typeless name <tt>Name</tt> object.
   */
  public NdsName getTypelessName() throws NamingException {
    // Builds a new name with the same syntax and adds one stripped component per component of this
    // name, in the same order.
    NdsName name = new NdsName("", syntax);

    Enumeration e = getAll();
    String token;

    String seperator = syntax.getTypevalSeparator();
    // A syntax with no type/value separator cannot mark types, so the method throws
    // InvalidNameException.
    if (seperator == null) {
      throw new InvalidNameException( );
    }

    String esc = syntax.getEscape();
    char escapeCharacter = 0;
    if (esc != null) {
      escapeCharacter = esc.charAt(0);
    }


    while (e.hasMoreElements()) {
      token = (String)e.nextElement();
      int i;
      // Only the first separator in a component is examined: cn=Admin becomes Admin and cn=a=b
      // becomes a=b, while =x, with the separator at the start, and the escaped a\=b stay whole.
      if ((i = token.indexOf(seperator)) != -1) {
        // strip the type only if the separator is not at the start and isn't escaped.
        if (i > 0 && token.charAt(i - 1) != escapeCharacter) {
          token = token.substring(i + 1);
        }
      }
      name.add(token);
    }
    return name;
  }

  /**
   * Gets the canonical string of this name.
   *
   * @exception javax.naming.NamingException a standard JNDI exception occurred.
   * @return the canonical representation of this name in a string form.
   */
  public String getCanonicalString() throws NamingException {

    /* If this is an empty name, then return a name that just indicates
     * that this is a root object.
     */
    if (isEmpty()) {
      // An empty name renders as the fixed marker [Root].
      return "[Root]";
    }

    int i = 0;
    int mySize = size();
    String separator = syntax.getSeparator();
    StringBuffer sb = new StringBuffer(256);
    // Components are written from the last stored one to the first, and the separator is appended
    // inside the loop condition only when another component follows, so none trails. Stored [o=B,
    // cn=A] with a comma gives cn=A,o=B.
    do {
      sb = sb.append(get(mySize - 1 - i));
      i++;
    } while ((i < mySize) && (sb.append(separator) != null));
    return new String(sb);
  }

  /**
   * Compares two names for order.
   *
   * @param obj the <tt>NdsName</tt> object to be compared to this name.
   * @exception java.lang.ClassCastException the argument is not an <tt>NdsName</tt>.
   * @return the value 0 if the argument is equal to this name; a value less than 0
   *            if this name is less than the argument; and a value greater than 0 if
   *            this name is greater than the argument.
   */
  public int compareTo(Object obj) {
    // Objects of other classes throw ClassCastException instead of being compared; the ordering
    // itself comes from CompoundName.
    if (!(obj instanceof NdsName)) {
      throw new ClassCastException("!(object instanceof NdsName)");
    }
    NdsName name = (NdsName)obj;
    return super.compareTo(name);
  }

  /**
   * Computes a prefix of a name.
   *
   * @param posn The int position to stop before at extracting prefix.
   * @return the prefix <tt>Name</tt> object.
   */
  public Name getPrefix(int posn) {
    // The superclass result is rewrapped so the prefix is an NdsName with the same syntax and can
    // be passed to addAll; getSuffix does the same.
    return new NdsName((super.getPrefix(posn)).getAll(), syntax);
  }

  /**
   * Computes a suffix of a name.
   *
   * @param posn The int position to start at in extracting suffix.
   * @return the suffix <tt>Name</tt> object.
   */
  public Name getSuffix(int posn) {
    return new NdsName((super.getSuffix(posn)).getAll(), syntax);
  }

  /**
   * Checks whether this name starts with a specified name.
   *
   * @param n The other name. If the specified <tt>Name</tt> to compare 
   * against is not of the same class, this method returns false.
   * @return true if n is a prefix of this name; otherwise false.
   */
  public boolean startsWith(Name n) {
    // A Name of another class gives false even when its components match; endsWith follows the
    // same rule.
    if (!(n instanceof NdsName)) return false;
    return super.startsWith(n);
  }

  /**
   * Checks whether this name ends with a specified name.
   *
   * @param n The other name. If the specified <tt>Name</tt> to compare 
   * against is not of the same class, this method returns false.
   * @return true if n is a suffix of this name; otherwise false.
   */
  public boolean endsWith(Name n) {
    if (!(n instanceof NdsName)) return false;
    return super.endsWith(n);
  }

  /**
   * Adds the components of one <tt>Name</tt> object to the end of this name.
   *
   * @param n The <tt>Name</tt> to add. If the specified <tt>Name</tt> is not 
   * of the same class as this <tt>Name</tt> an exception is thrown.
   * @exception javax.naming.InvalidNameException  if <tt>Name</tt> is of the 
   * incorrect class.
   * @return this <tt>Name</tt> object with updated components. 
   */
  public Name addAll(Name n) throws InvalidNameException {
    // A Name of another class throws InvalidNameException carrying that name's string form; the
    // positional addAll does the same.
    if (!(n instanceof NdsName))
      throw new InvalidNameException(n.toString());
    return super.addAll(n);
  }

  /**
   * Adds the components of a <tt>Name</tt> object, beginning at position p, to
   * the end of this Name object.
   *
   * @param p	The index in name at which to add the components of suffix.
   * @param n The <tt>Name</tt> to add. If the specified <tt>Name</tt> is not 
   * of the same class as this <tt>Name</tt> an exception is thrown.
   * @exception javax.naming.InvalidNameException if <tt>Name</tt> is of the 
   * incorrect class.
   * @return this <tt>Name</tt> object with updated components. 
   */
  public Name addAll(int p, Name n) throws InvalidNameException {
    if (!(n instanceof NdsName))
      throw new InvalidNameException(n.toString());
    return super.addAll(p, n);
  }

  /**
   * Generates a clone <tt>NdsName</tt> of this object.
   *
   * @return a clone of this <tt>NdsName</tt> with the same components and syntax.
   */
  public Object clone() {
    // Builds a new NdsName from this name's components and the same Syntax object, so the syntax
    // is shared, not copied.
    return new NdsName(getAll(), syntax);
  }

  /**
   * Determines if two <tt>NdsName</tt> objects are equal.
   *
   * @param obj The other object to compare against this <tt>NdsName</tt>.
   * @return true if name is equal to this <tt>NdsName</tt>; otherwise false.
   */
  public boolean equals
    (Object obj) {
    if (obj == null) {
      return false;
    }
    // After the null and class checks, equality is CompoundName's component comparison, which
    // follows the syntax properties such as ignorecase.
    if (!(obj instanceof NdsName)) {
      return false;
    }
    NdsName o = (NdsName)obj;
    if (super.equals(o))
      return true;

    return false;
  }
}
