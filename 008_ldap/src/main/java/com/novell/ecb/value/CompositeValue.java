package com.novell.ecb.value;

import java.util.Iterator;

/**
 * A value made of named parts.
 */
public interface CompositeValue extends SequenceValue {

    Iterator getCompositeNames();

    Value getValue(String compositeName);
}
