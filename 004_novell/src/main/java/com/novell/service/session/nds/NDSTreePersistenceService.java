/*
 * Persistence service for a tree session: persist keeps the connection of the NDSContext held by
 * the attached session's state.
 */
package com.novell.service.session.nds;

import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.session.spi.InvalidSessionState;
import com.novell.service.session.spi.SessionImpl;
import com.novell.service.session.xplat.PersistenceService;

public class NDSTreePersistenceService
	implements PersistenceService
{

   SessionImpl session = null;
	
	NDSTreePersistenceService(SessionImpl session)
	{
		super();
		this.session = session;
	}
	
	/**
	 * The state is cast at each call, so it must be an NDSContextSessionState; keep() acts on
	 * whatever connection the context returns at that moment.
	 */
	public void persist() 
		throws SessionException
	{

		((com.novell.service.session.nds.NDSContextSessionState)session.getState()).getContext().getConnection().keep();
	}
	
	private void desist() 
		throws SessionException
	{

		((com.novell.service.session.nds.NDSContextSessionState)session.getState()).getContext().close();
		
		Session parent = session.getParent();
		InvalidSessionState.makeInvalid(session,new SessionException("NDSTreePersistenceService.desist() called"));
		
		session.close();
		
		// Let the parent revalidate its links.
		parent.validateLinks();
	}
}
