/*
 * Shows a remote web page inside the portal and lets a user record a browsing sequence through a
 * wizard; that sequence becomes the gadget's configuration. A static table shared by all instances
 * caches fetched pages. The first init starts a single daemon thread that refreshes live cache
 * entries and drops idle ones. processRequest records wizard steps into wizardVector, while the
 * configuration calls hand settings to an HTMLGadgetWizard held in newWiz. configureSetting or
 * setWebContentConfig creates newWiz, and getConfigData, onConfigAction and getWebContentConfig
 * then use it. getData renders either the page or a credentials prompt.
 */
package com.novell.nps.gadgets.html;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.WebContentConfig;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

public class HTMLGadget extends com.novell.nps.gadgetManager.ShortcutableInstance implements com.novell.nps.configManager.Configurable, com.novell.nps.gadgetManager.WebContentGadget
{
	private static final int LOOKUP_SIZE = 100;
	
	/**
	 * These are defaults in minutes; the first init replaces them with 15 and 25 before it starts
	 * the refresh thread.
	 */
	private static int updateInterval = 10;
	private static int timeToLiveInterval = 20;	

	/**
	 * These are the millisecond values the refresh thread reads, recomputed in init; for example,
	 * 25 minutes becomes 25*60*1000 = 1500000 ms.
	 */
	private static int realUpdateInterval = updateInterval*60*1000;
	private static int realTimeToLiveInterval = timeToLiveInterval*60*1000;

	/**
	 * Read and set under the class lock in init, so the refresh thread is started only once.
	 */
	private static boolean  cacheStarted = false;

	private int					currentState = RUNNING_STATE;
	private static final int RUNNING_STATE = 0;
	private static final int CUSTOMIZE_STATE = 1;
	private static final int WIZARD_STATE = 2;
	private static final int MALFORMED_URL = 10;
	private Vector				urlCookies;
	private String				urlDomain;
	/**
	 * Recorded wizard steps as SetupEntry objects. STARTRECORD and setWebContentConfig each start
	 * a new vector, and setWebContentConfig also shares it with the wizard.
	 */
	private Vector		wizardVector;

	private int gSubDivisionLevel = 0;
	private int gTableLevel = 0;
	private Vector tableSections = null;

	private ConfigurationComplete configComplete = null;
	private ConfigData configInfo = null;

	public boolean usingContentWizard = false;

	/**
	 * Page cache shared by every instance; the refresh thread replaces the whole table with a
	 * rebuilt one rather than editing it in place.
	 */
	private static Hashtable URLList = new Hashtable();

	private ResourceBundle m_res = null;

	public void init(String[] args)
	{
		Locale loc = getLocale();	
		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.html.HTMLGadgetRes", loc);
		// The class-wide lock makes the check and the thread start happen once, even if several
		// instances initialize at the same time.
		synchronized (HTMLGadget.class)
		{
			if (!HTMLGadget.cacheStarted)
			{
				// Fixed intervals (in minutes) for the cache refresh thread.
				updateInterval = 15;
				timeToLiveInterval = 25;
				realUpdateInterval = updateInterval*60*1000;
				realTimeToLiveInterval = timeToLiveInterval*60*1000;
				updateURLS updater = new updateURLS();
				// The thread is a daemon so that its endless loop does not keep the JVM running.
				updater.setDaemon(true);
				updater.start();
				HTMLGadget.cacheStarted = true;
			}
		}
	}

	/** Periodically reloads cached URLs and drops entries not accessed within the time to live. */
	class updateURLS extends Thread 
	{
		public void run()
		{
			do 
			{
				try 
				{
					// An interrupt ends the thread; any other exception is logged and the refresh
					// pass still runs.
					Thread.sleep(HTMLGadget.realUpdateInterval);
				} 
				catch (InterruptedException ie)
				{
					return;
				}
				catch (Exception e) 
				{
					Debug.log("HTMLGadget - Exception", e);
				}
				Debug.log("HTMLGadget", "Updating URLS");
					// A new table is built so that an entry survives only if it is both recent
					// enough and reloaded without error.
					Hashtable newURLList = new Hashtable();
				Enumeration theURLS = URLList.elements();
				HTMLGadgetCacheEntry theEntry = null;
				while (theURLS.hasMoreElements())
				{
					Date currentTime = new Date();
					theEntry = (HTMLGadgetCacheEntry) theURLS.nextElement();
					// An entry whose last access is at least the time to live ago is left out.
					// With 25 minutes, an entry last read 30 minutes ago is dropped.
					if (currentTime.getTime() >= (theEntry.lastAccessTime.getTime() + realTimeToLiveInterval))
					{
						continue;
					}
					else
					{
						HTMLGadgetConfig config = new HTMLGadgetConfig(theEntry);
						boolean URLError = false;
						StringWriter outBuffer = new StringWriter();
						BufferedWriter out = new BufferedWriter(outBuffer);
						try 
						{
							// Refetches the page through a config rebuilt from the entry; any
							// exception drops the entry from the new table.
							HTMLGadgetUtil.writeURL(config, out, true);
							out.flush();
							out.close();
							outBuffer.flush();
							outBuffer.close();
						} 
						catch (Exception e) 
						{
							Debug.log("HTMLGadget - Exception", e);
							URLError = true;
						}	
						if (!URLError) 
						{
							theEntry.theURL = outBuffer.toString();
							newURLList.put(theEntry.entryURL, theEntry);
						} 
					}
				}
				// Locks the current table object while swapping the shared reference to the
				// rebuilt table.
				synchronized (URLList) 
				{
					URLList = newURLList;
				} 
			} while (true);
		}
	}
	
	/**
 	* Save the configuration data
 	*/
	public void configureSetting(String setting, ConfigData allSettings, 
		boolean bAdminConfiguring, ConfigurationComplete ccGadget)
	{
		configComplete = ccGadget;
		configInfo = allSettings;

		GadgetAssignment gadAssign = getGadgetAssignment();
		gadAssign.setGadgetConfig(allSettings);
		setGadgetAssignment(gadAssign);
		
		if (newWiz == null)
			newWiz = new HTMLGadgetWizard(this);

		// The wizard's URL list comes from the URLLIST setting of the saved configuration.
		newWiz.urlList = (Vector)configInfo.getSingleObjectSetting("URLLIST");
		
	}
	
	/**
  	* Return the string representation of the configuration data
  	*/
	public String getTextualRepresentationOfSetting(String setting, ConfigData allSettings, 
		boolean bAdminConfiguring)
	{
		try
		{
			// Returns the URL of the last recorded step. An empty vector gives an empty string; an
			// exception or a null last entry gives null.
			Vector wizardVector = (Vector)allSettings.getSingleObjectSetting(setting);

			if (wizardVector.size() <=0)
			return "";

			SetupEntry lastEntry =(SetupEntry)wizardVector.get(wizardVector.size()-1);

			if (lastEntry != null)
			{
				return lastEntry.url;
			}
		}
		catch (Exception e)
		{
			Debug.log("HTMLGadget Config", e);
		}
		return null;
	}


	public void getConfigData(HttpServletRequest req, BufferedWriter out, Document domDocument)
	throws GadgetInstanceException
	{
		HTMLGadgetConfig config = null;
		String state = req.getParameter("STATE");

		try
		{
			setUserInformation(req, null, null);
			config = new HTMLGadgetConfig(req, this, false);
		}
		catch (Exception e) {}

		// Wizard rendering is delegated to newWiz, which must already exist from configureSetting
		// or setWebContentConfig.
		newWiz.doWizardAction(req, out, configComplete, configInfo);
	}
	

	public void onConfigAction(HttpServletRequest req) throws GadgetInstanceException
	{
		// Like getConfigData, this relies on newWiz having been created by configureSetting or
		// setWebContentConfig.
		newWiz.processWizardAction(req, configComplete, configInfo);
	}

	public void getData(HttpServletRequest req, java.io.BufferedWriter out, Document domTree) throws GadgetInstanceException
	{
		HTMLGadgetConfig config = null;
		String state = req.getParameter("STATE");

		try
		{
			setUserInformation(req, null, null);
			config = new HTMLGadgetConfig(req, this, false);
		}
		catch (Exception e)
		{
			// If the config cannot be built, error message number 11 is written instead of the
			// page.
			HTMLGadgetUtil.writeErrorMessage(11, out);
			return;
		}

		// When credentials are needed, a prompt built from the Please_enter message and the gadget
		// title replaces the page.
		if ((config != null) && config.getCredentials)
		{
			MessageFormat mf = new MessageFormat (m_res.getString("Please_enter"));
			displayGetCredentials(out, mf.format(new Object[] {config.title}), config.urlString, false, config.doFullPage);
			return;
		}

		Debug.log("HTMLGadget", "Started!");
		// The page is rendered only when STATE is missing, empty or RUNNING, and the shared cache
		// is passed along.
		if ((state == null) || (state.equals("")) || (state.equals("RUNNING")))
			HTMLGadgetUtil.displayPage(out, config, this, URLList);
		Debug.log("HTMLGadget", "Exited!");
	}

	public void processRequest(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException
	{
		String newURL = req.getParameter("URL");
		if (newURL != null)
		{
			try
			{
				// Each stored cookie gets urlDomain as its domain and is added to the response
				// before the redirect; an IOException is only logged.
				for (int i=0; urlCookies != null && i<urlCookies.size(); i++)
				{
					Cookie currentCookie = (Cookie)urlCookies.get(i);
					currentCookie.setDomain(urlDomain);
					resp.addCookie(currentCookie);
				}		
				resp.sendRedirect(newURL);
			}
			catch (java.io.IOException io)
			{
				Debug.log("HTMLGadget", io);
			}
		}
	}

	private String m_szURL = null;
	com.novell.nps.gadgets.html.HTMLGadgetWizard newWiz = null;

	public void processRequest(HttpServletRequest req) throws GadgetInstanceException
	{
		// The STATE values are checked one after another: CUSTOMIZE and RUNNING switch
		// currentState, and WIZARD records steps.
		String state = req.getParameter("STATE");
		if (state != null)
		{
			if (state.equals("CUSTOMIZE"))
			{
				currentState = CUSTOMIZE_STATE;
			}
		}
		if (state != null)
		{
			if (state.equals("RUNNING"))
			{
				currentState = RUNNING_STATE;
			}
		}
		if (state != null)
		{
			if (state.equals("WIZARD"))
			{
				String wizardState = req.getParameter("WIZARD_STATE");

				if ( wizardState != null && (wizardState.equals("RECORD") || wizardState.equals("STARTRECORD")))
				{
					// Requests that carry FINISHRECORD are not recorded as steps.
					if (req.getParameter("FINISHRECORD") == null)	// Don't save buttons.
					{
					
				  		boolean doPost = false;

				  		if ( req.getMethod().equals("POST"))
				  			  doPost = true;

							// Save away the clicks and the types.
							//

						if (wizardState.equals("STARTRECORD"))
						{
							// Starting a recording discards any earlier steps and stores the first
							// step as a GET, even when the request was a POST.
							wizardVector = new Vector();
							doPost = false;
						}

						String url = req.getParameter("URL");
						Properties params = HTMLGadgetUtil.getWizardParams(req);			
						if ( url !=null)
						{
							// A step whose URL has .css in its last five characters, such as
							// "a.css", is not recorded.
							if ((url.substring(url.length()-5)).indexOf(".css") == -1)
							{
								wizardVector.add( new SetupEntry(url, params, doPost));			
							}
						}
					}
				}
			}
		}

	}	

	public String getCustomizeQueryString()
	{
		String configure = "STATE=CUSTOMIZE";
		// Returns a query string for the other mode, so the link toggles between customize and
		// running.
		if (currentState == CUSTOMIZE_STATE)
		{
			configure="STATE=RUNNING";
		}
		return configure;
	}

	public java.util.HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
	{
		HashSet containedGadgetInstanceStylesheets = new HashSet();
		String state = this.getState();

		// The ShowUserConfig state, which setWebContentConfig sets, switches to the wizard style
		// sheets.
		if ( (state == null ) || !(state.equals("ShowUserConfig")))
		{
			containedGadgetInstanceStylesheets.add("main.xsl");
			containedGadgetInstanceStylesheets.add("main_lang.xsl");
		}
		else
		{
			containedGadgetInstanceStylesheets.add("wizard.xsl");
			containedGadgetInstanceStylesheets.add("wizard_lang.xsl");
		}

		return containedGadgetInstanceStylesheets;
	}

	public void setConfigObject(String key, Object value)
	{
		ConfigData configObject = getConfig();
		configObject.setObjectSetting( key, value);
	}

	public Object getConfigObject(String key) throws ClassNotFoundException
	{
		ConfigData configObject = getConfig();
		return configObject.getSingleObjectSetting(key);
	}

	//_______________________________________________________________________________________
	// Methods for WebContentGadget
	//_______________________________________________________________________________________

	public void setWebContentConfig(WebContentConfig config)
	{
		// Resets recording: this gadget and the wizard share one new vector, and configInfo starts
		// as a new ConfigSettings.
		wizardVector = new Vector();
		if (newWiz == null)
			newWiz = new HTMLGadgetWizard(this);
		newWiz.urlList = null;
		newWiz.wizardVector =  wizardVector;
		configInfo = new com.novell.nps.configManager.ConfigSettings();
		setState("ShowUserConfig");
	
	}

	/** Use settings stored in this object to determine the code and data*/
  	public WebContentConfig getWebContentConfig()
   	{
		// Uses the last recorded step; Vector.lastElement throws NoSuchElementException if no step
		// was recorded.
		SetupEntry lastEntry = (SetupEntry)newWiz.wizardVector.lastElement();
		WebContentConfig webConfig = new WebContentConfig();
		webConfig.doPost = lastEntry.doPost;
		webConfig.url = lastEntry.url;
		webConfig.params = lastEntry.params;
   		return webConfig;
   	}

	public String getGadgetCode()
   	{
   		 return "com.novell.nps.gadgets.html.HTMLGadget";
   	}

	/** Return the config data so the new gadget can be set up */
	public ConfigData getGadgetConfig()
	{
		// This is set by configureSetting or setWebContentConfig.
		return configInfo;
	}

	  
	/** return the shared resourcebundle for this gadget so the wizard can use it.*/
	public ResourceBundle getResourceBundle()
	{
		return m_res;
	}

}
