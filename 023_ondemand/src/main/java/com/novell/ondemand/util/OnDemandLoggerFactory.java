package com.novell.ondemand.util;

import org.apache.log4j.Category;
import org.apache.log4j.spi.CategoryFactory;

/**
 * <p> Factory class that creates OnDemandLogger instances
 * 
 */
public class OnDemandLoggerFactory implements CategoryFactory {

	/**
	 * <p> Creates a new OnDemandLogger instance.
	 *
	 * @param name the category name
	 * @return Category - the new instance
	 */
	public Category makeNewCategoryInstance(String name) {
		return new OnDemandLogger(name);
	}

}
