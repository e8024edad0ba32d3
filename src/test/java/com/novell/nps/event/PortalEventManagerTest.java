/*
 * Registers listeners with PortalEventManager by event class name, posts events and then waits on
 * each listener's queue, because delivery happens on the dispatcher thread rather than inside
 * postEvent. The checks cover which listeners receive an event, listeners that remove themselves
 * while the event is being handed out, and an event that cannot be sent to another server.
 */
package com.novell.nps.event;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.PCO;

import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A posted event reaches, through the dispatcher thread, the listeners registered for its
 * class and no others, stamped with the time it was posted.
 */
public class PortalEventManagerTest
{
	static class Recorder implements PortalEventListener
	{
		/**
		 * Ten slots are enough here: add throws once the queue is full, and no test posts that
		 * many events to one recorder.
		 */
		BlockingQueue events = new ArrayBlockingQueue(10);

		public void onPortalEvent(PortalEvent portalEvent)
		{
			events.add(portalEvent);
		}
	}

	@Test
	public void postedEventReachesOnlyTheListenersOfItsClass() throws Exception
	{
		Recorder startup = new Recorder();
		Recorder login = new Recorder();
		PortalEventManager.registerEventListener(startup, PortalStartupEvent.class.getName());
		PortalEventManager.registerEventListener(login, PortalLoginEvent.class.getName());

		// Taken before posting, so the event's stamp can be no earlier than this.
		long before = System.currentTimeMillis();
		PortalStartupEvent event = new PortalStartupEvent();
		PortalEventManager.postEvent(event);

		assertSame(event, startup.events.poll(5, TimeUnit.SECONDS));
		assertTrue(event.getTimeStamp() >= before);
		assertTrue(event.isLocalEvent());

		PortalEventManager.unRegisterEventListener(startup, PortalStartupEvent.class.getName());
		PortalEventManager.postEvent(new PortalStartupEvent());
		// An event that should not arrive cannot be waited for, so the test sleeps half a second
		// and then checks that both queues are still empty.
		Thread.sleep(500);
		assertTrue(startup.events.isEmpty());
		assertTrue(login.events.isEmpty());
	}

	@Test
	public void listenersThatUnregisterOnTheirEventAllReceiveIt() throws Exception
	{
		// The anonymous subclass gives a class name that no other test listens on.
		PortalEvent event = new DefaultPortalEventImpl() {};
		final String name = event.getClass().getName();
		class Leaver extends Recorder
		{
			public void onPortalEvent(PortalEvent portalEvent)
			{
				// Unregistering while the event is being delivered must not stop the second
				// listener from receiving the same event.
				PortalEventManager.unRegisterEventListener(this, name);
				super.onPortalEvent(portalEvent);
			}
		}
		Leaver first = new Leaver();
		Leaver second = new Leaver();
		PortalEventManager.registerEventListener(first, name);
		PortalEventManager.registerEventListener(second, name);
		PortalEventManager.postEvent(event);

		assertSame(event, first.events.poll(5, TimeUnit.SECONDS));
		assertSame(event, second.events.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void eventThatCantBeSentToOtherServersDoesNotStopDispatching() throws Exception
	{
		PCO pco = new PCO();
		Vector locations = new Vector();
		// A listed server gives the manager somewhere to send the event.
		locations.add("http://192.0.2.1:8080/nps/servlet/portal");
		pco.setLocation(locations);
		ConfigManager.init(pco);
		Recorder recorder = new Recorder();
		PortalEventManager.registerEventListener(recorder, PortalStartupEvent.class.getName());
		// held by an anonymous class of this test, the event can't be serialized
		PortalEvent unsendable = new PortalStartupEvent() {};
		PortalEventManager.registerEventListener(recorder, unsendable.getClass().getName());
		// Posted with the flag set to true; the local listener still receives the event.
		PortalEventManager.postEvent(unsendable, true);
		assertSame(unsendable, recorder.events.poll(5, TimeUnit.SECONDS));

		PortalStartupEvent next = new PortalStartupEvent();
		// A later event that still arrives shows that the failed send did not stop the dispatcher
		// thread.
		PortalEventManager.postEvent(next);
		assertSame(next, recorder.events.poll(5, TimeUnit.SECONDS));
		PortalEventManager.unRegisterEventListener(recorder, PortalStartupEvent.class.getName());
	}
}
