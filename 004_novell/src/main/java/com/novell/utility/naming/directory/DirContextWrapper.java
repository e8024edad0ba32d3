/*
 * Implements DirContext by forwarding each call to the wrapped object held in the inherited impl
 * field, cast to DirContext. Every String-name overload turns its string into a CompositeName and
 * calls the matching Name overload. The short forms fill in null for the omitted ids or
 * return-attribute array. Each operation therefore reaches impl through one Name method, so
 * changing that overload changes both forms.
 */
package com.novell.utility.naming.directory;

import com.novell.utility.naming.ContextWrapper;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

public class DirContextWrapper extends ContextWrapper
	implements DirContext {
    
	/**
	 * Takes a DirContextWrappable, but every DirContext method casts impl, so the object passed
	 * must also implement DirContext or each call fails with ClassCastException.
	 */
	protected DirContextWrapper(DirContextWrappable impl) {
		super(impl);
	}

    public Attributes getAttributes(String name) throws NamingException {
        // A null ids array asks for all attributes of the named object, following the DirContext
        // contract.
        return getAttributes(name, null);
    }

    public Attributes getAttributes(Name name) throws NamingException {
        return getAttributes(name, null);
    }

    public Attributes getAttributes(String name, final String[] ids) 
    	throws NamingException {
        // CompositeName parsing throws InvalidNameException for a malformed string; an empty
        // string gives an empty name, which refers to the context itself.
        return getAttributes(new CompositeName(name), ids);
    }

    public Attributes getAttributes(Name name, final String[] ids) 
    	throws NamingException {
    	// Returns the wrapped context's result as is, without wrapping it.
    	return ((DirContext)impl).getAttributes(name, ids);
    }

    public void modifyAttributes(String name, int mod_op,
                                 Attributes attrs) throws NamingException {
        // mod_op is passed through unchecked; DirContext defines ADD_ATTRIBUTE, REPLACE_ATTRIBUTE
        // and REMOVE_ATTRIBUTE as its values.
        modifyAttributes(new CompositeName(name), mod_op, attrs);
    }
    
    public void modifyAttributes(Name name, int mod_op, Attributes attrs) 
        throws NamingException 
    {
    	((DirContext)impl).modifyAttributes(name, mod_op, attrs);
    }

    public void modifyAttributes(String name, final ModificationItem[] mods) 
    	throws NamingException {
        // The wrapper does no ordering or checking of the ModificationItem array; the wrapped
        // context applies it.
        modifyAttributes(new CompositeName(name), mods);
    }

    public void modifyAttributes(Name name, final ModificationItem[] mods) 
    	throws NamingException {
    	((DirContext)impl).modifyAttributes(name, mods);
    }

    public void bind(String name, Object obj, Attributes attrs) 
    	throws NamingException {
        // Forwards obj and attrs together to the wrapped context's three-argument DirContext bind.
        bind(new CompositeName(name), obj, attrs);
    }

    public void bind(Name name, Object obj, Attributes attrs) 
    	throws NamingException {
    	((DirContext)impl).bind(name, obj, attrs);
    }
    
    public void rebind(String name, Object obj, Attributes attrs) 
    	throws NamingException 
    {
        // Like bind, but uses the wrapped context's rebind, so an existing binding under the name
        // is replaced under the DirContext contract.
        rebind(new CompositeName(name), obj, attrs);
    }
    
    public void rebind(Name name, Object obj, Attributes attrs) 
    	throws NamingException 
    {
    	((DirContext)impl).rebind(name, obj, attrs);
    }
    
    public DirContext createSubcontext(String name, Attributes attrs)
                                throws NamingException {
        // The returned subcontext is whatever impl creates; it is not wrapped in a
        // DirContextWrapper.
        return createSubcontext(new CompositeName(name), attrs);
    }

    public DirContext createSubcontext(Name name, Attributes attrs)
                                throws NamingException {
    	return ((DirContext)impl).createSubcontext(name, attrs);
    }

    public DirContext getSchema(String name) throws NamingException {
        return getSchema(new CompositeName(name));
    }

    public DirContext getSchema(Name name) throws NamingException {
    	return ((DirContext)impl).getSchema(name);
    }

    public DirContext getSchemaClassDefinition(String name)
                                throws NamingException {
        return getSchemaClassDefinition(new CompositeName(name));
    }

    public DirContext getSchemaClassDefinition(Name name)
                                throws NamingException {
    	return ((DirContext)impl).getSchemaClassDefinition(name);
    }

    public NamingEnumeration search(String name,
                                    Attributes matchingAttributes)
                                throws NamingException {
        // The two-argument search passes null for attributesToReturn, which under the DirContext
        // contract returns all attributes of each match.
        return search(name, matchingAttributes, null);
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes)
                                throws NamingException {
        return search(name, matchingAttributes, null);
    }

    public NamingEnumeration search(String name, 
                                    Attributes matchingAttributes,
                                    String[] attributesToReturn)
    	throws NamingException 
    {
        return search(new CompositeName(name), matchingAttributes, 
			attributesToReturn);
    }

    public NamingEnumeration search(Name name, 
                                    Attributes matchingAttributes,
                                    String[] attributesToReturn)
    	throws NamingException 
    {
    	return ((DirContext)impl).search(name, matchingAttributes, 
    		attributesToReturn);
    }

    public NamingEnumeration search(String name, String filter,
                                    SearchControls cons) 
    	throws NamingException 
    {
        return search(new CompositeName(name), filter, cons);
    }

    public NamingEnumeration search(Name name, String filter,
                                    SearchControls cons) 
    	throws NamingException 
    {
        // A null cons means default search controls under the DirContext contract.
        return ((DirContext)impl).search(name, filter, cons);
    }
    
    public NamingEnumeration search(String name, String filterExpr,
                                    Object[] filterArgs, SearchControls cons)
                                throws NamingException {
        // filterArgs fill the {n} placeholders in filterExpr, the same form that
        // SearchFilterFactory produces through getExpression and getArgs.
        return search(new CompositeName(name), filterExpr, filterArgs, cons);
    }

    public NamingEnumeration search(Name name, String filterExpr,
                                    Object[] filterArgs, SearchControls cons)
                                throws NamingException {
    	return ((DirContext)impl).search(name, filterExpr, filterArgs, cons);
    }

}
