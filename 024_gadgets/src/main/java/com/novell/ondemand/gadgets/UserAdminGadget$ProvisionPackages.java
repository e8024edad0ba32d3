/*
 * Runs on its own thread to buy a set of packages for a set of users through PurchasePackage, then
 * emails the users whose purchase succeeded. It borrows a super-user connection from
 * SuperUserConnection, stores it in the gadget's shared portalConnection field and releases it at
 * the end. The purchase command advances the Progress object, and the gadget polls it along with
 * threadIsDone and getExceptions. Errors at each stage are shown as warnings and the latest is
 * kept in exception, so a run can finish with some purchases or mails done and others not.
 */
package com.novell.ondemand.gadgets;

import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.SendSMTPMail;
import com.novell.ondemand.command.commerce.CommerceEmailNotifyFormat;
import com.novell.ondemand.command.commerce.CommercePurchase;
import com.novell.ondemand.command.commerce.Progress;
import com.novell.ondemand.command.commerce.PurchasePackage;
import com.novell.ondemand.command.commerce.PurchaseResult;

/**
 * This thread provisions a package array to a set of users. It keeps
 * a Progress object which is polled by the gadget to determine how
 * much of the process has been completed.
 */

class ProvisionPackages extends Thread implements WaitThread
{
    /**
     * A reference to any exception that occurred during execution.
     */
    private Exception exception;

    /**
     * A flag to indicate if the thread run has completed.
     */
    public boolean threadDone;
    
    /**
     * The array of users to provision for.
     */
    String[] userIDList = null;

    /**
     * The array of packages to provision.
     */
    String[] packageIDList = null;

    /**
     * The url of the portal form.  Used for the return URL
     */
    String requestEmail = null;

    /**
     * The persistent operation status object for this thread.
     */
    protected Progress progress;
    
    /**
     * The owning gadget.
     */
    private final UserAdminGadget gadget;
    
    /**
     * Create a new thread to provision packages to a set of users.
     *
     * @param thisGadget  The owning gadget.
     * @param userIDList   The array of users to provision for.
     * @param packageIDList The array of packages to provision.
     * @param requestEmail  The url of the portal form.  Used for the return URL
     */

    public ProvisionPackages(UserAdminGadget thisGadget, String[] userIDList, String[] packageIDList, String requestEmail)
    {
        gadget = thisGadget;
        exception = null;
        threadDone = false;
        this.userIDList = null;
        this.packageIDList = null;
        this.requestEmail = null;
        progress = new Progress();
        this.userIDList = userIDList;
        this.packageIDList = packageIDList;
        this.requestEmail = requestEmail;
    }

    /**
     * Return a boolean flag telling if the thread.run method is done.
     *
     * @return  true if the thread has completed.
     */

    public boolean threadIsDone()
    {
        return threadDone;
    }


    /**
     * Return any runtime exceptions from the thread execution.
     *
     * @return  Exception
     */

    public Exception getExceptions()
    {
        return exception;
    }

    /**
     * Return the Progress object status.
     *
     * @return  Progress object status
     */
    public Progress getProgress()
    {
        return progress;
    }


    public void run()
    {
        try
        {
            
            // Reset any existing warning text from the gadget
            gadget.resetStatus();

            // Refuses to start while this thread's own Progress sits strictly between 0 and 100,
            // meaning a purchase is part way through; the run is marked done at once with a
            // warning.
            if (progress.getPercentage() > 0 && progress.getPercentage() < 100)
            {
                gadget.handleWarning(gadget.msg.getString("provisionInProgress"));
                threadDone = true;
                return;
            }
                
            try
            {
                // If no connection can be obtained, the error is both stored and shown, and run
                // ends before any purchase.
                gadget.portalConnection = SuperUserConnection.getConnection();
            }

            catch (Exception e)
            {
                exception = e;
                gadget.handleWarning(e.getMessage(), false);
                threadDone = true;
                return;
            }
            
            // iterate over the user list and purchase for each, across the packages
            
            PurchasePackage pp = new PurchasePackage();
            
            pp.setPortalConnection(gadget.portalConnection);
            pp.setBudgetHolder(gadget.budgetHolder);
            pp.setCurrencyCode(gadget.currencyCode);
            pp.setPurchaserName(userIDList);
            pp.setPackageName(packageIDList);
            // The purchase command updates this Progress itself, so the bar advances without code
            // in this class.
            pp.setStatusCounter(progress);
            
            CommerceEmailNotifyFormat cf = new CommerceEmailNotifyFormat(1);
            
            // The "Include URL in Email:" setting defaults to "true" when absent; any value other
            // than a case-insensitive "true" leaves the mail without a URL reference.
            if (Boolean.valueOf(((BaseGadgetInstance) gadget).getConfigSetting("Include URL in Email:", "true")).booleanValue() == true)
            {
               String iChainURL = null;
               
               if (((BaseGadgetInstance) gadget).getConfigSetting("iChain URL:") != null)
               {
                  iChainURL = ((BaseGadgetInstance) gadget).getConfigSetting("iChain URL:");
               }
               else
               {
                  // Without a configured "iChain URL:", the requestEmail value is used, cut before
                  // its first '?' so its query part is left out of the mail.
                  iChainURL = requestEmail;
                  int pos = iChainURL.indexOf("?");
                  if (pos != -1)
                  {
                     iChainURL = iChainURL.substring(0, pos);
                  }
               }
               
               cf.setURLReference(iChainURL);
            }
            
            SendSMTPMail ssm = new SendSMTPMail();
            
            ssm.setMailServer(gadget.config.getMailServer());
            ssm.setMailFrom(gadget.config.getMailFromField());
            ssm.setMailSubject(gadget.config.getMailSubjectField());

            // Counts recipients added since the last send; the message text lives outside the try
            // so the finally block can use it again.
            int mailMessages = 0;
            String mailMessage = null;
            
            try                               
            {      
                try
                {
                   // A failing purchase command is reported but not fatal, and the code goes on to
                   // mail whatever results it produced.
                   pp.execute();
                }
                catch (OnDemandException e)
                {
                   exception = e;
                   gadget.handleWarning(gadget.msg.getString("purchasesMayHaveFailed"), e.getMessage());
                }
               
                try
                {
                   // Add each package's purchase to the notification format.
                   for (int idx = 0; idx < packageIDList.length; idx++)
                   {               
                      // Purchases are fetched by package index; a null entry is left out of the
                      // notification.
                      CommercePurchase cp = pp.getCommercePurchase(idx);
                      if (cp != null)
                      {
                         cf.setFormatObject(cp);
                      }
                   }
                  
                    
                   // One message body is built from all purchases and sent to every notified user.
                   mailMessage = cf.format();               
                   ssm.setMailMessage(mailMessage);
                   
                   PurchaseResult[] results = pp.getResultSet();
                   
                   for (int r = 0; r < results.length; r++)
                   {
                      // A user is mailed only when the result's first status equals 1, the result
                      // asks for notification and an email address exists; every other result
                      // falls to the warning branch.
                      if ((results[r].getResultStatus(0) == 1) &&
                    	   (results[r].notifyUser()) &&
                    	    (results[r].getUserEmailAddress() != null))
                      {
                         mailMessages += 1;
                         ssm.setMailTo(results[r].getUserEmailAddress());
                         
                         // Send the mail in batches of 25 recipients
                         if (mailMessages >= 25)
                         {
                            try
                            {
                               // Example: the 25th qualifying result triggers a send, after which
                               // ssm is reset and counting restarts at zero, so 60 recipients go
                               // out as 25, 25 and, in the finally block, 10.
                               ssm.execute();
                            }
                            catch (Exception e)
                            {
                               exception = e;
                               // A failed batch is kept as the exception but does not stop the
                               // loop over later results.
                               gadget.handleWarning(gadget.msg.getString("emailFailed"), e.getMessage(), true);
                            }
                            ssm.reset();
                            mailMessages = 0;
                         }
                      }
                      else
                      {
                         // 
                         // This purchase failed; report the result's exceptions.
                         //
                         
                         if (results[r] != null)
                         {
                            Exception[] e = results[r].getResultException();

                            // Every non-null exception with a message is shown; the last one shown
                            // also becomes the stored exception.
                            for (int exc = 0; exc < e.length; exc++)
                            {
                               if (e[exc] != null && e[exc].getMessage() != null)
                               {
                                   exception = e[exc];
                                   gadget.handleWarning(gadget.msg.getString("purchasesMayHaveFailed"), e[exc].getMessage());
                               }
                            }
                         }
                         else
                         {
                             gadget.handleWarning(gadget.msg.getString("purchasesMayHaveFailed"));
                         }
                      }
                   }
                      
                }
                catch (OnDemandException e)
                {
                   // Errors while building or sending the notification are reported as possible
                   // mail failures, since the purchases already ran.
                   exception = e;
                   gadget.handleWarning(gadget.msg.getString("emailMayHaveFailed"), e.getMessage());
                }    
            }
            finally
            {
                // Forces a finished bar even when the purchase command stopped early or threw.
                if (progress.getPercentage() != 100)
                {
                    progress.setPercentage(100);
                }
                
                // Sends the leftover batch of fewer than 25 recipients; because this is in
                // finally, it happens even after an exception above.
                if (mailMessages > 0)
                {
                
                   ssm.setMailMessage(mailMessage);
                   try
                   {
                      ssm.execute();
                   }
                   catch (Exception e)
                   {
                      gadget.handleWarning(gadget.msg.getString("emailFailed"), e.getMessage(), true);
                   }
                   
                   ssm.reset();
                   mailMessages = 0;
                }   
            }
            
            try
            {
                // Reached only when the purchase and mail block ends without an escaping
                // exception; otherwise the outer catch records it.
                SuperUserConnection.releaseConnection(gadget.portalConnection);
            }
            catch (Exception e)
            {
                exception = e;
                gadget.handleWarning(e.getMessage(), false);
                threadDone = true;
                return;
            }
        }
        catch (Exception e)
        {
            // Catches anything not handled above, such as a runtime error, so threadDone is still
            // set.
            exception = e;
        }
        
        threadDone = true;
        
        // Return to calling method
        return;
    }
}
