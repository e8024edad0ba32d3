/*
 * Reads chosen attributes of one directory object through a PortalConnection. Callers register
 * each attribute with request, which stores a typed PortalObjectAttribute in a table keyed by
 * name. execute passes that whole table to readAttributes, and the typed getters then look up the
 * same entries. isReady requires a connection, an object name and at least one requested
 * attribute, so request must come before execute.
 */
package com.novell.ondemand.command;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;

public class ReadDirectoryObject implements OnDemandCommand{

	private PortalConnection connection = null;    
	private String 	objectName		= "";
	private String  reason			= "";
	/**
	 * Holds one entry per attribute name; requesting the same name again replaces the earlier
	 * entry, and reset keeps the table.
	 */
	private Hashtable attributes    = new Hashtable();


	public ReadDirectoryObject(){
	}

	public ReadDirectoryObject(PortalConnection connection, String objectName){
		setPortalConnection( connection );
		setObjectName( objectName );
	}
	
	/**
	 * Checks connection, object name and requested attributes in that order; the first failure
	 * stops the method and sets reason.
	 */
	public boolean isReady(){
		reason = "";
		
		if ( connection == null ){
			reason= CommandResources.getString("connectionNotSet");
			return false;
		}
		if ( objectName == null || objectName.length() == 0 ){
			reason = CommandResources.getString("objectDNNotSet");
			return false;
		}	
		// With no requested attributes the check fails here, so an execute without request calls
		// never reaches the directory.
		if ( attributes.size() == 0 ){
			reason = CommandResources.getString("attributeNotSet");
			return false;
		}

		return true;
	}

	public void execute()throws OnDemandException{
		if ( isReady() == false ){
			throw new OnDemandException( CommandResources.getString("invalidState") + " " + reason );
		}

		// A directory error is rethrown with the object name and error text filled into the
		// errorReading message, and the original is kept as the wrapped throwable.
		try{
			connection.readAttributes( objectName, attributes );		
		}
		catch( PortalDirectoryException e ){
	        Object[] fmtargs = { objectName, e.getMessage() };
			throw new OnDemandException( MessageFormat.format ( CommandResources.getString("errorReading"), fmtargs ), e );
		}
	}

	public void reset(){
		reason = "";
	}

	public void setPortalConnection( PortalConnection connection ){
		this.connection = connection;
	}


	public void setObjectName( String objectName ){
		this.objectName = objectName;
	}	

	
	/**
	 * A null name is ignored without error, while a type outside the accepted range throws before
	 * anything is stored; for example, type 5 throws invalidDataType and leaves the table
	 * unchanged.
	 */
	public void request( String attributeName, int attributeType )  throws OnDemandException{
		if ( attributeName == null  )
			return;

		// attribute types 1 through 4 are accepted
		if ( attributeType < 1 || 
				attributeType > 4 ){
			throw new OnDemandException( CommandResources.getString("invalidDataType") );
		}
		
        PortalObjectAttribute attr = new PortalObjectAttribute( attributeName, attributeType );

        attributes.put( attributeName, attr );
	}
	
		
	/**
	 * Every getter throws NoAttribute, naming the attribute, when that name was never requested. A
	 * requested attribute is read from the stored object whether or not execute has run.
	 */
	public boolean getBoolean( String attributeName)throws OnDemandException
	{
		PortalObjectAttribute attr = (PortalObjectAttribute)attributes.get( attributeName );	
		if ( attr == null ){
	        Object[] fmtargs = { attributeName };
	        throw new OnDemandException( MessageFormat.format (  CommandResources.getString("NoAttribute"), fmtargs ));
		}
		return attr.getBooleanValue( false );

	}
	
	
	public int getInteger( String attributeName )throws OnDemandException
	{
		PortalObjectAttribute attr = (PortalObjectAttribute)attributes.get( attributeName );	
		if ( attr == null ){
	        Object[] fmtargs = { attributeName };
	        throw new OnDemandException( MessageFormat.format (  CommandResources.getString("NoAttribute"), fmtargs ));
		}
		return attr.getIntValue( 0 );
	}
	
	public Date getDate( String attributeName )throws OnDemandException
	{
		PortalObjectAttribute attr = (PortalObjectAttribute)attributes.get( attributeName );	
		if ( attr == null ){
	        Object[] fmtargs = { attributeName };
	        throw new OnDemandException( MessageFormat.format (  CommandResources.getString("NoAttribute"), fmtargs ));
		}
		// The stored value is read as a string and converted by CommerceUtils.getDate.
		return CommerceUtils.getDate( attr.getStringValue() );
	}
	
	public String getString( String attributeName )throws OnDemandException
	{
		PortalObjectAttribute attr = (PortalObjectAttribute)attributes.get( attributeName );
		if ( attr == null ){
	        Object[] fmtargs = { attributeName };
	        throw new OnDemandException( MessageFormat.format (  CommandResources.getString("NoAttribute"), fmtargs ));
		}
		return attr.getStringValue();
	}
	
	public String[] getStrings( String attributeName )throws OnDemandException
	{
		PortalObjectAttribute attr = (PortalObjectAttribute)attributes.get( attributeName );
		if ( attr == null ){
	        Object[] fmtargs = { attributeName };
	        throw new OnDemandException( MessageFormat.format (  CommandResources.getString("NoAttribute"), fmtargs ));
		}
		return attr.getStringValues();
	}
	
    public byte[] getByteArrayValue( String attributeName )throws OnDemandException
    {
		PortalObjectAttribute attr = (PortalObjectAttribute)attributes.get( attributeName );
		if ( attr == null ){
	        Object[] fmtargs = { attributeName };
	        throw new OnDemandException( MessageFormat.format (  CommandResources.getString("NoAttribute"), fmtargs ));
		}
		return attr.getByteArrayValue();
    }
        
    public byte[][] getByteArrayValues( String attributeName )throws OnDemandException
    {
		PortalObjectAttribute attr = (PortalObjectAttribute)attributes.get( attributeName );
		if ( attr == null ){
	        Object[] fmtargs = { attributeName };
	        throw new OnDemandException( MessageFormat.format (  CommandResources.getString("NoAttribute"), fmtargs ));
		}
		return attr.getByteArrayValues();
	}
	
	public String getReasonMessage(){
		return reason;
	}
		

}
