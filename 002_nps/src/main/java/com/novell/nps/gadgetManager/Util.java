/*
 * Two static helpers that read text from a URL and copy it one character at a time into a writer,
 * echoing every character to standard error. Any failure, from building the URL to reading or
 * writing, is caught and printed, so callers get no exception and the writer may hold only part of
 * the text.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.ConfigManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class Util
{



	/** Relies heavily on the quality of the base domain. **/
	static void copyFileToWriter( String fileName, BufferedWriter out )
	{
		try
		{
			// fileName is appended as is after "/portal/users", so it needs its own leading slash;
			// the host comes from the ConfigSpoof.BaseDomain property.
			String baseURL = "http://" + ConfigManager.getProperty( "ConfigSpoof.BaseDomain" ) + "/portal/users" + fileName;
			URL url = new URL( baseURL );
			InputStream is = url.openStream();
			InputStreamReader reader = new InputStreamReader( is );
			BufferedReader in = new BufferedReader( reader );
			try
			{
				int c;

				while ( ( c = in.read() ) != -1 )
				{
					//process the information.
					out.write( c );
					System.err.write( c );
				}
			}
			finally
			{
				in.close();
			}
		}
		catch ( Exception e )
		{
			System.err.println( e );
			e.printStackTrace();
		}
	}

	static void copyURIToWriter( String fileURI, BufferedWriter out )
	{
		try
		{
			URL url = new URL( fileURI );
			InputStream is = url.openStream();
			InputStreamReader reader = new InputStreamReader( is );
			BufferedReader in = new BufferedReader( reader );
			try
			{
				int c;

				while ( ( c = in.read() ) != -1 )
				{
					//process the information.
					out.write( c );
					System.err.write( c );
				}
			}
			finally
			{
				in.close();
			}
		}
		catch ( Exception e )
		{
			System.err.println( e );
			e.printStackTrace();
		}
	}


}
