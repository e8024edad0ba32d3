/*
 * Replaces delimited macros in a string, here a SQL query, with values from the portal session or
 * the directory. parseMacroString scans for pairs of delimiters and passes the text between them
 * to getMacroValue, which sends '*'-prefixed names to getPortalMacro and all others to
 * getMacroAttribute. Several values replace the whole comparison with an IN or NOT IN list when
 * the operator before the macro is =, != or <>. Single quotes in values are doubled before
 * splicing. The delimiter is one static field shared by every caller.
 */
package com.novell.nps.gadgets.jdbc;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Enumeration;
import java.util.Vector;

public class QueryMacroParser
{
    /**
     * Shared by all instances and static calls; the one-argument constructor overwrites it for
     * every later parse.
     */
    static String m_del = "%";

    /**
     * This constructor allows for a custom match string
     */
    public QueryMacroParser (String del)
    {
        m_del = del;
    }

    /**
     * This constructor keeps the current match string
     */
    public QueryMacroParser ()
    {

    }

    /**
     * The main method to actually parse the string
     * - It assumes the string has the delimiter around the macro
     * - The user specific macros are prepended with a '*'
     */
    public static String parseMacroString ( String inStr, PortalSession logininfo,
        boolean allowPasswordMacro )
    {
        int firstPos = 0;
        int secondPos = 0;
        String[] valueList = null;
        String retStr = inStr;

        // A null input returns null with no scanning.
        if (inStr != null)
        {
            firstPos = inStr.indexOf ( m_del );

            while (firstPos != -1)
            {
                secondPos = inStr.indexOf ( m_del, firstPos + 1 );

                // Without a closing delimiter nothing is replaced, and the search after this point
                // finds no further macro, so parsing stops.
                if (secondPos != -1)
                {
                    // Remove the beginning and end delimiters and proceed
                    valueList = getMacroValue (
                        inStr.substring ( (firstPos + 1), secondPos ),
                        logininfo, allowPasswordMacro );

                    // An unknown or unreadable macro yields null, leaving the macro text in the
                    // string unchanged.
                    if (valueList != null)
                    {
                        String value = null;

                        // Several values: turn the comparison into an IN or NOT IN list
                        if (valueList.length > 1)
                        {
                            // Walks left from just before the macro over spaces and quotes to find
                            // where the comparison operator ends.
                            int prevStart = Math.max ( firstPos - 1, 0 );

                            while ( (prevStart > 0) && ((inStr.charAt ( prevStart - 1 ) == ' ') ||
                                    (inStr.charAt ( prevStart - 1 ) == '\'')) )
                                prevStart--;

                            int prevEnd = Math.max ( prevStart - 1, 0 );

                            // Then walks further left to the previous space, so the operator must
                            // be set off by spaces; in "dept='~ou~'" the text taken is "dept=" and
                            // no list is built.
                            while ((prevEnd > 0) && (inStr.charAt ( prevEnd - 1 ) != ' '))
                                prevEnd--;

                            // The comparison operator in front of the macro
                            String conj = inStr.substring ( prevEnd, prevStart );

                            // Example with delimiter '~' and two values A and B: "dept = '~ou~'"
                            // gives conj "=", and the operator, quotes and macro become "dept IN
                            // ('A','B')".
                            if (conj.equals ( "=" ))
                            {
                                StringBuffer andValue = new StringBuffer ( "IN (" );
                                boolean bottom = false;

                                for (int i = 0; i < valueList.length; i++)
                                {
                                    if (valueList[i] != null)
                                    {
                                        if (bottom)
                                        {
                                            andValue.append ( "," );
                                        }
                                        else
                                        {
                                            bottom = true;
                                        }

                                        // Doubling single quotes keeps a value such as O'Neil
                                        // inside its SQL string literal as 'O''Neil'.
                                        andValue.append ( "'" + valueList[i].replace ( "'", "''" ) + "'" );
                                    }
                                }

                                andValue.append ( ")" );

                                value = andValue.toString();

                                // Moving the start back to the operator makes the splice replace
                                // "= '" together with the macro.
                                firstPos = prevEnd;

                                // Also consumes the closing quote after the macro, since the list
                                // brings its own quotes.
                                if ((secondPos + 1 < inStr.length()) && (inStr.charAt ( secondPos + 1 ) == '\''))
                                    secondPos++;
                            }
                            else if (conj.equals ( "!=" ) || conj.equals ( "<>" ))
                            {
                                StringBuffer andValue = new StringBuffer ( "NOT IN (" );
                                boolean bottom = false;

                                for (int i = 0; i < valueList.length; i++)
                                {
                                    if (valueList[i] != null)
                                    {
                                        if (bottom)
                                        {
                                            andValue.append ( "," );
                                        }
                                        else
                                        {
                                            bottom = true;
                                        }

                                        andValue.append ( "'" + valueList[i].replace ( "'", "''" ) + "'" );
                                    }
                                }

                                andValue.append ( ")" );

                                value = andValue.toString();
                                firstPos = prevEnd;

                                if ((secondPos + 1 < inStr.length()) && (inStr.charAt ( secondPos + 1 ) == '\''))
                                    secondPos++;
                            }
                            else if (valueList[0] != null)
                            {
                                // With any other operator, only the first value is used.
                                value = valueList[0].replace ( "'", "''" );
                            }
                        }
                        else
                        {
                            // It had one value so just go
                            if (valueList[0] != null)
                                value = valueList[0].replace ( "'", "''" );
                        }

                        // Splice the value into a new string
                        if (secondPos < inStr.length())
                        {
                            retStr = inStr.substring ( 0, firstPos ) + value +
                            inStr.substring ( secondPos + 1 );
                        }
                        else
                        {
                            retStr = inStr.substring ( 0, firstPos ) + value;
                        }

                        // Moves firstPos to the last character of the inserted value, so the next
                        // search starts just past it and a delimiter inside a value is never
                        // parsed as a macro.
                        firstPos += String.valueOf ( value ).length() - 1;
                    }

                }

                // Later positions refer to the string as rewritten so far, since splicing changes
                // its length.
                inStr = retStr;

                // Stay in the loop until the first position is
                // before the end.
                if (firstPos < inStr.length())
                    firstPos = inStr.indexOf ( m_del, firstPos + 1 );
                else
                    firstPos = -1;
            } // while
        }

        return retStr;
    }

    /**
     * This parses the macro between the delimiters.
     * If prepended with an asterisk it is a portal macro,
     * otherwise it is an attribute, either "user;attribute"
     * or just "attribute" for the current user.
     */
    private static String[] getMacroValue ( String macroString,
        PortalSession logininfo, boolean allowPasswordMacro )
    {
        String[] decode = null;

        // Special macros begin with an asterisk.
        if (macroString.startsWith ( "*" ))
        {
            decode = getPortalMacro ( macroString.substring ( 1 ), logininfo, allowPasswordMacro );
        }
        else
        {
            // "user;attribute" reads the attribute of the named user instead of the current one.
            int index = macroString.indexOf ( ";" );

            if (index != -1)
            {
                decode = getMacroAttribute ( macroString.substring ( 0, index ),
                    macroString.substring ( index + 1 ),
                    logininfo );
            }
            else
            {
                // With no ';' the index is -1, so substring(0) passes the whole macro as the
                // attribute name.
                decode = getMacroAttribute ( null, macroString.substring ( index + 1 ),
                                             logininfo );
            }
        }

        return decode;
    }

    /**
     * Resolves the portal macros portaluser, portalpass and portaluserdn
     * from the current session.
     */
    private static String[] getPortalMacro ( String macro,
                                       PortalSession logininfo,
                                       boolean allowPasswordMacro )
    {
        if (macro.equals ( "portaluser" ) || macro.equals ( "portalpass" ))
        {
            LDAPCredentials lc = com.novell.nps.authentication.AuthenticationManager.getCurrentCredentials(logininfo);

            // portalpass resolves only when allowPasswordMacro is true; otherwise control falls
            // through and the method returns null.
            if ( (macro.equals ( "portalpass" )) && (allowPasswordMacro) )
            {
                String[] ret = new String[1];
                ret[0] = lc.getPassword();

                return ret;
            }
            else if ( macro.equals ( "portaluser" ) )
            {
                String[] ret = new String[1];
                ret[0] = lc.getUserName();

                return ret;
            }
        }
        else if (macro.equals ( "portaluserdn" ))
        {
            String[] ret = new String[1];
            // portaluserdn takes the user name stored in the session, not the one in the login
            // credentials.
            ret[0] = logininfo.getUserName();

            return ret;
        }

        // Any other name after '*' is unknown and gives null.
        return null;
    }


    /**
     * Reads all values of an attribute from the directory.
     * Format is as follows:
     * To return attribute value of another user's uid's home directory,
     *   <USER_UID>;home|uid
     * To return attribute of manager of the current user;
     *   manager|uid
     */
    private static String[] getMacroAttribute ( String attrUser, String attrVal,
                                          PortalSession logininfo)
    {
        String attrAttr2 = null;
        String userName = attrUser;
        String attrName = attrVal;

        // Use the default context
        if (userName == null)
            userName = logininfo.getUserName();

        int nDel = -1;
        nDel = attrVal.indexOf ( '|' );

        // "attr|attr2" reads attr first and then reads attr2 from each object named by those
        // values, for example manager|uid gives the uid of each manager.
        if (nDel != -1)
        {
            attrName = attrVal.substring ( 0, nDel );
            attrAttr2 = attrVal.substring ( nDel + 1 );
        }

        String[] ret = null;
        // The directory connection comes from the session, so lookups run with that session's
        // login.
        PortalConnection pd = com.novell.nps.authentication.AuthenticationManager.getConnection(logininfo);
        try
        {
            Vector vals = pd.readMultiStringAttribute( userName, attrName );

            // A missing or empty attribute gives null, which parseMacroString treats as an
            // unresolved macro.
            if ((vals == null) || (vals.isEmpty()))
            {
                ret = null;
            }
            else
            {
                ret = new String[vals.size()];

                Enumeration e = vals.elements();
                int i = 0;

                while(e.hasMoreElements())
                {
                    String val = (String)e.nextElement();

                    ret[i++] = val;
                }
            }
        }
        catch(PortalDirectoryException ldape)
        {
            // A failed lookup is only logged; ret stays null and the macro is left in place.
            Debug.log( "NPSMacroParser - failed to find attribute", ldape );
        }

        // Read the second attribute from each object named by the values found
        if ( attrAttr2!=null && ret!=null )
        {
            // Each value is replaced in place; if one second lookup fails, that entry keeps the
            // first-level value.
            for (int i=0; i<ret.length; i++)
            {
                try 
                {
                    ret[i] = pd.readStringAttribute( ret[i], attrAttr2 );
                }
                catch( PortalDirectoryException ldape )
                {
                    Debug.log( "NPSMacroParser - failed to find attribute", ldape );
                }
            }
        }

        return ret;
    }
}
