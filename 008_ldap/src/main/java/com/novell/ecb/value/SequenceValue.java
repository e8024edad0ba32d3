package com.novell.ecb.value;

import java.util.Iterator;

/**
 * A value made of several values.
 */
public interface SequenceValue extends Value {

    Iterator getValues();
}
