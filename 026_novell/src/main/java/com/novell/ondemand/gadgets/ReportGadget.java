/*
 * Serves a portal gadget's usage reports on commerce packages as XML fragments written to the
 * response. init reads the configuration: the ASP admin and company admin user lists and the
 * service object DN. getData then lists the reports the current user may run. The Report and
 * PackageActivity actions start background threads that fill reportResult or
 * packageActivityResult, and the matching get...Data method shows that output once the thread is
 * done. PackageInfo, ItemInfo and UserInfo read the directory directly. Between requests the
 * instance keeps the cached company list, the filters and dates of the last report request, the
 * users of the last package activity, and the last error message and stack trace. Each directory
 * read borrows a connection from SuperUserConnection and hands it back afterwards.
 */
package com.novell.ondemand.gadgets;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommerceCompany;
import com.novell.ondemand.command.commerce.CommerceItem;
import com.novell.ondemand.command.commerce.CommercePackage;
import com.novell.ondemand.command.commerce.ListCommercePackages;
import com.novell.ondemand.command.commerce.ListCompanies;
import com.novell.ondemand.command.commerce.PackageUser;
import com.novell.ondemand.command.commerce.Progress;
import com.novell.ondemand.command.commerce.ReadCommerceItem;
import com.novell.ondemand.command.commerce.ReadCommercePackage;
import com.novell.ondemand.command.commerce.ReportPackageUsage;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.w3c.dom.Document;

public class ReportGadget extends OnDemandGadget implements CommerceConstants, OnDemandXSLConstants, OnDemandGadgetConstants {
    /**
     * Holds the connection borrowed by whichever method is reading the directory. Each method
     * reassigns it before use and releases it when done, so its value carries nothing between
     * calls.
     */
    private PortalConnection superConnection = null;
    /**
     * Overwritten by usageOf with the price scheme of the last package whose usage was computed;
     * starts as the unknown scheme.
     */
    private int reportType = ReportPackageUsage.PRICE_SCHEME_UNKNOWN;
    /**
     * Begin and end dates as typed on the report form; they are echoed back as attributes of the
     * report element.
     */
    private String sQueryBeginDate = null;
    private String sQueryEndDate = null;
    /**
     * Parsed date bounds passed to every ReportPackageUsage. latestEndDate is the last millisecond
     * of the end day; see readReportRequest.
     */
    private Date earliestStartDate = null;
    private Date latestEndDate = null;
    /**
     * Login names from the "ASP Admin:" and "Company Admin:" settings. They are compared
     * case-insensitively after StripLDAPWhiteSpace normalises both sides.
     */
    private String[] aspUsers = null;
    private String[] companyUsers = null;
    /**
     * CommerceCompany list, loaded on the first getData by an ASP admin and reused after that. It
     * stays null for other users, so readReportRequest rejects any asp report from them.
     */
    private Vector companies = null;
    /**
     * Filters of the current report request. roleID is set only for the budgetary report.
     * companyID is the chosen company for an asp report and the service object DN otherwise.
     */
    private String roleID = null;
    private String reportName = null;
    /**
     * Service object DN from the "OnDemandService object:" setting. When it is absent, init sets
     * initError.
     */
    private String configDN = null;
    private String companyID = null;
    /**
     * Users listed by the last completed PackageActivity run. getUserInfoData serves only a DN
     * found here, and because the list starts empty no user qualifies until an activity run has
     * finished.
     */
    private Vector activityUsers = new Vector();
    /**
     * Currency used for package reads. readReportRequest sets it, so PackageInfo and ItemInfo use
     * the currency of the last report request.
     */
    private String currencyCode = null;
    /**
     * Message and printed stack trace of the last failure. Every error path writes them and
     * getStackTraceData shows them.
     */
    private String errorMessage = null;
    private String stackTrace = null;
    /**
     * True when init found the gadget unusable; getData then writes only the error data.
     */
    private boolean initError = false;
    /**
     * Message bundle, resolved once per instance with the JVM default locale.
     */
    private ResourceBundle msg = ResourceBundle.getBundle("OnDemandGadgetMsg", Locale.getDefault());

    /********************************************************
    	These variables are necessary because of the message
    	generation for these two "please wait" surrogate data 
    	handlers.
    ********************************************************/
    public StringWriter reportResult = null;
    public StringWriter packageActivityResult = null;

    /**
     * Threads of the last Report and PackageActivity actions, null until first started. Each new
     * action replaces both the thread and its StringWriter.
     */
    ReportThread reportThread = null;
    PackageActivityThread packageActivityThread = null;

    /**
     * Returns early when the base status is nonzero or the commerce service is not set; in both
     * cases no action listeners are registered. The nonzero status and a missing service object DN
     * set initError, but an unset commerce service only raises a warning.
     */
    public void init(String[] args, Element element) throws Exception {
        if (getStatus() > 0) {
            initError = true;
            return;
        }

        if (!readCommerceService()) {
            handleWarning(msg.getString("commerceServiceNotSet"), false);
            return;
        }

        // Get the portal connection.
        getPortalConnection();
        super.portalConnection.getUsername();

        // Each of the six action names has a matching get...Data and on...Action method below.
        addActionListener(this, "Report");
        addActionListener(this, "PackageInfo");
        addActionListener(this, "ItemInfo");
        addActionListener(this, "PackageActivity");
        addActionListener(this, "UserInfo");
        addActionListener(this, "StackTrace");

        aspUsers = getConfigSettings("ASP Admin:");
        companyUsers = getConfigSettings("Company Admin:");
        configDN = getConfigSetting("OnDemandService object:");

        // Without the service object DN, non-asp reports have no package base. The same message is
        // stored as both message and stack trace, so StackTrace shows it too.
        if (configDN == null) {
            errorMessage = msg.getString("CommerceServiceObjectNotIdentified");
            stackTrace = msg.getString("CommerceServiceObjectNotIdentified");
            initError = true;
            handleWarning(errorMessage, false);
            return;
        }
    }

    /**
     * Writes the list of reports the user may run. An ASP admin gets only the asp report, with one
     * company element per listed company. Anyone else gets the user report, the company report
     * when listed as company admin, and a budgetary report naming each organizationalRole they
     * occupy.
     */
    public void getData(HttpServletRequest request, BufferedWriter out, Document xmlData) {
        StringBuffer sb;

        if (getStatus() > 0 || initError) {
            writeErrorData(out);
            return;
        }

        // Normalised so that a login such as "cn=admin , o=corp" matches a configured
        // "cn=admin,o=corp".
        String user = StripLDAPWhiteSpace(super.portalConnection.getUsername());

        sb = new StringBuffer();

        if (aspUsers != null) {
            for (int i = 0; i < aspUsers.length; i++) {
                if (user.equalsIgnoreCase(StripLDAPWhiteSpace(aspUsers[i]))) {
                    // Companies are listed only once per gadget instance. Later calls reuse the
                    // cached Vector, so companies added afterwards are not shown by this instance.
                    if (companies == null) {
                        try{
                            
                        	superConnection = SuperUserConnection.getConnection();
                        	
                        }
                        catch (Exception e) {
                            handleWarning(e.getMessage(), false);
                            return;
                        }
                    	
                        ListCompanies companiesCmd = new ListCompanies(superConnection, "");
                        // If the command is not ready, companies stays null and the method returns
                        // below without writing anything.
                        if (companiesCmd.isReady()) {
                            try {
                                companiesCmd.execute();
                                companies = companiesCmd.getCompanies();
                            }
                            catch (OnDemandException e) {
                                errorMessage = e.getMessage();
                                StringWriter sw = new StringWriter();
                                e.printStackTrace(new PrintWriter(sw));
                                stackTrace = sw.toString();
                                writeErrorData(out);
                            }
                        }
                        
                        // The connection is released even when listing failed, before the null
                        // check returns.
                        try{
                        	
                        	SuperUserConnection.releaseConnection(superConnection);
                        
                        }
                        catch (Exception e) {
                            handleWarning(e.getMessage(), false);
                            return;
                        }    
                        if (companies == null) return; // the error is written
                    }
                    try {
                        sb.append("<ondemand gadgetName='ReportGadget' state=''>");
                        sb.append("<report name='asp'>");

                        // The display name is the text between the first '=' and the first ','.
                        // For "ou=Sales,o=Corp", begin is 3 and end is 8, giving "Sales". A
                        // location with no comma runs to its end, and one with no '=' starts at
                        // index 0.
                        for (int j = 0; j < companies.size(); j++) {
                            String cnString = ((CommerceCompany)companies.elementAt(j)).getCompanyLocation();
                            int begin = cnString.indexOf('=') + 1;
                            int end = cnString.indexOf(',');
                            if (end == -1) end = cnString.length();
                            String displayName = cnString.substring(begin, end);

                            sb.append("<company name='" + ConvertString(displayName) + "' companyID='" + ConvertString(cnString) + "'/>");
                        }

                        sb.append("</report>");

                        // Close the ondemand element.
                        sb.append("</ondemand>");
                        out.write(sb.toString());
                    }
                    catch (IOException e) {
                        errorMessage = e.getMessage();
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));
                        stackTrace = sw.toString();
                        writeErrorData(out);
                    }
                    // Returns on the first matching ASP admin entry, so an ASP admin never gets
                    // the user, company or budgetary entries.
                    return;
                }
            }
        }
        try {
            sb.append("<ondemand gadgetName='ReportGadget' state=''>");
            sb.append("<report name='user'/>");

            if (companyUsers != null) {
                // Appended once per matching entry, so a name configured twice yields two company
                // elements.
                for (int i = 0; i < companyUsers.length; i++) {
                    if (user.equalsIgnoreCase(StripLDAPWhiteSpace(companyUsers[i]))) {
                        sb.append("<report name='company'/>");
                    }
                }
            }

            // Look up the roles the user occupies.
            String entryID = "";
            // The user name is escaped so that filter characters in it match literally; "a*b"
            // becomes "a\2ab" in the filter.
            String filter = "(&(objectClass=organizationalRole)(roleOccupant=" + escapeFilterValue(user) + "))";
            Vector vRoles = new Vector();

                        try
            {
                superConnection = SuperUserConnection.getConnection();
            }
            catch (Exception e)
            {
                handleWarning(e.getMessage(), false);
                return;
            }                
            
            
            // Returns the DNs of the matching role entries. Each DN is then read for its cn to
            // label the role.
            vRoles = superConnection.searchDirectory(entryID, filter, true);

            // The budgetary report appears only when at least one role matched.
            if (vRoles != null && vRoles.size() != 0) {
                sb.append("<report name='budgetary'>");
                for (int i = 0; i < vRoles.size(); i++) {
                    String dn = (String)vRoles.elementAt(i);
                    String val = superConnection.readStringAttribute(dn, "cn");
                    sb.append("<role name='" + ConvertString(val) + "' roleID='" + ConvertString(dn) + "'/>");
                }
                sb.append("</report>");
            }

                        try
            {
                SuperUserConnection.releaseConnection(superConnection);
            }
            catch (Exception e)
            {
                handleWarning(e.getMessage(), false);
                return;
            }                

            // Close the ondemand element.
            sb.append("</ondemand>");
            out.write(sb.toString());
        }
        catch (IOException e) {
            errorMessage = e.getMessage();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            stackTrace = sw.toString();
            writeErrorData(out);
        }
        catch (PortalDirectoryException e) {
            errorMessage = e.getMessage();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            stackTrace = sw.toString();
            writeErrorData(out);
        }
        return;
    }

    /**
     * While no report thread exists or it is still running, delegates to the base getData. Once
     * the thread is done, writes what the thread put in reportResult, which is either the finished
     * report or a short error element.
     */
    public void getReportData(HttpServletRequest request, BufferedWriter out, Document xmlData) {

        // Set the current state to Report.
        setState("Report");

        // Do we need to start the report or check on the generation?
        if (reportThread == null || reportThread.threadIsDone() == false) {
            super.getData(request, out, xmlData);
        }
        else {
            try {
                out.write(reportResult.toString());
            }
            catch (IOException e) {
                System.err.println("Unable to write");
            }
        }
    }

    /**
     * Starts the report in the background and ties a please-wait dialog to the thread. The
     * ReportThread constructor reads the form on this request thread, so parameters are taken
     * while the request is live. Creating a new StringWriter first drops the output of any earlier
     * run.
     */
    public void onReportAction(HttpServletRequest request, Element dataRoot) {

        // Create a Stringwriter to store the results.
        reportResult = new StringWriter();

        // Create a thread to generate the report.
        reportThread = new ReportThread(this, request, reportResult);
        reportThread.start();

        // Create a please wait message while the thread runs.
        boolean configItem = false;
        boolean additionalData = false;
        doPleaseWaitDialog(request, dataRoot, "Report", msg.getString("generateWait"), configItem, additionalData, reportThread);
    }

    /**
     * Writes the name, description and price string of the package named by the packageID
     * parameter. The package is read in the currency of the last report request.
     */
    public void getPackageInfoData(HttpServletRequest request, BufferedWriter out, Document xmlData) {

        String packageID = request.getParameter("packageID");

        StringBuffer sb = new StringBuffer();

        try {
            String packageName = null;
            CommercePackage commercePackage = null;

            try {
            	
                superConnection = SuperUserConnection.getConnection();
            
            }
            catch (Exception e) {
                handleWarning(e.getMessage(), false);
                return;
            }
            
            ReadCommercePackage packageCmd = new ReadCommercePackage(superConnection, packageID, currencyCode);
            // The connection is released right after the read; the package fields used below need
            // no further directory access.
            packageCmd.execute();

            try {
            	
                SuperUserConnection.releaseConnection(superConnection);
            
            }
            catch (Exception e) {
                handleWarning(e.getMessage(), false);
                return;
            }
            
            commercePackage = packageCmd.getCommercePackage();
            String description = ConvertString(commercePackage.getDescription());
            String i18nDisplayName = null;
            // Falls back to the package name when the package has no localised display name.
            if (commercePackage.getDisplayName() != null) {
                i18nDisplayName = commercePackage.getDisplayName();
            }
            else {
                i18nDisplayName = commercePackage.getPackageName();
            }
            packageName = ConvertString(i18nDisplayName);
            String priceString = commercePackage.getPricingString();

            sb.append("<ondemand gadgetName='ReportGadget' state='PackageInfo'>");
            sb.append("<package name='" + ConvertString(packageName) + "' packageID='" + ConvertString(packageID) + "'>");

            sb.append("<attribute name='description' value='" + (description != null ? ConvertString(description) : "") + "'/>");
            sb.append("<attribute name='cost' value='" + priceString + "'/>");

            sb.append("</package>");
            sb.append("</ondemand>");

            out.write(sb.toString());

        }
        catch (OnDemandException e) {
            try {
                SuperUserConnection.releaseConnection(superConnection); // the read failed before the release
            }
            catch (Exception ex) {
                handleWarning(ex.getMessage(), false);
            }
            errorMessage = e.getMessage();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            stackTrace = sw.toString();
            writeErrorData(out);
        }
        catch (IOException e) {
            errorMessage = e.getMessage();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            stackTrace = sw.toString();
            writeErrorData(out);
        }
    }

    public void onPackageInfoAction(HttpServletRequest request) {
    }

    /**
     * Writes the package named by packageID with one item element per commerce item. Each item
     * comes from its own ReadCommerceItem on the same connection, which stays open across the loop
     * and is released after it.
     */
    public void getItemInfoData(HttpServletRequest request, BufferedWriter out, Document xmlData) {

        String packageID = request.getParameter("packageID");
        StringBuffer sb = new StringBuffer();

        try {
            String packageName = null;
            CommercePackage commercePackage = null;

                        try
            {
                superConnection = SuperUserConnection.getConnection();
            }
            catch (Exception e)
            {
                handleWarning(e.getMessage(), false);
                return;
            }
            
            ReadCommercePackage packageCmd = new ReadCommercePackage(superConnection, packageID, currencyCode);
            packageCmd.execute();
            commercePackage = packageCmd.getCommercePackage();
            String i18nDisplayName = null;
            if (commercePackage.getDisplayName() != null)
                i18nDisplayName = commercePackage.getDisplayName();
            else
                i18nDisplayName = commercePackage.getPackageName();
            packageName = ConvertString(i18nDisplayName);

            sb.append("<ondemand gadgetName='ReportGadget' state='ItemInfo'>");
            sb.append("<package name='" + ConvertString(packageName) + "' packageID='" + ConvertString(packageID) + "'>");

            // For each item, add its name, description and option (if applicable).
            String[] items = commercePackage.getCommerceItems();
            // A package with no items gives a package element with no item children.
            for (int i = 0; i < items.length; i++) {
                String itemName = null;
                String option = null;
                ReadCommerceItem itemCmd = new ReadCommerceItem(superConnection, items[i]);
                itemCmd.execute();
                CommerceItem item = itemCmd.getCommerceItem();
                String description = ConvertString(item.getDescription());
                option = item.getItemOption();
                String i18nItemDisplayName = null;
                if (item.getDisplayName() != null)
                    i18nItemDisplayName = item.getDisplayName();
                else
                    i18nItemDisplayName = item.getItemName();
                itemName = ConvertString(i18nItemDisplayName);

                sb.append("<item name='" + ConvertString(itemName) + "' itemID='" + ConvertString(items[i]) + "'>");
                sb.append("<attribute name='description' value='" + (description != null ? ConvertString(description) : "") + "'/>");
                // Unlike the attributes, the option text is placed as element content.
                sb.append("<options>" + (option != null ? option : "") + "</options>");

                sb.append("</item>");

            }

                        try
            {
                SuperUserConnection.releaseConnection(superConnection);
            }
            catch (Exception e)
            {
                handleWarning(e.getMessage(), false);
                return;
            }

            sb.append("</package>");
            sb.append("</ondemand>");

            out.write(sb.toString());

        }
        catch (OnDemandException e) {
            try {
                SuperUserConnection.releaseConnection(superConnection); // the read failed before the release
            }
            catch (Exception ex) {
                handleWarning(ex.getMessage(), false);
            }
            errorMessage = e.getMessage();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            stackTrace = sw.toString();
            writeErrorData(out);
        }
        catch (IOException e) {
            errorMessage = e.getMessage();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            stackTrace = sw.toString();
            writeErrorData(out);
        }
    }

    public void onItemInfoAction(HttpServletRequest request) {
    }

    /**
     * Same protocol as getReportData, but for the package activity thread and
     * packageActivityResult.
     */
    public void getPackageActivityData(HttpServletRequest request, BufferedWriter out, Document xmlData) {

        // Do we need to start the report or check on the generation?
        if (packageActivityThread == null || packageActivityThread.threadIsDone() == false) {
            super.getData(request, out, xmlData);
        }
        else {
            try {
                out.write(packageActivityResult.toString());
            }
            catch (IOException e) {
                System.err.println("Unable to write");
            }
        }
    }

    /**
     * Starts the activity thread and ties a please-wait dialog to it. The thread reads packageID
     * in its constructor while the request is live.
     */
    public void onPackageActivityAction(HttpServletRequest request, Element dataRoot) {

        // Create a Stringwriter to store the results.
        packageActivityResult = new StringWriter();

        // Create a thread to generate the report.
        packageActivityThread = new PackageActivityThread(this, request, packageActivityResult);
        packageActivityThread.start();

        // Create a please wait message while the thread runs.
        boolean configItem = false;
        boolean additionalData = false;
        doPleaseWaitDialog(request, dataRoot, "PackageActivity", msg.getString("packageActivityWait"), configItem, additionalData, packageActivityThread);

    }

    /**
     * Shows directory attributes of the DN given by the userID parameter, but only for a DN listed
     * by the last package activity. Any other DN gets an error element with the userIDNotSet
     * message.
     */
    public void getUserInfoData(HttpServletRequest request, BufferedWriter out, Document xmlData) {

        StringBuffer sb = new StringBuffer();

        try {
            String entryID = request.getParameter("userID");
            // The context is everything after the first comma: "cn=user1,ou=staff,o=corp" gives
            // "ou=staff,o=corp". A DN without a comma gives the whole DN, because indexOf returns
            // -1 and the substring starts at 0.
            String context = entryID.substring(entryID.indexOf(",") + 1);

            // only a user that the last package activity listed
            boolean listedUser = false;
            // Compares DNs case-insensitively against every listed user; the loop does not stop at
            // the first match.
            for (int i = 0; i < activityUsers.size(); i++) {
                listedUser |= ((PackageUser)activityUsers.elementAt(i)).getUserDN().equalsIgnoreCase(entryID);
            }
            if (!listedUser) {
                out.write("<ondemand gadgetName='ReportGadget' state='UserInfo'><error><message>" + ConvertString(msg.getString("userIDNotSet")) + "</message></error></ondemand>");
                return;
            }

            try {
                superConnection = SuperUserConnection.getConnection();
            }
            catch (Exception e) {
                handleWarning(e.getMessage(), false);
                return;
            }
            // Each attribute is read separately through the super-user connection.
            String userName = superConnection.readStringAttribute(entryID, "cn");
            String firstName = superConnection.readStringAttribute(entryID, "givenName");
            String lastName = superConnection.readStringAttribute(entryID, "sn");
            String acct = superConnection.readStringAttribute(entryID, "commerceAccountID");
            String emailAddr = superConnection.readStringAttribute(entryID, "mail");

            acct = ConvertString(acct);

            sb.append("<ondemand gadgetName='ReportGadget' state='UserInfo'>");
            sb.append("<userAccount userID='" + ConvertString(entryID) + "' name='" + ConvertString(userName) + "'>");

            sb.append("<attribute name='context' value='" + ConvertString(context) + "'/>");
            sb.append("<attribute name='firstName' value='" + ConvertString(firstName) + "'/>");
            sb.append("<attribute name='lastName' value='" + ConvertString(lastName) + "'/>");
            sb.append("<attribute name='account' value='" + ConvertString(acct) + "'/>");
            sb.append("<attribute name='email' value='" + ConvertString(emailAddr) + "'/>");

            sb.append("</userAccount>");
            sb.append("</ondemand>");

            // The output is written before the connection is released.
            out.write(sb.toString());

                        try
            {
                SuperUserConnection.releaseConnection(superConnection);
            }
            catch (Exception e)
            {
                handleWarning(e.getMessage(), false);
                return;
            }

        }
        catch (PortalDirectoryException e) {
            errorMessage = e.getMessage();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            stackTrace = sw.toString();
            writeErrorData(out);
        }
        catch (IOException e) {
            errorMessage = e.getMessage();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            stackTrace = sw.toString();
            writeErrorData(out);
        }
    }

    public void onUserInfoAction(HttpServletRequest request) {
    }

    /**
     * Writes the message and stack trace stored by the last failure. When no failure has occurred,
     * both are null; ConvertString returns null, and the concatenation writes the text "null".
     */
    public void getStackTraceData(HttpServletRequest request, BufferedWriter out, Document xmlData) {

        try {
            out.write("<ondemand gadgetName='ReportGadget' state='StackTrace'>");
            out.write("<error>");
            out.write("<message>" + ConvertString(errorMessage) + "</message>");
            out.write("<stackTrace>" + ConvertString(stackTrace) + "</stackTrace>");
            out.write("</error>");
            out.write("</ondemand>");
        }
        catch (IOException e) {
            errorMessage = e.getMessage();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            stackTrace = sw.toString();
            writeErrorData(out);
        }
    }

    /**
     * Returns a currency for a company location DN. When the DN matches a listed company's
     * location case-insensitively, commerceCurrencyCode is read from the service object configDN.
     * No match, or a read that finds nothing, gives USD. A directory exception is swallowed and
     * also ends in USD, but a failure to get or release the connection returns null. Callers must
     * have companies loaded.
     */
    private String getCurrencyCode(String dn) {
        String currency = null;
        for (int i = 0; i < companies.size(); i++) {
            if (dn.equalsIgnoreCase(((CommerceCompany)companies.elementAt(i)).getCompanyLocation())) {
                try {

                    try{
                        superConnection = SuperUserConnection.getConnection();
                    }                        
                    catch (Exception e) {
                        handleWarning(e.getMessage(), false);
                        return null;
                    }                                        
                    
                    currency = superConnection.readStringAttribute(configDN, "commerceCurrencyCode");

                    try{
                        SuperUserConnection.releaseConnection(superConnection);
                    }
                    catch (Exception e) {
                        handleWarning(e.getMessage(), false);
                        return null;
                    }
                }
                catch (PortalDirectoryException e) {
                }
            }
        }
        if (currency == null) { // Default to USD.
            currency = "USD";
        }
        return currency;

    }

    /**
     * Escapes &, ' and " as entities for use in attribute values. Ampersands are escaped first so
     * the & of entities added later is not escaped again; a'b&c becomes a&apos;b&amp;c. Null
     * passes through unchanged.
     */
    String ConvertString(String raw) {

        // Checking for nulls.
        if (raw == null) return raw;

        // Handle ampersands.
        int cur = raw.indexOf('&');

        int count = 0;

        while (cur != -1) {

            // Split the string around the character.
            String sub1 = raw.substring(0, cur);
            String sub2 = raw.substring(cur + 1);

            // Reassemble the string.
            raw = sub1;
            raw += "&amp;";
            raw += sub2;

            // The next & is searched from cur+1, so the & just written is skipped. For "a&b&c",
            // raw becomes "a&amp;b&c" and sTemp is "amp;b&c" with & at 5. That gives index 1+5+1 =
            // 7, the second ampersand. With no further &, indexOf returns -1, index equals cur and
            // the loop ends.
            if (cur < raw.length()) {
                // Look for the next instance.
                String sTemp = raw.substring(cur + 1);
                int index = cur + sTemp.indexOf('&') + 1;
                if (index == cur) {
                    cur = -1;
                }
                else {
                    cur = index;
                }
            }
            else {
                cur = -1;
            }
        }

        // This loop rescans from the start each time; it ends because the inserted entity contains
        // no apostrophe. The quote loop below works the same way.
        cur = raw.indexOf('\'');

        while (cur != -1) {

            // Split the string around the character.
            String sub1 = raw.substring(0, cur);
            String sub2 = raw.substring(cur + 1);

            // Reassemble the string.
            raw = sub1;
            raw += "&apos;";
            raw += sub2;

            cur = raw.indexOf('\'');
        }

        cur = raw.indexOf('\"');

        while (cur != -1) {

            // Split the string around the character.
            String sub1 = raw.substring(0, cur);
            String sub2 = raw.substring(cur + 1);

            // Reassemble the string.
            raw = sub1;
            raw += "&quot;";
            raw += sub2;

            cur = raw.indexOf('\"');
        }

        return raw;
    } // end Convert String

    // Escapes the characters that have a special meaning in an LDAP search filter.
    String escapeFilterValue(String value) {
        if (value == null) return value;
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each special character becomes a backslash and its two-digit hex code, so a*(b)
            // becomes a\2a\28b\29. Null passes through unchanged.
            switch (c) {
                case '\\': escaped.append("\\5c"); break;
                case '*': escaped.append("\\2a"); break;
                case '(': escaped.append("\\28"); break;
                case ')': escaped.append("\\29"); break;
                case '\0': escaped.append("\\00"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Normalises a DN for comparison. It trims leading and trailing spaces, then removes the
     * spaces on both sides of one comma per pass until IndexOfSpacedComma finds none. Only the
     * space character is handled, and case is kept, so callers compare with equalsIgnoreCase. "
     * cn=a , o=b " becomes "cn=a,o=b".
     */
    String StripLDAPWhiteSpace(String input) {

        // Checking for nulls. Yes, we should always have a CN, but just to be safe, check.
        if (input == null) return input;

        // Trim the string. Are there no built-in methods to do this?
        int start = 0;
        while (input.charAt(start) == ' ')
            start++;

        int end = input.length();

        String workString = input.substring(start, end);
        end = workString.length() - 1;
        while (workString.charAt(end) == ' ')
            end--;

        workString = workString.substring(0, end + 1);

        // Strip away the spaces around commas.
        int loc = 0;
        String work;
        while ((loc = IndexOfSpacedComma(workString)) != -1) {
            // Back up looking for the first non-space character.
            int scan = loc - 1;
            while (workString.charAt(scan) == ' ' && scan != 0)
                scan--;

            scan++; // move forward to the first space character.

            work = workString;
            // Cutting at scan and appending from the comma removes the spaces before it, giving
            // "cn=a, o=b" with the comma now at index 4.
            workString = workString.substring(0, scan);
            workString += work.substring(loc, work.length());
            int comma = scan;
            scan++; // skip past the comma.
            // Now skip past the spaces after it.
            while (workString.charAt(scan) == ' ' && scan < workString.length())
                scan++;

            // Keeps text through the comma and resumes at the first non-space after it: "cn=a,"
            // plus "o=b".
            workString = workString.substring(0, comma + 1) + workString.substring(scan, workString.length());
        }

        return workString;

    }

    /**
     * Returns the index of the first comma that has a space directly before or after it, or -1. A
     * comma without adjacent spaces is passed over by searching again from the next index, so "a,b
     * ,c" returns 4.
     */
    int IndexOfSpacedComma(String in) {

        int index = 0;
        while ((index = in.indexOf(',', index)) != -1) {
            // Now, make sure this is really what we are looking for.
            if (in.charAt(index - 1) == ' ' || in.charAt(index + 1) == ' ') {
                return index;
            }
            index++;
        }

        return -1;

    }

    /**
     * Reads the report form: reportName (asp, company, user or budgetary), companyID, roleID and the
     * dates beginDate and endDate (yyyy-MM-dd) that bound the usage counted. The asp report is only
     * an ASP admin's, of a company listed to them; the company report only a company admin's.
     */
    private void readReportRequest(HttpServletRequest request) throws ParseException, OnDemandException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        reportName = request.getParameter("reportName");
        roleID = "budgetary".equals(reportName) ? request.getParameter("roleID") : null;
        // Every report other than asp is based on the service object DN.
        companyID = "asp".equals(reportName) ? request.getParameter("companyID") : configDN;
        String user = StripLDAPWhiteSpace(super.portalConnection.getUsername());
        boolean listedCompany = false;
        // With companies null, listedCompany stays false and any asp report is rejected.
        for (int i = 0; companies != null && i < companies.size(); i++) {
            listedCompany |= ((CommerceCompany)companies.elementAt(i)).getCompanyLocation().equals(companyID);
        }
        // && binds tighter than ||. An asp report is rejected unless the user is an ASP admin and
        // the company is listed, and a company report unless the user is a company admin. User and
        // budgetary reports pass this check.
        if ("asp".equals(reportName) && !(isListed(aspUsers, user) && listedCompany) || "company".equals(reportName) && !isListed(companyUsers, user)) {
            throw new OnDemandException(msg.getString("requestFailed"));
        }
        sQueryBeginDate = request.getParameter("beginDate");
        sQueryEndDate = request.getParameter("endDate");
        // A malformed date throws ParseException; the ReportThread constructor keeps it and run
        // reports it.
        earliestStartDate = format.parse(sQueryBeginDate);
        // The end date parses to the midnight that starts that day. Adding 86,400,000 ms minus 1
        // moves it to 23:59:59.999, so usage on the end day counts.
        latestEndDate = new Date(format.parse(sQueryEndDate).getTime() + 24L * 60 * 60 * 1000 - 1);
        // Uses getCurrencyCode only when companies are loaded and a companyID parameter is
        // present; otherwise uses the base class currency.
        currencyCode = companies != null && request.getParameter("companyID") != null ? getCurrencyCode(request.getParameter("companyID")) : super.currencyCode;
    }

    /** Whether the user is one of these users. */
    private boolean isListed(String[] users, String user) {
        // A null list means no one is listed.
        for (int i = 0; users != null && i < users.length; i++) {
            if (user.equalsIgnoreCase(StripLDAPWhiteSpace(users[i]))) return true;
        }
        return false;
    }

    /** Runs ReportPackageUsage on one package with the filters of the current report. */
    private ReportPackageUsage usageOf(PortalConnection connection, CommercePackage commercePackage) throws OnDemandException {
        ReportPackageUsage usage = new ReportPackageUsage(connection, commercePackage.getPackageFullName());
        usage.setCommercePackage(commercePackage);
        usage.setEarliestStartDate(earliestStartDate);
        usage.setLastEndDate(latestEndDate);
        // The user report counts only the logged-in user's usage, using the DN as the portal
        // returns it, without normalising.
        if ("user".equals(reportName)) {
            usage.setFilteredUserDN(super.portalConnection.getUsername());
        }
        // roleID is null except for the budgetary report.
        usage.setRoleID(roleID);
        usage.execute();
        reportType = usage.getPriceScheme();
        return usage;
    }

    /**
     * Records the failure so StackTrace can show it, then writes a short error element into the
     * thread's result. Once the thread sets threadDone, the get...Data method writes that element
     * instead of a report.
     */
    private void writeError(StringWriter result, Exception e) {
        errorMessage = e.getMessage();
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        stackTrace = sw.toString();
        result.write("<ondemand gadgetName='ReportGadget' state='StackTrace'><error><message>" + ConvertString(errorMessage) + "</message></error></ondemand>");
    }

    /**
     * Builds the usage report: the packages beneath the company (or the catalog) with the users,
     * minutes and amount used between the two dates, written to the gadget's reportResult.
     */
    class ReportThread extends Thread implements WaitThread {
        /**
         * Back-reference used to call readReportRequest and writeError; run reads the other outer
         * fields directly.
         */
        private final ReportGadget gadget;
        private final StringWriter result;
        /**
         * Holds any failure from reading the form; run rethrows it first so it is reported like
         * any other failure.
         */
        private Exception exception = null;
        /**
         * Set as the last step of run, after the result or the error has been written, on both
         * paths.
         */
        private boolean threadDone = false;
        private Progress progress = new Progress();

        /**
         * Reads the form here, on the request thread, before the thread is started.
         */
        ReportThread(ReportGadget gadget, HttpServletRequest request, StringWriter result) {
            this.gadget = gadget;
            this.result = result;
            try {
                gadget.readReportRequest(request);
            }
            catch (Exception e) {
                exception = e;
            }
        }

        public boolean threadIsDone() { return threadDone; }
        public Exception getExceptions() { return exception; }
        public Progress getProgress() { return progress; }

        public void run() {
            try {
                if (exception != null) throw exception;
                PortalConnection connection = SuperUserConnection.getConnection();
                try {
                    // Asp and company reports list packages beneath companyID; user and budgetary
                    // reports list them beneath the catalog.
                    String base = "asp".equals(reportName) || "company".equals(reportName) ? companyID : catalog;
                    ListCommercePackages list = new ListCommercePackages(connection, base, null, currencyCode, true);
                    list.execute();
                    CommercePackage[] packages = list.getCommercePackages();
                    StringBuffer sb = new StringBuffer("<ondemand gadgetName='ReportGadget' state='Report'>");
                    sb.append("<report name='" + ConvertString(reportName) + "' beginDate='" + ConvertString(sQueryBeginDate) + "' endDate='" + ConvertString(sQueryEndDate) + "'>");
                    // Usage is computed package by package on one connection. An exception for any
                    // package abandons the whole report, and none of sb is written.
                    for (int i = 0; i < packages.length; i++) {
                        ReportPackageUsage usage = usageOf(connection, packages[i]);
                        String name = packages[i].getDisplayName() != null ? packages[i].getDisplayName() : packages[i].getPackageName();
                        sb.append("<package name='" + ConvertString(name) + "' packageID='" + ConvertString(packages[i].getPackageFullName())
                            + "' users='" + usage.getNumberOfUsers() + "' minutes='" + usage.getMinutesUsed() + "' total='" + ConvertString(usage.getFormatedTotalAmount()) + "'/>");
                        // With 3 packages, progress goes 33, 66, 100. With none, the loop is
                        // skipped and progress is never set.
                        progress.setPercentage((i + 1) * 100 / packages.length);
                    }
                    sb.append("</report></ondemand>");
                    result.write(sb.toString());
                }
                finally {
                    // Releases the connection whether the report succeeded or threw.
                    SuperUserConnection.releaseConnection(connection);
                }
            }
            catch (Exception e) {
                exception = e;
                gadget.writeError(result, e);
            }
            threadDone = true;
        }
    }

    /**
     * Lists the users of one package (request parameter packageID) with the minutes and amount
     * each used in the dates of the last report, written to the gadget's packageActivityResult.
     */
    class PackageActivityThread extends Thread implements WaitThread {
        private final ReportGadget gadget;
        private final StringWriter result;
        /**
         * Read in the constructor, while the request is live.
         */
        private final String packageID;
        private Exception exception = null;
        private boolean threadDone = false;
        private Progress progress = new Progress();

        PackageActivityThread(ReportGadget gadget, HttpServletRequest request, StringWriter result) {
            this.gadget = gadget;
            this.result = result;
            this.packageID = request.getParameter("packageID");
        }

        public boolean threadIsDone() { return threadDone; }
        public Exception getExceptions() { return exception; }
        public Progress getProgress() { return progress; }

        public void run() {
            try {
                PortalConnection connection = SuperUserConnection.getConnection();
                try {
                    // Uses the currency and, through usageOf, the dates, report name and role of
                    // the last report request.
                    ReadCommercePackage read = new ReadCommercePackage(connection, packageID, currencyCode);
                    read.execute();
                    ReportPackageUsage usage = usageOf(connection, read.getCommercePackage());
                    StringBuffer sb = new StringBuffer("<ondemand gadgetName='ReportGadget' state='PackageActivity'>");
                    sb.append("<package packageID='" + ConvertString(packageID) + "' total='" + ConvertString(usage.getFormatedTotalAmount()) + "'>");
                    Vector users = usage.getUsers();
                    // Replaces the list that getUserInfoData checks before the XML is built. It is
                    // set only when the usage computation succeeds.
                    activityUsers = users;
                    for (int i = 0; i < users.size(); i++) {
                        PackageUser user = (PackageUser)users.elementAt(i);
                        sb.append("<user userID='" + ConvertString(user.getUserDN()) + "' name='" + ConvertString(user.getUserCN())
                            + "' minutes='" + user.getTotalMinutes() + "' amount='" + user.getTotalSubscriptionAmount() + "'/>");
                    }
                    sb.append("</package></ondemand>");
                    result.write(sb.toString());
                    // Progress goes straight to 100 once the whole listing has been written.
                    progress.setPercentage(100);
                }
                finally {
                    SuperUserConnection.releaseConnection(connection);
                }
            }
            catch (Exception e) {
                exception = e;
                gadget.writeError(result, e);
            }
            threadDone = true;
        }
    }

}
