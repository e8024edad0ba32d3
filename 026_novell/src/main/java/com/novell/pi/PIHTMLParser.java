/*
 * Streams HTML from an input stream to config.out one character at a time. parse copies plain text
 * and hands runs that start with a lowercase r to doLetterR, which catches replace( calls. Inside
 * tags, parse dispatches on the current letter to doSlash or a doLetterX handler. Each handler
 * peeks ahead with PILookupArray.getLookupString and then either rewrites an attribute prefix,
 * drops an html, head, body, base or meta tag, or writes its letter back. It then returns the next
 * character for parse to handle. Handlers share state through PIHTMLParserConfig, chiefly
 * firstTime, which holds back a tag's '<' until a handler decides whether the tag is kept.
 */
package com.novell.pi;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

/**
 * This class is a simple java HTML rewriter that prefixes relative URLs
 * with the configured base path.
 */

public class PIHTMLParser {
    protected static boolean addSlash(int cp, String testString, String pathString, int value, PIHTMLParserConfig config, Writer out) 
        throws IOException {
	StringBuffer sb = null;
        boolean relative = false;
        boolean customContent = false;
        
        // testString comes from getLookupString and is as long as the 100-character lookahead
        // buffer, padded with NUL, so these fixed-width slices stay within its length.
        if (!(testString.substring(cp, cp + 5).equals("http:") || (testString.substring(cp, cp + 6).equals("https:")))) {
			
            if (testString.indexOf("CUSTOM_CONTENT") != -1) {
                customContent = true;
            }
            
            // 47 is '/', a root-relative path.
            if (value == 47) {				
				sb = new StringBuffer();
                sb.append(config.pathString);
                out.write(sb.toString());
				relative = true;
            } else {			
				out.write(pathString);
                if (!pathString.substring(pathString.length() - 1).equals("/")) {
                    out.write("/");
                }
            }
			
        }
        
        return relative;
    }
    
    /**
     * Returns the character the caller should emit next, which is value unless the tunnel branch
     * consumes more. That branch runs only when addSlash reports a root-relative URL and a tunnel
     * host is configured.
     */
    private static int addSessionInfo(int cp, String testString, String pathString, int value, PIHTMLParserConfig config, Writer out, PILookupArray theData) 
        throws IOException {
        boolean relative = addSlash(cp, testString, pathString, value, config, out);
        
        /* For tunnelled connections, skip to the end of the path and
           continue an existing query string with '&' */
        if(relative && config.tunnelHostname != null) {
            
            boolean customContent = false;
            if (testString.indexOf("CUSTOM_CONTENT") != -1) {
                customContent = true;
            }
            
             
            // Stops at '?', either quote, a space or '>'. Every character read here is consumed
            // from the input and never written.
            while ((value != 63) && 
                   (value != 39) && 
                   (value != 34) && 
                   (value != 32) && 
                   (value != 62)) {
                
                value = theData.getNextValue();
            }
            if (value == 63) {
                out.write("&");
                value = theData.getNextValue();
            }
        }
        return value;
    }

    
    /**
     * Called with value 'h' or 'H'. previousValue is the last character the tag loop wrote, so an
     * h right after '.' is returned untouched for parse to copy. Otherwise the h is consumed and
     * the next letter picks the case: e for head, r for href, t for html. Any branch that does not
     * drop or rewrite writes the h back, plus the held-back '<' when firstTime is set, and returns
     * the following character for parse to emit.
     */
    public static int doLetterH(int previousValue, int value, PILookupArray theData, PIHTMLParserConfig config) 
        throws IOException {
        BufferedWriter out = config.out;
        StringBuffer sb = null;
        if (previousValue != 46) {
            
            previousValue = value;
            value = theData.getNextValue();
            switch (value) {
                case 69:
                case 101: {
                    int cp = 0;
                    String testString = theData.getLookupString();
                    // The lookahead starts just after the 'e'. "ad" counts only when the tag name
                    // directly follows '<' (firstTime), while "ad>" matches either way.
                    if (((testString.substring(0, 2).compareToIgnoreCase("ad") == 0) && config.firstTime) || 
                            (testString.substring(0, 3).compareToIgnoreCase("ad>") == 0) ) {
                        // The loop consumes characters until the lookahead begins with "</head>",
                        // compared ignoring case. Eight more reads then consume those seven
                        // characters and return the one after them. The '<' held back by firstTime
                        // is never written, so the whole head section vanishes from the output.
                        while (value != -1 && testString.substring(0, 7).compareToIgnoreCase("</head>") != 0) {
                            value = theData.getNextValue();
                            testString = theData.getLookupString();
                        }
                        for (int i = 0; i < 8 && value != -1; i++) {
                            value = theData.getNextValue();
                        }
                        config.firstTime = false;
                    } else {
                        if (config.firstTime) {
                            out.write("<");
                            config.firstTime = false;
                        }
                        out.write(previousValue);
                    }
                    break;
                }
                case 114:
                case 82: {
                    int cp = 0;
                    String testString = theData.getLookupString();
                    
                    if (testString != null) {
                        // Rewrites href= values, except those starting with a double-quoted mailto
                        // and any whose 100-character lookahead contains javascript:.
                        if (testString.substring(0, 3).equalsIgnoreCase("ef=") && 
                                !testString.substring(0, 10).equalsIgnoreCase("ef=\"mailto") &&
								testString.indexOf("javascript:") == -1) {
							boolean needsParen = false;
							// The target attribute is written ahead of href, before the rewritten
							// value.
							if(config.launchInSepWin) {
									out.write("target=\"_blank\" ");
							}
							// Index 3 of the lookahead is the first character after "ef=". An
							// unquoted value keeps cp at 3; a quoted one echoes its quote and
							// moves cp to 4, the URL's first character.
							cp = 3;
							value = theData.lookupValues[cp];
							if (value != 34 && value != 39) {
									if (config.redirURL) {
											sb = new StringBuffer();
											sb.append("href=");
											sb.append("http://");
											sb.append(config.baseDomain);
											out.write(sb.toString());
									}
									else {
										out.write("href=");
									}
							} else {
									if (value == 34) {
											out.write("href=\"");
											cp = 4;
									} else {
											out.write("href='");
											cp = 4;
									}
							}
							// Setting lookupCount to cp + 1 marks everything through cp as
							// consumed. value then holds the URL's first character, and the next
							// getNextValue returns the one after it. For href="a.htm", value is
							// 'a' and lookupCount is 5.
							value = theData.lookupValues[cp];
							theData.lookupCount = cp + 1;
                            value = addSessionInfo(cp, testString, config.pathString, value, config, out, theData);
						} else {
							if (config.firstTime) {
									out.write("<");
									config.firstTime = false;
							}
							out.write(previousValue);
                    	}
                    }
                    break;
                }
                case 116:
                case 84: {
                    int cp = 0;
                    String testString = theData.getLookupString();
                    // Same test as the head case, but only the html tag itself is dropped, up to
                    // its '>', and the character after it is returned.
                    if (((testString.substring(0, 2).compareToIgnoreCase("ml") == 0) && config.firstTime) || 
                            (testString.substring(0, 3).compareToIgnoreCase("ml>") == 0) ) {
                        while ( theData.getNextValue() != 62);
                        value = theData.getNextValue();
                        config.firstTime = false;
                    } else {
                        if (config.firstTime) {
                            out.write("<");
                            config.firstTime = false;
                        }
                        out.write(previousValue);
                    }
                    break;
                }
                default: {
                    if (config.firstTime) {
                        out.write("<");
                        config.firstTime = false;
                    }
                    out.write(previousValue);
                    break;
                }
            }
        }
        return value;        
    }
    
    /**
     * Acts only when the '/' directly follows '<'. A closing html or body tag is consumed through
     * its '>' and not written, and the character after it is returned. Reaching end of input sets
     * finishWhile so parse leaves its tag loop. Any other tag gets the '/' back for parse to copy.
     */
    public static int doSlash(int previousValue, int value, PILookupArray theData, PIHTMLParserConfig config) 
        throws IOException {
        BufferedWriter out = config.out;
        StringBuffer sb = null;
        if (config.firstTime) {
            String testString = theData.getLookupString();
            if ((testString.substring(0, 5).compareToIgnoreCase("html>") == 0) || 
                    (testString.substring(0, 5).compareToIgnoreCase("body>") == 0) ) {
                
                while ((value != 62) && (value != -1)) {
                    value = theData.getNextValue();
                }
                if (value != -1) {
                    value = theData.getNextValue();
                }
                if (value == -1) {
                    config.finishWhile = true;
                }
                config.firstTime = false;
            }
        }
        return value;
    }
    
    /**
     * Rewrites url= values with addSessionInfo, like href, but without quote handling: the
     * character right after '=' is passed as the URL's first character. An h-like '.' check
     * applies here too.
     */
    public static int doLetterU(int previousValue, int value, PILookupArray theData, PIHTMLParserConfig config) 
        throws IOException {
        BufferedWriter out = config.out;
        StringBuffer sb = null;

        if (previousValue != 46) {
            
            previousValue = value;
            value = theData.getNextValue();
            if (value == 114 || value == 82) {
                String testString = theData.getLookupString();
                int cp = 0;
                
                if (testString != null) {
                    if (testString.substring(0, 2).equalsIgnoreCase("l=")) {
                        boolean needsParen = false;
                        out.write("url=");
                        cp = 2;
                        value = theData.lookupValues[cp];
                        theData.lookupCount = cp + 1;
                        value = addSessionInfo(cp, testString, config.pathString, value, config, out, theData);
                    } else {
                        if (config.firstTime) {
                            out.write("<");
                            config.firstTime = false;
                        }
                        out.write(previousValue);
                    }
                }
            } else {
                if (config.firstTime) {
                    out.write("<");
                    config.firstTime = false;
                }
                out.write(previousValue);
            }
        }
        return value;
    } 
    
    /**
     * Handles action=, seen as 'a', then 'c', then a lookahead of "tion=". The attribute name and
     * any opening quote are always rewritten. Other words starting with a, including the a tag,
     * write the letter back.
     */
    public static int doLetterA(int previousValue, int value, PILookupArray theData, PIHTMLParserConfig config) 
        throws IOException {
        StringBuffer sb = null;
        BufferedWriter out = config.out;

        previousValue = value;
        value = theData.getNextValue();
        if (value == 99 || value == 67) {
            String testString = theData.getLookupString();
            if (testString != null) {
                if (testString.substring(0, 5).equalsIgnoreCase("tion=")) {
                    value = theData.lookupValues[5];
                    int cp = 0;
                    if (value != 34 && value != 39) {
                        out.write("action=");
                        cp = 5;
                    }
                    else {
                        if (value == 34) {
                            out.write("action=\"");
                            cp = 6;
                        }
                        else {
                            out.write("action='");
                            cp = 6;
                        }
                    }
                    value = theData.lookupValues[cp];
                    theData.lookupCount = cp + 1;
					// formElem is set only by doLetterF for a form tag and is cleared at the tag
					// start in parse, so the base-path prefix goes only on a form's action.
					if (config.formElem) {
						value = addSessionInfo(cp, testString, config.pathString, value, config, out, theData);
					}
                } else {
                    if (config.firstTime) {
                        out.write("<");
                        config.firstTime = false;
                    }
                    out.write(previousValue);
                }
            }
        } else {
            if (config.firstTime) {
                out.write("<");
                config.firstTime = false;
            }
            out.write(previousValue);
        }
        return value;
    }

    /**
     * Rewrites src= values with addSlash alone, so no tunnel handling applies. The returned value
     * is the URL's first character, left for parse to copy.
     */
    protected static int doLetterS(int previousValue, int value, PILookupArray theData, PIHTMLParserConfig config) 
        throws IOException {
        BufferedWriter out = config.out;

        previousValue = value;
        value = theData.getNextValue();
        if (value == 114 || value == 82) {
            String testString = theData.getLookupString();
            int cp = 0;
            
            if (testString != null) {
                if (testString.substring(0, 2).equalsIgnoreCase("c=")) {
                    boolean needsParen = false;
                    value = theData.lookupValues[2];
                    if (value != 34 && value != 39) {
                        out.write("src=");
                        cp = 2;
                    } else {
                        if (value == 34) {
                            out.write("src=\"");
                            cp = 3;
                        } else {
                            out.write("src='");
                            cp = 3;
                        }
                    }
                    value = theData.lookupValues[cp];
                    theData.lookupCount = cp + 1;
                    addSlash(cp, testString, config.pathString, value, config, out);
                } else {
                    out.write(previousValue);
                }
            }
        } else {
            if (config.firstTime) {
                out.write("<");
                config.firstTime = false;
            }
            out.write(previousValue);
        }
        return value;
    }

    /**
     * A body tag is dropped up to its '>'. A base tag is dropped too, after its href becomes
     * config.pathString, so later relative URLs are prefixed with the page's declared base instead
     * of the one passed to parse.
     */
    protected static int doLetterB(int previousValue, int value, PILookupArray theData, PIHTMLParserConfig config) 
        throws IOException {
        BufferedWriter out = config.out;

        previousValue = value;
        value = theData.getNextValue();
        switch (value) {
        case 79:
        case 111: {
            int cp = 0;
            String testString = theData.getLookupString();
            if (((testString.substring(0, 2).compareToIgnoreCase("dy") == 0) && config.firstTime) || 
                    (testString.substring(0, 3).compareToIgnoreCase("dy>") == 0) ) {
                while ( theData.getNextValue() != 62)
                    ;

                value = theData.getNextValue();
                config.firstTime = false;
            }
            else {
                if (config.firstTime) {
                    out.write("<");
                    config.firstTime = false;
                }
                out.write(previousValue);
            }
            break;
        }
        case 97:
        case 65: {
            int cp = 0;
            String testString = theData.getLookupString();
            if (((testString.substring(0, 2).compareToIgnoreCase("se") == 0) && config.firstTime) || 
                    (testString.substring(0, 3).compareToIgnoreCase("se>") == 0) ) {
                StringBuffer baseTag = new StringBuffer();
                value = theData.getNextValue();
                while (value != 62) {
                    value = theData.getNextValue();
                    baseTag.append((char) value);
                }
                String myBase = baseTag.toString();
                int index = myBase.indexOf("href=");
                int endIndex = myBase.indexOf(" ", index);
                if (endIndex == -1) {
                    endIndex = myBase.indexOf(">", index);
                }
                if (endIndex != -1 && index != -1) {
                    String href = baseTag.substring(index + 5, endIndex);
                    if (href.charAt(0) == '\"' || href.charAt(0) == '\'' ) {
                        href = href.substring(1, href.length() - 1);
                    }
                    config.pathString = href;
                }
                value = theData.getNextValue();
                config.firstTime = false;
            }
            else {
                if (config.firstTime) {
                    out.write("<");
                    config.firstTime = false;
                }
                out.write(previousValue);
            }
            break;
        }
        default: {
            if (config.firstTime) {
                out.write("<");
                config.firstTime = false;
            }
            out.write(previousValue);
            break;
        }
        }
        return value;
    } 
    
    /**
     * Handles meta tags, which are dropped whole. When a tag carries charset=, the named encoding
     * is applied to the rest of the input through resetEncoding and stored in config.encoding.
     */
    protected static int doLetterM(int previousValue, int value, PILookupArray theData, PIHTMLParserConfig config) 
        throws IOException {
        BufferedWriter out = config.out;
        previousValue = value;
        value = theData.getNextValue();
        switch (value) {

        case 69:
        case 101: {
            int cp = 0;
            String testString = theData.getLookupString();
            if (((testString.substring(0, 3).compareToIgnoreCase("ta ") == 0) && config.firstTime) || 
                    (testString.substring(0, 3).compareToIgnoreCase("ta>") == 0) ) {
                // Collects the tag as in doLetterB, minus its first 't'. For <meta
                // charset="utf-8">, baseTag is a charset="utf-8"> and charset= sits at 2. The
                // quote search starts at 11, one past the opening quote at 10, and finds 16.
                // substring(10, 16) keeps that leading quote, which the check below removes.
                StringBuffer baseTag = new StringBuffer();
                value = theData.getNextValue();
                while (value != 62) {
                    value = theData.getNextValue();
                    baseTag.append((char) value);
                }
                String myBase = baseTag.toString();
                int index = myBase.indexOf("charset=");
                int endIndex = myBase.indexOf("\"", index + 9);
                if (endIndex == -1) {
                    endIndex = myBase.indexOf(">", index);
                }
                if (endIndex != -1 && index != -1) {
                    String charset = baseTag.substring(index + 8, endIndex);
                    if (charset.charAt(0) == '\"') {
                        charset = charset.substring(1);
                    } else if (charset.charAt(0) == '\'') {
                        charset = charset.substring(1, charset.length() - 1);
                    }
                    // Only characters read after this point are decoded with the new charset;
                    // output already written stays as it was.
                    theData.resetEncoding(charset);
                    config.encoding = charset;
                }
                value = theData.getNextValue();
                config.firstTime = false;
            } else {
                if (config.firstTime) {
                    out.write("<");
                    config.firstTime = false;
                }
                out.write(previousValue);
			}
            break;
        }
        default: {
            if (config.firstTime) {
                out.write("<");
                config.firstTime = false;
            }
            out.write(previousValue);
            break;
        }
        }
        return value;
    }
    
    /**
     * Only records whether the tag is a form, by setting formElem for doLetterA. The letter is
     * always written back, with the held-back '<' if it is still pending, and the character after
     * it is returned.
     */
    protected static int doLetterF(int previousValue, int value, PILookupArray theData, PIHTMLParserConfig config) 
        throws IOException {
        BufferedWriter out = config.out;
        previousValue = value;
        value = theData.getNextValue();
        switch (value) {
        case 79: 
        case 111: {
			int cp = 0;
            String testString = theData.getLookupString();
            if (((testString.substring(0, 3).compareToIgnoreCase("rm ") == 0) && config.firstTime) || 
                    (testString.substring(0, 3).compareToIgnoreCase("rm>") == 0) ) {
                config.formElem = true;
			}
			break;
        }
        default: {
			   break;
		}
							   
		} //switch
		
		if (config.firstTime) {
			out.write("<");
		}
		
		config.firstTime = false;
		out.write(previousValue);

        return value;
    }

    /**
     * parse calls this once per character in a text run that began with 'r'. On replace(
     * (lowercase e only), it writes replace(, the quote and the addSlash prefix. It then captures
     * the URL into config.replaceURL instead of writing it, and writes only a query separator and
     * the closing quote. Otherwise it writes its entry character and returns the next one.
     */
    protected static int doLetterR(int previousValue, int value, PILookupArray theData, PIHTMLParserConfig config) 
        throws IOException {
        BufferedWriter out = config.out;
        
        previousValue = value;
        value = theData.getNextValue();
        if (value == 101) {
            String testString = theData.getLookupString();
            int cp = 0;
            
            if (testString != null) {
                if (testString.substring(0, 6).equalsIgnoreCase("place(")) {
                    boolean needsParen = false;
                    value = theData.lookupValues[6];
                    // Any character other than a double quote at index 6 leads to the single-quote
                    // form.
                    int quoteChar = 39;
                    if (value == 34) {
                        quoteChar = 34;
                        out.write("replace(\"");
                    } 
                    else {
                        out.write("replace('");
                    }
                    cp = 6;
                    value = theData.lookupValues[cp];
                    theData.lookupCount = cp + 1;
                    // fullURL is read from the characters after the opening quote. It decides
                    // whether a '?' in the URL is written as '?' or replaced by '&'.
                    boolean fullURL = true;
                    String test1 = testString.substring(cp + 1, cp + 6);
                    String test2 = testString.substring(cp + 1, cp + 7);

                    if (!(test1.equals("http:") || (test2.equals("https:")))) {
                        fullURL = false;
                    }
                    addSlash(cp, testString, config.pathString, value, config, out);
                    value = theData.getNextValue();
                    config.replaceURL = "";
                    // The path, up to '?', a quote, a space or ')', goes only into replaceURL. Any
                    // query, with its '?', follows up to a quote or a space. The closing quote is
                    // then consumed by the read after that loop.
                    while ((value != 63) && (value != 39) && 
                            (value != 34) && (value != 32) &&
                            (value != 41)) {
                        
                        config.replaceURL += String.valueOf((char) value);
                        value = theData.getNextValue();
                    }
                    if (value == 63) {
                        if (fullURL) {
                            out.write("?");
                        }
                        else {
                            out.write("&");
                        }
                        config.replaceURL += String.valueOf((char) value);
                        value = theData.getNextValue();
                    }
                    while ((value != -1) && (value != 39) && 
                            (value != 34) && (value != 32)) {
                        
                        config.replaceURL += String.valueOf((char) value);
                        value = theData.getNextValue();
                    }
                    value = theData.getNextValue();
                    if (quoteChar == 34) {
                        out.write("\"");
                    }
                    else {
                        out.write("'");
                    }
                    config.firstTime = false;
                }
                else {
                    out.write(previousValue);
                }
            }
        }
        else {
            out.write(previousValue);
        }
        
        return value;
    } 
    
    /**
     * Copies the arguments into config, because every handler reads them from there. The whole
     * input is then buffered in a PILookupArray using config.encoding. Runs until end of input, or
     * until a replace( URL has been captured. The writer is neither flushed nor closed here.
     */
    public static void parse(PIHTMLParserConfig config, BufferedWriter out, InputStream in, String servletPath,
            String gadgetInstanceID, String pathString, String baseDomain, String encoding,
            boolean launchInSepWin, boolean redirURL, boolean forwardCookies, 
            String tunnelProtocol, String tunnelHostname, int tunnelPort) throws IOException {

		StringBuffer sb = null;
        boolean hasDot = false;
        
        config.out = out;
        config.servletPath = servletPath;
        config.gadgetInstanceID = gadgetInstanceID;
        config.pathString = pathString;
        config.launchInSepWin = launchInSepWin;
        config.redirURL = redirURL;
        config.forwardCookies = forwardCookies;
        config.baseDomain = baseDomain;
        config.encoding = encoding;
        config.tunnelProtocol = tunnelProtocol;
        config.tunnelHostname = tunnelHostname;
        config.tunnelPort = tunnelPort;
        PILookupArray theData = new PILookupArray(in, config.encoding);

        // previousValue is updated only by the tag loop below. It lets doLetterH and doLetterU
        // skip names that follow a '.'.
        int value = theData.getNextValue();
        int previousValue = 0;
        
        while (value != -1) {
            boolean doForm = false;
            String formURL = null;
            // Outside tags, a lowercase 'r' starts a run handed to doLetterR one character at a
            // time. The run ends at a quote, ')', '>', '<', end of input or finishWhile, and each
            // call writes what it consumes.
            if (value == 114) {
                while ((value != 39) && (value != 34)
                        && (value != 41) && (value != 62) &&
                        (value != 60) && (value != -1) && (!config.finishWhile)) {
                    
                    value = doLetterR(previousValue, value, theData, config);
                    
                    // A captured replace( URL ends the whole parse by forcing value to -1.
                    if (config.replaceURL != null) {
                        value = -1;
                    }
                }
                // A '<' that ends the run is left unwritten, so the next pass of the outer loop
                // treats it as a tag start.
                if (value == 60) {
                    continue;
                }
            }
            else if (value == 60) {  // "<"
                // firstTime true means this '<' has not been written yet. Handlers that drop the
                // tag clear it without writing, and every other path writes it once.
                boolean doWhile = true;
                config.firstTime = true;
                config.finishWhile = false;
                value = theData.getNextValue();
                
                // Tags starting with '!' are not inspected: the '<' is written and the rest is
                // copied as text. A '<' at end of input is dropped.
                if ((value != 33) && (value != -1)) {
                    // Cleared at the tag start so that an action= outside a form tag gets no
                    // prefix.
                    config.formElem = false;
                    while ((value != 62) && (doWhile) && (value != -1) && (!config.finishWhile)) {
						
                        // A handler that drops a tag returns the character after its '>', so the
                        // loop can meet the next '<' here. Tag state is reset for it without
                        // writing the '<'.
                        if (value == 60) {
                            doWhile = true;
                            config.firstTime = true;
                            config.finishWhile = false;
                            value = theData.getNextValue();
                        }
                        
                        // Each handler returns the next character for this loop, having written or
                        // dropped what it consumed. Letters with no handler fall through to be
                        // copied.
                        switch (value) {
                            case 47:
                                value = doSlash(previousValue, value, theData, config);
                                break;
                            
                            case 104:
                            case 72: {
                                value = doLetterH(previousValue, value, theData, config);
                                break;
                            }
                            case 117:
                            case 85: {
                                // Process url= attributes
                                value = doLetterU(previousValue, value, theData, config);
                                break;
                            }
                            case 97:
                            case 65: {
                                value = doLetterA(previousValue, value, theData, config);
                                break;
                            }
                            case 115:
                            case 83: {
                                value = doLetterS(previousValue, value, theData, config);
                                break;
                            }
                            case 98:
                            case 66: {
                                value = doLetterB(previousValue, value, theData, config);
                                break;
                            }
                            case 109:
                            case 77: {
                                value = doLetterM(previousValue, value, theData, config);
                                break;
                            }
						    case 102:
                            case 70: {
                                value = doLetterF(previousValue, value, theData, config);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        // Writes the deferred '<' once the tag's first character has not led to a
                        // dropped tag.
                        if (config.firstTime) {
                            out.write("<");
                            config.firstTime = false;
                        }
                        // '>' is left for the write after the tag loop, and '<' for the reset at
                        // the top of this loop.
                        if ((value != 62) && (!config.finishWhile) && (value != 60)) {
                            out.write(value);
                            previousValue = value;
                            value = theData.getNextValue();
                        }
                    }
                    if (config.doForm) {
                        out.write(value);
                        value = theData.getNextValue();

                        String fullName = "G_ID";

                        sb = new StringBuffer();
                        sb.append("<input type=\"hidden\" name=\"");
                        sb.append(fullName);
                        sb.append("\" value=\"");
                        sb.append("bogus");
                        sb.append("\"/>");
                      
                        out.write(sb.toString());

                        sb = new StringBuffer();
                        sb.append("<input type=\"hidden\" name=\"");
                        sb.append("URL");
                        sb.append("\" value=\"");
                        sb.append(config.formURL);
                        sb.append("\"/>");
                      
                        out.write(sb.toString());
                        config.doForm = false;
                    }
                } else if (value == -1) {
                    return;
                } else {
                    out.write("<");
                }
            }
            
            // Copies the current character, such as a tag's closing '>' or plain text, and
            // advances.
            if (value != -1) {
                out.write(value);
                value = theData.getNextValue();
            }
        }
 
    }
}
