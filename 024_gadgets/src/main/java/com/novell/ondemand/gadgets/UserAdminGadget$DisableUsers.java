/*
 * Runs on its own thread to set each listed user's loginDisabled attribute to true through one
 * ModifyDirectoryObject. It borrows a super-user connection from the SuperUserConnection pool and
 * returns it afterwards. While run works, the owning gadget polls threadIsDone, getExceptions and
 * getProgress. The borrowed connection is stored in the gadget's shared portalConnection field.
 */
package com.novell.ondemand.gadgets;

import com.novell.ondemand.command.ModifyDirectoryObject;
import com.novell.ondemand.command.commerce.Progress;

/**
 * This thread disables the login of a set of users. It keeps
 * a Progress object which is polled by the gadget to determine how
 * much of the process has been completed.
 */

class DisableUsers extends Thread implements WaitThread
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
     * The array of users to disable.
     */
    String[] userIDList = null;
    
    /**
     * The persistent operation status object for this thread.
     */
    protected Progress progress;
    
    /**
     * The owning gadget.
     */
    private final UserAdminGadget gadget;
    
    /**
     * Create a new thread to disable a set of users.
     *
     * @param thisGadget  The owning gadget.
     * @param userIDList   The array of users to disable.
     */

    public DisableUsers(UserAdminGadget thisGadget, String[] userIDList)
    {
        gadget = thisGadget;
        exception = null;
        // Set to true only at the end of run; the gadget uses it to stop polling.
        threadDone = false;
        this.userIDList = null;
        progress = new Progress();
        this.userIDList = userIDList;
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
                    try
                    {
                        // A failure to get a connection is shown to the gadget as a warning and
                        // run returns at once, leaving exception null.
                        gadget.portalConnection = SuperUserConnection.getConnection();
                    }
                    catch (Exception e)
                    {
                        gadget.handleWarning(e.getMessage(), false);
                        return;
                    }
                    ModifyDirectoryObject mdo = new ModifyDirectoryObject();
                    mdo.setPortalConnection(gadget.portalConnection);
                    // The new value is set once and reused; only the object name changes per user.
                    mdo.replaceValue("loginDisabled", "true");
                    
                    int listSize = 0;
                    // Each user adds an equal share of 100; with four users the bar reads 25, 50,
                    // 75 and 100. An empty array gives an infinite float rather than an exception,
                    // and the loop then never runs.
                    float progressIncrement = (float)100 / userIDList.length;

                    // disable each selected user
                    for (int idx = 0; idx < userIDList.length; idx++)
                    {
                        mdo.setObjectName(userIDList[idx]);
                        // An exception for any user stops the loop; the outer catch stores it and
                        // later users stay unchanged.
                        mdo.execute();
                        progress.setPercentage((int)(progressIncrement * (idx+1))); 
                    }
                    
                    // Make sure the status bar reports done.
                    progress.setPercentage(100);

                    
                    try
                    {
                        // The connection goes back to the pool as available, so later threads
                        // reuse it instead of authenticating again.
                        SuperUserConnection.releaseConnection(gadget.portalConnection);
                    }
                    catch (Exception e)
                    {
                        gadget.handleWarning(e.getMessage(), false);
                        return;
                    }

                    
        }
        catch (Exception e)
        {
            // Kept for getExceptions; threadDone is still set below, so the gadget sees completion
            // with an error.
            exception = e;
        }
        
        threadDone = true;
        
        // Return to calling method
        return;
    }
}
