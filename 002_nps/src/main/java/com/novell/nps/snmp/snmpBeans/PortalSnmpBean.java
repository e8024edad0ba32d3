/*
 * Holds where SNMP traps are sent (target address and trap port) and reports how long the portal
 * has been running. The two constructors and the setters overwrite the defaults "localHost" and
 * port 162, and the getters return whatever was last set. Uptime is measured against a startup
 * time held in a static field that all instances share, recorded when the class loads. The
 * lifecycle methods and the event callback have empty bodies; the beans that send a trap for a
 * portal event extend it.
 */
package com.novell.nps.snmp.snmpBeans;

import com.novell.nps.PortalBean;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.snmp.PortalSnmpAgent;

import java.io.Serializable;

public class PortalSnmpBean implements PortalEventListener, Serializable, PortalBean {

    public PortalSnmpBean() {
        // started when created, as the log and stat beans are (the wizard creates the bean)
        init();
    }

    /**
     * Replaces both defaults at once; the no-argument constructor keeps "localHost" and 162.
     */
    public PortalSnmpBean(String targetAddress, long trapPort) {
        this.targetAddress = targetAddress;
        this.trapPort = trapPort;
    }

    public void init() {
    }

    public void shutdown() {
    }

    public void refreshSettings() {
    }

    /**
     * Returns 0 and logs at level 3 while the shared startup time is still 0. Otherwise it returns
     * elapsed milliseconds: for example, a startup time of 1000 and a current time of 61000 give
     * 60000.
     */
    public synchronized long getPortalUptime() {
        if (portalStartupTime == 0) {
            Debug.log("PortalSnmpBean", Debug.LOG_LOW, "The Portal Startup Time is not available.");
            return 0;
        } else {
            return System.currentTimeMillis() - portalStartupTime;
        }
    }

    /**
     * Sends an enterprise-specific v1 trap of this type to the portal's trap target (the
     * defaults SnmpTrapManager sets from the settings).
     */
    protected void sendTrap(int specificType) {
        try {
            new PortalSnmpAgent().sendV1Trap(specificType);
        } catch (Exception e) {
            Debug.log("PortalSnmpBean", Debug.LOG_HIGH, e);
        }
    }

    /*********** PortalEventListener Methods ***********/

    public void onPortalEvent(PortalEvent pe) {
    }

    /*********** Public Getter Methods ***********/

    public String getTargetAddress() {
        return this.targetAddress;
    }

    public long getTrapPort() {
        return this.trapPort;
    }


    /*************** Public Setter Methods ***************/

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public void setTrapPort(long trapPort) {
        this.trapPort = trapPort;
    }

    /*********** Privates and other ***********/

    private static long portalStartupTime = System.currentTimeMillis();

    protected String targetAddress = "localHost";
    protected long trapPort = 162;
}
