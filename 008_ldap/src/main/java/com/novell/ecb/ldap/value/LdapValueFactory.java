/*
 * Turns a JNDI Attribute into a Value by reading the numeric OID of the attribute's syntax,
 * looking that OID up in a static table of class names, and building instances of that class by
 * reflection. A single-valued attribute yields one LdapValue that carries the attribute ID; any
 * other count yields a BasicSequenceValue named by the ID whose members are built without a name.
 * The static map is filled once when the class loads and only read afterwards. NamingExceptions
 * are converted through the shared LdapExceptionFactory, while reflective failures are wrapped in
 * LdapException with the original as root cause.
 */
package com.novell.ecb.ldap.value;

import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.LdapExceptionFactory;
import com.novell.ecb.value.BasicSequenceValue;
import com.novell.ecb.value.Value;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;

public final class LdapValueFactory {

  private static final String NUMERICOID = "numericoid";

  private static final String NDS_ACL_OID = 
                                "2.16.840.1.113719.1.1.5.1.17";
  private static final String GENERALIZED_TIME_OID = 
                                "1.3.6.1.4.1.1466.115.121.1.24";

  private static LdapExceptionFactory factory = new LdapExceptionFactory();

  /**
   * Keys are syntax OIDs and values are fully qualified class names; each named class must offer
   * both a one-String and a two-String constructor.
   */
  private static HashMap map = new HashMap();

  static {
    map.put(NDS_ACL_OID, "com.novell.ecb.ldap.value.NdsACL");
    map.put(GENERALIZED_TIME_OID, "com.novell.ecb.ldap.value.GeneralizedTime");
  }

  /**
   * Return the Value object associated with the value of the attribute.
   * A Value object can only deal with one value; if the attribute has 
   * more than one value, a BasicSequenceValue object is created.
   *
   * @param attr the attribute
   * @return the Value object associated with attribute.
   * @exception LdapException If some error occurred in obtaining the value 
   *                         from the attribute.
   * @see com.novell.ecb.value.BasicSequenceValue
   *
   */
  public Value getValue(Attribute attr) throws LdapException {

    try {
      // Resolved before the size check, so an attribute whose syntax has no table entry fails even
      // when it holds no values.
      Class className = getValueClass(attr);

      // special handle for attribute with single value
      if (attr.size() == 1) {
        String value = (String) attr.get();

        return getLdapValue(className, attr.getID(), value);
      }

      // An attribute with zero values also reaches this path and yields an empty
      // BasicSequenceValue.
      ArrayList valueArray = new ArrayList(attr.size());

      NamingEnumeration ne = attr.getAll();
      while (ne.hasMore()) {
        String value = (String) ne.next();
        // Members use the one-String constructor, so their getName returns null; only the sequence
        // carries the ID.
        LdapValue ldapValue = getLdapValue(className, value);

        valueArray.add(ldapValue);
      }

      Value value[] = new Value[valueArray.size()];
      valueArray.toArray(value);

      return new BasicSequenceValue(attr.getID(), value);
    } catch (NamingException ne) {
      throw factory.getExceptionInstance(ne);
    }
  }

  private LdapValue getLdapValue(Class className, String name)
                  throws LdapException {

    try {
      Class paramType[] = new Class[1];
      paramType[0] = Class.forName("java.lang.String");

      // getDeclaredConstructor also finds package-private constructors, which are callable here
      // because both mapped classes sit in this package.
      Constructor constructor = className.getDeclaredConstructor(paramType);

      Object[] args = new Object[1];
      args[0] = name;

      return (LdapValue) constructor.newInstance(args);
    } catch (ClassNotFoundException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (SecurityException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (NoSuchMethodException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (InstantiationException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (IllegalAccessException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (IllegalArgumentException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (InvocationTargetException e) {
      // Carries what the constructor itself threw, such as a NumberFormatException from a
      // malformed ACL string.
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    }
  }

  private LdapValue getLdapValue(Class className, String id, String name)
                throws LdapException {

    try {
      Class paramType[] = new Class[2];
      paramType[0] = Class.forName("java.lang.String");
      paramType[1] = Class.forName("java.lang.String");

      Constructor constructor = className.getDeclaredConstructor(paramType);

      Object[] args = new Object[2];
      args[0] = id;
      args[1] = name;

      return (LdapValue) constructor.newInstance(args);
    } catch (ClassNotFoundException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (SecurityException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (NoSuchMethodException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (InstantiationException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (IllegalAccessException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (IllegalArgumentException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    } catch (InvocationTargetException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    }
  }

  private Class getValueClass(Attribute attr) throws LdapException {

    try {
      DirContext attrs = attr.getAttributeSyntaxDefinition();
      // Reads only the numericoid attribute of the syntax definition's own entry, named by the
      // empty string; when it is absent get returns null and the lookup below yields null.
      Attribute attribute = attrs.getAttributes("", new String[] {NUMERICOID}).
                                    get(NUMERICOID);

      String className = getValueClassName(attribute);
      if (className == null) {
        // A syntax OID without a table entry stops here instead of falling back to some default
        // value class.
        throw new LdapException("Unsupported attribute syntax: " + attr.getID());
      }
      return Class.forName(className);
    } catch (NamingException ne) {
      throw factory.getExceptionInstance(ne);
    } catch (ClassNotFoundException e) {
      LdapException ldapException = new LdapException(e.getMessage());
      ldapException.setRootCause(e);
      throw ldapException;
    }
  }

  private String getValueClassName(Attribute attr) throws NamingException {

    // A null attribute means the syntax had no numeric OID, and it is treated as unsupported.
    return attr == null ? null : (String) map.get((String) attr.get());
  }
}
