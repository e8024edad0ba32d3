/*
 * Another empty interface, declaring no constants and no methods at all.
 */
package com.novell.ondemand.command;

public interface DeframeConstants {
}
