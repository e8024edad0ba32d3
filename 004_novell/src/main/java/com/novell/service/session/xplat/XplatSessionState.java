/*
 * An abstract session state that adds attributes on top of SessionState. The domain name comes
 * from getDomainName, and the preferred tree and server come from Natives; these are computed on
 * each request and combined with the superclass's attributes. Any NSIException raised while
 * gathering them is rethrown as the exception that InvalidSessionState.makeInvalid returns for the
 * attached session. The class also upper-cases session types before lookup, reads the
 * force-attributes flag from an environment, and serves one service type itself.
 */
package com.novell.service.session.xplat;

import com.novell.service.jncp.NSIException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttr;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;
import com.novell.service.session.spi.InvalidSessionState;
import com.novell.service.session.spi.SessionImpl;
import com.novell.service.session.spi.SessionState;

public abstract class XplatSessionState extends SessionState
{
    private final static boolean I_DEBUG = false;
    private final static boolean S_DEBUG = false;
    private final static boolean DEBUG = false;

    public XplatSessionState(SessionImpl session) throws SessionException
    {
        super(session);
    }

    /**
     * This initializer runs after super(session) returns, so it sees whatever the superclass
     * constructor left in sessionManager.
     */
    protected XplatUtil xplatUtil = XplatUtil.getInstance(sessionManager);

    public SessionAttrs getAttributes() throws SessionException
    {
        try
        {
            SessionAttrs attrs = super.getAttributes();
            // Only the domain name is added here. The preferred tree and server appear only when
            // they are requested by name through getAttributes(String[]).
            attrs.modify(getStateAttrs(new String[] {XplatSession.DOMAIN_NAME_ATTR_ID}));
            return attrs;
        }
        catch(NSIException nsie)
        {
            throw InvalidSessionState.makeInvalid(attachedSession, nsie);
        }
    }

    public SessionAttrs getAttributes(String names[]) throws SessionException
    {
        try
        {
            SessionAttrs attrs = new SessionAttrs();
            // attrs starts empty, so this check skips the lookups only when names is empty. A null
            // array throws NullPointerException.
            if(attrs.count() != names.length)
            {
                attrs.merge(getStateAttrs(names));
                // The superclass is asked only when the local lookup falls short. For
                // {DOMAIN_NAME, PREFERRED_TREE_NAME} both names are found locally and super is
                // skipped; for {DOMAIN_NAME, "X"} super also runs.
                if(attrs.count() != names.length)
                {
                    // super receives the whole array, including names that were already found
                    // locally.
                    attrs.merge(super.getAttributes(names));
                }
            }
            return attrs;
        }
        catch(NSIException nsie)
        {
            throw InvalidSessionState.makeInvalid(attachedSession, nsie);
        }
    }

    private SessionAttrs getStateAttrs(String names[]) throws SessionException
    {
        SessionAttrs attrs = new SessionAttrs();
        // Every name is tested against all three IDs, and names that match none are skipped. The
        // IDs differ, so at most one branch matches for each name.
        for(int i =0; i <names.length; i++)
        {
            if(XplatSession.DOMAIN_NAME_ATTR_ID.equals(names[i]))
            {
                attrs.add(new SessionAttr(XplatSession.DOMAIN_NAME_ATTR_ID, getDomainName(), true));
            }
            if(Xplat.PREFERRED_TREE_NAME_ATTR_ID.equals(names[i]))
            {
                attrs.add(Xplat.PREFERRED_TREE_NAME_ATTR_ID, Natives.getPreferredTree());
            }
            if(Xplat.PREFERRED_SERVER_NAME_ATTR_ID.equals(names[i]))
            {
                attrs.add(Xplat.PREFERRED_SERVER_NAME_ATTR_ID, Natives.getPreferredServer());
            }
        }
        return attrs;
    }
    public Session findSession(String type) throws SessionException
    {
        // Upper-cases the type, so "tree" and "TREE" are looked up the same way. A null type
        // throws NullPointerException.
        return super.findSession(type.toUpperCase());
    }

    protected boolean forceOperationalAttributes(SessionEnv env)
    {
        // Defaults to false. A Boolean is used as it is, and a String is true only for "true" in
        // any case, so "TRUE" gives true and "yes" gives false. Values of any other type are
        // ignored.
        boolean forceAttributes = false;
        Object value = env.get(Xplat.FORCE_OPERATIONAL_ATTRIBUTES);
        if (value != null)
        {
            if (value instanceof Boolean)
            {
                forceAttributes = (Boolean) value;
            }
            if ( value instanceof String)
            {
                forceAttributes = (new Boolean((String)(value))).booleanValue();
            }
        }
        return forceAttributes;
    }

    public SessionService getService(String type) throws SessionException
    {
        // The device access service is served here; all others go to the superclass.
        if (type.equals("com.novell.service.session.xplat.DeviceAccessService.4461766964")) {
            // Creates a new instance on every call; nothing is cached between requests.
            return new DeviceAccessServiceImpl();
        }
        return super.getService(type);
    }
}
