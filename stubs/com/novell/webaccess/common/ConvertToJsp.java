/*
 * Stand-in for the web admin framework's ConvertToJsp, written from its caller (the custom task
 * migration tool): turns an HTML task template (name.htt) into a JSP page (name.jsp) in the work
 * directory. The page gets a page directive; a literal "<%" in the template is escaped so the JSP
 * compiler keeps it as text.
 */
package com.novell.webaccess.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConvertToJsp
{
	public static void convert(File workDir, File template, boolean overwrite, boolean log)
	{
		String name = template.getName();
		File jsp = new File(workDir, name.substring(0, name.lastIndexOf('.')) + ".jsp");
		if (jsp.exists() && !overwrite)
			return;
		try
		{
			String text = new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8);
			text = "<%@ page contentType=\"text/html; charset=UTF-8\" %>\n" + text.replace("<%", "<\\%");
			Files.write(jsp.toPath(), text.getBytes(StandardCharsets.UTF_8));
			if (log)
				System.out.println("Converted " + template + " to " + jsp);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
