// Stand-in for the SNMP library's PDU (outside code): the fields the portal sets, BER encoded into a v1 or v2c message.
package Snmp2;

import java.net.InetAddress;
import java.util.Vector;

public class SnmpPDU
{
    public int reqid;
    public long time;
    public String community;
    public InetAddress agent_addr;
    public int trap_type;
    public int specific_type;
    /** The PDU type tag, e.g. 0xA4 (v1 trap) or 0xA7 (v2 trap). */
    public byte command;
    public SnmpOID enterprise;
    public Vector variables = new Vector();

    public SnmpPDU(SnmpAPI api)
    {
    }

    byte[] encode(int version)
    {
        byte[][] binds = new byte[variables.size()][];
        for (int i = 0; i < binds.length; i++)
            binds[i] = ((SnmpVarBind) variables.elementAt(i)).encode();
        byte[] bindList = SnmpVar.tlv(0x30, binds);
        byte[] pdu;
        if ((command & 0xff) == 0xA4)
            pdu = SnmpVar.tlv(0xA4, enterprise.encode(), SnmpVar.tlv(0x40, agent_addr.getAddress()),
                    SnmpVar.tlv(0x02, SnmpVar.integer(trap_type)), SnmpVar.tlv(0x02, SnmpVar.integer(specific_type)),
                    new SnmpTimeticks(time).encode(), bindList);
        else
            pdu = SnmpVar.tlv(command & 0xff, SnmpVar.tlv(0x02, SnmpVar.integer(reqid)),
                    SnmpVar.tlv(0x02, SnmpVar.integer(0)), SnmpVar.tlv(0x02, SnmpVar.integer(0)), bindList);
        return SnmpVar.tlv(0x30, SnmpVar.tlv(0x02, SnmpVar.integer(version)),
                SnmpVar.tlv(0x04, community.getBytes()), pdu);
    }
}
