/*
 * Named value wrapping an array of values; getObjectInstance returns that array itself, and
 * getValues iterates it in array order.
 */
package com.novell.ecb.value;

import java.util.Arrays;
import java.util.Iterator;

public class BasicSequenceValue implements SequenceValue {

    private String name;
    private Value[] values;

    public BasicSequenceValue(String name, Value[] values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public Object getObjectInstance() {
        return values;
    }

    public Iterator getValues() {
        return Arrays.asList(values).iterator();
    }
}
