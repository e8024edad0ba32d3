/*
 * Reads and writes a file system entry's directory information, such as attributes, sizes, times
 * and the creator, modifier and archiver, through CallsService, and exposes it as a naming
 * attribute. refresh fills this object from the server and then turns the stored creator, modifier
 * and archiver IDs into names. modify goes the other way, turning names back into IDs before
 * writing. The object also acts as a one-element Enumeration that refreshes itself when taken, and
 * as a StaticAttributeValue whose search compare matches on the entry name. NSIException is
 * unchecked, so server failures can surface from methods that declare nothing.
 */
package com.novell.service.file.nw.calls;

import com.novell.service.file.nw.DirectoryEntryInformation;
import com.novell.service.file.nw.NameSpace;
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

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.InvalidSearchFilterException;

/**
 * This class represents the NetWare Directory Entry Information.  It includes
 * file size, access and modification times. 
 */
public class DirectoryEntryInfoImpl extends DirectoryEntryInformation
	implements StaticAttributeValue
{
	/**
	 * Single-bit attribute values that combine with OR; FA_NORMAL is zero, meaning no bit is set.
	 */
	public static final int  FA_NORMAL = 0x00;
	public static final int  FA_READ_ONLY = 0x01;
	public static final int  FA_HIDDEN = 0x02;
	public static final int  FA_SYSTEM = 0x04;
	public static final int  FA_EXECUTE_ONLY = 0x08;
	public static final int  FA_DIRECTORY = 0x10;
	public static final int  FA_NEEDS_ARCHIVED = 0x20;
	public static final int  FA_SHAREABLE = 0x80;

	//  Masks selecting which of the DirectoryEntryInformation
	//  parameters are returned on refresh.
	public static final int IM_ENTRY_NAME = 0x0001;
	static final int IM_SPACE_ALLOWED = 0x0002;
	public static final int IM_ATTRIBUTES = 0x0004;
	static final int IM_SIZE = 0x0008;
	static final int IM_TOTAL_SIZE = 0x0010;
	static final int IM_EA = 0x0020;
	static final int IM_ARCHIVE = 0x0040;
	static final int IM_MODIFY = 0x0080;
	static final int IM_CREATION = 0x0100;
	static final int IM_OWNING_NAMESPAC = 0x0200;
	static final int IM_DIRECTORY = 0x0400;
	static final int IM_RIGHTS = 0x0800;

    /**
     * The node name, name space and services are captured once from the environment at
     * construction and used by every later server call.
     */
    private FSEnvironment environment;
    private String fullNodeName;
    private String nameSpace;
    private NetService netService;
    private CallsService callsService;
    private boolean sessionIsNDS;

	/**
	 * Starts true and is cleared by the first nextElement, so the enumeration yields this object
	 * exactly once.
	 */
	private boolean hasMoreElements = true;
	
	/**
	 * The OR of every IM_ mask, 0x0FFF, so each refresh asks for all fields.
	 */
	private final int refreshMask = IM_ARCHIVE | IM_ATTRIBUTES | IM_CREATION | 
			IM_DIRECTORY | IM_EA | IM_ENTRY_NAME | IM_MODIFY | IM_OWNING_NAMESPAC |
			IM_RIGHTS | IM_SIZE | IM_SPACE_ALLOWED | IM_TOTAL_SIZE;

    // Class Constructor
    public DirectoryEntryInfoImpl(FSEnvironment env) throws NSIException
    {
		super();
		this.environment = env;
		this.fullNodeName = env.getFullNodeName();
		this.nameSpace = env.getNameSpace();
	    try
        {
            this.callsService = env.getCallsService();
            this.netService = env.getNetService();
            this.sessionIsNDS = env.sessionIsNDS();
        }
        catch (javax.naming.NamingException ne)
        {
            // A NamingException from the environment is rewrapped, so the constructor throws only
            // NSIException.
            throw new NSIException(String.valueOf(ne), ne);
        }
    }

	/**
	 * Copies any DirectoryEntryInformation and sets explicit IDs. modify uses it when the caller's
	 * object is not of this class, so the server call always receives a DirectoryEntryInfoImpl
	 * that carries IDs.
	 */
	private DirectoryEntryInfoImpl(DirectoryEntryInformation deInfo, int creatorID, int modifierID,
									int archiverID)
	{
		super(deInfo.getSpaceAlloc(), deInfo.getAttributes(), deInfo.getFlags(),
			deInfo.getDataStreamSize(), deInfo.getTotalStreamSize(), deInfo.getNumberOfStreams(),
			deInfo.getCreationTime(), deInfo.getCreationDate(), deInfo.getCreator(),
			deInfo.getModifyTime(), deInfo.getModifyDate(), deInfo.getModifier(),
			deInfo.getLastAccessDate(), 
			deInfo.getArchiveTime(), deInfo.getArchiveDate(),
			deInfo.getArchiver(), deInfo.getInheritedRightsMask(), deInfo.getDirEntNum(),
			deInfo.getDosDirNum(), deInfo.getVolNumber(), deInfo.getEADataSize(), deInfo.getEAKeyCount(),
			deInfo.getEAKeySize(), deInfo.getNSCreator(), deInfo.getNameLength(),
			deInfo.getEntryName(), deInfo.getModifySearchAttributes());
		this.creatorID = creatorID;
		this.modifierID = modifierID;
		this.archiverID = archiverID;
	}

	// Implement Enumeration Methods
	public boolean hasMoreElements()
	{
		return hasMoreElements;
	}
	public Object nextElement()
	{
		if (!hasMoreElements)
			throw new NoSuchElementException();

		hasMoreElements = false;
		// The flag is cleared before the refresh, so if the refresh throws, the element is still
		// counted as taken.
		refresh(refreshMask);
		return this;
	}

	// Implement StaticAttribute Methods.
	public Attribute buildAttribute() throws NamingException
	{
		Attribute attr = null;
		StaticAttributeValue staticEntryInfo = null;
		try
		{
			// Add it to the Attribute
			staticEntryInfo = new DirectoryEntryInfoImpl(environment);
		}
		catch (NSIException ne)
		{
			NamingException e = new NamingException(ne.getMessage());
			e.setRootCause(ne);
			throw e;
		}
		// The value is a fresh instance on the same environment rather than this object. Both
		// schema definitions are built from 0 and this environment.
		attr = new FSAttribute("Entry Information",
									staticEntryInfo,
									new SchemaAttrDef(
											SchemaAttrDef.DEI_ATTRDEF,
											environment),
									new SchemaSyntaxDef(
											0,
											environment));
		return (attr);
	}

	// Not supported
	public void addAttribute(Attribute attr) throws NamingException
	{
		// Entry information can only be modified, never added or removed.
		throw new AttributeModificationException();
	}
	public void deleteAttribute(Attribute attr) throws NamingException
	{
		throw new AttributeModificationException();
	}

	public void modifyAttribute(Attribute attr) throws NamingException
	{
		DirectoryEntryInformation si;

		// Get parameter objects
		Enumeration values = attr.getAll();
		// Each value must be a DirectoryEntryInformation, and values are written in order. A
		// failure stops the loop, and earlier values stay written on the server.
		while (values.hasMoreElements())
		{
			try
			{
				si = (DirectoryEntryInformation)values.nextElement();
				modify(si);
			   }
			catch (NSIException from)
			{
				NamingException e = new AttributeModificationException();
				e.setRootCause(from);
				throw e;
			}
		}
	}

	//  Get the ID of the Attribute
	public String getID() {return "Entry Information";}

	// Implement the Compare method
	public boolean compare(SearchStringComponent ssc) throws NamingException
	{
		// Only IllegalArgumentException, raised for a missing replacement object, becomes
		// InvalidSearchFilterException. An NSIException from the refresh inside equals passes
		// through unchanged.
		try
		{
			// Compare using the equals() method.
			return (this.equals(ssc));
		}
		catch(IllegalArgumentException from)
		{
			NamingException e = new InvalidSearchFilterException();
			e.setRootCause(from);
			throw e;		
		}
	}

	//
	// Compare the parameter to this object
	//	
	public boolean equals(SearchStringComponent searchStringComponent)
	{
		boolean isOperand = true;
		String componentName = null;
		DirectoryEntryInformation compDirectoryEntryInformationSI = null;
		// This overload takes a SearchStringComponent and sits beside equals(Object) rather than
		// replacing it. A null component never matches.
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
			// A replacement object supplies the entry name to compare in place of the operand
			// string. A null replacement is treated as a malformed filter.
			isOperand = false;
			compDirectoryEntryInformationSI =
					(DirectoryEntryInformation)searchStringComponent.
					getReplacementObject();
			if(compDirectoryEntryInformationSI == null)
			{
				throw new IllegalArgumentException(searchStringComponent.
													   getOperation());
			}
			synchronized (compDirectoryEntryInformationSI)
			{
				componentName = compDirectoryEntryInformationSI.getEntryName();
			}
		}
		else componentName = searchStringComponent.getOperand();

		// The refresh happens only after the operation is accepted, so match-any and unsupported
		// operations make no server call.
		refresh(refreshMask);

		if (operation == SearchStringComponent.EQUALS)
		{
			if (isOperand)
			{
				// Equality on a plain operand ignores case; for example, "README.TXT" matches an
				// entry named "readme.txt".
				return componentName.equalsIgnoreCase(getEntryName());
				
			}
			else
			{
				try
				{
					// Any exception from comparing with the replacement object is swallowed, and
					// the method falls through to return false.
					synchronized (compDirectoryEntryInformationSI)
					{
						return equals(compDirectoryEntryInformationSI);
					}
				}
				catch (Exception ignore){}
			}
		}
		else if (operation == SearchStringComponent.SUBSTRING)
		{
	   	  //  Do a compare or '* search
		    return SearchStringComponent.compareSubString(componentName,
		                               getEntryName(), true);
		}
		return false;
	}


	//  Get the StaticAttributeValue to be used in creating
	//  an FSAttribute.  This method is implemented because this class
	//	is used as a StaticAttributeValue for both AttributeDefinition and
	//  SyntaxDefinition.
	public Object getStaticInterface()
	{
		// Returns a newly built and refreshed instance rather than this one. An NSIException from
		// either step propagates unchecked.
		DirectoryEntryInfoImpl cei = new DirectoryEntryInfoImpl(environment);
		cei.refresh(refreshMask);
		return ((Object)cei);
	}

	//
	//  Refresh the data on this server
	public void refresh(int mask) throws NSIException
	{
		int m = 511;
		try
		{
	        // The server fills this object in place. mask chooses which fields come back, and the
	        // same name-space number is given for both name-space arguments.
	        callsService.getNSEntryInfo(0, this.fullNodeName,
						 NameSpace.nameToNumber(this.nameSpace),
						 NameSpace.nameToNumber(this.nameSpace), m, mask, 
						 this);
		}
		catch (SessionException from)
		{
			throw new NSIException(from.getMessage(), 0, from);
		}
		try
	   	{
	   		// Each of the three IDs is resolved separately. A failed lookup sets that name to an
	   		// empty string instead of failing the refresh, and the other two lookups still run.
	   		setCreator(ObjectNameImpl.objectIdToObjectName(creatorID,
								   callsService, netService,sessionIsNDS).getName());
	   	}
	   	catch (NSIException ignore)
	   	{
	   		setCreator("");
	   	}
	   	try
	   	{
	   		setModifier(ObjectNameImpl.objectIdToObjectName(modifierID,
								   callsService, netService,sessionIsNDS).getName());
	   	}
	   	catch (NSIException ignore)
	   	{
	   		setModifier("");
	   	}
	   	try
	   	{
	   		setArchiver(ObjectNameImpl.objectIdToObjectName(archiverID,
								   callsService, netService,sessionIsNDS).getName());
	   	}
	   	catch (NSIException ignore)
	   	{
	   		setArchiver("");
	   	}
	}


	//
	//  Write the modified entry information to the server
    public void modify(DirectoryEntryInformation si) throws NSIException
	{
		synchronized (si)
		{
		   	// The mask is read under si's lock. A value of 0 means nothing changed, and no server
		   	// call is made.
		   	int modifyMask = si.getModifyMask();
		   	if (modifyMask == 0) return;

			// get the creator objectId.
			int newcreator = 0;
			// Only names whose bits are set become IDs (0x10 creator, 0x80 archiver, 0x400
			// modifier); the others are sent as 0. For a mask of 0x90, the creator and archiver
			// are looked up and the modifier stays 0. A failed lookup throws before anything is
			// written.
			if ( (modifyMask & DirectoryEntryInformation.MODIFY_CREATOR) != 0)
			{
				newcreator = ObjectNameImpl.nameToObjectId(si.getCreator(),
							 callsService, netService, sessionIsNDS);
			}
            
			// get the archiver objectId.
			int newarchiver = 0;
			if ( (modifyMask & DirectoryEntryInformation.MODIFY_ARCHIVER) != 0)
			{
				newarchiver = ObjectNameImpl.nameToObjectId(si.getArchiver(),
							  callsService, netService, sessionIsNDS);
			}
            
			// get the modifier objectId.
			int newmodifier = 0;
			if ( (modifyMask & DirectoryEntryInformation.MODIFY_MODIFIER) != 0)
			{
				newmodifier = ObjectNameImpl.nameToObjectId(si.getModifier(),
							  callsService, netService, sessionIsNDS);
			}

            DirectoryEntryInformation directoryEntryInfo = null;
			// When si is already this class, its own ID fields are overwritten, so the caller's
			// object ends up holding the new IDs. Otherwise a copy is built and si is left as it
			// was.
			if (si instanceof DirectoryEntryInfoImpl)
			{
				directoryEntryInfo = (DirectoryEntryInfoImpl)si;
				((DirectoryEntryInfoImpl)directoryEntryInfo).creatorID = newcreator;
				((DirectoryEntryInfoImpl)directoryEntryInfo).modifierID = newmodifier;
				((DirectoryEntryInfoImpl)directoryEntryInfo).archiverID = newarchiver;
			}
			else
			{
				directoryEntryInfo = new DirectoryEntryInfoImpl(si, newcreator, 
							newmodifier, newarchiver);
			}
			try
			{
	   			// The write targets this object's node, but the search attributes and mask come
	   			// from si, and the entry data from si or its copy.
	   			callsService.setNSEntryDOSInfo(0, this.fullNodeName,
			                 NameSpace.nameToNumber(this.nameSpace),
							 si.getModifySearchAttributes(),
							 si.getModifyMask(), directoryEntryInfo);
			}
			catch (SessionException from)
			{
				throw new NSIException(from.getMessage(), 0, from);
			}
	   }
	}
}
