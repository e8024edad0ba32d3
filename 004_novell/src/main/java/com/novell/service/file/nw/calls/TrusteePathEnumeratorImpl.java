/*
 * Lists, one at a time, the paths on a volume where an object holds trustee rights, by asking the
 * calls service for each next path with an iteration handle that the server updates on every call.
 * The constructor looks up the volume number once. setUser turns the user name into an object id,
 * resets the handle and fetches the first path ahead. next() returns that path and fetches the one
 * after it. The same class also serves as the read-only 'Trustee Paths' static attribute: it
 * builds the attribute, rejects every change, and answers search filters by walking a new
 * enumerator.
 */
package com.novell.service.file.nw.calls;

import com.novell.service.file.nw.NameSpace;
import com.novell.service.file.nw.TrusteePathEnumerator;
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
import javax.naming.directory.InvalidSearchFilterException;

/**
 * The <code>TrusteePathEnumeratorImpl</code> enumerates the paths in a volume
 * for which an object has trustee rights. The object is given by
 * <code>setUser</code>; until it is set, the enumeration is empty.
 *
 * When compared against a search filter, either the operand of the filter
 * or the path of a replacement object is compared with the enumerated paths.
 */
public class TrusteePathEnumeratorImpl implements TrusteePathEnumerator, StaticAttributeValue
{
	/**
	 * Contains information necessary for session and directory access
	 */
	private FSEnvironment environment;
	private String volumeName;
	private String nameSpace;
	private CallsService callsService;
	private NetService netService;
	private boolean sessionIsNDS;
	private int objID;
	private int volumeNumber;
	/**
	 * Passed to the server on each scan and replaced by the value it returns; -1 starts from the
	 * first path, which is why setUser resets it.
	 */
	private int iterHandle = -1;
	/**
	 * Becomes true once a scan returns an empty path; hasMoreElements only reports its negation.
	 */
	private boolean finished = false;
	/**
	 * Path fetched ahead by the last scan and handed out by the next call to next().
	 */
	private String nextPath;
	private String user;
	private boolean userIsSet = false;
	private String pathForSearch;
	private TrusteePathEnumeratorImpl attributeValue;
	
	/**
	 * realThing false marks the enumerator finished at once. realThing true runs a first scan,
	 * which reports the end while no user is set, so in both cases nothing is listed before
	 * setUser. Naming and session failures are rethrown as NSIException with the original as
	 * cause.
	 */
	public TrusteePathEnumeratorImpl( FSEnvironment env, boolean realThing) throws NSIException
	{
		environment = env;
        volumeName = env.getVolumeName();
		nameSpace = env.getNameSpace();
		int[] volume = new int[1];
		
        try 
		{
            callsService = environment.getCallsService();
            netService = environment.getNetService();
            sessionIsNDS = environment.sessionIsNDS();
            // The volume number is read once here and reused by every later scan.
            callsService.getVolumeNumber( volumeName, volume );
        } 
		catch ( NamingException e )
		{
            throw new NSIException( e.getMessage(), e );
        } 
		catch ( SessionException e )
		{
            throw new NSIException( e.getMessage(), e );
        }
		
		volumeNumber = volume[0];
		
		if ( realThing )
		{
			finished = !scanNextTrusteePath();
		}
		else
		{
			finished = true;
		}
	}

	public TrusteePathEnumeratorImpl( FSEnvironment env) throws NSIException
	{
		this( env, false );
	}
	
	public String getPath() 
	{
		return pathForSearch;
	}
	
	public void setPath( String path )
	{
		pathForSearch = path;
	}

	public String getUser() 
	{
		return user;
	}
	
	public void setUser( String name ) throws NSIException
	{
		// The name lookup can throw NSIException before user and userIsSet are changed.
		int id = ObjectNameImpl.nameToObjectId( name, callsService, netService, sessionIsNDS );
		user = name;
		userIsSet = true;
		// Restarts the server iteration, so a second setUser lists the new object's paths from the
		// start instead of continuing the old handle.
		iterHandle = -1;
		
		objID = id;
		finished = !scanNextTrusteePath();
	}

	public boolean hasMoreElements()
	{
		if ( !finished )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean hasMore()
	{
		return hasMoreElements();
	}
	
	public Object nextElement()
	{
		return next();
	}
	
	/**
	 * Returns the path fetched by the previous scan and scans for the following one at once, so
	 * finished is current for the next hasMoreElements; a session failure reaches the caller here
	 * as an unchecked NSIException.
	 */
	public String next()
	{
		if ( finished )
		{
			throw new NoSuchElementException();
		}		
		
		String p = nextPath;
		finished = !scanNextTrusteePath();

		return p;
	}

	public Attribute buildAttribute() throws NamingException
	{			
		TrusteePathEnumeratorImpl enumerator = null;
		
		try
		{
			enumerator = new TrusteePathEnumeratorImpl( environment, true );
		}
		catch( NSIException e )
		{
			NamingException ne = new NamingException();
			ne.setRootCause( e );
			throw ne;
		}
		
		// The attribute wraps a new enumerator for the same environment, not this one, so the user
		// set here is not carried over.
		return new FSAttribute( "Trustee Paths", enumerator,
				new SchemaAttrDef( SchemaAttrDef.TL_ATTRDEF, environment ),
				new SchemaSyntaxDef( 2, environment ) );
			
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
		return ( "Trustee Paths" );
	}

	/**
	 * Turns the IllegalArgumentException that equals throws for a missing replacement object into
	 * an InvalidSearchFilterException, keeping the original as root cause.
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
	 * Type 4 matches without reading any path, and types other than 0 and 5 never match. For those
	 * two, each path from a new enumerator, set to the same user, is compared: case-insensitively
	 * against a string operand for 0, and through compareSubString for 5. The first hit ends the loop.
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
		
		// equality, substring
		boolean isEqual = false;
		boolean isOperandEqAss = true;
		String operand;
		String replacementOp = null;
		TrusteePathEnumeratorImpl replacementObj = null;
		
		if ( component.operandReplacement() )
		{
			isOperandEqAss = false;
			replacementObj = ( TrusteePathEnumeratorImpl )component.getReplacementObject();
			operand = replacementOp;			
			if ( replacementObj == null )
			{
				throw new IllegalArgumentException( component.getOperation() );
			}
		}
		else
		{
			operand = component.getOperand();
		}

		TrusteePathEnumeratorImpl enumerator = null;
		String path;
		
		// For the time being don't worry about operand introspection
		enumerator =  new TrusteePathEnumeratorImpl( environment, true );
		// The paths walked are those of the replacement object's user, or else of this one's.
		String owner = isOperandEqAss ? user : replacementObj.getUser();
		if ( owner != null )
		{
			enumerator.setUser( owner );
		}
		
		while( enumerator.hasMoreElements() )
		{
			path = enumerator.next();
			
			if ( opType == SearchStringComponent.EQUALS )
			{
				if ( isOperandEqAss &&
					 path.equalsIgnoreCase( operand ) )
				{
					isEqual = true;
					break;
				}
				
				// equals failed. Try replacement object
				//   if equality operation
				if ( !isOperandEqAss &&
					 path.equalsIgnoreCase( replacementObj.getPath() ) )
				{
					isEqual = true;
					break;
				}
			}
			
			else if ( opType == SearchStringComponent.SUBSTRING )
			{
				if ( !isOperandEqAss )
				{
					// With a replacement object, the substring pattern is the path that object was
					// given through setPath.
					operand = replacementObj.getPath();
				}
				
				if ( SearchStringComponent.compareSubString( operand, path, true ) )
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
		return new TrusteePathEnumeratorImpl( environment, true );		
	}
	
	/**
	 * Uses one-element arrays because the calls service hands back the new handle and path through
	 * them. An empty path means there are no more entries, and with no user set it reports the end
	 * without calling the server.
	 */
	private boolean scanNextTrusteePath()
	{
		String[] pathOut = new String[ 1 ];
		int[] iterHandleOut = new int[]{ iterHandle };		
		boolean ok = true;
		
		if ( !userIsSet )
		{
			finished = true;
			return( false );
		}
		
		try
		{			
			callsService.scanObjectTrusteePaths( volumeNumber, 
										 		objID, 
										 		NameSpace.nameToNumber( nameSpace ), 
										 		iterHandleOut,
												null,
										 		pathOut );
		}
		catch( SessionException e )
		{
			 // NSIException is unchecked here, so a session failure propagates out of next() and
			 // setUser.
			 throw new NSIException( e.getMessage(), 0, e );
		}
		
		iterHandle = iterHandleOut[0];
		nextPath = pathOut[0];
		
		if ( nextPath.length() > 0 )
		{
			ok = true;
		}
		else
		{
			ok = false;
		}
		
		return ok;
	}
}
