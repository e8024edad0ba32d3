// Stand-in for the response control factory of Sun's LDAP controls add-on (outside code): JNDI
// calls it, when named in java.naming.factory.control, to turn the virtual list view response
// into a VirtualListViewResponseControl.
package com.sun.jndi.ldap.ctl;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.ControlFactory;

public class ResponseControlFactory extends ControlFactory
{
    public Control getControlInstance(Control ctl) throws NamingException
    {
        if (!VirtualListViewResponseControl.OID.equals(ctl.getID()))
            return null;
        try {
            return new VirtualListViewResponseControl(ctl.getID(), ctl.isCritical(), ctl.getEncodedValue());
        } catch (IOException e) {
            NamingException ne = new NamingException(e.getMessage());
            ne.setRootCause(e);
            throw ne;
        }
    }
}
