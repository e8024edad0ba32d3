/*
 * Serves as the root context of a partition namespace. It lists the partitions below "[Root]" and
 * looks them up as NetPartitionDirContext objects. Creating or destroying a subcontext is mapped
 * onto splitting or joining a partition through a PartitionFunctions instance. Name parsing
 * accepts at most one component here and hands a second one on as the tail. Binding, renaming and
 * attribute-changing operations all fail with OperationNotSupportedException. Searches test the
 * root's own attributes first, then fan out to each listed partition context and merge the
 * results. A static table shared by every instance records split and join operations while they
 * run.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsAttributeValue;
import com.novell.service.nds.NdsPartition;
import com.novell.service.nds.ldap.LdapAttributeValueFactory;
import com.novell.service.nds.naming.NdsDataAccessor;
import com.novell.service.nds.naming.NdsPartitionNameParser;
import com.novell.service.nds.naming.NdsPartitionOperationException;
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
import javax.naming.CompositeName;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class NetPartitionRootContext 
	extends AtomicDirContext
	implements NdsPartition, NdsDataAccessor, PartitionDirContextWrappable
{
	/**
	 * Shared by all instances; a_getNameParser hands out this same object, so every caller gets
	 * one parser.
	 */
	private static NdsPartitionNameParser parser = new NdsPartitionNameParser();
	protected NetEnvironment netEnv;
	/**
	 * Pending split and join operations across all instances: the key is the PendingOpObject and
	 * the value is the partition name. An entry exists from the put before the PartitionFunctions
	 * call until the remove after it returns; if that call throws, the entry is left in place.
	 */
	private static Hashtable partnOpns = new Hashtable();
	/**
	 * Runs partition queries and operations using the environment held in netEnv; set once in the
	 * constructor.
	 */
	private PartitionFunctions pf = null;
	
	public NetPartitionRootContext(Name dn, NetEnvironment environment)
		throws NamingException
	{
		// Works on the result of clone(); later environment changes made through this context go
		// to that object, not to the one passed in.
		this.netEnv = (NetEnvironment) environment.clone();
		pf = new PartitionFunctions(netEnv);
	}
	
	public String getNameInNamespace() throws NamingException
	{
		// Fixed name for the root; the same string is given to the enumerators in a_list and
		// a_listBindings.
		return("[Root]");
	}
	
	public Object addToEnvironment(String attrId, Object attrVal)
		throws NamingException
	{
		return netEnv.addToEnvironment(attrId, attrVal);
	}
	
	public Object removeFromEnvironment(String attrId)
		throws NamingException
	{
		return netEnv.removeFromEnvironment(attrId);
	}
	
	public Hashtable getEnvironment()
		throws NamingException
	{
		return netEnv.getEnvironment();
	}
	
	public void close()
		throws NamingException
	{
		return;
	}
	
//functionality required in order to extends AtomicDirContext:
	protected HeadTail p_parseComponent (Name name, Continuation continuation)
		throws NamingException 
	{
		// One or two components are accepted. With two, such as "P/x", the head is "P" and "x"
		// goes on as the tail for the next context. Three or more components make an invalid name.
		if (name.size() > 2)
		{
			throw continuation.fillInException(new InvalidNameException());
		}
		else if (name.size() == 2)
		{
			return (new HeadTail (name.getPrefix (1), name.getSuffix (1)));
		}
		return ( new HeadTail (name, null));
	}

	protected StringHeadTail c_parseComponent (String name, Continuation continuation)
		throws NamingException 
	{
		try
		{
			// Parses only to check the shape: an empty name or a one-component name passes, and
			// the whole string is returned as the head with no tail.
			CompoundName dn = (CompoundName) parser.parse(name);
			if ((dn.isEmpty() == false) && (dn.size() != 1))
			{
				throw continuation.fillInException(new InvalidNameException());
			}
			
			return (new StringHeadTail(name, null));
		}
		catch (NamingException e)
		{
			// The InvalidNameException thrown above is itself a NamingException, so it also ends
			// up here and is filled in by the continuation again.
			throw continuation.fillInException(e);
		}
	}
	
	//functionality required in order to extend Context:
	protected void a_bind(String name, Object obj, Continuation continuation)
		throws NamingException
	{
		// The plain Context write operations all end in notSupported, which always throws, so the
		// return after it is never reached.
		notSupported(name, continuation);
		return;
	}
	
	protected Context a_createSubcontext(String name, Continuation continuation)
		throws NamingException
	{	
		// A name that is already a partition root cannot be split again, so it is reported as
		// already bound.
		if (pf.IsPartitionRoot(name))
		{
			continuation.setError(this, name);
			throw continuation.fillInException(new NameAlreadyBoundException());
		}

		NetPartitionDirContext newCtx;
		PendingOpObject pendingOps;

		try
		{			
			// Recorded in the shared table before the split starts, so readers of
			// getPendingPartitionOperations can see it while SplitPartition runs; its unique id is
			// passed to that call.
			pendingOps = new PendingOpObject(name, netEnv.getService(), "Split");
			partnOpns.put(pendingOps, name);

			pf.SplitPartition(name, pendingOps.getUniqueId());
			
			// The table is reachable from outside through getPendingPartitionOperations, so the
			// entry is checked before removal.
			if (partnOpns.containsKey(pendingOps) == true)
			{
				partnOpns.remove(pendingOps);
			}
		
			// The new partition root is returned as a context named by the same string that was
			// split.
			newCtx = new NetPartitionDirContext(name, netEnv);
			continuation.setSuccess();
			return newCtx;
		}
		catch (NamingException e)
		{
			continuation.setError(this, name);
			throw continuation.fillInException(e);
		}
	}
	
	protected void a_destroySubcontext(String name, Continuation continuation)
		throws NamingException
	{
		PendingOpObject pendingOps;
		
		// Only a name that IsPartitionRoot accepts can be joined; any other name is reported as
		// not found.
		if (pf.IsPartitionRoot(name) == false)
		{
			continuation.setError(this, name);
			throw continuation.fillInException(new NameNotFoundException());
		}
		
		try
		{
			// Same bookkeeping as in a_createSubcontext, tagged "Join" instead of "Split".
			pendingOps = new PendingOpObject(name, netEnv.getService(), "Join");
			partnOpns.put(pendingOps, name);
		
			pf.JoinPartition(name, pendingOps.getUniqueId());

			if (partnOpns.containsKey(pendingOps) == true)
			{
				partnOpns.remove(pendingOps);
			}

			continuation.setSuccess();
			return;
		}
		catch (NamingException e)
		{
			continuation.setError(this, name);
			throw continuation.fillInException(e);
		}
	}
	
	protected NameParser a_getNameParser(Continuation continuation)
		throws NamingException
	{
		return(parser);
	}

	protected NamingEnumeration a_list(Continuation continuation)
		throws NamingException
	{
		NetPartitionNameClassEnumerator nameEnum = null;

		try
		{
			// Names and classes of the partitions below "[Root]" come from the service; a failure
			// is reported against the empty name, meaning this root.
			nameEnum = new NetPartitionNameClassEnumerator(netEnv.getService(), "[Root]");
			continuation.setSuccess();
			return(nameEnum);
		}
		catch (NamingException e)
		{
			continuation.setError(this, "");
			throw continuation.fillInException(e);
		}
	}
	
	protected NamingEnumeration a_listBindings(Continuation continuation)
		throws NamingException
	{
		NetPartitionBindingEnumerator bindEnum = null;
		// Gets the whole environment, not just the service; a_search walks these bindings and
		// treats each object as a partition DirContext.
		bindEnum = new NetPartitionBindingEnumerator(netEnv, "[Root]");

		return(bindEnum);
	}
	
	protected Object a_lookup (String name, Continuation continuation)
		throws NamingException
	{
		NetPartitionDirContext originCtx = null;

		// The empty name means this root itself.
		if (isEmpty(name))
		{
			continuation.setSuccess();
			return(this);
		}

		// Names that IsAPartition accepts become a NetPartitionDirContext built from the parsed
		// compound name; a_search relies on this to hand a non-empty name on to that context.
		if (pf.IsAPartition(name))
		{
			CompoundName dn = (CompoundName) parser.parse(name);
			
			originCtx = new NetPartitionDirContext(dn, netEnv);
			continuation.setSuccess();
			return(originCtx);
		}
		
		//At this point, the name is not a partition.
		continuation.setError(this, name);
		throw continuation.fillInException(new NameNotFoundException());
	}

	protected Object a_lookupLink(String name, Continuation continuation)
		throws NamingException
	{
		// Links are not treated specially; this behaves exactly like a_lookup.
		return( a_lookup(name, continuation));
	}
	
	protected void a_rebind(String name, Object obj, Continuation continuation)
		throws NamingException
	{
		notSupported(name, continuation);
		return;
	}
	
	protected void a_rename(String oldName, Name newName, Continuation continuation)
		throws NamingException
	{
		notSupported(oldName, continuation);
		return;
	}
	
	protected void a_unbind(String name, Continuation continuation)
		throws NamingException
	{
		notSupported(name, continuation);
		return;
	}

	protected void a_bind(String name, Object obj, Attributes attrs, Continuation continuation)
		throws NamingException
	{
		// The directory variants build the same OperationNotSupportedException inline instead of
		// calling notSupported.
		OperationNotSupportedException e = new OperationNotSupportedException();
		continuation.setError(this, name);
		throw continuation.fillInException(e);
	}

	protected DirContext a_createSubcontext(String name, Attributes attrs, Continuation continuation)
		throws NamingException
	{
		OperationNotSupportedException e = new OperationNotSupportedException();
		continuation.setError(this, name);
		throw continuation.fillInException(e);
	}

	protected Attributes a_getAttributes(String name, String attrIds[], Continuation continuation)
		throws NamingException
	{
		// Every attribute read on the root fails here, whatever the name or IDs.
		OperationNotSupportedException e = new OperationNotSupportedException();
		continuation.setError(this, name);
		throw continuation.fillInException(e);
	}

	protected DirContext a_getSchema(Continuation continuation)
		throws NamingException
	{
		OperationNotSupportedException e = new OperationNotSupportedException();
		continuation.setError(this, "");
		throw continuation.fillInException(e);
	}
	
	protected DirContext a_getSchemaClassDefinition(Continuation continuation)
		throws NamingException
	{
		OperationNotSupportedException e = new OperationNotSupportedException();
		continuation.setError(this, "");
		throw continuation.fillInException(e);
	}
	
	protected void a_modifyAttributes(String name, int modOp, Attributes attrs, Continuation continuation)
		throws NamingException
	{
		OperationNotSupportedException e = new OperationNotSupportedException();
		continuation.setError(this, name);
		throw continuation.fillInException(e);
	}

	protected void a_modifyAttributes(String name, ModificationItem mods[], Continuation continuation)
		throws NamingException
	{
		OperationNotSupportedException e = new OperationNotSupportedException();
		continuation.setError(this, name);
		throw continuation.fillInException(e);
	}

	protected void a_rebind(String name, Object obj, Attributes attrs, Continuation continuation)
		throws NamingException
	{
		OperationNotSupportedException e = new OperationNotSupportedException();
		continuation.setError(this, name);
		throw continuation.fillInException(e);
	}

	protected NamingEnumeration a_search(Attributes matchAttrs, String attrsToReturn[], Continuation continuation)
		throws NamingException
	{
		// With nothing to match, every partition counts as a hit: each binding's context is asked
		// for the requested attributes, and the result is wrapped in a SearchResult with a
		// relative name.
		if ((matchAttrs == null) || (matchAttrs.size() == 0))
		{
			Vector set = new Vector(); 
			Attributes attrs;
			
			NamingEnumeration bindings = listBindings("");
			
			while (bindings.hasMoreElements())
			{
				Binding binding = (Binding) bindings.next();

				// Binding objects are cast to DirContext; any other object type makes this cast
				// throw.
				DirContext subCtx = (DirContext) binding.getObject();

				attrs = subCtx.getAttributes("", attrsToReturn);
				SearchResult sr = new SearchResult(binding.getName(),
															binding.getClassName(),
															null,
															attrs,
															true);
				
				set.addElement(sr);
			}

			continuation.setSuccess();
			return (new SearchEnumerator (set));
		}
		
		//The rules supportable appear to be encapsulated by that returned by the
		//SearchFilterFactory object.
		SearchFilterFactory filter = new SearchFilterFactory(matchAttrs);
		
		//Because the search parameters were not provided, we must
		//provide some.
		SearchControls searchCtls = new SearchControls();
		// Other settings keep SearchControls defaults, so the scope is one-level; only the
		// returning attributes come from the caller.
		searchCtls.setReturningAttributes(attrsToReturn);
		
		// The factory's expression and argument array travel together, so indexed operands are
		// later resolved from filterArgs in compareValue.
		return(a_search("", filter.getExpression(), filter.getArgs(), searchCtls, continuation));
	}

	protected NamingEnumeration a_search(String name, String filter, SearchControls cons, Continuation continuation)
		throws NamingException
	{
		if (cons == null)
		{
			cons = new SearchControls();
		}
		// Delegates with no filter arguments.
		return (a_search (name, filter, null, cons, continuation));
	}

	protected NamingEnumeration a_search(String name, String filter, Object[] filterArgs, 
											SearchControls cons, Continuation continuation)
		throws NamingException
	{
		// A non-empty name is not searched here. The target is looked up, the continuation is told
		// to carry the search on in that context, and null is returned.
		if (isEmpty (name) == false)	// invoke equivalent method on object named
		{
			Object target;
			
			target = a_lookup (name, continuation);
			if (target != null)	// is the name local?
			{
				continuation.setContinue (target, name, this, "");
			}
			return (null);
		}
		
		if (cons == null)	// use a default constructed obj if unspecified
		{
			cons = new SearchControls ();
		}
		
		//Save these values out because we will possibly chain them
		//together for a longer period of time.  This is the case of
		//SearchControls.SUBTREE_SCOPE.
		int tlimit = cons.getTimeLimit();
		long stime = 0;
		boolean iflag = false;
		long climit = cons.getCountLimit();
		// A count limit of 0 means unlimited, so counting is switched off.
		boolean cFlag = (climit == 0) ? false : true;
		int rscope = cons.getSearchScope();
		
		if (tlimit != 0)
		{
			// stime is an absolute deadline: a 5000 ms limit set at time T gives T+5000, and each
			// partition search later gets only the time that remains.
			stime = System.currentTimeMillis () + tlimit;
			iflag = true;
		}
		
		Rfc1960Parser searchObjs;
		
		try
		{
			// The parser reports bad syntax with IllegalArgumentException; it is turned into
			// InvalidSearchFilterException, keeping the original as root cause.
			searchObjs = new Rfc1960Parser(filter);
		} 
		catch (IllegalArgumentException e)
		{
			continuation.setError(this, name);
			NamingException ne = new InvalidSearchFilterException();
			ne.setRootCause(e);
			throw (continuation.fillInException(ne));
		}

		Vector set = new Vector ();
		SearchResult result;
		
		try
		{
			// Tests the root object itself first, except with one-level scope; a null result means
			// it did not match.
			result = (rscope == SearchControls.ONELEVEL_SCOPE)
				? null : searchObject (searchObjs, cons, filterArgs);

			if (result != null)	// does the object itself satisfy the rules?
			{
				set.addElement (result);
				if (cFlag) climit --;
			}
			
			// Object scope stops after the root; one-level and subtree scope go on to the
			// partitions.
			if (rscope == SearchControls.OBJECT_SCOPE)
			{
				return (new SearchEnumerator (set));
			}
		}
		catch (NamingException e)
		{
			continuation.setError(this, name);
			throw(continuation.fillInException(e));
		}

		/*
		** Search the objects at the top level; one-level scope becomes
		** object scope for them.
		*/
		SearchControls newCtls = new SearchControls (( (rscope == SearchControls.ONELEVEL_SCOPE)
					? SearchControls.OBJECT_SCOPE : rscope), climit, tlimit, cons.getReturningAttributes()
					,cons.getReturningObjFlag(), cons.getDerefLinkFlag());		
		NamingEnumeration bindings;
		// Partition searches inherit the caller's limits, returning settings and deref flag.
		// One-level scope becomes object scope for each partition, so only the partition entry
		// itself is tested; subtree scope is kept.
		bindings = listBindings("");
		
		while (bindings.hasMoreElements())
		/*
		** get binding name and object for each element under obj.
		*/
		{
			if (iflag)
			/*
			** Modify the search control time parameters here.
			*/
			{
				// The remaining time is recomputed before each partition. Once the deadline
				// passes, the rest are skipped and whatever was gathered is still returned as a
				// success.
				long remaining = stime - System.currentTimeMillis();
				if (remaining <= 0)
				{
					break;
				}
				newCtls.setTimeLimit ((int) remaining);
			}
			
			if (cFlag)
			/*
			** Modify count parameters here.
			*/
			{
				// climit counts down as results arrive. With a limit of 3, if the first partition
				// returns 2 results, the next is searched with a limit of 1; at 0 the loop ends.
				if (climit <= 0)
				{
					break;
				}
				
				newCtls.setCountLimit (climit);
			}		

			Binding binding = (Binding) bindings.next();
			Object targetObject;
			
			targetObject = binding.getObject();

			// Bindings whose object is not a DirContext are skipped without error.
			if (targetObject instanceof DirContext)
			{
				String nameStr = binding.getName();
				DirContext ctx = (DirContext) targetObject;
				NamingEnumeration e;

				try
				{
					/*
					** if rscope is 2 or higher, preserve it; else set to OBJECT_SCOPE
					*/
					e = ctx.search ("", filter, filterArgs, newCtls);
				}
				catch (NamingException ne)
				{
					continuation.setError (this, name);
					throw (continuation.fillInException (ne));
				}

				while (e.hasMoreElements())
				/*
				** process name component of results.
				*/
				{
					SearchResult res = (SearchResult) e.next();
					String oldName = res.getName();
					String newName;
					
					// A result naming the partition itself comes back with an empty name and takes
					// the binding name. Deeper results get the binding name composed in front of
					// their relative name.
					if (oldName.length() == 0)
					{
						newName = nameStr;
					}
					else
					{
						newName = ctx.composeName(oldName, nameStr);
					}
					res.setName(newName);
					set.addElement(res);
					
					if (cFlag) climit --;
				}
				// end while	
			}
		}
		
		continuation.setSuccess();
		return (new SearchEnumerator (set));
	}
	
	public Reference getReference()
		throws NamingException
	{
		return(null);
	}
	
	//NdsPartition interface:
	public void abortOperations(Name partitionDn)
		throws NdsPartitionOperationException
	{
		// Delegates using the name's string form.
		abortOperations(partitionDn.toString());
	}
	
	public void abortOperations(String partitionDn)
		throws NdsPartitionOperationException
	{
		// Aborts through PartitionFunctions, then drops every entry in the shared table whose
		// partition name is this string.
		pf.AbortOperations(partitionDn);
		while (partnOpns.values().remove(partitionDn) == true)
		{
			;
		}
	}
	
	/**
	 * Always throws, so it never returns a value.
	 */
	private Object notSupported(String name, Continuation continuation)
		throws NamingException
	{
		continuation.setError(this, name);
		throw (continuation.fillInException(new OperationNotSupportedException()));
	}
	
	public static Hashtable getPendingPartitionOperations()
	{
		// Returns the live static table, not a copy, so callers see, and can change, entries added
		// by any instance.
		return(partnOpns);
	}
	
	public String getBaseClass()
		throws NSIException
	{
		return("Partition Root");
	}

	public Environment getEnvironmentInstance()
		throws NamingException
	{
		// This is the same object that addToEnvironment and removeFromEnvironment change.
		return(this.netEnv);
	}
	  	    
	/**
	 * Tests the root's own attributes against the parsed filter. Each filter component is marked
	 * true if any value of its attribute passes compareValue, and the parser's compared() combines
	 * those marks into the final verdict.
	 */
	private SearchResult searchObject (Rfc1960Parser objRules,
									   SearchControls cons, Object[] filterArgs)
		throws NamingException
	{
		Attributes obj;
		String[] rAttrs = cons.getReturningAttributes();

		try
		{
			obj = getAttributes("");
		
			SearchStringComponent comp;
			Attribute objAttrs;
			boolean compRes;
			Enumeration values;
			
			while (objRules.hasMoreElements())
			{
				compRes = false;		// default to false
				comp = objRules.next ();
				// match object syntax with match type & value(s) if present
				objAttrs = obj.get(comp.getAttributeId());
				
				// An attribute the object lacks leaves the component marked false.
				if (objAttrs == null)
					;
				else
				{
					for (values = objAttrs.getAll(); values.hasMoreElements ();)
					/*
					** loop through the attribute values to see if any one
					** of them matches the current compare rule
					*/
					{
						// The assignment inside the test keeps the latest result, and the loop
						// stops on the first value that passes.
						if (compRes = compareValue (comp, (NdsAttributeValue) values.nextElement(), filterArgs))
						{
							break;	// evaluate pass on any
						}
					}
				}

				objRules.setCompareResult (comp, compRes);
			}
			// end while
			// process compare rules
			if (objRules.compared() == false)
			{
				return(null);	// did not satisfy the search string
			}	
		}
		catch (InvalidSearchFilterException ss)
		{
			// A bad filter is rethrown so the caller reports it. Any other NamingException, such
			// as failing to read the attributes, just means no match.
			throw (ss);
		}
		catch (NamingException e)
		{
			// no problem -- no match
			return(null);
		}

		if (rAttrs != null)
		{
			// When specific attributes are requested they are read again, so only those are
			// returned; otherwise the full set read for matching is returned.
			obj = getAttributes("", rAttrs);
		}
	
		// A fresh root context is supplied as the result object only when the controls ask for
		// objects.
		Object cObj = (cons.getReturningObjFlag()) ? getInstance(): null;
		
		// The empty relative name marks the searched context itself, which a_search in a parent
		// turns into the binding name.
		return(new SearchResult("", cObj, obj, true));
	}
	/*
	** end searchObject method.
	*/
	
	/*
	** compareValue converts the filter operand to an attribute value
	** and compares it with the given attribute value using the
	** operation type of the search component.
	*/
    private boolean compareValue (SearchStringComponent comp,
								  NdsAttributeValue attrValue,
								  Object[] filterArgs)
      throws NamingException
    {
		// The operation type picks the matching rule the value's syntax must support: 0 asks for
		// 1, 1 for 2, 2 and 3 both for 4, 5 for 8, and anything else for 0. A value whose syntax
		// lacks that rule never matches.
		int typOfOp = comp.getOperationType();
        // test whether the value's syntax supports the matching rule
        if (attrValue.supportsMatchingRules((typOfOp == SearchStringComponent.EQUALS) ? 1 :
							((typOfOp == SearchStringComponent.APPROXIMATE) ? 2 :
							((typOfOp == SearchStringComponent.GREATER_OR_EQUAL) ? 4 :
							((typOfOp == SearchStringComponent.LESS_OR_EQUAL) ? 4 :
							((typOfOp == SearchStringComponent.SUBSTRING) ? 8 :
										0))))) == false)
        	{
	        	return(false);
        	}

        int replacementIdx;
        NdsAttributeValue uLvalue;
        
        // An indexed operand takes its value from filterArgs. An index past the end is a filter
        // error, while an argument of another type just fails the match.
        if (comp.operandReplacement ())	// this is an indexed arg
        {
           try
           {
              replacementIdx = comp.getReplacementIndex ();
              uLvalue = (NdsAttributeValue) filterArgs[ replacementIdx ];
           }
           catch (ArrayIndexOutOfBoundsException ss)
           {
              NamingException ne = new InvalidSearchFilterException();
	      ne.setRootCause(ss);
              
	      throw (ne);
           }
           catch (ClassCastException ce)	// filter arg not an NDS obj
           {
              return (false);
           }
        }
        else		// get filter operand
        {
           try
           {
              // Otherwise the operand text is converted to a value with the same syntax as the
              // attribute value; any failure in the conversion fails the match.
              LdapAttributeValueFactory producer = new LdapAttributeValueFactory ();
              uLvalue = LdapAttributeValueFactory.createValue (
									attrValue.getNdsSyntaxId(),
                     			    comp.getOperand());
            }
            catch (Exception ss)
            {
               return (false);
            }
		}

        try
        {
            // Types 0 and 5 test equality and 1 uses approximate matching. Type 2 passes when the
            // attribute value compares greater than or equal to the operand, and 3 when it
            // compares less than or equal. Type 4 passes for any value that got this far, and
            // other types fail. An exception while comparing also counts as no match.
            switch (typOfOp)
            {
                case SearchStringComponent.EQUALS:
                case SearchStringComponent.SUBSTRING:
                {
                    return (attrValue.equals(uLvalue));
                }

                case SearchStringComponent.APPROXIMATE:
                   {
                       return (attrValue.approximate (uLvalue));
                   }

               case SearchStringComponent.GREATER_OR_EQUAL:
                   {
                       return (attrValue.compareTo (uLvalue) >= 0);
                   }

               case SearchStringComponent.LESS_OR_EQUAL:
                   {
                       return (attrValue.compareTo (uLvalue) <= 0);
                   }

               case SearchStringComponent.PRESENT:
                   {
                       return (true);
                   }

               default:
                   {
                       return (false);
                   }
            }
        }
        catch (Exception ss)
        {
           return (false);
        }
        // end switch
    }
    // end compareValue method
    
	protected Object getInstance()
		throws NamingException
	{
		// Builds a new root over the same environment; the constructor works on its own clone of
		// it.
		return (new NetPartitionRootContext(new CompositeName(), netEnv));
	}
}
