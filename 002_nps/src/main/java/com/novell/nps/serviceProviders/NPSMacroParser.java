/*
 * Expands %name% macros in a string with values from the directory, the current portal credentials
 * or the clock. parseMacroString finds each macro and getMacroValue resolves it. Names starting
 * with * go to getPortalMacro. All other names go through a per-session cache to
 * getMacroAttribute, which reads a directory attribute over the session's connection. Resolved
 * directory values are kept under NPSMACROCACHE, so each one is read once per session.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.PCO;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Date;
import java.util.Hashtable;

public class NPSMacroParser
{
	
	static NPSMacroLogoutMethod logout = null;
	
	static{
		logout = new  NPSMacroLogoutMethod();			
		AuthenticationManager.addAuthenticationListener(logout);       
	}
	/**
	 * %FILTER% - Queries the the DirectoryProvider for the attribute filter  
	 * %HOME-UNC% - Queries the the DirectoryProvider for the attribute Home-Directory
	 * %Fullname% - Queries the the DirectoryProvider for the attribute Fullname
	 * %Other;filter% - Queries users 'Other' for the attribute filter
	 * %*portaluser% - for the portal login name
	 * %*portalpass% - for the portal login password
	 * %*systemtime% - returns system date
	 * %*communitypagename% - the portal's community page name
	 */
	public static String parseMacroString(String s, PortalSession session, boolean connectedPortalLogin)
	{
		// If s contains a % then replace the string with the value
		String result = s;
	
		if(s != null)
		{
			int index = s.indexOf("%");
				
			// After a replacement, the search resumes just past the inserted value in the rewritten
			// string. When a macro resolves to null, its text is kept and its closing % becomes
			// the next opening one.
			while(index != -1){
				int next = index + 1;
				int endIndex = s.indexOf("%", index+1);
				if(endIndex != -1){
					String macro = s.substring(index + 1, endIndex);
					String macroValue = getMacroValue(macro, session, connectedPortalLogin);
					if(macroValue != null){
						next = index + macroValue.length();
						if(endIndex < s.length()){
							result = s.substring(0,index) + macroValue + s.substring(endIndex+1);
						}
						else
						{
							result = s.substring(0,index) + macroValue;
						}
					}
				}
				s = result;
				if(next < s.length()){
					index = s.indexOf("%", next);
				}else{
					index = -1;
				}
			}
		}
		return(result);
	}

	private static String getMacroValue(String macro, PortalSession session, boolean connectedPortalLogin)
	{
		String result = null;
		
		// Portal macros bypass the cache, so %*systemtime% is fresh on every call.
		if(macro.startsWith("*")){
			result = getPortalMacro(macro.substring(1), session, connectedPortalLogin);
		}
		else
		{
			// Check the cache for the macro value before going to the directory agent.
			Hashtable macroCache = (Hashtable)session.getAttribute("NPSMACROCACHE");
			if(macroCache != null){
				result = (String)macroCache.get(macro);
			}
			if(result == null){
				// A ';' splits "Other;filter" into object and attribute. Without it, index is -1,
				// so substring(0) passes the whole macro as the attribute of the session's own
				// user.
				int index = macro.indexOf(";");
				
				if(index != -1){
					result = getMacroAttribute(macro.substring(0,index), macro.substring(index+1), session);
				}else{
					result = getMacroAttribute(null, macro.substring(index+1), session);
				}
				// Only found values are cached, so a failed lookup is retried later.
				if(result != null){ 
					if(macroCache == null){
						macroCache = new Hashtable();
					}
					macroCache.put(macro, result);
					session.setAttribute("NPSMACROCACHE", macroCache);
				}
					
			}
		}
		return(result);
	}
	private static String getPortalMacro(String macro, PortalSession session, boolean connectedPortalLogin){
		LDAPCredentials theUser = null;
		if( macro.equals("portaluser") || macro.equals("portalpass")){
			 theUser = AuthenticationManager.getCurrentCredentials(session);
			// Without connectedPortalLogin, portalpass falls through to null and the macro text
			// stays unreplaced.
			if( macro.equals("portalpass") && connectedPortalLogin){
				return theUser.getPassword();
			}else if ( macro.equals("portaluser"))
				return theUser.getUserName();
		}
		if(macro.equals("systemtime")){
			return new Date().toString();
		}
		if(macro.equals(PCO.COMMUNITY_PAGE_MACRO_NAME)){
			return ConfigManager.getCommunityPageName(session);
		}
		return null;
	}
	
	
	
	private static String getMacroAttribute(String object, String attribute, PortalSession session)
	{
		if(object == null)
		{
			object = session.getUserName();
		}
		String newValue = null;		

		PortalConnection pc = AuthenticationManager.getConnection(session);
		try
		{
			newValue = pc.readStringAttribute(object, attribute);
		}
		catch(PortalDirectoryException pe)
		{
			// A directory failure yields null, so the macro is left unchanged and not cached.
			Debug.log("NPSMacroParser - failed to find attribute", pe);
		}


		return(newValue);
	}

}
