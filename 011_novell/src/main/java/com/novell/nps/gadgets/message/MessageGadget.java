/*
 * Streams a gadget's configured message to the response writer as a small XML fragment. init must
 * run before getData, because it loads the locale-specific resource bundle that getData reads for
 * the "No_msg_set" text. getData writes the opening element, then the Message element, then the
 * closing element, in that order. The stylesheet methods report no stylesheet name for the gadget
 * itself but list main.xsl as a contained stylesheet.
 */
package com.novell.nps.gadgets.message;

import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * The Message Gadget reads a message specified in its configuration and 
 * returns it in an XML document.
 *
 */
public class MessageGadget extends BaseGadgetInstance {

	/**
	 * Stays null until init runs, and getData dereferences it unconditionally, so init is a
	 * precondition for getData.
	 */
	private ResourceBundle m_res = null;

	private static final String DT = "MessageGadget";
    /**
     * The same name is passed to both writeStartTag and writeEndTag, so the fragment's outer
     * element opens and closes with one name.
     */
    private static final String GADGET_TAG = "com.novell.nps.gadgets.message";
	private static final String MESSAGE_TAG = "Message";

/*--------------------------------------------------------------------------------
 * init. init() overrides the init method in BaseGadgetInstance.
 *--------------------------------------------------------------------------------
 */
	public void init(String[] gadgetParams)
	{
        // if gadget has special parameters, handle them here
		m_res = ResourceBundle.getBundle ( "com.novell.nps.gadgets.message.MessageRes", getLocale() );
	}     

/*--------------------------------------------------------------------------------
 * getData. getData() overrides the getData method of
 * BaseGadgetInstance. getData() streams the XML it generates to the writer
 * rather than building it in memory.
 *--------------------------------------------------------------------------------
 */
	public void getData(  	HttpServletRequest req,
							BufferedWriter outputWriter,
							Document doc) throws GadgetInstanceException 
	{
		try {
			 
		XmlUtil.writeStartTag(GADGET_TAG, outputWriter);
		// The bundle's "No_msg_set" text is passed to getConfigSetting alongside the "Message"
		// key, and the returned string becomes the Message element's content.
		XmlUtil.writeCDataTag(MESSAGE_TAG, getConfigSetting(MESSAGE_TAG, m_res.getString("No_msg_set")), outputWriter);
		XmlUtil.writeEndTag(GADGET_TAG,outputWriter);

		} catch (IOException e) {
			throw new GadgetInstanceException(e.toString());
		}	

		
	}          
/*--------------------------------------------------------------------------------
 * getStyleSheetName method returns no stylesheet name for this gadget.
 *--------------------------------------------------------------------------------
 */
	public String getStyleSheetName(HttpServletRequest req)
	{
		// The request is ignored, so every caller gets null.
		return (null);
	}
	
/*--------------------------------------------------------------------------------
 * getContainedGadgetInstanceStylesheets method returns a set of the names of
 the stylesheets used by this gadget.
 *--------------------------------------------------------------------------------
 */
    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
    {

      // A new set holding only "main.xsl" is built on each call, whatever the request.
      HashSet String_Set= new HashSet();
      String_Set.add("main.xsl");	
	  return(String_Set);
    }	


}
