/*
 * Sends the enterprise-specific trap 1 when a gadget instance could not be created (the events below); the installer
 * lists it among the available snmpBeans, the configuration wizard stores it in the snmpBeans
 * setting and SnmpTrapManager starts it.
 */
package com.novell.nps.snmp.snmpBeans;

import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;

public class GadgetCreateFailureSnmpBean extends PortalSnmpBean {

    private static final String[] EVENTS = {
        "com.novell.nps.event.GadgetCreateFailureClassNotFoundEvent",
        "com.novell.nps.event.GadgetCreateFailureInstantiationEvent",
        "com.novell.nps.event.GadgetCreateFailureIllegalAccessEvent"
    };

    public void init() {
        PortalEventManager.registerEventListener(this, EVENTS);
    }

    public void shutdown() {
        PortalEventManager.unRegisterEventListener(this, EVENTS);
    }

    public void onPortalEvent(PortalEvent pe) {
        sendTrap(1);
    }
}
