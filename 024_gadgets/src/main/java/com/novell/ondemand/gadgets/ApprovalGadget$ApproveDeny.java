package com.novell.ondemand.gadgets;

import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.OnDemandWarningException;
import com.novell.ondemand.command.SendSMTPMail;
import com.novell.ondemand.command.commerce.ApproveDenyPurchaseRequest;
import com.novell.ondemand.command.commerce.CommerceEmailNotifyFormat;
import com.novell.ondemand.command.commerce.CommercePurchase;
import com.novell.ondemand.command.commerce.Progress;
import com.novell.ondemand.command.commerce.ReadCommercePurchase;

class ApproveDeny extends Thread implements WaitThread
  {
   private Exception exception;
   public boolean threadDone;
   private String [] requestIDList;
   private String approvalReason = null;
   private boolean approvalFlag;
   private String emailURL;
   private Progress progress = null;
   private final ApprovalGadget gadget;//This is the outer class object
   

    /**
    * Class constructor.
    */
      public ApproveDeny ( ApprovalGadget gadget, String [] requestIDList, String approvalReason, String emailURL, boolean approvalFlag)
     {
       this.gadget = gadget;
       exception = null;
       threadDone = false;
       this.requestIDList = requestIDList;
       this.approvalReason = approvalReason;
       this.approvalFlag = approvalFlag;
       this.emailURL = emailURL;
     }
   
    /**
    * Finding out if the thread is done.
    */
    public boolean threadIsDone ( )
     {
       return threadDone;
     }
    
   public Exception getExceptions ( )
    {
      return exception;
    }
    
    public Progress getProgress ( )
    {
       return progress;
    }
    
    public void run ( )
     {
      try
       {
          String configSetting = null;
          ApproveDenyPurchaseRequest request;
          ReadCommercePurchase read;
          CommercePurchase commercePurchase = null;
          CommerceEmailNotifyFormat formatter;
          SendSMTPMail mail;
          int i;
          
          if ((requestIDList == null) || (requestIDList.length == 0))
           {
             gadget.handleWarning(gadget.msg.getString("requestIDListNotSet"));
             threadDone = true;
             return;
           }

          try 
           {
           	 ApprovalGadget.setSuperUserConnection(gadget, SuperUserConnection.getConnection());
           }
          catch (Exception e)
           {
             gadget.handleWarning(e.getMessage(), false );
             threadDone = true;
             return;
           }
    	
          request = new ApproveDenyPurchaseRequest();
          request.setPortalConnection(ApprovalGadget.getSuperUserConnection(gadget));
          request.setApprovalJustification(approvalReason);
          request.setApprovalFlag(approvalFlag);
          request.setManagerName(gadget.portalConnection.getUsername());
    
          read = new ReadCommercePurchase();
          read.setPortalConnection(ApprovalGadget.getSuperUserConnection(gadget));
          read.setCurrencyCode(gadget.currencyCode);
          
          // Prepare the email notification
          formatter = new CommerceEmailNotifyFormat(3);
          
          if ((Boolean.valueOf(gadget.getConfigSetting(OnDemandGadgetConstants.ODG_INCLUDE_URL, "true"))).booleanValue() == true)
           {
             if (gadget.getConfigSetting(OnDemandGadgetConstants.ODG_ICHAIN_URL) != null)
              {
                configSetting = gadget.getConfigSetting(OnDemandGadgetConstants.ODG_ICHAIN_URL);
              } 
             else
              {
                configSetting = emailURL;
                int qpos = configSetting.indexOf( "?" );
                
                if( qpos != -1 )
                 {
                    configSetting = configSetting.substring( 0, qpos );
                 }
              }
           
             formatter.setURLReference( configSetting );
           }	
    
          configSetting = null;
          mail = new SendSMTPMail();
          // Initialization
          mail.setMailServer(gadget.config.getMailServer());
          mail.setMailFrom(gadget.config.getMailFromField());
          mail.setMailSubject(gadget.config.getMailSubjectField());
          
          for (i = 0; i < requestIDList.length; i++)
           {
             request.reset();
             request.setPurchaseName(requestIDList[i]);
             
             try
              {
                 request.execute();
              }
             catch (OnDemandException e)
              {
                 gadget.handleWarning(gadget.msg.getString("approvalFailed"), e.getMessage());
              	 this.threadDone = true;
              	 return;
              }
             
             read.reset();
             read.setPurchaseName(requestIDList[i]);
             read.execute();
             commercePurchase = read.getCommercePurchase();
             
             if (commercePurchase.getPurchaserEmailNotify() && (commercePurchase.getPurchaserEmail() != null))
              {
                mail.reset();
                mail.setMailTo(commercePurchase.getPurchaserEmail());
                mail.setMailMessage(formatter.format(commercePurchase));
                try
                 {
                     mail.execute();
                 }
                catch(OnDemandWarningException e)
                {
                    gadget.handleWarning(gadget.msg.getString("approvalFailed"), e.getMessage(), true);
                }
                catch(Exception e)
                {
                   gadget.handleWarning(gadget.msg.getString("badMailServerName"), e.getMessage(), true);
                }
             }
           }  // for (i...)
  
  
          try 
           {
       	     SuperUserConnection.releaseConnection(ApprovalGadget.getSuperUserConnection(gadget));
           }
          catch (Exception e)
           {
             gadget.handleWarning(e.getMessage(), false );
             threadDone = true;
             return;
           }
          
          if (gadget.getStatus() > 0)
           {
             threadDone = true;
             return;      
           }
         
       }
      catch (Exception e)
       {
         exception = e;
         threadDone = true;
       }
        
      threadDone = true;
     }
   
}
