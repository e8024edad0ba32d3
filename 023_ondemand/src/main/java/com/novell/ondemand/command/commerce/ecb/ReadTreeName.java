package com.novell.ondemand.command.commerce.ecb;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;

import javax.naming.directory.Attribute;

/**
    This class reads the tree name from the RootDSE of the current connection.
    
    <P>For the command to run successfully, the command object must first be
    initialized with the <CODE>setLdapConnection()</CODE> method.
    
    <P>Once initialized, the command can be run multiple times only if the
    <CODE>reset()</CODE> method is first  called between each initialization and execution call.
    
    @see     com.novell.ecb.Command
*/
public class ReadTreeName implements OnDemandCommand {
    private LdapConnection connection = null;
    private String treeName = "";
    private String reason = "";  // variable for command state


    public ReadTreeName() {
    }
    
    public ReadTreeName(LdapConnection con) {
        setLdapConnection(con);
    }


    public boolean isReady() {
        reason = "";
        
        if (connection == null) { 
            reason = CommandResources.getString("connectionNotSet");
            return(false);
        }
        
        return(true);
    }

    /**
        @exception  OnDemandException
    */
    public void execute() throws OnDemandException {
        // check if the command object is in a valid state before processing commands
        if ( ! isReady()) 
            throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
        
        try {
            Attribute attr =  connection.read("").getAttributes().get("directoryTreeName");
            
            treeName = CommerceUtils.getString(attr);
            
        } catch (LdapException excep) {
            Object mArgs[] = {"RootDSE", excep.getMessage()};
            throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), mArgs), excep);       
        }
        
        // eliminate prepend from tree name
        if (treeName.regionMatches(true, 0, "t=", 0, 2))
            treeName = treeName.substring(2);
    }
    
    /**
        This method resets the state of the command object,
        but maintains the information initially supplied to the command object.
    */
    public void reset() {
        reason = "";
        treeName = "";
    }


    /** Set the {@link com.novell.ecb.ldap.LdapConnection} object that represents 
        the active connection to the directory. This method <B>must</B> be called before
        {@link #execute()} is called. */
    public void setLdapConnection(LdapConnection con) {
        this.connection = con;
    }
    
    /** Returns the tree name.  */
    public String getTreeName() {
        return(this.treeName);
    }

    /** If {@link #isReady()} returns <I>false</I>,
        this method returns a reason message as a String, otherwise this returns an empty string. */
    public String getReasonMessage() {
        return(this.reason);
    }

}
