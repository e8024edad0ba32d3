/*
 * A directory context for an alias object. Construction switches this context's environment to an
 * alias service key, while lookups below or at the alias resolve through a cloned environment that
 * uses the basic service key instead.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.nds.NdsObjectInfo;
import com.novell.service.nds.naming.NdsName;
import com.sun.jndi.toolkit.ctx.Continuation;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;

public class NetAliasDirContext
	extends NetDirContext {

	protected NetAliasDirContext(String objectName, NdsObjectInfo objectInfo, NetEnvironment env)
		throws NamingException {
		super(objectName, objectInfo, env);
		environment.setServiceKey("com.novell.service.jncpv2.net.AliasNetService.1049854532");
	}

	protected Object c_lookup(Name name, Continuation cont) throws NamingException {
		try {


			// Cloned so that changing the key leaves this alias context's own environment and key
			// untouched.
			NetEnvironment env = (NetEnvironment) environment.clone();
			env.setServiceKey("com.novell.service.jncpv2.net.BasicNetService.1039844522");

			Context obj;

			if (name.isEmpty()) {
				obj = factory.getContextInstance(getNameInstance().getCanonicalString(), env);
			}
			else {
				// Prepends this context's name to a copy of the relative name. For example,
				// relative name [x] under context name [a, b] becomes [a, b, x].
				NdsName tmpName = (NdsName) name.clone();
				tmpName.addAll(0, getNameInstance());

				obj = factory.getContextInstance(tmpName.getCanonicalString(), env);
			}

			cont.setSuccess();
			return obj;
		}
		catch (NamingException e) {
			// Records this context and the unresolved name in the continuation before rethrowing.
			cont.setError(this, name.toString());
			throw cont.fillInException(e);
		}
	}

	protected Object c_lookupLink(Name name, Continuation cont) throws NamingException {
		try {
			Context obj;

			// Unlike c_lookup, an empty name returns a context for the alias itself, built with
			// its object info and the alias environment.
			if (name.isEmpty()) {
				obj = factory.getContextInstance(getNameInstance().getCanonicalString(), objectInfo, environment);
			}
			else {
				NetEnvironment env = (NetEnvironment) environment.clone();
				env.setServiceKey("com.novell.service.jncpv2.net.BasicNetService.1039844522");

				NdsName tmpName = (NdsName) name.clone();
				tmpName.addAll(0, getNameInstance());

				obj = factory.getContextInstance(tmpName.getCanonicalString(), env);
			}

			cont.setSuccess();
			return obj;
		}
		catch (NamingException e) {
			cont.setError(this, name.toString());
			throw cont.fillInException(e);
		}
	}

}
