/*
 * Pulls values out of XML-like text with plain string searches rather than a real parser: element
 * contents, empty elements, or quoted attribute values. Tags are found without regard to case, but
 * the text comes back in the input's original case. parseTag resets a shared cursor, miStart, and
 * parseNextTag resumes from it, so repeated parseNextTag calls on one string walk through
 * successive matches; a failed search resets the cursor to 0. tagExists and tagList do
 * case-sensitive scans and never touch the cursor.
 */
package com.novell.nps.gadgets.chat;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is a simple implementation of a XML string parser
 *
 */
public class MiniXMLParser {
  /**
   * Integer used locally to store where last XML parsing occurred
   */
  private int miStart;
  /**
   * Integer used locally to store what mode to set for XML parsing
   */
  private int miMode;
  
  /**
	 * Constructor
	 */
  public MiniXMLParser() {
  	miStart = 0;
  	miMode = 0;
  }

  /**
   * Parse the XML string and find and return content of the tag
   * The internal start pointer is reset to the start of the string.
   * Returns empty string if tag was not found, or if there is an empty tag
   * with the form <tagname/>
   *
   * @param sXML The xml string to locate the tag in
   * @param sTag The tagname
   * @return The string contents of the tag, empty string otherwise
   */
  public String parseTag(String sXML, String sTag) {
  	miStart = 0;
  	return parseNextTag(sXML, sTag, false);
  }

  /**
   * Parse the XML string and find and return content of the tag
	 * Parameter allows for the tag contents to be returned with tag xml markup
   * The internal start pointer is reset to the start of the string.
   * Returns empty string if tag was not found.
   *
   * @param sXML The xml string to locate the tag in
   * @param sTag The tagname
   * @param bMarkup Include xml markup information with contents
   * @return The string contents of the tag, empty string otherwise
   */
  public String parseTag(String sXML, String sTag, boolean bMarkup) {
  	miStart = 0;
  	return parseNextTag(sXML, sTag, bMarkup);
  }

  /**
   * Parse the XML string and find and return content of the tag
   * Start at the last tag search location and continue on from there.
   * Returns empty string if tag was not found, or if there is an empty tag
   * with the form <tagname/>
   *
   * @param sXML The xml string to locate the tag in
   * @param sTag The tagname
   * @return The string contents of the tag, empty string otherwise
   */
  public String parseNextTag(String sXML, String sTag) {
  	return parseNextTag(sXML, sTag, false);
  }
  
 /**
  * Parse the XML string and find and return content of the tag
	* Start at the last tag search location and continue on from there.
	* Returns empty string if tag was not found.
  *
	* @param sXML the xml string to parse
	* @param sTag the tag name to parse for
	* @param bMarkup include markup tags in the returned string
	* @return string
  */
  public String parseNextTag(String sXML, String sTag, boolean bMarkup) {
		String sResult = "";
  	// Searches run on this lowercased copy so tag names match in any case, while results are cut
  	// from sXML at the same indexes and keep their original case.
  	String sXMLLower = sXML.toLowerCase();
  	// A cursor outside the string, such as one left over from a longer document, is treated as the
  	// start.
  	if (miStart < 0 || miStart > sXMLLower.length())
  		miStart = 0;

		// check to see if have any content to parse
  	if (sXMLLower.length() == 0)
  		return "";

  	int start = miStart;
  	// The cursor is cleared here and set again only on some matches below, so after a miss the
  	// next parseNextTag starts from 0.
  	miStart = 0;
		String sTagLower = sTag.toLowerCase();

		/* let's see if we have an empty tag that looks like this: <tag/> */
		int empty = sXMLLower.indexOf("<" + sTagLower + "/>", start);
		int openPlain = sXMLLower.indexOf("<" + sTagLower + ">", start);
		int openAttr = sXMLLower.indexOf("<" + sTagLower + " ", start);
		// This form is used only when no <tag> or <tag ...> opens before it; the cursor stays at 0.
		if (empty != -1 && (openPlain == -1 || empty < openPlain)
				&& (openAttr == -1 || empty < openAttr)) {
			// depending on what was request will return contents of tag as is
			// or string with markup.
			if (bMarkup == true)
				return "<" + sTagLower + "/>";
			else
				return "";
		}

  	/* let's see if we have a tag that looks like this: <tag> */
  	int beginning = sXMLLower.indexOf("<" + sTagLower + ">", start);
		// No plain opening tag, so try one with attributes, which ends at the next '>'.
		if (beginning == -1) {
  		/* see if tag with space looks like this: <tag ... > */
  		beginning = sXMLLower.indexOf("<" + sTagLower + " ", start);
  		if (beginning != -1) {
  			int end = sXMLLower.indexOf(">", beginning + 1);
  			if (end != -1) {
  				// A '/' just before '>' marks the tag as self-closing, as in <tag a="1"/>, so
  				// there is no body and the cursor moves past it.
  				if (sXMLLower.charAt(end - 1) == '/') {
  					/* not a true start tag. is an empty tag */
						miStart = end + 1;
						try {
  						if (bMarkup == true)
  							return sXML.substring(beginning, end + 1);
  						else
  							return "";
  					} catch (StringIndexOutOfBoundsException ssoobe) {
  						return "";
  					}
  				}
  				// skip past the tag ">" unless markup is wanted
  				if (bMarkup != true)
  					beginning = end + 1;
  			}
  		}
		} else if (bMarkup != true) {
			// Skip the opening tag itself: for tag "b" found at 3, "<b>" has length 1+2, so the
			// content starts at 6.
			beginning = beginning + sTagLower.length() + 2;
		}

		if (beginning != -1) {
			/* let's see if we have a tag that looks like this: </tag> */
			String sEndTag = "</" + sTagLower + ">";
			// The closing tag is searched from start, not from beginning; with markup the result
			// runs from the opening '<' through the closing '>'.
			int end = sXMLLower.indexOf(sEndTag, start);
			if (end != -1) {
				try {
					if (bMarkup == true)
						sResult = sXML.substring(beginning, end + sEndTag.length());
					else
						sResult = sXML.substring(beginning, end);
				} catch (StringIndexOutOfBoundsException ssoobe) {
					sResult = "";
				}
				// The next search resumes just past the '<' of this closing tag.
				miStart = end + 1;
			} else {
  			/* no closing tag, look for a self-closing end instead */
				try {
	  			/* see if tag with space looks like this closing tag: ... /> */
	  			int closing = sXML.indexOf("/>", beginning + 1);
					// With no closing tag, the element is taken to end at the next "/>", which
					// gives an empty result when markup is not wanted.
					if (closing != -1) {
						if (bMarkup == true)
							sResult = sXML.substring(beginning, closing + 2);
						else
							sResult = "";
					}
				} catch (StringIndexOutOfBoundsException ssoobe) {
					sResult = "";
				}
			}
		} else {
			/* let's see if we have a tag that looks like this: tag="arg" */
			beginning = sXMLLower.indexOf(sTagLower + "=", start);
			// Skip matches that are only the tail of a longer attribute name.
			while (beginning > 0 && (Character.isLetterOrDigit(sXMLLower.charAt(beginning - 1))
					|| "-_:.".indexOf(sXMLLower.charAt(beginning - 1)) != -1))
				beginning = sXMLLower.indexOf(sTagLower + "=", beginning + 1);
			if (beginning != -1) {
				beginning = beginning + sTagLower.length() + 1;
				// Whatever character follows '=' is used as the delimiter, so single and double
				// quotes both work.
				String sQuote = sXMLLower.substring(beginning, beginning + 1);
				int end = sXMLLower.indexOf(sQuote, beginning + 1);
				if (end != -1) {
					try {
						sResult = sXML.substring(beginning + 1, end);
					} catch (StringIndexOutOfBoundsException ssoobe) {
						sResult = "";
					}
					miStart = end + 1;
				}
  		}
	  }
	  return sResult;
  }

  /**
   * Search for a tag in the XML string, and return if it exists or not.
   *
   * @param sXML The xml string to locate the tag in
   * @param sTag The tagname
   * @return If tag existed or not
   */
  public boolean tagExists(String sXML, String sTag) {
  	String tagToSearch = new String("<" + sTag);
  	int indexLT = sXML.indexOf(tagToSearch);
  	// If not found, or not enough room for terminator, return false
  	if (indexLT < 0) return false;
  	indexLT += tagToSearch.length();
  	if (indexLT >= sXML.length()) return false;
  	char termChar = sXML.charAt(indexLT);
  	// The character after the name must end it, so "<ab>" does not count as tag "a".
  	return (termChar == '/' || termChar == ' ' || termChar == '>');
  }
  
  
  /**
   * Parse the XML string and return an enumeration of all the tag names
   *
   * @param sXML The xml string to locate the tags in
   * @return The Enumeration of tags
   */
  public Enumeration tagList(String sXML) {
	Vector tagList = new Vector();
	int xmlLen = sXML.length();
	int i = 0;
	try {
		// Each '<' starts a name that runs up to '/', ' ' or '>', and a closing tag such as "</a>"
		// hits '/' at once and adds nothing; for "<a><b/></a>" the result is a, b, and a name is
		// listed as often as it occurs.
		while( (i = sXML.indexOf('<',i)) >=0 ){
			++i;
			int j=i;
			outsi: while (j < xmlLen) {
				char ch = sXML.charAt(j);	
				switch(ch) {
					case '/':
					case ' ':
					case '>':
						if( j>i )
							tagList.addElement(sXML.substring(i, j));
						// Resume the outer scan at the terminator; a name with no terminator
						// before the end of sXML is dropped.
						i = j;
						break outsi;
				}
				j++;
			}
		}
	} catch (StringIndexOutOfBoundsException ssoobe) {
		// Ok, no problem
	}
	return tagList.elements();
  }
  
}
