// Stand-in for the WBEM client API (javax.wbem.cim.UnsignedInt64).
package javax.wbem.cim;

public class UnsignedInt64 extends Number {
    private final long value;

    /**
     * Long.parseLong fails above Long.MAX_VALUE and takes negatives; the WBEM class accepts
     * exactly 0 to 2^64-1.
     */
    public UnsignedInt64(String value) {
        this.value = Long.parseLong(value);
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
