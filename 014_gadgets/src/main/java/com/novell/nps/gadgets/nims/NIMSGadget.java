package com.novell.nps.gadgets.nims;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgets.iframe.IFrameGadget;
import com.novell.nps.serviceProviders.NPSMacroParser;

import javax.servlet.http.HttpServletRequest;

/**
 * Gadget to wrap up a page that can be gotten from a URL. No Webservice
 * Proxy.
 *
 */

public class NIMSGadget extends IFrameGadget
{
	public void init(String[] ServicesRequired) 
	{
		super.init( ServicesRequired);
		config.usesBasic = true;
	}
	
	public void onConfigurableAction(HttpServletRequest request)
			throws GadgetInstanceException 
	{
			super.onConfigurableAction( request);
			config.usesBasic = true;
	}
	
	/**
	 * Determines the Basic credentials used for the framed page.
	 */
	public void getBasicInfo(HttpServletRequest request ) throws GadgetInstanceException
	{
       	BasicCredentials theReturn = null;
		if((config.usesBasic)||
				((config.basicUser != null) && !config.basicUser.equals(""))||
				((config.basicPass != null) && !config.basicPass.equals("")))
		{
			if(((config.basicUser != null)&&(config.basicUser.equals("%username%"))) ||(config.basicUser == null) || config.basicUser.equals("") )
			{
				theReturn =  getUserInformation(request,config.url,null);
				config.usesBasic = true;
			}
			if(((config.basicUser != null) && !config.basicUser.equals("")) &&
					!config.basicUser.equals("%username%"))
			{
				config.usesBasic = true;
				//  Server requires specific username password
				theReturn = new BasicCredentials( NPSMacroParser.parseMacroString(config.basicUser, super.getSession(), true),
						NPSMacroParser.parseMacroString(config.basicPass, super.getSession(), true));
			}
			if( theReturn.getPassword() == null)
			{
				// we will trigger a password box.
				throw new GadgetInstanceException();
			}
			config.theUser = theReturn;
		}
	}

}
