package com.novell.ondemand.gadgets;

/**
 * This class is used to return a list of items in a package
 */
public class PackageItem
  {
   String itemName = null;       // The item name
   String dn = null;             // The item edir DN 
   String description = null;    // The item description
   String url = null;            // The item local URL
   
   PackageItem()
    {
      itemName = new String();
      dn = new String();
      description = new String();
      url = new String();
    }
    
  }
