/*
 * Keeps one socket to the chat server and a thread that reads from it. connect opens the socket
 * and moves moState through pending and connecting to open, or else to STATE_ERROR. Once the
 * thread is started, run polls that state and, while it is open, reads length-prefixed UTF strings
 * and hands each one to the applet's dataReceived. Send and sendData write the same framing back.
 * disconnect closes everything and returns the state to closed, which sends run back to idle
 * polling. SendEvent does not use the socket: it posts a form to the host URL over a new URL
 * connection.
 */
package com.novell.nps.applets.chat;

import com.novell.nps.event.PortalEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;


/**
 * Manages the connection to the jabber server.
 */
public class Connection extends Thread
{
	/** socket to the server */
	private volatile Socket moSocket = null;
	/** socket to the server */
	private volatile InputStream moInputStream = null;
	/** socket to the server */
	private volatile OutputStream moOutputStream = null;
	/** signaling state of the connection */
	protected volatile int moState = STATE_CLOSED;

	private ChatApplet m_chatApplet = null;
	private String m_hostURL = null;
	private String m_gid = null;
	/**
	 * One encoder is shared by all instances through the static field.
	 */
	private static java.util.Base64.Encoder encoder = java.util.Base64.getMimeEncoder();

	protected static final int STATE_CLOSED = 0;
	protected static final int STATE_OPEN = 1;
	protected static final int STATE_PENDING = 2;
	protected static final int STATE_CONNECTING = 3;
	protected static final int STATE_CLOSING = 4;
	/**
	 * connect returns STATE_ERROR on failure, so callers can detect success by comparing its
	 * result with STATE_OPEN.
	 */
	protected static final int STATE_ERROR = 100;

	public Connection(ChatApplet chatApplet, String hostURL, String gid)
	{
		moState = STATE_CLOSED;
		m_chatApplet = chatApplet;
		m_hostURL = hostURL;
		m_gid = gid;
	}

	/**
	 * Thread function. Loop forever waiting for data
	 */
	public void run()
	{
		while (true)
		{
			// The literal 1 is STATE_OPEN. readUTF blocks until a whole message arrives: a
			// two-byte length followed by that many bytes of modified UTF-8.
			if (moState == 1)
			{
				try
				{
					InputStream in = moInputStream;
					if (in != null)
					{
						DataInputStream dis = new DataInputStream(in);
						String sResponse = dis.readUTF();
						dataReceived(sResponse);
					}
				}
				catch (EOFException e)
				{
					// End of stream or a read error closes the connection. The state becomes
					// closed, and the loop then polls once a second until connect opens a new
					// socket.
					disconnect();
				}
				catch (java.io.IOException e)
				{
					disconnect();
				}

				try
				{
					sleep(1);
				}
				catch (InterruptedException e1)
				{}
			}
			else
			{
				// not open state
				try
				{
					sleep(1000);
				}
				catch (InterruptedException e2)
				{}
			}

		}
	} // end of the run method

	/**
	 * Serializes the event with Java object serialization and returns the bytes as Base64 text.
	 * NotSerializableException and InvalidClassException are both IOExceptions, so the handler
	 * below catches them and the method returns null instead of throwing.
	 */
	String encodePortalEvent(PortalEvent event)
	        throws java.io.NotSerializableException,
	               java.io.InvalidClassException
	{
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();                        
   			ObjectOutputStream out = new ObjectOutputStream(baos);
			out.writeObject(event);
			out.flush();
			baos.close();
			String encodedPortalEvent= encoder.encodeToString(baos.toByteArray());
			return (encodedPortalEvent);
		} catch(IOException ioe) {
			System.out.println("encodePortalEvent-IOException:" + ioe.getMessage());
		}
		return null;
	}


	/**
	 * posts a message to the host URL.
	 * @param auth <P> whether to add the login parameters </P>
	 */
	public synchronized void SendEvent( String sEvent, boolean auth )
	{
		try
		{
			System.out.println( "Sending Event to host " + m_hostURL + " gi_id=" + m_gid);
			StringBuffer sb = new StringBuffer();
			// Builds an application/x-www-form-urlencoded body that starts with GI_ID and
			// CUSTOM_CONTENT_TYPE=true. When auth is true, the login fields are inserted before
			// the message field.
			sb.append( "GI_ID=" + m_gid + "&CUSTOM_CONTENT_TYPE=true&" );
			if( auth ) sb.append( "NPUser=demo_user&NPPassword=PASSWORD_PLACEHOLDER&" );
			sb.append( "message" );
			sb.append('=');
			sb.append( java.net.URLEncoder.encode( sEvent, "UTF-8" ) );

			// create connection to the portal
			URL url = new URL( m_hostURL );
			URLConnection conn = url.openConnection();
			conn.setDoInput( true );
			conn.setDoOutput( true );
			// For HTTP, setDoOutput(true) makes the connection send a POST carrying the body
			// written below.
			conn.setUseCaches( false );

			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes( sb.toString() );
			out.flush();
			out.close();

			// Asking for the response makes the request complete, but the response body is not
			// read. Every failure is printed and swallowed, so callers get no result.
			conn.getInputStream().close();
			System.out.println( "Event sent successfully." );
		}
		catch( java.io.NotSerializableException nse ) 
		{
			System.out.println( "NotSerializableExeption:" + nse.getMessage() );
		}
		catch( java.io.InvalidClassException ice ) 
		{
			System.out.println( "InvalidClassExeption:" + ice.getMessage() );
		}
		catch( java.io.IOException ioe ) 
		{
			System.out.println( "IOExeption:" + ioe.getMessage() );
		}
		catch( Exception e ) 
		{
			System.out.println( "Exeption:" + e.getMessage() );
			System.out.println( e );
		}
	}

	/**
	 * send data thru the socket connection.
	 * @param sMessage <P> the data to send </P>
	 */
	public synchronized boolean Send(String sMessage)
	{
		// Writes are refused unless connect has reached STATE_OPEN. The method returns true only
		// when the string was written. A string whose encoded form exceeds 65535 bytes makes
		// writeUTF throw, which also returns false.
		if (moState != STATE_OPEN)
			return false;

		if (moOutputStream != null)
		{
			try
			{
			    DataOutputStream dos = new DataOutputStream(moOutputStream);
				dos.writeUTF(sMessage);
				System.out.println("Send: " + sMessage);
				return true;
			}
			catch (java.io.IOException e)
			{
				error("Unable send Data");
				return false;
			}
		}
		else
		{
			error("Unable send Data, connection closed.");
			return false;
		}
	}

	/**
	 Connect to the supplied host and port.
	*/
	public int connect( String host, int port ) {
		// Connecting again first tears down any existing socket.
		if( moSocket != null ) disconnect();

		// set state to pending
		moState = STATE_PENDING;

		try
		{
			moSocket = new Socket( host, port );
			moState = STATE_CONNECTING;
		}
		catch (UnknownHostException e)
		{
			error("UnknownHost " + host + ":" + port);
			moSocket = null;
			moState = STATE_ERROR;
			return moState;
		}
		catch (java.io.IOException e)
		{
			error("Unable to connect to " + host + ":" + port);
			moSocket = null;
			moState = STATE_ERROR;
			return moState;
		}
		catch (Exception e)
		{
			moSocket = null;
			error( "Error: " + e.toString() );
			moState = STATE_ERROR;
			return moState;
		}

		try
		{
			moInputStream = moSocket.getInputStream();
			moOutputStream = moSocket.getOutputStream();
			// Both streams are assigned before the state is set to open, and run relies on that
			// order when it starts reading.
			moState = STATE_OPEN;
		}
		catch (java.io.IOException e)
		{
			moOutputStream = null;
			moInputStream = null;
			moState = STATE_ERROR;
			return moState;
		}

		return moState;
	}

	/**
	 * disconnect the socket connection.
	 */
	public void disconnect()
	{
		// The state goes to closing first, so Send and run stop treating the connection as open
		// while the streams are closed. Close failures are ignored, and every field is cleared
		// regardless.
		moState = STATE_CLOSING;
		try
		{
			if (moOutputStream != null) moOutputStream.close();
			if (moInputStream != null) moInputStream.close();
			if (moSocket != null) moSocket.close();
		} catch (java.io.IOException e) {}

		moSocket = null;
		moOutputStream = null;
		moInputStream = null;
		moState = STATE_CLOSED;
	}

	/**
	 * data received callback.
	 */
	private void dataReceived(String sData)
	{
		if ( m_chatApplet != null)
			m_chatApplet.dataReceived(sData);
	}

	/**
	 * error callback
	 */
	private void error(String sError)
	{
		return;
	}

	/**
	 * Writes username, nick and cid as three consecutive UTF strings, in that order, so the
	 * receiving side must read them in the same order. Unlike Send, it does not check moState, so
	 * it belongs after a successful connect.
	 */
	public synchronized void sendData( String username, String nick, String cid) 
	{
		System.out.println("Writing extra info about host...");
		System.out.println( "User= " + username );
		try {
			DataOutputStream dos = new DataOutputStream(moOutputStream);
			dos.writeUTF( username ); 
			dos.writeUTF( nick );
			dos.writeUTF( cid );
		} 
		catch( IOException io ) 
		{
			System.out.println("Exception while writing host name and port # : " + io.getMessage());
		}
	}


}
