package com.novell.ondemand.gadgets;

import com.novell.ondemand.command.commerce.Progress;
import com.novell.ondemand.command.commerce.Unsubscribe;

class UnsubscribeAction extends Thread implements WaitThread
  {
   private Exception exception;
   public boolean threadDone;
   private String [] requestIDList;
   private Progress progress = null; 
   private final ApprovalGadget gadget; // This is the reference to the enclosing (outer class object)

    /**
    * Class constructor.
    */
      public UnsubscribeAction ( ApprovalGadget gadget, String [] requestIDList )
     {
       this.gadget = gadget;
       exception = null;
       threadDone = false;
       progress = new Progress();
       this.requestIDList = requestIDList;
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
          Unsubscribe unsubscribe;
          int i;
          float increment = 0.0f;
          
          if ((requestIDList == null) || (requestIDList.length == 0))
           {
             gadget.handleWarning(gadget.msg.getString("requestIDListNotSet"));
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
    	
          
          unsubscribe = new Unsubscribe();
          unsubscribe.setPortalConnection(ApprovalGadget.getSuperUserConnection(gadget));
          unsubscribe.setOverRide(true);
          
          increment = (100.0f / (float)(requestIDList.length));
          
          for (i = 0; i < requestIDList.length; i++)
           {
             unsubscribe.setPurchaseName(requestIDList[i]);
             unsubscribe.execute();
             progress.setPercentage((int)(increment * (i + 1)));
             
             // Pause every 250 requests
             if ((i % 250) == 0)
              {
                try
                 {
                   Thread.sleep(10000);
                 }
          
                catch(Exception e)
                 {
                    System.out.println("Error" + e);
                 }
              }
          
           }
          
          progress.setPercentage(100);
                  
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
                   
       }
      catch (Exception e)
       {
         exception = e;
         threadDone = true;
       }
        
      threadDone = true;
     }
   
}
