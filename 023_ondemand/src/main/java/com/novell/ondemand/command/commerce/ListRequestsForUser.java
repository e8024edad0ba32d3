package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Command to list the requested purchases for a given user.
 * <P>
 * 
 * Example:
 * 
 * <pre>
 *   ListRequestsForUser listUserRequests = new ListRequestsForUser( pc, userDN, rootContext, currencyCode );
 *   if( listUserRequests != null )
 *   {
 *      if( listUserRequests.isReady() == true )
 *      {
 *         try
 *         {
 *            listUserRequests.execute();
 *         }
 *         catch( Exception e )
 *         {
 *            // handle exception
 *         }
 *      }
 *   }
 * 
 *   try
 *   {
 *      CommercePurchase[] requests = listUserRequests.getAllRequests();
 *      for( int i = 0; i < requests.length; i++ )
 *      {
 *         if( requests[i] != null )
 *         {
 *            // do something with the request, etc
 *         }
 *      }
 *   }
 *   catch( Exception e )
 *   {
 *      // handle exception
 *   }
 * </pre>
 * 
 * @see com.novell.ondemand.command.commerce.CommercePurchase
 */
public class ListRequestsForUser implements OnDemandCommand 
{
	 private PortalConnection connection = null;
	
	 private String userDN = "";
	
	 private String companyRoot = "";
	
	 private String currencyCode = "";
	
	 private String reason = "";

	 private ArrayList canceledList = new ArrayList();
	 private ArrayList pendingList = new ArrayList();
	 private ArrayList approvedList = new ArrayList();
	 private ArrayList rejectedList = new ArrayList();
	 private ArrayList requestList = new ArrayList();
	 private ArrayList assignedList = new ArrayList();
	
	 private int requestStatus = -1;
	
	 /**
	  * No-arg constructor.
	  */
	 public ListRequestsForUser()
	 {
	 }
	
	 /**
	  * Constructor.
	  * 
	  * @param pc
	  * @param userDN
	  * @param companyRoot
	  * @param currencyCode
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  */
	 public ListRequestsForUser( PortalConnection pc, String userDN,
	       String companyRoot, String currencyCode )
	 {
	    this.connection = pc;
	    this.userDN = userDN;
	    setBaseContext( companyRoot );
	    this.currencyCode = currencyCode;
	 }
	
	 /**
	  * Is the on demand command ready?
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return true - set properly
	  * @return false - not set properly
	  */
	 public boolean isReady()
	 {
	    reason = "";
	
	    if( connection == null )
	    {
	       reason = CommandResources.getString( "connectionNotSet" );
	       return false;
	    }
	    else if( ( userDN == null ) || ( userDN.length() == 0 ) )
	    {
	       reason = CommandResources.getString( "userDNDNNotSet" );
	       return false;
	    }
	    else if( companyRoot == null )
	    {
	       reason = CommandResources.getString( "companyRootNotSet" );
	       return false;
	    }
	    else if( ( currencyCode == null ) || ( currencyCode.length() == 0 ) )
	    {
	       reason = CommandResources.getString( "currencyCodeNotSet" );
	       return false;
	    }
	
	    return true;
	 }
	
	 /**
	  * Execute the list requests for user command.
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * @see com.novell.ondemand.command.OnDemandException
	  * 
	  */
	 public void execute() throws OnDemandException
	 {
	    if( isReady() == false )
	    {
	       throw new OnDemandException( CommandResources
	             .getString( "invalidState" )
	             + " " + reason );
	    }
	
	    ArrayList aPurchases = new ArrayList();
	
	    PortalObjectAttribute poa = null;
	
	    Hashtable htPurchases = null;
	
	    try
	    {
	       String searchFltr = "(commercePurchaser=" + escapeFilterValue( userDN ) + ")";
	
	       // htPurchases will contain a hashtable of Hashtables for each
	       // found purchase object
	       htPurchases = connection
	             .searchDirectory( companyRoot, searchFltr,
	                   PortalConnection.SEARCH_SCOPE_SUB, null, 0, 0 );
	
	       if( ( htPurchases == null ) || ( htPurchases.size() == 0 ) )
	       {
	          return;
	       }
	
	       String dn = null;
	       CommercePurchase purchase = null;
	
	       Hashtable htPurchaseData = null;
	
	       // Enumerate the commerce purchase objects in the children of the
	       // base context
	       Enumeration e = htPurchases.keys();
	
	       while( e.hasMoreElements() )
	       {
	          dn = (String)e.nextElement();
	
	          // Gather all attributes
	          htPurchaseData = (Hashtable)htPurchases.get( dn );
	          if( htPurchaseData == null )
	          {
	             Object[] oArr =
	             { dn, "ListRequestsForUser" };
	             throw new OnDemandException( MessageFormat.format(
	                   CommandResources.getString( "invalidData" ), oArr ) );
	          }
	
	          // Make sure the purchase is not deactivated/canceled
	          poa = (PortalObjectAttribute)htPurchaseData
	                .get( "commercePurchaseFlag" );
	          if( poa != null )
	          {
	             if( ( poa.getIntValue( 0 ) & 0x4 ) == 0x4 )
	             {
	                // object has been deactivated/canceled
	                continue; // next object
	             }
	          }
	
	          // Lookup the request status
	          requestStatus = -1;
	          poa = (PortalObjectAttribute)htPurchaseData
	                .get( "commerceRequestStatus" );
	          if( poa != null )
	          {
	             requestStatus = poa.getIntValue( 0 );
	          }
	
	          purchase = new CommercePurchase( htPurchaseData, dn );
	          purchase.setCurrencyCode( currencyCode );
	
	          switch( requestStatus )
	          {
	          case -1:
	          {
	             // This object is actually an assigned purchase object
	             assignedList.add( purchase );
	             break;
	          }
	          case 0:
	          {
	             canceledList.add( purchase );
	             break;
	          }
	          case 1:
	          {
	             pendingList.add( purchase );
	             requestList.add( purchase );
	             break;
	          }
	          case 2:
	          {
	             approvedList.add( purchase );
	             requestList.add( purchase );
	             break;
	          }
	          case 4:
	          {
	             rejectedList.add( purchase );
	             requestList.add( purchase );
	             break;
	          }
	          default:
	          {
	             Object[] oArr =
	             { dn, "ListRequestsForUser" };
	             throw new OnDemandException( MessageFormat.format(
	                   CommandResources.getString( "badRequestStatus" ),
	                   oArr ) );
	          }
	          }
	       }
	    }
	    catch( PortalDirectoryException pde )
	    {
	       Object[] oArr =
	       { companyRoot, pde.getMessage() };
	       throw new OnDemandException( MessageFormat.format(
	             CommandResources.getString( "errorReading" ), oArr ), pde );
	    }
	 }
	
	 /**
	  * Escapes the characters that have a special meaning in an LDAP search
	  * filter value.
	  */
	 private static String escapeFilterValue( String value )
	 {
	    if( value == null )
	    {
	       return null;
	    }
	    StringBuffer sb = new StringBuffer();
	    for( int i = 0; i < value.length(); i++ )
	    {
	       char c = value.charAt( i );
	       switch( c )
	       {
	       case '\\': sb.append( "\\5c" ); break;
	       case '*':  sb.append( "\\2a" ); break;
	       case '(':  sb.append( "\\28" ); break;
	       case ')':  sb.append( "\\29" ); break;
	       case '\0': sb.append( "\\00" ); break;
	       default:   sb.append( c );
	       }
	    }
	    return sb.toString();
	 }
	
	 /**
	  * Reset the list requests for user command.
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * @see com.novell.ondemand.command.OnDemandException
	  * 
	  */
	 public void reset()
	 {
	    reason = "";
	    pendingList.clear();
	    approvedList.clear();
	    rejectedList.clear();
	    requestList.clear();
	    canceledList.clear();
	    assignedList.clear();
	 }
	
	 /**
	  * Set the portal connection for the on demand command.
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @param pc
	  */
	 public void setConnection( PortalConnection pc )
	 {
	    connection = pc;
	 }
	
	 /**
	  * Set userDN for this command.
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @param userDN
	  */
	 public void setUserDN( String userDN )
	 {
	    this.userDN = userDN;
	 }
	
	 /**
	  * Set companyRoot for this command.
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @param orgBaseContext
	  */
	 public void setBaseContext( String orgBaseContext )
	 {
	    // setup org base context
	    if( ( orgBaseContext != null )
	          && ( orgBaseContext.compareToIgnoreCase( "[Root]" ) == 0 ) )
	    {
	       // no context, search the whole tree
	       companyRoot = "";
	    }
	    else
	    {
	       companyRoot = orgBaseContext;
	    }
	 }
	
	 /**
	  * Set currencyCode for this command.
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @param currencyCode
	  */
	 public void setCurrencyCode( String currencyCode )
	 {
	    this.currencyCode = currencyCode;
	 }
	
	 /**
	  * Get all the requests for this user.
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return CommercePurchase[]
	  */
	 public CommercePurchase[] getAllRequests()
	 {
	    CommercePurchase[] cpArr = new CommercePurchase[requestList.size()];
	    requestList.toArray( cpArr );
	    return cpArr;
	 }
	
	 /**
	  * Get the pending requests for this user.
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return CommercePurchase[]
	  */
	 public CommercePurchase[] getPendingRequests()
	 {
	    CommercePurchase[] cpArr = new CommercePurchase[pendingList.size()];
	    pendingList.toArray( cpArr );
	    return cpArr;
	 }
	
	 /**
	  * Get the approved requests for this user.
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return CommercePurchase[]
	  */
	 public CommercePurchase[] getApprovedRequests()
	 {
	    CommercePurchase[] cpArr = new CommercePurchase[approvedList.size()];
	    approvedList.toArray( cpArr );
	    return cpArr;
	 }
	
	 /**
	  * Get the rejected requests for this user.
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return CommercePurchase[]
	  */
	 public CommercePurchase[] getRejectedRequests()
	 {
	    CommercePurchase[] cpArr = new CommercePurchase[rejectedList.size()];
	    rejectedList.toArray( cpArr );
	    return cpArr;
	 }
	
	 /**
	  * Get the canceled requests for this user
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return CommercePurchase[]
	  */
	 public CommercePurchase[] getCanceledRequests()
	 {
	    CommercePurchase[] cpArr = new CommercePurchase[canceledList.size()];
	    canceledList.toArray( cpArr );
	    return cpArr;
	 }
	
	 /**
	  * Get assigned requests for this user
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return CommercePurchase[]
	  */
	 public CommercePurchase[] getAssignedRequests()
	 {
	    CommercePurchase[] cpArr = new CommercePurchase[assignedList.size()];
	    assignedList.toArray( cpArr );
	    return cpArr;
	 }
	
	 /**
	  * Get the number of requests for this user
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return count
	  */
	 public int getNumberOfRequests()
	 {
	    return requestList.size();
	 }
	
	 /**
	  * Get the number of pending requests for this user
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return count
	  */
	 public int getNumberOfPendingRequests()
	 {
	    return pendingList.size();
	 }
	
	 /**
	  * Get the number of approved requests for this user
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return count
	  */
	 public int getNumberOfApprovedRequests()
	 {
	    return approvedList.size();
	 }
	
	 /**
	  * Get the number of rejected requests for this user
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return count
	  */
	 public int getNumberOfRejectedRequests()
	 {
	    return rejectedList.size();
	 }
	
	 /**
	  * Get the number of canceled requests for this user
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return count
	  */
	 public int getNumberOfCanceledRequests()
	 {
	    return canceledList.size();
	 }
	
	 /**
	  * Get the number of assigned requests for this user
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return count
	  */
	 public int getNumberOfAssignedRequests()
	 {
	    return assignedList.size();
	 }
	
	 /**
	  * Get the reason for a failure
	  * 
	  * @see com.novell.ondemand.command.OnDemandCommand
	  * 
	  * @return reason
	  */
	 public String getReasonMessage()
	 {
	    return reason;
	 }
}
