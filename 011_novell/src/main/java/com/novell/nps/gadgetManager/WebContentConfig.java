package com.novell.nps.gadgetManager;

import java.util.Properties;

/**
 * The web content a WebContentGadget shows: its URL, whether it is fetched by
 * a POST with the given parameters, and whether it needs basic authentication.
 */
public class WebContentConfig
{
	public String url;
	public boolean doPost = false;
	public Properties params;
	public boolean hasBasic = false;
}
