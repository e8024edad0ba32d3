/*
 * Handles the create and expire events of a snapin that works with per-user disk space under a
 * root directory, printing what it computes to standard output. Each of the two handlers parses
 * the XML config, reads the "size" and "root" values through getAttrValue, and rejects a missing
 * value with a localized OnDemandException. The root is then made to end in a backslash and joined
 * with the first RDN value of the target DN. executeStart and executeStop do nothing, and the LDAP
 * connection is not used in the shown code.
 */
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommerceSnapin;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The following two values must be defined in the Snapin XML:
 *    1. size - number of megabytes to add/subtract
 *    2. root - UNC path to the Groupware directory
 */

public class DiskSpaceSnapin implements CommerceSnapin
{
   /**
    * Rights bit masks. Several names share one bit, such as TR_OPEN and TR_DIRECTORY at 0x4.
    */
   static final int TR_NONE      = 0x0;
   static final int TR_READ      = 0x1;
   static final int TR_WRITE     = 0x2;
   static final int TR_OPEN      = 0x4;
   static final int TR_DIRECTORY = 0x4;
   static final int TR_CREATE    = 0x8;
   static final int TR_DELETE    = 0x10;
   static final int TR_ERASE     = 0x10;
   static final int TR_OWNERSHIP = 0x20;
   static final int TR_ACCESS_CTRL = 0x20;
   static final int TR_FILE_SCAN = 0x40;
   static final int TR_SEARCH    = 0x40;
   static final int TR_FILE_ACCESS = 0x40;
   static final int TR_MODIFY    = 0x80;
   static final int TR_ALL       = 0x1FB;
   static final int TR_SUPERVISOR = 0x100;
   /**
    * 0x1FB with the 0x100 bit cleared gives 0xFB.
    */
   static final int TR_NORMAL    = TR_ALL & ~TR_SUPERVISOR;

   /**
    * Loaded once per instance with the JVM default locale; if the bundle cannot be found,
    * construction fails with MissingResourceException.
    */
   ResourceBundle msg = ResourceBundle.getBundle("DiskSpaceSnapinMsg", Locale.getDefault());
   
   public void executeCreate(String config, String targetDN, LdapConnection connection) throws OnDemandException
   {
      // 0xFB with 0x20 cleared gives 0xDB, which is 219 in decimal.
      int rights = TR_NORMAL & ~TR_ACCESS_CTRL;   // all normal rights except access control

      String size = null, root = null;

      // Read the Snapin XML for parameters (size, root)
      try
      {
         // A malformed config surfaces here as JDOMException and is rethrown as the aclRuleError
         // message.
         Element e2 = new SAXBuilder().build(new StringReader(config)).getRootElement();
         size = getAttrValue(e2, "size");
         root = getAttrValue(e2, "root");
      }
      catch (JDOMException | java.io.IOException ee)
      {
         throw new OnDemandException(msg.getString("aclRuleError"), ee);
      }
      if (size == null)
      {
         throw new OnDemandException(msg.getString("sizeError"));
      }
      // A non-numeric size throws an unchecked NumberFormatException, which is not wrapped. A null
      // size is already rejected above.
      long additionalMB = (Long.parseLong(size));
      if (root == null)
      {
         throw new OnDemandException(msg.getString("rootError"));
      }
      // For example, a root of \\srv\gw becomes \\srv\gw\, so the user name that follows lands in
      // a subdirectory.
      if (!root.endsWith((new String("\\"))))
      {
         root = root + "\\";
      }

      // Form the Groupware directory [userDir] -- UNC root path + top-level CN/OU arrangement
      String userDir = root + targetDN.substring(3, targetDN.indexOf((new String(","))));

      // userDir drops the first three characters of the DN and keeps everything up to the first
      // comma. For example, cn=jdoe,o=acme with root \\srv\gw\ gives \\srv\gw\jdoe. A DN with no
      // comma makes indexOf return -1, and substring then throws.
      System.out.println("Disk Space ...");
      System.out.println("  userName: " + targetDN);
      System.out.println("  userDir: " + userDir);
      System.out.println("  rights: " + rights);
      System.out.println("  additionalMB: " + additionalMB);
   }

   /**
    * Start and stop events are accepted and do nothing.
    */
   public void executeStart(String config, String targetDN, LdapConnection connection) throws OnDemandException
   {
   }

   public void executeStop(String config, String targetDN, LdapConnection connection) throws OnDemandException
   {
   }

   /**
    * Follows the same parse, validate and path steps as executeCreate, but reports the size as an
    * amount to subtract and computes no rights.
    */
   public void executeExpire(String config, String targetDN, LdapConnection connection) throws OnDemandException
   {
      String size = null, root = null;

      // Read the Snapin XML for parameters (size, root)
      try
      {
         Element e2 = new SAXBuilder().build(new StringReader(config)).getRootElement();
         size = getAttrValue(e2, "size");
         root = getAttrValue(e2, "root");
      }
      catch (JDOMException | java.io.IOException e)
      {
         throw new OnDemandException(msg.getString("aclRuleError"), e);
      }
      if (size == null)
      {
         throw new OnDemandException(msg.getString("sizeError"));
      }
      long subtractionMB = (Long.parseLong(size));
      if (root == null)
      {
         throw new OnDemandException(msg.getString("rootError"));
      }
      if (!root.endsWith((new String("\\"))))
      {
         root = root + "\\";
      }

      // Form the Groupware directory [userDir] -- UNC root path + top-level CN/OU arrangement
      String userDir = root + targetDN.substring(3, targetDN.indexOf((new String(","))));

      System.out.println("Disk Space ...");
      System.out.println("  userName: " + targetDN);
      System.out.println("  userDir: " + userDir);
      System.out.println("  subtractionMB: " + subtractionMB);
   }

   /**
    * Scans every direct child and compares its "name" attribute with token. When names repeat, the
    * last match wins, and null is returned when nothing matches. A child without a "name"
    * attribute makes name.equals throw NullPointerException.
    */
   public String getAttrValue(Element config, String token) throws OnDemandException
   {
      List<Element> c = config.getChildren();
      Iterator<Element> keys = c.iterator();
      String name;
      String value;
      String attrVal = null;

      while (keys.hasNext())
      {
         Element e = keys.next();
         name = e.getAttributeValue("name");
         value = e.getAttributeValue("value");
         if (name.equals(token))
         {  // Found our token
            attrVal = value;
         }
      }

      return attrVal;
   }
}
