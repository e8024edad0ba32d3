/*
 * Creates the portal working directories under the install directory as a wizard step. execute
 * gets the install directory from ProductKeyProductAction and builds a full path for each relative
 * entry in m_saDirectories, using the file service's separator. build makes sure that file service
 * and this action's bundle are packed with the wizard.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.util.ResourceBundle;

public class MkDirAction extends WizardAction
{
	public static final String	BEAN_ID	= "MkDirAction_beanId";

	private final static String DISPLAY_NAME = "MkDir Action";
	/**
	 * Entries in m_saDirectories use this character and are converted at run time to the first
	 * character of the file service's separator.
	 */
	private static final char INTERNAL_SEPARATOR = '\\';
	/**
	 * Listed parent first, so portal is created before its subdirectories.
	 */
	private static final String[] m_saDirectories =
		{
			"portal", 
			"portal\\gadgets",
			"portal\\work"};

	public MkDirAction()
	{
		setDisplayName(DISPLAY_NAME);
	}

	public void execute(WizardBeanEvent event)
	{
		getState().setStatusDescription(resourceBundle.getString("MkDirAction_description"));

		try
		{
			FileService fService = (FileService) getService("fileService");
			String separator = fService.getSeparator();
			String installDirectory = ProductKeyProductAction.getInstallDirectory((ProductService) getService("productService"));
			
			for (int dirIndex = 0; dirIndex < m_saDirectories.length; dirIndex++)
			{
				// For example, installDirectory "/opt/nps" with separator "/" turns
				// "portal\\gadgets" into "/opt/nps/portal/gadgets". A single try surrounds the
				// loop, so the first failure stops the remaining directories.
				fService.createDirectory(installDirectory + separator + m_saDirectories[dirIndex].replace(INTERNAL_SEPARATOR, separator.charAt(0)));
			}
		} 
		catch (Exception e)
		{
			logEvent(this, "err", e);
			logEvent(this, "err", "Failed to Create required directories");
		}
	}

	/**
	 * This step supplies no summary text.
	 */
	public String getSummary(int summaryType)
	{
		return null;
	}

	/** 
	 * This method sets up all resources needed for the wizard bean in a wizard console.
	 */
	public void build(WizardBuilderSupport support)
	{
		super.build(support);

		try
		{
			support.putClass(getClass().getName());
			support.putResourceBundles(resourceBundle.getBaseBundleName());
			support.putRequiredService("fileService");
		} 
		catch (Exception e)
		{
			support.logEvent(this, "err", "Unable to build " + getClass().getName());
		}
	}

	/**
	 * Picks the locale-specific MkDirActionBundle subclass when one matches; bundleClass must keep
	 * no initializer, or it would reset this assignment.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle((MkDirAction.bundleClass == null
		? (MkDirAction.bundleClass = loadClass("com.novell.nps.install.actions.MkDirActionBundle"))
		: MkDirAction.bundleClass).getName());

	static Class bundleClass;

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		} 
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
