package com.novell.nps.configManager;

import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.debug.Debug;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class PortalGroupConfig
{
   private static final String DT = "PortalGroupConfig";

   /**
    * Both parsing and building key on this exact prefix; a query string without it is treated as a
    * bare filter.
    */
   private final static String LDAP_PREFIX = "ldap://";

   private final static String BINDNAME = "bindname";
   /**
    * The '!'-prefixed forms are accepted on parse as equal to the plain names but are never
    * written.
    */
   private final static String BINDNAME_REQ = "!" + BINDNAME;

   private final static String PASSWORD = "x-bindpassword";
   private final static String PASSWORD_REQ = "!" + PASSWORD;

   private final static String USE_SSL = "x-usessl";
   private final static String USE_SSL_REQ = "!" + USE_SSL;

   private String m_sFDN = null;
   private String m_sGUID = null;
   private String m_sPortalGUID = null;

   /**
    * The stored form of the membership rule; the host, user, password, SSL and filter fields below
    * are its parsed parts, and the setters change only those parts until buildQueryString runs
    * again.
    */
   private String m_sQueryString = null;
   /**
    * Starts as an empty string rather than null, and setFilterString maps null to empty, so
    * buildQueryString can always encode it.
    */
   private String m_sFilterString = "";
   private String m_sHostName = null;
   private String m_sHostUserName = null;
   private String m_sHostPassword = null;
   private boolean m_bUseSSL = false;

   /**
    * The DNs of the portals linked through bhGroupList, compared against the directory's current
    * list by writeParameters.
    */
   private Vector m_vPortalDNs = null;

   private Inheritance m_inheritance = null;

   public PortalGroupConfig()
   {
   }

   /**
    * All three attributes are requested in one readAttributes call, then matched back by name. Any
    * attribute returned with no data leaves its field null.
    */
   public PortalGroupConfig(PortalConnection pc, String sGroupDN) throws PortalDirectoryException
   {
      PortalObjectAttribute poa = null;
      Vector vPOA = new Vector();

      poa = new PortalObjectAttribute("bhObjectGUID", 3, null);
      vPOA.add(poa);

      poa = new PortalObjectAttribute("bhGroupList", 2, null);
      vPOA.add(poa);

      poa = new PortalObjectAttribute("bhQueryString", 1, null);
      vPOA.add(poa);

      pc.readAttributes(sGroupDN, vPOA);

      String sAttr = null;
      Vector vData = null;
      for (int i = 0; i < vPOA.size(); i++)
      {
         poa = (PortalObjectAttribute)vPOA.elementAt(i);
         vData = poa.getData();
         if (vData != null)
         {
            sAttr = poa.getName();

            if (sAttr.equalsIgnoreCase("bhObjectGUID"))
            {
               if (vData.size() > 0)
                  m_sGUID = new String((byte[])vData.elementAt(0));
            }
            else if (sAttr.equalsIgnoreCase("bhGroupList"))
            {
               m_vPortalDNs = vData;
            }
            else if (sAttr.equalsIgnoreCase("bhQueryString"))
            {
               if (vData.size() > 0)
                  m_sQueryString = (String)vData.elementAt(0);
            }
         }
      }

      // Parsing must follow the read so the host, credential and filter fields reflect the stored
      // rule; m_sFDN is set only once everything has been read.
      parseQueryString();

      m_sFDN = sGroupDN;
   }

   /**
    * Does nothing until m_sFDN is known, whether from the reading constructor, setFDN or
    * createObject.
    */
   public void readConfig(PortalConnection pc, String sPortalGUID) throws PortalDirectoryException
   {
      if (m_sFDN == null)
         return;

      m_sPortalGUID = sPortalGUID;

      m_inheritance = new Inheritance();
      m_inheritance.setBaseDirectoryObject(m_sFDN);
      m_inheritance.readAll(pc, m_sPortalGUID, true, false, true);
   }

   public Inheritance getInheritance()
   {
      // Returns the result of copy() on the inheritance built by readConfig, so readConfig has to
      // run first.
      return m_inheritance.copy();
   }

   public String getQueryString()
   {
      return m_sQueryString;
   }

   public void setQueryString(String sQueryString)
   {
      m_sQueryString = sQueryString;
   }

   public String getFilterString()
   {
      return m_sFilterString;
   }
   public void setFilterString(String sStr)
   {
      if (sStr == null)
         sStr = "";

      m_sFilterString = sStr;
   }

   public String getHostName()
   {
      return m_sHostName;
   }
   public void setHostName(String sStr)
   {
      m_sHostName = sStr;
   }

   public String getHostUserName()
   {
      return m_sHostUserName;
   }
   public void setHostUserName(String sStr)
   {
      m_sHostUserName = sStr;
   }

   public String getHostPassword()
   {
      return m_sHostPassword;
   }
   public void setHostPassword(String sStr)
   {
      m_sHostPassword = sStr;
   }

   public boolean getUseSSL()
   {
      return m_bUseSSL;
   }
   public void setUseSSL(boolean bUseSSL)
   {
      m_bUseSSL = bUseSSL;
   }

   public String getFDN()
   {
      return m_sFDN;
   }

   public void setFDN(String sDN)
   {
      m_sFDN = sDN;
   }

   public Vector getPortalDNs()
   {
      return m_vPortalDNs;
   }

   public void setPortalDNs(Vector vPortalDNs)
   {
      m_vPortalDNs = vPortalDNs;
   }

   public String getGUID()
   {
      return m_sGUID;
   }

   public void buildQueryString()
   {
      if (m_sHostName != null && m_sHostName.length() > 0)
      {
         StringBuffer sb = new StringBuffer();

         if (m_sHostUserName == null || m_sHostUserName.length() <= 0
             || m_sHostPassword == null || m_sHostPassword.length() <= 0)
         {
            sb.append(LDAP_PREFIX);
            sb.append(m_sHostName);
            sb.append("/???");
            // Encoding the filter and the extension values escapes any '?', ',' or '=' inside
            // them, which parseQueryString would otherwise read as separators.
            sb.append(URLEncoder.encode(m_sFilterString));

            m_sQueryString = sb.toString();
         }
         else
         {
            sb.append(LDAP_PREFIX);
            sb.append(m_sHostName);
            sb.append("/???");
            sb.append(URLEncoder.encode(m_sFilterString));
            sb.append("?");
            sb.append(BINDNAME);
            sb.append("=");
            sb.append(URLEncoder.encode(m_sHostUserName));
            sb.append(",");
            sb.append(PASSWORD);
            sb.append("=");
            sb.append(URLEncoder.encode(m_sHostPassword));
            if (m_bUseSSL)
            {
               sb.append(",");
               sb.append(USE_SSL);
               sb.append("=true");
            }

            m_sQueryString = sb.toString();
         }
      }
      else
      {
         m_sQueryString = m_sFilterString;
      }
   }

   /**
    * Clears the remote fields first, so a string that fails part-way leaves no stale host
    * credentials from an earlier parse.
    */
   public void parseQueryString()
   {
      m_sHostName = null;
      m_sHostUserName = null;
      m_sHostPassword = null;
      m_bUseSSL = false;

      if (m_sQueryString == null || m_sQueryString.length() == 0)
      {
         m_sFilterString = "";
         return;
      }

      if (!m_sQueryString.startsWith(LDAP_PREFIX))
      {
         m_sFilterString = m_sQueryString;
         return;
      }

      String sTemp = null;
      int index1 = LDAP_PREFIX.length();
      int index2 = m_sQueryString.indexOf('/', index1);

      if (index2 == -1)
         return;

      String sHost = m_sQueryString.substring(index1, index2);
      if (sHost != null && sHost.length() > 0)
         m_sHostName = sHost;

      index1 = index2 + 1;
      index2 = m_sQueryString.indexOf('?', index1);
      if (index2 == -1)
         return;



      // The three segments before the filter are located so the filter can be found, but their
      // values are not stored.
      String sX = m_sQueryString.substring(index1, index2);

      index1 = index2 + 1;
      index2 = m_sQueryString.indexOf('?', index1);
      if (index2 == -1)
         return;

      String sY = m_sQueryString.substring(index1, index2);

      index1 = index2 + 1;
      index2 = m_sQueryString.indexOf('?', index1);
      if (index2 == -1)
         return;

      String sF = m_sQueryString.substring(index1, index2);



      index1 = index2 + 1;
      index2 = m_sQueryString.indexOf('?', index1);
      if (index2 == -1)
      {
         // Nothing more !
         sTemp = m_sQueryString.substring(index1);
      }
      else
      {

         sTemp = m_sQueryString.substring(index1, index2);
      }

      try
      {
         // The one-argument decode uses the platform default encoding; if decoding throws, the raw
         // text is kept so a malformed escape still yields a filter.
         m_sFilterString = URLDecoder.decode(sTemp);
      }
      catch (Exception e)
      {
         m_sFilterString = sTemp;
      }

      if (index2 != -1)
      {
         String sExt = null;
         String sName = null;
         // Everything after the filter's closing '?' is a comma-separated list of name=value
         // pairs. Pairs without '=' and unknown names are skipped, and a later duplicate name
         // overwrites an earlier one.
         StringTokenizer st = new StringTokenizer(m_sQueryString.substring(index2+1), ",");
         while (st.hasMoreTokens())
         {
            sExt = st.nextToken();
            index1 = sExt.indexOf('=');
            if (index1 == -1)
               continue;

            sName = sExt.substring(0, index1);

            if (sName.equalsIgnoreCase(BINDNAME) || sName.equalsIgnoreCase(BINDNAME_REQ))
            {
               sTemp = sExt.substring(index1+1);
               try
               {
                  m_sHostUserName = URLDecoder.decode(sTemp);
               }
               catch (Exception e)
               {
                  m_sHostUserName = sTemp;
               }
            }
            else if (sName.equalsIgnoreCase(PASSWORD) || sName.equalsIgnoreCase(PASSWORD_REQ))
            {
               sTemp = sExt.substring(index1+1);
               try
               {
                  m_sHostPassword = URLDecoder.decode(sTemp);
               }
               catch (Exception e)
               {
                  m_sHostPassword = sTemp;
               }
            }
            else if (sName.equalsIgnoreCase(USE_SSL) || sName.equalsIgnoreCase(USE_SSL_REQ))
            {
               String sUse = null;
               sTemp = sExt.substring(index1+1);
               try
               {
                  sUse = URLDecoder.decode(sTemp);

                  // Only a decoded value of "true" in any case turns SSL on; any other value or a
                  // decode failure leaves it false.
                  if (sUse.equalsIgnoreCase("true"))
                     m_bUseSSL = true;
               }
               catch (Exception e)
               {
               }
            }
         }
      }
   }

   /**
    * Rebuilds and writes the query string, then brings the bhGroupList links into line with
    * m_vPortalDNs. It does this by diffing against what the directory holds now, so links that
    * already exist are left alone.
    */
   public void writeParameters(PortalConnection pc) throws PortalDirectoryException
   {
      buildQueryString();

      pc.writeStringAttribute(m_sFDN, "bhQueryString", m_sQueryString);

      Vector vCurrentPortalDNs = pc.readMultiStringAttribute(m_sFDN, "bhGroupList");
      if (vCurrentPortalDNs == null)
         vCurrentPortalDNs = new Vector();

      // The clone is pruned as matches are found, so what remains in it afterwards is just the
      // portals that still need linking, and m_vPortalDNs itself stays intact.
      Vector vPortalDNs = (m_vPortalDNs != null) ? (Vector)m_vPortalDNs.clone() : new Vector();

      // Find the diff in the groups, if any
      Vector vDel = new Vector();

      Enumeration en = vCurrentPortalDNs.elements();
      String sPortalDN = null;
      String sFoundDN = null;
      // DNs are compared ignoring case. For example, current {A, B} and new {b, C}: B matches b
      // and is dropped from the add list, A goes to vDel and is unlinked, and only C is linked.
      while (en.hasMoreElements())
      {
         sPortalDN = (String)en.nextElement();

         // Find the current portal in the new list
         sFoundDN = containsString(vPortalDNs, sPortalDN);

         if (sFoundDN != null)
         {
            // It was still in the list, don't add it
            vPortalDNs.remove(sFoundDN);
         }
         else
         {
            // Not in the list, we need to remove it
            vDel.add(sPortalDN);
         }
      }

      // Now, remove portals that we did not find
      en = vDel.elements();
      while (en.hasMoreElements())
      {
         sPortalDN = (String)en.nextElement();

         pc.unlinkObjects(sPortalDN, "bhGroupList",
                          m_sFDN, "bhGroupList");
      }

      // Finally, link to the new portals
      en = vPortalDNs.elements();
      while (en.hasMoreElements())
      {
         sPortalDN = (String)en.nextElement();

         pc.linkObjects(sPortalDN, "bhGroupList",
                        m_sFDN, "bhGroupList",
                        true);
      }
   }

   /**
    * Returns the list's own spelling of the first case-insensitive match, so the caller can remove
    * that exact element; returns null if none matches.
    */
   private String containsString(Vector vStrings, String sString)
   {
      String sRet = null;
      String sTemp = null;

      Enumeration e = vStrings.elements();
      if (e != null)
      {
         while (e.hasMoreElements())
         {
            sTemp = (String)e.nextElement();
            if (sTemp.equalsIgnoreCase(sString))
            {
               sRet = sTemp;
               break;
            }
         }
      }

      return sRet;
   }

   public static String getDirectoryClass()
   {
      return "bhPortalGroup";
   }

   /**
    * Builds the attribute list for a new bhPortalGroup object: a fresh GUID, a cn taken from the
    * DN and the rebuilt query string. Once the object exists it is linked to the given portal when
    * one is supplied.
    */
   public void createObject(PortalConnection pc, String sObjectDN, String sPortalDN) throws PortalDirectoryException
   {
      PortalObjectAttribute poa = null;
      Vector vTemp = null;
      byte[] baTemp = null;
      Vector vAttrs = new Vector();

      GUID guid = new GUID();
      m_sGUID = guid.toString();
      baTemp = m_sGUID.getBytes();

      vTemp = new Vector();
      vTemp.add(baTemp);
      poa = new PortalObjectAttribute("bhObjectGUID",  // Attribute name
                                      3,   // Attribute type
                                      vTemp);    // Data
      vAttrs.add(poa);

      String sTemp = null;
      String sChild = null;
      // The cn is the value of the first RDN. For example "cn=Sales,o=Org" is cut at the comma to
      // "cn=Sales" and then after the '=' to "Sales"; a DN with neither character is used whole.
      int iIndex = sObjectDN.indexOf(',');

      if (iIndex != -1)
         sChild = sObjectDN.substring(0, iIndex);
      else
         sChild = sObjectDN;

      iIndex = sChild.indexOf('=');
      if (iIndex != -1)
         sTemp = sChild.substring(iIndex+1);
      else
         sTemp = sChild;

      vTemp = new Vector();
      vTemp.add(sTemp);
      poa = new PortalObjectAttribute("cn",  // Attribute name
                                      1,   // Attribute type
                                      vTemp);    // Data
      vAttrs.add(poa);

      buildQueryString();
      if (m_sQueryString != null)
      {
         vTemp = new Vector();
         vTemp.add(m_sQueryString);
         poa = new PortalObjectAttribute("bhQueryString",  // Attribute name
                                         1,   // Attribute type
                                         vTemp);    // Data
         vAttrs.add(poa);
      }

      pc.createObject(sObjectDN, "bhPortalGroup", vAttrs);

      // Setting m_sFDN only after the directory create succeeds means a failed create leaves this
      // object without a DN, so readConfig still does nothing.
      m_sFDN = sObjectDN;

      // The link call needs the object to exist, so it comes after pc.createObject.
      if (sPortalDN != null)
         pc.linkObjects(sPortalDN, "bhGroupList", sObjectDN, "bhGroupList", true);
   }

   /**
    * A member is an object for which a search based at sObjectDN with the group filter returns at
    * least one entry. An empty filter never matches. Directory errors and a failed remote login
    * both count as not a member.
    */
   public boolean testMembership(PortalConnection pc, String sObjectDN)
   {
      boolean bMember = false;

      PortalConnection pcAlt = null;
      boolean bUseAlt = false;

      // If they have not set a filter, then they can't be a member
      if (m_sFilterString == null || m_sFilterString.length() == 0)
         return false;

      if (m_sHostName != null && m_sHostName.length() > 0)
      {
         Debug.log(DT, 3, "Portal group alternate authentication:");

         StringBuffer sb = new StringBuffer();
         sb.append("  Host: [");
         sb.append(m_sHostName);
         sb.append ("]  User: [");
         sb.append(m_sHostUserName);
         sb.append("]  SSL: [");
         sb.append(m_bUseSSL);
         sb.append("]");
         Debug.log(DT, 3, sb.toString());

         // A remote host gets its own connection built from the parsed credentials; the password
         // is left out of the debug line above.
         pcAlt = new PortalConnection(m_sHostName, m_sHostUserName, m_sHostPassword, m_bUseSSL);

         try
         {
            pcAlt.login();
            Debug.log(DT, 3, "  Done!");
            bUseAlt = true;
         }
         catch (LoginException e)
         {
            Debug.log(DT, 1, "Unable to authenticate to remote Directory: " + m_sHostName);

            pcAlt = null;
         }
      }
      else
      {
         pcAlt = pc;
         bUseAlt = false;
      }

      if (pcAlt != null)
      {
         try
         {
            Vector vDNs = pcAlt.searchDirectory(sObjectDN, m_sFilterString, 0);
            if (vDNs != null && vDNs.size() != 0)
               bMember = true;
         }
         catch (PortalDirectoryException e2)
         {
         }

         // Only the temporary remote connection is logged out; the caller's connection is left
         // open for its owner.
         if (bUseAlt)
         {
            // Logout the new pc connection
            try
            {
               pcAlt.logout();
            }
            catch (LogoutException e3)
            {
            }

            pcAlt = null;
         }
      }

      return bMember;
   }
}
