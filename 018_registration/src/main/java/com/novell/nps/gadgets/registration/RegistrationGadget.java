/*
 * Drives a self-registration form inside the portal through a link state, a form state and a
 * user-created state. At init it loads the field definitions, sharing one parsed document per
 * localized file path among all instances through a static cache. It also loads the container for
 * new entries once per class. When the form is submitted, onRegisterAction validates every field,
 * which stores each submitted value in its QueryInfo. It then builds LDAP attributes from those
 * values and creates the entry at the DN formed from the user-name field and the container,
 * logging the new user in when the session was logged out.
 */
package com.novell.nps.gadgets.registration;

import com.novell.nps.PortalServlet;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.Authenticator;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.xml.parser.SAXParserImpl;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This gadget provides a form that user uses to register with a Portal.
 */
public class RegistrationGadget extends BaseGadgetInstance
{
    /**
     * "branding" while the form is shown and null in the link state; handed out by
     * getFullPageMode.
     */
    String fullPageMode;
    /**
     * Localized message of the last failed user creation; reset at the start of each registration
     * attempt and written before the fields by getShowFormData.
     */
    String error;
    /**
     * Tag passed to Debug.log when loading or writing fails.
     */
    private static final String DT = "RegistrationGadget";

    /**
     *  Handles the "action" parameter of the request.
     */
     public void processRequest(HttpServletRequest req)
    throws GadgetInstanceException
    {
        // Only "Register" does any work here; "showform", any other action or no action leaves the
        // gadget unchanged.
        String action = req.getParameter("action");

        if (action != null)
        {
            if (action.equals("Register"))
            {
                try
                {
                    // validateQueryInfo stores each submitted value in its QueryInfo, which
                    // createNewUser then reads, so it must run first; when it throws,
                    // createNewUser is skipped.
                    validateQueryInfo(req);

                    // Attempt to add the user to the directory.
                    try
                    {
                        // Unlike onRegisterAction, this path does not change state; any exception
                        // from the creation is logged and its message recorded in error.
                        createNewUser(req);
                    }
                    catch(Exception e)
                    {
                        error = e.getLocalizedMessage();
                        Debug.log(DT, 3, e);
                    }

                }
                catch (InvalidQueryInfoException invalidException)
                {
                    // nothing to do
                }
            }
            else if (action.equals("showform"))
            {
                // nothing to do
            }
        }
    } // processRequest


    /**

    Action Listeners

    **/


    public void onShowLinkAction(HttpServletRequest req)
    {
        setState("ShowLink");
        fullPageMode = null;
    }


    public void onShowFormAction(HttpServletRequest req)
    {
        // Showing the form also switches full-page mode to "branding", which getFullPageMode
        // reports.
        setState("ShowForm");
        fullPageMode = "branding";
    }


    public String getFullPageMode(HttpServletRequest req)
    {
        return fullPageMode;
    }


   /**
    * Validates the submitted form and creates the new user.
    * @param req the user's HTTP request object.
    **/
    public void onRegisterAction(HttpServletRequest req)
    {
        // Cleared first, so a message from an earlier failed attempt is not shown again after a
        // later attempt.
        error = null;

    	// if the "cancel" parameter is present, then the form has been cancelled
    	if (req.getParameter("cancel") != null)
    	{
    		// return to the linkstate
            setState("ShowLink");
            fullPageMode = null;
            return;
    	}

        try
        {
            // A field failing validation throws before the state change and creation below;
            // control lands in the handler that shows the form again, with each field's error code
            // written by toXML.
            validateQueryInfo(req);

            // change the state to display the form
            setState("ShowForm");

            // Attempt to add the user to the directory.
            try
            {
                // The ShowForm state set just before stays in place if creation or login throws,
                // so the form is redrawn with the message recorded in error.
                createNewUser(req);

    			// if the user is not logged in, log in as the newly registered user
    			if (AuthenticationManager.getAuthenticationState(session) == "StateLoggedOut")
    			{
    				// attempt to auto login the user
    				loginUser(req);

    				// after login, change the state to go to the standard linkpoint
    				setState("ShowLink");
    			}
    			else
    			{
    				// change the state to the user has been created message
    				setState("UserCreated");
    			}
            }
            catch(Exception e)
            {
                // The message comes from whatever exception createNewUser or loginUser threw; the
                // log entry names the user from the user-name field's stored value.
                error = e.getLocalizedMessage();
                Debug.log("User Creation Error creating user: "+(String)userNameNode.getValue(), 1, e);
            }
        }
        catch (InvalidQueryInfoException invalidException)
        {
            // change the state to display the form
            setState("ShowForm");

            // errors will be sent to the browser.
        }
    } // onRegisterAction

	/**
	 * Logs the user into the portal.  The user will enter the portal
	 * as the user had specified on the form.
	 */
	void loginUser(HttpServletRequest req)
	{
        // get the login service from the gadget manager
        Authenticator aService = (Authenticator)(Object)GadgetManager.getAuthService(req, session);

        // login the user
	   	aService.performLogin(getObjectDN(), getPassword(), ConfigManager.getPortalDirectory());
	}

    /**
     * Writes the XML for the link state.
     *
     * @param req
     *            the user's HTTP request object.
     */
    public void getShowLinkData(HttpServletRequest req, BufferedWriter out,
        Document xslt) throws GadgetInstanceException {
      try {

          // The link state's payload is an empty link element between the gadget's start and end
          // tags.
          writeGadgetXMLStartTag(out);

          out.write("<link/>");

          writeGadgetXMLEndTag(out);
      } catch (IOException size) {
        // An I/O failure while writing reaches the caller as GadgetInstanceException, without the
        // original exception attached.
        throw new GadgetInstanceException();
      }
    } // RegistrationGadget.getShowLinkData

    /**
     * Writes the XML for the registration form.
     *
     * @param req
     *            the user's HTTP request object.
     */
    public void getShowFormData(HttpServletRequest req, BufferedWriter out,
        Document xslt) throws GadgetInstanceException {
      try {
          writeGadgetXMLStartTag(out);

          // The error element comes before the query element and appears only when the last
          // creation attempt failed.
          if (this.error != null)
          {
              writeErrorData(out);
          }

          out.write("<query>");

          // Fields come out in Hashtable enumeration order, which need not match their order in
          // the definition file.
          for (Enumeration e = queryInfos.elements(); e.hasMoreElements();) {
            QueryInfo info = (QueryInfo) e.nextElement();

            // output the info
            try
            {
                writeQueryInfo(info, out);
            } catch (IOException io) {
                // A write failure on one field is logged and the loop goes on with the next;
                // failures outside the loop abort the whole output.
                Debug.log(DT, 3, io);
            }
          }

          out.write("</query>");

          writeGadgetXMLEndTag(out);

      } catch (IOException size) {
          throw new GadgetInstanceException();
      }
    } // RegistrationGadget.getShowFormData

    public void getUserCreatedData(HttpServletRequest req, BufferedWriter out,
            Document xslt) throws GadgetInstanceException
    {
      try
      {
          writeGadgetXMLStartTag(out);

          // A bare success element; no user details are written.
          out.write("<success/>");

          writeGadgetXMLEndTag(out);

      }
      catch (IOException size)
      {
          throw new GadgetInstanceException();
      }
    }

    public void getUserCreationErrorData(HttpServletRequest req, BufferedWriter out,
            Document xslt) throws GadgetInstanceException
    {
        try {

            writeGadgetXMLStartTag(out);

            // An empty error element; unlike getShowFormData, the text held in the error field is
            // not written here.
            out.write("<error/>");

            writeGadgetXMLEndTag(out);

        }
        catch (IOException size)
        {
            throw new GadgetInstanceException();
        }
    }

    public void writeErrorData(BufferedWriter out)
            throws IOException
        {
            // Wrapping the message in CDATA means characters such as < and & in it are not read as
            // markup.
            out.write("<error><![CDATA[");
            out.write(error);
            out.write("]]></error>");
        }

    /**
     * This method writes the XML for a given QueryInfo node.
     *
     * @param info
     *            the QueryInfo object representing table cell text and entry
     *            field information.
     */
    public void writeQueryInfo(QueryInfo info, BufferedWriter writer)
            throws IOException
    {
        // A null field or writer writes nothing instead of throwing.
        if ((info == null) || (writer == null))
        {
            return;
        }

        writer.write(info.toXML());
    }

    /**
     * This class holds the QueryInfo objects built from a query information
     * DOM document, along with the entries mapped to the user name and the
     * password.
     */
    class QueryInfoSet
    {
        // A table of QueryInfo objects keyed by name.
        Hashtable queryInfos = new Hashtable();

        /**
         * Points to a QueryInfo object that represents an entry field with the
         * user name the user logs in as.
         */
        QueryInfo userNameNode = null;

        /**
         * Similar to the userNameNode member of this class instance
         * this member points to a QueryInfo object that represents an entry
         * field with a password.
         */
        QueryInfo passwordNode = null;

        /**
         * Constructor for this class.
         * <p>
         * Creates a QueryInfo object for each element child of the root node.
         * </p>
         *
         *  @param doc the XML document holding the query information.
         */
        QueryInfoSet(Document doc)
        {
            // Later elements with the same name overwrite earlier ones in the table. An element
            // without a name attribute makes Hashtable.put throw NullPointerException, because its
            // key is null.
            this.queryInfos = new Hashtable();

            Node rootNode = doc.getDocumentElement();

            if (rootNode != null)
            {
                NodeList rootChildren = rootNode.getChildNodes();
                if (rootChildren != null)
                {
                    if (rootChildren.getLength() > 0)
                    {
                        for (int x = 0; x < rootChildren.getLength(); x++)
                        {
                            Node item = rootChildren.item(x);
                            if (item != null)
                            {
                                // Only element children become fields; whitespace text and
                                // comments between them are skipped.
                                if (item.getNodeType() == Node.ELEMENT_NODE)
                                {
                                    // create the query info object
                                    QueryInfo info = new DOMNodeQueryInfo(item);
                                    if (info != null)
                                    {
                                        queryInfos.put(info.getName(), info);

                                        // The field mapped to the LDAP attribute "cn" becomes the
                                        // user-name field used for the entry's DN and for login.
                                        // If several fields map to it the last one wins, and if
                                        // none does the reference stays null.
                                        if ("cn".equals(info.getLDAPMap()))
                                        {
                                            userNameNode = info;
                                        }

                                        // Likewise, the field mapped to "userPassword" becomes the
                                        // password field that loginUser reads through getPassword.
                                        if ("userPassword".equals(info.getLDAPMap()))
                                        {
                                            passwordNode = info;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } // QueryInfoSet(Document doc)
    } // class QueryInfoSet

    /**
     * This class loads the DOM of a localized query information file and
     * builds QueryInfoSet objects from it.
     */
    class LocalizedQueryInfoSet
        {

        // Holds the DOM representation of the query information
        Document dom = null;
        QueryInfoSet queryInfoSet = null;

        /**
         * Loads a query information file (XML configuration file).
         *
         * @param relativeFileName the path of the file to load.
         */
        void loadQueryInfo(String relativeFileName)
        {
            SAXParserImpl parser = new SAXParserImpl();

            try
            {
                // The relative name is resolved to a real file path and parsed as a file: URL.
                String fileName = PortalServlet
                        .getRealPath(relativeFileName);

                // dom stays null when parsing throws one of the exceptions caught below, and those
                // failures are only logged.
                dom = parser.parse("file:" + fileName);

                queryInfoSet = getQueryInfoSetFromDom();

            }
            catch (FileNotFoundException ioE)
            {
                // nothing to do
                Debug.log(DT, 3, ioE);
            }
            catch (MalformedURLException urlE)
            {

                // nothing to do
                Debug.log(DT, 3, urlE);
            }
            catch (IOException noFile)
            {
                // nothing to do
                Debug.log(DT, 3, noFile);
            }
        } // loadQueryInfo()

        /**
         * This method will obtain a new set of QueryInfo structures that
         * describe how a form reads when in the current localized state.
         *
         * @return the query info set.
         */
        public QueryInfoSet getQueryInfoSetFromDom()
        {
            // Builds new QueryInfo objects on every call, so each gadget instance gets its own
            // values and error codes over the one shared parsed document.
            return new QueryInfoSet(dom);
        }
    } // class LocalizedQueryInfoSet

    /**
     * Allows one to load a QueryInfo file relative to the resource path and get
     * the updated query information set.
     *
     * @param relativeFileName
     *            the relative tack on to the resource root path.
     */
    public void loadQueryInfo(String relativeFileName)
    {

        // The localized path, computed from the relative name, the session and this gadget, is the
        // cache key; each locale's file is parsed once and shared by all instances.
        String canonicalName = GadgetManager.getGadgetResourceFileMap(this)
                .getLocalizedPath(relativeFileName, session, this);

        LocalizedQueryInfoSet localizedQueryInfoSet = (LocalizedQueryInfoSet) localizedQueryInfoSets
            .get(canonicalName);

        // The cache is checked without the lock first; createLocalizedQueryInfoSet checks again
        // under the lock before parsing.
        if (null == localizedQueryInfoSet)
        {
            localizedQueryInfoSet = createLocalizedQueryInfoSet(canonicalName);
        }

        QueryInfoSet set = localizedQueryInfoSet.getQueryInfoSetFromDom();

        // The instance takes over the objects of the freshly built set, replacing any fields
        // loaded before.
        this.queryInfos = set.queryInfos;
        this.userNameNode = set.userNameNode;
        this.passwordNode = set.passwordNode;
    } // loadQueryInfo


    /**
     * createLocalizedQueryInfoSet
     *
     * This function is synchronized because it is possible that different threads could be accessing
     * this code simultaneously.  Synchronizing it saves us the memory of simultaneously loading
     * multiple localized versions of the file.
     *
     * @param fileName The filename representing the configuration file to use.
     * @return A LocalizedQueryInfoSet structure that will contain the DOM Structure in memory as
     * well as the QueryInfo items for later reference.
     */
    synchronized LocalizedQueryInfoSet createLocalizedQueryInfoSet(String fileName)
    {
        // Second lookup under the lock: a thread that waited here while another loaded the same
        // file reuses that result instead of parsing again.
        LocalizedQueryInfoSet localizedQueryInfoSet = (LocalizedQueryInfoSet) localizedQueryInfoSets.get(fileName);

        if (null == localizedQueryInfoSet)
        {
            localizedQueryInfoSet = new LocalizedQueryInfoSet();
            localizedQueryInfoSet.loadQueryInfo(fileName);
            // The set is cached only when loading succeeded, so a failed path is parsed again on
            // the next call.
            if (localizedQueryInfoSet.dom != null)
            {
                localizedQueryInfoSets.put(fileName, localizedQueryInfoSet);
            }
        }
        return localizedQueryInfoSet;
    }

    /**
     * Allows one to load a query information file that contains creation
     * directives (e.g. where to put a user). The container is taken from the
     * <code>name</code> attribute of the last element child of the root node.
     *
     * @param relativeFileName
     *            the file relative to the resource path.
     */
    public void loadCreationInfo(String relativeFileName)
    {
        // The lock guards both container fields. Only a call that finds staticCreationContainer
        // null reads the file, and a failed load leaves it null, so the next call tries again.
        synchronized (creationContainerSynch)
        {
           if (staticCreationContainer == null)
           {
               SAXParserImpl parser = new SAXParserImpl();

               try
               {
                   // Unlike the query file, this path is not localized: it is the gadget's
                   // resource base plus the relative name.
                   String fileName = getResourcePathBase() + "/" + relativeFileName;
                   fileName = PortalServlet.getRealPath(fileName);

                   Document doc = parser.parse("file:" + fileName);


                   Node rootNode = doc.getDocumentElement();

                   if (rootNode != null)
                   {
                       NodeList rootChildren = rootNode.getChildNodes();
                       if (rootChildren != null)
                       {
                           if (rootChildren.getLength() > 0)
                           {
                               for (int x = 0; x < rootChildren.getLength(); x++)
                               {

                                   Node item = rootChildren.item(x);
                                   if (item != null)
                                   {
                                       if (item.getNodeType() == Node.ELEMENT_NODE)
                                       {

                                           String newName = DOMNodeQueryInfo.getAttribValue(item, "name");


                                           // Each element child overwrites the value, so the last
                                           // one's name attribute wins; e.g. children named A then
                                           // B give B, and a last child without a name gives null.
                                           staticCreationContainer = newName;
                                       }
                                   }
                               }
                           }
                       }
                   }
               }
               catch (FileNotFoundException ioE)
               {
                   // nothing to do
                   Debug.log(DT, 3, ioE);
               }
               catch (MalformedURLException urlE)
               {

                   // nothing to do
                   Debug.log(DT, 3, urlE);
               }
               catch (IOException noFile)
               {
                   // nothing to do
                   Debug.log(DT, 3, noFile);
               }

           } // if

           // Every call copies the shared value into creationContainer, even when another instance
           // loaded it.
           creationContainer = staticCreationContainer;

        } // synchronized

    } // loadCreationInfo

    /**
     * Initializes the gadget instance: loads the query and creation information,
     * registers the action listeners and shows the link.
     *
     * @param args not used.
     */

    public void init(String[] args)
    {
        // Load up the query info
        loadQueryInfo("QueryInformation.xml");

        // Fields are loaded before the container; getObjectDN needs both the user-name field and
        // the container before a registration can build the DN.
        this.loadCreationInfo("CreationInformation.xml");

        this.addActionListener(this,"Register");
        this.addActionListener(this,"ShowForm");
        this.addActionListener(this,"ShowLink");

        // New instances start in the link state.
        setState("ShowLink");
    } // init

    /**
     * Validates the information from the requesting user.
     */
    public void validateQueryInfo(HttpServletRequest request)
    throws InvalidQueryInfoException
    {
        // how many errors have been found, if any?
        int numberOfErrors = 0;

        // Every field is checked even after an error, so each one records its own error code for
        // the redrawn form and stores its submitted value.
        for (Enumeration e = queryInfos.elements(); e.hasMoreElements();)
        {
            QueryInfo info = (QueryInfo) e.nextElement();
            if (info != null)
            {
                String requestName  = info.getName();
                // A missing parameter yields null, which validate stores, so getValue falls back
                // to the field's value attribute.
                String requestValue = request.getParameter(requestName);

                // if we have been asked to verify the information,
                // check for the value from the form
                if (info.mustVerify())
                {
                    // The confirmation comes from the parameter named after the field plus "2";
                    // e.g. field "password" is checked against "password2". verify runs before
                    // validate, so a later validate failure on the same field replaces the
                    // verification error code.
                    if (!info.verify(requestValue, request.getParameter(info.getName()+"2")))
                    {
                        numberOfErrors++;
                    }
                }

                if (!info.validate(requestValue))
                {
                    numberOfErrors++;
                }
            }
        }

        // One exception covers any number of failures; the details live only in each field's error
        // code.
        if (numberOfErrors > 0)
        {
            throw new InvalidQueryInfoException();
        }
    } // validateQueryInfo()

    public void createNewUser(HttpServletRequest request)
    throws PortalDirectoryException
    {
        AuthenticationManager.getConnection(session);

        Vector attributes = new Vector();

        // Compute the individual attributes
        for (Enumeration e = queryInfos.elements(); e.hasMoreElements();)
        {
            QueryInfo current = (QueryInfo) e.nextElement();

            // The value comes from the last validate call, or from the value attribute when
            // nothing was submitted.
            Object single_val = current.getValue();
            String ldapKey    = current.getLDAPMap();

            if (single_val != null && ldapKey != null)
            {
                // Fields with no value, no ldapMap, or an empty string value are left out of the
                // entry.
                if (!(single_val instanceof String && ((String)single_val).length() == 0))
                {
                    // Get ldap attribute type
                    int ldapAttrType = current.getLDAPAttrType();
                    Vector vector_vals = new Vector();

                    // 3 is the BYTE_ARRAY attribute type
                    if (ldapAttrType == 3)
                    {
                        // For code 3 the String is turned into bytes with the platform default
                        // charset, as String.getBytes() does; the cast requires the stored value
                        // to be a String.
                        byte[] str_byte = ((String)single_val).getBytes();
                        vector_vals.add (str_byte);
                    }
                    else
                        vector_vals.add (single_val);

                    // Each attribute carries a single value; e.g. a field with ldapMap "sn", no
                    // ldapAttrType and value "Blue" gives PortalObjectAttribute("sn", 1,
                    // ["Blue"]).
                    attributes.add( new PortalObjectAttribute(ldapKey, ldapAttrType, vector_vals) );
                }
            }
        }

        // Create the new user
        ConfigManager.createNewUser (this, getObjectDN(), attributes);
    } // createNewUser

    public String getObjectDN()
    {
        synchronized (creationContainerSynch)
        {
            // The container comes from loadCreationInfo; e.g. user name "a,b" gives cn=a\,b
            // followed by a comma and the container.
            return "cn=" + escapeDNValue((String) userNameNode.getValue()) + "," + creationContainer;
        }
    }

    // Escapes characters that have a special meaning in a distinguished name value.
    private static String escapeDNValue(String value)
    {
        // null is returned unchanged.
        if (value == null)
        {
            return value;
        }

        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // A backslash goes before each of , + " \ < > ; = in any position, before # or a space
            // in the first position, and before a space in the last position; e.g. " x " becomes
            // "\ x\ ".
            if (",+\"\\<>;=".indexOf(c) >= 0
                    || (i == 0 && (c == '#' || c == ' '))
                    || (i == value.length() - 1 && c == ' '))
            {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    public String getPassword()
    {
        // Returns the password field's stored value, which reflects the current request only after
        // validateQueryInfo has run for it.
        return (String) passwordNode.getValue();
    }

    /**
     * Static cache from localized file path to LocalizedQueryInfoSet, shared by every instance and
     * never emptied.
     */
    private static Hashtable localizedQueryInfoSets = new Hashtable();

    /**
     * This instance's fields keyed by name, replaced wholesale by loadQueryInfo.
     */
    private Hashtable queryInfos = new Hashtable();

    private QueryInfo userNameNode = null;

    private QueryInfo passwordNode = null;

    /**
     * Static and written by every loadCreationInfo call; getObjectDN reads it under
     * creationContainerSynch.
     */
    static String creationContainer = null;

    /**
     * Set by the first loadCreationInfo call that parses the file successfully, then reused by
     * every instance.
     */
    private static String staticCreationContainer = null;

    /**
     * Lock for the two container fields, taken in loadCreationInfo and getObjectDN.
     */
    private static Object creationContainerSynch = new Object();

}
