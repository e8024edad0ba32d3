/*
 * Presents a message archive buffer as a paged discussion folder with 20 messages per page. Posts
 * and replies go through addMessage, which passes them to the buffer. Before adding a top-level
 * post, it checks the header count and deletes the last page once the folder holds too many pages.
 * When mRolloff is positive, page counts include only the leading run of messages inside the
 * rolloff window.
 */
package com.novell.nps.gadgets.cmDiscussion;

import com.novell.nps.debug.Debug;
import com.novell.nps.file.NPSFile;

import java.io.IOException;

public final class MessageFolder
{
	protected MessageArchiveBuffer mMAB;
	protected long mRolloff = 0;

	final int SAVE_DELAY = 5;
	final int SIZE_OF_FOLDERS = 20;
	final int NUMBER_OF_FOLDERS = 20;
	private static String DT = "cmDiscussion-MessageFolder:";

	public MessageFolder(String name, NPSFile f)
		throws IOException
	{
		mMAB = new MessageArchiveBuffer(f, SAVE_DELAY, name);
	}

	public Message getMessage(int id)
		throws IOException
	{
		return mMAB.getMessage(new MessageReference(id));
	}

	public int getNumberOfPages()
	{
		// Rounds up, so 45 headers give ceil(45/20.0) = 3 pages.
		int n = (int)Math.ceil(mMAB.mHeaders.size() / (double)SIZE_OF_FOLDERS);

		if (mRolloff > 0)
		{
			//there is a rolloff date
			int count = 0;
			long rnow = System.currentTimeMillis();

			// Counts headers from the start until the first message whose age exceeds mRolloff, so
			// later headers are never counted, even newer ones.
			for (int i = 0; i < mMAB.mHeaders.size(); i++)
			{
				MessageReference mref = (MessageReference)mMAB.mHeaders.elementAt(i);
				long msg = mMAB.getMessage(new MessageReference(mref.getID())).getDate().getTime();

				// stop at the first message older than the rolloff period
				if ( (rnow > msg) && (rnow-msg>mRolloff))
					break;

				count++;
			}
			//do the calculation for how many pages
			n = (int) Math.ceil(count / (double)SIZE_OF_FOLDERS);
		}

		return n;
	}

	public void deleteMessage(MessageReference ref)
		throws IOException
	{
		mMAB.deleteMessage(ref);
	}

   public void deleteMessage(int id)
      throws IOException
	{
      mMAB.deleteMessage(new MessageReference(id));
	}


	/**
	deleteLastPage() -
		Deletes the last page of messages when addMessage exceeds NUMBER_OF_FOLDERS.
	*/
	private synchronized void deleteLastPage()
	{
		// This is the index of the last page; with a rolloff set it counts only recent messages,
		// so deletion starts right after them.
		int leave = Math.max(getNumberOfPages() - 1, 0);

		// the headers shift down after each delete, so the first entry
		// of the last page is removed on every pass
		int l_cnt = mMAB.mHeaders.size();
		for ( int i=SIZE_OF_FOLDERS*leave; i<l_cnt; ++i )
		{
			MessageReference mr = (MessageReference)mMAB.mHeaders.elementAt(SIZE_OF_FOLDERS*leave);
			try
			{
				mMAB.deleteMessage(mr);
			}
			catch(IOException ioe)
			{
				// A failed delete is logged and the loop goes on to its next pass.
				Debug.log(DT,ioe);
			}

		}
	}

	public MessageReference addMessage(String sub, String content, String from, String category)
		throws IOException
	{
		return addMessage(new Message(sub, content, from, category));
	}

	public MessageReference addReply(int parentid, String sub, String content, String from, String category)
		throws IOException
	{
		Message msg = new Message(sub, content, from, category);
		msg.setInReplyTo(parentid);
		return addMessage(msg);
	}

	public MessageReference addMessage(Message m)
		throws IOException
	{
		// A negative in-reply-to id marks a top-level post; replies never trigger pruning and are
		// added with false.
		if(m.getInReplyTo() < 0)
		{
			// only top level messages can trigger pruning
			int lDelta = mMAB.mHeaders.size() / SIZE_OF_FOLDERS;
			if ( lDelta >= NUMBER_OF_FOLDERS+1 )
			{
				deleteLastPage();
			}
			return mMAB.addMessage(m, true);
		}
		else
		{
			return mMAB.addMessage(m, false);
		}
	}

	public void destroy()
	{
		mMAB.destroy();
	}
}
