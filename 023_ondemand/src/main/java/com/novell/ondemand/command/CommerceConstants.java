/*
 * An empty interface that declares no constants and no methods.
 */
package com.novell.ondemand.command;

public interface CommerceConstants {
}
