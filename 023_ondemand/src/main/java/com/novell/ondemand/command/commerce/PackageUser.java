/*
 * Holds one user's billing figures, identified by DN and CN, filled in through setters and read
 * back through getters; the total charge is worked out from the subscription amount, minutes and
 * unit price on each read.
 */
package com.novell.ondemand.command.commerce;

public class PackageUser
{
   String userDN = null;
   String userCN = null;
   int totalMinutes = 0;
   int totalAmount = 0;
   int totalSubscriptionAmount = 0;
   int unitPrice = 0;

   /**
    * Package-private, so only classes in this package can create instances.
    */
   PackageUser()
   {
   }

   public void setUserDN(String userDN)
   {
      this.userDN = userDN;
   }

   public void setUserCN(String userCN)
   {
      this.userCN = userCN;
   }

   public void setTotalMinutes(int totalMinutes)
   {
      this.totalMinutes = totalMinutes;
   }

   public void setTotalSubscriptionAmount(int totalAmount)
   {
      this.totalSubscriptionAmount = totalAmount;
   }

   public void setTotalAmount(int totalAmount)
   {
      this.totalAmount = totalAmount;
   }

   public void setUnitPrice(int unitPrice)
   {
      this.unitPrice = unitPrice;
   }

   public String getUserDN()
   {
      return userDN;
   }

   public String getUserCN()
   {
      return userCN;
   }

   public int getTotalMinutes()
   {
      return totalMinutes;
   }

   public int getTotalSubscriptionAmount()
   {
      return totalSubscriptionAmount;
   }

   /**
    * Worked out on each call, e.g. a subscription of 50 plus 10 minutes at unit price 3 gives 50 +
    * 30 = 80.
    */
   public int getTotalAmount()
   {
      return (totalSubscriptionAmount + (totalMinutes * unitPrice));
   }

   public int getUnitPrice()
   {
      return unitPrice;
   }
}
