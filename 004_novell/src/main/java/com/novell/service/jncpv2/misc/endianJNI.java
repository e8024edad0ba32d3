package com.novell.service.jncpv2.misc;

/**
 * The endianJNI class consists exclusively of static native methods
 * for endian-dependent string handling.
 */
public class endianJNI {

/**
 * Invokes a native system function that creates a string from the
 * bytes of an array.
 *
 * @param array A byte array.
 * @param size The size of the byte array.
 */
public static final native String getString(byte[] array, int size);	

}
