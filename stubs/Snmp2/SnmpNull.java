// Stand-in for the SNMP library's NULL value (outside code).
package Snmp2;

public class SnmpNull extends SnmpVar
{
    byte[] encode()
    {
        return tlv(0x05);
    }
}
