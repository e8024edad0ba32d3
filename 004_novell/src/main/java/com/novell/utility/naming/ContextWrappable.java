/*
 * Marks a provider context that a ContextWrapper may hold and forward to.
 */
package com.novell.utility.naming;

public interface ContextWrappable
{
}
