package com.novell.ecb.ldap.control;

import com.sun.jndi.ldap.BerDecoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.BasicControl;
import javax.naming.ldap.Control;
import javax.naming.ldap.ControlFactory;

/**
 * Virtual list view response control: the position of the window and the size of the list.
 * Its Factory is named in jndi.properties so that response controls come back as this class.
 */
public class VirtualListViewResponseControl extends BasicControl {

    public static final String OID = "2.16.840.1.113730.3.4.10";

    private int targetOffset;
    private int listSize;
    private byte[] contextID;

    public VirtualListViewResponseControl(String id, boolean criticality, byte[] value)
        throws IOException {
        super(id, criticality, value);
        BerDecoder ber = new BerDecoder(value, 0, value.length);
        ber.parseSeq(null);
        targetOffset = ber.parseInt();
        listSize = ber.parseInt();
        ber.parseEnumeration();
        if (ber.bytesLeft() > 0) {
            contextID = ber.parseOctetString(0x04, null);
        }
    }

    public int getTargetOffset() {
        return targetOffset;
    }

    public int getListSize() {
        return listSize;
    }

    public byte[] getContextID() {
        return contextID;
    }

    /**
     * Makes a <code>VirtualListViewResponseControl</code> of a response control with its OID.
     */
    public static class Factory extends ControlFactory {

        public Control getControlInstance(Control control) throws NamingException {
            if (!OID.equals(control.getID())) {
                return null;
            }
            try {
                return new VirtualListViewResponseControl(control.getID(),
                    control.isCritical(), control.getEncodedValue());
            }
            catch (IOException e) {
                NamingException ne = new NamingException(e.toString());
                ne.setRootCause(e);
                throw ne;
            }
        }
    }
}
