/*
 * Contract for static attribute value objects. They build and update a JNDI Attribute, match an
 * RFC 1960 search filter component, enumerate their elements and expose a static interface object.
 */
package com.novell.utility.naming.directory;

import com.novell.service.rfc1960.SearchStringComponent;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public interface StaticAttributeValue {

	public abstract Attribute buildAttribute() throws NamingException;

	public abstract void addAttribute( Attribute attr ) throws NamingException;

	public abstract void deleteAttribute( Attribute attr ) throws NamingException;

	public abstract void modifyAttribute( Attribute attr ) throws NamingException;

	public String getID();

	public boolean compare( SearchStringComponent filterComp ) throws NamingException;

    public boolean hasMoreElements();

    public Object nextElement();	

	public Object getStaticInterface();
	
}
