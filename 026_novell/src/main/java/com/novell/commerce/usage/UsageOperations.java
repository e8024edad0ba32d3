/*
 * Usage's three operations as a plain interface without the CORBA Object base.
 */
package com.novell.commerce.usage;

public interface UsageOperations {
   public abstract String startUsage();
   public abstract int getRemainingUsageMinutes();
   public abstract void stopUsage();
}
