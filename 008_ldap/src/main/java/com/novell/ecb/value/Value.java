package com.novell.ecb.value;

/**
 * A named value read from or written to a service.
 */
public interface Value {

    String getName();

    Object getObjectInstance();
}
