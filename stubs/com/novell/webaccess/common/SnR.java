/*
 * Stand-in for the web admin framework's SnR (search and replace), written from its caller (the
 * custom task migration tool). The parameter file is a properties file: each key is a text to
 * search for, its value the replacement. searchReplaceFile copies a file, replacing every
 * occurrence of each key in turn, and notes the count for each in the log file.
 */
package com.novell.webaccess.common;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Properties;

public class SnR
{
	private String m_logFile = null;
	private Properties m_params = new Properties();

	public void setLogFile(String logFile)
	{
		m_logFile = logFile;
	}

	public boolean loadParameterFile(String fileName)
	{
		try
		{
			InputStream in = new FileInputStream(fileName);
			m_params.load(in);
			in.close();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public void searchReplaceFile(String inFile, String outFile)
	{
		try
		{
			String text = new String(Files.readAllBytes(Paths.get(inFile)), StandardCharsets.UTF_8);
			StringBuffer log = new StringBuffer();
			for (Enumeration en = m_params.propertyNames(); en.hasMoreElements(); )
			{
				String search = (String)en.nextElement();
				String[] parts = text.split(java.util.regex.Pattern.quote(search), -1);
				text = String.join(m_params.getProperty(search), parts);
				log.append(search).append(": ").append(parts.length - 1).append('\n');
			}
			Files.write(Paths.get(outFile), text.getBytes(StandardCharsets.UTF_8));
			if (m_logFile != null)
			{
				FileWriter w = new FileWriter(m_logFile);
				w.write(log.toString());
				w.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
