/*
 * Plain holder for one purchase record; its package-private fields and constructor confine
 * building and filling it to this package.
 */
package com.novell.ondemand.gadgets;

import java.util.Date;

/**
 * This class is used to return information about a particular purchase record
 */
public class PurchaseData
  {
   String [] cost = null;
   String packageName = null;
   String packageID = null;
   String dn = null;
   String approvedBy = null;
   String approveComments = null;
   String status = null;
   Date date = null;
   String reason = null;
   
   /**
    * A new record's date is the moment of construction and its cost array is null; every other
    * field starts as an empty string.
    */
   PurchaseData()
    {
      dn = new String();
      approvedBy = new String();
      approveComments = new String();
      status = new String();
      date = new java.util.Date();
      reason = new String();
      cost = null;
      packageName = new String();
      packageID = new String();
    }
    
  }
