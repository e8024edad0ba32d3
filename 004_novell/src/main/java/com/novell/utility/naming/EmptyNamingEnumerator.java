/*
 * NamingEnumeration with no elements.
 */
package com.novell.utility.naming;

public class EmptyNamingEnumerator extends NamingEnumerator
{
}
