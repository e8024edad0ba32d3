package com.novell.ondemand.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * FileUtils
 */
public class FileUtils {

	static public Properties readProperties(String propertyFileName)
		throws IOException {
		Properties properties = new Properties();
		FileInputStream file = new FileInputStream(propertyFileName);
		properties.load(file);
		file.close();
		return properties;
	}

	static public void writeProperties(
		Properties properties,
		String propertyFileName)
		throws IOException {
		System.out.println("output to " + propertyFileName);
		FileOutputStream file = new FileOutputStream(propertyFileName, false);
		properties.store(file, "web properties file");
		System.out.println("writing to " + propertyFileName + " succeed");
		file.close();
	}

	/**
	 * appendToFile(String filename, String str)
	 */
	public static void appendToFile(String filename, String str)
		throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(filename, true));
		out.println(str);
		out.close();
	}

	/**
	 * writeToFile(String filename, String str)
	 */
	public static void writeToFile(String filename, String str)
		throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(filename));
		out.println(str);
		out.close();
	}

	/*
	 * copyFile(String srcFile, String destFile)
	 */
	public static void copyFile(String srcFile, String destFile)
		throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(srcFile));
		PrintWriter out = new PrintWriter(new FileWriter(destFile));
		String str;
		while ((str = in.readLine()) != null) {
			out.println(str);
		}
		in.close();
		out.close();
	}

	/**
	 * readLineWithString(String filename, String str, boolean caseInsensitive)
	 */
	static public String readLineWithString(
		String filename,
		String str,
		boolean caseInsensitive)
		throws IOException {
		if (null == filename || 0 == filename.length())
			return "";
		BufferedReader in = new BufferedReader(new FileReader(filename));
		String tmpStr = "";

		while ((tmpStr = in.readLine()) != null) {
			if (!caseInsensitive) {
				if (tmpStr.indexOf(str) != -1) {
					in.close();
					return tmpStr;
				}
			} else {
				if (tmpStr.toLowerCase().indexOf(str.toLowerCase()) != -1) {
					in.close();
					return tmpStr;
				}
			}
		}
		in.close();

		return "";
	}

	/**
	 * substituteFile (String srcFile, String destFile, String oldSubString,
	 * String newSubString)
	 * 
	 *  destFile would be the same as srcFile if oldSubString not found
	 */
	public static void substituteFile(
		String srcFile,
		String destFile,
		String oldSubString,
		String newSubString)
		throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(srcFile));
		PrintWriter out = new PrintWriter(new FileWriter(destFile));
		String str;
		while ((str = in.readLine()) != null) {
			if (str.indexOf(oldSubString) != -1)
				str = StringUtils.substitute(str, oldSubString, newSubString);
			out.println(str);
		}
		in.close();
		out.close();
	}

	public static int getNextExtension(String[] names) {
		int max = -1;

		for (int i = 0; i < names.length; i++) {
			int extStart = names[i].lastIndexOf('.');

			if (extStart > -1) {
				String extension = names[i].substring(extStart + 1);

				try {
					int num = Integer.parseInt(extension, 10);

					if (num > max)
						max = num;
				} catch (NumberFormatException e) {
				}
			}
		}

		if (max > -1)
			max++;

		return max;
	}

}
