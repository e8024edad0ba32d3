package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * BudgetHolderDirectReports.java returns all the users who are 
 * direct reports of the Budget Holder (passed in through the setBudgetHolderName()). 
 * 
 */
public class BudgetHolderDirectReports implements OnDemandCommand {

	private PortalConnection connection = null;
	
	private String bhName	= "";
	private String companyRoot = "";
	
	private String reason = "";
	private ArrayList arrayReports = new ArrayList();

	/**
	 * BudgetHolderDirectReports - default constructor.
	 */
	public BudgetHolderDirectReports() {}

	/**
	 * BudgetHolderDirectReports - constructor that take in a connection object, 
	 * a user name for whose direct reports  are required, Company Root location 
	 * to search from.
	 * 
	 * @param pc	An authenticated PortalConnection object.
	 * @param bhName	Name of the budget holder.
	 * @param companyRoot	Container point in the tree where the search on the 
	 * 						company is performed.
	 */
	public BudgetHolderDirectReports(PortalConnection pc, 
		String bhName, String companyRoot) {
		setPortalConnection(pc);
		
		setBudgetHolderName(bhName);
		setCompanyRoot(companyRoot);
	}

	/**
	 * isReady tells whether all information has been set 
	 * 
	 * @return	return true if all information set; else returns
	 * 			false.
	 */
	public boolean isReady() {
		reason = "";
		if (connection == null) {
			reason = CommandResources.getString("connectionNotSet");
			return false;
		}
		if (bhName == null || bhName.length() == 0) {
			reason = CommandResources.getString("userNotSet");
			return false;
		}
		
		if (companyRoot == null) {
			reason = CommandResources.getString("companyRootNotSet");
			return false;
		}
		
		return true;
	}

	/**
	 * Execute - get the reports based on the Budget Holder, handed in 
	 * 
     * @throws OnDemandException	if required variables (which are set using constructor or set methods)
     * 								are not set, or if error reading the search results.
     * 								Use isReady() to determine 
	 * 								which information needs to be set. 
	 */
	public void execute() throws OnDemandException {
		if (!isReady()) throw new OnDemandException(CommandResources.getString("invalidState") +
			" " + reason);
		
		getBudgetHolderReports();
	}

	/**
	 * reset clears the internal variable containing a reports list. 
	 */
	public void reset() {
		reason = "";
		
		arrayReports.clear();
	}

	/**
	 * getBudgetHolderReports - get all the users whose budget holder is the name passed in.
	 * 
     * @throws OnDemandException	if error reading the search results or context passed in is invalid.
	 */
	public void getBudgetHolderReports() throws OnDemandException {
		try {
			String matchString = "(&(objectClass=inetOrgPerson)(commerceBudgetHolder=" + escapeFilterValue(bhName) + "))";
			Vector attrs = new Vector();
			Hashtable searchResults;
			PortalObjectAttribute poa = null;
			
			attrs.add(new PortalObjectAttribute("cn", PortalObjectAttribute.ATTR_TYPE_STRING));
			attrs.add(new PortalObjectAttribute("givenName", PortalObjectAttribute.ATTR_TYPE_STRING));
			attrs.add(new PortalObjectAttribute("surname", PortalObjectAttribute.ATTR_TYPE_STRING));
			attrs.add(new PortalObjectAttribute("loginDisabled", PortalObjectAttribute.ATTR_TYPE_STRING));

			searchResults = connection.searchDirectory(companyRoot, matchString, PortalConnection.SEARCH_SCOPE_SUB, 
				attrs, 0, 0);
			
			if (searchResults.size() != 0) {
				// Enumerate the DNs found to get the attributes
				Enumeration e = searchResults.keys();
				String dn = null;
				Hashtable objAttr = null;
				String firstName = null;
				String lastName = null;
				boolean isDisabled = false;

				while (e.hasMoreElements()) {
					dn = (String) e.nextElement();
					objAttr = (Hashtable) searchResults.get(dn);

					firstName = null;
					poa = (PortalObjectAttribute) objAttr.get("givenName");
					if (poa != null) firstName = poa.getStringValue();
					
					lastName = null;
					poa = (PortalObjectAttribute) objAttr.get("surname");
					if (poa != null) lastName = poa.getStringValue();
					
					isDisabled = false;
					poa = (PortalObjectAttribute) objAttr.get("loginDisabled");
					if (poa != null) {
						isDisabled = poa.getBooleanValue(false);
					}
					
					arrayReports.add(new CommerceDirectReport(dn, firstName, lastName, isDisabled));
				}
			}
		}
		catch (PortalDirectoryException pde) {
			Object[] messArgs = {companyRoot, pde.getMessage()};
			throw new OnDemandException(MessageFormat.format(CommandResources.getString("invalidContext"),
				messArgs), pde);
		}
	}

	/**
	 * escapeFilterValue escapes the characters that have a special meaning in an LDAP search filter.
	 * 
	 * @param value	The value to be placed in the filter.
	 * @return	The escaped value, or null if value is null.
	 */
	private static String escapeFilterValue(String value) {
		if (value == null) return null;
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * setPortalConnection stores a reference to a connection object used to communicate
	 * with eDirectory.
	 * 
	 * @param pc An authenticated PortalConnection object.
	 */
	public void setPortalConnection(PortalConnection pc) {
		connection = pc;
	}

	/**
	 * setBudgetHolderName stores a string containing the budget holder name. 
	 * 
	 * @param bhName 	The fully qualified name of the user whose direct reports 
	 * 					is going to be obtained.
	 */
	public void setBudgetHolderName(String bhName) {
		this.bhName = bhName;
	}

	/**
	 * setCompanyRoot stores the container from where the search for the Budget Holder
	 * and its direct reports is performed. 
	 * 
	 * @param companyRoot A String containing the name of the Portalroot company container.
	 */
	public void setCompanyRoot(String companyRoot) {
		// "[Root]" means searching from the top of the tree, which is an empty base
		if (companyRoot != null && companyRoot.compareToIgnoreCase("[Root]") == 0) {
			this.companyRoot = "";
		} else {
			this.companyRoot = companyRoot;
		}
	}

	/**
	 * getDirectReportCount returns the number of reports found.
	 * 
	 * @return	number of reports found.
	 */
	public int getDirectReportCount() {
		return arrayReports.size();
	}
	
	/**
	 * getDirectReports returns an array of reports based on the budget Holder name, passed in 
	 * using setBudgetHolderName(), found in the search.
	 * 
	 * @return	An array of CommerceDirectReport objects containing information about each direct report
	 * 			found.  
	 */
	public CommerceDirectReport[] getDirectReports() {
		CommerceDirectReport[] reports = new CommerceDirectReport[arrayReports.size()];
		
		arrayReports.toArray(reports);

		return reports;
	}
	
	/**
	 * getDirectReport returns a handle to the specified entry in the reports list
	 * 
	 * @param index		The index into the direct reports list where the 
	 * 					CommerceDirectReport object is to be obtained.
	 * @return CommerceDirectReport object containing information about a direct report at index .
	 */
	public CommerceDirectReport getDirectReport(int index) {
		return (CommerceDirectReport) arrayReports.get(index);
	}

	/**
	 * getReasonMessage returns a string providing the reason for a problem or failure
	 * that may have occurred to cause isReady to return false.
	 * 
	 * @return reason contains text providing information as to a problem or a failure.
	 */
	public String getReasonMessage() {
		return reason;
	}
}
