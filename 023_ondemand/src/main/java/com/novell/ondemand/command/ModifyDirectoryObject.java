/*
 * Queues attribute changes and an optional new name for one directory object, then applies them
 * through a PortalConnection in execute. Each add or replace call wraps its values in a
 * PortalObjectAttribute and appends it to mods. Add calls leave the clear flag false, and replace
 * calls set it true. execute writes all queued changes under the current objectName before
 * renaming, so a failed write stops the rename. addValuesIfNotPresent and addAuxClass query the
 * directory while queuing, so the connection and object name must be set before calling them.
 */
package com.novell.ondemand.command;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;

import java.text.MessageFormat;
import java.util.Vector;

public class ModifyDirectoryObject implements OnDemandCommand{

	private PortalConnection connection = null;    
	private String 	objectName		= "";
	private String 	newObjectName	= null;
	private String  reason			= "";
	/**
	 * Kept in call order and sent in a single writeAttributes call; reset does not empty it.
	 */
	private Vector  mods    		= new Vector();



	public ModifyDirectoryObject(){	}

	public ModifyDirectoryObject( PortalConnection connection, String objectName ){
		setPortalConnection( connection );
		setObjectName( objectName );
	}
	
	/**
	 * Stops at the first failing check and leaves that check's message in reason for
	 * getReasonMessage.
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
		if (( mods == null ) && ((newObjectName == null) || (newObjectName.length() == 0))){
			reason = CommandResources.getString("modifyNotSet");
			return false;
		}	
		return true;
	}

	public void execute()throws OnDemandException{
		if ( isReady() == false ){
			throw new OnDemandException( CommandResources.getString("invalidState") + " " + reason );
		}

		// An empty queue skips the write, so a command that only renames sends no write.
		if(mods != null && !mods.isEmpty()) {
			try{
				connection.writeAttributes( objectName, mods );		
			}
			catch( PortalDirectoryException e ){
		        Object[] fmtargs = { objectName, e.getMessage() };
				throw new OnDemandException( MessageFormat.format ( CommandResources.getString("errorModifying"), fmtargs ), e );
			}
		}
		
		// If a queued write failed, execute has already thrown before this point, so the object
		// keeps its name when its changes fail.
		if((newObjectName != null) && (newObjectName.length() > 0))
		{
			try {
				connection.renameObject( objectName, newObjectName );
			}
			catch( PortalDirectoryException e ){
		        Object[] fmtargs = { objectName, newObjectName, e.getMessage() };
				throw new OnDemandException( MessageFormat.format ( CommandResources.getString("errorRenaming"), fmtargs ), e );
			}
		}
		return;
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


	// add a value to a multi valued attribute or create an attribute and add a value
	public void addValue( String attributeName, String value ){
		// Null input queues nothing and raises no error.
		if ( ( attributeName == null ) || ( value == null ) ){
            return;		
		}
        Vector values = new Vector();
        values.add( value );

		PortalObjectAttribute attr = new PortalObjectAttribute(attributeName, PortalObjectAttribute.ATTR_TYPE_STRING, values );
        attr.setClearFlag( false );
		mods.add( attr );
	}
	
	// add a multi values to a multi valued attribute or create an attribute and add values
	public void addValues( String attributeName, String[] values ){
		if ( ( attributeName == null ) || ( values == null ) ){
            return;		
		}
        Vector vectValues = new Vector();
        // An empty array still queues an attribute, which then holds no values.
        for( int i=0; i< values.length; i++ ){
	        vectValues.add( values[i] );
        }
		PortalObjectAttribute attr = new PortalObjectAttribute(attributeName, PortalObjectAttribute.ATTR_TYPE_MULTI_STRING, vectValues );
        attr.setClearFlag( false );
		mods.add( attr );
	}
	
	/**
	 * Checks each value against the stored object and queues only the values not reported present,
	 * together in one multi-string attribute. For {"a","b"} with only "a" present, the queued
	 * attribute holds just "b". If every value is present, nothing is queued.
	 */
	public void addValuesIfNotPresent( String attributeName, String[] values ){
		if ( ( attributeName == null ) || ( values == null ) ){
            return;		
		}
	
		boolean isPresent = false;
        
        Vector vectValues = new Vector();

        for( int i=0; i< values.length; i++ ){
 			// Reset for each value so an earlier match does not carry over; if the comparison
 			// throws, the value counts as absent and is queued.
 			isPresent = false;
 			try	{
   	        	isPresent = connection.compareStringAttribute( objectName, attributeName, values[i] );
   	        }
			catch( PortalDirectoryException e )	{
			}
   	        
   	        if ( isPresent == false ){
				vectValues.add( values[i] );
   	        }
        }
        
        if ( vectValues.size() > 0 ){
			PortalObjectAttribute attr = new PortalObjectAttribute(  attributeName, PortalObjectAttribute.ATTR_TYPE_MULTI_STRING, vectValues );
        	attr.setClearFlag( false );
			mods.add( attr );
		}
	}
	
	/**
	 * Queues one objectClass value unless the directory already reports it; a failed comparison
	 * counts as absent, so the class is queued.
	 */
	public void addAuxClass( String auxClassName ){
		if ( auxClassName == null || auxClassName.length() == 0 ){
			return;
		}
		
		boolean isPresent = false;

		try	{
	        isPresent = connection.compareStringAttribute( objectName, "objectClass", auxClassName );
		}
		catch( PortalDirectoryException e )	{
		}
		if ( isPresent ){
			return;
		}
		
        Vector vectValues = new Vector();
        vectValues.add( auxClassName );

		PortalObjectAttribute attr = new PortalObjectAttribute( "objectClass", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING, vectValues );
        attr.setClearFlag( false );
		mods.add( attr );
		
	}
	
	// replace a single value to a single or multi valued attribute or create an attribute and add a value
	public void replaceValue( String attributeName, String value ){
		if ( ( attributeName == null ) || ( value == null ) ){
            return;		
		}
        Vector values = new Vector();
        values.add( value );

		PortalObjectAttribute attr = new PortalObjectAttribute( attributeName, PortalObjectAttribute.ATTR_TYPE_STRING, values );
        // The clear flag is the only difference from addValue.
        attr.setClearFlag( true );
		mods.add( attr );
	}
	
	// replace multi values to a multi valued attribute or create an attribute and add values
	public void replaceValues( String attributeName, String[] values ){
		if ( ( attributeName == null ) || ( values == null ) ){
            return;		
		}
        Vector vectValues = new Vector();
        for( int i=0; i< values.length; i++ ){
	        vectValues.add( values[i] );
        }
		PortalObjectAttribute attr = new PortalObjectAttribute(attributeName, PortalObjectAttribute.ATTR_TYPE_MULTI_STRING, vectValues );
        // Likewise, the clear flag is the only difference from addValues.
        attr.setClearFlag( true );
		mods.add( attr );
	}

	/**
	 * Only records the target name; execute does the rename, and null or an empty string means no
	 * rename.
	 */
	public void renameObject( String newObjectName )
	{
		this.newObjectName = newObjectName;
	}

	public String getReasonMessage(){
		return reason;
	}

	
}
