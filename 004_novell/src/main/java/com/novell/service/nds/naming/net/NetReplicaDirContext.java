/*
 * Presents one replica of a partition as a leaf JNDI directory context, named by the partition and
 * the replica. Built on the JNDI toolkit's AtomicDirContext, it resolves only the empty name,
 * lists nothing, and rejects bind, rename, subcontext, schema and search operations by marking the
 * Continuation with an error. Attributes are read through NetReplicaAttributes, and the only
 * change allowed is replacing "Type"; that change and the NdsReplica methods go through a
 * PartitionFunctions instance built on this context's own clone of the environment. The update
 * transfers call the service directly and wrap failures in NSIException.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsReplica;
import com.novell.service.nds.naming.NdsNameParser;
import com.novell.service.nds.naming.NdsPartitionNameParser;
import com.novell.service.nds.naming.NdsPartitionOperationException;
import com.novell.service.session.SessionException;
import com.novell.utility.naming.EmptyNamingEnumerator;
import com.sun.jndi.toolkit.ctx.AtomicDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;
import com.sun.jndi.toolkit.ctx.HeadTail;
import com.sun.jndi.toolkit.ctx.StringHeadTail;

import java.util.Enumeration;
import java.util.Hashtable;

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
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

public class NetReplicaDirContext extends AtomicDirContext
        implements NdsReplica {

    /**
     * Keeps its own clone of the environment, which the environment methods below act on, and asks
     * PartitionFunctions whether the replica belongs to the partition; if not,
     * NameNotFoundException is thrown before any name is stored.
     */
    public NetReplicaDirContext(String replicaName, String partnName, NetEnvironment netEnv) throws NamingException {
        super();
        net = (NetEnvironment) netEnv.clone();
        pf = new PartitionFunctions(net);
        if (!pf.IsAReplica(replicaName, partnName))
            throw new NameNotFoundException();
        thisReplicaName = replicaName;
        thisPartnName = partnName;
    }


    /**
     * Takes the partition from component 0 and the replica from component 1, and unlike the other
     * constructor does not check that the replica exists; a name with fewer than two components
     * fails in Name.get.
     */
    public NetReplicaDirContext(Name name, NetEnvironment netEnv) throws NamingException {
        super();
        net = (NetEnvironment) netEnv.clone();
        pf = new PartitionFunctions(net);
        thisReplicaName = name.get(1);
        thisPartnName = name.get(0);
    }

    public String getNameInNamespace() throws NamingException {
        // Partition first, then replica, joined by a slash: partition "P" and replica "R" give
        // "P/R".
        return thisPartnName + "/" + thisReplicaName;
    }


    /**
     * A replica has no children, so more than one component is invalid; a single or empty name
     * becomes the whole head with no tail, left for the a_ methods to handle.
     */
    protected HeadTail p_parseComponent(Name name, Continuation cont) throws NamingException {
        if (name.size() > 1) {
            throw cont.fillInException(new InvalidNameException());
        }
        return new HeadTail(name, null);
    }


    /**
     * The partition name parser is used only to count components; the original string, not the
     * parsed name, becomes the head.
     */
    protected StringHeadTail c_parseComponent(String name, Continuation cont) throws NamingException {
        try {
            CompoundName cname = (CompoundName) parser.parse(name);
            if (!cname.isEmpty() && cname.size() != 1) {
                throw cont.fillInException(new InvalidNameException());
            }
            return new StringHeadTail(name, null);
        } catch (NamingException e) {
            throw cont.fillInException(e);
        }
    }


    protected Object a_lookup(String name, Continuation cont) throws NamingException {
        Object target = null;

        // Only the empty name resolves, to this context itself; any other name goes to
        // notSupported, which always throws.
        if (isEmpty(name)) {
            target = this;
            cont.setSuccess();
        } else {
            target = notSupported(name, cont);
        }
        return target;
    }


    protected Object a_lookupLink(String name, Continuation cont) throws NamingException {
        return a_lookup(name, cont);
    }


    /**
     * Listing always succeeds with an empty enumeration because a replica context has no children.
     */
    protected NamingEnumeration a_list(Continuation cont) throws NamingException {
        cont.setSuccess();
        return new EmptyNamingEnumerator();
    }


    protected NamingEnumeration a_listBindings(Continuation cont) throws NamingException {
        cont.setSuccess();
        return new EmptyNamingEnumerator();
    }


    protected void a_bind(String name, Object obj, Continuation cont) throws NamingException {
        notSupported(name, cont);
    }


    protected void a_rebind(String name, Object obj, Continuation cont) throws NamingException {
        notSupported(name, cont);
    }


    protected void a_unbind(String name, Continuation cont) throws NamingException {
        notSupported(name, cont);
    }


    protected void a_rename(String oldname, Name newname, Continuation cont) throws NamingException {
        notSupported(oldname, cont);
    }


    protected void a_destroySubcontext(String name, Continuation cont) throws NamingException {
        notSupported(name, cont);
    }


    protected Context a_createSubcontext(String name, Continuation cont) throws NamingException {
        return (Context) notSupported(name, cont);
    }


    protected NameParser a_getNameParser(Continuation cont) throws NamingException {
        // Returns the static partition name parser shared by all instances.
        return parser;
    }


    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        // Changes go to this context's cloned environment.
        return net.addToEnvironment(propName, propVal);
    }


    public Object removeFromEnvironment(String propName) throws NamingException {
        return net.removeFromEnvironment(propName);
    }


    public Hashtable getEnvironment() throws NamingException {
        return net.getEnvironment();
    }


    public void close()
            throws NamingException {
    }


    /**
     * Records this context and the name as the failure point before throwing; it never returns
     * normally, so the casts callers apply to its result are never reached.
     */
    private Object notSupported(String name, Continuation cont) throws NamingException {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

//---------------------------------------------------------------- DirContext interface

    protected DirContext a_getSchema(Continuation cont) throws NamingException {
        // The empty remaining name marks the failure at this context itself.
        cont.setError(this, "");
        throw cont.fillInException(new OperationNotSupportedException());
    }


    protected DirContext a_getSchemaClassDefinition(Continuation cont) throws NamingException {
        cont.setError(this, "");
        throw cont.fillInException(new OperationNotSupportedException());
    }


    protected Attributes a_getAttributes(String name, String[] attrIds, Continuation cont) throws NamingException {
        Attributes attrs = null;

        // Only the empty name reads attributes; for any other name resolveNext's lookup throws, so
        // attrs is never returned as null to a caller that resolved here.
        if (isEmpty(name)) {
            try {
                // NetReplicaAttributes fetches only the replica data groups the requested IDs
                // need, or all of them when attrIds is null.
                attrs = (Attributes) new NetReplicaAttributes(thisReplicaName, thisPartnName, net, attrIds);
            } catch (NamingException ne) {
                cont.setError(this, name);
                throw cont.fillInException(ne);
            }
            cont.setSuccess();
        } else {
            resolveNext(name, cont);
        }
        return attrs;
    }


    protected void a_modifyAttributes(String name, int modOp, Attributes attrs,
                                      Continuation cont) throws NamingException {
        // A non-empty name leads to a lookup that throws, so the steps below run only for the
        // empty name.
        if (!isEmpty(name))
            resolveNext(name, cont);

        // Only replacement is accepted; add and remove fail with AttributeModificationException
        // before attrs is examined.
        if (modOp != DirContext.REPLACE_ATTRIBUTE) {
            cont.setError(this, name);
            throw cont.fillInException(new AttributeModificationException());
        }
        try {
            // Only "Type" is honoured; other attributes in attrs are ignored, and a missing "Type"
            // or one with no values fails.
            Attribute a = attrs.get("Type");
            if (a == null) {
                cont.setError(this, name);
                throw cont.fillInException(new AttributeModificationException());
            }
            Enumeration e = (Enumeration) a.getAll();
            if (!e.hasMoreElements()) {
                cont.setError(this, name);
                throw cont.fillInException(new AttributeModificationException());
            }
            // The first value must be an NdsInteger; its int value becomes the new replica type
            // and any further values are ignored.
            int replicaType = ((NdsInteger) e.nextElement()).intValue();
            pf.changeReplicaType(thisReplicaName, thisPartnName, replicaType);
        } catch (NamingException ne) {
            cont.setError(this, name);
            throw cont.fillInException(ne);
        }
        cont.setSuccess();
    }


    /**
     * Scans the items for the first REPLACE of an attribute whose ID equals "Type" exactly and
     * applies it through the Attributes overload; if none matches, the whole call fails. For items
     * ADD "Type" then REPLACE "Type", only the second is applied.
     */
    protected void a_modifyAttributes(String name, ModificationItem[] mods, Continuation cont) throws NamingException {
        int modOp;
        Attribute a;

        if (!isEmpty(name))
            resolveNext(name, cont);

        for (int i = 0; i < mods.length; i++) {
            modOp = mods[i].getModificationOp();
            a = mods[i].getAttribute();
            if (modOp == DirContext.REPLACE_ATTRIBUTE) {
                if ("Type".equals(a.getID())) {
                    // A case-ignoring BasicAttributes lets the other overload's get("Type") find
                    // the attribute.
                    Attributes attrs = new BasicAttributes(true);
                    attrs.put(a);
                    a_modifyAttributes(name, modOp, attrs, cont);
                    // Returning here means items after the first match are never applied.
                    return;
                }
            }
        }
        cont.setError(this, name);
        throw cont.fillInException(new AttributeModificationException());
    }

    protected void a_bind(String name, Object obj, Attributes attrs, Continuation cont) throws NamingException {
        notSupported(name, cont);
    }


    protected void a_rebind(String name, Object obj, Attributes attrs, Continuation cont) throws NamingException {
        notSupported(name, cont);
    }


    protected DirContext a_createSubcontext(String name, Attributes attrs, Continuation cont) throws NamingException {
        return (DirContext) notSupported(name, cont);
    }

//---------------------------------------------------------------- NdsReplica interface

    public void setReplicaType(int replicaType)
            throws NdsPartitionOperationException {
        // Same server change as replacing "Type" through modifyAttributes, but failures surface as
        // NdsPartitionOperationException instead of going through a Continuation.
        pf.changeReplicaType(thisReplicaName, thisPartnName, replicaType);
    }


    public void syncReplica(String targetServer, int timeout, int flags)
            throws NdsPartitionOperationException {
        // Passes the target server, timeout and flags to PartitionFunctions with this replica and
        // partition.
        pf.syncReplica(thisReplicaName, thisPartnName, targetServer, timeout, flags);
    }


    public void syncReplica(int flags)
            throws NdsPartitionOperationException {
        pf.syncReplica(thisReplicaName, thisPartnName, flags);
    }


    public void receiveUpdates()
            throws NSIException {
        try {
            // The service call takes the partition name first and the replica name second;
            // environment and session failures both become the root cause of one NSIException
            // type.
            net.getService().partitionReceiveAllUpdates(thisPartnName, thisReplicaName);
        } catch (NamingException ne) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(ne);
            throw nsie;
        } catch (SessionException se) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(se);
            throw nsie;
        }
    }


    public void sendUpdates()
            throws NSIException {
        try {
            // Mirrors receiveUpdates for the sending direction, with the same argument order and
            // wrapping.
            net.getService().partitionSendAllUpdates(thisPartnName, thisReplicaName);
        } catch (NamingException ne) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(ne);
            throw nsie;
        } catch (SessionException se) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(se);
            throw nsie;
        }
    }

//---------------------------------------------------------------- Search methods

    protected NamingEnumeration a_search(Attributes match, String[] attrNames, Continuation cont) throws NamingException {
        // Searching is rejected, with an empty name marking this context as the failure point.
        return (NamingEnumeration) notSupported("", cont);
    }

    protected NamingEnumeration a_search(String name, String filter, Object[] filters, SearchControls cons,
                                         Continuation cont) throws NamingException {
        return (NamingEnumeration) notSupported(name, cont);
    }


    protected NamingEnumeration a_search(String name, String filter, SearchControls cons,
                                         Continuation cont) throws NamingException {
        return (NamingEnumeration) notSupported(name, cont);
    }

    /**
     * Looks the name up here and, if a target results, tells the continuation to resume from it
     * with an empty remaining name; since a_lookup throws for any non-empty name, setContinue is
     * reached only for the empty name.
     */
    private void resolveNext(String name, Continuation cont) throws NamingException {
        Object target;

        target = a_lookup(name, cont);
        if (target != null) {
            cont.setContinue(target, name, this, "");
        }
    }


    /**
     * Parses the replica name with the NDS name parser and caches its last component as the server
     * name; a three-component name yields component 2, and parse failures are wrapped in
     * NSIException.
     */
    private String getServerName()
            throws NSIException {
        try {
            if (serverName == null) {
                Name replicaName = new NdsNameParser().parse(thisReplicaName);
                serverName = replicaName.get(replicaName.size() - 1);
            }
            return serverName;
        } catch (NamingException ne) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(ne);
            throw nsie;
        }
    }

    protected NetEnvironment net;
    private String thisReplicaName;
    private String thisPartnName;
    private PartitionFunctions pf;
    private String serverName;

    /**
     * One partition name parser is shared by every instance and returned from a_getNameParser.
     */
    private static NdsPartitionNameParser parser = new NdsPartitionNameParser();
}
