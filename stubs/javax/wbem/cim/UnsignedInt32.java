// Stand-in for the WBEM client API (javax.wbem.cim.UnsignedInt32).
package javax.wbem.cim;

public class UnsignedInt32 extends Number {
    private final long value;

    /**
     * Takes any long unchecked; the WBEM class throws NumberFormatException outside 0 to
     * 4294967295.
     */
    public UnsignedInt32(long value) {
        this.value = value;
    }

    public long longValue() {
        return value;
    }

    public int intValue() {
        return (int) value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }
}
