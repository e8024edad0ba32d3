/*
 * Converts a Java properties file into XLIFF trans-unit elements. main reads the input path and an
 * optional output path, loads the properties, and passes them to toXliff. toXliff writes one
 * trans-unit per key to a file or to standard output. Usage, input and output failures exit with
 * -1, -2 and -3.
 */
package com.novell.nps.i18n;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

public class ToXliff 
{
	public static void main(String[] args)
	{
		String inputPath = null;
		String outputPath = null;

		if (args.length < 1)
		{
			System.err.println("Syntax:\n\t" + "ToXliff <Java Properties Input File> [Optional Output File]");
			System.exit(-1);
		}
		else if (args.length > 1)
		{
			// Only the second argument is read as the output path; any further arguments are
			// ignored.
			outputPath = args[1];
		}

		inputPath = args[0];
		FileInputStream fin = null;
		Properties props = new Properties();
		try
		{
			fin = new FileInputStream(inputPath);
			props.load(fin);
			closeQuietly(fin);
		}
		catch (FileNotFoundException e)
		{
			System.err.println("Could not open the specified input file \"" + inputPath + "\".");
			System.exit(-2);
		}
		catch (IOException e)
		{
			System.err.println(
				"Problems building a java.util.Properties object from the input file \"" + inputPath + "\".");
			closeQuietly(fin);
			System.exit(-2);
		}

		BufferedWriter bout = null;

		if (outputPath != null)
		{
			FileOutputStream fout;
			try
			{
				fout = new FileOutputStream(outputPath);
				bout = new BufferedWriter(new PrintWriter(fout));
			}
			catch (FileNotFoundException e)
			{
				System.err.println("Could not create the output file \"" + outputPath + "\".");
				System.exit(-3);
			}
		}
		else
		{
			// With no output path the units go to standard output.
			bout = new BufferedWriter(new PrintWriter(System.out));
		}

		try
		{
			// A failure while writing is printed, but main still returns normally instead of
			// exiting with an error code.
			ToXliff.toXliff(props, bout);
		}
		catch (Exception e)
		{
			System.err.println(e.getLocalizedMessage());
			e.printStackTrace();
		}

	}

	public static void toXliff(Properties props, BufferedWriter bout) throws Exception
	{
		if (props != null && bout != null)
		{
			// The keys come from Properties' hashtable enumeration, so units do not follow the
			// order of the input file. No enclosing xliff or file element is written.
			Enumeration enumeration = props.keys();
			while (enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				// write one trans-unit per property
				bout.write("<trans-unit id=\"");
				bout.write(escapeAttribute(key));
				bout.write("\">\r\n\t<source><![CDATA[");
				// a "]]>" inside the value would end the CDATA section early
				bout.write(props.getProperty(key).replace("]]>", "]]]]><![CDATA[>"));
				bout.write("]]></source>\r\n</trans-unit>\r\n");
			}
			// The writer is flushed but not closed, so the caller still owns the stream.
			bout.flush();
		}
		else
		{
			throw new IllegalArgumentException("toXliff() was called with a null parameter.");
		}
	}

	// Closes the input stream, ignoring any error while closing.
	private static void closeQuietly(FileInputStream in)
	{
		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	// Escapes characters that are not allowed inside a double-quoted XML attribute value.
	private static String escapeAttribute(String value)
	{
		// "&" is replaced first so the ampersands added by the later entities are not escaped
		// again; for example a<"b becomes a&lt;&quot;b.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

}
