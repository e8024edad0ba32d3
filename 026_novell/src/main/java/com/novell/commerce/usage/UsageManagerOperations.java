/*
 * The same two UsageManager operations as a plain Java interface, without extending the CORBA
 * Object type.
 */
package com.novell.commerce.usage;

public interface UsageManagerOperations {
   public abstract com.novell.commerce.usage.Usage createUsage(String userName, String password, String productCode);
   public abstract com.novell.commerce.usage.Usage reconnectUsage(String conn);
}
