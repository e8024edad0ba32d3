/*
 * Runs a directory search and gathers every result into a list that callers read by count, by name
 * or through an iterator. It supports two forms: matching attributes with optional return
 * attributes, or a filter string with optional filter arguments and search controls. Each setter
 * ORs a bit into argFlags. isReady and execute choose a form only when the collected bits equal
 * one of the four SEARCH combinations exactly. The bits are never cleared, so mixing setters of
 * both forms leaves no form selected; reset discards only the results.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.InvalidStateException;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;

public class SearchLdapEntries extends LdapEntryBean {
    /**
     * One bit per argument kind; the SEARCH constants below are the exact bit sets that isReady
     * accepts.
     */
    private static final int                  NAME                = 0x01;
    private static final int                  MATCH_ATTRIBUTES    = 0x02;
    private static final int                  RETURN_ATTRIBUTES   = 0x04;
    private static final int                  FILTER              = 0x08;
    private static final int                  FILTER_ARGUMENTS    = 0x10;
    private static final int                  CONTROLS            = 0x20;
    private static final int                  SEARCH1             = NAME | MATCH_ATTRIBUTES;
    private static final int                  SEARCH2             = NAME | MATCH_ATTRIBUTES | RETURN_ATTRIBUTES;
    /**
     * setFilter sets CONTROLS itself, so a filter search needs only a name and a filter:
     * 0x01|0x08|0x20 = 0x29, which is SEARCH3.
     */
    private static final int                  SEARCH3             = NAME | FILTER | CONTROLS;
    private static final int                  SEARCH4             = NAME | FILTER | FILTER_ARGUMENTS | CONTROLS;

    /**
     * Same values as the SearchControls scope constants, for use with setSearchScope.
     */
    public static final int                   OBJECT_SCOPE        = 0;
    public static final int                   ONELEVEL_SCOPE      = 1;
    public static final int                   SUBTREE_SCOPE       = 2;

    private String                            name;
    /**
     * Starts empty so addMatchingAttribute can add to it without a prior setMatchingAttributes
     * call.
     */
    private Attributes                        matchAttrs = new BasicAttributes();
    private String[]                          returnAttrs;
    private String                            filter;
    private Object[]                          filterArgs;
    /**
     * Starts as a default SearchControls, so the count-limit, scope and similar setters can change
     * it before any setSearchControls call.
     */
    private SearchControls                    ctrls = new SearchControls();
    private ArrayList                         results;
    /**
     * Records which arguments were given and is compared as a whole value. An extra bit therefore
     * disqualifies a form just as a missing one does.
     */
    private int                               argFlags;

    public SearchLdapEntries() {
        super();
    }

    public SearchLdapEntries(LdapConnection connection, String name, Attributes matchAttrs) {
        super(connection);
        this.setName(name);
        this.setMatchingAttributes(matchAttrs);
    }

    public SearchLdapEntries(LdapConnection connection, String name, Attributes matchAttrs, String[] returnAttrs) {
        this(connection, name, matchAttrs);
        this.setReturnAttributes(returnAttrs);
    }

    public SearchLdapEntries(LdapConnection connection, String name, String filter, SearchControls ctrls) {
        super(connection);
        this.setName(name);
        this.setFilter(filter);
        this.setSearchControls(ctrls);
    }

    public SearchLdapEntries(LdapConnection connection, String name, String filter, Object[] filterArgs, SearchControls ctrls) {
        this(connection, name, filter, ctrls);
        this.setFilterArguments(filterArgs);
    }

    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.argFlags |= NAME;
        this.name = name;
    }

    public Attributes getMatchingAttributes() {
        return this.matchAttrs;
    }
    
    /**
     * Marks the attribute-match form; together with setName the flags become 0x03, which is
     * SEARCH1.
     */
    public void setMatchingAttributes(Attributes matchAttrs) {
        this.argFlags |= MATCH_ATTRIBUTES;
        this.matchAttrs = matchAttrs;
    }

    public String[] getReturnAttributes() {
        return this.returnAttrs;
    }
    
    public void setReturnAttributes(String[] returnAttrs) {
        this.argFlags |= RETURN_ATTRIBUTES;
        this.returnAttrs = returnAttrs;
    }

    public String getFilter() {
        return this.filter;
    }
    
    /**
     * Also sets CONTROLS, because the filter forms always pass the control object, whether it is
     * the default or one set by the caller.
     */
    public void setFilter(String filter) {
        this.argFlags |= FILTER | CONTROLS;
        this.filter = filter;
    }

    public Object[] getFilterArguments() {
        return this.filterArgs;
    }
    
    public void setFilterArguments(Object[] filterArgs) {
        this.argFlags |= FILTER_ARGUMENTS;
        this.filterArgs= filterArgs;
    }

    public SearchControls getSearchControls() {
        return this.ctrls;
    }
    
    /**
     * Sets no flag, since the filter forms already count controls as given once a filter is set.
     */
    public void setSearchControls(SearchControls ctrls) {
        this.ctrls = ctrls;
    }

    public long getCountLimit() {
        return this.ctrls.getCountLimit();
    }
    
    public void setCountLimit(long cntLimit) {
        this.ctrls.setCountLimit(cntLimit);
    }

    public boolean getDerefLinkFlag() {
        return this.ctrls.getDerefLinkFlag();
    }
    
    public void setDerefLinkFlag(boolean flag) {
        this.ctrls.setDerefLinkFlag(flag);
    }

    /**
     * These values go into the controls and apply only to the filter forms; the attribute-match
     * forms use setReturnAttributes instead.
     */
    public String[] getReturningAttributes() {
        return this.ctrls.getReturningAttributes();
    }
    
    public void setReturningAttributes(String[] attrs) {
        this.ctrls.setReturningAttributes(attrs);
    }

    public boolean getReturningObjFlag() {
        return this.ctrls.getReturningObjFlag();
    }
    
    public void setReturningObjFlag(boolean flag) {
        this.ctrls.setReturningObjFlag(flag);
    }

    public int getSearchScope() {
        return this.ctrls.getSearchScope();
    }
    
    public void setSearchScope(int scope) {
        this.ctrls.setSearchScope(scope);
    }

    public int getTimeLimit() {
        return this.ctrls.getTimeLimit();
    }
    
    public void setTimeLimit(int millis) {
        this.ctrls.setTimeLimit(millis);
    }

    /**
     * results is null until execute succeeds and again after reset, so this method and the other
     * result getters need a completed search.
     */
    public int getCount() {
        return this.results.size();
    }

    /**
     * Each result must be a NameClassPair; its name goes into the array at the same position it
     * holds in the result list.
     */
    public String[] getNames() {
        String[] names = new String[this.results.size()];
        Iterator i = this.results.iterator();
        
        for (int j=0; i.hasNext(); j++) {
            names[j] = ((NameClassPair)i.next()).getName();
        }
        
        return names;
    }

    public Iterator getSearchResults() {
        return this.results.iterator();
    }

    /**
     * For example, a name plus match attributes gives 0x03 and passes. Adding a filter makes the
     * flags 0x2B, which matches no case and fails.
     */
    public boolean isReady() {
        if (super.connection == null) {
            return false;
        }
        
        switch (this.argFlags) {
            case SEARCH1:
            case SEARCH2:
            case SEARCH3:
            case SEARCH4: {
                return true;
            }
            
            default: {
                return false;
            }
        }
    }

    public void execute() throws CommandException {
        this.searchEntries();
    }

    public void reset() {
        this.results = null;
    }

    /**
     * Adds an attribute with no values, which matches any entry that has the attribute at all.
     */
    public void addMatchingAttribute(String name) {
        this.argFlags |= MATCH_ATTRIBUTES;
        this.matchAttrs.put(new BasicAttribute(name));
    }

    public void addMatchingAttribute(String name, byte[] attrVal) {
        this.argFlags |= MATCH_ATTRIBUTES;
        this.matchAttrs.put(new BasicAttribute(name, attrVal));
    }

    public void addMatchingAttribute(String name, byte[][] attrVals) {
        Attribute attr = new BasicAttribute(name);
        this.argFlags |= MATCH_ATTRIBUTES;
        
        for (int i=0; i<attrVals.length; i++) {
            attr.add(attrVals[i]);
        }
        
        this.matchAttrs.put(attr);
    }

    public void addMatchingAttribute(String name, String attrVal) {
        this.argFlags |= MATCH_ATTRIBUTES;
        this.matchAttrs.put(new BasicAttribute(name, attrVal));
    }

    public void addMatchingAttribute(String name, String[] attrVals) {
        Attribute attr = new BasicAttribute(name);
        this.argFlags |= MATCH_ATTRIBUTES;
        
        for (int i=0; i<attrVals.length; i++) {
            attr.add(attrVals[i]);
        }
        
        this.matchAttrs.put(attr);
    }

    /**
     * The switch mirrors isReady, so an instance that is not ready throws InvalidStateException
     * instead of searching. A fresh list is created only after the search call returns and is then
     * filled by draining the enumeration. An error midway leaves that list partly filled and is
     * rethrown as CommandException.
     */
    private void searchEntries() throws CommandException {
        try {
            NamingEnumeration i;
            
            switch (this.argFlags) {
                case SEARCH1:
                case SEARCH2: {
                    i = super.connection.search(this.name, this.matchAttrs, this.returnAttrs);
                    break;
                }
                
                case SEARCH3: {
                    i = super.connection.search(this.name, this.filter, this.ctrls);
                    break;
                }
                
                case SEARCH4: {
                    i = super.connection.search(this.name, this.filter, this.filterArgs, this.ctrls);
                    break;
                }
                
                default: {
                    throw new InvalidStateException();
                }
            }
            
            this.results = new ArrayList();
            
            while (i.hasMore()) {
                this.results.add(i.next());
            }
        } catch (NamingException e) {
            throw new CommandException(e.toString(), e);
        }
    }
}
