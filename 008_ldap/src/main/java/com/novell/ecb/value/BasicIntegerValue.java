/*
 * Named int value whose object form is a boxed Integer and whose text form is the decimal digits,
 * so 42 gives "42".
 */
package com.novell.ecb.value;

public class BasicIntegerValue implements Value {

    private String name;
    private int value;

    public BasicIntegerValue(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getObjectInstance() {
        return new Integer(value);
    }

    public String toString() {
        return Integer.toString(value);
    }
}
