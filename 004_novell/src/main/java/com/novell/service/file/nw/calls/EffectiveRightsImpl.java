/*
 * Presents one user's effective rights on a file system entry, both as a read-only JNDI "Effective
 * Rights" attribute value and as an enumeration of exactly one element, the object itself. The
 * rights are fetched through CallsService by refresh. When a user has been set, that user's name
 * is turned into an object id and the object-specific call is used. Otherwise the session's own
 * rights are fetched, and the user name is taken from the session's USER_NAME attribute.
 * nextElement, equals, getStaticInterface and setUser all call refresh, so results follow the
 * server. Add, delete, modify and modifyAttribute always throw.
 */
package com.novell.service.file.nw.calls;

import com.novell.service.file.nw.EffectiveRights;
import com.novell.service.file.nw.NameSpace;
import com.novell.service.file.nw.naming.FSAttribute;
import com.novell.service.file.nw.naming.FSEnvironment;
import com.novell.service.file.nw.naming.SchemaAttrDef;
import com.novell.service.file.nw.naming.SchemaSyntaxDef;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.directory.StaticAttributeValue;

import java.util.NoSuchElementException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.InvalidSearchFilterException;

/**
 * This class returns the effective rights of a file system object.
 * The effective rights are access rights that a particular user has.
 * <p>
 * The class implements the CallService service to access a NetWare Server and
 * the necessary system codes/actions to return an enumeration of objects which
 * represent the effective rights available for a file or
 * directory object.
 * @see EffectiveRights
 */

public class EffectiveRightsImpl
    extends EffectiveRights
    implements StaticAttributeValue
{

    /**
     * <i>environment</i> implements the environment for
     * this class.
     * 
     * @see FSEnvironment
     */
    private FSEnvironment environment;

    /**
     * <i>fullNodeName</i> its value is the full path/file name
     * for the file system object. It can be a DIR_HANDLE.path/filename, for
     * ncp access, or the normal path/filename for ncp2 access.
     */
    private String fullNodeName;

    /**
     * <i>nameSpace</i> its value is the namespace for the fie.
     */
    private String nameSpace;

    /**
     * <i>netService</i> the NetService interface.
     * @see NetService
     */
    private NetService netService;

    /**
     *. <i>callsService </i> This object explicitly provides the field for
     * the calls service interface.
     * 
     * @see CallsService
     */
    private CallsService callsService;

    /**
     * <i>sessionIsNDS</i> true if the authenticated connection is to
     * NDS.
     */
    private boolean sessionIsNDS;

    /**
     * <i>hasMoreElements</i> false once nextElement has been called.
     */
    private boolean hasMoreElements = true;

    /**
     * <i>EffectiveRightsImpl</i> the constructor for the class. This constructor
     * accepts the an FSEnvironment.
     * 
     * @see FSEnvironment
     * @exception NSIException
     *                thrown when an error in operation results.
     */
    public EffectiveRightsImpl(FSEnvironment environment)
        throws NSIException
    {
        this.environment = environment;
        this.fullNodeName = environment.getFullNodeName();
        // A node name without a colon gets one appended, so "DATA" becomes "DATA:" before it is
        // passed to the rights calls.
        if (this.fullNodeName.indexOf(':') == -1)
        {
          this.fullNodeName += ":";
        }
        this.nameSpace = environment.getNameSpace();

        try
        {
            this.callsService = environment.getCallsService();
            this.netService = environment.getNetService();
            // The services and the NDS flag are captured once; refresh uses them to turn a set
            // user name into an object id.
            this.sessionIsNDS = environment.sessionIsNDS();
        }
        catch (javax.naming.NamingException ne)
        {
            throw new NSIException(String.valueOf(ne), ne);
        }
    }

    /**
     * <i>EffectiveRightsImpl</i> the constructor for the enumeration class. 
     * Only the rights and userName are copied from <i>er</i>.
     */
    private EffectiveRightsImpl(EffectiveRights er, int dummy)
    {
          super(er.getRights(), er.getUser());
          this.userId = userId;
    }

    /**
     * <i>hasMoreElements</i> returns true until nextElement has been called.
     * 
     * @return <i>boolean</i> true if nextElement has not been called yet.
     * @see #nextElement
     */
    public boolean hasMoreElements()
    {
        // true until the first nextElement, so the enumeration yields exactly one element.
        return hasMoreElements;
    }

    /**
     * <i>nextElement</i> returns this, a unique Effective Rights attribute.
     * 
     * @return <i>Object</i> returns this object.
     * @see #hasMoreElements
     */
    public Object nextElement()
    {
            if(!hasMoreElements)
            {
              throw new NoSuchElementException();
            }
            // The flag drops before refresh, so even if refresh throws, a second call gets
            // NoSuchElementException.
            hasMoreElements = false;
            // Rights are fetched again on every enumeration, so the element holds the server's
            // current values.
            this.refresh();
            return this;
    }

    /**
     * <i>buildAttribute</i> this implementation of buildAttribute 
     * builds a FSAttribute for entry into 
     * the user's local directory database.
     * 
     * @return <i>Attribute</i> the attribute for the cache
     * .
     * @exception NamingException
     *                thrown when an error in operation results.
     */
    public Attribute buildAttribute()
        throws NamingException
    {
        FSAttribute attr = null;
        EffectiveRightsImpl eR;

        try
        {
            // The attribute wraps a new instance built from the same environment, so its user and
            // rights start unset and independent of this object.
            eR = new EffectiveRightsImpl(environment);
        }
        catch (NSIException nse)
        {
            NamingException ne = new NamingException(nse.getMessage());
            ne.setRootCause(nse);
            throw ne;
        }
        // Schema definitions use index 7 for both the attribute and its syntax.
        attr = new FSAttribute(
            "Effective Rights",
            eR,
            new SchemaAttrDef(
                SchemaAttrDef.EFR_ATTRDEF,
                environment),
            new SchemaSyntaxDef(
                7,
                environment));
        return attr;
    }

    /**
     * <i>addAttribute</i> is not implemented.
     * 
     * @param attr
     *            the Attribute to add.
     * 
     * @exception NamingException
     *                always thrown.
     * 
     * @see Attribute
     */
    public void addAttribute(Attribute attr)
        throws NamingException
    {
        AttributeModificationException ne;

        ne = new AttributeModificationException();
        // Effective rights are computed by the server and can't be added, deleted or modified
        // through this attribute.
        throw ne;
    }

    /**
     * <i>deleteAttribute</i> is not implemented.
     * 
     * @param attribute
     *            the Attribute to delete
     * 
     * @exception NamingException
     *                always thrown.
     */
    public void deleteAttribute(Attribute attribute)
        throws NamingException
    {
        AttributeModificationException ne;

        ne = new AttributeModificationException();
        throw ne;
    }

    /**
     * <i>modifyAttribute</i> is not implemented.
     * 
     * @param attribute
     *            the Attribute to modify
     * 
     * @exception NamingException
     *                always thrown.
     * 
     * @see Attribute
     */
    public void modifyAttribute(Attribute attribute)
        throws NamingException
    {
        AttributeModificationException ne;

        ne = new AttributeModificationException();
        throw ne;
    }

    /**
     * <i>ID</i> Returns the string representation of this attribute type. This
     * string is used to dereference the effective rights from the established
     * Root attribute.
     * 
     * @return String attribute type
     */
    public String getID()
    {
        final String ns = "Effective Rights";
        return ns;
    }

    /**
     * <i>compare</i>
     * compares the SearchStringComponent to this attribute.  The effective rights
     * for the user may or not have been "set" yet by the application. So,
     * getUser will return either the "set" user or the login user if one
     * has not been set.
     * @param comp the SearchStringComponent containing the requested user whose
     * effective rights are being queried.
     * 
     * @return <i>boolean</i> true if the operation succeeds and false if it fails.
     * 
     * @exception NamingException
     *                thrown when an error in operation results.
     * 
     * @see SearchStringComponent
     */
    public boolean compare(SearchStringComponent comp)
        throws NamingException
    {
        try
        {
            // An IllegalArgumentException from equals, raised for a null replacement object, is
            // reported as InvalidSearchFilterException.
            return equals(comp);
        }
        catch (IllegalArgumentException iae)
        {
            InvalidSearchFilterException isfe =
                new InvalidSearchFilterException();
            isfe.setRootCause(iae);
            throw isfe;
        }
    }

    /**
     * <i>equals</i> compares the SearchStringComponent to this attribute.
     * 
     * @param comp the SearchStringComponent containing the requested user whose
     * effective rights are being queried.
     * 
     * @return <i>boolean</i> true if the operation passes and false if not.
     * 
     * @see SearchStringComponent
     */
    public boolean equals(SearchStringComponent comp)
    {
        if (comp == null)
        {
            return false;
        }

        // Determine the operation to be performed: 4 presence, 0 equality, 5 substring.
        int op = comp.getOperationType();
        // Presence, operation 4, always matches; equality (0) and substring (5) compare user
        // names; other operations return false.
        if (op == SearchStringComponent.PRESENT)
        {
            return true;
        }
        else if (op == SearchStringComponent.EQUALS
            || op == SearchStringComponent.SUBSTRING)
        {
            // Get the effective rights object
            boolean frEA = true;
            EffectiveRights victim = null;
            String userName = null;
            // A replacement object supplies its user name and is compared as a whole for equality;
            // a plain operand is just a user name.
            if (comp.operandReplacement())
            {
                victim = (EffectiveRights) comp
                    .getReplacementObject();
                if (victim == null)
                {
                    throw new IllegalArgumentException(comp.getOperation());
                }
                synchronized(victim)
                {
                   userName = victim.getUser();
                   frEA = false;
                }
            }
            else
            {
                userName = comp.getOperand();
            }
            // refresh runs before any comparison, so getUser gives the set user, or the login name
            // fetched from the session when no user was set.
            boolean result = false;

            // Refresh internal data.
            refresh();
            if (op == SearchStringComponent.EQUALS)
            {
                // Comparing equality of user name strings
                if (frEA)
                {
                    // A plain-name equality test compares only user names, ignoring case, for
                    // example "admin" matches "ADMIN"; the rights are not compared.
                    return (userName.equalsIgnoreCase(getUser()));
                }
                // Comparing EffectiveRights objects.
                try
                {
                    synchronized(victim)
                    {
                       // For a replacement object, equality is decided by EffectiveRights.equals
                       // against this refreshed instance, and any exception counts as no match.
                       result = this.equals(victim);
                    }
                }
                catch (Exception e)
                {
                    return false;
                }
                return result;
            }
            else if (op == SearchStringComponent.SUBSTRING)
            {
                // The filter's user name is the pattern and this object's user is the value, with
                // true as the third argument to compareSubString.
                result = SearchStringComponent
                         .compareSubString(userName, getUser(), true);
                return result;
            }
        }
        return false;
    }

    /**
     * <i>getStaticInterface</i> .
     * 
     * @return <i>Object</i> the static interface for this class.
     * 
     * @see StaticAttributeValue
     */
    public Object getStaticInterface()
    {
        EffectiveRightsImpl eR = null;
        // A fresh instance is built from the environment and refreshed before it is returned, so
        // the caller gets rights current at that moment.
        eR = new EffectiveRightsImpl(environment);
        eR.refresh();
        return eR;
    }

    /**
     * <i>setUser</i> sets the user whose effective rights are desired.
     * @param user the username whose effective rights are desired.
     */
    public void setUser(String user)
    {
       super.setUser(user);
       // Setting a user re-queries the server right away, so rights always match the user last
       // set.
       this.refresh();
    }

    /**
     * <i>refresh</i> Obtain the rights
     * @exception <i>NSIException</i> on error.
     */
    public void refresh()
        throws NSIException
    {
        // Obtain the effective rights.
        try
        {
           // The native calls return the rights bitmask through this one-element array.
           int[] rights = new int[1];
           // userWasSet picks the path: the named user's rights by object id, or the rights of the
           // session's own login.
           if (userWasSet)
           {
              // The user name is turned into an object id on every refresh, so a user renamed or
              // removed on the server is seen the next time.
              userId = ObjectNameImpl.nameToObjectId(user, callsService, netService, sessionIsNDS);
              String fNN = fullNodeName;
              if (fNN.indexOf(':') == -1)
              {
                 fNN += ":";
              }
              // Volume number 0 is passed, together with the path with its colon and the namespace
              // number, and the user's object id.
              callsService.getObjectEffectiveRights(userId, 0,
                                                    fNN,
                                                    NameSpace.nameToNumber(nameSpace),
                                                    rights);
              this.rights = rights[0];
           }
           else
           {
              // Without a set user, the session's own rights are queried, and the session's
              // USER_NAME attribute then becomes user, so getUser reports the login name.
              callsService.getEffectiveRights(0 /*volNum*/,
                                                    fullNodeName,
                                                    NameSpace.nameToNumber(nameSpace),
                                                    rights);
              this.rights = rights[0];
              user =  (String)environment.getSession().getAttributes(new String[] { "USER_NAME" }).getValue("USER_NAME");
           }
        }
        catch(SessionException se)
        {
          // Session and naming failures are both wrapped as NSIException with completion code 0,
          // keeping the original cause.
          throw new NSIException(se.getMessage(), 0, se);
        }
        catch(javax.naming.NamingException ne)
        {
          throw new NSIException(ne.getMessage(), 0, ne);
        }
    }

    /**
     * <i>modify</i> Always throws an exception, modification is not allowed.
     * @param victim the reference to a EffectiveRights object.
     * @exception <i>NSIException</i> always thrown.
     */
    public void modify(EffectiveRights victim)
        throws NSIException
    {
        // Effective rights are read-only here, so every attempt to change them throws.
        throw new NSIException();
    }

}
