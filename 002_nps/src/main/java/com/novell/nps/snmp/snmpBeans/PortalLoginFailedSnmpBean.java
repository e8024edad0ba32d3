/*
 * Sends the enterprise-specific trap 4 when a user's login failed on bad credentials (the events below); the installer
 * lists it among the available snmpBeans, the configuration wizard stores it in the snmpBeans
 * setting and SnmpTrapManager starts it.
 */
package com.novell.nps.snmp.snmpBeans;

import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;

public class PortalLoginFailedSnmpBean extends PortalSnmpBean {

    private static final String[] EVENTS = {
        "com.novell.nps.event.PortalLoginFailedBadCredentialsEvent",
        "com.novell.nps.event.PortalLoginFailedBadCredentialsNullPasswordEvent"
    };

    public void init() {
        PortalEventManager.registerEventListener(this, EVENTS);
    }

    public void shutdown() {
        PortalEventManager.unRegisterEventListener(this, EVENTS);
    }

    public void onPortalEvent(PortalEvent pe) {
        sendTrap(4);
    }
}
