/*
 * Finds every entry with object class commerceUsage below a base context and returns it one page
 * at a time, wrapping each entry as a CommerceUsage tagged with the configured currency code. The
 * pages come from the server through a sort control and a virtual list view control. execute
 * builds the search and fetches the first page. Each executeNextSet call then asks for the page
 * after the one the server last reported. getNextUsageSet runs the search and stores the page, the
 * server's list size, its target offset and its context ID in fields that the next request reuses.
 */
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
import com.novell.ondemand.command.commerce.CommerceUsage;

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
 * Lists all the commerce usages in an ldap context
 *
 */

public class ListAllCommerceUsages implements OnDemandCommand {

    private ResourceBundle msg;
    private LdapConnection connection;
    private String baseContext;
    private String currencyCode;
    private String reason;
    /**
     * Page size, 50 unless set; isReady rejects zero or less, which would make the after count
     * processCnt - 1 negative.
     */
    private int processCnt ;
    private ArrayList arrayUsages;
	/**
	 * Total entries in the sorted list as reported by the server's last view response; it stays 0
	 * until a response arrives.
	 */
	private int listSize;
	/**
	 * Offset the server reported for the current page; the next page is requested at this value
	 * plus processCnt.
	 */
	private int targetOffSet ;
	/**
	 * Server context ID from the last view response, sent back so the server can continue the same
	 * result list.
	 */
	private byte[] contextID ;
	/**
	 * Request controls shared by every page: index 0 holds the sort control and index 1 the view
	 * control, which executeNextSet replaces.
	 */
	private Control[] searchControl =new Control[2];
	/**
	 * Built by execute and reused by each executeNextSet; reset sets it to null, so paging needs a
	 * fresh execute afterwards.
	 */
	private SearchLdapEntries ldapSearch;

    public ListAllCommerceUsages() {
        msg = ResourceBundle.getBundle("CommerceLdapCMDMsg", Locale.getDefault());
        connection = null;
        baseContext = "";
        currencyCode = "None";
        reason = "";
        processCnt = 50;
        arrayUsages = new ArrayList();
		listSize = 0;
		targetOffSet =0;
		contextID =null;
		searchControl =new Control[2];
		ldapSearch = null;
    }

    public ListAllCommerceUsages(LdapConnection connection, String baseContext, String currencyCode) {
        this();
        setLdapConnection(connection);
        setBaseContext(baseContext);
        setCurrencyCode(currencyCode);
    }

    
    public ListAllCommerceUsages(LdapConnection connection, String baseContext, String currencyCode, int processCount) {
        this();
        setLdapConnection(connection);
        setBaseContext(baseContext);
        setCurrencyCode(currencyCode);
        setProcessCount(processCount);
    }

    /**
     * Checks the settings in order and stops at the first one missing, leaving its message in
     * reason for getReasonMessage; a successful check leaves reason empty.
     */
    public boolean isReady() {
        reason = "";
        if(connection == null) {
            reason = msg.getString("connectionNotSet");
            return false;
        }
        if(baseContext == null || baseContext.length() == 0) {
            reason = msg.getString("baseContextNotSet");
            return false;
        }
        if(currencyCode == null || currencyCode.length() == 0) {
            reason = msg.getString("currencyCodeNotSet");
            return false;
        }
		if(processCnt <= 0) {
            reason = msg.getString("processCntNotSet");
            return false;
        } else {
            return true;
        }
    }

    public void execute()
        throws OnDemandException {
        if(!isReady()) {
            String sb = (new StringBuffer(70)).append(msg.getString("invalidState")).append(" ").append(reason).toString();
            throw new OnDemandException(sb);
        } 

        String filter = "(objectclass=commerceUsage)";
		SearchControls searchCon = new SearchControls();
		searchCon.setSearchScope(SearchControls.SUBTREE_SCOPE);
		searchCon.setDerefLinkFlag(true);
		try {
			// Server-side virtual list views need a sort order, so the results are sorted on cn to
			// give pages a stable order.
			SortControl sort = new SortControl(new String[] {"cn"}, false);
			// The first page targets offset 1, the first entry, with 0 entries before it and
			// processCnt - 1 after it, so a page holds processCnt entries; with 50 that covers
			// entries 1 to 50.
			VirtualListViewControl vlvCon = new VirtualListViewControl(1, 0, 0, processCnt - 1, true);
			searchControl[0] = sort ;
			searchControl[1] = vlvCon ;
		} catch (IOException ioe) {
			throw new OnDemandException(ioe);
		}
		ldapSearch = new SearchLdapEntries(connection, baseContext , filter, searchCon);
		getNextUsageSet();
    }

    public void executeNextSet()
    	throws OnDemandException {
    	if(!isReady()) {
            String sb = (new StringBuffer(70)).append(msg.getString("invalidState")).append(" ").append(reason).toString();
            throw new OnDemandException(sb);
        }
        
        if (ldapSearch == null) {
            String sb = (new StringBuffer(60)).append(msg.getString("invalidState")).append(" ").append(msg.getString("ldapSearchNull")).toString();
            throw new OnDemandException(sb);
        }
        
        // check if you can process more.
        
        if ( listSize < targetOffSet  + processCnt ){
        	arrayUsages.clear(); // end of list.
        	return;
        }	
        
        try {
        	
			// Passes the known list size and the next target offset so the server moves forward
			// from its own reported position.
			VirtualListViewControl vlvCon = new VirtualListViewControl(targetOffSet+processCnt, listSize, 0, processCnt - 1, true);
			vlvCon.setContextID(contextID);
			// Only the view control changes; the sort control at index 0 stays as execute set it.
			searchControl[1] = vlvCon ;
		} catch (IOException ioe) {
			throw new OnDemandException(ioe);
		}
		getNextUsageSet();
    }

    public void reset()  {
        reason = "";
		listSize = 0;
		targetOffSet =0;
		contextID =null;
		searchControl = new Control[2];
		ldapSearch = null;
		arrayUsages.clear();
    }

    private void getNextUsageSet() throws OnDemandException 
    {
    	// Cleared before searching, so a failed search leaves no entries from the previous page.
    	arrayUsages.clear();
    	
    	try 
    	{
			ldapSearch.setRequestControls(searchControl);
			ldapSearch.execute();
			
			Control[] responseControls = ldapSearch.getResponseControls();
			
			if(responseControls == null)
			{
			    throw new OnDemandException(msg.getString("respCntlNull"));
			}
			
			// Only a view response updates the paging fields; if none is present they keep their
			// old values.
			for(int i = 0; i < responseControls.length; i++) 
			{
			    if(responseControls[i] instanceof VirtualListViewResponseControl) 
			    {
			        VirtualListViewResponseControl response = (VirtualListViewResponseControl)responseControls[i];
			        listSize = response.getListSize();
			        contextID = response.getContextID();
			        targetOffSet = response.getTargetOffset();
			    }
			}

//			collect the results.
		    for (Iterator it = ldapSearch.getSearchResults(); it.hasNext();) 
		    {
		    	SearchResult result = (SearchResult)it.next();
		    	// Search result names are relative to the search base, so the base context is
		    	// appended to form the full DN.
		    	String dn = (new StringBuffer()).append(result.getName()).append(",").append(baseContext).toString();
		    	LdapEntry ldapEntry = new LdapEntry(dn, result.getAttributes());
		    	CommerceUsage usage = new CommerceUsage(ldapEntry);
		    	usage.setCurrencyCode(currencyCode);
		    	arrayUsages.add(usage);
		    }
			
		} catch (CommandException e1) {
		  	Object args[] = { e1.getMessage() };
            String msgTxt = MessageFormat.format(msg.getString("errorSearching"), args);
            throw new OnDemandException(msgTxt, e1);		
		}
		

    }
   
    public void setLdapConnection(LdapConnection connection) {
        this.connection = connection;
    }

    public void setBaseContext(String baseContext) {
        this.baseContext = baseContext;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
     
    public void setProcessCount(int processCount) {
        this.processCnt = processCount;
    }
    
    /**
     * The server's count of all matching entries, not the size of the current page held in
     * arrayUsages.
     */
    public int getTotalCommerceUsageCount() {
        return listSize;
    }

    public int getCommerceUsageCount() {
        return arrayUsages.size();
    }

    /**
     * Indexes only the current page; an index outside it raises the list's
     * IndexOutOfBoundsException.
     */
    public CommerceUsage getCommerceUsage(int index) {
        return (CommerceUsage)arrayUsages.get(index);
    }

    public CommerceUsage[] getCommerceUsages() {
        CommerceUsage commerceUsages[] = new CommerceUsage[arrayUsages.size()];
        arrayUsages.toArray(commerceUsages);
        return commerceUsages;
    }

    public String getReasonMessage() {
        return reason;
    }

}
