package com.novell.nps.gadgets.admin;

/**
  SlimPageAdmin is a PageAdmin that configures slim pages and
  runs as a sub-admin gadget.
 */
public class SlimPageAdmin extends PageAdmin
{
    public static final String DT = "SlimPageAdmin";
    public static final String SLIM_PAGES_ENTRY_POINT = "Slim Pages";

    public String getEntryString(String sEntryPoint)
    {
        if (    sEntryPoint.equalsIgnoreCase(SLIM_PAGES_ENTRY_POINT))
        {
            return getPagesString();
        }
        return null;
    }

    //-------------------------------------------------------------------------
    
    public void entryPointCalled(String sEntryPoint)
    {
        if (sEntryPoint.equalsIgnoreCase(SLIM_PAGES_ENTRY_POINT))
        {
            m_state = "ConfigurePages";
            m_iTypeOfObject = 1;
        }

        // Mark that we are running as a sub-admin gadget
        m_bActingAsSubAdminGadget = true;
    }

    //-------------------------------------------------------------------------
}
