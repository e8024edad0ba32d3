/*
 * Sends the enterprise-specific trap 2 when a gadget could not be initialized (the events below); the installer
 * lists it among the available snmpBeans, the configuration wizard stores it in the snmpBeans
 * setting and SnmpTrapManager starts it.
 */
package com.novell.nps.snmp.snmpBeans;

import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;

public class GadgetInitFailureSnmpBean extends PortalSnmpBean {

    private static final String[] EVENTS = {
        "com.novell.nps.event.GadgetInitFailureClassNotFoundEvent",
        "com.novell.nps.event.GadgetInitFailureInstantiationEvent",
        "com.novell.nps.event.GadgetInitFailureIllegalAccessEvent"
    };

    public void init() {
        PortalEventManager.registerEventListener(this, EVENTS);
    }

    public void shutdown() {
        PortalEventManager.unRegisterEventListener(this, EVENTS);
    }

    public void onPortalEvent(PortalEvent pe) {
        sendTrap(2);
    }
}
