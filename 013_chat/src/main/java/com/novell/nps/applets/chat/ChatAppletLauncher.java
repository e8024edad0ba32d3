/*
 * Does the browser's part for the chat applet and no more: a Frame holding the applet, with an
 * AppletStub that gives it the parameters of the page ChatGadget writes and a code base on the chat
 * server's host, then init and start. Arguments: the code base URL, then name=value parameters, e.g.
 *   java com.novell.nps.applets.chat.ChatAppletLauncher http://localhost/ hostport=2122 dn=cn=jdoe,o=acme user=John pwd=... CID=...
 */
package com.novell.nps.applets.chat;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.net.URL;
import java.util.Properties;

public class ChatAppletLauncher implements AppletStub
{
	private URL m_codeBase;
	private Properties m_params;

	public ChatAppletLauncher(URL codeBase, Properties params)
	{
		m_codeBase = codeBase;
		m_params = params;
	}

	public static Frame launch(Applet applet, URL codeBase, Properties params)
	{
		Frame frame = new Frame("Chat");
		applet.setStub(new ChatAppletLauncher(codeBase, params));
		frame.add(applet);
		applet.init();
		// sized after init, which adds the roster, and shown before start, as a browser lays the
		// applet out before it runs (start's thread draws the roster)
		frame.pack();
		frame.setVisible(true);
		applet.start();
		return frame;
	}

	public static void main(String[] args) throws Exception
	{
		Properties params = new Properties();
		for (int i = 1; i < args.length; i++)
			params.setProperty(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		launch(new ChatApplet(), new URL(args[0]), params);
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return m_codeBase;
	}

	public URL getCodeBase()
	{
		return m_codeBase;
	}

	public String getParameter(String name)
	{
		return m_params.getProperty(name);
	}

	/** the browser's context: only the page's sound clips are answered */
	public AppletContext getAppletContext()
	{
		return (AppletContext)java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletContext.class},
			(proxy, method, args) -> method.getName().equals("getAudioClip") ? Applet.newAudioClip((URL)args[0]) : null);
	}

	public void appletResize(int width, int height)
	{
	}
}
