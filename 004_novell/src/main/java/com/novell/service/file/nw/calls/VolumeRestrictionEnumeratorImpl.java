/*
 * Lists disk space restrictions on one volume and also serves as the writable 'Volume Restriction'
 * static attribute. Without a user, hasMoreElements takes entries ahead from a sixteen-slot buffer
 * that scanNextRestrictionGroup refills from the server, swapping each object id with swap32. next
 * then resolves that id to a name, fetches the object's restriction and takes the following entry
 * ahead. After setUser on a real enumerator, it yields a single restriction for that user instead.
 * Adding or modifying the attribute sets space limits by object name, deleting removes them, and
 * search filters walk a new enumerator over the whole volume.
 */
package com.novell.service.file.nw.calls;

import com.novell.service.file.nw.VolumeRestriction;
import com.novell.service.file.nw.VolumeRestrictionEnumerator;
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
* The VolumeRestrictionEnumeratorImpl class implements VolumeRestrictionEnumerator
* and uses the Calls service to retrieve volume restrictions for a given volume.
* It can be used to get the restrictions for all objects on the volume or, once
* a user is set, for that particular object.
*/

public class VolumeRestrictionEnumeratorImpl implements VolumeRestrictionEnumerator, StaticAttributeValue
{	
	// Contains the fullNodeName and nameSpace which are used to create
	// a session.
	private FSEnvironment environment;
	private String fullNodeName;
	private String nameSpace;
	private String volumeName;
	private NetService netService;
	private CallsService callsService;
	private boolean sessionIsNDS;	
	
	// fields for use when scanning user objects
	private boolean userIsSet = false;
	private String user;
	/**
	 * Count of entries returned so far across all groups; copied to iterHandle before each scan so
	 * the server continues after them.
	 */
	private int runningIteration;
	private int iterHandle;

	// fields for use when scanning entries
	private int entryCount;
	/**
	 * True while nextRestriction holds an entry taken from the buffer and not yet returned by
	 * next.
	 */
	private boolean nextOk = false;
	private int numberOfEntries; 
	/**
	 * Buffer for one scanned group, refilled with new objects before every scan.
	 */
	private VolumeRestriction[] vRestrictions = new VolumeRestriction[ 16 ];
	/**
	 * -1 until getVolumeNumber has looked the number up; after that the cached value is reused.
	 */
	private int volumeNumber = -1;
	/**
	 * Only a real enumerator is reopened by setUser; any other stays finished.
	 */
	private boolean realThing = false;
	/**
	 * Set by the first group scan; next checks it so the first entry is taken ahead even when
	 * hasMoreElements was never called.
	 */
	private boolean startedEnum = false;
	private boolean finished = false;
	private int	entryPos;
	private VolumeRestriction nextRestriction;
	private VolumeRestrictionEnumeratorImpl attributeValue;
	
	/**
	 * Creates a VolumeRestrictionEnumeratorImpl class with the given 
	 * FSEnvironment.
	 */
	public VolumeRestrictionEnumeratorImpl( FSEnvironment env, boolean realThing) throws NSIException
	{
		// Only reads the services from the environment; no server call happens until the first
		// hasMoreElements, next or attribute change. realThing false leaves the enumeration
		// finished.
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
            throw new NSIException( String.valueOf(e), e );
        }
		
		this.realThing = realThing;
		if ( !realThing )
		{
			finished = true;
		}
	}

	public VolumeRestrictionEnumeratorImpl( FSEnvironment env) throws NSIException
	{
		this( env, false );
	}

	// --------------------------------------------------------
	// Enumeration methods

	public boolean hasMoreElements()
	{
		// This call has side effects. When no entry is pending, it takes the next buffered one, or
		// scans a new group once the buffer is used up, and marks it pending with nextOk, so
		// repeated calls do not skip entries. The object id is swapped as the entry leaves the
		// buffer, before next resolves its name.
		if ( finished )
		{
			return( false );
		}
		else if ( userIsSet )
		{
			return( true ); 	// only one set; on next call finished set
		}
		else if ( nextOk )
		{
			return( true );
		}
		else if ( entryPos < entryCount )
		{
			nextRestriction = vRestrictions[ entryPos++ ];
			nextRestriction.setObjectId( ObjectNameImpl.swap32( nextRestriction.getObjectId() ) );
			
			nextOk = true;
			return( true );
		}
		else
		{
			// An empty group sets finished for good, so later calls return false without asking
			// the server again.
			finished = !scanNextRestrictionGroup();
			if ( !finished )
			{
				nextRestriction = vRestrictions[ entryPos++ ];
				nextRestriction.setObjectId( ObjectNameImpl.swap32( nextRestriction.getObjectId() ) );

				nextOk = true;
				return( true );				
			}
		}
		
		return( false );
	}
	
	public boolean hasMore()
	{
		return( hasMoreElements() );
	}
	
	public Object nextElement()
	{
		return next();
	}
	
	public VolumeRestriction next()
	{
		// In user mode, next builds a single restriction from the user name and marks the
		// enumeration finished. Otherwise it returns the entry taken ahead by hasMoreElements,
		// after filling in its name from the object id. In both cases getObjDiskRestrictions then
		// fills in that object's restriction data.
		if ( !startedEnum )
		{
			hasMoreElements();
		}
		
		if ( finished )
		{
			throw new NoSuchElementException();
		}
		else if ( userIsSet )
		{
			finished = true;
			int objectId = ObjectNameImpl.nameToObjectId( user, callsService, netService, sessionIsNDS );
			nextRestriction = new VolumeRestriction();
			nextRestriction.setName( user );
			nextRestriction.setObjectId( objectId );
		}
		else if ( !nextOk )
		{
			throw new NoSuchElementException();
		}
		else // for nextOk case, the restriction was set by hasMoreElements
		{
			ObjectName objName =  ObjectNameImpl.objectIdToObjectName( nextRestriction.getObjectId(), callsService, netService, sessionIsNDS );
			nextRestriction.setName( objName.getName() );
		}
		
		try
		{
			callsService.getObjDiskRestrictions( getVolumeNumber(), nextRestriction.getObjectId(), 
											nextRestriction ); 
		}
		catch( SessionException e )
		{
			throw new NSIException( e.getMessage(), 0, e );
		}
		
		VolumeRestriction returnValue = nextRestriction;
		nextOk = false;
		// Takes the next entry ahead, possibly scanning a new group, so finished is correct before
		// the caller asks again.
		hasMoreElements();
		return( returnValue );
	}
	
	public void setUser( String name )
	{
		// The name is resolved only when next runs, so an unknown name fails there rather than
		// here.
		user = name;
		userIsSet = true;
		
		if ( realThing )
		{
			finished = false;
		}
	}

	//-------------------------------------------------------------
	// Static attribute methods

	public Attribute buildAttribute() throws NamingException 
	{
		VolumeRestrictionEnumeratorImpl vectorOfVolumeRestrictions = null;
		
		try
		{
			vectorOfVolumeRestrictions = new VolumeRestrictionEnumeratorImpl( environment, true );
		}
		catch( NSIException e )
		{
			NamingException ne = new NamingException();
			ne.setRootCause( e );
			throw ne;
		}
		
		return new FSAttribute( "Volume Restriction", vectorOfVolumeRestrictions, 
						new SchemaAttrDef( SchemaAttrDef.VR_ATTRDEF, environment ),
						new SchemaSyntaxDef( 6, environment ) );
	}
	
	public void addAttribute( Attribute attr ) throws NamingException
	{
		// Each value's name is resolved to an object id, and its restriction is set as that
		// object's space limit, with the value locked while it is read. The first failure throws
		// AttributeModificationException; values handled before it are not undone here, and a
		// value that is not a VolumeRestriction fails the cast.
		Enumeration e = attr.getAll();
		while ( e.hasMoreElements() )
		{
			VolumeRestriction restr = ( VolumeRestriction )e.nextElement();
			synchronized( restr )
			{
				int objId;
				
				try
				{
					objId = ObjectNameImpl.nameToObjectId( restr.getName(), callsService, netService, sessionIsNDS );
				}
				catch( NSIException ee )
				{
					NamingException ne = new AttributeModificationException( ee.getMessage() );
					ne.setRootCause( ee );
					throw ne;
				}
				
				try
				{
					callsService.setObjectVolSpaceLimit( getVolumeNumber(), objId, restr.getRestriction() );
				}
				catch( NSIException ee )
				{
					NamingException ne = new AttributeModificationException( ee.getMessage() );
					ne.setRootCause( ee );
					throw ne;
				}
				catch( SessionException ee )
				{
					NamingException ne = new AttributeModificationException( ee.getMessage() );
					ne.setRootCause( ee );
					throw ne;
				}
			}
		}
	}
	
	/**
	 * 
	 * Removes the disk restrictions of the objects named by the given
	 * VolumeRestriction values.
	 * 
	 * @param attr The Attribute holding the restrictions to be removed.
	 */
	public void deleteAttribute( Attribute attr ) throws NamingException
	{
		int objId;

		for ( Enumeration e = attr.getAll(); e.hasMoreElements(); )
		{
			VolumeRestriction restr = ( VolumeRestriction )e.nextElement();
			synchronized( restr )
			{
				try
				{
					
					objId = ObjectNameImpl.nameToObjectId( restr.getName(), callsService, netService, sessionIsNDS );
				}
				catch( NSIException ee )
				{
					NamingException ne = new AttributeModificationException( ee.getMessage() );
					ne.setRootCause( ee );
					throw ne;
				}
				
				try
				{
					// Removes the object's restrictions on this volume by id alone; the value's
					// restriction amount is not used.
					callsService.removeObjectDiskRestrictions( getVolumeNumber(), objId );
				}
				catch( NSIException ee )
				{
					NamingException ne = new AttributeModificationException( ee.getMessage() );
					ne.setRootCause( ee );
					throw ne;
				}
				catch( SessionException ee )
				{
					NamingException ne = new AttributeModificationException( ee.getMessage() );
					ne.setRootCause( ee );
					throw ne;
				}
			}
		}
	}
	
	/**
	 * 
	 * Sets the space limits of the objects named by the given
	 * VolumeRestriction values.
	 * 
	 * @param attr The Attribute holding the new restrictions.
	 */
	public void modifyAttribute( Attribute attr ) throws NamingException
	{
		// Modification makes the same per-value space-limit call as adding.
		addAttribute( attr );
	}

	public String getID()
	{
		return "Volume Restriction";
	}

	public boolean compare( SearchStringComponent component ) throws NamingException
	{
		// Maps the IllegalArgumentException for a missing replacement object to
		// InvalidSearchFilterException; an NSIException from the scan is unchecked and passes
		// through.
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
	
	public boolean equals( SearchStringComponent component )
	{
		// Type 4 matches at once, and types other than 0 and 5 never match. A string operand is
		// wrapped in a new VolumeRestriction, while a replacement object is used as it is. Each
		// restriction from a new enumerator costs a name lookup and a restriction fetch. Substring
		// filters match on the names through compareSubString.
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
		
		// equality, substring
		boolean isEqual = false;
		boolean isOperandEqAss = true;
		VolumeRestriction operand;
		VolumeRestriction replacementObj = null;
		
		if ( component.operandReplacement() )
		{
			isOperandEqAss = false;
			replacementObj = ( VolumeRestriction )component.getReplacementObject();			
			operand = replacementObj;			
			if ( operand == null )
			{
				throw new IllegalArgumentException( component.getOperation() );
			}
		}
		else
		{
			operand = new VolumeRestriction( component.getOperand() );
		}

		VolumeRestrictionEnumeratorImpl enumerator = null;
		VolumeRestriction restriction;
		
		// For the time being don't worry about operand introspection
		enumerator =  new VolumeRestrictionEnumeratorImpl( environment, true );
		
		while( enumerator.hasMoreElements() )
		{
			restriction = enumerator.next();
			
			if ( opType == SearchStringComponent.EQUALS )
			{
				synchronized( operand )
				{
					if ( isOperandEqAss &&
					 	restriction.getName().equalsIgnoreCase( operand.getName() ) )
					{
						isEqual = true;
						break;
					}
					
					// equals failed. Try replacement object
					//   if equality operation
					try
					{
						if ( restriction.equals( operand ) )
						{
							isEqual = true;
							break;
						}
					}
					catch( Exception e )
					{
						return( false );
					}					
				}
			}
			
			else if ( opType == SearchStringComponent.SUBSTRING )
			{				
				boolean compResult;
				
				synchronized( operand )
				{
					if ( SearchStringComponent.compareSubString( operand.getName(), 
																 restriction.getName(), 
																 true ) )
					{
						compResult = true;
					}
					else
					{
						compResult = false;
					}
				}

				if ( compResult )
				{
					isEqual = true;
					break;
				} 					
			}
		} // while
		
		return( isEqual );
	}

	public Object getStaticInterface()
	{
		return new VolumeRestrictionEnumeratorImpl( environment, true );
	}

	// --------------------------------------------------------------------------
	// Private methods
	
	private boolean scanNextRestrictionGroup()
	{
		// Points iterHandle at the running total and passes this object to the calls service,
		// after which entryCount tells how many entries the group holds. For example, a first
		// group of 16 moves runningIteration from 0 to 16, so the next scan starts with iterHandle
		// 16; a group of 0 ends the iteration.
		startedEnum = true;
		int volNumber = getVolumeNumber();
		iterHandle = runningIteration;
		for ( int i=0; i<vRestrictions.length; i++ )
		{
			vRestrictions[ i ] = new VolumeRestriction();
		}

		try
		{
			callsService.scanVolDiskRestrictions2( volNumber, this );			
		}
		catch( SessionException e )
		{
			throw new NSIException( e.getMessage(), 0, e );
		}
		
		if ( entryCount == 0 )
		{
			return( false );	// Done with iteration
		}
		else
		{
			// Reset so hasMoreElements reads the new group from its first slot.
			entryPos = 0; 
			runningIteration += entryCount;
		}
		
		return( true );
	}

	private int getVolumeNumber() throws NSIException
	{
		// Looks the number up by volume name on the first call and caches it; a failed lookup
		// leaves -1, so the next call tries again.
		if ( volumeNumber != -1 )
		{
			return( volumeNumber );
		}
		
		int[] volNumber = new int[ 1 ];
		
		try
		{
			callsService.getVolumeNumber( volumeName, volNumber );
		}
		catch( SessionException e )
		{
			throw new NSIException( e.getMessage(), 0, e );
		}
		
		volumeNumber = volNumber[ 0 ]; 
		return( volNumber[ 0 ] );
	}
}
