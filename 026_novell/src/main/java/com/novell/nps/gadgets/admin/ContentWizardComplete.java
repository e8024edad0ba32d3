package com.novell.nps.gadgets.admin;

import com.novell.nps.configManager.GadgetAssignment;

/**
  A callback interface for completion of the content wizards.
 */
public interface ContentWizardComplete
{
    void contentConfigureComplete(GadgetAssignment assignment);
    void contentConfigureCancel();
}
