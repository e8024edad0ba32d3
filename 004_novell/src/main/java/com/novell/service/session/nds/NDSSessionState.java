/*
 * Base state for all NDS sessions: it adds SESSION_PROVIDER, set to the NDS provider name, to the
 * attributes from XplatSessionState and passes domain names through stripUnderscores before child
 * lookup. Subclasses place their own attribute layers in front of this one and fall back to it for
 * names they cannot answer.
 */
package com.novell.service.session.nds;

import com.novell.service.jncp.NSIException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionException;
import com.novell.service.session.spi.InvalidSessionState;
import com.novell.service.session.spi.SessionImpl;
import com.novell.service.session.xplat.DomainName;
import com.novell.service.session.xplat.XplatSessionState;

public abstract class NDSSessionState
	extends XplatSessionState
{
	private final static boolean DEBUG = false;
	private final static boolean I_DEBUG = false;
	private final static boolean S_DEBUG = false;
	
	public 	NDSSessionState(SessionImpl attachedSession)
			throws SessionException
	{
		super(attachedSession);
	}

	// Gets
	public SessionAttrs getAttributes()
		throws SessionException
	{
		try
		{
			SessionAttrs	attrs = super.getAttributes();
			attrs.modify(getStateAttrs(
					new String[]{"SESSION_PROVIDER"}));
	
			return attrs;
		}
		catch (NSIException nsi)
		{
			throw InvalidSessionState.makeInvalid(attachedSession,nsi);
		}
	}
	public SessionAttrs getAttributes(String[] namesArray)
		throws SessionException
    {
        try
        {
            SessionAttrs result = new SessionAttrs();

            // The result starts empty, so an empty names array returns at once without asking
            // super; otherwise this class's value is merged first and XplatSessionState is asked
            // only if names are still missing.
            if (result.count() != namesArray.length)
            {
                result.merge(getStateAttrs(namesArray));
                if (result.count() != namesArray.length)
                {
                    result.merge(super.getAttributes(namesArray));
                }
            }
            return result;
        }
        catch (NSIException nsi)
        {
        	throw InvalidSessionState.makeInvalid(attachedSession,nsi);
        }
    }



	private SessionAttrs getStateAttrs(String[] names)
		throws SessionException
	{
		SessionAttrs	attrs = new SessionAttrs();

		for (int i=0; i<names.length; i++)
		{
			// Only SESSION_PROVIDER is recognized here; any other name is left for the parent.
			if ("SESSION_PROVIDER".equals(names[i]))
			{
				attrs.modify("SESSION_PROVIDER", NDS.PROVIDER_NAME);
			}
		}
		return attrs;
	}
	
	// Lookup
	public Session findSession(String domainName)
		throws SessionException
	{
		// Applies the same stripUnderscores step that NDSInitialSessionState.getSession uses, so
		// both sides of the lookup are normalized alike.
		return super.findSession(DomainName.stripUnderscores(domainName));
	}
}
