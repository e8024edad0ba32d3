package com.novell.ondemand.gadgets;

/**
 * This class is used to return a list of package categories
 * inside of a particular container.
 */
public class CategoryList
  {
   String categoryName = null;   // The category name
   String dn = null;             // The category
   
   public CategoryList()
    {
      categoryName = new String();
      dn = new String();
    }
    
  }
