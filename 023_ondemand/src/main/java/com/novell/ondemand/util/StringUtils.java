/*
 * String helpers for substituting text, splitting on backslash-escaped delimiters, and converting
 * between comma-separated LDAP DNs and dot-separated names. Both converters split their input with
 * parseToken, and parseToken calls substitute to turn an escaped delimiter back into a plain one.
 * All methods are static and the class keeps no fields.
 */
package com.novell.ondemand.util;

import com.novell.ondemand.command.OnDemandException;

import java.util.ArrayList;

public class StringUtils
{
	public static String substitute(String source, String oldStr, String newStr)
	{
		if (source == null || source.length() == 0)
			return source;
		StringBuffer sb = new StringBuffer(source);
		return substitute(sb, oldStr, newStr);
	}
	
	public static String substitute(StringBuffer sb, String oldStr, String newStr)
	{
		if (sb == null)
			return null;
		if (sb.length() == 0)
			return "";
		// Returns early because replacing a string with itself changes nothing.
		if (oldStr.equals(newStr))
			return sb.toString();
		
		String source = sb.toString();
		int len = oldStr.length();
		int startPos = source.indexOf(oldStr);
		for (; startPos != -1; ) {
			if (newStr.length() == 0)
				sb = sb.delete(startPos, startPos + len);
			else
				sb.replace(startPos, startPos + len, newStr);
			source = sb.toString();
			// Resumes the search after the inserted text, so an occurrence of oldStr inside newStr
			// is not replaced again.
			startPos = source.indexOf(oldStr, startPos + newStr.length());
		}
		
		return sb.toString();
	}
	
	// Splits on the delimiter; a delimiter preceded by a backslash is treated as escaped.
	public static ArrayList parseToken(String source, char delimiter)
	{
		// Empty input or a zero delimiter yields null rather than an empty list.
		if (source == null || source.length() == 0 || delimiter == 0)
			return null;

		ArrayList a = new ArrayList();
		char backSlash = 92;
		char dquote = '"';
		int i = 0;
		int startPos = 0;
		String token = "";
		String strDelimiter = new Character(delimiter).toString();
		String escapeSeq = new StringBuffer().append(backSlash).append(delimiter).toString();
		StringBuffer sb = new StringBuffer();
		boolean toBeSubstituted = false;
		
		for (i = source.indexOf(delimiter, startPos); i != -1; i = source.indexOf(delimiter, startPos)) {
			// A delimiter counts as a separator only when the character before it is not a
			// backslash.
			if (i > 0 && source.charAt(i - 1) != backSlash) {
				token = source.substring(startPos, i).trim();
				if (sb.length() > 0) {
					sb.append(token);
					substitute(sb, escapeSeq, strDelimiter);
					token = sb.toString();
				}
				a.add(token);
				sb.delete(0, sb.length());
			}
			else {
				// The escaped piece keeps its backslash and delimiter until a real separator is
				// found. For example, "a\,b,c" gives "a\," here, then "a\,b", which substitute
				// turns into "a,b", so the result is ["a,b", "c"].
				sb.append(source.substring(startPos, i + 1).trim());
			}
			startPos = i + 1;
		}
		
		token = source.substring(startPos);
		if (sb.length() > 0) {
			sb.append(token);
			substitute(sb, escapeSeq, strDelimiter);
			token = sb.toString();
			int oldSbLen = sb.length();
			char firstChar = sb.charAt(0);
			char lastChar = sb.charAt(oldSbLen - 1);
			// Surrounding double quotes are removed only from a final token that contained an
			// escaped delimiter.
			if (firstChar == dquote && lastChar == dquote)
				token = sb.toString().substring(1, oldSbLen - 1);
		}
		a.add(token);
		return a;
	}
	
	public static String toDotDN(String ldapDN)
	{
		StringBuffer sb = new StringBuffer("");
		ArrayList al = parseToken(ldapDN, ',');
		int len = al.size();
		for (int i = 0; i < len; i++) {
			String dnComponent = al.get(i).toString();
			int index = dnComponent.indexOf('=');
			// A component without '=' adds nothing, but the dot is still appended;
			// "cn=admin,o=novell" gives "admin.novell".
			if (index > -1)
				sb.append(dnComponent.substring(index + 1));
			if (i < len - 1)
				sb.append(".");
		}
		
		return sb.toString();		
	}
	
	public static String toLdapDN(String dotName, String[] attrType) throws OnDemandException
	{
		StringBuffer sb = new StringBuffer("");
		ArrayList al = parseToken(dotName, '.');
		int len = al.size();
		// Each name part needs one attribute type; "admin.novell" with {"cn","o"} gives
		// "cn=admin,o=novell".
		if (len != attrType.length)
			throw new OnDemandException("type array elements not equal name elements");
		for (int i = 0; i < len; i++) {
			String dotNameComponent = al.get(i).toString();
			sb.append(attrType[i]).append("=").append(dotNameComponent);
			if (i < len - 1)
				sb.append(",");
		}
		return sb.toString();
	}	
	
	public static String addEscapeChar(String dirPath)
	{
		// Only the first ":\" is handled, and a backslash is inserted before its colon; "C:\dir"
		// becomes "C\:\dir".
		int index = dirPath.indexOf(":\\");
		String escapeChar =  "";

		if (index != -1) {
			StringBuffer sb = new StringBuffer();
			sb.append(dirPath.substring(0, index)).append("\\");
			sb.append(dirPath.substring(index));
			dirPath = sb.toString();
		}
		return dirPath;
	}	
	
	public static String getClassNameFromFullPath(String fullName)
	{
		if (fullName == null || fullName.length() == 0)
			return fullName;
			
		// Keeps the text after the last dot; "a.b.C" gives "C".
		int index = fullName.lastIndexOf('.');
		if (index > -1)
			return fullName.substring(index + 1);
		else
			return fullName;
	}
		
	public static void main()
	{
		substitute("123xxx4567xxx9999xxx", "xxx", "yyy");
	}
	
}
