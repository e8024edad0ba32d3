/*
 * The environment of the bindery contexts: the session is only the one given under
 * java.naming.session (null when none is), and the server's bindery is reached through that
 * session's CallsService.
 */
package com.novell.service.bindery;

import com.novell.service.session.Session;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.Environment;

import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.NamingException;

public class BinderyEnvironment extends Environment implements Cloneable, Serializable
{
	public BinderyEnvironment(Hashtable environment)
	{
		super(environment);
	}

	public BinderyEnvironment(Environment environment) throws NamingException
	{
		super(environment);
	}

	public Session getSession() throws NamingException
	{
		if (session == null)
			session = (Session)environment.get("java.naming.session");
		return session;
	}

	public CallsService getCallsService() throws NamingException
	{
		return (CallsService)getService(CallsService.KEY);
	}
}
