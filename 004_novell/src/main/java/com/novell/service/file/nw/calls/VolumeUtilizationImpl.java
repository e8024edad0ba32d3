/*
 * Presents one volume's disk usage as a read-only naming attribute and also acts as a one-element
 * enumeration whose only element is the object itself. The constructor copies the server, name
 * space, volume and service handles from an FSEnvironment, so every copy made later by
 * buildAttribute, getStaticInterface or equals talks to the same volume. The usage figures are
 * only loaded by setName, which turns the owner name into an object id, finds the volume number
 * and then fills this object through the calls service. equals answers search-filter matches: a
 * present test always matches, equality compares names or whole values, and a substrings test
 * compares names.
 */
package com.novell.service.file.nw.calls;

import com.novell.service.file.nw.VolumeUtilization;
import com.novell.service.file.nw.naming.FSAttribute;
import com.novell.service.file.nw.naming.FSEnvironment;
import com.novell.service.file.nw.naming.SchemaAttrDef;
import com.novell.service.file.nw.naming.SchemaSyntaxDef;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.directory.StaticAttributeValue;

import java.util.NoSuchElementException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;

/**
Wrapper and interface to the VolumeUtilization class.

@see com.novell.service.file.nw.VolumeUtilization
*/
public class VolumeUtilizationImpl extends VolumeUtilization implements StaticAttributeValue
{
    /** Environment properties. */
    private FSEnvironment environment;

    /** The full node name of the target server. */
    private String fullNodeName;

    /** The name space of the target volume. */
    private String nameSpace;

    /* The name of the target volume. */
    private String volumeName;

    /**
    Handle on NetService.
    
    @see com.novell.service.jncpv2.net.NetService
    */
    private NetService netService;

    /**
    Handle on CallsService.
    
    @see com.novell.service.session.xplat.CallsService
    */
    private CallsService callsService;

    /**
    Tells whether a NetWare session accessed is NDS/eDirectory.
    */
    private boolean sessionIsNDS;

    /** Tells whether there are more elements. */
    private boolean hasMoreElements = true;


    /**
    Constructor.

    @param environment Current environment properties.

    @exception com.novell.service.jncp.NSIException
    Thrown by methods call which generate a server error.
    */
    public VolumeUtilizationImpl(FSEnvironment environment) throws NSIException
    {
        // The environment is kept so that buildAttribute, equals and getStaticInterface can build
        // new instances bound to the same server and volume.
        this.environment = environment;

        // The node, name space and volume names are read once here, so later changes to the
        // environment do not reach this instance.
        fullNodeName = environment.getFullNodeName();
        nameSpace = environment.getNameSpace();
        volumeName = environment.getVolumeName();

        try
        {
            // NSIException must be unchecked, because getStaticInterface calls this constructor
            // without a throws clause; a failed service lookup therefore surfaces as a runtime
            // error carrying the NamingException.
            callsService = environment.getCallsService();
            netService = environment.getNetService();

            sessionIsNDS = environment.sessionIsNDS();
        }
        catch (NamingException ne)
        {
            throw new NSIException(String.valueOf(ne), ne);
        }
    }

    /**
    Returns whether there are more elements.
    
    @return Whether there are more elements.

    @see #hasMoreElements()
    */
    public boolean hasMoreElements()
    {
        // This is true from construction until next() has handed out the single element.
        return hasMoreElements;
    }

    /**
    Returns the next element.
    
    @return Next element.

    @see #next()
    */
    public Object nextElement()
    {
        return next();
    }

    /**
    Returns the next VolumeUtilization object.

    @return Next volume utilization.
    */
    public VolumeUtilization next()
    {
        // The enumeration yields exactly one element: the first call clears the flag and returns
        // this object, and any later call throws.
        if (!hasMoreElements)
        {
            throw new NoSuchElementException();
        }

        hasMoreElements = false;

        return this;
    }

    /**
    Builds an attribute.

    @return Attribute of volume utilization.

    @exception javax.naming.NamingException Thrown by methods call which
    generate a naming error.
    */
    public Attribute buildAttribute() throws NamingException
    {
        VolumeUtilizationImpl newAttributeValue = null;

        try
        {
            // A fresh instance is used rather than this one, so the attribute value starts with
            // its own unconsumed one-element enumeration.
            newAttributeValue = new VolumeUtilizationImpl(environment);
        }
        catch (NSIException nsie)
        {
            // The NSIException is attached as the root cause, so callers only have to handle
            // NamingException.
            NamingException ne = new NamingException();
            ne.setRootCause(nsie);

            throw ne;
        }

        /* Return build Attribute; 5 is the volume utilization object type. */
        return new FSAttribute("Volume Utilization", newAttributeValue,
            new SchemaAttrDef(SchemaAttrDef.VU_ATTRDEF, environment),
            new SchemaSyntaxDef(5, environment));
    }

    /**
    This operation not supported.
    
    @param attrs Ignored.

    @exception javax.naming.NamingException Always thrown, as this operation
    is not supported.
    */
    public void addAttribute(Attribute attrs) throws NamingException
    {
        /* NetWare does not allow this. */
        throw new AttributeModificationException();
    }

    /**
    This operation not supported.
    
    @param attrs Ignored.

    @exception javax.naming.NamingException Always thrown, as this operation
    is not supported.
    */
    public void deleteAttribute(Attribute attrs) throws NamingException
    {
        /* NetWare does not allow this. */
        throw new AttributeModificationException();
    }

    /**
    This operation not supported.
    
    @param attrs Ignored.

    @exception javax.naming.NamingException Always thrown, as this operation
    is not supported.
    */
    public void modifyAttribute(Attribute attrs) throws NamingException
    {
        /* NetWare does not allow this. */
        throw new AttributeModificationException();
    }

    /**
    Returns the attribute identifier.
    
    @return Attribute identifier.
    */
    public String getID()
    {
        // This matches the identifier buildAttribute gives to the FSAttribute.
        return "Volume Utilization";
    }

    /**
    This operation not supported.
    
    @param scs Ignored.

    @return Always false, as this operation is not supported.
    */
    public boolean compare(SearchStringComponent scs) throws NamingException
    {
        // Matching through a SearchStringComponent is done by equals; this method never reports a
        // match.
        return false;
    }

    /**
    Compares the volume utilization.
    
    @param operation Operation to compare.

    @return Whether a comparison was made.
    */
    public boolean equals(SearchStringComponent operation)
    {
        VolumeUtilization objVolumeUtilization = null;

        /* Validate parameter. */
        if (operation == null)
        {
            // A null filter component never matches.
            return false;
        }

        /* Get the operation id... */
        int op = operation.getOperationType();

        /* Check to make sure we support this operation. */
        switch (op)
        {
            // A present test matches without looking at the operand, because this attribute always
            // exists.
            case SearchStringComponent.PRESENT: /* Present. */
                return true;
            // Equality and substrings tests continue on to a real comparison below.
            case SearchStringComponent.EQUALS: /* Equality. */
            case SearchStringComponent.SUBSTRING: /* Substrings. */
                break;
            default:
                // Every other operation type is treated as a non-match.
                return false;
        }

        /* Yes, get the object to compare against. */
        boolean nameOnly = false;

        // If there is no replacement object, the operand string is taken as a volume name, and
        // equality first tries a name-only match.
        if (!operation.operandReplacement())
        {
            objVolumeUtilization = new VolumeUtilization(
                operation.getOperand());
            nameOnly = true;
        }
        else
        {
            // A replacement object that is not a VolumeUtilization raises ClassCastException here.
            objVolumeUtilization = (VolumeUtilization)
                operation.getReplacementObject();

            if (objVolumeUtilization == null)
            {
                // If operandReplacement() is true but no object was supplied, the filter text is
                // reported through IllegalArgumentException.
                throw new IllegalArgumentException(operation.getOperation());
            }
        }

        /* Get our enumeration of one. */
        VolumeUtilizationImpl volEnum = new VolumeUtilizationImpl(
            environment);

        /* We should only have one element... */
        while (volEnum.hasMoreElements())
        {
            // A new instance returns itself from next(), so this loop runs exactly once, and for
            // operation 0 or 5 it always returns inside the loop.
            VolumeUtilization curVol = volEnum.next();

            /* Compare the data... */
            if (op == SearchStringComponent.EQUALS)
            {
                // For a name-only operand, a case-insensitive name match is enough; if the names
                // differ, the full equals below still decides the result.
                if (nameOnly)
                {
                    synchronized (objVolumeUtilization)
                    {
                        if (curVol.getName().equalsIgnoreCase(
                            objVolumeUtilization.getName()))
                        {
                            return true;
                        }
                    }
                }

                try
                {
                    // Locking the operand keeps its fields from changing while they are compared.
                    synchronized (objVolumeUtilization)
                    {
                        return (curVol.equals(objVolumeUtilization));
                    }
                }
                catch (Exception e)
                {
                    // Any exception thrown by the value comparison is treated as a non-match.
                    return false;
                }
            }

            if (op == SearchStringComponent.SUBSTRING)
            {
                synchronized (objVolumeUtilization)
                {
                    // Substring matching compares only the names of the two objects.
                    return (SearchStringComponent.compareSubString(
                        objVolumeUtilization.getName(), curVol.getName(),
                        true));
                }
            }
        }
        
        // This point is reached only if the enumeration produced no element.
        return false;
    }

    /**
    Returns a new instance bound to the same environment.
    
    @return New volume utilization instance.
    */
    public Object getStaticInterface()
    {
        // Each call returns a new instance with its own one-element enumeration, not this object.
        return new VolumeUtilizationImpl(environment);
    }

    /**
    Sets the owning object name.
    
    @param name Owning object name.

    @see #getName()
    */
    public void setName(String name)
    {
        ObjectName on = null;

        // Names in bindery form become a BinderyName, and all others become an ObjectName, before
        // being resolved to an id.
        if (BinderyName.isNameType(name))
        {
            /* Create our bindery name. */
            on = new BinderyName(name, true);
        }
        else
        {
            /* Create our object name. */
            on = new ObjectName(name);
        }

        /* Resolve the name to an object id. */
        int id = ObjectNameImpl.nameToObjectId(on, callsService, netService,
            sessionIsNDS);

        /* Figure volume number. */
        int[] vol = new int[1];

        try
        {
            // The volume number is written into vol[0], which the utilization query below uses.
            callsService.getVolumeNumber(volumeName, vol);
        }
        catch (SessionException se)
        {
            // Session failures are rethrown as NSIException with completion code 0 and the
            // original exception as cause.
            throw new NSIException(se.getMessage(), 0, se);
        }

        /* Get the utilization data. */
        synchronized (this)
        {
            try
            {
                // The call writes the usage figures straight into this object, so the lock keeps
                // other synchronized users from seeing half-written values.
                callsService.getDiskUtilization(id, vol[0], this);
            }
            catch (SessionException se)
            {
                throw new NSIException(se.getMessage(), 0, se);
            }
        }

        // The flag and the name are set only after both server calls succeed, so a failure leaves
        // the previous name unchanged.
        objectIdSet = true;
        super.setName(name);
    }
}
