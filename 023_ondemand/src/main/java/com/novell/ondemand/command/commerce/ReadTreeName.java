package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;

/**
 * Returns the name of the Novell directory tree.
 */
public class ReadTreeName implements OnDemandCommand{
	private PortalConnection connection = null;
	private String treeName = "";
	private String reason = "";

	/**
	 *	Creates a ReadTreeName command with out a connection.
	 */
	public ReadTreeName(){
	}

	/**
	 *	Creates a ReadTreeName command.
	 *	@param connection	A portal connection to pass to the command.
	 */
	public ReadTreeName(PortalConnection connection){
        setPortalConnection(connection);
	}


	/**
	 * @see com.novell.ondemand.command.OnDemandCommand#isReady
	 */
	 public boolean isReady(){
		reason = "";

		if (connection == null){
           reason = CommandResources.getString("connectionNotSet");
           return false;
        }

		return true;
	}
	
	
	/**
	 * @see com.novell.ondemand.command.OnDemandCommand#execute
	 */
	public void execute() throws OnDemandException{
		PortalObjectAttribute attr;

		if (!isReady()){
			throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
		}
		
		try{
			attr = (PortalObjectAttribute)connection.readAttributes("").get("directoryTreeName"); 
			treeName = attr.getStringValue(); 
		}catch(PortalDirectoryException e){
            Object[] args = {"RootDSE", e.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), args), e);
		}
		
		// The value may come back as T=<treename>; strip the prefix to give
		// the actual tree name.
		if (treeName.regionMatches(true, 0, "t=", 0, 2)){
			treeName = treeName.substring(2);	
		}
	}


	/**
	 * @see com.novell.ondemand.command.OnDemandCommand#reset
	 */
	public void reset(){
		reason = "";
		treeName = "";
	}


	/**
	 * Set the connection to use when communicating with the NDS server.
	 * @param connection	The PortalConnection to set.
	 */
	public void setPortalConnection(PortalConnection connection){
		this.connection = connection;
	}
	
	/**
	 * Return the treeName (set during execute).
	 * @return The treeName (set during execute). 
	 */
	public String getTreeName(){
		return treeName;
	}


    public String getReasonMessage(){
		return reason;
	}
}
