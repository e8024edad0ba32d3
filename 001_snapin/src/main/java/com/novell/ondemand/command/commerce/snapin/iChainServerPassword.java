/*
 * Collects server address and password pairs from the CommerceSecretStore attribute of one LDAP
 * object. Each value is Base64-decoded and split at its first % into an address and a password,
 * and the two parts go into parallel lists at the same index. Callers run execute, then read the
 * pairs by index or as arrays. execute appends to the lists, so results accumulate unless reset is
 * called between runs.
 */
package com.novell.ondemand.command.commerce.snapin;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.ReadLdapAttribute;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.Base64;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

public class iChainServerPassword implements OnDemandCommand
{
	private LdapConnection connection = null;
	private String objName = "";
	private String reason = "";
	/**
	 * The two lists always grow together and stay the same size, so one index pairs an address
	 * with its password.
	 */
	private ArrayList ipAddrs;
	private ArrayList refreshPswds;

	public iChainServerPassword()
	{
		ipAddrs = new ArrayList();
		refreshPswds = new ArrayList();
	}

	public iChainServerPassword(LdapConnection connection, String objectName)
	{
		ipAddrs = new ArrayList();
		refreshPswds = new ArrayList();
		setLdapConnection(connection);
		setObjectName(objectName);
	}

	public boolean isReady()
	{
		reason = "";

		if(connection == null)
		{
			reason = SnapinResources.getString("connectionNotSet");
			return(false);
		}

		if((objName == null) || (objName.length() == 0))
		{
			reason = SnapinResources.getString("objectDNNotSet");
			return(false);
		}

		return(true);
	}

	public void execute() throws OnDemandException
	{
		if(!isReady())
		{
			throw new OnDemandException(SnapinResources.getString("invalidState") + " " + reason);
		}

		try
		{
			// The attribute is registered as binary before it is read. Any failure, including one
			// because it is already registered, is ignored.
			CommerceUtils.registerBinaryAttribute(connection, "CommerceSecretStore");
		}
		catch (Exception e)
		{
		}

		try
		{
			ReadLdapAttribute read = new ReadLdapAttribute(connection, objName, "CommerceSecretStore");
			read.execute();
			byte [][] vals = read.getByteValues();
			String value;

			for(int i=0; i < vals.length; i++)
			{
				// new String(byte[]) uses the platform default charset for the encoded text.
				value = Base64.decode(new String(vals[i]));
				if (value.indexOf("%") != -1)
				{
					ipAddrs.add(value.substring(0, value.indexOf("%")));
					refreshPswds.add(value.substring(value.indexOf("%")+1));
				} else {
					ipAddrs.add(value);
					refreshPswds.add("");
				}
			}
		}
		catch(CommandException e)
		{
			Object [] args = { objName, e.getMessage() };
			throw new OnDemandException(MessageFormat.format(SnapinResources.getString("errorReading"), args), e);
		}
	}

	/**
	 * Replaces both lists and clears the reason but keeps the connection and object name, so
	 * execute can run again without results accumulating.
	 */
	public void reset()
	{
		reason = "";
		ipAddrs = new ArrayList();
		refreshPswds = new ArrayList();
	}

	public void setLdapConnection(LdapConnection connection)
	{
		this.connection = connection;
	}

	public void setObjectName(String objName)
	{
		this.objName = objName;
	}

	public int getServerCount()
	{
		return(ipAddrs.size());
	}

	public String getServerAddress(int index)
	{
		return((String) ipAddrs.get(index));
	}

	public String getServerPassword(int index)
	{
		return((String) refreshPswds.get(index));
	}

	/**
	 * Returns a new array each time, so changes to it do not touch the lists.
	 */
	public String[] getServerAddresses()
	{
		String[] retVal = new String[ipAddrs.size()];
		ipAddrs.toArray(retVal);

		return(retVal);
	}

	public String[] getServerPasswords()
	{
		String[] retVal = new String[refreshPswds.size()];
		refreshPswds.toArray(retVal);

		return(retVal);
	}

	public String getReasonMessage()
	{
		return(reason);
	}
}
