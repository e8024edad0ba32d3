package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapEntry;
import com.novell.ecb.ldap.SearchLdapEntries;
import com.novell.ecb.ldap.control.SortControl;
import com.novell.ecb.ldap.control.VirtualListViewControl;
import com.novell.ecb.ldap.control.VirtualListViewResponseControl;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommercePurchase;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;

/**
* An ECB command class which return all commerce on demand package purchases.
* <p>
* Required input parameters for this command are:
* <ul>
* <li>An LDAP connection is established prior to calling this command.</li>
* <li>Container where all commerce package purchases are located.</li>
* <li>Currency code.</li>
* <li>Number of commerce purchases to process in each entry set.</li>
* </ul>
*
***********************************************************************************/
public class ListAllCommercePurchases implements OnDemandCommand  {
   private ResourceBundle msg = ResourceBundle.getBundle("CommerceLdapCMDMsg",Locale.getDefault());
   private LdapConnection connection = null;
   private String baseContext = "";
   private String currencyCode = "None";
   private String reason = "";
   private int processCnt = 50;
   private ArrayList arrayPurchases = new ArrayList();
   private int listSize = 0;
   private int targetOffSet = 0;
   private byte[] contextID = null;
   private Control[] searchControl = new Control[2];
   private SearchLdapEntries ldapSearch = null;


   /**
   *********************************************************************
   * Creates an empty <code>ListAllCommercePurchases</code> command object.
   *********************************************************************/
   public ListAllCommercePurchases() {
   }

   /**
   *********************************************************************
   * Creates and defines this command object.
   * @param connection a valid LDAP connection bean.
   * @param baseContext a valid LDAP container.
   * @param currencyCode a non-empty string containing the purchase currency code.
   *********************************************************************/
   public ListAllCommercePurchases(LdapConnection connection, String baseContext, String currencyCode) {
      setLdapConnection(connection);
      setBaseContext(baseContext);
      setCurrencyCode(currencyCode);
   }

   /**
   *********************************************************************
   * Creates and defines this command object.
   * @param connection a valid LDAP connection bean.
   * @param baseContext a valid LDAP container.
   * @param currencyCode a non-empty string containing the purchase currency code.
   * @param processCount number of commerce purchases processed in each
   * entry set.
   *********************************************************************/
   public ListAllCommercePurchases(LdapConnection connection, String baseContext, String currencyCode, int processCount) {
      setLdapConnection(connection);
      setBaseContext(baseContext);
      setCurrencyCode(currencyCode);
      setProcessCount(processCount);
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
      if (baseContext == null || baseContext.length() == 0) {
         reason = msg.getString("baseContextNotSet");
         return false;
      }
      if (currencyCode == null || currencyCode.length() == 0) {
         reason = msg.getString("currencyCodeNotSet");
         return false;
      }
      if (processCnt <= 0) {
         reason = msg.getString("processCntNotSet");
         return false;
      }
      return true;
   }


   /* (non-Javadoc)
    * @see com.novell.ondemand.command.OnDemandCommand#execute()
    */
   public void execute() throws OnDemandException {
      if (!isReady()) {
         String errorMsg = new StringBuffer(70).append(msg.getString("invalidState"))
                                               .append(" ")
                                               .append(reason).toString();
         throw new OnDemandException(errorMsg);
      }

      // Use one less than the page count because virtual list view is inclusive
      // and we do not want the first record of a subsequent page serviced
      int afterCnt = processCnt - 1;

      /* Build ldap search filter */
      String filter = "(objectclass=commercePurchase)";

      /* Build ldap search controls */
      SearchControls cons = new SearchControls();
      cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
      cons.setDerefLinkFlag(true);
      try {
         SortControl sortControl = new SortControl(new String[] { "cn" }, false);
         VirtualListViewControl listViewControl = new VirtualListViewControl(1, 0, 0, afterCnt, true);
         searchControl[0] = sortControl;
         searchControl[1] = listViewControl;
      }
      catch (IOException ioe) {
         throw new OnDemandException(ioe);
      }
      ldapSearch = new SearchLdapEntries(connection, baseContext, filter, cons);
      getNextPurchaseSet();
   }


   /**
    * Retrieves the next set of commerce purchases; the list is emptied when
    * no further purchases remain.
    * @throws OnDemandException Any exception that occurs.
    */
   public void executeNextSet() throws OnDemandException {
      if (!isReady()) {
         String errorMsg = new StringBuffer(70).append(msg.getString("invalidState"))
                                               .append(" ")
                                               .append(reason).toString();
         throw new OnDemandException(errorMsg);
      }
      if (ldapSearch == null) {
         String errorMsg = new StringBuffer(60).append(msg.getString("invalidState"))
                                               .append(" ")
                                               .append(msg.getString("ldapSearchNull")).toString();
         throw new OnDemandException(errorMsg);
      }
      if (listSize < (targetOffSet + processCnt)) {
         arrayPurchases.clear();
         return;
      }
      try {
         VirtualListViewControl listViewControl = new VirtualListViewControl(targetOffSet + processCnt,
                                                                            listSize, 0, processCnt - 1, true);
         listViewControl.setContextID(contextID);
         searchControl[1] = listViewControl;
      }
      catch (IOException ioe) {
         throw new OnDemandException(ioe);
      }
      getNextPurchaseSet();
   }


   /* (non-Javadoc)
    * @see com.novell.ondemand.command.OnDemandCommand#reset()
    */
   public void reset() {
      reason = "";
      listSize = 0;
      targetOffSet = 0;
      contextID = null;
      searchControl = new Control[2];
      ldapSearch = null;
      arrayPurchases.clear();
   }


   private void getNextPurchaseSet() throws OnDemandException {
      arrayPurchases.clear();
      try {
         ldapSearch.setRequestControls(searchControl);
         ldapSearch.execute();
         Control[] ldapResponseControls = ldapSearch.getResponseControls();
         if (ldapResponseControls != null) {
            for (int i = 0; i < ldapResponseControls.length; i++) {
               if (ldapResponseControls[i] instanceof VirtualListViewResponseControl) {
                  VirtualListViewResponseControl vresp = (VirtualListViewResponseControl) ldapResponseControls[i];
                  listSize = vresp.getListSize();
                  contextID = vresp.getContextID();
                  targetOffSet = vresp.getTargetOffset();
               }
            }
         }
         else {
            // No response controls returned
            throw new OnDemandException(msg.getString("respCntlNull"));
         }

         /* Retrieve the search results */
         Iterator names = ldapSearch.getSearchResults();
         while (names.hasNext()) {
            SearchResult res = (SearchResult) names.next();
            String purchaseDN = new StringBuffer().append(res.getName())
                                                   .append(",")
                                                   .append(baseContext).toString();
            LdapEntry ldapEntry = new LdapEntry(purchaseDN, res.getAttributes());
            CommercePurchase commercePurchase = new CommercePurchase(ldapEntry);
            commercePurchase.setCurrencyCode(currencyCode);
            arrayPurchases.add(commercePurchase);
         }
      }
      catch (CommandException ce) {
         Object[] args = { ce.getMessage() };
         throw new OnDemandException(
                 MessageFormat.format(msg.getString("errorSearching"), args), ce);
      }
   }

   /**
   * Stores the LDAP connection to be used on the LDAP operation performed by
   * this command.
   * @param connection a valid LDAP connection bean.
   */
   public void setLdapConnection(LdapConnection connection) {
      this.connection = connection;
   }

   /**
   * Stores the container name to be searched for all purchased packages.
   * @param baseContext a valid LDAP container.
   */
   public void setBaseContext(String baseContext) {
      this.baseContext = baseContext;
   }

   /**
   * Set currency code applied to each returned purchase.
   * @param currencyCode validated currency code.
   */
   public void setCurrencyCode(String currencyCode) {
      this.currencyCode = currencyCode;
   }

   /**
   * Set number of commerce purchases to process in each set.
   * @param processCnt number of commerce purchases per set.
   */
   public void setProcessCount(int processCnt) {
      this.processCnt = processCnt;
   }

   /**
    * Get total commerces purchases found.
    * @return total purchase count.
    */
   public int getTotalCommercePurchaseCount() {
      return listSize;
   }

   /**
    * Return number of purchases actually returned.
    * @return purchase count.
    */
   public int getCommercePurchaseCount() {
      return arrayPurchases.size();
   }

   /**
    * Return a purchase object value.
    * @param index commerce purchase index.
    * @return commerce purchase object.
    */
   public CommercePurchase getCommercePurchase(int index) {
      return (CommercePurchase) arrayPurchases.get(index);
   }

   /**
    * Return the entire purchase array.
    * @return purchase array.
    */
   public CommercePurchase[] getCommercePurchases() {
      CommercePurchase[] arrayCommercePurchases = new CommercePurchase[arrayPurchases.size()];
      arrayPurchases.toArray(arrayCommercePurchases);
      return arrayCommercePurchases;
   }

   /***************************************************************************
    * Return reason for error processing.
    * @return reason error exists.
    **************************************************************************/
   public String getReasonMessage() {
      return reason;
   }

}

// end ListAllCommercePurchases.java
