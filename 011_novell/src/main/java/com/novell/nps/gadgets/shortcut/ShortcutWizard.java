package com.novell.nps.gadgets.shortcut;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.debug.Debug;

import java.io.BufferedWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * The configuration wizard of the Shortcut Gadget: lists the links, adds, updates and
 * removes them, runs the setup of a link's gadget and stores the links in the LINK setting.
 */
public class ShortcutWizard
{
	private static final String[] LINK_KEYS = {"HREF", "LINKPARAM", "DESC", "IMAGE", "GADGET", "HEIGHT",
		"WIDTH", "DOPOST", "USESBASIC", "HIDELINK", "APP-PATH", "APP-PARAMS"};

	ShortcutGadget gadget;
	Link currentLink = null;

	public ShortcutWizard(ShortcutGadget gadget, Locale locale)
	{
		this.gadget = gadget;
	}

	/**
	 * Writes the wizard page: the setup of the current link's gadget, or the links and the gadgets a link may run.
	 */
	public void dispatchWizardAction(HttpServletRequest request, BufferedWriter out, ShortcutConfig config)
	{
		if (currentLink != null && currentLink.m_userConfiguration != null)
		{
			currentLink.getConfigData(request, out);
			return;
		}
		try
		{
			out.write("<SHORTCUTWIZARD>");
			for (int i = 0; i < config.linkRefs.size(); i++)
				out.write(((Link) config.linkRefs.elementAt(i)).getLinkConfigXML(i, false, config.gadgets));
			for (Enumeration e = config.gadgets.propertyNames(); e.hasMoreElements();)
				out.write("<GADGETNAME><![CDATA[" + e.nextElement() + "]]></GADGETNAME>");
			out.write("</SHORTCUTWIZARD>");
		}
		catch (Exception e)
		{
			Debug.log("ShortcutWizard", e);
		}
	}

	/**
	 * Handles the wizard's form: WIZARDACTION is ADD, UPDATE, REMOVE, GADGETSETUP, FINISH or CANCEL,
	 * LINKNUMBER names the link, the link's values come under the keys a LINK setting holds.
	 */
	public void processWizardAction(HttpServletRequest request, ShortcutConfig config,
			ConfigurationComplete configComplete, ConfigData configInfo)
	{
		if (currentLink != null && currentLink.m_userConfiguration != null)
		{
			currentLink.doConfigAction(request);
			return;
		}
		String action = request.getParameter("WIZARDACTION");
		String number = request.getParameter("LINKNUMBER");
		if ("ADD".equals(action))
			config.linkRefs.addElement(new Link(getLinkTable(request), gadget.getSession(), gadget, config.gadgets));
		else if ("UPDATE".equals(action))
			((Link) config.linkRefs.elementAt(Integer.parseInt(number))).updateParams(getLinkTable(request));
		else if ("REMOVE".equals(action))
			config.linkRefs.removeElementAt(Integer.parseInt(number));
		else if ("GADGETSETUP".equals(action))
		{
			currentLink = (Link) config.linkRefs.elementAt(Integer.parseInt(number));
			currentLink.doConfigSetup(request);
		}
		else if ("FINISH".equals(action))
		{
			Object[] links = new Object[config.linkRefs.size()];
			for (int i = 0; i < links.length; i++)
				links[i] = ((Link) config.linkRefs.elementAt(i)).serializeLink();
			configInfo.setObjectSetting("LINK", links);
			currentLink = null;
			configComplete.configureComplete(configInfo);
		}
		else if ("CANCEL".equals(action))
		{
			currentLink = null;
			configComplete.configureCancel();
		}
	}

	/**
	 * Resets the stored secrets of the links whose numbers the RESETSECRETS parameter holds.
	 */
	public void doConfigurationUpdate(HttpServletRequest request, ShortcutConfig config)
	{
		String[] numbers = request.getParameterValues("RESETSECRETS");
		for (int i = 0; numbers != null && i < numbers.length; i++)
			((Link) config.linkRefs.elementAt(Integer.parseInt(numbers[i]))).resetSecret();
	}

	private Hashtable getLinkTable(HttpServletRequest request)
	{
		Hashtable table = new Hashtable();
		for (int i = 0; i < LINK_KEYS.length; i++)
		{
			String value = request.getParameter(LINK_KEYS[i]);
			if (value != null && value.length() > 0)
				table.put(LINK_KEYS[i], value);
		}
		return table;
	}
}
