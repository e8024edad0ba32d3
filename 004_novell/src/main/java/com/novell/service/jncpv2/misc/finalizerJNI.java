/*
 * Exposes one native method that takes any object and may rethrow any Throwable.
 */
package com.novell.service.jncpv2.misc;

public final class finalizerJNI
{
	public static native void invokeFinalizeMethod(Object object) throws Throwable;
}
