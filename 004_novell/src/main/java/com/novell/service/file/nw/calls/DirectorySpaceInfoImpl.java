/*
 * Reads and sets a directory's space quota through CallsService and exposes it as a naming
 * attribute. refresh fills this object with three server calls, and modifyAttribute writes back
 * only the limit. The search compare matches on the volume name. The object is also a one-element
 * Enumeration that refreshes itself when taken. NSIException is unchecked, so server failures can
 * surface from methods that declare nothing.
 */
package com.novell.service.file.nw.calls;

import com.novell.service.file.nw.DirectorySpaceInformation;
import com.novell.service.file.nw.NameSpace;
import com.novell.service.file.nw.naming.FSAttribute;
import com.novell.service.file.nw.naming.FSEnvironment;
import com.novell.service.file.nw.naming.SchemaAttrDef;
import com.novell.service.file.nw.naming.SchemaSyntaxDef;
import com.novell.service.jncp.NSIException;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.directory.StaticAttributeValue;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.InvalidSearchFilterException;

/** This class represents the NetWare Directory Space Information, the
 *	directory space quota of a directory.
 */
public class DirectorySpaceInfoImpl extends DirectorySpaceInformation implements StaticAttributeValue
{
    /**
     * The node name, name space, volume and service are captured once from the environment and
     * used by every later call.
     */
    private FSEnvironment environment;
    private String serverName;
    private String fullNodeName;
    private String nameSpace;
    private String volumeName;
    private CallsService callsService;

	/**
	 * Cleared by the first nextElement, so this object is yielded only once.
	 */
	private boolean hasMoreElements = true;


     // Class Constructor
    public DirectorySpaceInfoImpl(FSEnvironment env) throws NSIException
    {
		this.environment = env;
		this.fullNodeName = env.getFullNodeName();
		this.nameSpace = env.getNameSpace();
		this.volumeName = env.getVolumeName();
	    try
        {
            this.callsService = env.getCallsService();
        }
        catch (javax.naming.NamingException ne)
        {
            // A NamingException from the environment is rewrapped, so the constructor throws only
            // NSIException.
            throw new NSIException(String.valueOf(ne), ne);
        }
    }

	// Implement Enumeration Methods.
	public boolean hasMoreElements()
	{
		return hasMoreElements;
	}
	public Object nextElement()
	{
		if (!hasMoreElements)
			throw new NoSuchElementException();

		hasMoreElements = false;
		// The refresh runs when the element is taken, so the caller sees current quota values.
		refresh();
		return this;
	}

	// Implement StaticAttribute Methods.
	public Attribute buildAttribute() throws NamingException
	{
		Attribute attr = null;
		StaticAttributeValue staticDirSpaceInfo = null;
		try
		{
			// Add it to the Attribute.
			staticDirSpaceInfo = new DirectorySpaceInfoImpl(environment);
		}
		catch (NSIException ne)
		{
			NamingException e = new NamingException(ne.getMessage());
			e.setRootCause(ne);
			throw e;
		}
		// The attribute holds a fresh instance on the same environment, with both schema
		// definitions built from 3.
		attr = new FSAttribute("Directory Space Information",
									staticDirSpaceInfo,
									new SchemaAttrDef(
											SchemaAttrDef.DSI_ATTRDEF,
											environment),
									new SchemaSyntaxDef(
											3,
											environment));
		return (attr);
	}

	public void addAttribute(Attribute attr) throws NamingException
	{
		throw new AttributeModificationException();
	}
	public void deleteAttribute(Attribute attr) throws NamingException
	{
		throw new AttributeModificationException();
	}

	//  Only the 'maxAvailable' field can be updated.  All other fields are
	//  ignored.
	public void modifyAttribute(Attribute attr) throws NamingException
	{
		// Get the enumeration.
		Enumeration values = attr.getAll();
		// Values are applied in order, each under its own lock. The first failure of either kind
		// stops the loop, and limits set earlier stay in place.
		while (values.hasMoreElements())
		{
			DirectorySpaceInformation si = (DirectorySpaceInformation)values.nextElement();
			synchronized (si)
			{
				try
				{
					callsService.setDirSpaceLimit(0, this.fullNodeName,
							NameSpace.nameToNumber(this.nameSpace),
							si.getMaxAvailable());
				}
				catch (NSIException from)
				{
					NamingException e = new AttributeModificationException(from.getMessage());
					e.setRootCause(from);
					throw e;
				}
				catch (SessionException from)
				{
					NamingException e = new AttributeModificationException(from.getMessage());
					e.setRootCause(from);
					throw e;
				}
			}
		}
	}

	//  Get the ID of the Attribute.
	public String getID() {return "Directory Space Information";}

	// Implement the Compare method.
	public boolean compare(SearchStringComponent ssc) throws NamingException
	{
		// Unlike the entry-information version, this catches every exception, including an
		// NSIException from the refresh in equals, and reports it as InvalidSearchFilterException.
		try
		{
			// Compare using the equals() method.
			return (this.equals(ssc));
		}
		catch(Exception from)
		{
			NamingException e = new InvalidSearchFilterException();
			e.setRootCause(from);
			throw e;		
		}
	}

	//  Compares the operand with the volume name of 
	//	this directory.
	public boolean equals(SearchStringComponent searchStringComponent)
	{
		boolean isOperand = true;
		String componentName = null;
		DirectorySpaceInformation compDirectorySpaceInformationSI = null;
		if (searchStringComponent == null) return (false);

		// operation 4 matches any value, 0 is an equality match, 5 a substring match
		int operation = searchStringComponent.getOperationType();
		if (operation == SearchStringComponent.PRESENT) return (true);
		else if ((operation != SearchStringComponent.EQUALS) &&
				 (operation != SearchStringComponent.SUBSTRING))
			return (false);

		// Check if SSC operand is for object or a string.
		if (searchStringComponent.operandReplacement())
		{
			// With a replacement object, its volume name is the value compared. A null replacement
			// throws IllegalArgumentException, which compare reports as an invalid filter.
			isOperand = false;
			compDirectorySpaceInformationSI =
					(DirectorySpaceInformation)searchStringComponent.
					getReplacementObject();
			if(compDirectorySpaceInformationSI == null)
			{
				throw new IllegalArgumentException(searchStringComponent.
											getOperation());
			}
			synchronized (compDirectorySpaceInformationSI)
			{
				componentName = compDirectorySpaceInformationSI.getVolName();
			}
		}
		else componentName = searchStringComponent.getOperand();

		// The refresh runs only for equality and substring operations.
		refresh();

		if (operation == SearchStringComponent.EQUALS)
		{
			if (isOperand)
			{
				// Equality on a plain operand is case-sensitive, unlike the entry-name match, so
				// "VOL1" does not match "vol1". A null operand throws here, and compare reports
				// that as an invalid filter.
				return (componentName.equals(this.getVolName()));
			}
			else
			{
				try
				{
					synchronized (compDirectorySpaceInformationSI)
					{
						// The result depends on the replacement object's own equals, called with
						// this object. Any exception yields false.
						return (compDirectorySpaceInformationSI.equals(this));
					}
				}
				catch (Exception ignore){}
			}
		}
		else if (operation == SearchStringComponent.SUBSTRING)
		{
        	// Do a compare or '* search.
	        return SearchStringComponent.compareSubString(componentName,
				                                    this.getVolName(), true);
		}
		return false;
	}


	//  Get the special interface for StaticAttributeValue.
	public Object getStaticInterface()
	{
		// Returns a new, refreshed instance rather than this one.
		DirectorySpaceInfoImpl cdsi = new DirectorySpaceInfoImpl(environment);
		cdsi.refresh();
		return ((Object)cdsi);
	}

	//
	//  Refresh the data on this server
	public void refresh() throws NSIException
	{
		int[] volType = new int[1];
		int[] totalAlloc = new int[1];
		int[] inUse = new int[1];
		try
		{
			// getDirSpaceInfo receives the value that getVolumeNumber leaves in volType[0] and
			// fills this object directly.
			callsService.getVolumeNumber(this.volumeName, volType);
			callsService.getDirSpaceInfo(volType[0], this.fullNodeName,
						 NameSpace.nameToNumber(this.nameSpace), this);
			// The limit list comes back through one-element arrays. Their first entries are
			// applied last, as maxAvailable and currentUse.
			callsService.getDirSpaceLimitList(0, this.fullNodeName,
						 NameSpace.nameToNumber(this.nameSpace), totalAlloc,
						 inUse);
			setMaxAvailable(totalAlloc[0]);
			setCurrentUse(inUse[0]);
		}
		catch (SessionException from)
		{
			// Any SessionException from the three calls becomes NSIException with code 0. Fields
			// set by calls that finished before the failure keep their new values.
			throw new NSIException(from.getMessage(), 0, from);
		}
	}
}
