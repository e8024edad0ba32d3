// Stand-in for the virtual list view request control of Sun's LDAP controls add-on (outside code);
// the value is encoded by the UnboundID LDAP SDK.
package com.sun.jndi.ldap.ctl;

import javax.naming.ldap.BasicControl;

public class VirtualListViewControl extends BasicControl
{
    public static final String OID = "2.16.840.1.113730.3.4.9";

    public VirtualListViewControl(int targetOffset, int listSize, int beforeCount, int afterCount,
        boolean criticality)
    {
        super(OID, criticality, new com.unboundid.ldap.sdk.controls.VirtualListViewRequestControl(
            targetOffset, beforeCount, afterCount, listSize, null, criticality).getValue().getValue());
    }
}
