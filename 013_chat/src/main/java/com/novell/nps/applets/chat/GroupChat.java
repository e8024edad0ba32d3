/*
 * Holds one group chat room's settings and a map from each participant's resource to a nickname,
 * and sends the join request for the room through the applet. userJoin fills the map that getNick
 * reads, and a resource that never joined gives null.
 */
package com.novell.nps.applets.chat;

import java.util.Hashtable;

class GroupChat 
{
	String myResource = "";
	String room = "";  
	String server = "";
	String nick = "";
	String secret = "";

	Hashtable resourceNicks = new Hashtable();

	private ChatApplet app = null; 

	GroupChat(String room, String server, String nick, String secret, ChatApplet app) 
	{
		this.room = room;
		this.server = server;
		this.nick = nick;
		this.secret = secret;
		this.app = app;
	}
	

	public void join() 
	{
		// <query request="get" id="GroupChatJoin" to="roomname@conference.example">
		// <type xmlns="jabber:iq:groupchat"/>
		// </query>

		// escape the room name for use in an XML attribute
		String sRoom = room == null ? null : room.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		// The escaped room name becomes the request's to address. A null room is written as the
		// text null by string concatenation.
		String sXML = "<query request=\"get\" id=\"GroupChatJoin\" to=\"" + sRoom + "\">";
		sXML += "<type xmlns=\"jabber:iq:groupchat\"/>";
		sXML += "</query>";
		
		app.Send(sXML); 
	} 	

	public String getNick(String sResource)
	{
		return (String)resourceNicks.get(sResource);
	}

	public String getMyResource()
	{
		return myResource;
	}

	public void userLeave(String sResource)
	{

	}


	public void userJoin(String sResource, String sNick) 
	{
		resourceNicks.put(sResource, sNick);
	}
}
