// Stand-in for the SNMP library's TimeTicks value (outside code).
package Snmp2;

public class SnmpTimeticks extends SnmpVar
{
    private final long ticks;

    public SnmpTimeticks(long ticks)
    {
        this.ticks = ticks;
    }

    byte[] encode()
    {
        return tlv(0x43, integer(ticks & 0xffffffffL));
    }
}
