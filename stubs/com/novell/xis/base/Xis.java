// Stand-in for the maker's XML event bus (com.novell.xis.base.Xis): the dispatcher reads
// <Xis><Services><X dt='Service'><Class/><Subscribe><Action><action/>...</Action></Subscribe></X></Services></Xis>
// (first from /xisconfig.xml on the class path) and hands each published event to the services subscribed to its action.
package com.novell.xis.base;

import com.novell.xis.xml.DOMUtil;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Keeps one dispatcher, filled on first use from /xisconfig.xml if that file is present. Each
 * service class is created once and shared by every action it subscribes to. publish copies the
 * action's subscriber list under the lock, then calls each listener outside the lock in
 * subscription order.
 */
public class Xis {
    private static Xis dispatcher;
    private final Map<String, XisListener> services = new HashMap<>();
    private final Map<String, List<XisListener>> subscribers = new HashMap<>();

    public static synchronized Xis getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new Xis();
            InputStream in = Xis.class.getResourceAsStream("/xisconfig.xml");
            if (in != null) {
                dispatcher.loadConfiguration(new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return dispatcher;
    }

    /** Adds the services of a configuration; a bad configuration or service class gives an IllegalArgumentException. */
    public synchronized void loadConfiguration(Reader reader) {
        try {
            load(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement());
        } catch (Exception e) {
            throw new IllegalArgumentException("XIS configuration: " + e, e);
        }
    }

    private void load(Element root) throws Exception {
        Element list = DOMUtil.get(root, "Services");
        for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            String cls = DOMUtil.getString((Element) n, "Class");
            XisListener service = services.get(cls);
            if (service == null) {
                service = (XisListener) Class.forName(cls).getDeclaredConstructor().newInstance();
                services.put(cls, service);
            }
            Element actions = DOMUtil.get(DOMUtil.get((Element) n, "Subscribe"), "Action");
            for (Node a = actions == null ? null : actions.getFirstChild(); a != null; a = a.getNextSibling()) {
                if (!(a instanceof Element)) continue;
                List<XisListener> l = subscribers.computeIfAbsent(a.getNodeName(), k -> new ArrayList<>());
                if (!l.contains(service)) l.add(service);
            }
        }
    }

    void publish(XisEvent event) {
        List<XisListener> l;
        synchronized (this) {
            l = new ArrayList<>(subscribers.getOrDefault(event.getAction(), new ArrayList<>()));
        }
        for (XisListener listener : l) listener.handleEvent(event);
    }
}
