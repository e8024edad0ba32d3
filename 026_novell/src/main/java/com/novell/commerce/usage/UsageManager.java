/*
 * Remote factory that creates a Usage from credentials and a product code, or reconnects one from
 * a string.
 */
package com.novell.commerce.usage;

public interface UsageManager extends org.omg.CORBA.Object {
   public abstract com.novell.commerce.usage.Usage createUsage(String userName, String password, String productCode);
   public abstract com.novell.commerce.usage.Usage reconnectUsage(String conn);
}
