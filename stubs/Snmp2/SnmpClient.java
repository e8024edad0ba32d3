// Stand-in for the SNMP library's session callback interface (outside code).
package Snmp2;

public interface SnmpClient
{
    boolean callback(SnmpSession session, SnmpPDU resp, int request_id);

    boolean authenticate(SnmpPDU resp, String community);

    void debugPrint(String msg);
}
