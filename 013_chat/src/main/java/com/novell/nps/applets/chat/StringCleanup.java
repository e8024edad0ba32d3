/*
 * Converts between five XML entities and the characters they stand for. It makes one full
 * replacement pass for each pair, in array order when encoding and in reverse order when decoding.
 */
package com.novell.nps.applets.chat;

public class StringCleanup  {
	

	public String Cleanup(String str) {
		return (this.Cleanup(str, true));
	}
	/**
	 * The order matters. When decoding, "&amp;" is handled last, so "&amp;lt;" becomes "&lt;" and no further. When
	 * encoding, '&' is escaped before the other entities add their own ampersands.
	 */
	public String Cleanup(String str, boolean decode) {
		final String[] saXMLEquivalent = {"&amp;","&apos;","&quot;","&lt;","&gt;" };
		final String[] saSpecialChars  = {"&",    "'",     "\"",    "<",   ">"};
		String sFind;
		String sReplace;
		boolean bFound;
		int i;
		int iPos = -1;
		String newStr;

		for(i = 0; i < saXMLEquivalent.length; i++) {
			newStr = "";
			/*
			 * When decoding, entities are replaced by their special characters
			 */		   
			if(decode) {
				sFind = saXMLEquivalent[saXMLEquivalent.length - 1 - i];
				sReplace   = saSpecialChars[saSpecialChars.length - 1 - i];
			}
			else {
				sFind = saSpecialChars[i];
				sReplace   = saXMLEquivalent[i];
			}
			do {
				bFound = false;
				// The next search starts one past the last match, so the '&' just written into an
				// entity is not matched again. A pass ends with iPos at -1, so the next pass
				// starts at 0.
				iPos++;
				iPos = str.indexOf(sFind,iPos);
				if(iPos > -1) {
					newStr = newStr.concat(String.valueOf(String.valueOf(str.substring(0,iPos)))).concat(String.valueOf(String.valueOf(sReplace)));
					/*
					 * Character position was the beginning of the match string,
					 * copy the rest of the string from the end of the match 
					 * string to the end of the input string
					 */
					newStr = newStr.concat(String.valueOf(String.valueOf(str.substring(iPos + sFind.length(),str.length()))));
				  	str = newStr;
				  	newStr = "";
				  	bFound = true;
				}
			}while (bFound);
		}	   
		return(str); 
	} 
}
