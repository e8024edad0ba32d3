// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.LongValue): an integer value.
package com.novell.admin.ns;

public class LongValue implements ValueComponent {
    private final long value;

    public LongValue(long value) {
        this.value = value;
    }

    public long getLongValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
