/*
 * Persistence service for a server session: persist keeps the connection held by the NDSContext of
 * the attached session's state.
 */
package com.novell.service.session.nds;

import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.session.spi.InvalidSessionState;
import com.novell.service.session.spi.SessionImpl;
import com.novell.service.session.xplat.PersistenceService;

public class NDSServerPersistenceService
	implements PersistenceService
{

   SessionImpl session = null;
	
	NDSServerPersistenceService(SessionImpl session)
	{
		super();
		this.session = session;
	}
	
	/**
	 * The state is read and cast at each call, so it must then be an NDSContextSessionState or a
	 * ClassCastException follows; keep() acts on that context's connection.
	 */
	public void persist() 
		throws SessionException
	{

		((com.novell.service.session.nds.NDSContextSessionState)session.getState()).getContext().getConnection().keep();
	}
	
	private void desist() 
		throws SessionException
	{

		((com.novell.service.session.nds.NDSContextSessionState)session.getState()).getContext().getConnection().closeRef();
		
		Session parent = session.getParent();
		InvalidSessionState.makeInvalid(session,new SessionException("NDSServerPersistenceService.desist() called"));
		
		session.close();
		
		// Let the parent revalidate its links.
		parent.validateLinks();
	}
}
