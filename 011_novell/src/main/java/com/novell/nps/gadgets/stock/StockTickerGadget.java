/*
 * Serves a portal gadget that shows stock quotes, and optionally a per-user portfolio, as XML. A
 * static cache maps upper-cased symbols to StockData and is shared by every instance. getData
 * fills missing symbols at once, either with one XML request per symbol through GetHttpLineEx or
 * with one CSV request for all symbols through GetHttpLine and saveTickerData. One background
 * StockThread, started by the first init, refreshes every cached symbol on a fixed interval.
 * printXMLDataEx writes each symbol's fields, each shown only if its setting is "Displayed", and
 * adds portfolio gains into tGain, which getData clears before the rows and reports after them.
 * processRequest handles the customization page: it switches m_state between config and none,
 * rewrites field visibility, rebuilds the portfolio from form fields and saves it through
 * AuthenticationManager.
 */
package com.novell.nps.gadgets.stock;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.sso.SSException;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 *
 * Get ticker information and send it out in XML. A background thread keeps
 * the symbol cache up to date.
 *
 */
public class StockTickerGadget extends BaseSSGadgetInstance{

    /**
     * Loaded in init for the gadget's locale and used only to fill the display-label arrays, so
     * labels stay at their literal defaults until init has run.
     */
    private ResourceBundle m_res=null;

    /**
     * Formats the average cost with at least one integer digit and exactly two decimals, e.g. 7.5
     * prints "7.50" and 0.123 prints "0.12".
     */
    private static DecimalFormat myNumFormat =
            new DecimalFormat ("####################0.00");

    /**
     * Config key of the multi-valued setting that holds the user's ticker symbols; getData writes
     * a default list of six when it is empty.
     */
    private static final String SETTING_SYMBOLS = "Symbols";

    /** session Attribute, contains stock symbols in <b>PotStickers</b> the user has clicked to add.
     */
    private static final String TICK_VALUE = "PotStickers";

    /**
     * Each name is also a config key whose value "displayed" (any case) shows that quote field;
     * processRequest resets all of them to "hide" before applying the checked boxes. Index-aligned
     * with StockSettingsDisplay.
     */
    private static final String[] StockSettings =  {"Date","Time","Change","Open","High","Low","Volume"};

    /**
     * Localized labels, index-aligned with StockSettings; init overwrites every entry from the
     * resource bundle.
     */
    private String[] StockSettingsDisplay =  {"Date","Time","Change","Open","High","Low","Volume"};

    /**
     * Portfolio column names, which use the same visibility scheme and are index-aligned with
     * PortFolioSettingsDisplay.
     */
    private static final String[] PortFolioSettings =  {"Shares","Paid","Commission","Gain"};

    private String[] PortFolioSettingsDisplay =  {"Shares","Paid","Commission","Gain"};


    /**
     * Config key that, when "displayed", makes printXMLDataEx write one averaged row per symbol
     * instead of one row per portfolio lot.
     */
    private static final String COST_AVERAGE= "Cost Average";

    private String COST_AVERAGE_DISPLAY = "Cost Average";

    /**
     * Read and written only under the class lock: init sets it when it starts the thread, and the
     * thread clears it when its loop ends, so a later init can start a new thread.
     */
    private static boolean stockThreadActive= false;

    /**
     * The single refresh thread shared by all instances; it is bound to the instance whose init
     * created it and reads that instance's settings for quote URLs.
     */
    private static StockThread stockThread = null;

    /**
     * Upper-cased symbol to StockData, shared by every instance and the refresh thread; each
     * iteration or write synchronizes on the table itself.
     */
    private static Hashtable stockCache = new Hashtable();

    /**
     * Per-user list of StockInfo lots. getData loads it lazily from credential storage and
     * savePortfolio replaces it; several lots may share one symbol.
     */
    private Vector portfolio;

    private StringBuffer theData = null;

    /**
     * Running total of gains across the printed rows: getData sets it to zero, and printXMLDataEx
     * or computeSymbolAverage add each row's gain.
     */
    private double tGain =0;

    /**
     * Selects the quote source: true fetches each symbol separately as XML via GetHttpLineEx,
     * false fetches all symbols in one CSV request via GetHttpLine.
     */
    private boolean USE_NASDAQ = true;

    /**
     * One cached quote. Fields keep the service's text as-is, except the date, which the XML path
     * rearranges; fields a response lacks stay null.
     */
    private class StockData {

        String symbol;

        String last =null;

        String date = null;

        String time = null;

        String change = null;

        /**
         * Holds only the display sign of change: "+", "-" or "".
         */
        String delta = null;

        /**
         * In the XML path this is filled from the previous-close tag, not from an opening price.
         */
        String open = null;

        String high = null;

        String low = null;

        String volume = null;

        public StockData (String sym){

            symbol = sym;

        }


    }




    /**
     * Loops forever: refresh every cached symbol, sleep, repeat. Only an exception that escapes
     * the loop ends the thread, because both fetch methods catch their own errors.
     */
    public static class StockThread extends Thread {

        /**
         * Two minutes in milliseconds: 1000 * 60 * 2 = 120000.
         */
        private int UPDATE_INTERVAL;

        /**
         * Cached symbols joined with "+", e.g. "A+B+C", rebuilt from null on every pass.
         */
        String curSymbols;

        /**
         * Instance whose settings and fetch methods the thread uses.
         */
        private final StockTickerGadget gadget;

        public StockThread(StockTickerGadget gad) {

            gadget = gad;
            UPDATE_INTERVAL = 1000 * 60 * 2;
            curSymbols = null;

        }


        public void run() {

            try {

                while (true) {

                    getStockData();
                    int sleep = getSleepTime();
                    // An interrupt during the sleep raises InterruptedException, which leaves the
                    // loop through the catch below.
                    sleep(sleep);
                }

            } catch (Exception E) {

                Debug.log("MyStock - Update Cache Thread Quit", E);
                // Clearing the flag under the class lock lets the next init see that no thread is
                // running and start a new one.
                synchronized (StockTickerGadget.class) { stockThreadActive = false; }
            }

        }


        /**
         * Always returns the fixed 120000 ms interval.
         */
        private int getSleepTime() {

            Date d = new Date(System.currentTimeMillis());

            return UPDATE_INTERVAL;

        }


        /**
         * Takes a snapshot of the cached symbols under the cache lock and then fetches outside it,
         * so readers are not blocked during network calls; each fetch locks the cache again only
         * to store its result.
         */
        public void getStockData() {

            curSymbols = null;

            // Collects the cached entries only so the XML branch can test whether anything is
            // cached.
            Vector symbols = new Vector();

            synchronized (stockCache) {

                Enumeration stocks = stockCache.elements();

                if (stocks != null) {

                    while (stocks.hasMoreElements()) {

                        StockData sdata = (StockData)stocks.nextElement();
                        symbols.add(sdata);
                        // The first symbol starts the list and later ones append with "+", so a
                        // cache holding A and B yields "A+B"; the order follows Hashtable
                        // enumeration, not insertion.
                        if (null == curSymbols) {

                            curSymbols = sdata.symbol;

                        } else {

                            curSymbols = curSymbols.concat("+" + sdata.symbol);
                        }

                    }

                }
            }
            if (gadget.USE_NASDAQ) {
                    //just updating stocks in the cache.

                if (! symbols.isEmpty() ) {
                    // Splits the joined list back into single symbols, one HTTP request each.
                    StringTokenizer tokens = new StringTokenizer(curSymbols.toString(),"+");
                    while (tokens.hasMoreElements()) {

                        // The base URL comes from the "NasdaqURL" setting, with a built-in
                        // default, and the symbol is appended to it unchanged.
                        gadget.GetHttpLineEx(gadget.getConfigSetting("NasdaqURL", "http://quotes.nasdaq.com/quote.dll?page=xml&mode=stock&symbol="), (String)tokens.nextElement());
                    }

                }

            } else {

                // Null means the cache is empty, so no request is made.
                if ( null != curSymbols ) {

                    Debug.log("STOCK:",Debug.LOG_LOW,"Refreshing Stock Cache");
                    Debug.log("SYMBOLS:",Debug.LOG_LOW,curSymbols);

                    // One request carries every symbol after "s="; each line of the response is
                    // parsed by saveTickerData.
                    gadget.GetHttpLine(gadget.getConfigSetting("QuoteURL", "http://finance.yahoo.com/d/quotes.csv") + "?s="+ curSymbols +"&f=sl1d1t1c1ohgv&e=.csv");
                }
            }

        }

    }



    /**
     * Reads the response line by line and passes each line to saveTickerData, one quote per line.
     * Any exception (bad URL, I/O error, a malformed line) is printed and stops reading the
     * remaining lines.
     */
    public void GetHttpLine(String url){

        URL myUrl;
        BufferedReader httpIn=null;

        try {
            myUrl = new URL(url);
            httpIn = new BufferedReader(new InputStreamReader(myUrl.openConnection().getInputStream()));

            String raw = httpIn.readLine();

            while ( null != raw ) {
                saveTickerData(raw);

                raw = httpIn.readLine();
            }

        }
        catch (Exception E) {
            System.out.println(E);
        }
        return;
    }


    /**
     * Fetches one symbol's XML quote and extracts fields by plain substring search between opening
     * and closing tags, without an XML parser. The result is cached under the upper-cased
     * requested symbol. Any exception is printed, and the finally block closes the reader and
     * disconnects.
     */
    public void GetHttpLineEx(String baseURL,String symbol){

        int Response;
        HttpURLConnection httpCon = null;
        BufferedReader httpIn = null;
        StringBuffer rawdata = new StringBuffer();
        URL myUrl;

        try {
            //Create the connection
            myUrl = new URL(baseURL+symbol);
            httpCon = (HttpURLConnection) myUrl.openConnection();

            String raw = null;
            rawdata = new StringBuffer();
            // Any code other than 200 skips parsing, so the symbol's earlier cache entry, if any,
            // stays untouched.
            Response = httpCon.getResponseCode();

            if (Response == 200) {

                httpIn = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));

                    raw = httpIn.readLine();
                    int i=0;

                    // Created before parsing so that tags missing from the response leave their
                    // fields null.
                    StockData data = new StockData(symbol);
                    while ( null != raw ) {

                        // Lines are joined with no separator, so a tag split across lines still
                        // matches within the single string.
                        rawdata.append(raw);


                        //get the rest of the line..
                        raw = httpIn.readLine();
                    }

                    raw = rawdata.toString();
                    if (null != raw ) {


                        int start;

                        if ((start = raw.indexOf("<todays-high-price>")) != -1)
                        {
                            // The value is the text from the end of the opening tag to the first
                            // closing tag, e.g. "<todays-high-price>35.87</todays-high-price>"
                            // gives "35.87".
                            data.high = raw.substring(start+"<todays-high-price>".length(),raw.indexOf("</todays-high-price>"));
                        }

                        if ((start = raw.indexOf("<todays-low-price>")) != -1)
                        {
                            data.low = raw.substring(start+"<todays-low-price>".length(),raw.indexOf("</todays-low-price>"));
                        }

                        if ((start = raw.indexOf("<last-sale-price>")) != -1)
                        {
                            data.last = raw.substring(start+"<last-sale-price>".length(),raw.indexOf("</last-sale-price>"));
                        }


                        if ((start = raw.indexOf("<net-change-price>")) != -1)
                        {

                            data.change = raw.substring(start+"<net-change-price>".length(),raw.indexOf("</net-change-price>"));
                            String sign = null;
                            // A change text containing "un" gets an empty sign; otherwise any '-'
                            // gives "-" and everything else, including plain digits, gives "+".
                            if (data.change.indexOf("un") != -1) {
                                sign = "";
                            } else {
                                if (data.change.indexOf('-')  != -1) {
                                    sign = "-";
                                }
                                else {
                                    sign = "+";
                                }
                            }

                            data.delta = sign;

                        }
                        if ((start = raw.indexOf("<share-volume-qty>")) != -1)
                        {
                            data.volume= raw.substring(start+"<share-volume-qty>".length(),raw.indexOf("</share-volume-qty>"));
                        }

                        if ((start = raw.indexOf("<previous-close-price>")) != -1)
                        {
                            data.open= raw.substring(start+"<previous-close-price>".length(),raw.indexOf("</previous-close-price>"));
                        }

                        if ((start = raw.indexOf("<trade-datetime>")) != -1)
                        {
                            // Takes the first eight characters after the tag as yyyyMMdd; e.g.
                            // "20010803" becomes "08/03/2001".
                            data.date = raw.substring(start+"<trade-datetime>".length(),start+"<trade-datetime>".length()+8);
                            //yyyyMMdd -> MM/dd/yyyy
                            data.date = data.date.substring(4,6) + "/" + data.date.substring(6) + "/" + data.date.substring(0,4);

                            // The time is everything from the ninth character after the tag, past
                            // one separator, up to the closing tag.
                            data.time  = raw.substring(start+"<trade-datetime>".length()+9,raw.indexOf("</trade-datetime>"));
                        }
                        synchronized (stockCache) {

                            // Stored under the upper-cased symbol because getData and the print
                            // loop look symbols up in upper case.
                            stockCache.put(symbol.toUpperCase(),data);

                        }


                    }
                }
        }
        catch (Exception E) {
            System.out.println("Error: "+E.toString());
        }
        finally {
            try { if (httpIn != null) httpIn.close(); } catch (Exception e) { }
            if (httpCon != null) httpCon.disconnect();
        }
        return;
    }


    /**
     * Parse the "line" from finance.yahoo.com and add it to the stock cache.
     * <p>
     * @param rawTicker line info from yahoo server.
     * <pre>
     * format:
     *   "NOVL",35.35,"8/3/2001","4:00pm",+1.45,34.42,35.87,34.17,23498598
     * </pre>
     *@see #stockCache
     */
    public  void saveTickerData(String rawTicker){

        // Holds at most ten fields; the scan stops collecting after the tenth.
        String[] args = new String[10];

        int argcount=0; // the number of strings collected into args.

        // Quotes only toggle this flag and are dropped from the value, so a comma inside quotes
        // stays part of the field.
        boolean inQuote=false;

        StringBuffer rawField= new StringBuffer("");

        int length = rawTicker.length();

        // For "A",35.35,"8/3/2001",... this yields args[0]="A", args[1]="35.35",
        // args[2]="8/3/2001", and so on.
        for (int i=0;(i<length && argcount <10);i++){

            if (inQuote == true) {
                if (rawTicker.charAt(i) == '"') {
                    inQuote=false;
                } else {
                    rawField.append(rawTicker.charAt(i));
                }
            } else { //not in quote.
                if (rawTicker.charAt(i) == '"') {
                    inQuote=true;
                } else {
                    if (rawTicker.charAt(i) == ','){
                        //done with this arg...
                        args[argcount++]= new String(rawField);
                        rawField= new StringBuffer("");
                    } else {
                        //build up this arg
                        rawField.append(rawTicker.charAt(i));
                    }

                }
            }
        }
        // The last field has no trailing comma, so it is stored here; an empty last field is not
        // stored.
        if ((rawField.length() !=0) && (argcount <10)) {
            args[argcount++]= new String(rawField);
        }
        // A line with fewer than nine fields leaves the later args null; a null args[4] throws
        // from indexOf below, and GetHttpLine catches it.
        StockData data = new StockData(args[0]);

        data.last = args[1];

        data.date = args[2];

        data.time = args[3];

        data.change = args[4];

        String delta = "";

        // '+' is checked before '-', so "+1.45" gives "+", "-0.20" gives "-" and text with neither
        // gives "".
        if (args[4].indexOf('+') != -1) {

            delta = "+";

        } else if (args[4].indexOf('-') != -1) {

            delta = "-";
        }
        data.delta = delta;
        data.open = args[5];
        data.high = args[6];
        data.low  = args[7];
        data.volume = args[8];
        synchronized (stockCache) {

            // Keyed by the upper-cased symbol parsed from the line, not by the symbol that was
            // requested.
            stockCache.put(data.symbol.toUpperCase(),data);

        }

    }




    /**
     * Initialize the stock gadget, start a thread to refresh the stock data.
     * <p>
     * We start the thread that reads/updates the stock cache if the thread has
     * not already been started.
     * </p>
     *@see #StockSettings
     *@see #PortFolioSettings
     *@see #COST_AVERAGE
     *@see #stockThread
     *@see #stockThreadActive
     *@see StockThread
     */
    public void init (String[] args) {

        // The bundle must provide every key read below; a missing key makes getString throw before
        // the refresh thread is started.
        m_res = ResourceBundle.getBundle( "com.novell.nps.gadgets.stock.StockTickerGadgetRes",getLocale());

        StockSettingsDisplay[0] = m_res.getString("Date");
        StockSettingsDisplay[1] = m_res.getString("Time");
        StockSettingsDisplay[2] = m_res.getString("Change");
        StockSettingsDisplay[3] = m_res.getString("Open");
        StockSettingsDisplay[4] = m_res.getString("High");
        StockSettingsDisplay[5] = m_res.getString("Low");
        StockSettingsDisplay[6] = m_res.getString("Volume");

        PortFolioSettingsDisplay[0] = m_res.getString("Shares");
        PortFolioSettingsDisplay[1] = m_res.getString("Paid");
        PortFolioSettingsDisplay[2] = m_res.getString("Commission");
        PortFolioSettingsDisplay[3] = m_res.getString("Gain");


        COST_AVERAGE_DISPLAY = m_res.getString("Cost_Average");


        // Each argument is printed; args[0], if present, becomes the title, which is static and so
        // shared by all instances.
        if (args != null) {
            for (int i = 0;i < args.length; i++) {
                System.out.println(args[i].toString());
            }
            if (args.length > 0) {
                m_title = new String(args[0]);
            }
        }

        // The class lock makes check-and-start atomic, so concurrent init calls start only one
        // thread.
        synchronized (StockTickerGadget.class) {
        if (!stockThreadActive) {

            //Start the Stock Update Thread.
            stockThread= new StockThread(this);
            stockThread.start();
            stockThreadActive=true;

        }
        }
    }




    /**
     * Write out the price information about this stock.
     *@see #StockSettings
     *@see #PortFolioSettings
     *@see #COST_AVERAGE
     */
    public void printXMLDataEx(PrintWriter pw,StockData data)
    {
        // Holds the quote part of a StockData element without its closing tag; it is printed once
        // per matching portfolio row or once for the fallback row, so a symbol with several lots
        // repeats its quote.
        StringBuffer sb = new StringBuffer();
        sb.append("<StockData>");
        // Symbol and Last are always written; each later field is written only when its setting
        // equals "Displayed", ignoring case, and a null setting hides it.
        sb.append("\t\t<Symbol>" + escapeXml(data.symbol.toUpperCase()) + "</Symbol>");
        sb.append("\t\t<Last>" + escapeXml(data.last) + "</Last>");


        String cfgSetting = getConfigSetting("Date");
        if (null != cfgSetting) {
            if (cfgSetting.equalsIgnoreCase("Displayed")) {
                sb.append("\t\t<Date>" + escapeXml(data.date) + "</Date>");
            }
        }

         cfgSetting = getConfigSetting("Time");
        if (null != cfgSetting) {
            if (cfgSetting.equalsIgnoreCase("Displayed")) {
               sb.append("\t\t<Time>" + escapeXml(data.time) + "</Time>");
            }
        }

        cfgSetting = getConfigSetting("Change");
        if (null != cfgSetting) {
            if (cfgSetting.equalsIgnoreCase("Displayed")) {
                sb.append("\t\t<Change>" + escapeXml(data.change) + "</Change>");
            }
        }

                // Delta is written whatever the Change setting is.
                sb.append("\t\t<Delta>" + escapeXml(data.delta) + "</Delta>");


        cfgSetting = getConfigSetting("Open");
        if (null != cfgSetting) {
            if (cfgSetting.equalsIgnoreCase("Displayed")) {
                sb.append("\t\t<Open>" + escapeXml(data.open) + "</Open>");
            }
        }




        cfgSetting = getConfigSetting("High");
        if (null != cfgSetting) {
            if (cfgSetting.equalsIgnoreCase("Displayed")) {
       sb.append("\t\t<High>" + escapeXml(data.high) + "</High>");
            }
        }




        cfgSetting = getConfigSetting("Low");
        if (null != cfgSetting) {
            if (cfgSetting.equalsIgnoreCase("Displayed")) {
                sb.append("\t\t<Low>" + escapeXml(data.low) + "</Low>");
            }
        }


        cfgSetting = getConfigSetting("Volume");
        if (null != cfgSetting) {
            if (cfgSetting.equalsIgnoreCase("Displayed")) {
                sb.append("\t\t<Volume>" + escapeXml(data.volume) + "</Volume>");
            }
        }
        boolean doneOne = false;

        // Defaults to "hide", so per-lot rows are used unless averaging was turned on.
        cfgSetting = getConfigSetting(StockTickerGadget.COST_AVERAGE,"hide");

        if (!cfgSetting.equalsIgnoreCase("displayed")) {

            // Per-lot mode: each portfolio entry whose symbol matches, ignoring case, gets its own
            // complete element and its own gain.
            for (int j = 0; j < portfolio.size(); j++) {

                StockInfo sdata = (StockInfo)portfolio.elementAt(j);

                if (sdata.symbol.equalsIgnoreCase(data.symbol)) {


                    if (sdata != null) {
                        doneOne = true;
                        pw.println(sb);
                        cfgSetting = getConfigSetting("Shares");
                        if (null != cfgSetting) {
                            if (cfgSetting.equalsIgnoreCase("Displayed")) {
                                pw.println("\t\t<Shares>" + escapeXml(sdata.shares) + "</Shares>"); }
                        }

                        cfgSetting = getConfigSetting("Paid");
                        if (null != cfgSetting) {
                            if (cfgSetting.equalsIgnoreCase("Displayed")) {
                                pw.println("\t\t<Paid>" + escapeXml(sdata.paid) + "</Paid>");
                            }
                        }

                        cfgSetting = getConfigSetting("Commission");
                        if (null != cfgSetting) {
                            if (cfgSetting.equalsIgnoreCase("Displayed")) {
                                pw.println("\t\t<Commission>" + escapeXml(sdata.comission) + "</Commission>");
                            }
                        }

                        cfgSetting = getConfigSetting("Gain");
                        if (null != cfgSetting) {
                            if (cfgSetting.equalsIgnoreCase("Displayed")) {
                                // Blank inputs are replaced with "0" in the StockInfo itself, so
                                // the in-memory portfolio keeps "0" afterwards.
                                if (sdata.shares == null || sdata.shares.trim().length() == 0) {
                                    sdata.shares = "0";
                                }
                                if (sdata.paid == null || sdata.paid.trim().length() == 0) {
                                    sdata.paid = "0";
                                }
                                if (sdata.comission == null || sdata.comission.trim().length() == 0) {
                                    sdata.comission = "0";
                                }
                                if (data.last == null) {
                                    data.last = "0";
                                }
                                // gain = shares * (last - paid) - commission, e.g. 100 * (35.35 -
                                // 30) - 10 = 525; non-numeric text throws NumberFormatException
                                // out of this method.
                                double gain = (Double.parseDouble(sdata.shares) * (Double.parseDouble(data.last) - Double.parseDouble(sdata.paid))) - Double.parseDouble(sdata.comission);
                                // intValue truncates toward zero: 525.9 prints 525 and -3.7 prints
                                // -3.
                                pw.println("\t\t<Gain>" + new Double(gain).intValue() + "</Gain>");
                                if (gain >= 0) {
                                    pw.println("\t\t<Gaindelta>+</Gaindelta>");
                                } else {
                                    pw.println("\t\t<Gaindelta>-</Gaindelta>");
                                }
                                tGain += gain;
                            }
                        }

                        pw.println("</StockData>");
                    }
                }
            }

        } else  {//cost average displayed...


            // Averaged mode: returns whether any lot matched, and writes the row itself when one
            // did.
            doneOne = computeSymbolAverage(data, sb, pw);
        }


        // When no lot matched, the quote is still written, with "-" in each visible portfolio
        // column, so every configured symbol appears.
        if (!doneOne) {

            pw.println(sb);
            cfgSetting = getConfigSetting("Shares");
            if (null != cfgSetting) {
                if (cfgSetting.equalsIgnoreCase("Displayed")) {
                    pw.println("\t\t<Shares>" + "-" + "</Shares>"); }
            }

            cfgSetting = getConfigSetting("Paid");
            if (null != cfgSetting) {
                if (cfgSetting.equalsIgnoreCase("Displayed")) {
                    pw.println("\t\t<Paid>" + "-" + "</Paid>");
                }
            }

            cfgSetting = getConfigSetting("Commission");
            if (null != cfgSetting) {
                if (cfgSetting.equalsIgnoreCase("Displayed")) {
                    pw.println("\t\t<Commission>" + "-" + "</Commission>");
                }
            }

            cfgSetting = getConfigSetting("Gain");
            if (null != cfgSetting) {
                if (cfgSetting.equalsIgnoreCase("Displayed")) {
                    pw.println("\t\t<Gain>" + "-" + "</Gain>");
                }
            }
            pw.println("</StockData>");
        }
    }

    /**
     * <p> compute average cost.
     * @param data computing average cost of this stock.
     * @param sb buffer to build output
     * @param pw used to output the data.
     */
    private boolean computeSymbolAverage (StockData data, StringBuffer sb, PrintWriter pw) {

        // Sums shares and commission over the matching lots and sums cost as shares times price,
        // then divides total cost by total shares. E.g. lots 10 at 20 and 30 at 40 give 40 shares,
        // cost 200 + 1200 = 1400, average 35.00.
        boolean doneOne = false;
        double shares = 0;
        double paid = 0;
        double commission = 0;

        for (int i = 0; i < portfolio.size(); i++) {

            StockInfo sdata = (StockInfo)portfolio.elementAt(i);

            if (sdata.symbol.equalsIgnoreCase(data.symbol)) {
                if (sdata != null) {
                    doneOne = true;



                    if (sdata.shares == null || sdata.shares.trim().length() == 0) {
                        sdata.shares = "0";
                    }
                    if (sdata.paid == null || sdata.paid.trim().length() == 0) {
                        sdata.paid = "0";
                    }
                    if (sdata.comission == null || sdata.comission.trim().length() == 0) {
                        sdata.comission = "0";
                    }
                    if (data.last == null) {
                        data.last= "0";
                    }

                    shares = shares + Double.parseDouble(sdata.shares);
                    commission = commission + Double.parseDouble(sdata.comission);
                    paid = paid + (Double.parseDouble(sdata.shares) * Double.parseDouble(sdata.paid));
                }
            }
        }
        // Computed before the match check; with no matching lot nothing is printed, so the
        // quotient is not used.
        double averageCost = paid / shares;
        if (doneOne == true) {
            pw.println(sb);
            String cfgSetting = getConfigSetting("Shares");
            if (null != cfgSetting) {
                if (cfgSetting.equalsIgnoreCase("Displayed")) {
                    // Total shares is a double and prints as e.g. "40.0".
                    pw.println("\t\t<Shares>" + shares + "</Shares>"); }
            }

            cfgSetting = getConfigSetting("Paid");
            if (null != cfgSetting) {
                if (cfgSetting.equalsIgnoreCase("Displayed")) {
                    pw.println("\t\t<Paid>" + myNumFormat.format(averageCost) + "</Paid>");
                }
            }

            cfgSetting = getConfigSetting("Commission");
            if (null != cfgSetting) {
                if (cfgSetting.equalsIgnoreCase("Displayed")) {
                    pw.println("\t\t<Commission>" + commission+ "</Commission>");
                }
            }
            cfgSetting = getConfigSetting("Gain");
            if (null != cfgSetting) {
                if (cfgSetting.equalsIgnoreCase("Displayed")) {
                    // Market value minus total cost minus commissions, e.g. 40 * 36 - 1400 - 20 =
                    // 20.
                    double gain = (shares * Double.parseDouble(data.last)) -  paid - commission;
                    pw.println("\t\t<Gain>" + new Double(gain).intValue() + "</Gain>");

                    if (gain >= 0) {
                        pw.println("\t\t<Gaindelta>+</Gaindelta>");
                    } else {
                        pw.println("\t\t<Gaindelta>-</Gaindelta>");
                    }
                    tGain += gain;
                }
            }
            pw.println("</StockData>");
        }
        return doneOne;
    }


    /**
     * Returns the parameter that processRequest maps, ignoring case, to the config state.
     */
    public String getCustomizeQueryString()
    {
        return ("action=Personalize");
    }

    /**
     * Writes one setting element per quote field and per portfolio field, then a costsetting
     * element for averaging; each carries its stored visibility (default "hide") and its localized
     * label.
     */
    public void printConfig( PrintWriter pw)
    {



        for (int i=0; i < StockSettings.length; i++) {
            String vDisplay = getConfigSetting(StockSettings[i],"hide");
            pw.println(	"<setting sName=\"" + StockSettings[i] + "\" " +
                              "sDisplayName=\"" + StockSettingsDisplay[i] + "\" " +
                              "Displayed=\"" + vDisplay + "\"  />" );
        }

        for (int i=0; i < PortFolioSettings.length; i++) {
            String vDisplay = getConfigSetting(PortFolioSettings[i],"hide");
            pw.println(	"<setting sName=\"" + PortFolioSettings[i] + "\" " +
                         "sDisplayName=\"" + PortFolioSettingsDisplay[i] + "\" " +
                         "Displayed=\"" + vDisplay + "\" />" );
        }

            String vDisplay = getConfigSetting(StockTickerGadget.COST_AVERAGE,"hide");
            pw.println(	"<costsetting sName=\"" + StockTickerGadget.COST_AVERAGE + "\" " +
                         "sDisplayName=\"" + COST_AVERAGE_DISPLAY + "\" " +
                         "Displayed=\"" + vDisplay + "\" />" );
    }

    /**
     * Two modes, chosen by m_state. Config mode writes the settings and the portfolio editing
     * rows. Otherwise it fetches any uncached quotes, then writes the settings, one row per cached
     * symbol, the total gain and a chart URL.
     */
    public void getData(HttpServletRequest request, BufferedWriter bw, Document doc) throws GadgetInstanceException
    {

        PrintWriter	pw = new PrintWriter(bw);
        String[] stocks=null;

        // The portfolio is loaded once per instance; an SSException is treated as nothing stored
        // and gives an empty list, and other exceptions are printed and then also fall back to an
        // empty list.
        if (session != null) {
            stocks = getConfigSettings(SETTING_SYMBOLS);

            if (portfolio == null) {

                try {
                    portfolio = (Vector)AuthenticationManager.getCredentials(session,this, SSO_STORAGE_NAME);

                } catch (SSException sse) {

                    portfolio = new Vector();

                } catch (Exception E) {
                    System.out.println("Hello: "+ E);
                }
                if (portfolio == null) {
                    portfolio = new Vector();
                }

            }
        }



        // With no saved symbols, six defaults are used and written back as the symbol setting.
        if (stocks == null || stocks.length == 0 ) {

            stocks = new String[6];

            stocks[0] = new String("NOVL");
            stocks[1] = new String("MSFT");
            stocks[2] = new String("SUNW");
            stocks[3] = new String("CALD");
            stocks[4] = new String("CSCO");
            stocks[5] = new String("ORCL");
            setConfigSetting(SETTING_SYMBOLS,stocks);

        }
        // Config mode returns after the settings and portfolio rows, without fetching or printing
        // quotes.
        if(m_state.equalsIgnoreCase(STATE_CONFIG)) {
            pw.println("<Stocks.config>");
            printConfig(pw);
            printMyPortfolio(pw,stocks);
            pw.println("</Stocks.config>");
            return;
        }

        pw.println("<com.novell.nps.Stocks>");

        StringBuffer curSymbls = null;



        String key = null;
        // Only symbols missing from the cache are fetched here; symbols already cached rely on the
        // background thread for freshness.
        for (int i = 0; i < stocks.length; i++) {  //determine what stocks needs updating.


            key = stocks[i];
            if (!stockCache.containsKey(key.toUpperCase())) {
                if (curSymbls == null) {

                    curSymbls = new StringBuffer(stocks[i]);
                } else {
                    curSymbls.append ("+"+stocks[i]);
                }
            }
        }

        if (curSymbls != null) { //we need to update a stock.

            Debug.log("Stock Ticker",Debug.LOG_LOW,"Stocks Not in Cache: "+curSymbls);

            // The fetch runs synchronously before printing, so a new symbol appears on this first
            // view; a failed fetch just leaves it out of the cache.
            if (USE_NASDAQ) {

                StringTokenizer   tokens = new StringTokenizer(curSymbls.toString(),"+");
                while (tokens.hasMoreElements()) {

                    GetHttpLineEx(getConfigSetting("NasdaqURL", "http://quotes.nasdaq.com/quote.dll?page=xml&mode=stock&symbol="), (String)tokens.nextElement());
                }

            } else {
                GetHttpLine(getConfigSetting("QuoteURL", "http://finance.yahoo.com/d/quotes.csv") + "?s="+ curSymbls +"&f=sl1d1t1c1ohgv&e=.csv");
            }

        }


        printConfig(pw);

        tGain = 0;

        // Printing under the cache lock stops the refresh thread from replacing entries partway
        // through the rows.
        synchronized (stockCache) {

            for (int i = 0; i < stocks.length; i++) {

                key = stocks[i];
                // A symbol without a cache entry, e.g. after a failed fetch, is silently omitted.
                StockData data =(StockData)stockCache.get(key.toUpperCase());
                if (data != null) {
                    printXMLDataEx(pw,data);
                }
            }

         }

        // Total gain comes after all rows, because printXMLDataEx builds it row by row, and it is
        // truncated to int like the per-row gains.
        String cfgSetting = getConfigSetting("Gain");
       if (null != cfgSetting) {
            if (cfgSetting.equalsIgnoreCase("Displayed")) {
                if (tGain>= 0) {
                    pw.println("<tGaindelta>+</tGaindelta>");
                } else {
                    pw.println("<tGaindelta>-</tGaindelta>");
                }
                pw.println("<tGain>" + new Double(tGain).intValue() + "</tGain>");
            }
        }


        // The chart URL is a fixed prefix followed by each configured symbol in a fixed wrapper
        // ending in "-", escaped because it becomes element text.
        StringBuffer sb = new StringBuffer("http://charting.nasdaq.com/ext/charts.dll?2-1-B-0-0-33-");

        if (stocks.length > 0) {
            pw.println("<CHART>");
                for(int i=0; i< stocks.length; i++) {
                    sb.append("03NA000000"+stocks[i] + "-") ;
                }

            pw.println(escapeXml(sb.toString()));
            pw.println("</CHART>");
        }

        pw.println("</com.novell.nps.Stocks>");
    }


    /**
     * Print my "portfolio" on the customize page, followed by the configured symbols
     * that are not in the portfolio yet.
     * <p>
     */
    public void printMyPortfolio(PrintWriter pw,String[] stocks){

        // Records portfolio symbols exactly as stored (case-sensitive) so configured symbols
        // already in the portfolio are not listed again.
        Hashtable hash = new Hashtable();

        StockInfo data;
        int j = 0;
        // j continues after this loop so the extra rows keep numbering on; the SYMBOL_j, SHARES_j,
        // PAID_j, COMM_j and DELETE_j names are the form fields savePortfolio reads back.
        for (j = 0; j < portfolio.size(); j++) {

            data = (StockInfo) portfolio.elementAt(j);
            pw.print("<Stocksetting symbol=\"");
            pw.print(escapeXml(data.symbol));
            pw.print("\" index=\"");
            pw.print(j);
            pw.print("\" shares=\"");
            pw.print(escapeXml(data.shares));
            pw.print("\" paid=\"");
            pw.print(escapeXml(data.paid));
            pw.print("\" commission=\"");
            pw.print(escapeXml(data.comission));
            pw.print("\"");
            pw.print(" tname=\"SYMBOL_"+j+"\"");
            pw.print(" sname=\"SHARES_"+j+"\"");
            pw.print(" pname=\"PAID_"+j+"\"");
            pw.print(" cname=\"COMM_"+j+"\"");
            pw.print(" dname=\"DELETE_"+j+"\"");

            pw.println(" />");

            hash.put(data.symbol,"");

        }

       // Configured symbols not yet in the portfolio get rows with zeros; savePortfolio treats
       // shares of "0" as symbol-only, so such rows stay out of the portfolio unless edited.
       for (int i = 0; i < stocks.length; i++) {
           if (hash.get(stocks[i]) == null) { //not already in portfolio.

                pw.print("<Stocksetting symbol=\"");
                pw.print(escapeXml(stocks[i]));
                pw.print("\" index=\"");
                pw.print(j);
                pw.print("\" shares=\"");
                pw.print("0");
                pw.print("\" paid=\"");
                pw.print("0");
                pw.print("\" commission=\"");
                pw.print("0");
                pw.print("\"");
                pw.print(" tname=\"SYMBOL_"+j+"\"");
                pw.print(" sname=\"SHARES_"+j+"\"");
                pw.print(" pname=\"PAID_"+j+"\"");
                pw.print(" cname=\"COMM_"+j+"\"");
                pw.print(" dname=\"DELETE_"+j+"\"");

                pw.println(" />");
                j++;
          }
        }
   }



    /**
     * Switching to config makes the next getData render the customization view.
     */
    public void onConfigurableAction(HttpServletRequest req)
            throws GadgetInstanceException
    {
        m_state = STATE_CONFIG;
    }

    /**
     * Process customize commands from customization pages.
     */
    public void processRequest(HttpServletRequest request)
            throws GadgetInstanceException
    {
        // Cancel leaves config mode without saving anything.
        if(request.getParameter("CancelButton") != null) {
            m_state = STATE_NONE;
            return;
        }

        String action = request.getParameter("action");
        if (action != null) {

            if (action.equalsIgnoreCase("personalize") ) {
                m_state = STATE_CONFIG;
                return;
            }

            // Order matters: every field is hidden first, then only the checked "show" values are
            // displayed, because unchecked boxes are absent from the request.
            if (action.equalsIgnoreCase("configdone")) {
                for (int i = 0; i < StockSettings.length; i++) {
                    setConfigSetting(StockSettings[i],  "hide");
                }

                for (int i = 0; i < PortFolioSettings.length; i++) {
                    setConfigSetting(PortFolioSettings[i],  "hide");
                }
                setConfigSetting(COST_AVERAGE, "hide");

                String[] s = request.getParameterValues("show");
                if (s != null) {
                    for (int i = 0; i < s.length; i++) {
                        setConfigSetting(s[i],  "displayed");
                    }
                }


                //process port folio settings

                savePortfolio(request,session);

                // Runs after savePortfolio has replaced the portfolio, so new entries append to
                // the rebuilt list before the whole list is saved.
                addNewStock(request, session);

                try {
                    AuthenticationManager.setCredentials(session, this, SSO_STORAGE_NAME, portfolio);
                } catch (SSException sse) {
                    System.err.println("Could Not Save Portfolio "+sse);
                }


                // The Add button keeps the page in config mode so more rows can be entered.
                if(request.getParameter("AddButton") != null) {
                    m_state = STATE_CONFIG;

                    writeConfig(); //save changes to portfolio.

                    return;
                }


                writeConfig();
                m_state = STATE_NONE;
                return;
            }
            // An unrecognized action leaves config mode and falls through to the button checks
            // below.
            m_state = STATE_NONE;
        }
        // These checks handle requests with no action or an unrecognized one; only the first
        // matching button among Add, Delete and TempAdd is acted on.
        String addButton    = request.getParameter("AddButton");
        String delButton    = request.getParameter("DelButton");
        String TempAddValue = request.getParameter("TempAdd");
        String symbol = null;


        if(addButton != null) {  //we have promoted a "potential" stock to a add stock.
            symbol = request.getParameter("Symbol");
            if (symbol != null && symbol.length() > 0) {
                addToSymbolList(symbol);
            }
        }  else if (delButton != null) {
            symbol = request.getParameter("Symbol");
            if (symbol != null) {
                RemoveFromSymbolList(symbol);
            }
        } else if(TempAddValue != null) {  //the user has clicked on +

            // Candidate symbols are kept in a session attribute; a value already pending or
            // already configured, ignoring case, is not added again.
            Vector potStickers = (Vector)session.getAttribute(TICK_VALUE);
            if(potStickers == null) {
                potStickers = new Vector();
            }
            Enumeration enum1 = potStickers.elements();
            // true while the symbol has not been seen yet
            boolean  found = true;

            while (enum1.hasMoreElements()) {

                if  (TempAddValue.equalsIgnoreCase((String)enum1.nextElement())) {
                    found = false;
                    break;
                }
            }

            String[] curMySymbols = getConfigSettings(SETTING_SYMBOLS);

            if  ((curMySymbols != null) && found) {
                for (int i = 0;i <curMySymbols.length;i++ ) {

                    if (curMySymbols[i].equalsIgnoreCase(TempAddValue)) {
                        found = false;
                        break;
                    }

                }
            }
            if (found) {
                potStickers.addElement(TempAddValue);
                session.removeAttribute(TICK_VALUE);
                session.setAttribute(TICK_VALUE,potStickers);
            }

        }
    }

    /**
     * Remove the symbol from the symbol list.
     *@param  symbol to be removed from symbol list
     */
    void RemoveFromSymbolList(String symbol) throws GadgetInstanceException {
        // Two passes over the list: one counts the symbols that stay, the next copies them.
        // Matching ignores case, so removing "A" from [A, B, a] leaves [B]; an absent symbol
        // rewrites the list unchanged, and a null list changes nothing.
        String[] mysymbols=null;
        int endList=0;

        mysymbols = getConfigSettings(SETTING_SYMBOLS);

        if (mysymbols != null) {
            for (int i = 0; i < mysymbols.length; i++) {

                if (!mysymbols[i].equalsIgnoreCase(symbol)) {
                    endList++;
                }

            }

            String[] query= new String[endList];

            endList=0;

            for (int i = 0; i < mysymbols.length; i++) {

                if (!mysymbols[i].equalsIgnoreCase(symbol)) {
                    query[endList]= mysymbols[i];

                    endList++;
                }

            }

            setConfigSetting(SETTING_SYMBOLS,query);
            writeConfig();

        }

    }


    /**
     * Add stock to symbol list only if it hasn't been added before.
     * <p>
     * @param symbol string of stock to be added to list.
     */
    void addToSymbolList(String symbol) throws GadgetInstanceException{

        // Skips a symbol already present, ignoring case. When it adds one, every existing symbol
        // is upper-cased too, e.g. [abc] plus "xyz" gives [ABC, XYZ]. With no existing list the
        // symbol is stored as passed in.
        String[] mysymbols=null;

        mysymbols = getConfigSettings(SETTING_SYMBOLS);

        if (null != mysymbols) {

            boolean answer=true;

            for (int i = 0; i < mysymbols.length; i++) {

                if (mysymbols[i].equalsIgnoreCase(symbol)) {
                    answer = false;
                    break;  //ignore dups.
                }
            }

            if (answer) {
                String[] query= new String[mysymbols.length+1];
                int i=0;
                for (; i< mysymbols.length; i++) {
                    query[i] = mysymbols[i].toUpperCase();
                }
                query[i] = symbol.toUpperCase();

                setConfigSetting(SETTING_SYMBOLS,query);
                writeConfig();
            }
        }  else {
            String[] query = new String[1];
            query[0]= symbol;
            setConfigSetting(SETTING_SYMBOLS,query);
            writeConfig();
        }
    }


    /**
     * Add the new stocks entered on the customization page to the symbol list and the portfolio.
     */
    void addNewStock(HttpServletRequest request,PortalSession session )
    {

        // Reads newSymbol_0, newSymbol_1 and so on, stopping at the first missing or empty index,
        // so a blank row ends the scan even when later rows are filled.
        int i=0;
        String nextSymbol;

        while(true) {

            nextSymbol = request.getParameter("newSymbol_"+i);

            if (nextSymbol != null && nextSymbol.length() > 0) {
                try {
                    addToSymbolList(nextSymbol.toUpperCase());

                } catch (Exception E) {
                    // A failed add stops the scan, and that row is not added to the portfolio.
                    System.err.println("Could not add Stock Ticker");
                    break;
                }

            } else {
                break;
            }
            StockInfo data = new StockInfo();
            data.symbol = nextSymbol.toUpperCase();
            data.setShares(request.getParameter("newShares_"+i));
            data.setPaid(request.getParameter("newPaid_"+i));
            data.setCommission(request.getParameter("newCommission_"+i));

            portfolio.add(data);
            i++;
        }


    }

    /**
     * Walks SYMBOL_0, SYMBOL_1 and so on until an index is missing, building a new portfolio.
     * Empty symbols are skipped, DELETE_i removes the symbol from the list, shares of exactly "0"
     * keep the symbol only, and every other row becomes a lot.
     */
    void savePortfolio(HttpServletRequest request, PortalSession session) {

        StringBuffer url = new StringBuffer();
        Vector newportfolio= new Vector();

        int i=0;

        while(true) {

            String symbol = request.getParameter("SYMBOL_"+i);

            // At the end, each kept lot's symbol is added to the symbol list (duplicates are
            // ignored), the new list replaces the portfolio, and it is saved to credential
            // storage.
            if ((symbol == null )) {


                Enumeration myVec = newportfolio.elements();

                StockInfo tmp;
                while (myVec.hasMoreElements()) {
                    tmp = (StockInfo) myVec.nextElement();
                    try {
                        addToSymbolList(tmp.symbol.toUpperCase());
                    } catch (GadgetInstanceException E) {
                        Debug.log("StockTicker: could not Add Symbol "+E);
                    }
                }
                    //now synchronize the portfolio
                synchronized (portfolio) {

                    portfolio = newportfolio;
                }

                try {
                    AuthenticationManager.setCredentials(session, this, SSO_STORAGE_NAME, portfolio);

                } catch (SSException sse) {
                    System.err.println("Could Not Save Portfolio "+sse);
                }
                break;
            } else {
                if (symbol.equalsIgnoreCase("")) {
                    i++;
                    continue;
                }
            }

            if (request.getParameter("DELETE_"+i) != null) {
                try {
                    // Removes the symbol from the list entirely; a kept row with the same symbol
                    // adds it back in the final pass.
                    RemoveFromSymbolList(symbol.toUpperCase());
                } catch (GadgetInstanceException E) {
                    Debug.log("StockTicker: could not Remove Symbol "+E);
                }
                i++;
                continue;
            }

            String shares = request.getParameter("SHARES_"+i);
            // Only the exact text "0" counts as symbol-only; "0.0" or a blank value becomes a lot.
            if((shares != null && shares.equalsIgnoreCase("0"))) {

                try {
                    addToSymbolList(symbol.toUpperCase());
                } catch (GadgetInstanceException E) {
                    Debug.log("StockTicker: could not Add Symbol "+E);
                }

                i++;
                continue;
            }

            String paid = request.getParameter("PAID_"+i);
            String comm = request.getParameter("COMM_"+i);
            StockInfo data = new StockInfo();
            data.symbol = symbol.toUpperCase();
            data.shares = shares;
            data.paid = paid;
            data.comission = comm;
            newportfolio.add(data);

            i++;
        }
    }

    /**
     * Replaces the five XML special characters with entities, e.g. "A&B" becomes "A&amp;B";
     * String.valueOf turns null into the text "null".
     */
    private static String escapeXml(Object value) {
        String s = String.valueOf(value);
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Key under which the portfolio vector is stored and loaded through AuthenticationManager.
     */
    private String SSO_STORAGE_NAME="myportfolio";

    /**
     * m_state holds one of these two values: getData checks for config, and processRequest and
     * onConfigurableAction set them.
     */
    private String STATE_CONFIG = "config";
    private String STATE_NONE = "none";
    private String m_state = STATE_NONE;

    /**
     * Static, so the last init that received arguments sets the title for every instance.
     */
    private static String m_title=null;

}
