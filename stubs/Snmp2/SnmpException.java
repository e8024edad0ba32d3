// Stand-in for the SNMP library's exception (outside code).
package Snmp2;

public class SnmpException extends Exception
{
    public SnmpException(String message)
    {
        super(message);
    }
}
