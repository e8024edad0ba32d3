package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommerceDirectReport;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
* An ECB command class to retrieve manager direct reports.
* <p>
* This command will retrieve a list of all direct reports for the given manager
* <p>
* The isManager flag is set to indicate whether or not the selected object is a
* manager.
* <p>
* Required input parameters for this command are:
* <ul>
* <li>An LDAP connection is established prior to calling this command.</li>
* <li>The user identifier for the user (manager) to be identified.</li>
* </ul>
*
***********************************************************************************/
public class GetMgrDirectReport implements OnDemandCommand  {
   private ResourceBundle msg = ResourceBundle.getBundle("CommerceLdapCMDMsg",Locale.getDefault());
   private LdapConnection connection = null;
   private String mgrName = "";
   private String reason = "";
   private boolean isManager = false;
   private ArrayList arrayReports = new ArrayList();


   /**
   *********************************************************************
   * Creates an empty <code>GetMgrDirectReport</code> command object.
   *********************************************************************/
   public GetMgrDirectReport() {
   }

   /**
   *********************************************************************
   * Creates and defines this command object.
   * @param connection a valid LDAP connection bean.
   * @param mgrName a non-empty string containing the user to be identified.
   *********************************************************************/
   public GetMgrDirectReport(LdapConnection connection, String mgrName) {
      setLdapConnection(connection);
      setMgrName(mgrName);
   }


   /* (non-Javadoc)
    * @see com.novell.ondemand.command.OnDemandCommand#isReady()
    */
   public boolean isReady() {
      reason = "";
      if (connection == null) {
         reason = msg.getString("connectionNotSet");
         return false;
      }
      if (mgrName == null || mgrName.length() == 0) {
         reason = msg.getString("userNotSet");
         return false;
      }
      return true;
   }


   /* (non-Javadoc)
    * @see com.novell.ondemand.command.OnDemandCommand#execute()
    */
   public void execute() throws OnDemandException {
      if (!isReady()) {
         String errorMsg = new StringBuffer(75).append(msg.getString("invalidState"))
                                               .append(" ")
                                               .append(reason).toString();
         throw new OnDemandException(errorMsg);
      }
      try {
         /* verify object is a manager */
         String[] keys = { "isManager" };
         isManager = CommerceUtils.getBoolean(connection.read(mgrName, keys).getAttribute("isManager"));
      }
      catch (LdapException le) {
         Object[] args = { mgrName,
                           le.getMessage() };
         throw new OnDemandException(
                 MessageFormat.format(msg.getString("errorReading"), args), le);
      }
      if (isManager) {
         getManagerReports();
      }
   }

   /* (non-Javadoc)
    * @see com.novell.ondemand.command.OnDemandCommand#reset()
    */
   public void reset() {
      reason = "";
      isManager = false;
      arrayReports.clear();
   }



   public void getManagerReports() throws OnDemandException {
      /* Use the manager's organization as the base context of search */
      int orgIndex = mgrName.toLowerCase(Locale.ENGLISH).indexOf("o=");
      if (orgIndex < 0) {
         Object[] args = { mgrName, "" };
         throw new OnDemandException(
                 MessageFormat.format(msg.getString("invalidContext"), args));
      }
      String mgrContainer=mgrName.substring(orgIndex);

      try {
         /* Search for all objects directly reporting to this manager */
         String filter = new StringBuffer(80).append("(&(objectClass=")
                                             .append("inetOrgPerson")
                                             .append(")(manager=")
                                             .append(escapeFilterValue(mgrName))
                                             .append("))").toString();

         String[] retStr = { "givenName",
                             "surname",
                             "loginDisabled" };

         SearchControls cons = new SearchControls();
         cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
         cons.setReturningAttributes(retStr);
         cons.setDerefLinkFlag(true);

         NamingEnumeration names = connection.search(mgrContainer, filter, cons);
         while (names.hasMore()) {
            SearchResult res = (SearchResult) names.next();
            Attributes attrs = res.getAttributes();

            String fullName = new StringBuffer().append(res.getName())
                                                .append(",")
                                                .append(mgrContainer).toString();
            String givenName = CommerceUtils.getString(attrs.get("givenName"));
            String surname = CommerceUtils.getString(attrs.get("surname"));
            boolean disabled = CommerceUtils.getBoolean(attrs.get("loginDisabled"));

            arrayReports.add(new CommerceDirectReport(fullName, givenName, surname, disabled));
         }/* end while */
      }
      catch (NamingException ne) {
         Object[] args = { mgrContainer,
                           ne.getMessage() };
         throw new OnDemandException(
                 MessageFormat.format(msg.getString("invalidContext"), args), ne);
      }
      catch (LdapException le) {
         Object[] args = { mgrContainer,
                           le.getMessage() };
         throw new OnDemandException(
                 MessageFormat.format(msg.getString("errorReading"), args), le);
      }
   }

   private static String escapeFilterValue(String value) {
      StringBuffer sb = new StringBuffer(value.length());
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         switch (c) {
            case '\\': sb.append("\\5c"); break;
            case '*': sb.append("\\2a"); break;
            case '(': sb.append("\\28"); break;
            case ')': sb.append("\\29"); break;
            case '\0': sb.append("\\00"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * Stores the LDAP connection to be used for the LDAP operations performed by
    * this command.
    * @param connection a valid LDAP connection bean.
    */
   public void setLdapConnection(LdapConnection connection) {
      this.connection = connection;
   }

   /**
    * Stores the user name identifier of the manager to be checked.
    * @param mgrName a non-empty string containing the user name to check.
    */
   public void setMgrName(String mgrName) {
      this.mgrName = mgrName;
   }

   /**
    * Get result of checking if a user is flagged as a manager.
    * @return true if user is a manager.
    */
   public boolean isManager() {
      return isManager;
   }

   /**
    * Return direct report count.
    * @return direct report count.
    */
   public int getDirectReportCount() {
      return arrayReports.size();
   }

   /**
    * Return a direct report object array.
    * @return direct report commerce array.
    */
   public CommerceDirectReport[] getDirectReports() {
      CommerceDirectReport[] arrayDirectReports = new CommerceDirectReport[arrayReports.size()];
      arrayReports.toArray(arrayDirectReports);
      return arrayDirectReports;
   }

   /**
    * Return the direct report object.
    * @param index commerce direct report index.
    * @return commerce direct report object.
    */
   public CommerceDirectReport getDirectReport(int index) {
      return (CommerceDirectReport) arrayReports.get(index);
   }

   /***************************************************************************
    * Return reason for error processing.
    * @return reason error exists.
    **************************************************************************/
   public String getReasonMessage() {
      return reason;
   }

}

// end GetMgrDirectReport.java
