/*
 * Runs on its own thread to set each listed user's loginDisabled attribute to false, reusing one
 * ModifyDirectoryObject for all users. A super-user connection is borrowed from
 * SuperUserConnection, stored in the gadget's shared portalConnection field and released after the
 * last user. The gadget polls threadIsDone, getExceptions and getProgress while run works.
 */
package com.novell.ondemand.gadgets;

import com.novell.ondemand.command.ModifyDirectoryObject;
import com.novell.ondemand.command.commerce.Progress;

/**
 * This thread enables the login of a set of users. It keeps
 * a Progress object which is polled by the gadget to determine how
 * much of the process has been completed.
 */

class EnableUsers extends Thread implements WaitThread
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
     * The array of users to enable.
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
     * Create a new thread to enable a set of users.
     *
     * @param thisGadget  The owning gadget.
     * @param userIDList   The array of users to enable.
     */

    public EnableUsers(UserAdminGadget thisGadget, String[] userIDList)
    {
        gadget = thisGadget;
        exception = null;
        // Becomes true only at the end of run, which the gadget takes as the signal that the job
        // is over.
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
                        // If no connection can be obtained, the message is shown as a warning and
                        // run ends with exception still null.
                        gadget.portalConnection = SuperUserConnection.getConnection();
                    }
                    catch (Exception e)
                    {
                        gadget.handleWarning(e.getMessage(), false);
                        return;
                    }
                    ModifyDirectoryObject mdo = new ModifyDirectoryObject();
                    mdo.setPortalConnection(gadget.portalConnection);
                    // Only the attribute value differs from the disabling thread; each user then
                    // just swaps the object name.
                    mdo.replaceValue("loginDisabled", "false");
                    
                    int listSize = 0;
                    // 100 is split evenly across the users; three users give about 33.3 each,
                    // truncated to whole percentages as the loop advances.
                    float progressIncrement = (float)100 / userIDList.length;

                    // enable each selected user
                    for (int idx = 0; idx < userIDList.length; idx++)
                    {
                        mdo.setObjectName(userIDList[idx]);
                        // The first failing user ends the loop, and the outer catch keeps that
                        // exception; users after it are not touched.
                        mdo.execute();
                        progress.setPercentage((int)(progressIncrement * (idx+1))); 
                    }
                    // Make sure the status bar reports done.
                    progress.setPercentage(100);

                    
                    try
                    {
                        // Returning the connection marks it available in the pool for the next
                        // worker thread.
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
            // Kept for getExceptions so the gadget can report the failure after seeing threadDone.
            exception = e;
        }
        
        threadDone = true;
        
        // Return to calling method
        return;
    }
}
