/*
 * Keeps the open chat dialogs in one table keyed by the partner's JID string, and routes incoming
 * events to them. startChatn opens one-to-one windows. startGroupChatn adds people to a window
 * already bound to the group, turns an existing one-to-one window into a group window, or opens a
 * new one. A group window is found by comparing groupID, ignoring case, with the table key or the
 * window's m_groupID; the first match in the table's enumeration wins. The message, member and
 * status callbacks look a window up this way and do nothing when none is found.
 */
package com.novell.nps.applets.chat;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

/** Registry of MsgChat objects */
class ChatWindows
{
	/** storage for the chat objects */
	Hashtable chats = new Hashtable();
	/** color for own buddy entry */
	private Color clientColor = null;
	/** The parent applet */
	private ChatApplet app = null;

	/**
	 * clientColor is handed to every window this registry creates. chatApplet supplies nicknames
	 * and sends the group-join and status notices.
	 */
	ChatWindows(ChatApplet chatApplet, Color clientColor)
	{
		this.clientColor = clientColor;
		app = chatApplet;
	}



	/**
	 * Opens a plain chat window with bInvite set to false.
	 */
	protected void startChatn(String sTitle, JID jidMe, JID jidYou, int left, int top){
		startChatn(sTitle, jidMe, jidYou, left, top, false);
	}

	/**
	 * opens a new chat window.
	 * @param sTitle <P> the chat window title </P>
	 * @param jidMe <P> the logged in username </P>
	 * @param jidYou <P> the chat partner </P>
	 */
	protected void startChatn(String sTitle, JID jidMe, JID jidYou, int left, int top, boolean bInvite) {
		// There is at most one window per partner. If the partner's JID string is already a key,
		// nothing is opened and the title and position arguments are ignored.
		if (!chats.containsKey(jidYou.getJID()))
		{
			MsgChat msgDialog = new MsgChat(clientColor, new Font("Dialog", Font.PLAIN, 12), jidMe.getUsername(), jidMe.getNick(), jidYou, true, bInvite);
			msgDialog.setSize(300,300);
			msgDialog.setLocation(left, top);
			msgDialog.setTitle(sTitle);
			msgDialog.show();
			msgDialog.updateHeader();
			// The window is registered only after it is shown and its header is set. Later lookups
			// by jidYou.getJID() find it under this key.
			chats.put(jidYou.getJID(), msgDialog);
		}
	}

	/**
	 * Adds each colon-separated member to msgChat, with a nickname from the applet, and reports
	 * the join to the applet. For "a@x:b@y:c@z" the loop takes a@x and b@y, moving j past each
	 * colon, and the code after the loop takes the tail c@z. A list with no colon gives only the
	 * tail, and a null or empty list adds nobody.
	 */
	private void addMembersToChat(MsgChat msgChat, String groupID, String members)
		{
			if (members == null || members.length() == 0)
				return;

			int i=members.indexOf(":");
			int j=0;
			String member;
			boolean bFound = false;

			while (i > -1)
			{
				member = members.substring(j, i);
				JID jMember = new JID(member);
				jMember.setNick(app.getNickname(member));
				msgChat.addMember(jMember);
				app.sendGroupJoined(jMember, groupID);
				j = i + 1;
				i = members.indexOf(":", j);
			}

			member = members.substring(j);
			JID jMember = new JID(member);
			jMember.setNick(app.getNickname(member));
			msgChat.addMember(jMember);
			app.sendGroupJoined(jMember, groupID);

			for (j=0;j<msgChat.m_vOthers.size();j++)
			{
				JID jid = ((JID)msgChat.m_vOthers.elementAt(j));
			}
		}

    /**
	 * Broadcast a status to the chats.
	 * @param sStatus <P> the status </P>
	 */
	public void broadcastStatus(String sStatus)
	{
		// Every open window gets the status, group or not. The applet sends it to the window's
		// partner and its other members, and the window's own JID records it.
		Enumeration enumeration = chats.elements();
		MsgChat mcTemp;
		while (enumeration.hasMoreElements())
		{
			mcTemp = (MsgChat) enumeration.nextElement();
			app.broadcastStatus(mcTemp.JIDYou, mcTemp.m_vOthers, sStatus);
			mcTemp.JIDMe.setStatus(sStatus);
		}
	}

	int m_skip = 1;

	/**
	 * Tries three cases in order, and each ends with the applet told that jidYou joined groupID.
	 * Example: a one-to-one window is keyed to bob and a call for bob arrives with groupID "team".
	 * No window matches "team", so bob's window is remembered, and because its m_groupID is null
	 * it becomes the "team" window in place.
	 */
	protected void startGroupChatn(String sTitle, JID jidMe, JID jidYou, int left, int top, boolean bInvite, String groupID, String members)
	{
		Enumeration enumeration = chats.elements();
		MsgChat mcTemp = null;
		while (enumeration.hasMoreElements())
		{
			MsgChat msgChat = (MsgChat) enumeration.nextElement();
			// A window belongs to the group if its partner username or its m_groupID equals
			// groupID, ignoring case. Such a window only gains members, so repeated calls for one
			// group never open a second window.
			if (msgChat.JIDYou.getUsername().equalsIgnoreCase(groupID) || (msgChat.m_groupID != null && msgChat.m_groupID.equalsIgnoreCase(groupID)))
			{
				msgChat.addMember(jidYou);
				addMembersToChat(msgChat, groupID, members);
				app.sendGroupJoined(jidYou, groupID);
				msgChat.SetUsernameDisplay();
				return;
			}

			// Remembers a window whose partner has jidYou's username. If several do, the last one
			// enumerated is kept.
			if(msgChat.JIDYou.getUsername().equalsIgnoreCase(jidYou.getUsername()))
				mcTemp = msgChat; 
		}

		if (mcTemp != null)
		{
			if (mcTemp.m_groupID == null)
			{
				mcTemp.m_groupID = groupID;
				mcTemp.addMember(jidYou);
				addMembersToChat(mcTemp, groupID, members);
				app.sendGroupJoined(jidYou, groupID);
				mcTemp.SetUsernameDisplay();
				return;
			}
		}

		//create a new window
		JID jTempYou = jidYou;
		// If the partner's window already belongs to another group, the new window is keyed by
		// groupID so the partner's entry is not overwritten. Otherwise it is keyed by jidYou.
		if (mcTemp != null)
			jTempYou = new JID(groupID);

		MsgChat msgDialog = new MsgChat(clientColor, new Font("Dialog", Font.PLAIN, 12), jidMe.getUsername(), jidMe.getNick(), jTempYou, true, bInvite);
		msgDialog.m_groupID = groupID;
		msgDialog.setSize(300,300);
		msgDialog.setLocation(left, top);
		msgDialog.setTitle(sTitle);
		msgDialog.show();
		msgDialog.updateHeader();
		msgDialog.SetUsernameDisplay();
		addMembersToChat(msgDialog, groupID, members);
		app.sendGroupJoined(jidYou, groupID);
		chats.put(jTempYou.getJID(), msgDialog);
	}

	/**
	 * determines if the chat exists.
	 * @param jidYou <P> the chat participant </P>
	 * @return boolean <P> true = found </P>
	 */
	protected boolean find(JID jidYou, String groupID)
	{
		// With a non-empty groupID only group matches count, by key or m_groupID, ignoring case,
		// and jidYou is not consulted. With a null or empty groupID the partner's exact JID string
		// must be a key.
		if (groupID != null && groupID.length() > 0)
		{
			Enumeration enumeration = chats.keys();
			while (enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				MsgChat msgChat = (MsgChat) chats.get(key);
				if (key.equalsIgnoreCase(groupID) || (msgChat.m_groupID != null && msgChat.m_groupID.equalsIgnoreCase(groupID)))
					return true;
			}
			return false;
		}

		if (chats.containsKey(jidYou.getJID())) return true;
		else return false;
	}

	/**
	 * closes all chats.
	 */
	protected void clearAll()
	{
		Object obj;
		MsgChat msgChat;
		// Each window's windowClosing handler runs first, and then the window is disposed. The
		// table is emptied in one step after the loop.
		java.util.Enumeration e = chats.keys();
		while(e.hasMoreElements())
		{
			Object keyO = e.nextElement();
			obj = chats.get(keyO);
			msgChat = (MsgChat)obj;
			msgChat.windowClosing(null);
			((MsgChat) obj).dispose();
		}
		chats.clear();
	}

	/**
	 * closes the chat.
	 * @param jidYou <P> the chat participant </P>
	 */
	protected void closing(JID jidYou) 
	{
		// Disposes the partner's window if one exists. Removing an absent key has no effect, so a
		// second call for the same partner is harmless.
		Object obj = chats.get(jidYou.getJID());
		if (obj != null) ((MsgChat) obj).dispose();
		chats.remove(jidYou.getJID());
	}

	/**
	 * Adds a new member to chat.
	 * @param sFrom <P> the member to add </P>
	 */
	protected void addMember(String sFrom, String groupID)
	{
		// The nickname is looked up before the group check. Without a non-empty groupID or a
		// matching window, the member is dropped.
		JID jFrom = new JID(sFrom);
		jFrom.setNick(app.getNickname(sFrom));

		if (groupID != null && groupID.length() > 0)
		{
			Enumeration enumeration = chats.keys();
			while (enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				MsgChat msgChat = (MsgChat) chats.get(key);
				if (key.equalsIgnoreCase(groupID) || (msgChat.m_groupID != null && msgChat.m_groupID.equalsIgnoreCase(groupID)))
				{
					msgChat.addMember(jFrom);
					return;
				}
			}
		}
	}

	/**
	 * Updates the members of a group chat.
	 * @param sFrom <P> the member sending the update </P>
	 */
	protected void updateMembers(String sFrom, String groupID, String members)
	{
		// Passes the raw members string to the first window that matches groupID. With no groupID
		// or no match, the update is ignored.
		JID jFrom = new JID(sFrom);
		jFrom.setNick(app.getNickname(sFrom));

		if (groupID != null && groupID.length() > 0)
		{
			Enumeration enumeration = chats.keys();
			while (enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				MsgChat msgChat = (MsgChat) chats.get(key);
				if (key.equalsIgnoreCase(groupID) || (msgChat.m_groupID != null && msgChat.m_groupID.equalsIgnoreCase(groupID)))
				{
					msgChat.updateMembers(jFrom, members);
					return;
				}
			}
		}
	}

	/**
	 * message received callback.
	 * @param jidYou <P> the message sender </P>
	 * @param sBody <P> the messsage content </P>
	 */
	protected void msgReceived(JID jidYou, String groupID, String sBody)
	{
		// A group message goes to the first window that matches groupID. If none matches, control
		// falls through to the sender's own window, so a group message can land in a one-to-one
		// window.
		if (groupID != null && groupID.length() > 0)
		{
			Enumeration enumeration = chats.keys();
			while (enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				MsgChat msgChat = (MsgChat) chats.get(key);
				if (key.equalsIgnoreCase(groupID) || (msgChat.m_groupID != null && msgChat.m_groupID.equalsIgnoreCase(groupID)))
				{
					msgChat.msgReceived(jidYou, sBody);
					return;
				}
			}
		}

		// A message whose sender has no window is dropped, and no window is opened here.
		MsgChat msgChat = (MsgChat) chats.get(jidYou.getJID());
		if (msgChat != null)
			msgChat.msgReceived(jidYou, sBody);
	}

	/**
	 * system message callback. Puts the message directly on the chat msg area without using sender. 
	 * @param sStatus <P> the system message </P>
	 */
	protected void systemMsg(JID jidYou, String sStatus)
	{
		// Only an existing window for jidYou receives the text; otherwise it is discarded.
		Object obj = chats.get(jidYou.getJID());
		if (obj != null)
		{
			MsgChat msgChat = (MsgChat)obj;
			msgChat.systemMsg(sStatus);
		}
	}

	/**
	 * message sending callback.
	 * @param jidYou <P> the message recipient </P>
	 * @param msg <P> the message content </P>
	 */
	protected void msgReplyStarted(JID jidYou, String msg)
	{
		Object obj = chats.get(jidYou.getJID());
		if (obj != null)
		{
			MsgChat msgChat = (MsgChat)obj;
			msgChat.msgReplyStarted(jidYou, msg);
		}
	}

	/**
	 * chat buddy status change callback.
	 * @param jidFrom <P> the chat buddy </P>
	 * @param sStatus <P> the new status </P>
	 */
	protected void statusSet(JID jidFrom, String sStatus)
	{
		// Every window receives the change, not only the one keyed by jidFrom, because jidFrom may
		// be a member of a group window without being its key.
		Enumeration enumeration = chats.elements();
		while (enumeration.hasMoreElements())
		{
			MsgChat msgChat = (MsgChat) enumeration.nextElement();
			msgChat.changeStatus(jidFrom, sStatus);
		}
	}
}
