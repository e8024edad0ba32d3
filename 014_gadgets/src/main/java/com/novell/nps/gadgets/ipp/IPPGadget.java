package com.novell.nps.gadgets.ipp;

import com.novell.nps.gadgets.iframe.IFrameGadget;

/**
 * Gadget to wrap up a page that can be gotten from a URL. No Webservice
 * Proxy.
 *
 */

public class IPPGadget extends IFrameGadget 
{
	public void init(String[] ServicesRequired) 
	{
		super.init( ServicesRequired);
		config.usesBasic = false;
		
	}
}
