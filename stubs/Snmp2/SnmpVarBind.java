// Stand-in for the SNMP library's variable binding (outside code).
package Snmp2;

public class SnmpVarBind
{
    public SnmpOID oid;
    public SnmpVar variable;

    byte[] encode()
    {
        return SnmpVar.tlv(0x30, oid.encode(), variable.encode());
    }
}
