/*
 * CORBA object interface for a session that starts, reports remaining minutes and stops.
 */
package com.novell.commerce.usage;

public interface Usage extends org.omg.CORBA.Object {
   public abstract String startUsage();
   public abstract int getRemainingUsageMinutes();
   public abstract void stopUsage();
}
