// Stand-in for the web admin framework's ManagementServiceSet (com.novell.emframe.dev): what a login session
// holds: the authentication broker, attributes and the history of visited objects.
package com.novell.emframe.dev;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ManagementServiceSet {
    /** The HttpSession attribute the framework keeps it under. */
    public static final String SESSION_KEY = "emframe.ManagementServiceSet";
    private final AuthenticationBroker broker;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    final List<String> history = new ArrayList<String>();
    private final Hashtable sessionCache = new Hashtable();

    public ManagementServiceSet(AuthenticationBroker broker) {
        this.broker = broker;
    }

    public AuthenticationBroker getAuthenticationBroker() {
        return broker;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public Hashtable getSessionCache() {
        return sessionCache;
    }
}
