/*
 * Serves one NDS partition as a JNDI directory context whose children are the partition's
 * replicas. It builds on the toolkit's atomic-context framework, and every operation reports its
 * outcome to the Continuation in one of three ways: setSuccess, setError followed by
 * fillInException, or setContinue when a replica must carry on. Names are at most one component
 * deep, and any non-empty name is treated as a replica. Replica listing, creation and removal go
 * through the replica enumerators, NetReplicaDirContext and PartitionFunctions. Search tests an
 * RFC 1960 filter against the partition's own attributes, then repeats it on each replica with the
 * remaining time and count limits. Binding, renaming and schema operations always fail with
 * OperationNotSupportedException.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsAttributeValue;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.ldap.LdapAttributeValueFactory;
import com.novell.service.nds.naming.NdsDataAccessor;
import com.novell.service.nds.naming.NdsPartitionNameParser;
import com.novell.service.nds.naming.PartitionDirContextWrappable;
import com.novell.service.rfc1960.Rfc1960Parser;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.utility.naming.Environment;
import com.novell.utility.naming.directory.SearchEnumerator;
import com.novell.utility.naming.directory.SearchFilterFactory;
import com.sun.jndi.toolkit.ctx.AtomicDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;
import com.sun.jndi.toolkit.ctx.HeadTail;
import com.sun.jndi.toolkit.ctx.StringHeadTail;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class NetPartitionDirContext
    extends AtomicDirContext
    implements NdsDataAccessor, PartitionDirContextWrappable
{
    /*
     * Private copy of the environment of this context.
     */
    protected NetEnvironment net;
     /**
     * Name parser shared by all partition contexts
	 */
	private static NdsPartitionNameParser parser = new NdsPartitionNameParser();
    /**
     * The partition this context represents. It is passed to every replica, attribute and
     * partition-function call, and it is returned as the name in namespace.
     */
    private String thisPartnName;
    /**
     * Created once per context and used for the partition-root check and for adding or removing
     * replicas.
     */
    private PartitionFunctions partitionFunctions;
	/**
	 * Creates partition directory context for name.
 	 */
    public NetPartitionDirContext(Name name,NetEnvironment net)
    	throws NamingException
    {
        // The environment is cloned, so addToEnvironment and removeFromEnvironment here change
        // only this context's copy. PartitionFunctions, however, is built from the argument, not
        // from the clone.
        this.net = (NetEnvironment)net.clone();
        partitionFunctions = new PartitionFunctions(net);
        // Unlike the String constructor, this one does not check that the name is a partition
        // root.
        thisPartnName = name.toString();
    }
        /**
         * Creates partition directory context for name.
         */
    public NetPartitionDirContext(String name, NetEnvironment net)
        throws NamingException
    {
        this.net = (NetEnvironment) net.clone();
        partitionFunctions= new PartitionFunctions(net);
        // No context is built for a name that PartitionFunctions does not report as a partition
        // root; the caller gets NameNotFoundException instead.
        if(!(partitionFunctions.IsPartitionRoot(name)))
        	throw new NameNotFoundException();
		this.thisPartnName = name; 
    }

    public String getNameInNamespace() throws NamingException
    {
        // Returns the partition name exactly as the constructor received it.
        return thisPartnName;
    }

    protected HeadTail p_parseComponent(Name name,Continuation cont)
    	throws NamingException
    {
        // Only one atomic component can be resolved here, so deeper names are rejected rather than
        // split. The whole name becomes the head and there is no tail.
        if (name.size() > 1)
            throw cont.fillInException(new InvalidNameException());
        return new HeadTail(name,null);
    }

    protected StringHeadTail c_parseComponent(String name,Continuation cont)
    	throws NamingException
    {
        try
        {    
            // Parsing with the shared partition parser makes a malformed name fail as a
            // NamingException. The empty name, meaning this context, and one-component names pass.
            CompoundName cn = (CompoundName)parser.parse(name);
            if (!cn.isEmpty() && cn.size() != 1)
                throw cont.fillInException(new InvalidNameException());
            // The original string is returned unchanged as the head, with no remainder for another
            // context.
            return new StringHeadTail(name,null);
        }catch (NamingException e) {
            throw cont.fillInException(e);
        }
    }

    protected Object a_lookup(String name,Continuation cont)
            throws NamingException {
        if (isEmpty(name)) {
            /*
             * lookup on this context
             */
            cont.setSuccess();
            return this;
        }
        DirContext ctx = null;

        try {
            /*
                If passed in name is replica Name creating replica context.
            */
            ctx = new NetReplicaDirContext(name,thisPartnName,net);
            cont.setSuccess();
            return ctx;
        }catch (NamingException replica ) {
            // Records this context and the unresolved name on the continuation, so the thrown
            // exception carries resolved and remaining name information.
            cont.setError(this, name);
            // replace resolved name with this name
            throw cont.fillInException(replica);
        }
    }

    protected Object a_lookupLink(String name,Continuation cont)
            throws NamingException {
        // Links are not distinguished here, so lookupLink behaves exactly like lookup.
        return a_lookup(name, cont);
    }

    protected NamingEnumeration a_list(Continuation cont)
            throws NamingException {
        NamingEnumeration replicas = null;
        try {
            // The enumerator reads the replicas of this partition. If it cannot be created, the
            // empty name marks this context itself as the point of failure.
            replicas = (NamingEnumeration)new NetReplicaNameClassEnumerator(net,thisPartnName);
            cont.setSuccess();
            return replicas;
        }catch (NamingException  list) {
            cont.setError(this, "");
            throw cont.fillInException(list);
        }
    }

    protected NamingEnumeration a_listBindings(Continuation cont)
            throws NamingException {
        NamingEnumeration  replicas = null;
        try {
            // Each binding's object is a replica context; a_search later casts these objects to
            // DirContext and searches them.
            replicas = new NetReplicaBindingEnumerator(net,thisPartnName);
            cont.setSuccess();
            return replicas;
        } catch (NamingException listbind) { 
            cont.setError(this, "");
            throw cont.fillInException(listbind);
        }
    }

    protected void a_bind(String name, Object obj,Continuation cont)
        	throws NamingException
    {
      notSupported(name,cont);
    }

    protected void a_rebind(String name, Object obj,Continuation cont)
        	throws NamingException
    {
        notSupported(name,cont);
    }

    protected void a_unbind(String name,Continuation cont)
        	throws NamingException
    {
      notSupported(name,cont);
    }

    protected void a_rename(String oldName, Name newName,Continuation cont)
            throws NamingException
    {
      notSupported(oldName,cont);
    }

    protected void a_destroySubcontext(String name,Continuation cont)
        	throws NamingException
    {
        try {
            // Destroying a subcontext removes the named replica from this partition. A failure is
            // reported with the replica name as the remaining name.
            partitionFunctions.RemoveReplica(name,thisPartnName);
            cont.setSuccess();
        }
         catch(NamingException remSub) {
                 cont.setError(this,name);
                 throw cont.fillInException(remSub);
        }
    }

    protected  Context a_createSubcontext(String name,Continuation cont)
        	throws NamingException
    {
       // A replica can only be created with a replica type, so only the Attributes overload of
       // createSubcontext is supported. The cast never runs, because notSupported always throws.
       return (Context)notSupported(name,cont);
    }

    protected NameParser a_getNameParser(Continuation cont)
        	throws NamingException {
            // Returns the single static parser shared by every instance.
            return parser;
    }

    public Object addToEnvironment(String propName, Object propVal)
            throws NamingException {
        // Changes apply only to this context's cloned environment.
        return net.addToEnvironment(propName, propVal);
    }

    public Object removeFromEnvironment(String propName)
    	throws NamingException
    {
        return net.removeFromEnvironment(propName);
    }

    public Hashtable getEnvironment()
        	throws NamingException
    {
        return net.getEnvironment();
    }

    public void close()
        	throws NamingException
    {
    }
    
    /**
     * Throws OperationNotSupportedException
     * DirContext operations
     */
     private Object notSupported(String name, Continuation cont) throws NamingException {
         // Declared to return Object so that it can be used in a return statement, as in
         // a_createSubcontext, but it always throws.
         cont.setError(this, name);
         throw cont.fillInException(new OperationNotSupportedException());
     }
    /*
     * OperationNotSupportedException
     */
    protected DirContext a_getSchema(Continuation cont)
            throws NamingException
    {
        cont.setError(this, "");
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected  DirContext a_getSchemaClassDefinition(Continuation cont)
            throws NamingException {

        cont.setError(this, "");
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected Attributes a_getAttributes(String name, String[] attrIds, Continuation cont)
            throws NamingException {
        NetPartitionAttributes pattr = null;
        // A non-empty name refers to a replica, so the request is handed to it through the
        // continuation and null is returned here.
        if (!isEmpty(name)){
            resolveNext( name, cont);
            return null;
        }
        try {
            // Reads the attributes of this partition itself, limited to attrIds.
            pattr = new NetPartitionAttributes(thisPartnName, net,attrIds);
            cont.setSuccess();
            return pattr;
        }catch (NamingException attr) {
            cont.setError(this, name);
            throw cont.fillInException(attr);
        }
    }

    protected void a_modifyAttributes(String name, int mod_op,Attributes attrs,Continuation cont)
            throws NamingException
    {
        // The partition's own attributes cannot be modified. Only a replica name is forwarded,
        // through resolveNext.
        if (isEmpty(name)) {
            notSupported(name,cont);
            return;
        }
        resolveNext( name,cont);
    }

    protected void a_modifyAttributes(String name, ModificationItem[] mods,Continuation cont)
            throws NamingException {
        if (isEmpty(name)) {
            /*
             * operation is performed on this context
             */
           notSupported(name,cont);
            return;
        }
        resolveNext( name, cont);
    }

    protected void a_bind(String name, Object obj, Attributes attrs,Continuation cont)
    		throws NamingException {
        notSupported(name,cont);
    }

    protected void a_rebind(String name, Object obj, Attributes attrs,Continuation cont)
	    	throws NamingException {
        notSupported(name,cont);
    }

     protected DirContext a_createSubcontext(String name,Attributes attrs,Continuation cont)
            	throws NamingException
    {
        DirContext ctx = null;
        int replType;

        try {
            // The replica type must arrive as the first value of the "Type" attribute. A missing
            // attribute or an attribute with no values is rejected before anything is sent to the
            // server.
            Attribute rType = attrs.get("Type");
            if(rType==null)
            {
                cont.setError(this,name);
                throw cont.fillInException(new InvalidAttributesException("Type"));
            }

            Enumeration e = rType.getAll();
            if (!e.hasMoreElements())
            {
                cont.setError(this,name);
                throw cont.fillInException(new InvalidAttributeValueException());
            }
            // Only the first value is used, and it must be an NdsInteger.
            NdsInteger riType = (NdsInteger)e.nextElement();
            replType = riType.intValue();
            // The replica is added on the server first and only then is a context built for it. If
            // building the context fails, the replica has already been added.
            partitionFunctions.AddReplica(name,thisPartnName,replType);
            ctx =  new NetReplicaDirContext(name,thisPartnName,net);
            cont.setSuccess();
            return ctx;
        }catch (NamingException sub_context){
                cont.setError(this,name);
                throw cont.fillInException(sub_context);
        }
    }

    protected NamingEnumeration a_search(Attributes attrs,String[] attrIds,Continuation cont)
            throws NamingException {
        // With no attributes to match, every replica is a match. Each binding's attributes are
        // returned under the binding name.
        if(attrs==null || attrs.size()==0) {
            /*
             * no matching attributes: return every replica bound in this partition
             */
            Vector sr2 = new Vector();
            NamingEnumeration subP = listBindings("");
         // loop and compose name, then set name in SearchResult
            while(subP.hasMoreElements()) {
                Binding objectinfo = (Binding)subP.next();
                // Every binding object is cast to DirContext, so on this path every replica
                // binding must be a directory context.
                DirContext subpartition  = (DirContext) objectinfo.getObject();
                Attributes netSubPartition =subpartition.getAttributes("",attrIds);
                SearchResult subsr = new SearchResult(objectinfo.getName(),objectinfo.getClassName(),null,netSubPartition,true);
                sr2.addElement(subsr);
            }
            cont.setSuccess();
            return new SearchEnumerator(sr2);
        }

        // Otherwise the attributes become a filter expression and an argument array. The search
        // then runs on this context with default controls, whose scope is one level.
        SearchFilterFactory sff = new SearchFilterFactory(attrs);
        SearchControls ctls = new SearchControls();
        ctls.setReturningAttributes(attrIds);
        return a_search("",sff.getExpression(),sff.getArgs(),ctls,cont);
    }

    protected NamingEnumeration a_search(String name, String filter,SearchControls cons,Continuation cont)
            throws NamingException {
        // A null SearchControls is replaced so the shared search path can read limits without null
        // checks.
        cons = cons == null ? new SearchControls() : cons;
        return a_search( name, filter,null, cons, cont);
    }

    protected NamingEnumeration a_search(String name, String filter, Object[] args,SearchControls cons,
            						Continuation cont) throws NamingException {
        // For a non-empty name, the target replica is looked up and the continuation is told to
        // run the search there. This context then adds no results of its own and returns null.
        if (isEmpty(name)==false)
        {
            Object resolved = a_lookup(name, cont);
            if (resolved != null)
            {
                cont.setContinue(resolved, name, this, "");
            }
            return null;
        }
        cons = cons == null ? new SearchControls() : cons;

        //  Determine limits for time and count.
        int timeLimit = cons.getTimeLimit();
        long endTime = 0;
        boolean useTimeLimit = false;
        long countLimit = cons.getCountLimit();
        // As in SearchControls, a count limit of zero means no limit, and a time limit of zero
        // below disables the deadline.
        boolean useCountLimit = (countLimit != 0);

        int level = cons.getSearchScope();
        // set end time (in ms)
        if (timeLimit != 0)
        {
            // For example, a 5000 ms limit started at time T gives a deadline of T+5000. Each
            // replica search then receives only the milliseconds still left at the moment it
            // starts.
            endTime = System.currentTimeMillis() + timeLimit;
            useTimeLimit = true;
        }

        // parse the filter into tokens.
        // Filter syntax is from RFC 1960.
        Rfc1960Parser st = null;

        try {
            // A malformed filter makes the parser throw IllegalArgumentException. This is rethrown
            // as InvalidSearchFilterException with the original as its root cause.
            st = new Rfc1960Parser(filter);
        } catch ( IllegalArgumentException iae) {
            cont.setError(this, name);
            NamingException ne = new InvalidSearchFilterException();
            ne.setRootCause(iae);
            throw cont.fillInException(ne);
        }

        Vector sc = new Vector();

        // search this context
        try {
            // The partition itself is tested first, except with ONELEVEL_SCOPE. With OBJECT_SCOPE
            // that is the entire search.
            SearchResult posResult = level == SearchControls.ONELEVEL_SCOPE ?
                null : searchObject( st, cons, args);
            if (posResult != null) {
                sc.addElement(posResult);
                if (useCountLimit)
                    countLimit--;
            }
            if (level == SearchControls.OBJECT_SCOPE) {
                return new SearchEnumerator(sc);
            }
        } catch (NamingException nex ) {
            cont.setError(this, name);
            throw cont.fillInException(nex);
        }

        // if level is not OBJECT and not ONELEVEL then it must be SUBTREE
        int newLevel = (level == SearchControls.ONELEVEL_SCOPE) ?
            SearchControls.OBJECT_SCOPE : level;


        // For the replica searches, ONELEVEL becomes OBJECT_SCOPE, so a one-level search tests
        // each replica only. SUBTREE is passed on unchanged and recurses further.
        SearchControls nextLevelCons = new SearchControls(
            newLevel,
            countLimit,
            timeLimit,
            cons.getReturningAttributes(),
            cons.getReturningObjFlag(),
            cons.getDerefLinkFlag());
        // get the bindings in this context; invoke search on each namingContex
        for (NamingEnumeration ne = listBindings             
        ("");
            ne.hasMoreElements(); )
        {

            // The time left is recomputed before each binding. Once the deadline has passed, no
            // more replicas are searched and the results gathered so far are returned.
            if (useTimeLimit) {
               long timeLeft;
               if ((timeLeft = endTime - System.currentTimeMillis()) <= 0)         {
                 break;
                }
                // set time limit
                nextLevelCons.setTimeLimit((int)timeLeft);
            }

            if (useCountLimit) {
                // countLimit drops by one for each result collected, this partition's own result
                // included. For example, a limit of 3 with two results taken passes 1
                // to the next replica, and the loop stops when it reaches 0.
                if (countLimit<=0) {
                        break;
                }
                nextLevelCons.setCountLimit(countLimit);
            }

            Binding objectinfo = (Binding)ne.next();
            Object a_object = objectinfo.getObject();
            // if instanceof DirContext add prefix to name, add result to vector
            if(!(a_object instanceof DirContext)) {
                continue;
            }
            String a_name = objectinfo.getName();
            DirContext subdctx = (DirContext) a_object;
            NamingEnumeration subres = null;
            try {
                // Each replica searches itself with the same filter and arguments, using the
                // adjusted controls.
                subres =  subdctx.search("",filter, args, nextLevelCons);
            } catch (NamingException se) {
                cont.setError(this, name);
                throw cont.fillInException(se);
            }
            // loop and compose name, then set name in SearchResult
            while(subres.hasMoreElements()) {
                SearchResult subsr = (SearchResult)subres.next();
                String subsrname = subsr.getName();
                // A result for the replica itself comes back with an empty name and takes the
                // binding name. Deeper results are composed under the binding name using the
                // replica's composeName.
                String composed = subsrname.length() ==0 ? a_name : subdctx.composeName(subsrname, a_name);
                subsr.setName(composed);
                sc.addElement(subsr);
                if (useCountLimit)
                    countLimit--;
            }
        }
        cont.setSuccess();
        return new SearchEnumerator(sc);
    }

    /*
     *  Resolves the Object for SubPartition and RootPartition
     */
    private void resolveNext(String name, Continuation cont) throws NamingException {
        // The lookup returns a replica context. The continuation then resumes the original
        // operation on that replica with an empty remaining name.
        Object resolved = a_lookup(name, cont);
        if (resolved != null)
            cont.setContinue(resolved, name, this, "");
    }

    public String getBaseClass() throws NSIException {
        return "Partition";
    }

    public Environment getEnvironmentInstance() throws NamingException {
        // Returns the context's own cloned environment, not a copy, so changes made through it
        // affect this context.
        return net;
    }
    
    private SearchResult searchObject( Rfc1960Parser filterScanner,
                        SearchControls sc, Object[] objValues)
                        throws NamingException
        {
            String[] attributes = sc.getReturningAttributes();
            Attributes attrs;
            try
            {
                // The filter is tested against all attributes of this partition, fetched through
                // getAttributes on the empty name.
                attrs = getAttributes("");
                while ( filterScanner.hasMoreElements())
                {
                    boolean bCompareResult = false;
                    // A filter component is marked true when any value of its attribute matches,
                    // and false when the attribute is missing. The parser then combines these
                    // marks, and compared reports the overall outcome.
                    SearchStringComponent component = filterScanner.next();
                    Attribute attr = attrs.get(component.getAttributeId());
                    if (attr != null)
                    {
                        Enumeration values = attr.getAll();
                        while ( values.hasMoreElements())
                        {
                            NdsAttributeValue value = (NdsAttributeValue)values.nextElement();
                            bCompareResult = compareValue(component, value,
                                                            objValues);

                            if (bCompareResult == true)
                                break;
                        }
                    }
                    filterScanner.setCompareResult( component, bCompareResult);
                }
                if (!filterScanner.compared())
                {
                    return null;
                }
            }catch (InvalidSearchFilterException issfe)
            {
                // An invalid filter or argument is rethrown so the search fails. Any other naming
                // error only means that this object does not match.
                throw issfe;
            }catch (NamingException ne)
            {
                return null;
            }
            // When specific attributes are requested they are read again. Otherwise the full set
            // used for matching is returned.
            if (attributes != null)
            {
                attrs = getAttributes("",attributes);
            }

            // The empty name places the result at this context itself. A fresh context object is
            // attached only when the controls ask for objects.
            return new javax.naming.directory.SearchResult(
                            "",
                            sc.getReturningObjFlag() ? getInstance() : null,
                            attrs,
                            true);
        } // searchObject

        private boolean compareValue(SearchStringComponent component,
                                     NdsAttributeValue value,Object[] args)
                        throws NamingException
        {
            NdsAttributeValue afterConversion;
            int matchingFlag = 0;
            // The operation codes are those the parser assigns, as labelled in the case comments.
            // Each one selects the matching rule the stored value must support.
            int filterOperation = component.getOperationType();

            // map the filter operation to the matching rule it requires
            switch (filterOperation)
            {
                case SearchStringComponent.EQUALS : // equal
                    matchingFlag = 1;
                    break;
                case SearchStringComponent.APPROXIMATE : // approximately equal
                    matchingFlag = 2;
                    break;
                case SearchStringComponent.GREATER_OR_EQUAL : // greater or equal
                    matchingFlag = 4;
                    break;
                case SearchStringComponent.LESS_OR_EQUAL : // less or equal
                    matchingFlag = 4;
                    break;
                case SearchStringComponent.SUBSTRING : // substring
                    matchingFlag = 8;
                    break;
            }
            // A value whose syntax lacks the required matching rule never matches. For present (4)
            // no case sets a flag, so 0 is passed.
            if (value.supportsMatchingRules( matchingFlag) == false)
            {
                return false;
            }

            if (component.operandReplacement() == true)
            {// replacementIndex selects the filter argument to compare against
                try
                {
                    // A placeholder index past the end of args makes the whole filter invalid. An
                    // argument of the wrong type only makes this value fail to match.
                    afterConversion = (NdsAttributeValue) args[component.getReplacementIndex()];
                }catch(ArrayIndexOutOfBoundsException ae)
                {
                    NamingException ne = new InvalidSearchFilterException();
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
                try
                {
                    // The literal operand text is converted into a value of the stored value's NDS
                    // syntax so that the two can be compared. Any conversion failure counts as no
                    // match.
                    LdapAttributeValueFactory vFactory = new LdapAttributeValueFactory();
                    afterConversion = 
                                    vFactory.createValue( value.getNdsSyntaxId(),
                                                          component.getOperand());
                }
                catch (Exception e)
                {
                    return false;
                }
            }

            boolean answer = false;
            try
            {
                // Any exception thrown while comparing counts as no match rather than failing the
                // search.
                switch (filterOperation)
                {
                    case SearchStringComponent.EQUALS : // equal
                        answer = value.equals(afterConversion);
                        break;
                    case SearchStringComponent.LESS_OR_EQUAL : // less or equal
                        answer = value.compareTo(afterConversion) <= 0;
                        break;
                    case SearchStringComponent.GREATER_OR_EQUAL : // greater or equal
                        answer = value.compareTo(afterConversion) >= 0;
                        break;
                    case SearchStringComponent.APPROXIMATE : // approximately equal
                        answer = value.approximate(afterConversion);
                        break;
                    case SearchStringComponent.PRESENT : // present
                        answer = true;
                        break;
                    case SearchStringComponent.SUBSTRING : // substring
                        // A substring filter is tested as plain equality.
                        answer = value.equals(afterConversion);
                        break;
                    default:
                        answer =false;
                }
            }catch( Exception e)
            {
                answer = false;
            }
            return answer;
        }

        protected  Object getInstance() throws NamingException {
            // Each call builds a new context through the checking constructor, so the
            // partition-root check runs again.
            return new NetPartitionDirContext(thisPartnName,net);
        }


}
