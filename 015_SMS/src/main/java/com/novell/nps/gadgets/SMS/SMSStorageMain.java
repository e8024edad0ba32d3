/*
 * A storage-specific manager that hands its SMSSession to SMSManageMain and defers all work to it,
 * adding only trace labels.
 */
package com.novell.nps.gadgets.SMS;

public class SMSStorageMain extends SMSManageMain
{
               

    /**********************************************************************
    *       Class Methods
    **********************************************************************/

    public SMSStorageMain(SMSSession ins)
    {
        super(ins);

            VirtualFile vfile = new VirtualFile("Utils.setUpGadgetResourceBundle");


    }

    // free remaining resources
    public void cleanup()
    {
            VirtualFile vfile = new VirtualFile("SMSStorageMain.cleanup");

        // Releases the base class's resources; SelectServer.clearManager calls this before
        // dropping its reference.
        super.cleanup();
    }
}
