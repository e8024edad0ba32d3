/*
 * Triggers a configuration refresh on one server over a plain FTP control connection on port 21.
 * execute opens the connection, logs in as user "config" with the set password, and uploads a
 * one-line file in passive mode. It then sends QUIT and closes. The private helpers share the
 * control socket and its reader and writer, so openFtpConnection must run before any of them. Each
 * reply is checked by its first three characters, and any unexpected code becomes an
 * OnDemandException. An instance can be reused by calling the setters again, because every execute
 * opens a fresh connection.
 */
package com.novell.ondemand.command.commerce.snapin;

import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.StringTokenizer;

// Refreshes an iChain server by connecting to it via FTP and uploading
// the configuration command script.
public class RefreshiChain implements OnDemandCommand
{
	private String ipAddress = "";
	private String password = "";
	private String reason = "";
	/**
	 * These three fields are created by openFtpConnection and used by every later helper through
	 * sendFtpCmd.
	 */
	private Socket cntlSocket = null;
	private BufferedReader in;
	private PrintWriter out;

	public RefreshiChain()
	{
	}

	public RefreshiChain(String ipAddress, String password)
	{
		setiChainIPAddress(ipAddress);
		setPassword(password);

	}

	public boolean isReady()
	{
		reason = "";

		if((ipAddress == null) || (ipAddress.length() == 0))
		{
			reason = SnapinResources.getString("ipAddressNotSet");
			return(false);
		}

		// An empty password passes; only null is rejected, unlike the address.
		if(password == null)
		{
			reason = SnapinResources.getString("passwordNotSet");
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
		// The same text serves as the uploaded file's name and, with a newline added, as its only
		// content.
		String cmdName = "refresh.nas,execute";		// iChain configuration command script
		String cmd = cmdName + "\n";
		// When closeFtpConnection finishes, closed is set and the finally block leaves the socket
		// alone. On any exception, the control socket is closed here and the error keeps
		// propagating.
		boolean closed = false;
		try
		{
			openFtpConnection(ipAddress);
			ftpLogin("config", password);
			upload(cmdName, cmd);
			closeFtpConnection();
			closed = true;
		}
		finally
		{
			if (!closed && cntlSocket != null)
			{
				try
				{
					cntlSocket.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	public void reset()
	{
		reason = "";
	}

/* Private interfaces for Socket class work */
	private void openFtpConnection(String ipAddress)
					throws OnDemandException
	{
		try 
		{
			//connect to the ftp server
			cntlSocket = new Socket(ipAddress, 21);
			InputStream iStream = cntlSocket.getInputStream();
			in = new BufferedReader(new InputStreamReader(iStream));
			OutputStream oStream = cntlSocket.getOutputStream();
			// Autoflush makes each println go out at once; otherwise the command could sit in the
			// buffer while readLine waits for a reply.
			out = new PrintWriter(oStream, true);
	
			String response = in.readLine();
			// The greeting must start with 220. A reply shorter than three characters makes
			// substring throw StringIndexOutOfBoundsException.
			if (response == null || !response.substring(0,3).equals("220"))
			{
				Object [] args = { response };
				throw new OnDemandException(MessageFormat.format(SnapinResources.getString("ftpConnectError"), args));
			}
		}
		catch (IOException e)
		{
				throw new OnDemandException(e.getMessage(), e);
		}
	}

	private void ftpLogin(String user, String pswd)
					throws OnDemandException
	{
		try
		{
			// The USER reply is not checked; only the PASS reply must start with 230. If the
			// server closes the connection, retMsg is null and the check throws
			// NullPointerException.
			String retMsg = sendFtpCmd("USER "+user);
			retMsg = sendFtpCmd("PASS "+pswd);
			if (!retMsg.substring(0,3).equals("230"))
			{
				Object [] args = { retMsg };
				throw new OnDemandException(MessageFormat.format(SnapinResources.getString("ftpLoginError"), args));
			}
		}
		catch (IOException e)
		{
				throw new OnDemandException(e.getMessage(), e);
		}
	}
				
	private void closeFtpConnection()
					throws OnDemandException
	{
		try
		{
			// The reply to QUIT is read but not examined.
			sendFtpCmd("QUIT ");
			in.close();
			out.close();
			cntlSocket.close();
		}
		catch(IOException e)
		{
			throw new OnDemandException(e.getMessage(), e);
		}
	}
	
	private void upload (String fname, String data)
					throws OnDemandException
	{
		int dataPort;
		Socket dataSock = null;
	
		try
		{
			// Sets ASCII transfer type, then asks for passive mode. The host and port to connect
			// to for data come from the PASV reply.
			String retMsg = sendFtpCmd("TYPE A");
			retMsg = sendFtpCmd("PASV");
			String [] dataParms = getParmsFromString(retMsg);
			if (dataParms != null)
			{
				dataPort = new Integer(dataParms[1]).intValue();
				dataSock = new Socket(dataParms[0], dataPort);
			}
			else
			{
				Object [] args = { retMsg };
				throw new OnDemandException(MessageFormat.format(SnapinResources.getString("ftpSendDataError"), args));
			}

			retMsg = sendFtpCmd("STOR " + fname);
			// Either 150 or 125 is accepted as permission to send the data.
			if (!retMsg.substring(0,3).equals("150") && !retMsg.substring(0,3).equals("125"))
			{
				Object [] args = { retMsg };
				throw new OnDemandException(MessageFormat.format(SnapinResources.getString("ftpSendDataError"), args));
			}

			OutputStream oStream = dataSock.getOutputStream();
			DataOutputStream dOut = new DataOutputStream(oStream);
			// writeBytes sends only the low byte of each char.
			dOut.writeBytes(data);
			dOut.flush();
			dOut.close();
			// No reply is read after the data is sent; the next line is consumed by the QUIT in
			// closeFtpConnection. The finally below closes the data socket again, which also
			// covers failure paths.
			dataSock.close(); 
		}
		catch (IOException e)
		{
			throw new OnDemandException(e.getMessage(), e);
		}
		finally
		{
			if (dataSock != null)
			{
				try
				{
					dataSock.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Sends one command line and returns exactly one reply line, or null at end of stream. A
	 * multi-line reply would leave its later lines to be read as the replies to later commands.
	 */
	private String sendFtpCmd(String s)
					throws IOException
	{
		out.println(s);
		return(in.readLine());
	}

	private String [] getParmsFromString(String s)
	{
		String [] parmValues = null;

		int paren = s.indexOf('(');
		int paren2 = s.indexOf(")");
					
		if (paren == -1 || paren2 == -1)
		{
			return(parmValues);
		}

		StringTokenizer tokenStr = new StringTokenizer(s.substring(paren+1, paren2), ",");
		if (tokenStr.countTokens() != 6) 
		{
			return(parmValues);
		}
		
		parmValues = new String [2];
		parmValues[0] = tokenStr.nextToken();
		for (int i = 0; i < 3; i++)
		{
			parmValues[0] += ("." + tokenStr.nextToken());
		}
		// The shift binds tighter than |, so the first number is the high byte of the port.
		int port = new Integer(tokenStr.nextToken()).intValue() << 8 | 
							 new Integer(tokenStr.nextToken()).intValue();
		parmValues[1] = "" + port;

		return(parmValues);
	}

	public void setiChainIPAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getReasonMessage()
	{
		return(reason);
	}

}
