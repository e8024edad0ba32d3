package com.novell.java.security;

/**
 * Contract for a named principal that must redefine equals, hashCode and toString.
 */
public interface Principal
{

    public abstract boolean equals(Object obj);

    public abstract String toString();

    public abstract int hashCode();

    public abstract String getName();
}
