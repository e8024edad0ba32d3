package com.novell.ondemand.util;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * <p> Factory class that creates OnDemandLogger instances
 * 
 */
public class OnDemandLoggerFactory implements LoggerFactory {

	/**
	 * <p> Creates a new OnDemandLogger instance.
	 *
	 * @param name the category name
	 * @return Logger - the new instance
	 */
	public Logger makeNewLoggerInstance(String name) {
		return new OnDemandLogger(name);
	}

}
