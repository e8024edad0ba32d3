/*
 * Holds a chat contact's username, server, resource, nickname, group and a presence status string.
 * It also gives a masked equality test and a user@server/resource text form. The nickname falls
 * back to the username whenever it is empty.
 */
package com.novell.nps.applets.chat;

public class JID
{
	private String username = "";
	private String server = "";
	private String resource = "";
	private String status = "";
	private String nick = "";
	private String group = "";
	/**
	 * Bit flags for isEqual; combine them with OR to choose which fields must match.
	 */
	public static int MSK_USERNAME = 1;
	public static int MSK_SERVER = 2;
	public static int MSK_RESOURCE = 4;
	public static int MSK_NICKNAME = 8;
	public static int MSK_GROUP = 16;

	public JID(String username, String server)
	{
		this(username, server, "", "", "");
	}

	public JID(String username, String server, String nick)
	{
		this(username, server, nick, "", "");
	}

	public JID(String username, String server, String nick, String group)
	{
		this(username, server, nick, group, "");
	}

	/**
	 * Takes the whole input as username and nickname through the single-string constructor, then
	 * applies the given nick, or the username when it is empty, and the group.
	 */
	public JID(String sInput, String nick, String group, boolean Ignore)
	{
		this(sInput);
		if(nick.length() != 0)
			this.nick = nick;
		else
			this.nick = username;
		this.group = group;
	}

	/**
	 * Throws for a null or blank username. nick must be non-null because its length is read. The
	 * server is stored even when blank.
	 */
	public JID(String username, String server, String nick, String group, String resource)
	{
		if(server != null && server.trim().equals(""))
		{
		}
		this.server = server;
		if(username != null && !username.trim().equals(""))
		{
			this.username = username;
			if(nick.length() > 0)
				this.nick = nick;
			else
				this.nick = username;
			this.group = group;
			this.resource = resource;
		}
		else
		{
			throw new RuntimeException("illegal username");
		}
	}

	public JID(String sInput)
	{
		nick = sInput;
		username = sInput;
		resource = "";
		server = "";
	}

	/**
	 * A contact counts as active whenever any non-empty status string is set.
	 */
	public boolean isActive()
	{
		if(status != null && status.length() > 0)
			return true;
		else
			return false;
	}

	public void setStatus(String str)
	{
		status = str;
	}

	public void setGroup(String str)
	{
		group = str;
	}

	public void setNick(String str)
	{
		nick = str;
	}

	public void setUsername(String str)
	{
		username = str;
	}

	public void setServer(String str)
	{
		server = str;
	}

	public String getStatus()
	{
		return status;
	}

	/**
	 * Returns only the username, without server or resource.
	 */
	public String getJID()
	{
		return username;
	}

	public String getUsername()
	{
		return username;
	}

	public String getNick()
	{
		if(nick.length() > 0)
			return nick;
		return username;
	}

	public String getServer()
	{
		return server;
	}

	public String getGroup()
	{
		return group;
	}

	public String getResource()
	{
		return resource;
	}

	public static boolean validJID(String username, String server)
	{
		if(username == null || username.trim().equals(""))
		{
			return false;
		}
		if(server == null || server.trim().equals(""))
		{
			return false;
		}
		return true;
	}

	/**
	 * Compares only the username, nickname and group bits; the server and resource flags are not
	 * tested. A mask of 0 always returns true.
	 */
	public boolean isEqual(JID jid, int nMask)
	{
		if((nMask & MSK_USERNAME) > 0 && getUsername().compareTo(jid.getUsername()) != 0)
			return false;
		if((nMask & MSK_NICKNAME) > 0 && getNick().compareTo(jid.getNick()) != 0)
			return false;
		if((nMask & MSK_GROUP) > 0 && getGroup().compareTo(jid.getGroup()) != 0)
			return false;
		return true;
	}

	public String toString()
	{
		// Always includes both separators, so an empty server and resource give "bob@/".
		return(getUsername() + "@" + getServer() + "/" + getResource());
	}
}
