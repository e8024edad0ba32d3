/*
 * Copies a set of dependency files from a build-time source directory into the installed product.
 * At build time, storeFiles lists every entry in sourceDir, stores each one as a resource whose
 * name carries the bean id prefix, and records the plain names in the files property. At run time,
 * execute reads those names back, opens each prefixed resource and writes it under the install
 * directory joined with targetDir. The build step must run before execute, because the files
 * property is the only link between the two phases.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

public class ExtractDependencyAction extends WizardAction
{
	public static final String BEAN_ID = "ExtractDependencyAction_beanId";
	
    static final String PROP_SOURCE_DIR = "sourceDir";
	static final String PROP_TARGET_DIR = "targetDir";
	static final String PROP_FILES = "files";
	/**
	 * Set after the first execute that gets through extractFiles, so later execute calls on the
	 * same instance copy nothing.
	 */
	private boolean m_bDone = false;
	private String p_sSourceDir = null;
	private String p_sTargetDir = null;
	/**
	 * Bare entry names under sourceDir, not paths; storeFiles fills this in, and it stays null if
	 * storeFiles never found the directory.
	 */
	private String[] p_saFiles = null;

	/**
	 * Loads the bundle by the class name of ExtractDependencyActionBundle, and ResourceBundle then
	 * picks a locale variant such as _de or _ja. bundleClass is still null here, because its
	 * declaration comes later and has no initializer, so classForName always runs at this point
	 * and caches the class.
	 */
	static ResourceBundle resourceBundle =  ResourceBundle.getBundle((ExtractDependencyAction.bundleClass == null ? (ExtractDependencyAction.bundleClass = classForName("com.novell.nps.install.actions.ExtractDependencyActionBundle")) : ExtractDependencyAction.bundleClass).getName());
	static Class bundleClass;
	
	/**
	 * Constructor for ExtractDependencyAction
	 */
	public ExtractDependencyAction()
	{
		super();
		setDisplayName(DISPLAY_NAME);
	}

	/**
	 * An accessor for the sourceDir property.
	 */
	public String getSourceDir()
	{
		return p_sSourceDir;
	}

	/**
	 * A mutator for the sourceDir property.
	 */
	public void setSourceDir(String sourceDir)
	{
		this.p_sSourceDir = sourceDir;
	}

	/**
	 * An accessor for the targetDir property.
	 */
	public String getTargetDir()
	{
		return p_sTargetDir;
	}

	/**
	 * A mutator for the targetDir property.
	 */
	public void setTargetDir(String targetDir)
	{
		this.p_sTargetDir = targetDir;
	}

	/**
	 * An accessor for the files property.
	 */
	public String[] getFiles()
	{
		return p_saFiles;
	}

	/**
	 * A mutator for the files property.
	 */
	public void setFiles(String[] files)
	{
		this.p_saFiles = files;
	}

	/**
	 * Gets called by the installer at build time.
	 */
	public void build(WizardBuilderSupport support)
	{
		super.build(support);
        // Any failure is only logged, including the NullPointerException that a null sourceDir
        // causes in storeFiles, so the build goes on without the dependencies.
        try
        {
            support.putClass(getClass().getName());
            support.putResourceBundles(resourceBundle.getBaseBundleName());
			storeFiles(support);			
			support.putRequiredService("fileService");
        }
        catch (Exception e)
        {
            support.logEvent(this, "err",
                "Unable to build " + getClass().getName());
        }
	}

	/**
	 * This action copies dependency files from the install image
	 * to the install directory.
	 */
	public void execute(WizardBeanEvent evt)
	{
		// Extract only once
		if (!m_bDone)
		{
			getState().setStatusDescription(resourceBundle.getString("ExtractDependencyAction_description"));
			try
			{				
				// extractFiles catches its own exceptions, so m_bDone becomes true after any
				// completed run, even one where some files failed.
				extractFiles();				
				m_bDone = true;
			}
			catch (Exception e)
			{				
				logEvent(this, "err", "Error extracting dependencies.");
				logEvent(this, "err", e);				
			}
		}
	}

	/**
	 * This action has no summary, so it returns null
	 */
	public String getSummary(int evt)
	{		
		return null;
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the method can be
	 * called from a static field initializer.
	 */
	static Class classForName(String theClassName)
	{
		try
		{
			return Class.forName(theClassName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
   /**
	 * Returns a modified file name suitable for storing in the
	 * setup JAR. Each filename is prefixed with this
	 * bean's unique ID.
	 *
	 * @param originalName the original filename
	 * @return the modified filename
	 */
	private String createStorageName(String originalName)
	{
		// For a bean id "deps" and a file "lib.jar", this gives "deps_lib.jar"; storeFile and
		// extractFile must both use this name to meet.
		return getBeanId() + "_" + originalName;
	}
	
	/**
	 * Loads files from the source directory and add them
	 * to the setup JAR. Assumes that each file in the directory
	 * is a file that needs to be installed.
	 *
	 * @param support WizardBuilderSupport instance
	 */
	private void storeFiles(WizardBuilderSupport support)
	{
				
		File f = new File(getSourceDir());
		if (f.exists() && f.isDirectory())
		{
			// list returns bare names and includes subdirectories; opening a subdirectory in
			// storeFile fails with FileNotFoundException, which is logged, and the loop goes on.
			String[] files = f.list();
			for (int i=0; i<files.length; i++)
			{				
				storeFile(support, f.getAbsolutePath(), files[i]);
			}
			// Only the names are kept here; the contents travel as resources under their prefixed
			// names.
			setFiles(files);
		}
		else
		{
			support.logEvent(this, "err", "Could not find dependecy files in "+getSourceDir());
		}
	}
	
	/**
	 * Store a single file in the setup JAR.
	 * Called by {@link #storeFiles(WizardBuilderSupport)}
	 *
	 * @param support WizardBuilderSupport instance
	 * @param path the path
	 * @param filename the filename
	 */
	private void storeFile(WizardBuilderSupport support, String path, String filename)
	{
		try
		{
			FileInputStream in = new FileInputStream(new File(path, filename));
			// The prefix keeps same-named files from two beans in separate entries, as long as
			// their bean ids differ.
			support.putResource(in, createStorageName(filename));
		}
		catch (IOException e)
		{
			support.logEvent(this, "err", "Error storing file: " + path + File.separator + filename);
		}
	}

	
	private void extractFiles()
	{
		try
		{
			// files is null if storeFiles never found sourceDir; files.length then throws
			// NullPointerException, which the outer catch logs once.
			String[] files = getFiles();
		
			ProductService service = (ProductService)getService("productService");
			String sInstallDir = ProductKeyProductAction.getInstallDirectory(service);
			// With an install directory /opt/app and targetDir "lib", this gives /opt/app/lib on a
			// system whose separator is /.
			String sTargetDir = sInstallDir + File.separator + getTargetDir();		
			File f = new File(sTargetDir);
			// The boolean result is not checked, so a directory that can't be created shows up
			// later as an IOException for each file.
			f.mkdirs();
			
			for (int i=0; i<files.length; i++)
			{
				// The per-file try lets the remaining files extract when one of them fails.
				try
				{
					extractFile(sTargetDir, files[i]);
				}
				catch (Exception ex)
				{
					logEvent(this, "err", "Error extracting dependency: " + files[i]);
					logEvent(this, "err", ex);					
				}
			}
		}
		catch (Exception e)
		{
			logEvent(this, "err", "Error extracting dependencies.");
			logEvent(this, "err", e);
		}
	}
	
	private void extractFile(String targetDir, String fileName) throws IOException
	{
		String resourceName = null;
	    InputStream is = null;
	    FileOutputStream fos = null;
		byte[] buffer = new byte[4096];

		is = getResource(createStorageName(fileName)).openStream();
		try
		{
	    File f = new File(targetDir, fileName);
	    if (f.exists())
	    {
	    	// An earlier copy at the same path is removed before the new one is written.
	    	f.delete();
	    }
		fos = new FileOutputStream(f);
		// Reads up to 4096 bytes at a time until read returns -1; a 10000-byte file might take
		// reads of 4096, 4096 and 1808 bytes, then -1.
		int bytesRead = is.read(buffer);
		while (bytesRead != -1)
		{
			fos.write(buffer, 0, bytesRead);
			bytesRead = is.read(buffer);
		}
		fos.flush();
		fos.close();					
		}
		finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			}
			finally
			{
				is.close();
			}
		}
	}

		
	/**
	 * Display name of this action
	 */
	private static final String DISPLAY_NAME = "Extract Dependency Action";
}
