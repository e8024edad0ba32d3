/*
 * Holds the messages of one discussion folder and keeps them in the file "messages.dat" of the
 * folder's directory, written again after each change. mHeaders lists the top-level messages,
 * newest first; replies are listed in their parent's mReplies.
 */
package com.novell.nps.gadgets.cmDiscussion;

import com.novell.nps.file.NPSFile;
import com.novell.nps.file.NPSFileInputStream;
import com.novell.nps.file.NPSFileOutputStream;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class MessageArchiveBuffer
{
	protected Vector mHeaders = new Vector();
	private Hashtable mMessages = new Hashtable();
	private int mNextID = 0;
	private NPSFile mFile;

	public MessageArchiveBuffer(NPSFile dir, int saveDelay, String name)
		throws IOException
	{
		if (!dir.exists())
			dir.mkdirs();
		mFile = new NPSFile(dir, "messages.dat");
		if (mFile.exists())
		{
			NPSFileInputStream fin = new NPSFileInputStream(mFile);
			ObjectInputStream in;
			try
			{
				in = new ObjectInputStream(fin);
			}
			catch (IOException e)
			{
				fin.close();
				throw e;
			}
			try
			{
				mHeaders = (Vector)in.readObject();
				mMessages = (Hashtable)in.readObject();
				mNextID = in.readInt();
			}
			catch (ClassNotFoundException e)
			{
				throw new IOException(e.toString());
			}
			finally
			{
				in.close();
			}
		}
	}

	/**
	 * Returns null when no message has the reference's number.
	 */
	public Message getMessage(MessageReference ref)
	{
		return (Message)mMessages.get(new Integer(ref.getID()));
	}

	public synchronized MessageReference addMessage(Message m, boolean topLevel)
		throws IOException
	{
		MessageReference ref = new MessageReference(mNextID++);
		mMessages.put(new Integer(ref.getID()), m);
		if (topLevel)
			mHeaders.insertElementAt(ref, 0);
		else
		{
			Message parent = getMessage(new MessageReference(m.getInReplyTo()));
			if (parent != null)
				parent.mReplies.add(ref);
		}
		save();
		return ref;
	}

	/**
	 * Removes the message, with all its replies, from its folder or from its parent's replies.
	 */
	public synchronized void deleteMessage(MessageReference ref)
		throws IOException
	{
		Message m = getMessage(ref);
		if (m == null)
			return;
		remove(m, ref.getID());
		Vector list = mHeaders;
		Message parent = getMessage(new MessageReference(m.getInReplyTo()));
		if (parent != null)
			list = parent.mReplies;
		for (int i = 0; i < list.size(); i++)
			if (((MessageReference)list.elementAt(i)).getID() == ref.getID())
				list.removeElementAt(i--);
		save();
	}

	private void remove(Message m, int id)
	{
		mMessages.remove(new Integer(id));
		for (int i = 0; i < m.mReplies.size(); i++)
		{
			int replyID = ((MessageReference)m.mReplies.elementAt(i)).getID();
			Message reply = getMessage(new MessageReference(replyID));
			if (reply != null)
				remove(reply, replyID);
		}
	}

	private void save()
		throws IOException
	{
		ObjectOutputStream out = new ObjectOutputStream(new NPSFileOutputStream(mFile));
		try
		{
			out.writeObject(mHeaders);
			out.writeObject(mMessages);
			out.writeInt(mNextID);
		}
		finally
		{
			out.close();
		}
	}

	public void destroy()
	{
	}
}
