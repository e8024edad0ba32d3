/*
 * Serializes events, encodes them in MIME Base64 and hands them to the postEvent action of
 * PortalEventGadgetService as a request parameter. The request is wrapped in a proxy that reports
 * a chosen remote address. ConfigManager is given a PCO with a single server location, so only
 * requests from that location's host count as coming from another server of the configuration. The
 * outcome is observed through a listener registered with PortalEventManager, or through a flag
 * that is set when an object gets deserialized.
 */
package com.novell.nps.event;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.PCO;
import com.novell.nps.sessionManager.PortalSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * An event sent by another portal server of the configuration is posted locally; one sent from
 * an address that no listed server has is dropped.
 */
public class PortalEventGadgetServiceTest
{
	@Test
	public void postsEventsOfListedServersOnly() throws Exception
	{
		PCO pco = new PCO();
		Vector locations = new Vector();
		locations.add("http://127.0.0.1:8080/nps/servlet/portal");
		pco.setLocation(locations);
		// The one listed location decides which sender address the service accepts.
		ConfigManager.init(pco);
		BlockingQueue events = new ArrayBlockingQueue(10);
		PortalEventListener listener = event -> events.add(event);
		PortalEventManager.registerEventListener(listener, PortalStartupEvent.class.getName());

		PortalStartupEvent event = new PortalStartupEvent();
		event.setOriginServerID("http://127.0.0.1:8080/nps/servlet/portal");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(event);
		out.close();
		// The parameter is sent in MIME form, with the Base64 text broken into lines.
		String encoded = Base64.getMimeEncoder().encodeToString(bytes.toByteArray());

		PortalSession session = session();
		PortalEventGadgetService service = start(new PortalEventGadgetService(), session);
		// The request from the unlisted address goes first, so the single event received below has
		// to come from the listed one.
		service.handleAction("postEvent", from("127.0.0.2", request(session, "portalEvent", encoded)));
		service.handleAction("postEvent", from("127.0.0.1", request(session, "portalEvent", encoded)));
		PortalEvent received = (PortalEvent) events.poll(5, TimeUnit.SECONDS);
		assertEquals("http://127.0.0.1:8080/nps/servlet/portal", received.getOriginServerID());
		// A second wait of half a second finds nothing, which shows that the unlisted request
		// posted no event.
		assertNull(events.poll(500, TimeUnit.MILLISECONDS));
		// The manager's listener registry is shared by every test, and removing this listener
		// keeps it from collecting events in later tests.
		PortalEventManager.unRegisterEventListener(listener, PortalStartupEvent.class.getName());
	}

	/** Of what a listed server sends, only portal events are read. */
	@Test
	public void readsNothingButPortalEvents() throws Exception
	{
		PCO pco = new PCO();
		Vector locations = new Vector();
		locations.add("http://127.0.0.1:8080/nps/servlet/portal");
		pco.setLocation(locations);
		ConfigManager.init(pco);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new NotAnEvent());
		out.close();

		PortalSession session = session();
		PortalEventGadgetService service = start(new PortalEventGadgetService(), session);
		service.handleAction("postEvent", from("127.0.0.1", request(session, "portalEvent", Base64.getMimeEncoder().encodeToString(bytes.toByteArray()))));
		// readObject never ran, so the object was not deserialized even though it came from the
		// listed address.
		assertFalse(NotAnEvent.read);
	}

	/** an object that notes when it is read */
	static class NotAnEvent implements Serializable
	{
		/**
		 * Static because the test cannot reach any instance the service might build; it stays
		 * false unless readObject runs.
		 */
		static boolean read;

		/**
		 * Java serialization calls this private hook when it deserializes an instance, so the flag
		 * marks any such read.
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
		{
			in.defaultReadObject();
			read = true;
		}
	}

	/** the request as sent from the given address */
	static HttpServletRequest from(String address, HttpServletRequest request)
	{
		// Answers getRemoteAddr with the given address and passes every other call through to the
		// wrapped request.
		return (HttpServletRequest) Proxy.newProxyInstance(PortalEventGadgetServiceTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
			(proxy, method, args) -> method.getName().equals("getRemoteAddr") ? address : method.invoke(request, args));
	}
}
