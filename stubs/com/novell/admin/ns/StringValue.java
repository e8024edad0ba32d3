// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.StringValue): a string value of a given syntax.
package com.novell.admin.ns;

public class StringValue implements ValueComponent {
    private final String value;

    public StringValue(int syntax, String value) {
        this.value = value;
    }

    public StringValue(Syntax syntax, String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }
}
