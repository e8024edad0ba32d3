// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.ObjectAttribute): an attribute of a directory object and its values.
package com.novell.admin.ns;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class ObjectAttribute {
    private final AttributeDefinition def;
    final Vector<ValueComponent> values;

    public ObjectAttribute(AttributeDefinition def, ValueComponent[] values) {
        this.def = def;
        this.values = new Vector<ValueComponent>(Arrays.asList(values));
    }

    public ObjectAttribute(AttributeDefinition def) {
        this(def, new ValueComponent[0]);
    }

    public void addComponent(ValueComponent value) {
        values.add(value);
    }

    public void removeComponent(ValueComponent value) {
        values.remove(value);
    }

    public void removeAllComponents() {
        values.clear();
    }

    public AttributeDefinition getAttributeDefinition() {
        return def;
    }

    public Enumeration getValueComponents() {
        return values.elements();
    }

    public int getComponentCount() {
        return values.size();
    }

    /** Puts newValue in the place of oldValue, or adds it when oldValue is not a value. */
    public void replaceComponent(ValueComponent oldValue, ValueComponent newValue) {
        int i = values.indexOf(oldValue);
        if (i < 0) values.add(newValue); else values.set(i, newValue);
    }

    /** The (first) value, as callers read a single-valued reference. */
    public String toString() {
        return values.isEmpty() ? "" : values.get(0).toString();
    }
}
