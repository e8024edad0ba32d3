package com.novell.nps.gadgets.admin;

import java.util.Vector;

/**
  Interface that a gadget that is a sub-admin gadget should implement.
 */
public interface SubAdminGadget
{
    String getEntryString(String sEntryPoint);
    void entryPointCalled(String sEntryPoint);
    Vector getBreadcrumbs();
    void exitAdmin();
}
