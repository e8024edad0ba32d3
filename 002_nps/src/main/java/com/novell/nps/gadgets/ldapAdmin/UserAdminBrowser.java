/*
 * Drives a list-based browser over the LDAP directory tree for the user admin gadget.
 * processRequest reads the posted form and moves m_context down into a chosen container, up one
 * level, or to a typed-in DN. getData then writes the XML for that context: the state, any pending
 * error or info message, the child containers, and the users, groups and gadgets found one level
 * below. The two methods share m_context, m_error and m_info, so processRequest must run before
 * getData in a request for its changes to appear. Each message is written once and then cleared.
 */
package com.novell.nps.gadgets.ldapAdmin;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is used for user admin containter browsing.
 *
 **/
class UserAdminBrowser
{

    /**
     * Every directory name and message is wrapped in these markers. cdataText splits any
     * terminator inside the text so the section cannot end early.
     */
    public static final String START_CDATA = "<![CDATA[";
    public static final String END_CDATA = "]]>";

    /**
     * The empty string is the top of the tree. getData falls back to it when the current context
     * fails to validate.
     */
    public static final String DEFAULT_BASE = "";

    String              m_error = null;                // Error messages, clear after put to output buffer
    String              m_info  = null;                // Info messages, clear after put to output buffer
    String              m_context = DEFAULT_BASE;      // This is the current LDAP container that is scoped

    /**
    * Constructor instantiates a UserAdminBrowser wrapper object.
    *
    */  
    public UserAdminBrowser()  
    {
    }

    /**
    * Get the error message.
    *
    * @return The error message.
    */  
    public String getErrorMessage()
    {
        return m_error;
    }

    /**
    * Set the error message.
    *
    * @param error The error message.
    */  
    public void setErrorMessage(String error)
    {
        m_error = error;
    }

    /**
    * Get the information message.
    *
    * @return The info message.
    */  
    public String getInfoMessage()
    {
        return m_info;
    }

    /**
    * Set the information message.
    *
    * @param info The info message.
    */  
    public void setInfoMessage(String info)
    {
        m_info = info;
    }

    /**
    * Return is the current context for user admin.
    *
    * @return The LDAP container current scope.
    */  
    public String getCurrentContext()
    {
        return m_context;
    }

    /**
    * Escape text for use as XML character data.
    *
    * @return The escaped text.
    */  
    private static String escapeXml(String s)
    {
        // Null passes through unchanged. Each of the five XML special characters is replaced by
        // its entity, so a&b becomes a&amp;b. This is used only for the CurrentContext element,
        // which is not inside a CDATA section.
        if (s == null)
            return s;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&':  sb.append("&amp;"); break;
                case '<':  sb.append("&lt;"); break;
                case '>':  sb.append("&gt;"); break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
    * Prepare text for placement inside a CDATA section.
    *
    * @return The text with any CDATA terminators split.
    */  
    private static String cdataText(String s)
    {
        // Null passes through unchanged. Each ]]> is split after its first two characters, and a
        // section end plus a new section start are inserted between them. For example, a]]>b
        // becomes a]]]]><![CDATA[>b, which the surrounding CDATA markers turn back into the text
        // a]]>b.
        if (s == null)
            return s;
        StringBuffer sb = new StringBuffer(s.length());
        int start = 0;
        int i = s.indexOf(END_CDATA);
        while (i != -1)
        {
            sb.append(s.substring(start, i + 2));
            sb.append(END_CDATA).append(START_CDATA);
            start = i + 2;
            i = s.indexOf(END_CDATA, start);
        }
        sb.append(s.substring(start));
        return sb.toString();
    }

    /**
    * Return a relative distinguished name from supplied DN
    *
    * @return The relative LDAP container dn.
    */  
    private String relativeDN(String sDN)
    {
        // Keeps only the first RDN of sDN, unless the component after the first comma begins with
        // DC=, in which case the whole DN is returned. Example: CN=PRINTER1,OU=Services,O=Demo
        // gives CN=PRINTER1, while OU=A,DC=x,DC=y stays whole. Only the three characters right
        // after the comma are compared, case-insensitively, so a space after the comma makes the
        // DC= test fail to match.
        int i = sDN.indexOf(",");
        String sTemp = null;

        if (i != -1)
        {
            sTemp = sDN.substring(i+1, i+4);
            if (!sTemp.equalsIgnoreCase("DC="))
                return sDN.substring(0, i);
        }
        return sDN;
    }

    /**
    * Return a context on Shift+Tree based on supplied DN
    *
    * @return The DS context up tree.
    */  
    private String upTree(String context)
    {
        // Returns the DN after the first comma whose next component does not begin with DC=, or
        // the empty string when no such comma exists. Example: OU=Services,O=Demo gives O=Demo,
        // and O=Demo gives the empty string. OU=A,DC=x,DC=y also gives the empty string, because
        // every later component is a DC one.
        int i = 0;
        String sTemp = null;
        String sContext = "";

        i = context.indexOf(",");
        while (i != -1) 
        {
            sTemp = context.substring(i+1, i+4);
            if (!sTemp.equalsIgnoreCase("DC="))
            {
                sContext = context.substring(i+1);
                break;
            }
            i = context.indexOf(",", i+1);
        }
        return sContext;
    }

    /**
    * Perform the actual directory querys for child containers and objects.
    *
    * @param writer The output buffer to send xml to.
    * @param pc Port Asl portal connection.
    * @param gadgetID guid of the current userAdmin gadget on the portal workspace.
    * @param state User Admin state in numeric constant form.
    * @param context The distinguished name of the current directory container.
    */  
    public void getData(PrintWriter writer, PortalConnection pc, String gadgetID, int state, String context)
    {
        Vector vDNs = null;
        Vector vObjectDNs = null;
        String sContainerFilter = "(|(objectClass=organization)(objectClass=organizationalUnit)(objectClass=country)(objectClass=locality))";
        int rows = 0;
        Enumeration e = null;
        String sDN = null;

        // The passed context is stored before it is validated. A bad context is replaced by
        // DEFAULT_BASE below, and that replacement is kept for the next request.
        m_context = context;
        try {
            writer.println("<USERADMINDATA>");
            writer.println("<GI_ID>" + gadgetID + "</GI_ID>");  // needed if there is no data to show
            // An empty context is reported as the literal text Context="" rather than as an empty
            // element.
            if ((m_context != null) && (m_context.length() > 0))
                writer.println("<CurrentContext>" + escapeXml(m_context) + "</CurrentContext>"); // needed to communicate back to client
            else
                writer.println("<CurrentContext>Context=\"\"</CurrentContext>"); // needed to communicate back to client
                // Set the state of the screen 
                writer.println("<USERADMIN_STATE_VALUE>" + state + "</USERADMIN_STATE_VALUE>");
                // Pending messages set by processRequest or the caller are written once and then
                // cleared, so each appears in one response only.
                if (m_error != null)
                {
                    writer.println("<UserAdminError>");
                    writer.println("<Message>" + START_CDATA + cdataText(m_error) + END_CDATA + "</Message>");
                    writer.println("</UserAdminError>");
                    m_error = null;
                }
                if (m_info != null)
                {
                    writer.println("<UserAdminInfo>");
                    writer.println("<Message>" + START_CDATA + cdataText(m_info) + END_CDATA + "</Message>");
                    writer.println("</UserAdminInfo>");
                    m_info = null;
                }
            }
        catch (Exception exc)
        {
            System.err.println(exc);
        }
        // Search the current container scope (scope 0 = base object only)
        try {
            // This base-scope search serves only as a check, and its result is replaced below. A
            // directory error here resets the context to the top of the tree before the child
            // searches run.
            vDNs = pc.searchDirectory(m_context, sContainerFilter, 0);    // Validate the current scope
        }
        catch (PortalDirectoryException exc)
        {
            // Clear a bad m_context
            m_context = DEFAULT_BASE;
        }
        try {
            // Check to see if we are at the top of the directory tree
            if (m_context.length() > 0)
            {
                writer.println("<ContainerName>" + START_CDATA + "[back]" + END_CDATA + "</ContainerName>");
                rows++;
            }
            vDNs = pc.searchDirectory(m_context, sContainerFilter, 1);    // Find any containers at the current scope (one level)
            if (vDNs == null)
                vDNs = new Vector();
            e = vDNs.elements(); 
            // rows is reset here, which drops the [back] row, and reset again before the user
            // search. As a result, the final count covers only users, groups and gadgets.
            rows = 0;
            while(e.hasMoreElements()) 
            {
                sDN = (String)e.nextElement();
                // Only the first RDN is listed. processRequest rebuilds the full DN by prepending
                // the selected name to m_context.
                sDN = relativeDN(sDN);
                writer.println("<ContainerName>" + START_CDATA + cdataText(sDN) + END_CDATA + "</ContainerName>");
                rows++;
            }
        }
        catch (PortalDirectoryException exc)
        {
            // A failed search is reported inside the XML and the remaining searches still run, so
            // one failing object class does not empty the whole list.
            writer.println("<UserAdminError>");
            writer.println("<Message>" + START_CDATA + cdataText(exc.getMessage()) + END_CDATA + "</Message>");
            writer.println("</UserAdminError>");
            vDNs = new Vector();
        }
        catch (Exception exc)
        {
            System.err.println(exc);
        }
        try {
            // Find any users at the current scope
            vObjectDNs = pc.searchDirectory(m_context, "(objectClass=inetOrgPerson)", 1); 
            // A null result is treated as no entries, which keeps the loop and the row count
            // valid.
            if (vObjectDNs == null)
                vObjectDNs = new Vector();
            e = vObjectDNs.elements(); 
            rows = 0;
            while(e.hasMoreElements()) 
            {
                sDN = (String)e.nextElement();
                sDN = relativeDN(sDN);
                // Object entries carry a type prefix such as [User] so that users, groups and
                // gadgets can share one list.
                writer.println("<ObjectName>" + START_CDATA + "[User] " + cdataText(sDN) + END_CDATA + "</ObjectName>");
                rows++;
            }
        }
        catch (PortalDirectoryException exc)
        {
            writer.println("<UserAdminError>");
            writer.println("<Message>" + START_CDATA + cdataText(exc.getMessage()) + END_CDATA + "</Message>");
            writer.println("</UserAdminError>");
            vObjectDNs = new Vector();
        }
        catch (Exception exc)
        {
            System.err.println(exc);
        }
        try {
            // Find any groups at the current scope
            vObjectDNs = pc.searchDirectory(m_context, "(objectClass=group)", 1); 
            if (vObjectDNs == null)
                vObjectDNs = new Vector();
            e = vObjectDNs.elements(); 
            while(e.hasMoreElements()) 
            {
                sDN = (String)e.nextElement();
                sDN = relativeDN(sDN);
                writer.println("<ObjectName>" + START_CDATA + "[Group] " + cdataText(sDN) + END_CDATA + "</ObjectName>");
                rows++;
            }
        }
        catch (PortalDirectoryException exc)
        {
            writer.println("<UserAdminError>");
            writer.println("<Message>" + START_CDATA + cdataText(exc.getMessage()) + END_CDATA + "</Message>");
            writer.println("</UserAdminError>");
            vObjectDNs = new Vector();
        }
        catch (Exception exc)
        {
            System.err.println(exc);
        }
        try {
            // Find any Gadgets at the current scope
            vObjectDNs = pc.searchDirectory(m_context, "(objectClass=bhGadget)", 1); 
            if (vObjectDNs == null)
                vObjectDNs = new Vector();
            e = vObjectDNs.elements(); 
            while(e.hasMoreElements()) 
            {
                sDN = (String)e.nextElement();
                sDN = relativeDN(sDN);
                writer.println("<ObjectName>" + START_CDATA + "[Gadget] " + cdataText(sDN) + END_CDATA + "</ObjectName>");
                rows++;
            }
            // The list height is clamped to between 2 and 8 rows; for example, 0 entries give 2
            // rows and 12 entries give 8. This step sits inside the gadget search's try block, so
            // a failure there leaves both row elements out of the XML.
            if (rows > 8)
                rows = 8;
            else if (rows < 2)
                rows = 2;
            writer.println("<ContainerRows>" + rows + "</ContainerRows>");    // We only have one set of rows --> just to grow one list
            writer.println("<ObjectRows>" + rows + "</ObjectRows>");    // We only have one set of rows --> just to grow one list
        }
        catch (PortalDirectoryException exc)
        {
            writer.println("<UserAdminError>");
            writer.println("<Message>" + START_CDATA + cdataText(exc.getMessage()) + END_CDATA + "</Message>");
            writer.println("</UserAdminError>");
            vObjectDNs = new Vector();
        }
        catch (Exception exc)
        {
            System.err.println(exc);
        }
        // The closing tag is written even after the failures caught above, so the root element is
        // still closed.
        try {
            writer.println("</USERADMINDATA>");
        }
        catch (Exception exc)
        {
            System.err.println(exc);
        }
    }

    /**
    * Look at incoming post data to see if a new context was specified.
    *
    * @param req The request to the server that includes posted information.
    * @param pc Port Asl portal connection.
    */  
    public void processRequest(HttpServletRequest req, PortalConnection pc)
    {
        String[] tempValues = null;
        String sTemp = null;

        // Check to change to another context in the tree
        if ((req.getParameter("ChangeContext") != null) || (req.getParameter("ChangeContext.x") != null))
        {
            tempValues = req.getParameterValues("Containers");
            // A missing, empty or blank first selection leaves the context unchanged. Only the
            // first selected container is used.
            if (tempValues != null && tempValues.length != 0 && tempValues[0].length() != 0)
            {
                if (tempValues[0].equals("[back]"))
                    m_context = upTree(m_context);
                else
                {
                    // At the top of the tree, or when the selection is already a full DN under the
                    // current context, the selection becomes the context as it is. Otherwise
                    // it is prepended, so OU=Services under O=Demo gives OU=Services,O=Demo.
                    if (m_context.length() == 0
                        || tempValues[0].toLowerCase().endsWith("," + m_context.toLowerCase()))
                        m_context = tempValues[0].toString();
                    else
                    {
                        sTemp = m_context;
                        m_context = tempValues[0].toString() + "," + sTemp;
                    }
                }
            }
        }
        else // Shift + Tree to top of tree
        {
            // Up moves one level through upTree, the same way the [back] entry does.
            if ((req.getParameter("Up") != null) || (req.getParameter("Up.x") != null))
            {
                m_context = upTree(m_context);
            }
            else // check to see if a context was entered via text entry
            {
                if ((req.getParameter("SetContext") != null) || (req.getParameter("SetContext.x") != null))
                {
                    tempValues = req.getParameterValues("NewContext");
                    if (tempValues != null && tempValues.length != 0 && tempValues[0].length() != 0)
                    {
                        // Try to use the context as is, something may be a little haywire
                        try {
                            // The typed context is adopted only if a base-scope search on it does
                            // not throw. On failure the old context is kept, and the error appears
                            // in the next getData output.
                            pc.searchDirectory(tempValues[0], "objectClass=organizationalUnit", 0);
                            m_context = tempValues[0];
                        }
                        catch (PortalDirectoryException exc)
                        {
                            m_error = "Context "+tempValues[0]+" is invalid.";
                        }
                    }
                }
            }
        }
    }
}
