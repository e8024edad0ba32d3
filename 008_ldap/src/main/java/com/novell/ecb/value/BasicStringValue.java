/*
 * Named string value whose object form and text form are both the stored string, null included.
 */
package com.novell.ecb.value;

public class BasicStringValue implements Value {

    private String name;
    private String value;

    public BasicStringValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getObjectInstance() {
        return value;
    }

    public String toString() {
        return value;
    }
}
