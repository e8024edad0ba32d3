/*
 * Stores one search result as name/value pairs and renders them as XML, one element per name with
 * its value wrapped in a CDATA section.
 */
package com.novell.nps.gadgets.av;

import java.util.Enumeration;
import java.util.Properties;

public class AVEntry
{
	private Properties attrib = new Properties();
	private static final String START_CDATA = "<![CDATA[";
	private static final String END_CDATA = "]]>";
	
	public void setAttribute(String name, String value)
	{
		attrib.put(name, value);
	}
	
	public String getURL()
	{
		return attrib.getProperty("URL");
	}
	
	public String printEntryXML()
	{
		StringBuffer sb = new StringBuffer();
		// Properties is hash-backed, so elements come out in its enumeration order, not in the
		// order setAttribute was called; a repeated name keeps only its last value.
		for (Enumeration e = attrib.propertyNames(); e.hasMoreElements();)
		{
			String nodeName = (String) e.nextElement();
			sb.append("<" + nodeName + ">");
			sb.append(START_CDATA);
			sb.append(attrib.getProperty(nodeName));
			sb.append(END_CDATA);
			sb.append("</" + nodeName + ">");
		}
		
		return sb.toString();
	}
}
