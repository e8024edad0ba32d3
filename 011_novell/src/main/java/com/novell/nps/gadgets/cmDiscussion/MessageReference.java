/*
 * Names one message of a MessageArchiveBuffer by its number.
 */
package com.novell.nps.gadgets.cmDiscussion;

import java.io.Serializable;

public class MessageReference implements Serializable
{
	private int mID;

	public MessageReference(int id)
	{
		mID = id;
	}

	public int getID()
	{
		return mID;
	}
}
