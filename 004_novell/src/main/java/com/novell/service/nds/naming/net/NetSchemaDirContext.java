/*
 * Implements a JNDI directory context over a schema tree, resolving one name component at a time
 * on top of the toolkit's atomic context. Structural operations such as list, bind, rename and
 * subcontext handling go to abstract schema_ hooks that subclasses implement. Attribute reads and
 * searches are answered here from the subclass's getAttrItems table. Lookups prefix this context's
 * parsed distinguished name to the requested component and ask the shared static factory for the
 * target context. Searches test this object's own attributes through searchObject and
 * compareValue, then re-run the search on each bound child DirContext with the remaining time and
 * count limits.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.NdsAttributeValue;
import com.novell.service.nds.ldap.LdapAttributeValueFactory;
import com.novell.service.nds.naming.NdsDataAccessor;
import com.novell.service.nds.naming.NdsNameParser;
import com.novell.service.nds.naming.SchemaDirContextWrappable;
import com.novell.service.rfc1960.Rfc1960Parser;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.utility.naming.Environment;
import com.novell.utility.naming.directory.NAttributes;
import com.novell.utility.naming.directory.SearchEnumerator;
import com.novell.utility.naming.directory.SearchFilterFactory;
import com.novell.utility.naming.spi.ContextFactory;
import com.sun.jndi.toolkit.ctx.AtomicDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;
import com.sun.jndi.toolkit.ctx.StringHeadTail;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Subclasses decide what is bound below this context and which attributes it carries; the a_
 * methods here are the toolkit hooks that act on a single name component.
 */
public abstract class NetSchemaDirContext extends AtomicDirContext implements NdsDataAccessor, SchemaDirContextWrappable
{
    /**
     * Full name of this context, fixed at construction; it is returned by getNameInNamespace, used
     * by getInstance, and lazily parsed into components by getNameInstance.
     */
    private final String distinguishedName;
    private final String baseClass;

    /**
     * Holds the clone made in the constructor; addToEnvironment, removeFromEnvironment, getService
     * and every factory call here act on this object.
     */
    protected NetEnvironment environment;
    /**
     * Cache for the parsed distinguishedName; it stays null until getNameInstance first runs.
     */
    protected Name components;

    /**
     * Static, so one factory and one parser serve every instance and subclass; the factory builds
     * contexts from a full name, an optional base class and an environment.
     */
    protected static ContextFactory factory = new SchemaContextFactory();
    protected static NameParser nameParser = new NdsNameParser();

    protected NetSchemaDirContext(String baseName, String baseClass, NetEnvironment environment)
        throws NamingException
    {
        this.distinguishedName = baseName;
        this.baseClass = baseClass;
        this.environment = (NetEnvironment) environment.clone();
    }

    public String getNameInNamespace()
        throws NamingException
    {
        return distinguishedName;
    }

    public Object addToEnvironment(String propName, Object propValue)
        throws NamingException
    {
        return environment.addToEnvironment(propName, propValue);
    }

    public Object removeFromEnvironment(String propName)
        throws NamingException
    {
        return environment.removeFromEnvironment(propName);
    }

    public Hashtable getEnvironment()
        throws NamingException
    {
        return environment.getEnvironment();
    }

    /**
     * Splits a composite string into a head (first component), which this context resolves, and a
     * tail that the toolkit passes on. An empty or single-component name returns the whole string
     * as head with a null tail, meaning nothing is left to resolve. Longer names split at the
     * first component boundary. Parse errors are filled in with continuation details before being
     * rethrown.
     */
    protected StringHeadTail c_parseComponent(String comp, Continuation cont)
        throws NamingException
    {
        try
        {
            CompoundName name = (CompoundName) nameParser.parse(comp);

            if (name.isEmpty() || (name.size() == 1))
            {
                return new StringHeadTail(comp, null);
            }
            else
            {
                return new StringHeadTail(name.getPrefix(1).toString(),
                                          name.getSuffix(1).toString());
            }
        }
        catch(NamingException e)
        {
            throw cont.fillInException(e);
        }
    }

    /**
     * An empty name yields a fresh instance of this same context. Otherwise the component is
     * reduced to its value, made absolute under this context's name, and turned into a context by
     * the factory. On failure the continuation records this context and the name before the
     * exception is rethrown.
     */
    protected Object a_lookup(String name, Continuation cont)
        throws NamingException
    {
        Object result;

        if (isEmpty(name))
        {
            result = getInstance();
        }
        else
        {
            // Text up to and including the first '=' is dropped, but only when '=' is not the
            // first character; for example "SC=Classes" becomes "Classes", while "=x" is left
            // unchanged.
            int i = name.indexOf('=');
            if(i > 0)
            {
                name = name.substring(i+1);
            }

            Name fullPath = nameParser.parse(name);

            // merge the passed name with the parent's attributes
            fullPath.addAll(0, getNameInstance());

            try
            {
                result = factory.getContextInstance(fullPath.toString(), environment);
            }
            catch (NamingException ne)
            {
                cont.setError(this, name);
                throw cont.fillInException(ne);
            }
        }
        // Marks resolution as complete so the toolkit does not look for a further context.
        cont.setSuccess();
        return result;
    }

    /**
     * No links are distinguished in this tree, so a link lookup resolves exactly like a normal
     * lookup.
     */
    protected Object a_lookupLink(String name, Continuation cont)
        throws NamingException
    {
        return a_lookup(name, cont);
    }

    protected NamingEnumeration a_list(Continuation cont) throws NamingException
    {
        return schema_list(cont);
    }

    protected NamingEnumeration a_listBindings(Continuation cont) throws NamingException
    {
        return schema_listBindings(cont);
    }

    protected void a_bind(String name, Object obj, Continuation cont) throws NamingException
    {
        schema_bind(name, obj, cont);
    }

    protected void a_rebind(String name, Object obj, Continuation cont) throws NamingException
    {
        schema_rebind(name, obj, cont);
    }

    protected void a_unbind(String name, Continuation cont) throws NamingException
    {
        schema_unbind(name, cont);
    }

    protected void a_rename(String old, Name newName, Continuation cont) throws NamingException
    {
        schema_rename(old, newName, cont);
    }

    protected void a_destroySubcontext(String name, Continuation cont) throws NamingException
    {
        schema_destroySubcontext(name, cont);
    }

    protected Context a_createSubcontext(String name, Continuation cont) throws NamingException
    {
        return schema_createSubcontext(name, cont);
    }

    /**
     * Every component uses the same static parser, so the one parser is returned whatever name is
     * asked about.
     */
    protected NameParser a_getNameParser(Continuation cont) throws NamingException
    {
        cont.setSuccess();
        return nameParser;
    }

    /**
     * Joins two names by merging the last component of prefix with the first component of name
     * into a single component. Trace: prefix [p1, p2] and name [n1, n2] give [p1, p2+n1, n2],
     * where p2+n1 is the string form of both parsed components combined. If either side is empty,
     * the other argument object itself is returned.
     */
    public Name composeName(Name name, Name prefix) throws NamingException
    {
        int len = prefix.size();
        if (len == 0)
            return name;
        if (name.size() == 0)
            return prefix;
    
        Name result = (Name)prefix.clone();
    
        // Each boundary component is parsed on its own so that its inner parts can be appended and
        // re-rendered as one component.
        Name first1 = nameParser.parse(prefix.get(len-1));
        Name first2 = nameParser.parse(name.get(0));
        first1.addAll(first2);
        result.remove(len-1);
        result.add(first1.toString());
    
        result.addAll(name.getSuffix(1));
        return result;
    }

    public void close()
        throws NamingException
    {
       //NOP - We don't need to close anything
    }

    /**
     * Schema retrieval is always refused; the error is reported against this context with an empty
     * remaining name.
     */
    protected DirContext a_getSchema(Continuation cont)
        throws NamingException
    {
        cont.setError(this, "");
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected DirContext a_getSchemaClassDefinition(Continuation cont)
        throws NamingException
    {
        cont.setError(this, "");
        throw cont.fillInException(new OperationNotSupportedException());
    }

    /**
     * A non-empty name is handed to the next context through resolveNext, and the null return is
     * not the result, because the continuation carries the operation on. For an empty name, the
     * result is built from getAttrItems. A null attrIds returns every cached attribute. Otherwise
     * each id is looked up, and ids with no entry are skipped silently, so an empty array gives an
     * empty set.
     */
    protected Attributes a_getAttributes(String name,
                                         String[] attrIds,
                                         Continuation cont)
        throws NamingException
    {
        if (!isEmpty(name))
        {
            resolveNext(name, cont);
            return null;
        }

        Attributes attrs = new NAttributes(true);
        Hashtable attrCache = getAttrItems();

        if (attrIds == null)
        {
            Attribute attr;
            Enumeration cacheIds = attrCache.keys();
            while (cacheIds.hasMoreElements())
            {
                attr = (Attribute) attrCache.get(cacheIds.nextElement());
                attrs.put(attr);
            }
            return attrs;
        }

        Attribute attr;
        for (int i = 0; i < attrIds.length; i++)
        {
            // Lookups use the upper-cased id, so the cache must be keyed in upper case; for
            // example, a request for "cn" finds the entry under "CN".
            attr = (Attribute) attrCache.get(attrIds [i].toUpperCase());
            if (attr != null)
            {
                attrs.put(attr);
            }
        }
        return attrs;
    }

    protected void a_modifyAttributes(String name,
                                      int mod_op,
                                      Attributes attrs,
                                      Continuation cont)
        throws NamingException
    {
        // Modifications apply only to this context itself; any other name is forwarded to the
        // context it resolves to.
        if (isEmpty(name))
        {
            schema_modifyAttributes(mod_op, attrs, cont);
            return;
        }
        resolveNext(name, cont);
    }

    protected void a_modifyAttributes(String name,
                                      ModificationItem[] mods,
                                      Continuation cont)
        throws NamingException
    {
        if (isEmpty(name))
        {
            schema_modifyAttributes(mods, cont);
            return;
        }
        resolveNext(name, cont);
    }

    protected void a_bind(String name, Object obj, Attributes attrs, Continuation cont)
        throws NamingException
    {
        schema_bind(name, obj, attrs, cont);
    }

    protected void a_rebind(String name, Object obj, Attributes attrs, Continuation cont)
        throws NamingException
    {
        schema_rebind(name, obj, attrs, cont);
    }

    protected DirContext a_createSubcontext(String name, Attributes attrs, Continuation cont)
        throws NamingException
    {
        return schema_createSubcontext(name, attrs, cont);
    }

    /**
     * With no matching attributes, every binding is returned with its name, class name and the
     * requested attributes. Each bound object is cast to DirContext, and no time or count limit
     * applies. Otherwise the attributes are turned into a filter expression with arguments and
     * searched with default SearchControls, whose scope is one level.
     */
    protected NamingEnumeration a_search(Attributes matchingAttrs,
                                         String[] attrsToReturn,
                                         Continuation cont)
        throws NamingException
    {
        if ((matchingAttrs == null) || (matchingAttrs.size() == 0))
        {
            // return all the entries of the system context
            Vector searchResults = new Vector();
            Binding bnd;
            SearchResult sr;
            // Goes through the public listBindings on this context, so the subclass's
            // schema_listBindings supplies the entries.
            NamingEnumeration bindings = listBindings("");
            while (bindings.hasMoreElements())
            {
                bnd = (Binding) bindings.next();

                DirContext ctx = (DirContext)bnd.getObject();

                Attributes attrs = ctx.getAttributes("", attrsToReturn);

                sr = new SearchResult(bnd.getName(),
                                      bnd.getClassName(),
                                      null, attrs, true);
                searchResults.addElement(sr);
            }
            cont.setSuccess();
            return new SearchEnumerator(searchResults);
        }

        SearchFilterFactory filter = new SearchFilterFactory(matchingAttrs);
        SearchControls sc = new SearchControls();
        sc.setReturningAttributes(attrsToReturn);
        return a_search("", filter.getExpression(), filter.getArgs(), sc, cont);
    }

    /**
     * Searches this context and, depending on scope, the contexts bound under it. The filter is
     * parsed once, and this object is tested unless the scope is ONELEVEL. Each child DirContext
     * is then searched with controls that carry the remaining limits. Results from children are
     * renamed so they are relative to this context.
     */
    protected NamingEnumeration a_search(String name,
                                         String filter,
                                         Object[] filterArgs,
                                         SearchControls cons,
                                         Continuation cont)
        throws NamingException
    {
        if (!isEmpty(name))
        {
            // search this time around is only valid for objects directly bellow
            // the NetSchemaCtx
            // otherwise pass the search off to the next object
            resolveNext(name, cont);
            return null;
        }

        if (cons == null)
        {
            cons = new SearchControls();
        }

        // A count limit of 0 disables count checking, and a time limit of 0 disables time
        // checking. When a time limit is set, start_time actually holds the deadline; for example,
        // a 500 ms limit at clock time T gives a deadline of T+500.
        int ms_limit = cons.getTimeLimit();
        long size_limit = cons.getCountLimit();
        boolean size_check = (size_limit != 0);
        boolean time_check = false;
        long start_time = 0;

        int search_scope = cons.getSearchScope();
        if (ms_limit != 0)
        {
            time_check = true;
            start_time = java.lang.System.currentTimeMillis() + ms_limit;
        }

        Rfc1960Parser parser;

        // Check if the search filter was parsed correctly
        try
        {
            // A malformed filter surfaces from the parser as IllegalArgumentException and is
            // rethrown as InvalidSearchFilterException with the original as root cause.
            parser = new Rfc1960Parser(filter);
        }
        catch(IllegalArgumentException e)
        {
            cont.setError(this, name);

            // Create the InvalidSearchFilterException and set the root cause
            NamingException ne =  new InvalidSearchFilterException();
            ne.setRootCause(e);

            throw cont.fillInException(ne);
        }

        Vector searchResults = new Vector();
        // Search this object and return the SearchResult
        try
        {
            // ONELEVEL scope excludes this object itself; OBJECT and SUBTREE scopes test it, and a
            // match uses up one unit of the count limit.
            SearchResult result = search_scope == SearchControls.ONELEVEL_SCOPE ?
                                    null : searchObject(parser, cons, filterArgs);
            if (result != null)
            {
                searchResults.addElement(result);
                if (size_check)
                {
                    size_limit--;
                }
            }

            // For OBJECT scope only this object matters, so the children are never visited.
            if (search_scope == SearchControls.OBJECT_SCOPE)
            {
                // we're done
                return new SearchEnumerator(searchResults);
            }
        }
        catch(NamingException ne)
        {
            cont.setError(this, name);
            throw cont.fillInException(ne);
        }

        // For ONELEVEL, each child is searched with OBJECT scope so it tests only itself. Any
        // other scope, for example SUBTREE, is passed through unchanged so the children recurse
        // further.
        int objectScope = search_scope == SearchControls.ONELEVEL_SCOPE ?
                                    SearchControls.OBJECT_SCOPE : search_scope;

        // Child controls start with the count limit left after this object's own match and the
        // original time limit; both are tightened before each child.
        SearchControls cons_1 = new SearchControls(objectScope,
                                           size_limit,
                                           ms_limit,
                                           cons.getReturningAttributes(),
                                           cons.getReturningObjFlag(),
                                           cons.getDerefLinkFlag());

        Object object;
        NamingEnumeration enum1;

        NamingEnumeration enum0 = listBindings("");
        while (enum0.hasMoreElements())
        {
            // Before each child, the time left is recomputed: with a deadline of 1000 and a
            // current time of 700, the child gets 300 ms. Once no time or count is left, the loop
            // stops and the results collected so far are returned without an error.
            if (time_check)
            {
                long ms = start_time - java.lang.System.currentTimeMillis();
                if (ms <= 0)
                {
                    // out of remaining ms to continue
                    break;
                }
                cons_1.setTimeLimit((int)ms);
            }
            if (size_check)
            {
                if (size_limit <= 0)
                {
                    // out of remaining size to continue
                    break;
                }
                cons_1.setCountLimit(size_limit);
            }

            Binding binding = (Binding) enum0.next();
            object = binding.getObject();

            // Bindings that are not directory contexts cannot be searched and are skipped.
            if (object instanceof DirContext)
            {
                String child = binding.getName();
                DirContext ctx = (DirContext) object;
                try
                {
                    // A failure in any child aborts the whole search, and the results already
                    // gathered are discarded.
                    enum1 = ctx.search("", filter, filterArgs, cons_1);
                }
                catch(NamingException ne)
                {
                    cont.setError(this, name);
                    throw cont.fillInException(ne);
                }

                while (enum1.hasMoreElements())
                {
                    SearchResult answer = (SearchResult) enum1.next();
                    String nameInNs;
                    String relativeName = answer.getName();
                    // An empty result name refers to the child itself, so the binding name is used
                    // as is. Otherwise the child's relative name is composed under the binding
                    // name to make it relative to this context. Each result counts against the
                    // count limit.
                    if (relativeName.length() == 0)
                    {
                        nameInNs = child;
                    }
                    else
                    {
                        nameInNs = ctx.composeName(relativeName, child);
                    }
                    answer.setName(nameInNs);
                    searchResults.addElement(answer);

                    if (size_check)
                    {
                        size_limit--;
                    }
                }
            }
        }

        cont.setSuccess();
        return new SearchEnumerator(searchResults);
    }

    protected NamingEnumeration a_search(String name,
                                         String filter,
                                         SearchControls cons,
                                         Continuation cont)
        throws NamingException
    {
        if (cons == null)
        {
           cons = new SearchControls();
        }
        return a_search(name, filter, null, cons, cont);
    }

    /**
     * Parses distinguishedName on first use and returns the same cached Name afterwards. Callers
     * must not modify the returned object, since every later lookup and child name is built from
     * it. The method is synchronized so that concurrent first calls store a single parse result.
     */
    protected synchronized Name getNameInstance()
        throws NamingException
    {
        if(this.components == null)
        {
            this.components = nameParser.parse(this.distinguishedName);
        }
        return this.components;
    }

    protected NetService getService()
        throws NamingException
    {
        return this.environment.getService();
    }

    public String getBaseClass()
        throws NSIException
    {
        return this.baseClass;
    }

    public Environment getEnvironmentInstance() throws NamingException
    {
        return this.environment;
    }

    protected String getDistinguishedName()
    {
        return this.distinguishedName;
    }

    /**
     * Asks the factory for a new context with this context's name, base class and environment; it
     * serves empty-name lookups and search results that request the object.
     */
    protected Object getInstance()
        throws NamingException
    {
        return factory.getContextInstance(distinguishedName, baseClass, environment);
    }

    /**
     * Resolves the first component through a_lookup, which throws if it cannot. The resolved
     * object, the name, this context and an empty remaining name are then stored in the
     * continuation, so the naming framework carries the pending operation on in that object.
     */
    private void resolveNext(String name, Continuation cont)
        throws NamingException
    {
        Object ctx_info = a_lookup(name, cont);
        if (ctx_info != null)
        {
            // the naming manager will use this to create the next object
            cont.setContinue(ctx_info, name, this, "");
        }
    }

    /**
     * This is a helper method for search. It matches the parsed filter
     * against the attributes of the current search context to determine
     * whether to return a SearchResult object for it.
     */
    private SearchResult searchObject(Rfc1960Parser parser, SearchControls cons, Object[] filterArgs)
        throws NamingException
    {
        Attributes attrs = null;

        String[] attrsToReturn = cons.getReturningAttributes();

        try
        {
            // get all the attributes for the current object
            attrs = getAttributes("");
            // Each filter component is tested on its own, and its outcome is reported back to the
            // parser. The parser then combines the outcomes into the overall verdict returned by
            // compared(). An attribute this object lacks leaves its component false.
            while(parser.hasMoreElements())
            {
                boolean result = false;

                SearchStringComponent component = parser.next();

                Attribute attr = attrs.get(component.getAttributeId());
                if(attr != null)
                {
                    NdsAttributeValue attrValue;
                    Enumeration values = attr.getAll();
                    while (values.hasMoreElements())
                    {
                        attrValue = (NdsAttributeValue) values.nextElement();
                        result = compareValue(component, attrValue, filterArgs);
                        // One matching value is enough for the component to pass, so the remaining
                        // values are not compared.
                        if(result)
                        {
                            break;
                        }
                    }
                }

                parser.setCompareResult(component, result);

            }

            // see if search filter passed
            if (parser.compared() != true)
            {
                // then it did not
                return null;
            }
        }
        catch (InvalidSearchFilterException e)
        {
            // we could not parse the filter pass this exception back
            // see the Rfc1960Parser class for details
            throw e;
        }
        catch(NamingException ne)
        {
            // Any other lookup or comparison failure is treated as this object not matching,
            // rather than as an error.
            return null;
        }

        // The full attribute set was needed for matching; only the returned set is narrowed to the
        // requested ids.
        if (attrsToReturn != null)
        {
            // return only the selected attributes
            attrs = getAttributes("", attrsToReturn);
        }

        // finally create the SearchResult
        return new SearchResult("",
                                cons.getReturningObjFlag() ? getInstance() : null,
                                attrs,
                                true);
    }

    /**
     * Compares one attribute value with a filter component. The operator is first mapped to a
     * matching-rule bit: EQUALS 1, APPROXIMATE 2, GREATER_OR_EQUAL and LESS_OR_EQUAL 4, SUBSTRING
     * 8. Any other operator, such as PRESENT, keeps 0, and the value must then support that rule.
     * The filter value comes either from filterArgs or from the literal operand. Failed
     * conversions and failed comparisons count as no match.
     */
    private boolean compareValue(SearchStringComponent filter, NdsAttributeValue attrValue, Object[] filterArgs)
        throws NamingException
    {
        NdsAttributeValue filterVal;

        int op_type = filter.getOperationType();
        int rule_type = 0;

        // map the filter operation type to the matching rule bit it needs
        if(op_type == SearchStringComponent.EQUALS)
        {
            rule_type = 1;
        }
        else if(op_type == SearchStringComponent.APPROXIMATE)
        {
            rule_type = 2;
        }
        else if(op_type == SearchStringComponent.GREATER_OR_EQUAL)
        {
            rule_type = 4;
        }
        else if(op_type == SearchStringComponent.LESS_OR_EQUAL)
        {
            rule_type = 4;
        }
        else if(op_type == SearchStringComponent.SUBSTRING)
        {
            rule_type = 8;
        }

        if(attrValue.supportsMatchingRules(rule_type) == false)
        {
             // if the attribute value does not support the specified match id
             // it is a false match
             return false;
        }

        // An index outside filterArgs makes the filter itself invalid and is reported as
        // InvalidSearchFilterException. An argument of the wrong type simply fails to match.
        if (filter.operandReplacement() == true)
        {
           // get the filter value from our filterArgs argument, we can get
           // an index out of bounds exception or our object could be the
           // wrong type of object
           try
           {
              filterVal = (NdsAttributeValue) filterArgs[filter.getReplacementIndex()];
           }
           catch(ArrayIndexOutOfBoundsException ae)
           {
              NamingException ne =  new InvalidSearchFilterException();
              ne.setRootCause(ae);
              throw ne;
           }
           catch(ClassCastException ce)
           {
              return false;
           }
        }
        else
        {
           // the filter value is kept in the search filter string, so create
           // a new value object from it
           try
           {
             // The literal operand is converted using the attribute value's own NDS syntax id, so
             // both sides of the comparison share a syntax.
             LdapAttributeValueFactory lav = new LdapAttributeValueFactory();
             filterVal = lav.createValue(attrValue.getNdsSyntaxId(), filter.getOperand());
           }
           catch(Exception e)
           {
              return false;
           }
        }

        // we can now do our comparison
        try
        {
            switch(op_type)
            {
                case SearchStringComponent.EQUALS:
                case SearchStringComponent.SUBSTRING:
                    return attrValue.equals(filterVal);

                case SearchStringComponent.APPROXIMATE:
                    return attrValue.approximate(filterVal);

                // Ordering tests rely only on the sign of compareTo; for example, a result of 0
                // passes both GREATER_OR_EQUAL and LESS_OR_EQUAL.
                case SearchStringComponent.GREATER_OR_EQUAL:
                    return attrValue.compareTo(filterVal) >= 0;

                case SearchStringComponent.LESS_OR_EQUAL:
                    return attrValue.compareTo(filterVal) <= 0;

                case SearchStringComponent.PRESENT:
                    // always return true because we made it this far
                    return true;
            }
        }
        catch (Exception e)
        {
             return false;
        }
        // we could not do it
        return false;
    }

    /**
     * Each hook must report success or error on the continuation it receives, as the concrete
     * overrides do before returning or throwing.
     */
    protected abstract NamingEnumeration schema_list(Continuation cont) throws NamingException;
    protected abstract NamingEnumeration schema_listBindings(Continuation cont) throws NamingException;
    protected abstract void schema_bind(String name, Object obj, Continuation cont) throws NamingException;
    protected abstract void schema_rebind(String name, Object obj, Continuation cont) throws NamingException;
    protected abstract void schema_unbind(String name, Continuation cont) throws NamingException;
    protected abstract void schema_rename(String old, Name newName, Continuation cont) throws NamingException;
    protected abstract void schema_destroySubcontext(String name, Continuation cont) throws NamingException;
    protected abstract Context schema_createSubcontext(String name, Continuation cont) throws NamingException;

    protected abstract void schema_modifyAttributes(int mod_op, Attributes attrs, Continuation cont)
                        throws NamingException;
    protected abstract void schema_modifyAttributes(ModificationItem[] mods, Continuation cont)
                        throws NamingException;
    protected abstract void schema_bind(String name, Object obj, Attributes attrs, Continuation cont)
                        throws NamingException;
    protected abstract void schema_rebind(String name, Object obj, Attributes attrs, Continuation cont)
                        throws NamingException;
    protected abstract DirContext schema_createSubcontext(String name, Attributes attrs, Continuation cont)
                        throws NamingException;

    /**
     * Must return a table mapping upper-case attribute ids to Attribute objects; it is called
     * afresh on every attribute read.
     */
    protected abstract Hashtable getAttrItems()
                        throws NamingException;
}
