/*
 * Reverses AddUserToACLRule. It removes the user DN from the rule's brdsrvsApplyTo, then the rule
 * DN from the user's brdsrvsRuleObject, and leaves the user's brdsrvsRuleObjects object class in
 * place. The same connection, user and rule fields are set through the constructor or setters and
 * validated by isReady before execute proceeds.
 */
package com.novell.ondemand.command.commerce.snapin;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.ModifyLdapEntry;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;

public class RemoveUserFromACLRule implements OnDemandCommand
{
	private LdapConnection connection = null;
	private String userName = "";
	private String aclRuleName = "";

	private String reason = "";

	public RemoveUserFromACLRule()
	{
	}

	public RemoveUserFromACLRule(LdapConnection connection, String userName, String aclRuleName)
	{
		setLdapConnection(connection);
		setUserName(userName);
		setACLRuleName(aclRuleName);
	}

	/**
	 * Checks the connection, user DN and rule DN in that order, recording the message for the
	 * first one missing.
	 */
	public boolean isReady()
	{
		reason = "";

		if(connection == null)
		{
			reason = SnapinResources.getString("connectionNotSet");
			return(false);
		}

		if((userName == null) || (userName.length() == 0))
		{
			reason = SnapinResources.getString("userDNNotSet");
			return(false);
		}

		if((aclRuleName == null) || (aclRuleName.length() == 0))
		{
			reason = SnapinResources.getString("aclRuleDNNotSet");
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
			ModifyLdapEntry modifyACLRule = new ModifyLdapEntry(connection);

			modifyACLRule.setName(aclRuleName);
			modifyACLRule.removeAttributeValue("brdsrvsApplyTo", userName);
			modifyACLRule.execute();
		}
		catch(CommandException e)
		{
			// A message containing -602 is ignored, so the user-side removal still runs. Any other
			// error stops execution before the user entry is touched.
			if(e.getMessage().indexOf("-602") == -1)
			{
				Object [] args = { aclRuleName, e.getMessage() };
				throw new OnDemandException(MessageFormat.format(SnapinResources.getString("errorModifying"), args), e);
			}
		}

		try
		{
			ModifyLdapEntry modifyUser = new ModifyLdapEntry(connection);

			modifyUser.setName(userName);
			modifyUser.removeAttributeValue("brdsrvsRuleObject", aclRuleName);
			modifyUser.execute();
		}
		catch(CommandException e)
		{
			// The same -602 tolerance applies to the user entry.
			if(e.getMessage().indexOf("-602") == -1)
			{
				Object [] args = { userName, e.getMessage() };
				throw new OnDemandException(MessageFormat.format(SnapinResources.getString("errorModifying"), args), e);
			}
		}
	}

	/**
	 * Clears only the reason, not the configured values.
	 */
	public void reset()
	{
		reason = "";
	}

	public void setLdapConnection(LdapConnection connection)
	{
		this.connection = connection;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setACLRuleName(String aclRuleName)
	{
		this.aclRuleName = aclRuleName;
	}

	public String getReasonMessage()
	{
		return(reason);
	}
}
