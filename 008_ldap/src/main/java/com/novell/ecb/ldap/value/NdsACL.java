/*
 * Represents one ACL value as four fields: a privilege bit mask, a scope, the subject the ACL
 * applies to, and the protected attribute name. It parses and rebuilds the '#'-separated text
 * form, exposes the fields as named composite Values in the fixed order of compositeNames, and
 * converts the mask into entry or attribute rights depending on the protected name. approximate
 * gives a subset-style match, while equals needs all four fields to agree; the optional name only
 * feeds getName and toString.
 */
package com.novell.ecb.ldap.value;

import com.novell.ecb.ldap.rights.NdsAttributeRights;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.ecb.ldap.rights.NdsRights;
import com.novell.ecb.value.BasicIntegerValue;
import com.novell.ecb.value.BasicStringValue;
import com.novell.ecb.value.CompositeValue;
import com.novell.ecb.value.Value;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class NdsACL implements CompositeValue, LdapValue, Cloneable {

  public static final String ENTRY = "entry";
  public static final String SUBTREE = "subtree";

  public static final String ALL_ATTRIBUTES_RIGHTS =
                      "[All Attributes Rights]";
  public static final String ENTRY_RIGHTS ="[Entry Rights]";
  public static final String ROOT = "[Root]";
  public static final String PUBLIC = "[Public]";
  public static final String INHERITANCE_MASK = "[Inheritance Mask]";
  public static final String CREATOR = "[Creator]";
  public static final String SELF = "[Self]";

  /**
   * This order is the one getCompositeNames, getValues and toString follow; index 0 is the only
   * integer field.
   */
  private static String[] compositeNames = new String[4];
  static {
    compositeNames[0] = "privileges";
    compositeNames[1] = "scope";
    compositeNames[2] = "subjectname";
    compositeNames[3] = "protectedattrname";
  }

  /**
   * A rule is supported only if its bits fall within 3, so 1, 2 and 3 pass and 4 does not.
   */
  private static final int matchingRules = 3; 

  private String name;

  private int privileges;
  private String scope;
  private String subjectName;
  private String protectedAttrName;

  public NdsACL(String value) {
    // Consecutive '#' count as one separator, so an empty field shifts the rest left and the
    // fourth nextToken throws NoSuchElementException; tokens past the fourth are ignored.
    StringTokenizer tokenizer = new StringTokenizer(value, "#");

    // '3#entry#cn=admins,o=org#[Entry Rights]' gives privileges 3, scope 'entry', subject
    // 'cn=admins,o=org' and protected name '[Entry Rights]'; a non-decimal first token throws
    // NumberFormatException.
    privileges = Integer.parseInt(tokenizer.nextToken(), 10);
    scope = tokenizer.nextToken();
    subjectName = tokenizer.nextToken();
    protectedAttrName = tokenizer.nextToken();
  }

  public NdsACL(String name, String value) {
    this.name = name;

    StringTokenizer tokenizer = new StringTokenizer(value, "#");

    privileges = Integer.parseInt(tokenizer.nextToken(), 10);
    scope = tokenizer.nextToken();
    subjectName = tokenizer.nextToken();
    protectedAttrName = tokenizer.nextToken();
  }

  public NdsACL(int privileges, String scope, String subjectName,
                    String protectedAttrName) {
    this.privileges = privileges;
    this.scope = scope;
    this.subjectName = subjectName;
    this.protectedAttrName = protectedAttrName;
  }

  NdsACL(String name, int privileges, String scope, String subjectName,
           String protectedAttrName) {
    this.name = name;
    this.privileges = privileges;
    this.scope = scope;
    this.subjectName = subjectName;
    this.protectedAttrName = protectedAttrName;
  }

  public int compareTo(Object o) {
    throw new IllegalArgumentException();
  }

  public String getName() {
    return name;
  }

  public String getSyntaxName() {
    return "NDS ACL";
  }

  public Object getObjectInstance() {
    StringBuffer buffer = new StringBuffer();
    // Writes the fields in the same order the string constructors read them; a null field appears
    // as the text 'null'.
    buffer.append(Integer.toString(privileges));
    buffer.append('#');
    buffer.append(scope);
    buffer.append('#');
    buffer.append(subjectName);
    buffer.append('#');
    buffer.append(protectedAttrName);

    return new String(buffer);
  }

  public Iterator getCompositeNames() {
    int size = compositeNames.length;
    // A fresh list per call, so removing through the iterator cannot alter the shared static
    // array.
    ArrayList array = new ArrayList(size);
    for (int n = 0; n < size; n++) {
      array.add(compositeNames[n]);
    }
    return array.iterator();
  }

  public Value getValue(String compositename) {

    if (compositename.equals(compositeNames[0])) {
      return new BasicIntegerValue(compositeNames[0], privileges);
    } else if (compositename.equals(compositeNames[1])) {
      return new BasicStringValue(compositeNames[1], scope);
    } else if (compositename.equals(compositeNames[2])) {
      return new BasicStringValue(compositeNames[2], subjectName);
    } else if (compositename.equals(compositeNames[3])) {
      return new BasicStringValue(compositeNames[3], protectedAttrName);
    }

    // Any name outside compositeNames gives null.
    return null;
  }

  public Iterator getValues() {
    ArrayList values = new ArrayList(4);
    values.add(new BasicIntegerValue(compositeNames[0], privileges));
    values.add(new BasicStringValue(compositeNames[1], scope));
    values.add(new BasicStringValue(compositeNames[2], subjectName));
    values.add(new BasicStringValue(compositeNames[3], protectedAttrName));

    return values.iterator();
  }

  public boolean approximate(Object o) {

    if (o != null && o instanceof NdsACL) {
      NdsACL acl = (NdsACL) o;

      // Protected names must match exactly, a null subject in the argument matches any subject,
      // and scope is not compared.
      if (!protectedAttrName.equals(acl.protectedAttrName)) {
        return false;
      }

      if (acl.subjectName != null && !subjectName.equals(acl.subjectName)) {
        return false;
      }

      // The argument's privileges must be a subset of this ACL's: with 7 here and 3 there, 7 & 3
      // is 3 and it matches; with 8 there, 7 & 8 is 0 and it does not.
      return (privileges & acl.privileges) == acl.privileges;
    }

    return false;
  }

  public boolean supportsMatchingRules(int rule) {
    
    if ((rule & matchingRules) == rule)
      return true;
    
    return false;
  }

  public Object clone() {

    try {
      NdsACL acl = (NdsACL) super.clone();
      acl.privileges = privileges;
      acl.scope = scope;
      acl.subjectName = subjectName;
      acl.protectedAttrName = protectedAttrName;
      acl.name = name;
    
      return acl;
    } catch (CloneNotSupportedException e) {

      // This should never happen since we are Cloneable
      throw new InternalError();
    }
  }

  /**
   * Compares the four fields with null-safe checks and ignores name, as hashCode does.
   */
  public boolean equals(Object o) {
    if (o != null && o instanceof NdsACL) {
      NdsACL acl = (NdsACL) o;

      if (!same(protectedAttrName, acl.protectedAttrName)) {
        return false;
      }

      if (!same(subjectName, acl.subjectName)) {
        return false;
      }

      if (!same(scope, acl.scope)) {
        return false;
      }

      return privileges == acl.privileges;
    }

    return false;
  }

  public int hashCode() {
    // Mixes the same four fields that equals checks, so equal ACLs hash alike.
    int h = privileges;
    h = 31 * h + (scope == null ? 0 : scope.hashCode());
    h = 31 * h + (subjectName == null ? 0 : subjectName.hashCode());
    h = 31 * h + (protectedAttrName == null ? 0 : protectedAttrName.hashCode());
    return h;
  }

  private static boolean same(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public String toString() {
    StringWriter s = new StringWriter();
    PrintWriter writer = new PrintWriter(s);
    if (name != null) {
      writer.println(new StringBuffer(name).append(" =").toString());
    }
    writer.print(new StringBuffer("\t").append(compositeNames[0]).
                   append(": ").toString());
    writer.println(Integer.toString(privileges));
    writer.print(new StringBuffer("\t").append(compositeNames[1]).
                   append(": ").toString());
    writer.println(scope);
    writer.print(new StringBuffer("\t").append(compositeNames[2]).
                   append(": ").toString());
    writer.println(subjectName);
    writer.print(new StringBuffer("\t").append(compositeNames[3]).
                   append(": ").toString());
    writer.println(protectedAttrName);  

    return s.toString();
  }

  public NdsRights getRights() {
    // Only the exact '[Entry Rights]' name selects entry meanings; privileges 3 then read as
    // browse and add, while on any attribute name the same 3 reads as compare and read.
    if (protectedAttrName.equals(ENTRY_RIGHTS))
      return new NdsEntryRights(privileges);
    else
      return new NdsAttributeRights(protectedAttrName, privileges);
  }

  public int getPrivileges() {
    return privileges;
  }

  public String getScope() {
    return scope;
  }

  public String getSubjectName() {
    return subjectName;
  }

  public String getProtectedAttributeName() {
    return protectedAttrName;
  }
}
