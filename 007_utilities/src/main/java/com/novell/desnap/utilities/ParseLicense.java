package com.novell.desnap.utilities;

import com.novell.desnap.CurrentLocale;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class ParseLicense extends Frame
{
	//input string containing the license
	private String input = null;
	public static ResourceBundle desnapRes = null;	
	public String lc = new String();
	
	//encodes the string as UTF-8 into a buffer and returns it unchanged
	String writeOutput(String oString)
	{
	    ByteArrayOutputStream outputStream;
	    Writer out;

	    outputStream = new ByteArrayOutputStream();

		try 
		{
			out = new OutputStreamWriter(outputStream, "UTF8");
			out.write(oString);			       
			out.close();
		}//end try
	
		catch (IOException e)
		{
			e.printStackTrace();
		}//end catch
		    
		return oString;	

	} //end java method writeOutput
	
	//constructor
	public ParseLicense(String inputString)
	{
		CurrentLocale cl;

		input = inputString;

		//Determine what locale we're currently in
		cl = new CurrentLocale(getLocale());
		lc = cl.str_Locale;
		desnapRes = ResourceBundle.getBundle("com.novell.desnap.resources.DeframeResourceBundle", cl.RetLocale());
	}
	
	//ParseQ
	public int ParseQ()
	{
		String trail = null;
		String trash = null;
		boolean valid = false;
		int totalQuant = -100;
		
		//split the license into its parts
		trash = input.substring(0, input.indexOf('-'));
		trail = input.substring(trash.length() + 1, input.lastIndexOf('-'));
		String dig1 = input.substring(trash.length() + trail.length() + 2, trash.length() + trail.length() + 3);
		String dig2 = input.substring(trash.length() + trail.length() + 3, trash.length() + trail.length() + 4);
		trail = input.substring(trash.length() + trail.length() + 4, input.length());

		try
		{
			long hex = Integer.parseInt(trash, 19);
			long number = Integer.parseInt(trail, 16);
			//get the check digits
			int checkDig1 = Integer.parseInt(dig1, 10);
			int checkDig2 = Integer.parseInt(dig2, 10);
	
			if(number != 0 && hex != 0)
			{
				if(checkDig1 == (number % 9) && checkDig2 == (hex % 7))
				{
					valid = true;
				}
				else
				{
					valid = false;
				}
			}
	
			//undo the encoding on the quantity
			if(valid == true)
			{
				totalQuant = (int)((hex - (5 * number)) / 8);
			}
			else
			{
				totalQuant = -100;
			}
		}
		catch (NumberFormatException nfe)
		{
			JOptionPane.showMessageDialog(null, writeOutput(desnapRes.getString("PARSE_LIC_MSG")),writeOutput(desnapRes.getString("DEFRAME_PROPERTIES")), JOptionPane.WARNING_MESSAGE);
		}
		
		return totalQuant;
	}
	
	//ParseClass
	public String ParseClass()
	{
		StringTokenizer st = new StringTokenizer(input, "-", true);
		//declare token as a string
		String token = null;
	
		//get the first token and throw away
		token = st.nextToken();
		//get the frist hypen, not needed
		token = st.nextToken();
		//get the second token, just needed
		token = st.nextToken();
		if(token.compareTo("ENT") == 0 || token.compareTo("ent") == 0)
		{
			return "ENTERPRISE";
		}
		else if(token.compareTo("CLA") == 0 || token.compareTo("cla") == 0)
		{
			return "LIMITED";
		}
		else if(token.compareTo("NFR") == 0 || token.compareTo("nfr") == 0)
		{
			return "TRIAL";
		}
		else
		{
			return "INVALID";
		}	
	}
}
