/*
 * Tells the console which classes supply each part of the commerce admin interface.
 * getRegistration returns a table of RegistrationItem entries. Each entry pairs a scope with a
 * fully qualified class name and, in most entries, the object type again. The scope gives the slot
 * kind (display icon, display name, property page, creator panel or global service), plus the
 * namespace and object type it applies to. The snapin classes appear here only as name strings, so
 * the compiler does not catch a renamed or misspelled class.
 */
package com.novell.commerce.snapin;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.GlobalScope;
import com.novell.application.console.snapin.scope.MultiSelectNamespaceBaseTypeScope;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

/**
 * Several types get more than one entry, and entries for one type are scattered. CommerceGeneral
 * supplies both icon and name for commercePackage, commerceItem, commercePurchase, commerceUsage
 * and commerceService. commercePackage gets three pages (General, Item, Cost). commercePurchase
 * gets its General and Cost pages from entries far apart in the array. Any change for a type must
 * therefore be checked against the whole list, not only its commented group.
 */
public class CommerceRegistrar implements  Registration {

    /** Register snapin components.
    */
   public RegistrationItem[] getRegistration() {

	// A new array is built on each call. Most scopes use NDSNamespace.name, but the
	// commerceRequest page passes the literal "NDS". Creator panels use the literal scope type
	// "Creator Snapin Panel Type" rather than a Shell constant. These strings must match what the
	// console looks for exactly. CommerceUserPurchases is registered twice, once under
	// NamespaceTypeScope and once under MultiSelectNamespaceBaseTypeScope. The GlobalScope service
	// entry and the App:Application page entry pass no object type argument.
	return new RegistrationItem[]{
				      /*
				       * General snapin
				      */
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON,NDSNamespace.name,"commercePackage"),
    			                              "com.novell.commerce.snapin.CommerceGeneral","commercePackage"),

				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYNAME,NDSNamespace.name,"commercePackage"),
      	                         		              "com.novell.commerce.snapin.CommerceGeneral","commercePackage"),
					     
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON,NDSNamespace.name,"commerceItem"),
                                                      "com.novell.commerce.snapin.CommerceGeneral","commerceItem"),
					     
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYNAME,NDSNamespace.name,"commerceItem"),
                                                      "com.novell.commerce.snapin.CommerceGeneral","commerceItem"),

				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYNAME,NDSNamespace.name,"commercePurchase"),
                                                      "com.novell.commerce.snapin.CommerceGeneral","commercePurchase"),
					     
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON,NDSNamespace.name,"commercePurchase"),
                                                      "com.novell.commerce.snapin.CommerceGeneral","commercePurchase"),
				      
				     new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,"NDS","commerceRequest"),
                                                      "com.novell.commerce.snapin.AuxSnapinProvision","commerceRequest"),
					     
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYNAME,NDSNamespace.name,"commerceUsage"),
                                                      "com.novell.commerce.snapin.CommerceGeneral","commerceUsage"),
				      
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON,NDSNamespace.name,"commerceUsage"),
                                                      "com.novell.commerce.snapin.CommerceGeneral","commerceUsage"),

				     new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYICON,NDSNamespace.name,"commerceService"),
    			                              "com.novell.commerce.snapin.CommerceGeneral","commerceService"),

				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_DISPLAYNAME,NDSNamespace.name,"commerceService"),
      	                         		              "com.novell.commerce.snapin.CommerceGeneral","commerceService"),


					     				      /*
				       * Package Pages
				      */
				      
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name,"commercePackage"),
					"com.novell.commerce.snapin.CommercePackageGeneral","commercePackage"),
				      
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name,"commercePackage"),
					"com.novell.commerce.snapin.CommercePackageItem","commercePackage"),

				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name,"commercePackage"),
					"com.novell.commerce.snapin.CommercePackageCost","commercePackage"),

				      /*
				       * Item Pages
				      */
				      
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name,"commerceItem"),
					"com.novell.commerce.snapin.CommerceItemGeneral","commerceItem"),

				      /*
				       * Purchase Pages
				      */

				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name,"commercePurchase"),
					"com.novell.commerce.snapin.CommercePurchaseGeneral","commercePurchase"),

				      /*
				       * Usage Pages
				      */
				      
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name,"commerceUsage"),
					"com.novell.commerce.snapin.CommerceUsageGeneral","commerceUsage"),

				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name,"commerceUsage"),
					"com.novell.commerce.snapin.CommerceUsageCost","commerceUsage"),

				      
				      
				      /*
				       * User Pages
				       * This is anything with an NDSNamsepace and "User" Object type
				       */
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name,"User"),
        			                      "com.novell.commerce.snapin.CommerceUserPurchases","User"),
		    	
                                      new RegistrationItem(new MultiSelectNamespaceBaseTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name,"User"),
                                                                "com.novell.commerce.snapin.CommerceUserPurchases","User"),
                                      /*
				       * Organization Pages
				       * This is anything with an NDSNamsepace and "Organization" Object type (i.e. Audit)
				       */
				      
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name, "Organization"),
					"com.novell.commerce.snapin.CommerceAudit","Organization"),
						
				      /*
				       * Service Pages/Creators
				      */
				      new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name, "commerceService"),
							"com.novell.commerce.snapin.CommerceServiceAuthorizeNet","commerceService"),

				      new RegistrationItem(new NamespaceTypeScope("Creator Snapin Panel Type",NDSNamespace.name, "commerceService"),
							"com.novell.commerce.snapin.CommerceServiceCreation","commerceService"),

				      /*
				       * Item Creator
				      */

				     new RegistrationItem(new NamespaceTypeScope("Creator Snapin Panel Type",NDSNamespace.name, "commerceItem"),
							"com.novell.commerce.snapin.CommerceItemCreation","commerceItem"),

					/*
				       * Package Creator
				      */

				     new RegistrationItem(new NamespaceTypeScope("Creator Snapin Panel Type",NDSNamespace.name, "commercePackage"),
							"com.novell.commerce.snapin.CommercePackageCreation","commercePackage"),

					/*
				       * Purchase Creator
				      */

				     new RegistrationItem(new NamespaceTypeScope("Creator Snapin Panel Type",NDSNamespace.name, "commercePurchase"),
							"com.novell.commerce.snapin.CommercePurchaseCreation","commercePurchase"),
					/*
					 * Purchase Service Pages
					*/
				      new RegistrationItem(new GlobalScope(Shell.SNAPIN_SERVICE),
							"com.novell.commerce.snapin.CommercePurchaseDelete"),	

					/*
					 * Purchase Pages
					*/
					 new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name, "commercePurchase"),
							"com.novell.commerce.snapin.CommercePurchaseCost","commercePurchase"),

					/*
					 * Usage Create
					*/
      				  new RegistrationItem(new NamespaceTypeScope("Creator Snapin Panel Type",NDSNamespace.name, "commerceUsage"),
							"com.novell.commerce.snapin.CommerceUsageCreation","commerceUsage"),

				       /*
					 * Budget Pages
					*/

					 new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name, "commerceBudgetHolderRole"),
							"com.novell.commerce.snapin.AuxSnapinBudgetHolder","commerceBudgetHolderRole"),

					/*
					 * Application Leasing Pages
					*/
					 new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name, "App:Application"),
							"com.novell.commerce.snapin.AppLeasingSnapin"),

					/*
					 * Refresh I-Chain Extension Pages
					*/	     
					 new RegistrationItem(new NamespaceTypeScope(Shell.SNAPIN_PAGE,NDSNamespace.name, "commerceProxySecretStore"),
							"com.novell.commerce.snapin.AuxSnapinRefreshiChain","commerceProxySecretStore")
				     };


   }

}
