/*
 * Holds one directory time as a Date, built either from a Date or from a generalized-time string
 * that normalize rewrites into one fixed pattern before parsing. getObjectInstance writes through
 * a UTC formatter as yyyyMMddHHmmss followed by Z, so a value read with any zone offset comes back
 * out in UTC. Both static formats are shared by every instance, so each use locks the format
 * first, as SimpleDateFormat keeps state between calls.
 */
package com.novell.ecb.ldap.value;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class GeneralizedTime implements LdapValue, Cloneable {

  private static DateFormat formatter =
      new SimpleDateFormat("yyyyMMddHHmmss'Z'");

  // reads the form normalize() produces: all fields to the second and a numeric zone offset
  private static final DateFormat parser =
      new SimpleDateFormat("yyyyMMddHHmmssZ");

  static {
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Bit mask for supportsMatchingRules: a rule passes only if all its bits lie within 5, so 1, 4
   * and 5 pass while 2 and 3 do not.
   */
  private static final int matchingRules = 5;

  private String name;

  private Date value;

  public GeneralizedTime(String value) {
    // a fraction of a second (20240101120000.123Z) is dropped, as the format holds none
    synchronized (parser) {
      this.value = parser.parse(normalize(value), new ParsePosition(0));
    }
  }

  private static String normalize(String value) {
    String s = value.replaceFirst("[.,][0-9]+", "");
    // The zone starts at the highest index of 'Z', '+' or '-'; when none is present the string is
    // returned without padding.
    int zone = Math.max(s.indexOf('Z'), Math.max(s.indexOf('+'), s.indexOf('-')));
    if (zone < 0)
      return s;
    StringBuffer digits = new StringBuffer(s.substring(0, zone));
    // Pads missing minutes and seconds, e.g. '2024010112+05' gives digits '20240101120000' and,
    // below, offset '+0500'.
    while (digits.length() < 14)
      digits.append('0');
    String offset = s.substring(zone);
    // 'Z' becomes '+0000' and an hours-only offset gains '00', the four-digit form the parser's Z
    // field reads.
    if (offset.equals("Z"))
      offset = "+0000";
    else if (offset.length() == 3)
      offset += "00";
    return digits.append(offset).toString();
  }

  public GeneralizedTime(Date value) {
    this.value = value;
  }

  GeneralizedTime(String name, Date value) {
    this.name = name;
    this.value = value;
  }

  // the form LdapValueFactory creates a single value in: the attribute's name and its string
  GeneralizedTime(String name, String value) {
    this(name, new GeneralizedTime(value).value);
  }

  public int compareTo(Object o) {
    if (o instanceof GeneralizedTime) {
      GeneralizedTime t = (GeneralizedTime) o;
      Date otherValue = t.getDate();

      return value.compareTo(otherValue);
    }

    throw new IllegalArgumentException();
  }

  public String getName() {
    return name;
  }

  public String getSyntaxName() {
    return "Generalized Time";
  }

  public Object getObjectInstance() {
    synchronized (formatter) {
      return formatter.format(value);
    }
  }

  public boolean approximate(Object o) {
    throw new IllegalArgumentException();
  }

  public boolean supportsMatchingRules(int rule) {
    if ((rule & matchingRules) == rule)
      return true;

    return false;
  }

  public Object clone() {
    try {
      // The clone shares the same Date object as the original.
      GeneralizedTime c = (GeneralizedTime) super.clone();
      c.value = value;
      c.name = name;

      return c;
    } catch (CloneNotSupportedException e) {
      // This should never happen since we are Cloneable
      throw new InternalError();
    }
  }

  /**
   * Only the Date is compared, so two values with different names but the same instant are equal,
   * which matches hashCode.
   */
  public boolean equals(Object o) {
    if (o != null && o instanceof GeneralizedTime) {
      GeneralizedTime temp = (GeneralizedTime) o;

      return value.equals(temp.value);
    }

    return false;
  }

  public int hashCode() {
    return value == null ? 0 : value.hashCode();
  }

  public String toString() {
    StringWriter s = new StringWriter();
    PrintWriter writer = new PrintWriter(s);
    if (name != null) {
      writer.print(new StringBuffer(name).append(" = ").toString());
    }
    writer.println(value);

    return s.toString();
  }

  public long getTime() {
    // Whole seconds since the epoch with milliseconds dropped, e.g. 1500 ms gives 1.
    return value.getTime() / 1000;
  }

  public Date getDate() {
    return value;
  }

  public Calendar getCalendar() {
    // A new UTC calendar per call, so callers may change it without affecting this value.
    Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    calendar.setTime(value);

    return calendar;
  }
}
