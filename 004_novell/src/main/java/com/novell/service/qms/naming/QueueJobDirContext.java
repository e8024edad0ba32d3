/*
 * Exposes one queue job both as a leaf JNDI directory context and as a QMSJob. A context either
 * wraps an existing job, whose entry is read from the server into jobInfo when it is built, or
 * starts as a blank entry that submit turns into a live job by opening a QMSOutputStream. Setters
 * first update jobInfo and, once jobExists is true, write the entry back through the calls
 * service. Attribute modifications reach the server through those same setters. Searches test a
 * filter from Rfc1960Parser against this job's own attributes only. Every name operation other
 * than a lookup of the empty name fails, because the job has no children.
 */
package com.novell.service.qms.naming;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.qms.NWQueueJob;
import com.novell.service.qms.QMSJob;
import com.novell.service.qms.QMSOutputStream;
import com.novell.service.rfc1960.Rfc1960Parser;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.SessionException;
import com.novell.utility.naming.NamingEnumerator;
import com.novell.utility.naming.directory.SearchEnumerator;
import com.novell.utility.naming.directory.SearchFilterFactory;
import com.sun.jndi.toolkit.ctx.AtomicDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;
import com.sun.jndi.toolkit.ctx.StringHeadTail;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * QueueJobDirContext is a JNDI directory context for a QMS job.
 * It has all of the operations of a context, except that it
 * cannot be renamed, bound to other contexts or objects, or 
 * have children. It is able to read and write attributes
 * from the job.
 */

public class QueueJobDirContext extends AtomicDirContext implements QMSJob {

	/**
	 * Static, so every job context splits names with the same parser instance and a_getNameParser
	 * hands out that same instance.
	 */
	private static NameParser nameParser = new QMSNameParser();
	/**
	 * Built from the queue's environment when the context is created; addToEnvironment and
	 * removeFromEnvironment act on this object.
	 */
	private QMSEnvironment environment;
	/**
	 * Maps each attribute name that a_modifyAttributes can write to a case constant below; any
	 * name missing here is reported as an unexecuted modification.
	 */
	private static Hashtable modAttrList;
	/**
	 * Maps each attribute name to its syntax name ("Integer", "Date" or "String"), which
	 * searchObject uses to choose the comparison routine.
	 */
	private static Hashtable attrTypes = new Hashtable();
	private QueueDirContext queue;
	/**
	 * Stays 0 for a context built from the queue alone until submit copies the job number out of
	 * jobInfo.
	 */
	private int jobID;
	private QMSOutputStream os;
	/**
	 * Becomes true once the job exists on the server, either after the entry is read in the
	 * constructor or after submit. It decides whether setters contact the server and whether
	 * submit may run.
	 */
	private boolean jobExists = false;
	/**
	 * Cached job entry: readQueueJobEntry2 fills it, setters change it, and most getters answer
	 * from it without contacting the server.
	 */
	private NWQueueJob jobInfo;

	/**
	 * Case labels for the switch in a_modifyAttributes; they only need to be distinct.
	 */
	private static final int TARGETSERVERID = 1;
	private static final int TARGETEXECUTIONTIME = 2;
	private static final int TYPE = 3;
	private static final int POSITION = 4;
	private static final int CONTROLFLAGS = 5;
	private static final int DESCRIPTION = 6;

	static
	{
		attrTypes.put ("ClientStation", "Integer");
		attrTypes.put ("ClientTask", "Integer");
		attrTypes.put ("ClientID", "Integer");
		attrTypes.put ("TargetServerID", "Integer");
		attrTypes.put ("TargetExecutionTime", "Date");
		attrTypes.put ("EntryTime", "Date");
		attrTypes.put ("ID", "Integer");
		attrTypes.put ("Type", "Integer");
		attrTypes.put ("Position", "Integer");
		attrTypes.put ("ControlFlags", "Integer");
		attrTypes.put ("Description", "String");

		modAttrList = new Hashtable();
		modAttrList.put ("TargetServerID", new Integer (TARGETSERVERID));
		modAttrList.put ("TargetExecutionTime", new Integer (TARGETEXECUTIONTIME));
		modAttrList.put ("Type", new Integer (TYPE));
		modAttrList.put ("Position", new Integer (POSITION));
		modAttrList.put ("ControlFlags", new Integer (CONTROLFLAGS));
		modAttrList.put ("Description", new Integer (DESCRIPTION));
	}

	/**
	 * Creates a blank job that does not exist on the server yet; set its fields first, then call
	 * submit.
	 */
	protected QueueJobDirContext (QueueDirContext queue) throws NamingException
	{
		this.queue = queue;
		environment = new QMSEnvironment (queue.getEnvironment());
		jobInfo = new NWQueueJob();
	}

	/**
	 * jobExists is set only after the read succeeds. A SessionException from the read becomes
	 * NameNotFoundException; any other failure becomes a plain NamingException. Both keep the
	 * original as root cause.
	 */
	protected QueueJobDirContext (QueueDirContext queue, int jobID) throws NamingException
	{
		this (queue);
		this.jobID = jobID;
		try {
			environment.getCallsService().readQueueJobEntry2 (queue.getID(), this.jobID, jobInfo);
		} catch (SessionException e) {
			NamingException ne = new NameNotFoundException();
			ne.setRootCause (e);
			throw ne;
		} catch (Exception e) {
			NamingException ne = new NamingException();
			ne.setRootCause (e);
			throw ne;
		}
		jobExists = true;
	}

	public String getNameInNamespace () throws NamingException
	{
		// For example, if the queue's name is "srv/Q1" and jobID is 42, the result is "srv/Q1/42".
		return new StringBuffer().append (queue.getNameInNamespace()).append ("/").append (jobID).toString();
	}

	public Object addToEnvironment (String ev, Object obj) throws NamingException
	{
		return environment.addToEnvironment (ev, obj);
	}

	public Object removeFromEnvironment (String ev) throws NamingException
	{
		return environment.removeFromEnvironment (ev);
	}

	public Hashtable getEnvironment () throws NamingException
	{
		return environment.getEnvironment (true);
	}

	/**
	 * A name with zero or one components becomes the head with a null tail. A longer name is split
	 * after its first component, so a three-component name gives that first component as head and
	 * the other two as tail.
	 */
	protected StringHeadTail c_parseComponent (String name, Continuation con) throws NamingException
	{
		try	{
			CompoundName cn = (CompoundName)nameParser.parse (name);

			if ((cn.isEmpty()) || cn.size() == 1) {
				return new StringHeadTail (name, null);
			} else {
				return new StringHeadTail (cn.getPrefix (1).toString(), cn.getSuffix (1).toString());
			}
		} catch(NamingException e) {
			throw con.fillInException(e);
		}
	}

// Inherit javadoc specification 
	protected Object a_lookup (String name, Continuation con) throws NamingException
	{
		// Only the empty name, meaning the job itself, resolves; any other name leaves result null
		// and fails below.
		Object result = null;

		if (isEmpty (name)) {
			try {
				// Returns a fresh object made by the factory from the job ID string and this
				// context's environment, not this context itself. Any failure in the factory is
				// reported as NameNotFoundException.
				result = (new QMSContextFactory()).getObjectInstance (
																			String.valueOf (jobID),
																			null,
																			null,
																			getEnvironment());
			} catch (Exception e) {
				con.setError (this, name);
				throw con.fillInException (new NameNotFoundException());
			}
		}
	
		if (result != null) {
			con.setSuccess();
			return result;
		} else {
			con.setError (this, name);
			throw con.fillInException (new NameNotFoundException());
		}
	}

// Inherit javadoc specification 
	protected Object a_lookupLink (String name, Continuation con) throws NamingException
	{
		// There are no links here, so this behaves exactly like a_lookup.
		return a_lookup (name, con);
	}

// Inherit javadoc specification 
	protected NamingEnumeration a_list (Continuation con) throws NamingException
	{
		// A job has no children, so the listing is always empty.
		con.setSuccess();
		return new NamingEnumerator();
	}

/**
 * Not supported by this context.
 */
	protected void a_bind (String name, Object obj, Continuation con) throws NamingException
	{
		// NotSupported always throws, so this method never returns normally.
		NotSupported (con);
	}

/**
 * Not supported by this context.
 */
	protected void a_rebind (String name, Object obj, Continuation con) throws NamingException
	{
		NotSupported (con);
	}

/**
 * Not supported by this context.
 */
	protected void a_unbind (String name, Continuation con) throws NamingException
	{
		NotSupported (con);
	}

/**
 * Not supported by this context.
 */
	protected void a_rename (String oldName, Name newName, Continuation con) throws NamingException
	{
		NotSupported (con);
	}

/**
 * Not supported by this context.
 */
	protected void a_destroySubcontext (String name, Continuation con) throws NamingException
	{
		NotSupported (con);
	}

/**
 * Not supported by this context.
 */
	protected Context a_createSubcontext (String name, Continuation con) throws NamingException
	{
		NotSupported (con);
		// NotSupported always throws, so this return is never reached; Java still requires a
		// return value.
		return null;
	}

// Inherit javadoc specification 
	protected NameParser a_getNameParser (Continuation con) throws NamingException
	{
		con.setSuccess();
		return nameParser;
	}

/**
 * Nothing required to close.
 *
 */
	public void close() throws NamingException {}

/**
 * Not supported.
 */
	protected DirContext a_getSchema (Continuation con) throws NamingException
	{
		NotSupported (con);
		return null;
	}

/**
 * Not supported.
 */
	protected DirContext a_getSchemaClassDefinition (Continuation con) throws NamingException
	{
		NotSupported (con);
		return null;
	}

// Inherit javadoc specification 
	protected Attributes a_getAttributes (String name, String[] attrIDs, Continuation con) throws NamingException
	{

		// Only the job itself carries attributes; a non-empty name does not exist.
		if (!isEmpty (name)) {
			con.setError (this, name);
			throw con.fillInException (new NameNotFoundException());
		}

		return new QMSQueueJobAttributes (this, attrIDs);
	}

// Inherit javadoc specification 
	protected void a_modifyAttributes (String name, int mod_op, Attributes attrs, Continuation con) throws NamingException
	{
		// Set whenever any modification cannot be applied. All such modifications are collected in
		// uem and reported together in one exception at the end.
		boolean flag = false;

		if (!isEmpty (name)) {
			con.setError (this, name);
			throw con.fillInException (new NameNotFoundException());
		}

		Vector uem = new Vector();
		NamingEnumeration attrEnum = attrs.getAll();
		int i;

		while (attrEnum.hasMoreElements()) {
			Attribute attr = (Attribute)attrEnum.next();
			String attrName = attr.getID();
			// Only REPLACE_ATTRIBUTE is applied. ADD and REMOVE requests are listed as unexecuted
			// for every attribute.
			if (mod_op != DirContext.REPLACE_ATTRIBUTE) {
				uem.addElement (new ModificationItem (mod_op, attr));
				flag = true;
				continue;
			}
			// Names without a setter, such as EntryTime or ClientID, get null here and are listed
			// as unexecuted.
			Integer index = (Integer)modAttrList.get (attrName);
			if (index == null) {
				uem.addElement (new ModificationItem (mod_op, attr));
				flag = true;
			} else {
				// Each value calls the setter in turn, so the last one wins, and an existing job
				// gets one server write per value. For example, Type values 1 then 2 call
				// setType(1) and then setType(2), leaving 2.
				Enumeration valEnum = attr.getAll();
				while (valEnum.hasMoreElements()) {
					try	{
						switch (index.intValue()) {
							case TARGETSERVERID:
								setTargetServerID (((Integer)valEnum.nextElement()).intValue());
								break;
							case TARGETEXECUTIONTIME:
								setTargetExecutionTime ((Date)valEnum.nextElement());
								break;
							case TYPE:
								setType (((Integer)valEnum.nextElement()).intValue());
								break;
							case POSITION:
								setPosition (((Integer)valEnum.nextElement()).intValue());
								break;
							case CONTROLFLAGS:
								setControlFlags (((Integer)valEnum.nextElement()).intValue());
								break;
							case DESCRIPTION:
								setDescription ((String)valEnum.nextElement());
								break;
							default:
									uem.addElement (new ModificationItem (mod_op, attr));
									flag = true;
									break;
						}

					} catch (Exception e) {
						// A value of the wrong class, or a failure in the setter, adds the whole
						// attribute as unexecuted once for each failing value. The loop then goes
						// on to the next value.
						uem.addElement (new ModificationItem (mod_op, attr));
						flag = true;
						continue;
					}
				}
			}
		}
		// Values applied before a failure stay applied; the exception lists only what was not
		// done.
		if (flag) {
			AttributeModificationException aem = new AttributeModificationException();
			int size = uem.size();
			ModificationItem[] mis = new ModificationItem[size];
			for (i=0; i < size; i++) {
					mis[i] = (ModificationItem)uem.elementAt(i);
			}
			aem.setUnexecutedModifications (mis);
			con.setError (this, name);
			throw con.fillInException (aem);
		}
	}

// Inherit javadoc specification 
	protected void a_modifyAttributes (String name, ModificationItem[] mods, Continuation con) throws NamingException
	{
		if (!isEmpty (name)) {
			con.setError (this, name);
			throw con.fillInException (new NameNotFoundException());
		}

		BasicAttributes attrList = new BasicAttributes();
		int i;

		for (i=0; i < mods.length; i++) {

			Attribute attr = mods[i].getAttribute();
			// attrList holds exactly one attribute on each pass, because it is cleared again at
			// the end of the loop.
			attrList.put (attr);

			try {
				a_modifyAttributes (name, mods[i].getModificationOp(), attrList, con);
			} catch (NamingException e) {
				AttributeModificationException aem = new AttributeModificationException();
				aem.setRootCause (e);
				// The unexecuted list is the failing item plus every later one. For example, with
				// 5 items and a failure at i=2, items 2, 3 and 4 are listed.
				if (mods.length - i > 0) {
					ModificationItem[] tmpmis = new ModificationItem[mods.length - i];
					int count = 0;
					while (i < mods.length) {
						tmpmis[count] = mods[i];
						i++; count++;
					}
					aem.setUnexecutedModifications (tmpmis);
				}
				con.setError (this, name);
				throw con.fillInException (aem);	
			}

			// Removing the attribute makes sure the next pass sends only its own attribute.
			attrList.remove (attr.getID());
		}
	}

/**
 * Not supported.
 */
	protected void a_bind (String name, Object obj, Attributes attrs, Continuation con) throws NamingException
	{
		NotSupported (con);
	}

/**
 * Not supported.
 */
	protected void a_rebind (String name, Object obj, Attributes attrs, Continuation con) throws NamingException
	{
		NotSupported (con);
	}

/**
 * Not supported.
 */
	protected DirContext a_createSubcontext (String name, Attributes attr, Continuation con) throws NamingException
	{
		NotSupported (con);
		return null;
	}

	protected NamingEnumeration a_search (Attributes matchingAttrs, String[] attrIDs, Continuation con) throws NamingException
	{

		// A null or empty set of matching attributes returns an empty result without evaluating
		// any filter.
		if ((matchingAttrs == null) || (matchingAttrs.size() == 0)) {
			con.setSuccess();
			return new SearchEnumerator();
		}

		SearchFilterFactory sff = new SearchFilterFactory (matchingAttrs);
		SearchControls sc = new SearchControls();
		sc.setReturningAttributes (attrIDs);

		// The attributes are turned into a filter expression with its arguments, and the search
		// returns only attrIDs.
		return a_search ("", sff.getExpression(), sff.getArgs(), sc, con);
	}

	protected NamingEnumeration a_search (String name, String filter, Object[] args, SearchControls ctls, Continuation con) throws NamingException
	{
		if (!isEmpty (name)) {
			con.setError (this, name);
			throw con.fillInException (new NameNotFoundException());
		}
	
		try	{
			// Null controls are treated the same as one-level scope.
			if ((ctls == null) || (ctls.getSearchScope() == SearchControls.ONELEVEL_SCOPE)) {
// No children by definition
				con.setSuccess();
				return new SearchEnumerator();

			} else { // Object or subtree scope: only this job is examined
				// An IllegalArgumentException from parsing or matching is turned into
				// InvalidSearchFilterException below.
				Rfc1960Parser parser = new Rfc1960Parser (filter);
				SearchResult sr;
// Output vector
				Vector resultVector = new Vector();
				// A null result means the job does not match, so the enumeration holds zero or one
				// entry.
				sr = searchObject (parser, ctls, args);
				if (sr != null) {
					resultVector.addElement (sr);
				}
				con.setSuccess();
				return new SearchEnumerator (resultVector);
			}

		} catch (IllegalArgumentException e) {
			con.setError (this, name);
			NamingException ne = new InvalidSearchFilterException();
			ne.setRootCause (e);
			throw con.fillInException (ne);
		} catch (NamingException e) {
			con.setError (this, name);
			throw con.fillInException (e);
		}
	}

	protected NamingEnumeration a_search (String name, String filter, SearchControls ctls, Continuation con) throws NamingException
	{
		// The filter is searched with no argument array.
		return a_search (name, filter, null, ctls, con);
	}

	/**
	 * Allowed only on a blank job. A second call, or a call on a job read from the server, throws
	 * the NSIException built from 34859. The job ID is read from jobInfo after the stream is
	 * created, so it holds whatever number that construction left there.
	 */
	public QMSOutputStream submit () throws IOException, NSIException
	{
		if (jobExists) {
			throw NSIExceptionBuilder.build (34859);
		}

		os = new QMSOutputStream (queue, jobInfo);
		// From here on, setters write to the server and submit refuses to run again.
		jobExists = true;
		jobID = jobInfo.getJobNumber();
		return os;
	}

	/**
	 * These getters return cached jobInfo fields from the last read, or values set locally,
	 * without contacting the server.
	 */
	public int getClientStation()
	{
		return jobInfo.getClientStation();
	}

	public int getClientTask()
	{
		return jobInfo.getClientTask();
	}

	public int getClientID()
	{
		return jobInfo.getClientID();
	}

	public int getTargetServerID()
	{
		return jobInfo.getTargetServerID();
	}

	public Date getTargetExecutionTime()
	{
		return jobInfo.getTargetExecutionTime();
	}

	public Date getEntryTime()
	{
		return jobInfo.getJobEntryTime();
	}

	public int getID()
	{
		// Read from the context's own field rather than from jobInfo, so a blank job reports 0
		// until submit.
		return jobID;
	}

	public int getType()
	{
		return jobInfo.getJobType();
	}

	/**
	 * For an existing job, the whole entry is read again first, so every cached field is refreshed
	 * as well. A blank job returns whatever jobInfo holds.
	 */
	public int getPosition() throws NSIException
	{
		if (jobExists) {
			try {
				environment.getCallsService().readQueueJobEntry2 (queue.getID(), jobID, jobInfo);
			} catch (Exception e) {
				throw NSIExceptionBuilder.build (e);
			}
		}
		return jobInfo.getJobPosition();
	}

	public int getControlFlags()
	{
		return jobInfo.getJobControlFlags();
	}

	public byte[] getFileName()
	{
		return jobInfo.getJobFileName();
	}

	public int getFileHandle()
	{
		return jobInfo.getJobFileHandle();
	}

	public int getServicingServerStation()
	{
		return jobInfo.getServicingServerStation();
	}

	public int getServicingServerTask()
	{
		return jobInfo.getServicingServerTask();
	}

	public int getServicingServerID()
	{
		return jobInfo.getServicingServerID();
	}

	public String getDescription()
	{
		return jobInfo.getJobDescription();
	}

	public byte[] getClientRecordArea()
	{
		return jobInfo.getClientRecordArea();
	}

	/**
	 * The cache is updated before the server call. Before submit the value stays local and travels
	 * in jobInfo. If the server write fails, the cache keeps the new value and an NSIException is
	 * thrown.
	 */
	public void setTargetServerID (int id) throws NSIException
	{
		jobInfo.setTargetServerID (id);

		if (!jobExists) {
			return;
		}

		try {
			environment.getCallsService().changeQueueJobEntry2 (queue.getID(), jobInfo);
		} catch (Exception e) {
			throw NSIExceptionBuilder.build (e);
		}
	}

	/**
	 * Same pattern as setTargetServerID: update the cache, then write the whole entry if the job
	 * exists.
	 */
	public void setTargetExecutionTime (Date execTime) throws NSIException
	{
		jobInfo.setTargetExecutionTime (execTime);

		if (!jobExists) {
			return;
		}

		try {
			environment.getCallsService().changeQueueJobEntry2 (queue.getID(), jobInfo);
		} catch (Exception e) {
			throw NSIExceptionBuilder.build (e);
		}
	}

	/**
	 * Same pattern as setTargetServerID.
	 */
	public void setType (int type) throws NSIException
	{
		jobInfo.setJobType (type);

		if (!jobExists) {
			return;
		}

		try {
			environment.getCallsService().changeQueueJobEntry2 (queue.getID(), jobInfo);
		} catch (Exception e) {
			throw NSIExceptionBuilder.build (e);
		}
	}

	/**
	 * Unlike the other setters, a blank job ignores the position completely. An existing job is
	 * moved with a dedicated call, and the entry is then read again so jobInfo shows the new
	 * position.
	 */
	public void setPosition (int pos) throws NSIException
	{
		if (!jobExists) {
			return;
		}

		try {
			environment.getCallsService().changeQueueJobPosition2 (queue.getID(), jobID, pos);
			environment.getCallsService().readQueueJobEntry2 (queue.getID(), jobID, jobInfo);
		} catch (Exception e) {
			throw NSIExceptionBuilder.build (e);
		}
	}

	/**
	 * Same pattern as setTargetServerID.
	 */
	public void setControlFlags (int flags) throws NSIException
	{
		jobInfo.setJobControlFlags (flags);

		if (!jobExists) {
			return;
		}

		try {
			environment.getCallsService().changeQueueJobEntry2 (queue.getID(), jobInfo);
		} catch (Exception e) {
			throw NSIExceptionBuilder.build (e);
		}
	}

	/**
	 * Same pattern as setTargetServerID.
	 */
	public void setDescription (String desc) throws NSIException
	{
		jobInfo.setJobDescription (desc);

		if (!jobExists) {
			return;
		}

		try {
			environment.getCallsService().changeQueueJobEntry2 (queue.getID(), jobInfo);
		} catch (Exception e) {
			throw NSIExceptionBuilder.build (e);
		}
	}

	/**
	 * Same pattern as setTargetServerID.
	 */
	public void setClientRecordArea (byte[] cra) throws NSIException
	{
		jobInfo.setClientRecordArea (cra);

		if (!jobExists) {
			return;
		}

		try {
			environment.getCallsService().changeQueueJobEntry2 (queue.getID(), jobInfo);
		} catch (Exception e) {
			throw NSIExceptionBuilder.build (e);
		}
	}

	/**
	 * Does nothing for a blank job. A job read from the server is removed from the queue. A job
	 * submitted through this context is aborted through its stream.
	 */
	public void cancel() throws IOException, NSIException
	{
		if (!jobExists) {
			return;
		}

		if (os == null) {
			try {
				environment.getCallsService().removeJobFromQueue2 (queue.getID(), jobID);
			} catch (Exception e) {
				throw NSIExceptionBuilder.build (e);
			}
		} else {
			os.abort();
		}
	}

	/**
	 * Reports the error on the empty name, because these operations fail whatever name is given;
	 * always throws.
	 */
	private void NotSupported (Continuation con) throws NamingException
	{
		con.setError (this, "");
		throw con.fillInException (new OperationNotSupportedException());
	}

	/**
	 * Each filter component is tested against the job's full attribute set, and the result is
	 * recorded in the parser; parser.compared() then gives the overall verdict. An attribute the
	 * job lacks counts as false. The requested subset of attributes is fetched only after a match.
	 */
	private SearchResult searchObject (Rfc1960Parser parser, SearchControls ctls, Object[] args) throws NamingException
	{
		String [] retAttrs = ctls.getReturningAttributes();
// Attributes to be returned
		Attributes retEnum = null;

		try {
// Check if the attributes found satisfy the search filter
			retEnum = getAttributes ("");
			while (parser.hasMoreElements()) {
				boolean flag = false;
// Next filter component
				SearchStringComponent component = parser.next();
				String filterAttrName = component.getAttributeId();

				Attribute attr = retEnum.get (filterAttrName);
				if (attr == null) {
					parser.setCompareResult (component, false);
					continue;
				}

// Operation type 4 matches whenever the attribute is there
				if (component.getOperationType() == SearchStringComponent.PRESENT) {
					parser.setCompareResult (component, true);
					continue;
				}

				String attrType = (String)attrTypes.get (filterAttrName);

// Perform attributes syntax specific comparison
				if (attrType.equals ("Integer")) {
					flag = compareInteger (attr, component, args);
				} else if (attrType.equals ("Date")) {
					flag = compareDate (attr, component, args);
				} else if (attrType.equals ("String")) {
					flag = compareString (attr, component, args);
				}

				// If the syntax name matches none of the three, flag stays false and the component
				// does not match.
				parser.setCompareResult (component, flag);
			}

			if (!parser.compared()) {
				return null;
			}
		}
		catch (InvalidSearchFilterException e) {
			// Filter syntax errors from the comparisons must reach the caller, so they are
			// rethrown before the general catch below, which treats the job as a non-match.
			throw e;
		} 
		catch (NamingException e) {
// Problem with returned attribute values of fetched object
			return null;
		}

		// With null returning attributes, the full attribute set already fetched is returned.
		if (retAttrs != null) {
			retEnum = getAttributes ("", retAttrs);
		}

		// The object is looked up only when the controls ask for it.
		return new SearchResult ("", getClass().getName(), ctls.getReturningObjFlag() ? lookup ("") : null, retEnum);
	}
	
	/**
	 * Example: a Type value of 3 with literal operand "5" matches for type 3 (3 <= 5), fails for
	 * type 0, and fails for other types (3 >= 5 is false).
	 */
	private boolean compareInteger (Attribute attr, SearchStringComponent component, Object[] args) throws NamingException
	{
		boolean flag = false;

		int opType = component.getOperationType();

// Operation types 1 and 5 never match integer values
		if ((opType == SearchStringComponent.APPROXIMATE)	|| (opType == SearchStringComponent.SUBSTRING)) {
				return flag;
		}

		int attrObj;
		Enumeration attrEnum;
// Enumerate attribute values
		try {
			attrEnum = attr.getAll();
		} catch (Exception e) {
				return flag;
		}
// Examine only the first encountered value
		attrObj = ((Integer)attrEnum.nextElement()).intValue();

		int filterValue;
		// A replacement index outside args makes the filter invalid, while an argument that is not
		// an Integer just fails the match. A non-numeric literal operand makes the filter invalid.
		if (component.operandReplacement()) {
			try {
				filterValue = ((Integer)args[component.getReplacementIndex()]).intValue();
			} catch (ArrayIndexOutOfBoundsException e) {
				NamingException ne = new InvalidSearchFilterException();
				ne.setRootCause (e);
				throw ne;
			} catch (ClassCastException e) {
				return flag;
			}
		} else {
			try	{
				filterValue = Integer.parseInt (component.getOperand());
			} catch (NumberFormatException e) {
// Syntax error
				NamingException ne = new InvalidSearchFilterException();
				ne.setRootCause (e);
				throw ne;
			}
		}

// 0: equal, 3: less or equal, otherwise greater or equal
		if (opType == SearchStringComponent.EQUALS) {
			flag = (attrObj == filterValue);
		} else if (opType == SearchStringComponent.LESS_OR_EQUAL) {
			flag = attrObj <= filterValue;
		} else {
			flag = attrObj >= filterValue;
		}

		return flag;
	}

	private boolean compareDate (Attribute attr, SearchStringComponent component, Object[] args) throws NamingException
	{
		boolean flag = false;

		int opType = component.getOperationType();

// Operation types 1 and 5 never match date values
		if ((opType == SearchStringComponent.APPROXIMATE)	|| (opType == SearchStringComponent.SUBSTRING)) {
				return flag;
		}

		Date attrDate;
		Enumeration attrEnum;
// Enumerate attribute values
		try {
			attrEnum = attr.getAll();
		} catch (Exception e) {
				return flag;
		}
// Examine only the first encountered value
		attrDate = (Date)attrEnum.nextElement();

		Date filterDate;
		if (component.operandReplacement()) {
			try {
				filterDate = (Date)args[component.getReplacementIndex()];
			} catch (ArrayIndexOutOfBoundsException e) {
				NamingException ne = new InvalidSearchFilterException();
				ne.setRootCause (e);
				throw ne;
			} catch (ClassCastException e) {
				return flag;
			}
		} else {
			try	{
				// A literal operand is read as a millisecond count for Date(long); for example,
				// "1000" is one second after the epoch.
				filterDate = new Date (Long.parseLong (component.getOperand()));
			} catch (NumberFormatException e) {
// Syntax error
				NamingException ne = new InvalidSearchFilterException();
				ne.setRootCause (e);
				throw ne;
			}
		}

// 0: equal, 3: not after, otherwise not before
		if (opType == SearchStringComponent.EQUALS) {
			flag = attrDate.equals (filterDate);
		} else if (opType == SearchStringComponent.LESS_OR_EQUAL) {
			// Both bounds include equal dates.
			flag = attrDate.equals (filterDate) || attrDate.before (filterDate);
		} else {
			flag = attrDate.equals (filterDate) || attrDate.after (filterDate);
		}

		return flag;
	}

	private boolean compareString (Attribute attr, SearchStringComponent component, Object[] args) throws NamingException
	{
		boolean flag = false;

		int opType = component.getOperationType();

// Operation types 1, 2 and 3 never match string values
		if ((opType == SearchStringComponent.APPROXIMATE)	||
			(opType == SearchStringComponent.LESS_OR_EQUAL) || (opType == SearchStringComponent.GREATER_OR_EQUAL)) {
				return flag;
		}

		String attrString;
		Enumeration attrEnum;
// Enumerate attribute values
		try {
			attrEnum = attr.getAll();
		} catch (Exception e) {
				return flag;
		}
// Examine only the first encountered value
		attrString = (String)attrEnum.nextElement();

		String filterString;
		if (component.operandReplacement()) {
			try {
				filterString = (String)args[component.getReplacementIndex()];
			} catch (ArrayIndexOutOfBoundsException e) {
				NamingException ne = new InvalidSearchFilterException();
				ne.setRootCause (e);
				throw ne;
			} catch (ClassCastException e) {
				return flag;
			}
		} else {
			// The operand is used as is, so a literal string operand can never make the filter
			// invalid.
			filterString = component.getOperand();
		}

// 5: substring match, otherwise exact match
		if (opType == SearchStringComponent.SUBSTRING) {
			flag = SearchStringComponent.compareSubString (filterString, attrString, true);
		} else {
			// Exact matching uses String.equals, so it is case-sensitive.
			flag = filterString.equals (attrString);
		}

		return flag;
	}

}
