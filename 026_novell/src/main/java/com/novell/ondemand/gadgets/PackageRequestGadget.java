package com.novell.ondemand.gadgets;

import com.novell.nps.authentication.PortalConnection;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.OnDemandWarningException;
import com.novell.ondemand.command.ReadDirectoryObject;
import com.novell.ondemand.command.SendSMTPMail;
import com.novell.ondemand.command.commerce.BudgetHolderRole;
import com.novell.ondemand.command.commerce.CommerceCategory;
import com.novell.ondemand.command.commerce.CommerceEmailNotifyFormat;
import com.novell.ondemand.command.commerce.CommerceItem;
import com.novell.ondemand.command.commerce.CommercePackage;
import com.novell.ondemand.command.commerce.ListCommerceCategories;
import com.novell.ondemand.command.commerce.ListCommercePackages;
import com.novell.ondemand.command.commerce.ReadBudgetHolder;
import com.novell.ondemand.command.commerce.ReadCommerceItem;
import com.novell.ondemand.command.commerce.ReadCommercePackage;
import com.novell.ondemand.command.commerce.RequestPackage;

import java.io.StringReader;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * End user extension to OnDemand that lists Service Packages available for
 * request and submits a package request with the user's justification.
 */
public class PackageRequestGadget extends OnDemandGadget
                        implements CommerceConstants,
                                   OnDemandXSLConstants,
                                   OnDemandGadgetConstants {
   
    
   // gadget setting input parameter names
   private static final String WINDOW_HEIGHT  = "WindowHeight";
   private static final String PORTAL_ROOT  = "/nps";
   
   // super user connection to the underlying OnDemand server 
   private PortalConnection superConnection  = null; 
   // string parent midlevel category of the current folder displayed
   private String parentDNstr = "";
   // vector of categories and packages in the current context displayed
   private Vector categoryList = null;
   private Vector packageList  = null;
   private Vector packageItems = null;
   // object defining a particular package
   private PackageData packageData = null;
   // the distinguished name and name of the current user
   private String currentUserDN   = null;
   private String currentUserName = null;
   // the specified max. window height of packages in the catalog window
   private String windowHeight  = null;
   // the context of the last catalog directory traversed
   private String currentContext = null;
   
   public void init(String[] pListData, Element pOnDemandInfo) throws Exception {      
      getPortalConnection();
      if (!readCommerceService()) return;
      resetStatus();

      if (msg == null) throw new Exception("<Servlet Server>\\nps\\WEB-INF\\classes\\OnDemandGadgetMsg.properties File Not Found");
      
      currentUserDN = portalConnection.getUsername();
      if (currentUserDN == null) throw new Exception(msg.getString("portalConnectionNotSet"));
      
      ReadDirectoryObject readObject = new ReadDirectoryObject(portalConnection, currentUserDN);
      readObject.request("cn", 1);
      readObject.execute();
      currentUserName = readObject.getString("cn");
         
      windowHeight = getConfigSetting("Window Height:", "172");
      if (windowHeight == null || windowHeight.equals("")) throw new Exception(msg.getString("windowHeightNotSet"));
      
      onDefaultAction(null, pOnDemandInfo);
   }
   
   /**
    * Set the default state and pass the configured window height to the client.
    * @param pRequest       the http request object from the client business object
    * @param pOnDemandInfo  the XML element returned to the client
    */
   public void onDefaultAction(HttpServletRequest pRequest, Element pOnDemandInfo) throws Exception {
      setStateForElement("", pOnDemandInfo);
      Element contentObject = createParameterElement(WINDOW_HEIGHT.substring(0,1).toLowerCase() + WINDOW_HEIGHT.substring(1), windowHeight);
      pOnDemandInfo.addContent(contentObject);
   }
   
   // return the super user connection to the pool, keeping any earlier warning
   private void releaseSuperConnection() {
      try {
         SuperUserConnection.releaseConnection(superConnection);
      } catch (Exception e) {
         // the earlier warning is reported to the client
      }
   }
   
   /**
    * Define the list of available categories and packages within the specified context.
    * @param pRequest       the http request object from the client business object
    * @param pOnDemandInfo  the XML element returned to the client
    */
   public void onCatalogAction(HttpServletRequest pRequest, Element pOnDemandInfo) throws Exception {      
      String context = pRequest.getParameter("context");
      resetStatus();
         
      if (context == null || context.equals("")) {
         if (currentContext != null) context = currentContext;
         else {
            // default to the catalog root
            context = catalog;
            currentContext = context;
         }
      } else {
         if (context.compareTo(catalog) != 0) parentDNstr = context.substring(context.indexOf(",")+1);
         else parentDNstr = "";
         currentContext = context;
      }
      
      // if this value is true then only packages available to userDN will be listed
      // in the catalog. If false then all packages enabled for ordering are displayed     
      boolean limitPackages = (Boolean.valueOf(getConfigSetting("Limit Package Availability:", "false"))).booleanValue();
      PortalConnection configuredConnection = null;
      if (limitPackages) configuredConnection = portalConnection;
      else {
         try {
            configuredConnection = SuperUserConnection.getConnection();
            superConnection = configuredConnection;
         } catch (Exception e) {
            handleWarning(e.getMessage(), false);
            return;
         }
      }
      
      // create a package display list
      try {
      ListCommerceCategories listCommand = new ListCommerceCategories(configuredConnection, context);
      if (listCommand.isReady()) {
         listCommand.execute();
            
         CommerceCategory[] categories = listCommand.getCommerceCategories();
         categoryList = new Vector();           
         for (int i=0; categories != null && i<categories.length; i++) {
            CategoryList category = new CategoryList();
            category.categoryName = categories[i].getCategoryName();
            category.dn = categories[i].getCategoryFullName();
            categoryList.add(category);
         }                        
      }
      
      ListCommercePackages listPackageCommand = new ListCommercePackages(configuredConnection, context, currentUserDN, currencyCode);
      listPackageCommand.setReturnEnabledOnly(true);
      if (listPackageCommand.isReady()) {
         listPackageCommand.execute();

         CommercePackage[] packages = listPackageCommand.getCommercePackages();
         packageList = new Vector();           
         for (int i=0; packages != null && i<packages.length; i++) {
            // don't add package if it is disabled or the counter is on and the total reached the limit
            if (!packages[i].getPackageEnableFlag() || 
                (packages[i].getPackageCounterLimit() > 0 && 
                 packages[i].getCounterTotal() >= packages[i].getPackageCounterLimit())) continue;
            PackageList packageInfo = new PackageList();
            if (packages[i].getDisplayName() != null && !packages[i].getDisplayName().equals(""))
               packageInfo.packageName = packages[i].getDisplayName();
            else
               packageInfo.packageName = packages[i].getPackageName();
            packageInfo.dn = packages[i].getPackageFullName();
            packageList.add(packageInfo);
         }                        
      }
      } catch (Exception e) {
         releaseSuperConnection();
         throw e;
      }
               
      // release the connection for reuse
      try {
         SuperUserConnection.releaseConnection(superConnection);
      } catch (Exception e) {
         handleWarning(e.getMessage(), false);
         return;
      }
      
      // show a please wait dialog first if the list is long
      int count = (packageList == null ? 0 : packageList.size()) + (categoryList == null ? 0 : categoryList.size());
      if (count > 10 && pRequest.getAttribute("CallbackReturn") == null) {
         doPleaseWaitDialog(pRequest, pOnDemandInfo, "Catalog", msg.getString("packageWait"), false, false, "Catalog");
         return;
      }
      
      Element contentObject = createContentListElement(parentDNstr, "");
      for (int i=0; categoryList != null && i<categoryList.size(); i++) {
         Element category = createCategoryElement(((CategoryList)categoryList.get(i)).categoryName, ((CategoryList)categoryList.get(i)).dn);
         contentObject.addContent(category);                  
      }
      for (int i=0; packageList != null && i<packageList.size(); i++) {
         Element packageObject = createPackageElement(((PackageList)packageList.get(i)).packageName, ((PackageList)packageList.get(i)).dn);
         contentObject.addContent(packageObject);                  
      }                  
      pOnDemandInfo.addContent(contentObject);
   }
   
   /**
    * Define a package selected in the catalog
    * @param pRequest       the http request object from the client business object
    * @param pOnDemandInfo  the XML element returned to the client
    */
   public void onRequestAction(HttpServletRequest pRequest, Element pOnDemandInfo) throws Exception {
      String packageID = pRequest.getParameter("packageID");
      resetStatus();
      try {
         superConnection = SuperUserConnection.getConnection();
      } catch (Exception e) {
         handleWarning(e.getMessage(), false);
         return;
      }

      ReadCommercePackage readCommand = new ReadCommercePackage(superConnection, packageID, currencyCode);
      if (readCommand.isReady()) {
         try {
            readCommand.execute();
         } catch (Exception e) {
            handleWarning(msg.getString("requestFailed"), e.getMessage(), true);
            releaseSuperConnection();
            return;
         }
         
         CommercePackage pack = readCommand.getCommercePackage();
      
         packageData = new PackageData();
         packageData.packageName = pack.getPackageName();
         packageData.dn          = pack.getPackageFullName();
         packageData.description = pack.getDescription();
         packageData.pricing     = pack.getPricingStrings();
      }
                  
      // release the connection for reuse
      try {
         SuperUserConnection.releaseConnection(superConnection);
      } catch (Exception e) {
         handleWarning(e.getMessage(), false);
         return;
      }
      
      Element userObject    = createUserAccountElement(currentUserName, currentUserDN);
      Element currencyObject = createAttributeElement("currencyType", currencyCode);
      Element serviceObject = createAttributeElement("serviceLevel", "");
      userObject.addContent(currencyObject).addContent(serviceObject);
      
      Element packageObject    = createPackageElement(packageData.packageName, packageData.dn);
      if (packageData.description != null) {
         Element descriptionObj = createAttributeElement("description", packageData.description);
         packageObject.addContent(descriptionObj);
      }
      for (int i=0; i<packageData.pricing.length; i++) {
         Element costObject = createAttributeElement("cost", packageData.pricing[i]);
         packageObject.addContent(costObject);
      }
      pOnDemandInfo.addContent(packageObject);
   }
   
   /**
    * Submit a request for the selected package and notify the budget holder.
    * @param pRequest       the http request object from the client business object
    * @param pOnDemandInfo  the XML element returned to the client
    */
   public void onRequestSubmitAction(HttpServletRequest pRequest, Element pOnDemandInfo) throws Exception {      
      String justification = pRequest.getParameter("justification");
      resetStatus();
      
      try {
         superConnection = SuperUserConnection.getConnection();
      } catch (Exception e) {
         handleWarning(e.getMessage(), false);
         return;
      }
      
      // need to get the budget holder DN and email to notify
      ReadBudgetHolder readRole = new ReadBudgetHolder(superConnection, currentUserDN);
      readRole.execute();
      BudgetHolderRole role = readRole.getRole();
      if (role == null || role.getCurrentBudgetHolder().equals("")) {
         handleWarning(msg.getString("roleIDNotSet"), true);
         releaseSuperConnection();
         return;
      }
         
      String purchaserName = currentUserDN;
      String managerName   = role.getRoleFullName();
      String[] managerEmails = role.getCurrentBudgetHolderEmails();
      // create the package access request object
      RequestPackage requestObject = new RequestPackage();
      requestObject.setPortalConnection(superConnection);
      requestObject.setPackageName(packageData.dn);
      requestObject.setPurchaserName(purchaserName);
      requestObject.setManagerName(managerName);
      requestObject.setCurrencyCode(currencyCode);
      requestObject.setRequestJustification(justification);
            
      if (requestObject.isReady()) {
         try {
            requestObject.execute();
         } catch (OnDemandWarningException e) {
            handleWarning(e.getMessage());
            releaseSuperConnection();
            return;
         } catch (OnDemandException e) {
            handleWarning(msg.getString("requestFailed"), e.getMessage());
            releaseSuperConnection();
            return;
         }
      }
      
      // see if the budget holder requests email notification
      String budgetHolderDN = role.getCurrentBudgetHolder();
      ReadDirectoryObject readObject = new ReadDirectoryObject(superConnection, budgetHolderDN);
      readObject.request("commerceEmailNotification", 1);
      readObject.execute();
      // release the connection for reuse
      try {
         SuperUserConnection.releaseConnection(superConnection);
      } catch (Exception e) {
         handleWarning(e.getMessage(), false);
         return;
      }
      
      Element packageObject = createPackageElement(packageData.packageName, packageData.dn);
      pOnDemandInfo.addContent(packageObject);
      if (!readObject.getBoolean("commerceEmailNotification")) return;

      // notify budget holder that a new request has been submitted
      SendSMTPMail sendMail = new SendSMTPMail();
      sendMail.setMailServer(config.getMailServer());
      sendMail.setMailFrom(config.getMailFromField());
      sendMail.setMailSubject(config.getMailSubjectField());
      CommerceEmailNotifyFormat commerceNotify = new CommerceEmailNotifyFormat(2);
      String includeURL = getConfigSetting("Include URL in Email:", "true");
      if (Boolean.valueOf(includeURL).booleanValue()) {
         String urlLocation = null;
         if (getConfigSetting("iChain URL:") != null) urlLocation = getConfigSetting("iChain URL:");
         else {
            urlLocation = (HttpUtils.getRequestURL(pRequest)).toString();
            int param = urlLocation.indexOf("?");
            if (param != -1) urlLocation = urlLocation.substring(0, param);
         }
         commerceNotify.setURLReference(urlLocation);
      }
      if (managerEmails != null) {
         sendMail.setMailMessage(commerceNotify.format(requestObject.getCommercePurchase()));
         
         for (int i=0; managerEmails != null && i<managerEmails.length; i++) {
            sendMail.setMailTo(managerEmails[i]);
            try {
               sendMail.execute();
            } catch (OnDemandWarningException e) {
               handleWarning(e.getMessage(), true);
               return;
            } catch (Exception e) {
               handleWarning(msg.getString("badMailServerName"), e.getMessage(), true);
               return;
            }
         }
      } else {
         handleWarning(msg.getString("noEmailAddressForBH"));
         return;
      }
   }
   
   /**
    * Define the items of the current package with their descriptions and options.
    * @param pRequest       the http request object from the client business object
    * @param pOnDemandInfo  the XML element returned to the client
    */
   public void onPackageAction(HttpServletRequest pRequest, Element pOnDemandInfo) throws Exception {
      resetStatus();
      try {
         superConnection = SuperUserConnection.getConnection();
      } catch (Exception e) {
         handleWarning(e.getMessage(), false);
         return;
      }

      ReadCommercePackage readCommand = new ReadCommercePackage(superConnection, packageData.dn, currencyCode);
      if (readCommand.isReady()) {
         try {
            readCommand.execute();
         } catch (Exception e) {
            handleWarning(msg.getString("requestFailed"), e.getMessage(), true);
            releaseSuperConnection();
            return;
         }

         CommercePackage pack = readCommand.getCommercePackage();
         packageData = new PackageData();
         packageData.packageName = pack.getPackageName();
         packageData.dn          = pack.getPackageFullName();
         packageData.description = pack.getDescription();
         
         String[] items = pack.getCommerceItems();
         packageItems = new Vector();
         try {
         for (int i=0; items != null && i<items.length; i++) {
            ReadCommerceItem itemObject = new ReadCommerceItem(superConnection, items[i]);
            itemObject.execute();
            CommerceItem item = itemObject.getCommerceItem();
            PackageItem packItem = new PackageItem();
            if (item.getDisplayName() != null && !item.getDisplayName().equals(""))
               packItem.itemName = item.getDisplayName();
            else
               packItem.itemName = item.getItemName();
            packItem.dn = item.getItemFullName();
            packItem.description = item.getDescription();
            packItem.url = item.getItemOption();
            packageItems.add(packItem);
         }
         } catch (Exception e) {
            releaseSuperConnection();
            throw e;
         }
      }
      
      // release the connection for reuse
      try {
         SuperUserConnection.releaseConnection(superConnection);
      } catch (Exception e) {
         handleWarning(e.getMessage(), false);
         return;
      }
      
      Element parameterObject = createParameterElement(WINDOW_HEIGHT.substring(0,1).toLowerCase() + WINDOW_HEIGHT.substring(1), windowHeight);
      pOnDemandInfo.addContent(parameterObject);
      
      Element packageObject = createPackageElement(packageData.packageName, packageData.dn);
      for (int i=0; packageItems != null && i<packageItems.size(); i++) {
         Element itemObject = createItemElement(((PackageItem)packageItems.get(i)).itemName, ((PackageItem)packageItems.get(i)).dn);
         if (((PackageItem)packageItems.get(i)).description != null) {
            Element descriptionObj = createAttributeElement("description", ((PackageItem)packageItems.get(i)).description);
            itemObject.addContent(descriptionObj);
         }
         if (((PackageItem)packageItems.get(i)).url != null && !((PackageItem)packageItems.get(i)).url.equals("")) {
            Element optionObject = createOptionsElement();
            SAXBuilder sb = new SAXBuilder();
            // do not resolve external entities in the item options
            sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Element options = null;
            try {
               options = sb.build (new StringReader(((PackageItem)packageItems.get(i)).url)).getRootElement();
               optionObject.addContent((Element) options.clone());
               itemObject.addContent(optionObject);
            } catch (Exception e) {
               handleWarning(e.getMessage());
               return;
            }
         }
         packageObject.addContent(itemObject);
      }
      pOnDemandInfo.addContent(packageObject);
   }
      
}
