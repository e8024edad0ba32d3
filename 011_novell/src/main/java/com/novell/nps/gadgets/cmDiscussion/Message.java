/*
 * One posting of a discussion: subject, text, author and category, the time it was written, the
 * message it answers (-1 for a top-level post) and references to its replies.
 */
package com.novell.nps.gadgets.cmDiscussion;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class Message implements Serializable
{
	protected Vector mReplies = new Vector();
	private String mSubject;
	private String mMessage;
	private String mAuthor;
	private String mCategory;
	private Date mDate = new Date();
	private int mInReplyTo = -1;

	public Message(String subject, String message, String author, String category)
	{
		mSubject = subject;
		mMessage = message;
		mAuthor = author;
		mCategory = category;
	}

	public String getSubject()
	{
		return mSubject;
	}

	public String getMessage()
	{
		return mMessage;
	}

	/**
	 * The text with its line ends as "<BR>", the mark at which the gadget splits it into lines.
	 */
	public String getFormattedMessage()
	{
		return mMessage.replaceAll("\r?\n", "<BR>");
	}

	public String getAuthor()
	{
		return mAuthor;
	}

	public Date getDate()
	{
		return mDate;
	}

	public int getInReplyTo()
	{
		return mInReplyTo;
	}

	public void setInReplyTo(int id)
	{
		mInReplyTo = id;
	}
}
