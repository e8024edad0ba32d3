/*
 * Sends the enterprise-specific trap 3 when the portal could not log in to the directory, or the public user could not log in (the events below); the installer
 * lists it among the available snmpBeans, the configuration wizard stores it in the snmpBeans
 * setting and SnmpTrapManager starts it.
 */
package com.novell.nps.snmp.snmpBeans;

import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;

public class PortalInitLoginFailedSnmpBean extends PortalSnmpBean {

    private static final String[] EVENTS = {
        "com.novell.nps.event.PortalInitLoginFailedEvent",
        "com.novell.nps.event.PortalInitLoginPublicFailedEvent"
    };

    public void init() {
        PortalEventManager.registerEventListener(this, EVENTS);
    }

    public void shutdown() {
        PortalEventManager.unRegisterEventListener(this, EVENTS);
    }

    public void onPortalEvent(PortalEvent pe) {
        sendTrap(3);
    }
}
