/*
 * Runs an smbd process on a free loopback port with a share in a temp folder, then calls
 * JCifsFileProvider against it as the file gadget would. start writes smb.conf, adds the user root
 * with password smbpw through smbpasswd, launches smbd and polls its port until a connection
 * succeeds; stop ends the process after all tests. Both tests share the share folder and path, and
 * names turns the provider's current listing into a sorted string to compare.
 */
package com.novell.nps.gadgets.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.gadgets.file.provider.DirectoryNotEmptyException;
import com.novell.nps.gadgets.file.provider.NFSObject;
import com.novell.nps.gadgets.file.provider.NetworkFileProvider;
import com.novell.nps.gadgets.file.provider.NetworkFileProviderException;
import com.novell.nps.gadgets.file.provider.jcifs.JCifsFileProvider;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The network file gadget's SMB provider against Debian's Samba server, which the test starts as
 * root on a free port of 127.0.0.1 (SMB1 and NTLMv1 for jcifs 1.3.17): a share in a temp folder and
 * the Samba user root with the password smbpw. The provider is called as the gadget calls it.
 */
public class JCifsFileProviderTest
{
	/**
	 * Kept so stop can end the server.
	 */
	static Process smbd;
	/**
	 * The folder served, which tests write to directly to seed files.
	 */
	static File share;
	static String path;

	@BeforeClass
	public static void start() throws Exception
	{
		File dir = Files.createTempDirectory("smb").toFile();
		share = new File(dir, "share");
		share.mkdir();
		int port;
		// A free port is found by opening a ServerSocket on port 0 and closing it, so smbd can
		// bind the same port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		File conf = new File(dir, "smb.conf");
		String d = dir.getPath();
		// Every pid, lock, state, cache and private directory points into the temp folder; NT1 and
		// ntlm auth allow SMB1 with NTLMv1, and netbios and printing are switched off.
		Files.write(conf.toPath(), ("[global]\nserver role = standalone server\nsmb ports = " + port
			+ "\ninterfaces = 127.0.0.1\nbind interfaces only = yes\nserver min protocol = NT1\nntlm auth = yes\n"
			+ "disable netbios = yes\nload printers = no\nprintcap name = /dev/null\ndisable spoolss = yes\n"
			+ "pid directory = " + d + "\nlock directory = " + d + "\nstate directory = " + d + "\ncache directory = " + d
			+ "\nprivate dir = " + d + "\nncalrpc dir = " + d + "/ncalrpc\npassdb backend = tdbsam:" + d + "/passdb.tdb\n"
			+ "log file = " + d + "/log\n[share]\npath = " + share + "\nread only = no\n").getBytes("UTF-8"));
		// -a adds root and -s reads the password from stdin; output is discarded.
		Process passwd = new ProcessBuilder("smbpasswd", "-c", conf.getPath(), "-s", "-a", "root")
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// The password is written twice, once for each prompt, and stdin is closed so smbpasswd
		// sees the end of input; a 0 exit code is then asserted.
		passwd.getOutputStream().write("smbpw\nsmbpw\n".getBytes("UTF-8"));
		passwd.getOutputStream().close();
		assertEquals(0, passwd.waitFor());
		// --foreground keeps smbd as this child process, so destroy in stop reaches it; its output
		// goes to smbd.out in the temp folder.
		smbd = new ProcessBuilder("smbd", "--foreground", "--configfile=" + conf)
			.redirectErrorStream(true).redirectOutput(new File(dir, "smbd.out")).start();
		path = "//127.0.0.1:" + port + "/share";
		// Tries at most 101 connections 100 ms apart, about 10 seconds: returns on the first that
		// succeeds, and rethrows the error once i reaches 100 or smbd has exited.
		for (int i = 0; ; i++)
		{
			try (Socket socket = new Socket("127.0.0.1", port))
			{
				return;
			}
			catch (Exception e)
			{
				if (i == 100 || !smbd.isAlive())
					throw e;
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// waitFor after destroy makes sure the process has ended before the class finishes.
		smbd.destroy();
		smbd.waitFor();
	}

	/** list, make a folder, write, read, open a folder and go back, delete a file and an empty folder, keep a full one */
	@Test
	public void filesOnTheShare() throws Exception
	{
		// docs/a.txt is seeded on disk before the provider connects.
		new File(share, "docs").mkdir();
		Files.write(new File(share, "docs/a.txt").toPath(), "alpha".getBytes("UTF-8"));
		NetworkFileProvider provider = new JCifsFileProvider();
		// The login name is cn=root,o=portal with smbpw, while refusesWrongPassword uses plain
		// root.
		provider.authenticate(path, new BasicCredentials("cn=root,o=portal", "smbpw"));
		// names gives a sorted bracketed list, e.g. [docs] while the share holds only docs.
		assertEquals("[docs]", names(provider));
		// After authenticate the current path is the share root, as the listing shows, so the
		// folder and file are made there.
		provider.createDirectory(provider.getCurrentPath(), "empty");
		try (OutputStream out = provider.writeFile(provider.getCurrentPath() + "/up.txt"))
		{
			out.write("uploaded".getBytes("UTF-8"));
		}
		assertEquals("[docs, empty, up.txt]", names(provider));
		// setCurrentPath takes a full path: path plus /docs.
		provider.setCurrentPath(path + "/docs");
		assertEquals("[a.txt]", names(provider));
		try (InputStream in = provider.readFile(provider.getCurrentPath() + "/a.txt"))
		{
			assertEquals("alpha", new String(in.readAllBytes(), "UTF-8"));
		}
		// parseParentPath of path/docs goes back to the share root, where the deletes below take
		// bare names.
		provider.setCurrentPath(provider.parseParentPath(provider.getCurrentPath()));
		provider.deleteFile("up.txt");
		provider.deleteDirectory("empty");
		try
		{
			// Deleting a folder that still holds a.txt must throw DirectoryNotEmptyException; any
			// other exception fails the test, and a silent delete reaches fail.
			provider.deleteFile("docs");
			fail("a full folder deleted");
		}
		catch (DirectoryNotEmptyException e)
		{
		}
		// Only docs must remain: up.txt and empty are gone, docs with a.txt is kept.
		assertEquals("[docs]", names(provider));
	}

	@Test
	public void refusesWrongPassword() throws Exception
	{
		NetworkFileProvider provider = new JCifsFileProvider();
		try
		{
			// Any NetworkFileProviderException counts as the refusal.
			provider.authenticate(path, new BasicCredentials("root", "wrong"));
			fail("wrong password taken");
		}
		catch (NetworkFileProviderException e)
		{
		}
		// After a refused login the provider must still report that path needs authentication.
		assertEquals(true, provider.requiresAuthentication(path));
	}

	static String names(NetworkFileProvider provider) throws Exception
	{
		// A TreeSet sorts the names and drops duplicates, so the server's listing order does not
		// matter.
		TreeSet<String> names = new TreeSet<String>();
		// Each element of getCurrentPathObjects(true) is cast to NFSObject for its name.
		for (Enumeration e = provider.getCurrentPathObjects(true); e.hasMoreElements(); )
			names.add(((NFSObject)e.nextElement()).getName());
		return names.toString();
	}
}
