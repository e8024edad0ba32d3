// Stand-in for the SNMP library's API thread (outside code): holds the version constants; traps need no receiver.
package Snmp2;

public class SnmpAPI extends Thread
{
    public static final int SNMP_VERSION_1 = 0;
    public static final int SNMP_VERSION_2C = 1;

    public SnmpAPI()
    {
        setDaemon(true);
    }
}
