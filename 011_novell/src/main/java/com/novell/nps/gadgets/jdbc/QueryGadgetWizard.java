package com.novell.nps.gadgets.jdbc;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class QueryGadgetWizard
{

	private ResourceBundle m_res = null; // resource file loader


	// State definitions to tie html pages to right java code
	private static final int STATE_INIT=0; // initial screen
	private static final int STATE_TABLES=1; // table and field choosing screen
	private static final int STATE_FILTERS=2; // screen with filters being configured
	private static final int STATE_PORTAL_ATTR=3; // choosing portal attributes for filters
	private static final int STATE_OTHER_ATTR=4; // choosing 'other' attributes for filters
	private static final int STATE_SORTING=5; // for adding sorting
	private static final int STATE_DN_QUESTION=6; // after Portal Attr, ask about using the full DN
	private static final int STATE_DN_ATTR=7; // choosing something other than the full DN

	// Filter descriptions
	// Filter constants are array indices into this array
	String m_filterDesc[] = new String[16]; // created here because of internationalization

	String m_filterSQL[]= // SQL translations of filter descriptions
	{"=", "<>", ">", ">=", "<", "<=", "like", "not like", "like",
	 "not like", "like", "not like", "like", "not like", "Is Null", "Is Not Null"};


	// Widget choices for getting information from the DB
	// Portal macro names and equivalents
	String[][] m_macroPairs;
	String[] m_macros =
	{
		"Portal User Name",    "~*portaluser~",
		"Portal User Name" + "(Full DN)",   "~*portaluserdn~",

		"[Portal User] Attribute",  "",  // added from Portal User [list's object classes]
		"[Other User] Attribute", "" // pick from all user objects in the Portal

	};

	// Array of names of attributes which can provide information about a DN.  The value used is the relative DN.
	String[] m_dnMacros = {"assistant","directReports","Group Membership","manager",
			       "Mailbox Location","Member","Owner","Profile","Profile Membership"};
	// Array of group object class type names, sorted.
	String[] m_groupMacros = {"CN","Description","EMail Address","Full Name","L","Mailbox ID","Mailbox Location",
				  "Member","Message Server","O","OU","Owner","Profile","Profile Membership","See Also",
				  "businessCategory"};
	// array from user choice in the first step of "[Portal User] Attribute"
	String[] m_userMacros = {"accessCardNumber","assistant","assistantPhone","carLicense","children","city","CN","co",
		"company","costCenter","costCenterDescription","departmentNumber","Description","displayName","directReports",
		"EMail Address","employeeStatus","employeeType","Facsimile Telephone Number","Full Name",
		"Generational Qualifier","Given Name","Group Membership","homeCity","homeEmailAddress","homeFax","homePhone",
		"homePostalAddress","homeState","homeZipCode","Initials","instantMessagingID","Internet EMail Address",
		"jackNumber","jobCode","L","labeledUri","Language","mailstop","Mailbox Location","manager","managerWorkforceID",
		"Message Server","mobile","otherPhoneNumber","OU","pager","personalTitle","Physical Delivery Office Name",
		"preferredLanguage","preferredName","Postal Address","Postal Code","Postal Office Box","roomNumber","S",
		"SA","See Also","siteLocation","spouse","Surname","Telephone Number","Title","tollFreePhoneNumber",
		"uniqueID","vehicleInformation","workforceID"};


	// State info for this instance

	QueryGadget m_gadgetInstance = null; // instance of QueryGadget
	ConfigData m_configData = null; // in memory gadget configuration data
	ConfigurationComplete m_configComplete = null; // "Callback" object 
	boolean m_bAdminConfig = true; // true if we can modify the JDBC parameters


	int m_state = STATE_INIT;

	// Database values to show and to store
	Connection m_con = null;
	String m_error = null;
	String m_info = null;
	boolean m_isConnected = false;
	String m_jdbcClass = null;
	String m_jdbcConnect = null;
	String m_dbUsername = null;
	String m_dbPassword = null;
	String m_dbQuery = null;     // saved complete query from top pages
	String m_queryError = null;  // error parsing this query

	// Values used to represent the next two screens
	String m_selectedTable = null;
	String m_selectedField = null;
	Vector m_vFields = new Vector(); // of String (tablename.columnname or, if no "." then literal info)
	Vector m_vTableFields = new Vector(); // of String, field names of the currently selected table
	boolean m_bTestQueryOutdated = true; // whether we must do it again
	String m_sTestQuery = null; // cached test query
	boolean m_bWhere = false; // whether the test query already has a WHERE clause

	// Values used to represent the nested four screens
	Vector m_vFilters = new Vector(); // of QueryFilter
	QueryFilter m_qfInProgress = null; // the filter that's taking the value chosen for the criteria

	// Values used to represent the next screen
	Vector m_vSorting = new Vector(); // of String.  prepend with ~ for descending.


	public static final String START_CDATA = "<![CDATA[";  // special characters which are XML-safe
	public static final String END_CDATA = "]]>";

	// For choosing DN's/filter criteria to show
	public static final String DEFAULT_BASE = "";

	// Globals representing where the user is in the directory.
	public String m_sBrowseBase = DEFAULT_BASE;
	PortalSession m_session = null;

	// These are set in the first screen
	// Value used is not copied to m_configData until you push the button to commit all the settings changes
	String m_useBorders = "1";
	String m_useColors = "1";
	String m_useHeaders = "1";

	String m_class = null; // object class of the DN being built
	String m_user = null; // DN of object for which the user chose "[xxx] Attribute" needing to get a DN
	String m_dnAttr = null; // which DN attribute of m_user to use


	public QueryGadgetWizard(QueryGadget gadgetInstance, PortalSession session, Locale locale)
	{
		int i = 0;

		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.jdbc.QueryGadgetRes", locale);

		m_gadgetInstance = gadgetInstance;
		m_session = session;

		m_filterDesc[i++] = m_res.getString("FilterDesc0");
		m_filterDesc[i++] = m_res.getString("FilterDesc1");
		m_filterDesc[i++] = m_res.getString("FilterDesc2");
		m_filterDesc[i++] = m_res.getString("FilterDesc3");
		m_filterDesc[i++] = m_res.getString("FilterDesc4");
		m_filterDesc[i++] = m_res.getString("FilterDesc5");
		m_filterDesc[i++] = m_res.getString("FilterDesc6");
		m_filterDesc[i++] = m_res.getString("FilterDesc7");
		m_filterDesc[i++] = m_res.getString("FilterDesc8");
		m_filterDesc[i++] = m_res.getString("FilterDesc9");
		m_filterDesc[i++] = m_res.getString("FilterDesc10");
		m_filterDesc[i++] = m_res.getString("FilterDesc11");
		m_filterDesc[i++] = m_res.getString("FilterDesc12");
		m_filterDesc[i++] = m_res.getString("FilterDesc13");
		m_filterDesc[i++] = m_res.getString("FilterDesc14");
		m_filterDesc[i++] = m_res.getString("FilterDesc15");

	}

	private void ParseQuery()
	{

		String query;
		QueryFilter qf = null;
		QueryParse qp;
		String[] item = new String[6];
		String oper = null;
		boolean bFirst = true;
		boolean bSelectAll = false;

		int iOper = 0; // one of the filters (index into m_filterSQL)
		int i;


		query = m_dbQuery;
		qp = new QueryParse(query);

		m_vFilters = new Vector();
		m_vFields = new Vector();
		m_vSorting = new Vector();
		m_bTestQueryOutdated = true;

		// First, build the m_vFilters vector from the where clauses
		while (qp.GetNextItem(item))
		{
			if (item[0].equals("select"))
			{
				if (!item[1].equals("*"))
				{
					m_vFields.add(item[1]);
				}
				else
					bSelectAll = true;
			}
			else if (item[0].equals("where"))
			{

				oper = item[1];
				if (item[5] == null && item[4].indexOf('.') != -1 && !item[4].matches("[-+]?\\d*\\.\\d+"))
				{
					continue; // a join between tables, not a filter
				}
				else
				{
					if (bFirst)
					{
						oper = null;
						bFirst = false;
					}
				}

				if (item[3].equals("="))
				{
					iOper = 0;
				}
				else if (item[3].equals("<>"))
				{
					iOper = 1;
				}
				else if (item[3].equals(">"))
				{
					iOper = 2;
				}
				else if (item[3].equals(">="))
				{
					iOper = 3;
				}
				else if (item[3].equals("<"))
				{
					iOper = 4;
				}
				else if (item[3].equals("<="))
				{
					iOper = 5;
				}
				else if (item[3].equals("like"))
				{
					i = 0;
					if (item[4].charAt(0) == '%')
					{
						if (item[4].charAt(item[4].length()-1) == '%')
							i = 8;
						else
							i = 10;
					}
					else if (item[4].charAt(item[4].length()-1) == '%')
						i = 6;
					// the criteria keeps its '%' characters, so the plain "like" filter is used
					iOper = 12;
				}
				else if (item[3].equals("not like"))
				{
					i = 0;
					if (item[4].charAt(0) == '%')
					{
						if (item[4].charAt(item[4].length()-1) == '%')
							i = 9;
						else
							i = 11;
					}
					else if (item[4].charAt(item[4].length()-1) == '%')
						i = 7;
					// the criteria keeps its '%' characters, so the plain "not like" filter is used
					iOper = 13;
				}
				else if (item[3].equals("Is Null"))
				{
					iOper = 14;
				}
				else if (item[3].equals("Is Not Null"))
				{
					iOper = 15;
				}

				qf = new QueryFilter(oper, item[2], iOper, item[4]);
				m_vFilters.add(qf);

				// For any column names with "." in them, create a suggestion list.
				VerifyConnection(false, true);
				if (item[2].indexOf('.') != -1 && m_con != null)
				{
					Vector vSuggestions = new Vector();
					String sTable = item[2].substring(0,item[2].indexOf('.'));
					String sColumn = item[2].substring(item[2].indexOf('.')+1);

					// Grab all values in the column; not distinct
					try {
						Statement stmt = m_con.createStatement();
						ResultSet rs = stmt.executeQuery("select "+sColumn+" from "+sTable);
						while (rs.next())
						{
							String sColValue = rs.getString(sColumn);
							if (sColValue != null)
								vSuggestions.add(sColValue);
						}
						rs.close();
						m_con.close();
						m_con = null;
						qf.PutSuggestions(vSuggestions);
					} catch (Exception e) { }

				}
			}
			else if (item[0].equals("order"))
			{
				m_vSorting.add(item[1]); // prepend with "~" if descending
			}
		} // while loop

		// If "select *" was used, look up all field names of the first table named in the FROM clause
		if (bSelectAll)
		{
			int fromLoc = m_dbQuery.toLowerCase().indexOf("from");
			int maxI = m_dbQuery.length();

			if (fromLoc != -1)
			{
				fromLoc += 4;

				//find the start of the table-list
				while (fromLoc < maxI && m_dbQuery.charAt(fromLoc) == ' ')
				fromLoc++;

				//sometimes it happens that the 'from' is there but no table list!!  (query editing)
				if (fromLoc < maxI)
				{
					//get the first table in the list
					int fromEnd = fromLoc;
					while (fromEnd < maxI && m_dbQuery.charAt(fromEnd) != ' ' && m_dbQuery.charAt(fromEnd) != ',')
						fromEnd++;

					String tableName = m_dbQuery.substring(fromLoc, fromEnd);

					VerifyConnection(false, true);
					if (m_con != null)
					{
						try
						{
							ResultSet rsColumns = null;
							DatabaseMetaData meta = m_con.getMetaData();

							rsColumns = meta.getColumns(null, null, tableName, "%");
							while (rsColumns.next())
							{
								String columnName = rsColumns.getString(4);  // 4=COLUMN_NAME
								m_vFields.add(tableName + "." + columnName);
							}
							rsColumns.close();
							m_con.close();
							m_con = null;
						}
						catch (Exception e) {} // ignore lookup errors
					}
				}  // because no table?
			} // because no "From"
		} // because "select *"

	} // ParseQuery()

	public void configureSetting(String instanceType,
	                             ConfigData configData,
	                             boolean isAdminConfig,
	                             ConfigurationComplete configComplete)
	{
		String obj = null;
		m_configData = configData;
		m_configComplete = configComplete;

		m_bAdminConfig = isAdminConfig;

		// get JDBC configuration data
		obj = m_configData.getSingleSetting("JDBCClass");
		if (obj == null)
			obj = "";
		m_jdbcClass = obj;
		obj = m_configData.getSingleSetting("JDBCConnect");
		if (obj == null)
			obj = "";
		m_jdbcConnect = obj;
		obj = m_configData.getSingleSetting("DBUsername");
		if (obj == null)
			obj = "";
		m_dbUsername = obj;
		obj = m_configData.getSingleSetting("DBPassword");
		if (obj == null)
			obj = "";
		m_dbPassword = obj;
		obj = m_configData.getSingleSetting("DBQuery");
		if (obj == null)
			obj = "";
		m_dbQuery = obj;

		// and Portal config data for formatting the resultset
		obj = m_configData.getSingleSetting("DisplayColors");
		if (obj != null)
			m_useColors = obj;
		obj = m_configData.getSingleSetting("DisplayBorders");
		if (obj != null)
			m_useBorders = obj;
		obj = m_configData.getSingleSetting("DisplayHeaders");
		if (obj != null)
			m_useHeaders = obj;

		m_macroPairs = new String[m_macros.length/2][2];
		int k = 0;
		for (int l=0; l < m_macros.length; l+=2)
		{
			m_macroPairs[k][0] = m_macros[l];
			m_macroPairs[k][1] = m_macros[l+1];
			k++;
		}

		// parse the m_dbQuery to set the fields,filters,sorting A database verification
		// will happen when we parse the query.
		if (m_dbQuery != null && m_dbQuery.length() > 0)
			ParseQuery();

		// check the connection and close it again
		VerifyConnection(true, false);

	}


	public String getTextualRepresentationOfSetting(String instanceType,
	        ConfigData configData,
	        boolean isAdminConfig)
	{
		// don't show what was done in the wizard.  just display the query itself to the admin.
		if (instanceType.equals("CustomizeQuery"))
			return "";
		return configData.getSingleSetting(instanceType);
	}

	private void DisplayQueryResults(PrintWriter p)
	{
		ResultSet res = null;

		try
		{
			Statement stmt = null;

			stmt = m_con.createStatement();
			QueryMacroParser parse = new QueryMacroParser("~");

			res = stmt.executeQuery(QueryMacroParser.parseMacroString(m_dbQuery, m_session, true));

			ResultSetMetaData meta = res.getMetaData();
			int cols = meta.getColumnCount();
			int i;
			String tmp;

			p.println("<ROW>");

			for (i=1; i<=cols; i++)
			{
				p.println("\t<HEADING><NAME>" + START_CDATA + meta.getColumnLabel(i) + END_CDATA + "</NAME></HEADING>");
			}				

			p.println("</ROW>");

			i = 0;

			while (res.next())
			{
				if (m_useColors.equals("1") && (i%2)==0)
					p.println("<ROW AlternateColor=\"true\">");
				else
					p.println("<ROW>");

				i++;
				for (int col=1; col<=cols; col++)
				{
					tmp = res.getString(col);
					if (tmp == null)
						tmp = "";

					p.println(" <DATA><NAME>" + START_CDATA + tmp + END_CDATA + "</NAME></DATA>");
				}
				p.println("</ROW>");
			}
			res.close();
			stmt.close();
		} catch (Exception e) {} // do nothing if there's an error running the query
	}

	// Returns true if a column of a unique index of table names[0] has the same name as a column
	// of table names[1]; that pair of column names is left in names[2] and names[3].

	private boolean IsTableImported(String[] names)
	{
		boolean bFoundOne = false;

		try {
			DatabaseMetaData meta = m_con.getMetaData();
			ResultSet rsIndex = meta.getIndexInfo(null, null, names[0], true, false);

			while (rsIndex.next())
			{
				names[2] = rsIndex.getString(9);  // 9=COLUMN_NAME of the index key
				if (names[2]==null || names[2].length()==0)
					continue;

				// Get the associated column from Table2
				ResultSet rsColumns = meta.getColumns(null, null, names[1], "%");
				while (rsColumns.next())
				{
					names[3] = rsColumns.getString(4);
					if (names[3].equalsIgnoreCase(names[2]))
					{
						bFoundOne = true;
						break; // while (rsColumns.next())
					}
				}
				rsColumns.close();
				if (bFoundOne)
					break; // while (rsIndex.next())
			}
			rsIndex.close();
		} catch (Exception e) {}

		return bFoundOne;
	}

	private void VerifyConnection(boolean bClose, boolean bError)
	{
		if (m_con != null)
			return;

		if (m_jdbcClass == null || m_jdbcClass.length() == 0)
		{
			if (bError)
			{
				m_info = null;
				m_error = m_res.getString("Error_You_must_supply");
			}
			return;
		}

		if (m_jdbcConnect == null || m_jdbcConnect.length() == 0)
		{
			if (bError)
			{
				m_info = null;
				m_error = m_res.getString("Error_You_must_supply1");
			}
			return;
		}


		try
		{
			Class.forName(m_jdbcClass).newInstance();
			m_con = DriverManager.getConnection(m_jdbcConnect, m_dbUsername, m_dbPassword);
			m_info = m_res.getString("Connected");
			m_error = null;
			m_isConnected = true;

			if (bClose)
			{
				m_con.close();
				m_con=null;
			}
		}
		catch (Exception e)
		{
			m_isConnected = false;
			m_info = null;
			MessageFormat  form = new MessageFormat(m_res.getString("Error_0_"));
			m_error = form.format(new Object[]{ e.getMessage() });
		}
	}

	private void CloseConnection()
	{
		try {
			m_con.close();
			m_con = null;
		} catch (Exception eClose) { /* ignore error*/}

	}


	private String BuildTestQueryFields()
	{
		String item;
		int i = 0;
		int j = 0;
		int sepLocation = -1;
		int nTables = 0;
		Vector vTables = new Vector();
		String select = "select ";

		Enumeration fEnum;
		String[] tableNames = null;

		boolean[] bJoined = null;
		boolean bAnd = false; // whether a join condition has already been written
		String[] names = new String[4]; // table1, table2, column1, column2
		StringBuffer query = new StringBuffer(select); // running count of total query

		// Get all distinct tables from the field vector.  Keep reusing our test query until
		// it changes due to added/deleted Fields.
		if (!m_bTestQueryOutdated)
			return m_sTestQuery;

		fEnum = m_vFields.elements();
		while (fEnum.hasMoreElements())
		{
			item = (String)fEnum.nextElement();
			sepLocation = item.indexOf('.');
			if (sepLocation != -1)
			{
				String tmp = item.substring(0,sepLocation);
				if (!vTables.contains(tmp))
					vTables.add(tmp);
			}

			query.append(item);
			if (fEnum.hasMoreElements())
				query.append(',');
			query.append(' ');
		}
		query.append("from ");  // from

		for(fEnum = vTables.elements(); fEnum.hasMoreElements(); ) // distinct table names
		{
			query.append((String) fEnum.nextElement());
			nTables++;
			if (fEnum.hasMoreElements())
				query.append(',');
			query.append(' ');
		}

		//now determine the join criteria to place in the where clause

		boolean bConnectedHere = false;
		
		m_bWhere = false;

		if (nTables > 1)
		{
			names = new String[4]; // table1, table2, column1, column2
			if (m_con == null)
			{
				VerifyConnection(false, false);
				bConnectedHere = true;
			}
			bJoined = new boolean[nTables];
			tableNames = new String[nTables];
			for (i=0; i<bJoined.length; i++)
				bJoined[i] = false;
			vTables.copyInto(tableNames);

			if (nTables > 1)
			{
				query.append("where ");
				m_bWhere = true;
				// join every table to another table that it imports or that imports it
				for (i=0; i<bJoined.length; i++)
				{
					if (bJoined[i])
						continue;
					for (j=0; j<bJoined.length; j++)
					{
						if (i == j)
							continue;
						names[0] = tableNames[i];
						names[1] = tableNames[j];

						if (IsTableImported(names))
						{
							// tableName[i] imports tableName[j]
							if (bAnd)
								query.append("and ");
							query.append(tableNames[i]+"."+names[2]+"="+tableNames[j]+"."+names[3]+" ");
							bAnd = true;
							bJoined[j] = true;
							bJoined[i] = true;
							break; // inner for j
						}
						names[0] = tableNames[j];
						names[1] = tableNames[i];
						if (IsTableImported(names))
						{
							// tableNames[j] imports tableNames[i]
							if (bAnd)
								query.append("and ");
							query.append(tableNames[j]+"."+names[2]+"="+tableNames[i]+"."+names[3]+" ");
							bAnd = true;
							bJoined[j] = true;
							bJoined[i] = true;
							break; // inner for j
						}
					} // inner for j
					if (!bJoined[i])
					{
						// Error state - can't connect this table, find unconnected table's name
						MessageFormat  form = new MessageFormat(m_res.getString("Table_0_is_not"));
						m_queryError = form.format(new Object[]{tableNames[i]});
						if (bConnectedHere)
							CloseConnection();
 						m_bTestQueryOutdated = false;
						m_sTestQuery =  "";
						return m_sTestQuery;

					}
				} // outer for i
			} // if

			m_queryError = null;
			if (bConnectedHere)
				CloseConnection();

		} // if table count > 1

		m_bTestQueryOutdated = false;
		m_sTestQuery = query.toString();
		return m_sTestQuery;

	}


	private String escapeQuotes(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < s.length(); k++)
		{
			char c = s.charAt(k);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		return sb.toString();
	}

	private String BuildTestQuery()
	{
		StringBuffer query;
		String joins = BuildTestQueryFields(); // This also sets the global "m_bWhere" flag


		QueryFilter qf = null;
		String item = null;
		String oper = null;
		int i = 0;
		Enumeration fEnum;

		query = new StringBuffer(joins);
		boolean bWhere = m_bWhere;

		for (fEnum = m_vFilters.elements(); fEnum.hasMoreElements(); )
		{
			qf = (QueryFilter) fEnum.nextElement();
			item = qf.GetCriteria();
			i = qf.GetCondition();
			oper = qf.GetAndOr();

			// ignore empty criteria, except for "Is Null" (14) and "Is Not Null" (15)
			if ((item == null || item.length()<=0) && i != 14 && i != 15)
				continue; // for

			if (bWhere)
			{
				if (oper != null && !oper.equals("And"))
					query.append(" or ");
				else
					query.append(" and ");
			}
			else
				query.append(" where ");
			bWhere = true;
			if (i==14 || i==15)
			{
				query.append(qf.GetColumn()+" "+m_filterSQL[i]);
				continue; // for
			}

			query.append(qf.GetColumn()+" "+m_filterSQL[i]+" '");
			if (i>=8 && i<=11)
				query.append("%");

			query.append(escapeQuotes(qf.GetCriteria()));

			if (i==6 || i==7 || i==10 || i==11)
				query.append("%");

			query.append("'");

		} // for filter enumeration

		if (!m_vSorting.isEmpty())
		{
			StringBuffer sortOrder = new StringBuffer(" ORDER BY");
			fEnum = m_vSorting.elements();

			while (fEnum.hasMoreElements())
			{
				item = (String)fEnum.nextElement();
				boolean bDesc = false;
				if (item.charAt(0) == '~')
				{
					bDesc = true;
					item = item.substring(1);
				}
				sortOrder.append(" "+item);
				if (bDesc)
					sortOrder.append(" DESC");
				if (fEnum.hasMoreElements())
					sortOrder.append(",");

			}

			query.append(sortOrder.toString());
		}

		return query.toString();
	}



	private void DisplayTestQuery(PrintWriter p)
	{


		if (m_vFields.isEmpty())
			return;

		int i = 0;
		String query = BuildTestQuery();
		QueryMacroParser parse = new QueryMacroParser("~");
		String parsedQuery = QueryMacroParser.parseMacroString(query, m_session, true);

		// 1. report on query string
		p.println("<QueryString>" + START_CDATA + parsedQuery + END_CDATA + "</QueryString>");

		// 2. run the query and report the results or report error
		if (parsedQuery == null || parsedQuery.length()==0)
		{
			MessageFormat  form = new MessageFormat(m_res.getString("Error_0_"));
			p.println("<QueryError><Message>" +  form.format(new Object[]{ m_queryError }) +  "</Message></QueryError>");

		} else {
			// do test query and report the results
			try
			{
				Statement stmt = null;
				ResultSet res = null;
				String tmp = null;

				stmt = m_con.createStatement();
				res = stmt.executeQuery(parsedQuery);
				ResultSetMetaData meta = res.getMetaData();
				int cols = meta.getColumnCount();
				int col;

				p.println("<ROW>");

				for (col=1; col<=cols; col++)
				{
					p.println("\t<HEADING><NAME>" + START_CDATA + meta.getColumnLabel(col) + END_CDATA + "</NAME></HEADING>");
				}				

				p.println("</ROW>");

				i = 0;

				while (res.next())
				{
					if (m_useColors.equals("1") && (i%2)==0)
						p.println("<ROW AlternateColor=\"true\">");
					else
						p.println("<ROW>");

					i++;
					for (col=1; col<=cols; col++)
					{
						tmp = res.getString(col);
						if (tmp == null)
							tmp = "";

						p.println(" <DATA><NAME>" + START_CDATA + tmp + END_CDATA + "</NAME></DATA>");
					}
					p.println("</ROW>");
				}
				res.close();
				stmt.close();
			} catch (Exception e) {
				MessageFormat  form = new MessageFormat(m_res.getString("Error_0_"));
				p.println("<QueryError><Message>" + form.format(new Object[]{ e.getMessage() }) + "</Message></QueryError>");
			}


		}

	}

	private void DisplayTables(PrintWriter p)
	{
		String tableTypes[] = {"TABLE"};
		ResultSet res = null;
		String sTable = null;
		String value = null;
		Enumeration fEnum = null;

		if (m_selectedTable == null && !m_vFields.isEmpty())
		{
			m_selectedTable = (String)m_vFields.get(0);
			if (m_selectedTable.indexOf('.') != -1)
				m_selectedTable = m_selectedTable.substring(0,m_selectedTable.indexOf('.'));
			else
				m_selectedTable = null;
		}
		try
		{

			DatabaseMetaData metaData = m_con.getMetaData();
			res = metaData.getTables(null, null, "%", tableTypes);
			int k = 0;
			while (res.next())
			{
				sTable = res.getString(3);
				//  3   TABLE_NAME String => table name

				// the first table always "SOMETHING" has to be selected
				if (k == 0 && m_selectedTable == null)
				{
					m_selectedTable = sTable;
					p.println("\t<TableName Selected=\"true\">" + START_CDATA + sTable + END_CDATA + "</TableName>");
				}
				else if (sTable.equals(m_selectedTable))
					p.println("\t<TableName Selected=\"true\">" + START_CDATA + sTable + END_CDATA + "</TableName>");
				else
					p.println("\t<TableName>" + START_CDATA + sTable + END_CDATA + "</TableName>");
			}
			res.close();

			// Now do this table's fields
			m_vTableFields = new Vector();
			ResultSet rsColumns = metaData.getColumns(null, null, m_selectedTable, "%");
			while (rsColumns.next())
			{
				String columnName = rsColumns.getString(4);
				String tmp = m_selectedTable+"."+columnName;

				m_vTableFields.add(columnName);

				if (!m_vFields.contains(tmp))
					p.println("\t<TableFields>" + START_CDATA + columnName + END_CDATA + "</TableFields>");
			}
			rsColumns.close();

			// Now display test query, which may have remained unchanged
			DisplayTestQuery(p);
		} catch (Exception e) {
			/* exit without testing query*/ }


		// Present the selected fields
		for (fEnum = m_vFields.elements(); fEnum.hasMoreElements(); )
		{

			value = (String) fEnum.nextElement();
			if (m_selectedField != null && value.equals(m_selectedField))   // set selected one
				p.println("\t<SelectedPairs Selected=\"true\">" + START_CDATA + value + END_CDATA + "</SelectedPairs>");
			else
			{
				p.println("\t<SelectedPairs>" + START_CDATA + value + END_CDATA + "</SelectedPairs>");
			}
		}

	}

	private void DisplayFilters(PrintWriter p)
	{
		String tableName = null;
		String obj = null;
		QueryFilter filter = null;
		int filterNumber = 0;
		Vector vTables = new Vector();
		Enumeration fEnum;
		String columnName;
		int endLoc = -1;

		fEnum = m_vFields.elements();
		while (fEnum.hasMoreElements())
		{
			tableName = (String)fEnum.nextElement();
			endLoc = tableName.indexOf('.');

			if (endLoc > -1)
				tableName = tableName.substring(0,endLoc);
			if (!vTables.contains(tableName))
				vTables.add(tableName);
		}

		// List all columns in selected tables, not just the ones used in fields

		for(fEnum = vTables.elements(); fEnum.hasMoreElements(); )
		{
			tableName = (String) fEnum.nextElement();
			try
			{
				ResultSet rsColumns = m_con.getMetaData().getColumns(null, null, tableName, "%");

				while (rsColumns.next())
				{
					columnName = rsColumns.getString(4);  // 4=COLUMN_NAME
					p.println("\t<SelectedPairs>" + START_CDATA + tableName+"."+columnName + END_CDATA + "</SelectedPairs>");
				}
				rsColumns.close();
			}
			catch (Exception e)
			{ /* skip this table */ }
		}

		for (fEnum = m_vFilters.elements(); fEnum.hasMoreElements(); filterNumber++)
		{
			filter = (QueryFilter) fEnum.nextElement();
			p.println("<FilterGroup>");
			p.println("<FilterNumber>" + filterNumber + "</FilterNumber>");

			obj = filter.GetAndOr();
			if (obj != null)
				p.println("<AndOr>" + START_CDATA + obj + END_CDATA + "</AndOr>");

			p.println("<Column>" + START_CDATA + filter.GetColumn() + END_CDATA + "</Column>");

			for (int c = 0; c < m_filterDesc.length; c++)
			{
				if (c == filter.GetCondition())
					p.println("<Condition Selected=\"true\">" + START_CDATA + m_filterDesc[c] + END_CDATA + "</Condition>");
				else
					p.println("<Condition>" + START_CDATA + m_filterDesc[c] + END_CDATA + "</Condition>");
			}

			p.println("<Criteria>" + START_CDATA + filter.GetCriteria() + END_CDATA + "</Criteria>");

			for (int c = 0; c < m_macroPairs.length; c++)
				p.println("<Suggestion>" + START_CDATA + m_macroPairs[c][0] + END_CDATA + "</Suggestion>");
			Vector v = filter.GetSuggestions();
			if (v != null)
			{
				for (Enumeration e = v.elements(); e.hasMoreElements(); )
					p.println("<Suggestion>" + START_CDATA + ((String)e.nextElement()) + END_CDATA + "</Suggestion>");
			}

			p.println("</FilterGroup>");
		} // filter vector enumeration

		DisplayTestQuery(p);


	}


	private void DisplaySorting(PrintWriter p)
	{
		String item;
		Enumeration fEnum;
		String tmp = "ASC"; // option in the HTML
		boolean found = false;

		int filterIdx = 0;

		for (fEnum = m_vFields.elements(); fEnum.hasMoreElements();)
		{
			item = (String)fEnum.nextElement();  // iterate over selected fields
			found = false;
			for (Enumeration sortEnum = m_vSorting.elements(); sortEnum.hasMoreElements();)
			{
				tmp = (String)sortEnum.nextElement();
				if (tmp.charAt(0) == '~')
					tmp = tmp.substring(1);
				if (tmp.equals(item))
				{
					found = true;
					break;
				}
			}
			if (!found)
				p.println("\t<SelectedPairs>" + START_CDATA + item + END_CDATA + "</SelectedPairs>");
		}

		// list from selected sorts
		for (fEnum = m_vSorting.elements(); fEnum.hasMoreElements(); filterIdx++)
		{
			item = (String) fEnum.nextElement();
			p.println("<SortGroup>");
			p.println("<SortNumber>" + filterIdx + "</SortNumber>");
			tmp = "ASC"; // option in the HTML
			if (item.charAt(0) == '~')
			{
				tmp = "DESC"; // option in the HTML
				item = item.substring(1);
			}

			p.println("<Direction>" + START_CDATA + tmp + END_CDATA + "</Direction>");
			p.println("<Column>" + START_CDATA + item + END_CDATA + "</Column>");
			p.println("</SortGroup>");
		}
		DisplayTestQuery(p);
	}

	private String relativeDN(String dn)
	{
		int commaLoc = dn.indexOf(",");
		if (commaLoc != -1 && !dn.substring(commaLoc+1,commaLoc+4).equalsIgnoreCase("DC=")) // DN is not the DC portion of the base
			return dn.substring(0,commaLoc);
		else
			return dn;
	}

	public void getConfigData(HttpServletRequest request,
	                          BufferedWriter out,
	                          Document xmlDoc)
	throws GadgetInstanceException
	{
		PrintWriter p = new PrintWriter(out);
		if (m_state == STATE_INIT)
		{

			p.println("<WizardStart>");
			p.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
			p.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

			if (m_error != null)
				p.println("<ConnectError><Message>" + m_error + "</Message></ConnectError>");

			if (m_info != null)
				p.println("<ConnectInfo><Message>" + m_info + "</Message></ConnectInfo>");

			p.println("<CLASS_VALUE>" + START_CDATA + m_jdbcClass + END_CDATA + "</CLASS_VALUE>");
			p.println("<CONNECT_VALUE>" + START_CDATA + m_jdbcConnect + END_CDATA + "</CONNECT_VALUE>");
			p.println("<USERNAME_VALUE>" + START_CDATA + m_dbUsername + END_CDATA + "</USERNAME_VALUE>");
			// the stored password stays on the server: the field is left blank
			p.println("<PASSWORD_VALUE></PASSWORD_VALUE>");
			p.println("<QUERY_VALUE>" + START_CDATA + m_dbQuery + END_CDATA + "</QUERY_VALUE>");

			p.println("<isConnected>" + m_isConnected + "</isConnected>");
			p.println("<useBorders>" + m_useBorders + "</useBorders>");
			p.println("<useColors>" + m_useColors + "</useColors>");
			p.println("<useHeaders>" + m_useHeaders + "</useHeaders>");

			// Dump current query results if connected
			if (m_isConnected)
			{
				VerifyConnection(false, true);
				if (m_con != null)
				{
					DisplayQueryResults(p);
					CloseConnection();
				}
			}
			p.println("</WizardStart>");

		}
		else if (m_state == STATE_TABLES)
		{
			// Get data variable values. Start with the list of all tables and fields
			p.println("<WizardTables>");
			p.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
			p.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

			p.println("<useBorders>" + m_useBorders + "</useBorders>");
			p.println("<useColors>" + m_useColors + "</useColors>");
			p.println("<useHeaders>" + m_useHeaders + "</useHeaders>");

			// Dump current test query if connected
			VerifyConnection(false, true);
			if (m_con != null)
			{
				DisplayTables(p);
				CloseConnection();
			}
			p.println("</WizardTables>");
		}
		else if (m_state == STATE_FILTERS)
		{
			// Get data variable values.

			p.println("<WizardFilters>");
			p.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
			p.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

			p.println("<useBorders>" + m_useBorders + "</useBorders>");
			p.println("<useColors>" + m_useColors + "</useColors>");
			p.println("<useHeaders>" + m_useHeaders + "</useHeaders>");

			VerifyConnection(false, true);
			if (m_con != null)
			{
				DisplayFilters(p);
				CloseConnection();
			}
			p.println("</WizardFilters>");
		}
		else if (m_state == STATE_SORTING)
		{
			p.println("<WizardSorting>");
			p.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
			p.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

			p.println("<useBorders>" + m_useBorders + "</useBorders>");
			p.println("<useColors>" + m_useColors + "</useColors>");
			p.println("<useHeaders>" + m_useHeaders + "</useHeaders>");

			VerifyConnection(false, true);
			if (m_con != null)
			{
				DisplaySorting(p);
				CloseConnection();
			}
			p.println("</WizardSorting>");
		}
		else if (m_state == STATE_PORTAL_ATTR)
		{
			String value = null;
			String[] temp = m_userMacros;

			p.println("\t<QueryWizardPortalAttr>");
			p.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
			p.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

			if (m_user != null)
			{
				MessageFormat  form = new MessageFormat(m_res.getString("Query_Wizard_Choose"));
				p.println("\t<PageDescription>" + form.format(new Object[]{ m_class, m_user}) + "</PageDescription>");
				if (m_class != null && m_class.equals("[Group]"))
					temp = m_groupMacros;
			}
			else
			{
				value = m_res.getString("Query_Wizard_Choose1");
				p.println("\t<PageDescription>" + value + "</PageDescription>");
			}


			for (int i = 0; i < temp.length; i++)
			{
				if (i == 0)
					p.println("<AttrName Selected=\"true\">" + temp[i] + "</AttrName>");
				else
					p.println("<AttrName>" + temp[i] + "</AttrName>");
			}

			p.println("\t</QueryWizardPortalAttr>");
		} // STATE_PORTAL_ATTR
		else if (m_state == STATE_DN_QUESTION)
		{
			p.println("\t<QueryWizardDNQuestion>");
			p.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
			p.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

			String value = m_res.getString("Query_Wizard_The");
			p.println("\t<PageDescription>" + value + "</PageDescription>");

			p.println("\t</QueryWizardDNQuestion>");

		} // STATE_DN_QUESTION
		else if (m_state == STATE_DN_ATTR)
		{
			boolean b = false;
			int j;

			p.println("\t<QueryWizardPortalAttr>");  // use same HTML as regular Portal Attr.
			p.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
			p.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

			MessageFormat  form = new MessageFormat(m_res.getString("Query_Wizard_Choose2"));
			p.println("\t<PageDescription>" + form.format(new Object[]{ m_dnAttr, m_class, m_user}) + "</PageDescription>");

			for (int i=0; i < m_userMacros.length; i++)
			{
				// filter out those matching the DN attribute names
				for (j=0; j < m_dnMacros.length; j++)
				{
					if (m_dnMacros[j].equals(m_userMacros[i]))
						break;
				}
				if (j == m_dnMacros.length)
				{
					if (!b)
					{
						p.println("<AttrName Selected=\"true\">" + m_userMacros[i] + "</AttrName>");
						b = true;
					}
					else
						p.println("<AttrName>" + m_userMacros[i] + "</AttrName>");
				}
			}

			// Add the group attributes not listed yet
			for (int i=0; i < m_groupMacros.length; i++)
			{
				// filter out the DN attribute names and those already listed from m_userMacros
				for (j=0; j < m_dnMacros.length; j++)
				{
					if (m_dnMacros[j].equals(m_groupMacros[i]))
						break;
				}
				if (j == m_dnMacros.length) // j means index of found item:  if not found, it's the last index+1,
				{
					for (j=0; j < m_userMacros.length; j++)
					{
						if (m_userMacros[j].equals(m_groupMacros[i]))
							break;
					}

					if (j == m_userMacros.length)
						p.println("<AttrName>" + m_groupMacros[i] + "</AttrName>");
				}
			}

			p.println("\t</QueryWizardPortalAttr>");

		} // STATE_DN_ATTR
		else if (m_state == STATE_OTHER_ATTR)
		{
			p.println("\t<QueryWizardOtherAttr>");
			p.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
			p.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

			String objValue = m_res.getString("Query_Wizard_Choose_a");
			p.println("\t<PageDescription>" + objValue + "</PageDescription>");

			p.println("<CurrentContext>" + m_sBrowseBase + "</CurrentContext>");

			PortalConnection pConn = AuthenticationManager.getConnection(m_session);
			String filter = "(|(objectClass=organization)(objectClass=organizationalUnit)(objectClass=country)(objectClass=locality))";
			Vector vAttrs = null;
			int i=0; // number of container rows
			int k=0; // number of object rows
			Enumeration fEnum;

			// The callout to Portal verifies that the base is valid
			try {
				pConn.searchDirectory(m_sBrowseBase, filter, PortalConnection.SEARCH_SCOPE_BASE);
			} catch (PortalDirectoryException e) {
				m_sBrowseBase = "";
			}
			// first the containers, then the leaves
			try
			{
				if (m_sBrowseBase.length() > 0)
				{
					p.println("<ContainerName>" + START_CDATA + m_res.getString("back") + END_CDATA + "</ContainerName>");
					i++;
				}

				vAttrs = pConn.searchDirectory(m_sBrowseBase, filter, PortalConnection.SEARCH_SCOPE_ONE);
				if (vAttrs == null)
					vAttrs = new Vector();


				for (fEnum = vAttrs.elements(); fEnum.hasMoreElements(); i++)
				{
					String className = (String) fEnum.nextElement();
					className = relativeDN(className);
					p.println("<ContainerName>" + START_CDATA + className + END_CDATA + "</ContainerName>");
				}

			} catch (PortalDirectoryException e) { vAttrs = new Vector(); }
			catch (Exception e) {}


			try {
				// search for groups in this container
				vAttrs = pConn.searchDirectory(m_sBrowseBase, "(objectClass=group)", PortalConnection.SEARCH_SCOPE_ONE);
				if (vAttrs == null)
					vAttrs = new Vector();

				for (fEnum = vAttrs.elements(); fEnum.hasMoreElements(); )
				{
					String className = (String) fEnum.nextElement();
					className = relativeDN(className);
					if (k==0)
						p.println("<ObjectName Selected=\"true\">" + START_CDATA +"[Group] " + className + END_CDATA + "</ObjectName>");
					else
						p.println("<ObjectName>" + START_CDATA + "[Group] " + className + END_CDATA + "</ObjectName>");
					k++;
				}

				// Next, look for users in this container
				vAttrs = pConn.searchDirectory(m_sBrowseBase, "(objectClass="+PortalConnection.getUserClass()+")", PortalConnection.SEARCH_SCOPE_ONE);
				if (vAttrs == null)
					vAttrs = new Vector();


				for (fEnum = vAttrs.elements(); fEnum.hasMoreElements(); )
				{
					String className = (String) fEnum.nextElement();
					className = relativeDN(className);
					if (k==0)
						p.println("<ObjectName Selected=\"true\">" + START_CDATA +"[User] " + className + END_CDATA + "</ObjectName>");
					else
						p.println("<ObjectName>" + START_CDATA +"[User] " + className + END_CDATA + "</ObjectName>");
					k++;
				}

				// Now compute how many rows to allow in each select
				if (i > k)
					k = i;
				if (k > 8) // maximum rows
					k = 8;
				else
				if (k < 2) // minimum rows
					k = 2;
				// Here is the normal case
				p.println("<ContainerRows>" + k + "</ContainerRows>");
				p.println("<ObjectRows>" + k + "</ObjectRows>");

			} catch (PortalDirectoryException e) { vAttrs = new Vector(); }
			catch (Exception e) {}


			p.println("\t</QueryWizardOtherAttr>");
		}
	} // getConfigData

	// Convenience methods
	private void AddFields(String[] array, Vector fList)
	{
		String str = null;

		for (int i = 0; i < array.length; ++i)
		{
			str = m_selectedTable + "." + array[i];
			if (!m_vFields.contains(str))
				fList.add(str);
		}
	}
	private void AddFields(Enumeration array, Vector fList)
	{
		String str = null;

		while (array.hasMoreElements())
		{
			str = m_selectedTable + "." + (String)array.nextElement();
			if (!m_vFields.contains(str))
				fList.add(str);
		}
	}
	private void RemoveFields(String[] array, Vector fList)
	{
		String str = null;
		Vector vTables = new Vector();
		Enumeration eT;
		
		int endLoc = -1;
		int i = 0;
		int j = 0;


		// First, get a list of the affected tables
		for(j=0; j < array.length; j++)
		{
			endLoc = array[j].indexOf('.');
			if (endLoc != -1)
			{
				str = array[j].substring(0,endLoc);
				if (!vTables.contains(str))
					vTables.add(str);
			}
			fList.remove(array[j]);
		}

		// If the table has no separator, then it's a literal, so don't destroy dependent filters
		// Otherwise, destroy all dependent filters and sorting of tables no longer used by any field

		for (eT = vTables.elements(); eT.hasMoreElements(); )
		{
			// search fList for any entries from this table; if none, then remove dependent stuff.
			str = (String) eT.nextElement();

			Enumeration eFields = fList.elements();
			String itemField = null;
			boolean bFound = false;

			while (eFields.hasMoreElements())
			{
				itemField = (String) eFields.nextElement();
				endLoc = itemField.indexOf('.');
				if (endLoc != -1 && itemField.substring(0,endLoc).equalsIgnoreCase(str))
				{
					bFound = true;
					break;
				}
			}

			if (!bFound)
			{
				QueryFilter qf = null;
				String filtCol = null;
				String sortCol = null;

				for (i = 0; i < m_vFilters.size(); )
				{
					qf = (QueryFilter) m_vFilters.elementAt(i);
					filtCol = qf.GetColumn();
					endLoc = filtCol.indexOf('.');
					if (endLoc != -1 && filtCol.substring(0,endLoc).equalsIgnoreCase(str) )
						m_vFilters.remove(i);
					else
						i++;
				}
	
				for (j = 0; j < m_vSorting.size(); )
				{
					sortCol = (String) m_vSorting.elementAt(j);
					if (sortCol.charAt(0) == '~') // descending
						sortCol = sortCol.substring(1);

					endLoc = sortCol.indexOf('.');
					if (endLoc != -1 && sortCol.substring(0,endLoc).equalsIgnoreCase(str) )
						m_vSorting.remove(j);
					else
						j++;
				}
			}
		}
	}



	public void ProcessFilters(HttpServletRequest request)
	{

		String[] items = null;
		String item = null;
		QueryFilter qf = null;
		int i = 0;

		for (Enumeration fEnum = m_vFilters.elements(); fEnum.hasMoreElements(); )
		{
			qf = (QueryFilter) fEnum.nextElement();

			item = request.getParameter("AndOr"+i);
			if (item != null)
				qf.PutAndOr(item);

			item = request.getParameter("Condition"+i);
			if (item != null)
			{
				int idx = 0;
				for (int j=0; j < m_filterDesc.length; j++)
				{
					if (item.equals(m_filterDesc[j]))
					{
						idx = j;
						break;
					}
				}
				qf.PutCondition(idx);
			}

			item = request.getParameter("Criteria"+i);
			if (item != null)
				qf.PutCriteria(item);

			i++;
		} // outer filter list FOR

		i=0;
		for (Enumeration fEnum = m_vFilters.elements(); fEnum.hasMoreElements();)
		{
			qf = (QueryFilter) fEnum.nextElement();
			if (request.getParameter("Add"+i) != null || request.getParameter("Add"+i+".x") != null) // add suggestion
			{
				items = request.getParameterValues("Suggestion"+i);
				if (items == null || items.length == 0)
					break; // nothing chosen

				// First - see if it's one of the pre-defined pairs, going to the next page
				int j;
				for (j=0; j < m_macroPairs.length; j++)
				{
					if (m_macroPairs[j][0].equals(items[0]))
					{
						if (m_macroPairs[j][0].equals("[Portal User] Attribute"))
						{
							m_user = null;
							m_class = null;
							m_dnAttr = null;
							m_state = STATE_PORTAL_ATTR;
							m_qfInProgress = qf;
						}
						else if (m_macroPairs[j][0].equals("[Other User] Attribute"))
						{
							m_state = STATE_OTHER_ATTR;
							m_qfInProgress = qf;
						}
						else
							qf.PutCriteria(m_macroPairs[j][1]);
						break; // out of the macro pair search
					}
				}

				if (j == m_macroPairs.length) // a suggestion
					qf.PutCriteria(items[0]);
				break; // out of FOR outer filter list since 'add' was pressed
			} // test for wanting to add a suggestion
			else if (request.getParameter("Delete"+i) != null || request.getParameter("Delete"+i+".x") != null)
			{
				m_vFilters.removeElementAt(i);
				if (!m_vFilters.isEmpty())
					((QueryFilter) m_vFilters.elementAt(0)).PutAndOr(null);
				break; // out of FOR outer filter list
			} // test for wanting to delete the current filter

			i++;
		} // outer filter list FOR

		return;
	}

	public void ProcessSorting(HttpServletRequest request) 
	{
		String direction = null;
		String item = null;
		int i = 0;

		for (Enumeration fEnum = m_vSorting.elements(); fEnum.hasMoreElements(); )
		{
			item = (String) fEnum.nextElement();
			direction = request.getParameter("Direction"+i);
			if (direction != null)
			{
				if (direction.equals("Ascending"))
				{
					if (item.charAt(0) == '~')
					{
						item = item.substring(1);
						m_vSorting.setElementAt(item, i);
					}
				}
				else if (item.charAt(0) != '~')
				{
					item = "~" + item;
					m_vSorting.setElementAt(item, i);
				}
			}
			i++;
		}

		i=0;
		for (Enumeration fEnum = m_vSorting.elements(); fEnum.hasMoreElements(); )
		{
			item = (String) fEnum.nextElement();
			if (request.getParameter("Delete"+i) != null || request.getParameter("Delete"+i+".x") != null)
			{
				m_vSorting.removeElementAt(i);
				break; // out of FOR outer sort list
			}

			i++;
		} // outer sort list FOR

		return;
	}
	private String upTree(String dn)
	{
		int iStartatCommaLoc = 0;
		int iEndatCommaLoc = 0;

		String retValue = "";

		iStartatCommaLoc = dn.indexOf(",");

		while (iStartatCommaLoc != -1)
		{
			if (!dn.substring(iStartatCommaLoc+1,iStartatCommaLoc+4).equalsIgnoreCase("DC=")) // DN is not the DC portion of the base
			{
				retValue = dn.substring(iStartatCommaLoc+1);
				break;
			}

			iEndatCommaLoc = dn.indexOf(",", iStartatCommaLoc+1);
			iStartatCommaLoc = iEndatCommaLoc;
		}
		return retValue;
	}

	public void onConfigAction(HttpServletRequest request)
	throws GadgetInstanceException
	{
		String item = null;

		item = request.getParameter("WIZARD_STATE");
		if (item == null)
		{
			return;
		}
		m_state = Integer.valueOf(item).intValue();

		if (m_state == STATE_INIT)
		{
			item = request.getParameter("JDBCClass");
			if (item == null)
				item = "";
			m_jdbcClass = item;

			item = request.getParameter("JDBCConnect");
			if (item == null)
				item = "";
			m_jdbcConnect = item;

			item = request.getParameter("DBUsername");
			if (item == null)
				item = "";
			m_dbUsername = item;

			item = request.getParameter("DBPassword");
			// a password left blank, as the page shows it, keeps the stored one
			if (item != null && item.length() > 0)
				m_dbPassword = item;

			item = request.getParameter("DBQuery");
			if (item != null)
				m_dbQuery = item;

			item = request.getParameter("BorderSelect");
			if (item != null)
				m_useBorders = item;
			item = request.getParameter("ColorsSelect");
			if (item != null)
				m_useColors = item;
			item = request.getParameter("HeadersSelect");
			if (item != null)
				m_useHeaders = item;

			if (request.getParameter("Connect") != null || request.getParameter("Connect.x") != null) {
				VerifyConnection(true, true);
			}
		}
		else if (m_state == STATE_TABLES)
		{
			if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null) {
				// re-parse the query to reset conditions
				if (m_dbQuery != null && m_dbQuery.length() > 0)
					ParseQuery();
				m_state = STATE_INIT;
			} else if (request.getParameter("Finish") != null || request.getParameter("Finish.x") != null) {
				// Build the query and go back to the top page so
				// that we can see the potentially garbled query or fix our work
				m_dbQuery = BuildTestQuery();

				m_state = STATE_INIT;
			} else if (request.getParameter("AddFilters") != null || request.getParameter("AddFilters.x") != null) {
				m_state = STATE_FILTERS;
			} else if (request.getParameter("ChangeTable") != null || request.getParameter("ChangeTable.x") != null) {
				m_selectedTable = request.getParameter("Tables");
			} else if (request.getParameter("AddSelected") != null || request.getParameter("AddSelected.x") != null) {
				String[] fieldsList = request.getParameterValues("AvailableFields");
				if (fieldsList != null && fieldsList.length != 0)
					AddFields(fieldsList, m_vFields);

				// invalidate the previous query
				m_bTestQueryOutdated = true;
			}
			else if (request.getParameter("AddAll") != null || request.getParameter("AddAll.x") != null) {
				AddFields(m_vTableFields.elements(), m_vFields);
				m_bTestQueryOutdated = true;
			} else if (request.getParameter("RemoveSelected") != null || request.getParameter("RemoveSelected.x") != null) {
				String[] fieldsList = request.getParameterValues("SelectedFields");
				if (fieldsList != null && fieldsList.length != 0)
					RemoveFields(fieldsList, m_vFields);

				// invalidate the previous query
				m_bTestQueryOutdated = true;
			} else if (request.getParameter("RemoveAll") != null || request.getParameter("RemoveAll.x") != null) {
				m_vFields.removeAllElements();

				m_vFilters.removeAllElements();
				m_vSorting.removeAllElements();

				m_bTestQueryOutdated = true;
			} else if (request.getParameter("MoveUp") != null || request.getParameter("MoveUp.x") != null) {
				String[] fieldsList = request.getParameterValues("SelectedFields");
				if (fieldsList != null && fieldsList.length != 0)
				{
					m_selectedField = fieldsList[0];
					
					int idx = m_vFields.indexOf(fieldsList[0]);
					if (idx != -1 && idx != 0)
					{
						m_vFields.remove(idx);
						m_vFields.insertElementAt(fieldsList[0], idx-1);
			
						// invalidate the previous query
						m_bTestQueryOutdated = true;
					}
				}
			} else if (request.getParameter("MoveDown") != null || request.getParameter("MoveDown.x") != null) {
				String[] fieldsList = request.getParameterValues("SelectedFields");
				int endLoc = m_vFields.size();
				if (fieldsList != null && fieldsList.length != 0)
				{
					m_selectedField = fieldsList[0];
			
					int idx = m_vFields.indexOf(fieldsList[0]);
					if (idx != -1 && idx < endLoc - 1)
					{
						m_vFields.remove(idx);
						m_vFields.insertElementAt(fieldsList[0], idx+1);
			
						// invalidate the previous query
						m_bTestQueryOutdated = true;
					}
				}
			}
			return;
		}
		else if (m_state == STATE_FILTERS)
		{
			ProcessFilters(request);
			if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null) {
				// re-parse the query to reset conditions
				if (m_dbQuery != null && m_dbQuery.length() > 0)
					ParseQuery();
				m_state = STATE_INIT;
			} else if (request.getParameter("Finish") != null || request.getParameter("Finish.x") != null) {
				// Build the query and go back to the top page so
				// that we can see the potentially garbled query or fix our work
				m_dbQuery = BuildTestQuery();

				m_state = STATE_INIT;
			} else if (request.getParameter("AddSorting") != null || request.getParameter("AddSorting.x") != null) {
				m_state = STATE_SORTING;
			} else if (request.getParameter("Back") != null || request.getParameter("Back.x") != null) {
				m_state = STATE_TABLES;
			}

			else if (request.getParameter("AddFilter") != null || request.getParameter("AddFilter.x") != null) {
				String[] newCols = request.getParameterValues("NewColumn");
				if (newCols == null || newCols.length == 0)
					return;

				QueryFilter qf = new QueryFilter(null, newCols[0], 0, "");
				if (m_vFilters.isEmpty())
					m_vFilters.add(qf);
				else
				{
					int index = 0;
					int startLoc = 0;
					boolean bFound = false;
					qf.PutAndOr("And");

					// keeps all the columns together
					try
					{
						while (true) // ends with an exception past the last filter
						{
							QueryFilter existing = (QueryFilter) m_vFilters.elementAt(startLoc);
							if (!bFound && newCols[0].equals(existing.GetColumn()))
							{
								bFound = true;
							}
							else if (bFound && !newCols[0].equals(existing.GetColumn()))
							{
								index = startLoc;
								// add this column after all columns that match - they're all in order
								m_vFilters.insertElementAt(qf, index);
								break; // out of while loop
							}
							startLoc++;
						}
					}
					catch (Exception e)
					{ m_vFilters.add(qf); }
				}
				VerifyConnection(false, true);
				if (newCols[0].indexOf('.') != -1 && m_con != null)
				{
					Vector vSuggestions = new Vector();
					String sTable = newCols[0].substring(0,newCols[0].indexOf('.'));
					String sColumn = newCols[0].substring(newCols[0].indexOf('.')+1);

					try {
						Statement stmt = m_con.createStatement();
						ResultSet rs = stmt.executeQuery("select "+sColumn+" from "+sTable);
						while (rs.next())
						{
							String sColValue = rs.getString(sColumn);
							if (sColValue != null)
								vSuggestions.add(sColValue);
						}
						rs.close();
						m_con.close();
						m_con = null;
						qf.PutSuggestions(vSuggestions);
					} catch (Exception e) { }

				}
			}
			return;
		}

		else if (m_state == STATE_SORTING)
		{
			ProcessSorting(request);
			if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null) {
				// re-parse the query to reset conditions
				if (m_dbQuery != null && m_dbQuery.length() > 0)
					ParseQuery();
				m_state = STATE_INIT;
			} else if (request.getParameter("Finish") != null || request.getParameter("Finish.x") != null) {
				// Build the query and go back to the top page so
				// that we can see the potentially garbled query or fix our work
				m_dbQuery = BuildTestQuery();

				m_state = STATE_INIT;
			} else if (request.getParameter("Back") != null || request.getParameter("Back.x") != null)
				m_state = STATE_FILTERS;
			else if (request.getParameter("AddSort") != null || request.getParameter("AddSort.x") != null)
			{
				String[] newSt = request.getParameterValues("NewSort");
				if (newSt != null && newSt.length != 0)
					m_vSorting.add(newSt[0]);
			}
			return;
		}
		else
		if (m_state == STATE_PORTAL_ATTR)
		{
			if (request.getParameter("Submit") != null || request.getParameter("Submit.x") != null)
			{
				// the attribute chosen for the filter criteria
				item = request.getParameter("Attributes");
				if (item != null && item.length() > 0)
				{
					int i;

					for (i=0; i < m_dnMacros.length; i++)
					{
						if (item.equals(m_dnMacros[i]))
							break;
					}
					if (i < m_dnMacros.length)
					{
						m_dnAttr = item; // but now ask if they want the user DN or just this
						m_state = STATE_DN_QUESTION;
					}
					else
					{
						if (m_user != null)
							m_qfInProgress.PutCriteria("~" + m_user + ";" + item + "~");
						else
							m_qfInProgress.PutCriteria("~" + item + "~");

						m_state = STATE_FILTERS;
					} // if dnattr in list
				} // if any attributes
			}
			else
				m_state = STATE_FILTERS;
		}
		else if (m_state == STATE_DN_QUESTION)
		{
			if (request.getParameter("Next") != null || request.getParameter("Next.x") != null)
			{
				// if they said "yes", use the DN attribute itself as the criteria;
				// if they said "no", go to the screen listing the attributes to choose the value from
				item = request.getParameter("UseDN");
				if (item != null)
				{
					if (item.equals("1"))
					{
						if (m_user != null)
							m_qfInProgress.PutCriteria("~" + m_user + ";" + m_dnAttr + "~");
						else
							m_qfInProgress.PutCriteria("~" + m_dnAttr + "~");
						m_state = STATE_FILTERS;
					}
					else
						m_state = STATE_DN_ATTR;
				} // if didn't choose either one
			}
			else if (request.getParameter("Back") != null || request.getParameter("Back.x") != null)
				m_state = STATE_PORTAL_ATTR;
		}

		else if (m_state == STATE_DN_ATTR)
		{
			if (request.getParameter("Submit") != null || request.getParameter("Submit.x") != null)
			{
				// the attribute of the object the DN attribute points to
				item = request.getParameter("Attributes");
				if (item != null && item.length() > 0)
				{
					if (m_user != null)
						m_qfInProgress.PutCriteria("~" + m_user + ";" + m_dnAttr + "|" + item + "~");
					else
						m_qfInProgress.PutCriteria("~" + m_dnAttr + "|" + item + "~");
				}
			}
			m_state = STATE_FILTERS;
		}

		else
		if (m_state == STATE_OTHER_ATTR)
		{
			if (request.getParameter("ChangeContext") != null || request.getParameter("ChangeContext.x") != null)
			{
				String[] sNewContexts = request.getParameterValues("Containers");
				if (sNewContexts != null && sNewContexts.length != 0 && sNewContexts[0].length() != 0)
				{
					if (sNewContexts[0].equals(m_res.getString("back"))) {
						m_sBrowseBase = upTree(m_sBrowseBase);
					} else {
						if (m_sBrowseBase.length() == 0)
							m_sBrowseBase = sNewContexts[0].toString();
						else
						{
							String tmpName = m_sBrowseBase;
							m_sBrowseBase = sNewContexts[0].toString() + "," + tmpName;
						} // if concat needed
					} // if ..
				} // if container name passed in

			}
			else if (request.getParameter("Up") != null || request.getParameter("Up.x") != null)
			{
				m_sBrowseBase = upTree(m_sBrowseBase);
			}
			else
			if (request.getParameter("SetContext") != null || request.getParameter("SetContext.x") != null)
			{
				m_sBrowseBase = DEFAULT_BASE;

				String[] sNewContexts = request.getParameterValues("NewContext");
				if (sNewContexts != null && sNewContexts.length != 0 && sNewContexts[0].length() != 0)
				{
					m_sBrowseBase = sNewContexts[0];
				}
			}
			else if (request.getParameter("Submit") != null || request.getParameter("Submit.x") != null)
			{
				// This the class chosen and the user DN
				m_user = request.getParameter("Objects");

				int indexOfSpace = 0;
				if (m_user != null && m_user.length() > 0 && (indexOfSpace = m_user.indexOf(' ')) != -1)
				{
					m_class = m_user.substring(0,indexOfSpace);
					if (m_sBrowseBase != null && m_sBrowseBase.length() > 0)
						m_user = m_user.substring(indexOfSpace+1) + "," + m_sBrowseBase;
					else
						m_user = m_user.substring(indexOfSpace+1);
					m_state = STATE_PORTAL_ATTR;
				}
				else
				{
					// Error:  bad user input; no class chosen.
					m_user = null;
					m_class = null;

					// Just go back to the filters
					m_state = STATE_FILTERS;
				}
			}
		}

		item = request.getParameter("CustomizeQuery");
		if (item != null || request.getParameter("CustomizeQuery.x") != null)
		{
			m_state = STATE_TABLES;
			return;
		}


		item = request.getParameter("Finish");
		if (item != null || request.getParameter("Finish.x") != null)
		{

			if (m_bAdminConfig || m_configData.isSettingOverwriteable("JDBCClass"))
				m_configData.setSetting("JDBCClass", m_jdbcClass);
			if (m_bAdminConfig || m_configData.isSettingOverwriteable("JDBCConnect"))
				m_configData.setSetting("JDBCConnect", m_jdbcConnect);
			if (m_bAdminConfig || m_configData.isSettingOverwriteable("DBUsername"))
				m_configData.setSetting("DBUsername", m_dbUsername);
			if (m_bAdminConfig || m_configData.isSettingOverwriteable("DBPassword"))
				m_configData.setSetting("DBPassword", m_dbPassword);
			if (m_bAdminConfig || m_configData.isSettingOverwriteable("DBQuery"))
				m_configData.setSetting("DBQuery", m_dbQuery);

			if (m_bAdminConfig || m_configData.isSettingOverwriteable("DisplayColors"))
				m_configData.setSetting("DisplayColors", m_useColors);
			if (m_bAdminConfig || m_configData.isSettingOverwriteable("DisplayBorders"))
				m_configData.setSetting("DisplayBorders", m_useBorders);
			if (m_bAdminConfig || m_configData.isSettingOverwriteable("DisplayHeaders"))
				m_configData.setSetting("DisplayHeaders", m_useHeaders);

			m_state = STATE_INIT;

			m_configComplete.configureComplete(m_configData);
		}
		else
		{
			item = request.getParameter("Cancel");
			if (item != null || request.getParameter("Cancel.x") != null)
			{
				m_state = STATE_INIT;
				m_configComplete.configureComplete(m_configData);
			}
		}
	}

}
