// Stand-in for the virtual list view response control of Sun's LDAP controls add-on (outside code);
// the value is decoded by the UnboundID LDAP SDK.
package com.sun.jndi.ldap.ctl;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.sdk.LDAPException;

import java.io.IOException;

import javax.naming.ldap.BasicControl;

public class VirtualListViewResponseControl extends BasicControl
{
    public static final String OID = "2.16.840.1.113730.3.4.10";

    private final com.unboundid.ldap.sdk.controls.VirtualListViewResponseControl response;

    public VirtualListViewResponseControl(String id, boolean criticality, byte[] value) throws IOException
    {
        super(id, criticality, value);
        try {
            response = new com.unboundid.ldap.sdk.controls.VirtualListViewResponseControl(id, criticality,
                new ASN1OctetString(value));
        } catch (LDAPException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public int getResultCode()
    {
        return response.getResultCode().intValue();
    }

    public byte[] getContextID()
    {
        return response.getContextID() == null ? null : response.getContextID().getValue();
    }

    public int getTargetOffset()
    {
        return response.getTargetPosition();
    }

    public int getListSize()
    {
        return response.getContentCount();
    }
}
