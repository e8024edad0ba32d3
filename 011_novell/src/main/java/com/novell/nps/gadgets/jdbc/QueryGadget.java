/*
 * Runs one configured SQL query over JDBC and writes the result set as XML rows for the portal's
 * stylesheets. QueryConfig reads the driver, connect string, credentials, query and display flags
 * from the gadget settings and expands macros in the query. init builds that configuration and
 * opens a connection kept in the portal session under OUR_CON. getData reads that session
 * connection, runs the query and streams headings, rows and any error message. onConfigAction
 * clears m_bConfigUpdated, so the next getData rebuilds the configuration and reconnects, and
 * preLogoutEvent closes the stored connection.
 */
package com.novell.nps.gadgets.jdbc;

import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * init registers each instance as an authentication listener, which is how preLogoutEvent gets
 * called to close the session's connection.
 */
public class QueryGadget extends BaseSSGadgetInstance implements AuthenticationEventListener, Configurable
{
    /**
     * Loaded in init; getData needs it to format the connect error, so init must run before
     * getData can report a missing connection.
     */
    private ResourceBundle m_res = null;

    /**
     * Wraps column labels, cell values and error text so characters such as '<' or '&' need no XML
     * escaping.
     */
    static public final String START_CDATA = "<![CDATA[";
    static public final String END_CDATA = "]]>";
    /**
     * Built once in init and rebuilt by getData whenever m_bConfigUpdated is false.
     */
    QueryConfig m_config = null;
    /**
     * Created lazily by whichever configuration method runs first, using the session and locale
     * current then, and reused by every later call.
     */
    QueryGadgetWizard configWizard=null;
    /**
     * Session attribute key under which the ConPerSession wrapper is stored, so one connection
     * belongs to each portal session.
     */
    private static final String OUR_CON = "QueryGadget.connection";

    /**
     * Message from the last failed connect attempt, shown inside the error text when getData finds
     * no connection; a successful reconnect in getData resets it to null.
     */
    String m_connectError = null;
    /**
     * Set by a failed query or a failed configuration action, written once as DBError by the next
     * getData and then cleared.
     */
    String m_error = null;

    /**
     * False means the next getData must re-read the settings and reopen the connection; init sets
     * it true after building the configuration, onConfigAction sets it false.
     */
    boolean m_bConfigUpdated = false;


    /**
     * implements the method of the AuthenticationEventListener interface
     */
    public void loginEvent(PortalSession sess)
    {

    }

    /**
     * implements the method of the AuthenticationEventListener interface
     */
    public void preLogoutEvent(PortalSession sess)
    {
        // Closing and removing the wrapper before logout keeps the JDBC connection from outliving
        // the session.
        ConPerSession con = (ConPerSession)sess.getAttribute( OUR_CON );
        if ( con != null )
        {
            con.CloseConnection();
            sess.removeAttribute(OUR_CON);
        }
    }

    /**
     * implements the method of the AuthenticationEventListener interface
     */
    public void postLogoutEvent(PortalSession sess)
    {

    }

    /**
     * Configure the setting if the gadget has any configurable parameter
     * @param sessionId The portal session ID
     * @param config Configuration data for the gadget setting
     * @param firstime first time configuration
     * @param cmpl The class to use when the configuration is completed
     */
    public void configureSetting(String sessionId, ConfigData config, boolean firstime, ConfigurationComplete cmpl)
    {

    	GadgetAssignment gadgetAssignment=getGadgetAssignment();
		gadgetAssignment.setGadgetConfig(config);
    	
		setGadgetAssignment(gadgetAssignment);
    	
    	// Same lazy creation as in the other three configuration methods, so any of them may be
    	// the first call.
    	if(configWizard==null){

    		Locale locale=getLocale();
    		    		
    		configWizard=new QueryGadgetWizard(this,session,locale);
    	}
    	
    	configWizard.configureSetting(sessionId,config,firstime,cmpl);

    }

    /**
     * Display the non-editable setting of the gadget if any
     * @param sessionId The portal session ID
     * @param config Configuration data for the gadget setting
     * @return String representation of the setting
     */
    public String getTextualRepresentationOfSetting(String sessionId, ConfigData config, boolean firstime){

    	if(configWizard==null){

    		Locale locale=getLocale();
    		    		
    		configWizard=new QueryGadgetWizard(this,session,locale);

    	}

    	return configWizard.getTextualRepresentationOfSetting(sessionId,config,firstime);
    	
    }

    /**
     * Get the configData of the setting if the gadget has any configurable parameter
     * @param request HttpServletRequest
     * @param out The buffered writer that contains the xml to be transformed							  
     * @param doc The DOM document representing the XML
     */
	public void getConfigData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException{
		
    	if(configWizard==null){

    		Locale locale=getLocale();
    		    		
    		configWizard=new QueryGadgetWizard(this, session, locale);

    	}

    	configWizard.getConfigData(request, out, doc);
		
	}

    /**
     * Process the user onConfig Actions if gadget has any configurable parameter
     * @param request HttpServletRequest
     */
	public void onConfigAction(HttpServletRequest request) throws GadgetInstanceException {

			
		if(configWizard==null){

    		Locale locale=getLocale();
    		    		
    		configWizard=new QueryGadgetWizard(this,session,locale);
    	}
		
		 configWizard.onConfigAction( request );
		
		 // Forces getData to rebuild QueryConfig and reconnect, so a changed driver, connect
		 // string or query takes effect on the next render.
		 m_bConfigUpdated = false;
		 
	}

           
    /**
     * Snapshot of the gadget settings; the field initializers are the defaults used when a setting
     * cannot be read.
     */
    private class QueryConfig
    {
        String databaseClass = "sun.jdbc.odbc.JdbcOdbcDriver";
        String databaseConnect = "jdbc:odbc:FPNWIND";
        String databaseUsername = null;
        String databasePassword = null;
        String databaseQuery = "SELECT * FROM Customers";
        String useColors = "1";
        String useBorders = "1";
        String useHeaders = "1";

        public QueryConfig ( PortalSession logininfo )
        {
            // read configuration information from the Manager 
            QueryMacroParser mp = new QueryMacroParser( "~" );

            // Each read has its own try, so one failing setting keeps its default without
            // affecting the others; a null return, however, replaces the default.
            try {databaseClass = getConfigSetting( "JDBCClass" );} catch (Exception e) {}
            try {databaseConnect = getConfigSetting( "JDBCConnect" );} catch (Exception e) {}
            try {databaseUsername = getConfigSetting( "DBUsername" );} catch (Exception e) {}
            try {databasePassword = getConfigSetting( "DBPassword" );} catch (Exception e) {}
            try
            {
                databaseQuery = getConfigSetting( "DBQuery" );
                // Macros are expanded once, when the configuration is built, with the password
                // macro allowed; changes to directory values show only after a rebuild.
                databaseQuery = mp.parseMacroString (databaseQuery, logininfo, true);
            }
            catch (Exception e) {}
            try
            {
                useColors = getConfigSetting( "DisplayColors" );
                // A missing display setting means on; getData compares useColors with "1", so this
                // keeps it non-null.
                if (useColors == null)
                    useColors = "1";
            }
            catch (Exception e) {}
            try
            {
                useBorders = getConfigSetting( "DisplayBorders" );
                if (useBorders == null)
                    useBorders = "1";
            }
            catch (Exception e) {}
            try
            {
                useHeaders = getConfigSetting( "DisplayHeaders" );
                if (useHeaders == null)
                    useHeaders = "1";
            }
            catch (Exception e) {}
        }
    }

    public void init(String [] args)
    {
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.jdbc.QueryGadgetRes",getLocale());

        String[] typesArray = {"TABLE"};

        Connection conn = null;

        AuthenticationManager.addAuthenticationListener(this);

        // Only the first init builds the configuration; setting the flag stops getData from
        // rebuilding it and reconnecting straight away.
        if ( m_config == null )
        {
            m_config = new QueryConfig ( session );
            m_bConfigUpdated = true;
        }

        // Make a connection. It is kept in the portal session
        if ( (conn == null) &&
             (m_config.databaseClass!=null) && (m_config.databaseConnect!=null) )
        {
            try {
                // Loading the driver class by name lets it register with DriverManager before
                // getConnection is asked for the URL.
                Class.forName( m_config.databaseClass ).newInstance();
                conn = DriverManager.getConnection( m_config.databaseConnect, m_config.databaseUsername, m_config.databasePassword );
            }
            catch (Exception e)
            {
                // The failure is not thrown; getData reports it later through the
                // Error_Unable_to_open message.
                m_connectError = e.getMessage();
            }
        }

        if ( conn != null)
        {
            // Any connection already stored for this session is closed before the new one replaces
            // it, so at most one stays open per session.
            ConPerSession con = (ConPerSession)session.getAttribute( OUR_CON );
            if ( con != null )
            {
                con.CloseConnection();
                session.removeAttribute(OUR_CON);
            }
            ConPerSession ncon = new ConPerSession(conn);
            session.setAttribute(OUR_CON, ncon);
        }
    }

    public void getData(HttpServletRequest req, BufferedWriter out, Document doc)
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        ResultSetMetaData md = null;

        if ( m_bConfigUpdated == false )
        {
            m_config = new QueryConfig ( session );
            m_bConfigUpdated = true;

            // The old connection is closed and removed first, so if the reconnect below fails the
            // session holds no connection and getData takes the error branch.
            ConPerSession old = (ConPerSession)session.getAttribute( OUR_CON );
            if ( old != null )
            {
                old.CloseConnection();
                session.removeAttribute(OUR_CON);
            }
            try {
                Class.forName( m_config.databaseClass ).newInstance();
                session.setAttribute(OUR_CON, new ConPerSession(DriverManager.getConnection( m_config.databaseConnect, m_config.databaseUsername, m_config.databasePassword )));
                // A successful reconnect clears the previous failure message.
                m_connectError = null;
            }
            catch (Exception e)
            {
                m_connectError = e.getMessage();
            }
        }

        // The connection always comes from the session, so every gadget instance sharing the
        // session and key uses the same one.
        ConPerSession con = (ConPerSession)session.getAttribute( OUR_CON );
        if ( con != null )
            conn = con.GetConnection();

        try {
            // Opening element and instance ID are written even when no connection exists, so an
            // error message still sits inside a well-formed QueryOutput element.
            out.write( "<QueryOutput>" );

            out.write( "<GI_ID>" + getGadgetInstanceID() + "</GI_ID>" ); 
        } catch (Exception e) { System.err.println(e); }

        try
        {
            if ( conn != null )
            {
                stmt = conn.createStatement();

                // The query text runs exactly as held in QueryConfig, after macro expansion.
                rs = stmt.executeQuery( m_config.databaseQuery );
                md = rs.getMetaData();
                int columns = md.getColumnCount();

                out.write( "<useBorders>"+m_config.useBorders+"</useBorders>");
                out.write( "<useColors>"+m_config.useColors+"</useColors>");
                out.write( "<useHeaders>"+m_config.useHeaders+"</useHeaders>");
                out.write( "<ROW>");
                // JDBC columns are 1-based, so the loop runs from 1 to the column count inclusive.
                for (int i=1; i<=columns; i++)
                {
                    out.write( "\t<HEADING><NAME>"+START_CDATA + md.getColumnLabel(i) + END_CDATA+"</NAME></HEADING>");
                }
                out.write("</ROW>");

                // Counts data rows from zero; with colours on, rows 0, 2, 4 get
                // AlternateColor="true", that is the first, third and fifth rows shown.
                int alt_row_color = 0;
                while ( rs.next() )
                {
                    if ( ( m_config.useColors.equals("1") ) && ( alt_row_color%2 == 0 ) )
                        out.write("<ROW AlternateColor=\"true\">");
                    else
                        out.write("<ROW>");

                    alt_row_color++;

                    for (int i=1; i<=columns; i++)
                    {
                        String orv = rs.getString(i);

                        // SQL NULL is written as an empty cell rather than the text null.
                        if ( orv == null )
                            orv = "";

                        // A literal "]]>" would end the CDATA section early, so it is split across
                        // two sections: "a]]>b" becomes "a]]]]><![CDATA[>b", which still reads as
                        // a]]>b.
                        String rv = orv.replaceAll("\\]\\]>", "]]]]><![CDATA[>");
                        out.write(" <DATA><NAME>"+START_CDATA + rv + END_CDATA + "</NAME></DATA>");
                    }
                    out.write("</ROW>");
                }
                rs.close();
                stmt.close();
            }
            else
            {
                // Reached when init or the reload above failed to connect; the stored connect
                // message fills the resource string's placeholder.
                MessageFormat mf = new MessageFormat(m_res.getString("Error_Unable_to_open"));
                m_error = mf.format(new Object[] {m_connectError});
            }
        }
        catch ( Exception ex )
        {
            // Any SQL or write failure stops the rows at that point, and the message is reported
            // below.
            m_error = ex.getMessage();
        }
        finally
        {
            // Runs on success and failure alike, so the statement and result set are released even
            // when the query throws.
            try { if ( rs != null ) rs.close(); } catch (Exception e) {}
            try { if ( stmt != null ) stmt.close(); } catch (Exception e) {}
        }

        try
        {
                    // Write out any database errors we had.
                    if ( m_error != null )
                    {
                        // Written after any partial rows, then reset, so each error is reported
                        // only once.
                        out.write( "<DBError>"+"<Message>"+START_CDATA + m_error + END_CDATA+"</Message>" + "</DBError>" );
                        m_error=null;
                    }

                    out.write( "</QueryOutput>" );

        }
        catch (Exception e)
        {
                    System.err.println(e);
        }
    }

    public String GetName()
    {
        // Always return the same name for this class
        return new String("JDBCSimpleGadget");
    }
    
	/**
	 * Process the user Form Submission if the Gadget is configurable
	 */	    
    public void processRequest( HttpServletRequest req ) {
		
    	String state=getState();

		// Form submissions are only handled while the gadget shows its user configuration page; in
		// other states the request is ignored.
		if(state!=null && state.equals("ShowUserConfig")) {

		    try{

			   onConfigAction( req );

		    }catch(GadgetInstanceException gie){
		    	
		    	// Some exceptions carry no message, so toString is used instead; the text appears
		    	// in the next getData output.
		    	m_error = ( gie.getMessage() != null ) ? gie.getMessage() : gie.toString();
		    }

	    }
	}	

  	public String getStyleSheetName(HttpServletRequest request) {
		return null;
	}


	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req){

		HashSet styleSheets=new HashSet();
		
	    String state=getState();
	    
		// The configuration state renders with the wizard stylesheets, every other state with
		// main.xsl.
		if(state!=null && state.equals("ShowUserConfig")){
			    
			   styleSheets.add("wizard.xsl");
			   styleSheets.add("wizard_lang.xsl");

		}else{

	       styleSheets.add("main.xsl");		

		}

		return styleSheets;	
	}
}
