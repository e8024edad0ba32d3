/*
 * Turns an Attributes set into a parameterized search filter. Each value of each attribute becomes
 * an (id={n}) term, and its value is saved at index n. More than one term is wrapped in (&...).
 * Callers read the result through getExpression and getArgs.
 */
package com.novell.utility.naming.directory;

import java.util.Enumeration;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class SearchFilterFactory {

	public SearchFilterFactory(Attributes attrs) throws NamingException {
        String expr = "";
		NamingEnumeration attrsEnum = attrs.getAll();
		int n = 0;
		while (attrsEnum.hasMoreElements()) {
			Attribute attr = (Attribute)attrsEnum.next();
			Enumeration valsEnum = attr.getAll();
			while (valsEnum.hasMoreElements()) {
				// For cn with values a and b and sn with c, this builds (cn={0})(cn={1})(sn={2})
				// with args a, b, c; an attribute with no values adds nothing.
				expr += "(" + attr.getID() + "=" + "{" + n++ + "})" ;	
				attrVals.addElement(valsEnum.nextElement());
			}
		}		
        filterString = new StringBuffer(expr);
        int numFilts = attrVals.size();
        // only wrap in an AND when there is more than one component
        if (numFilts > 1) {
            filterString.insert(0, "(&");
            filterString.append(")");
        }
	}
    
	/**
	 * Field initializers run before the constructor body, so attrVals exists even though it is
	 * declared after the constructor.
	 */
	private Vector attrVals = new Vector();
    private StringBuffer filterString;
	
	/**
	* Gets the dynamic search expression for this filter
	* @return	the dynamic search expression that corresponds to this filter
	*/
	public String getExpression() throws NamingException {
		return (filterString.toString());
	}

	/**
	* Gets the search arguments for this filter
	* @return	the search arguments that corresponds to this filter
	*/
	public Object[] getArgs() throws NamingException {
		Object inputs[] = new Object[attrVals.size()];
		attrVals.copyInto(inputs);
		return inputs;
	}
	
}
