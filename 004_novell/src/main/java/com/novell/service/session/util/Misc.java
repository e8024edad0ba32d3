/*
 * Static helpers for console output and for a serialization trial: serialize writes the name
 * string and then the object through an ObjectOutputStream opened on the path "nul", and prints
 * any IOException instead of throwing it.
 */
package com.novell.service.session.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Misc
{
	private static final boolean DEBUG = false;      // True to enable debug dump
	private static final boolean S_DEBUG = false;    // True to enable method dump		


	public static void serialize( Serializable object, String name )
	{
		FileOutputStream fos;

		try
		{
			fos = new FileOutputStream( "nul" );
		}
		catch (IOException e)
		{
			e.printStackTrace(  );
			return;
		}
		try
		{
			ObjectOutput oos = new ObjectOutputStream( fos );
			// The name goes first, so a reader of this stream would get the String before the
			// object.
			oos.writeObject( name );
			oos.writeObject( object );
			oos.flush(  );
		}
		catch (IOException e)
		{
			e.printStackTrace(  );
		}
		finally
		{
			try
			{
				fos.close(  );
			}
			catch (IOException e)
			{
				e.printStackTrace(  );
			}
		}
	}

	public static void consoleException(Throwable t){
		printlnConsoleBeep("Exception...");
		t.printStackTrace();
	}

	public static void printlnConsoleBeep(String s){
	}

	public static void printlnConsole(String s){
		System.out.println(s);
	}
}
