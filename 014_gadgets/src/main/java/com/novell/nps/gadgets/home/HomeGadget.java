package com.novell.nps.gadgets.home;

import com.novell.nps.gadgets.iframe.IFrameGadget;

/**
 * IFrame gadget that does not use basic authentication.
 */

public class HomeGadget extends IFrameGadget
{
    public void init( String[] args )
    {
        super.init( args );
        config.usesBasic = false;
    }
}
