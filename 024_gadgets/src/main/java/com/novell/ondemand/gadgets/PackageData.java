package com.novell.ondemand.gadgets;

/**
 * This class is used to return a list of packages
 */
public class PackageData
  {
   String packageName = null;   // The package name
   String dn = null;             // The package
   String description = null;    // The package description
   String [] pricing = null;

   PackageData()
    {
      packageName = new String();
      dn = new String();
      description = new String();
      pricing = null;
    }

  }
