/*
 * Holds the information for one volume, filled from the server through the calls service, and
 * exposes it both as a one-element enumeration and as the read-only 'Volume Information' static
 * attribute. The constructor only gathers the services from the environment; nothing is read from
 * the server until refresh runs, which nextElement, equals and getStaticInterface all call first.
 * refresh looks up the volume number by name and lets the calls service write general and extended
 * volume data into this object. It then turns the directory services object id into a name and
 * copies block counts from a separate directory space query.
 */
package com.novell.service.file.nw.calls;

import com.novell.service.file.nw.DirectorySpaceInformation;
import com.novell.service.file.nw.VolumeInformation;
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
* The VolumeInfoImpl class extends VolumeInformation and uses the Calls 
* service to get volume information for a given file system.
*/

public class VolumeInfoImpl extends VolumeInformation implements StaticAttributeValue, Enumeration
{
	/*
	 * Contains the fullNodeName and nameSpace which are used to create
	 * a session.
	 */
	private FSEnvironment environment;
	private String fullNodeName;
	private String nameSpace;
	private String volumeName;
	private CallsService callsService;
	private NetService netService;
	private boolean sessionIsNDS;
	/**
	 * Starts true and is cleared by the first nextElement, so the enumeration yields this object
	 * exactly once.
	 */
	private boolean hasMoreElements = true;
		
	/**
	 * Creates a <code>VolumeInformation</code> class with the given 
	 * <code>FSEnvironment</code>.
	 */
	public VolumeInfoImpl( FSEnvironment env) throws NSIException
	{
		super();
		environment = env;
		fullNodeName = env.getFullNodeName();
		nameSpace = env.getNameSpace();
        volumeName = env.getVolumeName();
		
		try 
		{
            callsService = environment.getCallsService();
            netService = environment.getNetService();
            sessionIsNDS = environment.sessionIsNDS();
        } 
		catch ( NamingException e )
		{
            // String.valueOf gives the exception's toString, class name included, rather than
            // getMessage.
            throw new NSIException( String.valueOf(e), e );
        }
		
		return;
	}
		
	// --------------------------------------------------------
	// Enumeration methods
	//
	// Note that there is only one VolumeInfo object per Volume.

	public boolean hasMoreElements()
	{
		return hasMoreElements;
	}
	
	public Object nextElement()
	{
		if ( !hasMoreElements ) 
		{
			throw new NoSuchElementException();
		}
		// Cleared before refresh, so a refresh that throws still ends the enumeration.
		hasMoreElements = false;
		refresh();
		// Returns this same object, so a later refresh changes what the caller already holds.
		return this;
	}
	
	public Attribute buildAttribute() throws NamingException
	{
		VolumeInfoImpl vinfo = null;
		
		try
		{
			vinfo = new VolumeInfoImpl( environment );
		}
		catch( NSIException e )
		{
			NamingException ne = new NamingException( e.getMessage() );
			ne.setRootCause( e );
			throw ne;
		}
		
		// The value is a new, unrefreshed instance; its data is read when the attribute's
		// enumeration calls nextElement.
		return new FSAttribute( "Volume Information", vinfo, 
			new SchemaAttrDef( SchemaAttrDef.VI_ATTRDEF, environment ),
			new SchemaSyntaxDef( 4, environment ) );
		
	}

	public void addAttribute( Attribute attr ) throws NamingException
	{
		throw new AttributeModificationException();
	}
	
	public void deleteAttribute( Attribute attr ) throws NamingException
	{
		throw new AttributeModificationException();
	}

	public void modifyAttribute( Attribute attr ) throws NamingException
	{
		throw new AttributeModificationException();
	}

	public String getID()
	{
		return "Volume Information";
	}

	/**
	 * Only IllegalArgumentException is converted; an NSIException from refresh is unchecked and
	 * passes straight through.
	 */
	public boolean compare( SearchStringComponent component ) throws NamingException
	{
		try
		{
			return( equals( component ) );
		}
		catch( IllegalArgumentException e )
		{
			NamingException ne = new InvalidSearchFilterException();
			ne.setRootCause( e );
			throw ne;
		}
	}
	
	/**
	 * Refreshes before comparing, so getVolName reflects the server. Equality against a string
	 * operand compares names case-sensitively. With a replacement object, the result is that
	 * object's equals on this one, and any exception gives false. Substring matching passes the
	 * operand name as the pattern to compareSubString.
	 */
	public boolean equals( SearchStringComponent component )
	{
		if ( component == null )
		{
			return( false );
		}
				
		int opType = component.getOperationType();
		if ( opType == SearchStringComponent.PRESENT )
		{
			return( true );
		}
		else if ( opType != SearchStringComponent.EQUALS &&
				  opType != SearchStringComponent.SUBSTRING )
		{
			return( false );
		}		
		
		boolean isOperandEqAss = true;
		String volName;
		VolumeInformation replacementObj = null;
		
		if ( component.operandReplacement() )
		{
			isOperandEqAss = false;
			replacementObj = ( VolumeInformation )component.getReplacementObject();
			if ( replacementObj == null )
			{
				throw new IllegalArgumentException( component.getOperation() );
			}
			
			// The replacement is locked while its name is read, and locked again later while it
			// compares itself with this object.
			synchronized( replacementObj )
			{
				volName = replacementObj.getVolName();								
			}
		}
		else
		{
			volName = component.getOperand();
		}

		refresh();	// Prepare VolumeInfoImpl to do information propagation
		
		// For the time being don't worry about operand introspection
		if ( opType == SearchStringComponent.EQUALS )
		{
			if ( isOperandEqAss )
			{
				return( volName.equals( getVolName() ) );
			}
					
			try
			{
				boolean retVal = false;
				synchronized( replacementObj )
				{
					retVal = replacementObj.equals( this );
				}
				return( retVal );
			}
			catch( Exception e )
			{
				return( false );
			}
		}
		else if ( opType == SearchStringComponent.SUBSTRING )
		{		
			return( SearchStringComponent.compareSubString( volName, getVolName(), true ) );
		}
		
		return( false );
	}
		
	/**
	 * Gets a new, refreshed <code>VolumeInfoImpl</code> object for the
	 * same environment.
	 */
	public Object getStaticInterface()
	{
		VolumeInfoImpl vInfo = new VolumeInfoImpl( environment );
		vInfo.refresh();
		return vInfo;
	}

	/**
	 * Refreshes the state of this 
	 * <code>VolumeInfoImpl</code>.
	 * 
	 * @exception NSIException The <code>NSIException</code> is thrown if 
	 * this operation fails for any reason.
	 */
	public void refresh() throws NSIException
	{		
		int[] volumeNumber = new int[ 1 ];
		byte[] dsName = null;
		
		try
		{
			callsService.getVolumeNumber( volumeName, volumeNumber );
			
			// Both calls receive this object and write into its fields, including
			// directoryServicesObjectId, which the name lookup below reads, so they must run
			// first.
			callsService.getVolumeInfoWithNumber( volumeNumber[ 0 ], this );
			callsService.getExtendedVolumeInfo( volumeNumber[ 0 ], this );
			dsName = null;
		} 
		catch ( SessionException e )
		{
            throw new NSIException(e.getMessage(),0, e );
        }

		try
		{
			ObjectName objName = ObjectNameImpl.objectIdToObjectName( this.directoryServicesObjectId, callsService, netService, sessionIsNDS );
			this.setDirectoryServicesName( objName.getName() );
		}
		catch( NSIException e ) 
		{ 
			// A failed name lookup leaves an empty directory services name instead of aborting the
			// refresh, unlike the session failures before and after it.
			this.setDirectoryServicesName( "" );
		}
			
		DirectorySpaceInformation dirSpaceInfo = new DirectorySpaceInformation();		
		try
		{			
			callsService.getDirSpaceInfo( volumeNumber[ 0 ], null, 0, dirSpaceInfo );
		}
		catch( SessionException e )
		{
			throw new NSIException( e.getMessage(), 0, e );
		}
		
		// The block counts are copied field by field from the directory space query on the same
		// volume number.
		this.setTotalBlocks( dirSpaceInfo.getTotalBlocks() );
		this.setAvailableBlocks( dirSpaceInfo.getAvailableBlocks() );
		this.setPurgeableBlocks( dirSpaceInfo.getPurgeableBlocks() );
		this.setNotYetPurgeableBlocks( dirSpaceInfo.getNotYetPurgeableBlocks() );
		this.setReserved( dirSpaceInfo.getReserved() );
		this.setSectorsPerBlock( dirSpaceInfo.getSectorsPerBlock() );
	}
}
