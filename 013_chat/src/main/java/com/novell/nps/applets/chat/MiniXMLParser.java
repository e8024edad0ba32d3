/*
 * Pulls the text of a named element, or an attribute value, out of XML by plain substring search
 * that ignores case. miStart holds the position after the last match. Repeated parseNextTag calls
 * therefore walk through successive occurrences, while parseTag starts again from the beginning.
 * tagExists and tagList are separate scans that share no state.
 */
package com.novell.nps.applets.chat;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A simple minimial non-validating XML parser.
 *
 */
public class MiniXMLParser {
	private int miMode   = 0;
   /**
	* miStart    offset where the next parseNextTag call starts searching
	*/
	private int miStart  = 0;
   	/**
   	 * Resetting miStart makes the search begin at the start of the text.
   	 */
   	public String parseTag(String XML,String tag) {
   		miStart = 0;
   		return(parseNextTag(XML,tag,false));
   	}
   	public String parseTag(String XML,String tag,boolean includeTags) {
   		miStart = 0;
   		return(parseNextTag(XML,tag,includeTags));
   	}
	public String parseNextTag(String XML,String tag)  {
		return parseNextTag(XML,tag,false);
	}
    /**
     * Takes a self-closing tag when it comes before any "<tag>" or "<tag " with attributes, else
     * "<tag>", then "<tag " with attributes, then an attribute named tag. Example: "<a><b>x</b><b>y</b></a>" with tag "b" gives "x" and sets
     * miStart to 8; the next call finds the second element and gives "y".
     */
    public String parseNextTag(String XML,String tag,boolean includeTags) {
        /*
        * Set default return value
        */
		String sParseTag = "";
		// Searches run on the lower-case copy, but substrings are cut from XML, so the result
		// keeps its original case.
		String sLowerCaseXML = XML.toLowerCase(); 
        /*
        * Use the start point if set
        */
		if(miStart < 0 || miStart > sLowerCaseXML.length())
			miStart = 0;
		if(sLowerCaseXML.length() == 0)
			return(sParseTag);
		/*
		* Setup search range
		*/
		int iFromIndex = miStart;
		// Cleared here so that a call which finds nothing leaves the next call starting from 0.
		miStart = 0;
		/*
		* Since the XML tags can be any case, we need to make sure we compare in 
		* a case insensitive manner. Use all lower case letters for the XPath
		* expressions.
		*/
		tag = tag.toLowerCase();
		/*
		* Check to see if this is a closed tag
		*/
		int iClosed = sLowerCaseXML.indexOf("<" + tag + "/>",iFromIndex);
		int iOpen = sLowerCaseXML.indexOf("<" + tag + ">",iFromIndex);
		int iOpenAttr = sLowerCaseXML.indexOf("<" + tag + " ",iFromIndex);
		if(iClosed != -1 && (iOpen == -1 || iClosed < iOpen) && (iOpenAttr == -1 || iClosed < iOpenAttr)) {
			miStart = iClosed + tag.length() + 3;
			if(includeTags)
				return("<" + tag + "/>");
			else
				return("");
		}
		/*
		* Attempt to find the opening tag
		*
		* iStart  := Points at the first character '<<tag>' or '<<tag '
		*/
		int iStart = sLowerCaseXML.indexOf("<" + tag + ">",iFromIndex);
		if(iStart == -1) {
			/*
			* Can't find a simple tag match, so look for the tag followed 
			* by a space.
			* There will be no closing tag if it is open and close
			*/
			iStart = sLowerCaseXML.indexOf("<" + tag + " ",iFromIndex);
			if(iStart != -1) {
				int iEnd = sLowerCaseXML.indexOf(">",iStart + 1);
				if(iEnd != -1)  {
					if(sLowerCaseXML.charAt(iEnd - 1  ) == '/') {
						miStart = iEnd + 1;
						try {
						    if(includeTags)
							sParseTag = XML.substring(iStart,iEnd + 1);
						    else
							sParseTag = "";	
						} catch(StringIndexOutOfBoundsException e) {
							sParseTag = "";
						}
						return(sParseTag);
					} else {
						if(!includeTags)
							iStart = iEnd + 1;
					}
				}
			}
		}  
        /*
        * We now have the start , and need to find the matching end
        *
        * Calculate the start
        */
        else 
			if(!includeTags)
				iStart = iStart + tag.length()+ 2;
       	/*
       	* iEnd    := points at the character '<//<tag>'
       	*/
		if(iStart != -1){
			String sEndTag = "</" + tag + ">";
			// The closing tag is searched from the start point, not from iStart, so the first
			// closing tag of that name bounds the result.
			int iEnd = sLowerCaseXML.indexOf(sEndTag,iFromIndex);
			if(iEnd != -1) {
				try {
				    if(includeTags)
					sParseTag = XML.substring(iStart,iEnd + sEndTag.length());
				    else
					sParseTag = XML.substring(iStart,iEnd);
				} catch(StringIndexOutOfBoundsException e) {
					sParseTag = "";
				}
				miStart = iEnd + 1;
			} else {
				try {
			    	if(includeTags)
						sParseTag = XML.substring(iStart,XML.indexOf("/>",iStart + 1) + 2);
			    	else
						sParseTag = ""; 
				} catch(StringIndexOutOfBoundsException e) { 
					sParseTag = ""; 		
				}
			}
		} else {
			/*
			* Check for open tags with attributes
			*/
			iStart = sLowerCaseXML.indexOf(tag + "=",iFromIndex);
			while(iStart > 0 && isNameChar(sLowerCaseXML.charAt(iStart - 1)))
				iStart = sLowerCaseXML.indexOf(tag + "=",iStart + 1);
			if(iStart != -1) {
				iStart = iStart + tag.length() + 1;
				/*
				* Get the string character
				*/
				String sSurroundingChar = sLowerCaseXML.substring(iStart,iStart + 1);
				/*
				* Look for the terminating character
				*/
				int iEnd = sLowerCaseXML.indexOf(sSurroundingChar,iStart + 1);
				if(iEnd != -1) {
					/*
					* Exclude the delimiting character
					*/
					iStart++;
					try {
						sParseTag = XML.substring(iStart,iEnd);
					} catch(StringIndexOutOfBoundsException e) {
						sParseTag = "";
					}
					miStart = iEnd + 1;
				}
			}
		}
		return(sParseTag);
    }

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
	}

	/**
	 * Case-sensitive, unlike parseTag, and only the first occurrence is checked. The name must be
	 * followed by '/', a space or '>' (47, 32, 62).
	 */
	public boolean tagExists(String XML,String tag) {
		String s = new String("<".concat(String.valueOf(String.valueOf(tag))));
		int i = XML.indexOf(s);
		if(i >= 0)  {
			i += s.length();
			if(i < XML.length())   {
				int c = XML.charAt(i);
				if(c == 47 || c == 32 || c == 62) 
					return true;
			}
		}
		return false;		
	}

	/**
	 * Collects each name between '<' and the next '/', space or '>'. A closing tag yields nothing
	 * because '/' comes first. Example: "<a x='1'><b/></a>" gives "a" then "b".
	 */
	public Enumeration tagList(String XML) {	
		Vector tagNames = new Vector();
		int len = XML.length();
		try {
			for (int i = 0; (i = XML.indexOf('<', i)) >= 0;) {
				++i;
				for (int j = i; j < len; ++j) {
					int c = XML.charAt(j);
					if (c == 47 || c == 32 || c == 62)
					{
						if (j > i) tagNames.addElement(XML.substring(i, j));
						i = j;
						break;
					}
				}
			}
		} catch(StringIndexOutOfBoundsException e) {}
		return tagNames.elements();
	}
}
