/*
 * Provides a static no-argument emit method whose body does nothing.
 */
package com.novell.service.session.util;

public class TestBuildMarker
{
    public static void emit()
    {
    }
}
