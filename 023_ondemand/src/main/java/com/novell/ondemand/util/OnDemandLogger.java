package com.novell.ondemand.util;

import java.net.URL;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * <p> This is a thin wrapper on the actual Category class
 * 
 */
public class OnDemandLogger extends Logger {

	static final String CFG_FILE = "loggerConfig.properties";

	static {

		// locate our log properties file
		URL url =
			ClassLoader.getSystemClassLoader().getResource(CFG_FILE);

		// if we have one, configure log4j
		if (url != null) {
			PropertyConfigurator.configure(url);

		} else {
			// else turn off all logging
			Category.getDefaultHierarchy().setThreshold(Level.OFF);
		}

	}

	public OnDemandLogger(String name) {
		super(name);
	}

	public static OnDemandLogger getLoggerInstance(String name) {
		return (OnDemandLogger) Logger.getLogger(
			name,
			new OnDemandLoggerFactory());

	}

}
