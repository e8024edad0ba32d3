/*
 * Runs on its own thread to build the entries of the gadget's provisioning tree: one element per
 * user in the gadget's users array and one per available package in the gadget's catalog. A
 * super-user connection is borrowed from SuperUserConnection only for listing the packages, and it
 * is released before the elements are built. The package array is written to the gadget. The
 * elements are collected in the public rootList, which the gadget reads once threadIsDone reports
 * completion.
 */
package com.novell.ondemand.gadgets;

import com.novell.ondemand.command.commerce.ListCommercePackages;
import com.novell.ondemand.command.commerce.Progress;
import com.novell.ondemand.util.CommerceUtils;

import java.util.Vector;

import org.jdom.Element;

/**
 * This thread loads the users and the available packages into a list of
 * tree elements. It keeps a Progress object which is polled by the gadget
 * to determine how much of the process has been completed.
 */

class ProvisionStartup extends Thread implements WaitThread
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
     * The persistent operation status object for this thread.
     */
    protected Progress progress;
    
    /**
     * The owning gadget.
     */
    private final UserAdminGadget gadget;

    /**
     * Tree structure
     */
    public Vector rootList;

    /**
     * Create a new thread to build the user and package lists.
     * @param thisGadget  The owning gadget.
     * @param userIDList   The array of users to provision for.
     */

    public ProvisionStartup(UserAdminGadget thisGadget, String[] userIDList)
    {
        gadget = thisGadget;
        exception = null;
        threadDone = false;
        this.userIDList = null;
        this.packageIDList = null;
        progress = new Progress();
        // Created empty here and only appended to by run, users first and then packages.
        rootList = new Vector();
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
        int idx;
        Element currentAE;
        
        try
        {
            gadget.resetStatus();
            // Same guard as the purchase thread: a Progress already part way through means a run
            // is active, so this one ends with a warning.
            if (progress.getPercentage() > 0 && progress.getPercentage() < 100)
            {
                gadget.handleWarning(gadget.msg.getString("provisionInProgress"));
                threadDone = true;
                return;                
            }
            
            try
            {
                gadget.portalConnection = SuperUserConnection.getConnection();
            }
 
            catch (Exception e)
            {
                threadDone = true;
                gadget.handleWarning(e.getMessage(), false);
                return;
            }
            
            // Lists the packages of the gadget's catalog priced in its currency code, and the next
            // call restricts the result to enabled ones.
            ListCommercePackages lps = new ListCommercePackages(gadget.portalConnection, gadget.catalog, null, gadget.currencyCode, true);
            lps.setReturnEnabledOnly(true);
            lps.execute();
            
            try
            {
                // The connection is returned right after the listing, because building the
                // elements below needs no directory access.
                SuperUserConnection.releaseConnection(gadget.portalConnection);
            }
            catch (Exception e)
            {
                gadget.handleWarning(e.getMessage(), false);
                threadDone = true;
                return;
            }
            
            // The gadget's packages field is replaced only after a successful listing and release.
            gadget.packages = lps.getCommercePackages();
        
            // Populate the users list box.
            for (idx = 0; idx < gadget.users.length; idx ++)
            {
                // Each user element is built with an empty first argument and the user entry from
                // the gadget's users array.
                currentAE = gadget.createUserAccountElement("", gadget.users[idx]);
                rootList.add(currentAE);
                progress.setPercentage((int)((float)idx/gadget.users.length)*50);
            }
     
            // Iterate the list and populate the available packages object.
            for (idx = 0; idx < gadget.packages.length; idx ++) 
            {
                // Don't show disabled objects in the tree
                if (gadget.packages[idx].isAvailable() == false)
                {
                    // Packages reporting not available are skipped, so rootList may hold fewer
                    // package elements than gadget.packages has.
                    continue;
                }
                
                // Substitute the displayname if it is present
                String displayName = null;
                
                if (gadget.packages[idx].getDisplayName() != null && 
                    !gadget.packages[idx].getDisplayName().equals(""))
                {
                    displayName = gadget.packages[idx].getDisplayName();
                }
                else
                {
                    // Without a non-empty display name, the label falls back to
                    // CommerceUtils.getObject of the package's full name; the full name itself is
                    // still passed as the element's second argument.
                    displayName = CommerceUtils.getObject(gadget.packages[idx].getPackageFullName());
                }
                currentAE = gadget.createPackageElement(displayName, gadget.packages[idx].getPackageFullName());
                rootList.add(currentAE);
                progress.setPercentage((int)((float)idx/gadget.packages.length)*50);
                    
            }
            //
            // Done building the tree
            //
            gadget.resetStatus();
        }
        catch (Exception e)
        {
            // Any failure in listing or building is kept for getExceptions, and rootList keeps
            // whatever elements were added before it.
            exception = e;
        }

        threadDone = true;
    
        // Return to calling method
        return;
    }
}
