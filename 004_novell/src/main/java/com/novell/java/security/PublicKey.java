package com.novell.java.security;

/**
 * Marker subtype of Key that adds no members of its own.
 */
public interface PublicKey extends Key
{
}
