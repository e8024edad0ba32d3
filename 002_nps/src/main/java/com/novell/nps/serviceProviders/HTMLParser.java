package com.novell.nps.serviceProviders;

import com.novell.nps.serviceProviders.web.PortalURLException;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;

/**
   Parse an HTML page.

   This class is used to take a file stream of an HTML page and
   rewrite the links inside it. This is used to
   encapsulate html or css pages so the NPS Server is proxied when
   a request is performed out of the content using the resource URLs.
*/

public class HTMLParser
{
   private static final int LOOKUP_SIZE = 100;

/**
   Encode a string for use inside a quoted HTML attribute value.

   @param text The text to encode.
   @return The encoded text, or null if text is null.
*/
private static String escapeAttribute(String text)
{
   if( text == null )
      return null;
   StringBuffer result = new StringBuffer(text.length());
   for( int i = 0; i < text.length(); i++ )
   {
      char c = text.charAt(i);
      switch( c )
      {
         case '&': result.append("&amp;"); break;
         case '<': result.append("&lt;"); break;
         case '>': result.append("&gt;"); break;
         case '"': result.append("&quot;"); break;
         case '\'': result.append("&#39;"); break;
         default: result.append(c); break;
      }
   }
   return result.toString();
}

/**
   Prepend a / if necessary (when the relative path doesn't have a starting
   /)

   @param cp The position of the lookup character.
   @param testString The string of characters from the HTML page.
   @param pathString The predetermined server path.
   @param value The last value returned from the stream.
   @param config The parser settings and state.
   @param out The writer to use for saving the contents.
*/
private static void addSlash(int cp, String testString, String pathString, int value, HTMLParserConfig config, Writer out) throws IOException
{
   // Absolute http and https links are left untouched
   if ((testString.substring(cp, cp+5).equalsIgnoreCase("http:")) ||
       (testString.substring(cp, cp+6).equalsIgnoreCase("https:"))) {
   } else {
      if (value != '/') {
         out.write(pathString);
         if( !pathString.substring(pathString.length() - 1).equals("/") )
        	 out.write("/");
      } else
         out.write(config.protocol + "://" + config.host);
   }
}

/**
   Does a few lookups to see if we should change the contents
   inside this tag.

   @param previousValue The previous value returned from the stream.
   @param value The last value returned from the stream.
   @param theData The class that handles getting the HTML stream values.
   @param config The parser settings and state.
*/
private static int doLetterH(int previousValue, int value, LookupArray theData, HTMLParserConfig config) throws IOException
{
   BufferedWriter out = config.out;
   if( previousValue != '.' )
   {
	   previousValue = value;
      value = theData.getNextValue();
      if( value == 'r' || value == 'R' )
      {
         String testString = theData.getLookupString();
         int cp = 0;
         if( testString != null )
         {
            if( (testString.substring(0,3).equalsIgnoreCase("ef=")) &&
            	(!testString.substring(0,10).equalsIgnoreCase("ef=\"mailto"))  &&
                (testString.indexOf("javascript:")==-1))
            {
               boolean needsParen = false;
               if( config.launchInSepWin )
               {
                  out.write("target=\"_blank\" ");
               }
               value = theData.lookupValues[3];
               if( value == '\"' || value == '\'' )
               {
                  if( value == '\"' )
                  {
                     out.write("href=\"");
                     cp = 4;
                  }
                  else
                  {
                     out.write("href='");
                     cp = 4;
                  }
               }
               else
               {
                  if( config.redirURL )
                  {
                     out.write("href=" + "http://" + config.baseDomain);
                  }
                  else
                     out.write("href=");
                  cp = 3;
               }
               
               value = theData.lookupValues[cp];
               theData.lookupCount = cp + 1;
               if (config.redirURL) {          
                  String fullpage = null;
                  
                  if( config.linkFullPage )
                  {
                     fullpage = "&" + "FULLPAGE" + "=" + "branding";
                  }
                  if (config.wizardEntry) {
                     out.write(config.servletPath + "?" + "GI_ID" + "=" + config.gadgetInstanceID + "&STATE=WIZARD&WIZARD_STATE=RECORD&NPAction=ShowUserConfig&URL=");
                  } else if( fullpage != null ) {
                     out.write(config.servletPath + "?" + "GI_ID" + "=" + config.gadgetInstanceID + fullpage + "&URL=");
                  } else {
                     out.write(config.servletPath + "?" + "GI_ID" + "=" + config.gadgetInstanceID + "&URL=");
                  }             
               }
               
               if (config.forwardCookies && !config.redirURL) {
                  String fullpage = "&" + "FULLPAGE" + "=" + "branding" + "&" + "CUSTOM_CONTENT_TYPE" + "=" + "yes";
                  
                  out.write(config.servletPath + "?" + "GI_ID" + "=" + config.gadgetInstanceID + fullpage + "&URL=");
               }
               
               addSlash(cp, testString, config.pathString, value, config, out);
            }
            else
            {
               if( config.firstTime )
               {
                  out.write('<');
                  config.firstTime = false;
               }
               out.write(previousValue);
            }
         }
      }
      else
      {
         if( config.firstTime )
         {
            out.write('<');
            config.firstTime = false;
         }
         out.write(previousValue);
      }
   }
   return value;
}

/**
   Does a few lookups to see if we should change the contents
   inside this tag.

   @param previousValue The previous value returned from the stream.
   @param value The last value returned from the stream.
   @param theData The class that handles getting the HTML stream values.
   @param config The parser settings and state.
*/
private static int doLetterU(int previousValue, int value, LookupArray theData, HTMLParserConfig config) throws IOException
{
   BufferedWriter out = config.out;
   if( previousValue != '.' )
   {
	   previousValue = value;
      value = theData.getNextValue();
      if( value == 'r' || value == 'R' )
      {
         String testString = theData.getLookupString();
         int cp = 0;
         if( testString != null )
         {
            if( (testString.substring(0,2).equalsIgnoreCase("l=")) )
            {
               boolean needsParen = false;
               
               out.write("url=");
               cp = 2;
               
               value = theData.lookupValues[cp];
               theData.lookupCount = cp + 1;
               if (config.redirURL) {           
                  String fullpage = null;
                  
                  if( config.linkFullPage )
                  {
                     fullpage = "&" + "FULLPAGE" + "=" + "branding";
                  }
                  if (config.wizardEntry) {
                     out.write(config.servletPath + "?" + "GI_ID" + "=" + config.gadgetInstanceID + "&STATE=WIZARD&WIZARD_STATE=RECORD&NPAction=ShowUserConfig&URL=");
                  } else if( fullpage != null ) {
                     out.write(config.servletPath + "?" + "GI_ID" + "=" + config.gadgetInstanceID + fullpage + "&URL=");
                  } else {
                     out.write(config.servletPath + "?" + "GI_ID" + "=" + config.gadgetInstanceID + "&URL=");
                  }     
               }
               if (config.forwardCookies && !config.redirURL) {
                  String fullpage = "&" + "FULLPAGE" + "=" + "branding" + "&" + "CUSTOM_CONTENT_TYPE" + "=" + "yes";
                  
                  out.write(config.servletPath + "?" + "GI_ID" + "=" + config.gadgetInstanceID + fullpage + "&URL=");
               }
                          
               addSlash(cp, testString, config.pathString, value, config, out);
            }
            else
            {
               if( config.firstTime )
               {
                  out.write('<');
                  config.firstTime = false;
               }
               out.write(previousValue);
            }
         }
      }
      else
      {
         if( config.firstTime )
         {
            out.write('<');
            config.firstTime = false;
         }
         out.write(previousValue);
      }
   }
   return value;
}

/**
   Does a few lookups to see if we should change the contents
   inside this tag.

   @param previousValue The previous value returned from the stream.
   @param value The last value returned from the stream.
   @param theData The class that handles getting the HTML stream values.
   @param config The parser settings and state.
*/
private static int doLetterS(int previousValue, int value, LookupArray theData, HTMLParserConfig config) throws IOException
{
   BufferedWriter out = config.out;

   previousValue = value;
   value = theData.getNextValue();
   if( value == 'r' || value == 'R' )
   {
      String testString = theData.getLookupString();
      int cp = 0;
      if( testString != null )
      {
         if( (testString.substring(0,2).equalsIgnoreCase("c=")) )
         {
            boolean needsParen = false;
            value = theData.lookupValues[2];
            if( value == '\"' || value == '\'' )
            {
               if( value == '\"' )
               {
                  out.write("src=\"");
                  cp = 3;
               }
               else
               {
                  out.write("src='");
                  cp = 3;
               }
            }
            else
            {
               out.write("src=");
               cp = 2;
            }
            value = theData.lookupValues[cp];
            theData.lookupCount = cp + 1;
          
            addSlash(cp, testString, config.pathString, value, config, out);
         }
         else
         {
            out.write(previousValue);
         }
      }
   }
   else
   {
      if( config.firstTime )
      {
         out.write('<');
         config.firstTime = false;
      }
      out.write(previousValue);
   }
   return value;
}

/**
   Does a few lookups to see if we should change the contents
   inside this tag.

   @param previousValue The previous value returned from the stream.
   @param value The last value returned from the stream.
   @param theData The class that handles getting the HTML stream values.
   @param config The parser settings and state.
*/
private static int doLetterB(int previousValue, int value, LookupArray theData, HTMLParserConfig config) throws IOException
{
   BufferedWriter out = config.out;
   previousValue = value;
   value = theData.getNextValue();

   switch( value )
   {
      case 'H' :
      case 'h':      
         String testString = theData.getLookupString();
         int cp = 0;
         if( testString.substring(0,1).equals(">") )
         {
            config.firstTime = false;
            StringBuffer sb = new StringBuffer();
            char currentChar;
            theData.getNextValue(); //throw away the >
            currentChar=(char) theData.getNextValue();
            while( currentChar != '<' && currentChar != (char) -1 )
            {
               sb.append(currentChar);
               currentChar=(char) theData.getNextValue();
            }
            out.write(NPSMacroParser.parseMacroString(sb.toString(),config.session, false));
            
            // skip the rest of the closing tag
            theData.getNextValue();
            theData.getNextValue();
            theData.getNextValue();
            theData.getNextValue();
            value=theData.getNextValue(); //set value to the character after it
         }
         else
         {
            if( config.firstTime )
            {
               out.write('<');
               config.firstTime = false;
            }
            out.write(previousValue);
         }
         break;
            
      case 'O' :
      case 'o':
         testString = theData.getLookupString();
         cp = 0;
         if( ((testString.substring(0,2).compareToIgnoreCase("dy") == 0) && config.firstTime) ||
             testString.substring(0,3).compareToIgnoreCase("dy>") == 0)
         {
            // Throw away the value until we find the end of the start body tag.
            while ( (value = theData.getNextValue()) != '>' && value != -1);

            value = theData.getNextValue();
            config.firstTime = false;
              
         }
         else
         {
            if( config.firstTime )
            {
               out.write('<');
               config.firstTime = false;
            }
            out.write(previousValue);
         }
         break;
      case 'A':
      case 'a':
    	 testString = theData.getLookupString();
         cp = 0;
         if( (testString.substring(0,2).compareToIgnoreCase("se") == 0) && config.firstTime ||
        	testString.substring(0,3).compareToIgnoreCase("se>") == 0)         
         {
        	 StringBuffer baseTag = new StringBuffer();
        	 value = theData.getNextValue();
        	 while( value != '>' && value != -1 )
        	 {
        		 value = theData.getNextValue();
        		 baseTag.append( (char) value);
        	 }
        	 
        	 String myBase = baseTag.toString();       	 
        	 int index = myBase.indexOf("href=");
        	 int endIndex = myBase.indexOf( " ", index );
        	 if( endIndex == -1 )
        		 endIndex = myBase.indexOf(">", index);
        	 
        	 if( ( endIndex != -1) && (index != -1) )
        	 {        		 
        		 // Cleanup Name
        		 String href = baseTag.substring( index + 5, endIndex);
        		 if( href.charAt(0) == '"' || href.charAt(0) == '\'' )
        			 href = href.substring( 1, href.length() - 1 ); 
        		 
        		URL myURL = new URL( href );
        		config.host = myURL.getHost();
        		config.protocol = myURL.getProtocol();
        		config.pathString = href;
        	 }
        	             
        	value = theData.getNextValue(); //set value to a char after
	        config.firstTime = false;
         }
         else
         {
        	 if( config.firstTime )
        	 {
        		 out.write('<');
        		 config.firstTime = false;	            	 
        	 }
        	 out.write(previousValue);	         
         }
         break;
      default:
         if( config.firstTime )
         {
            out.write('<');
            config.firstTime = false;
         }
         out.write(previousValue);
         break;
   }
   return value;
}

/**
   Does a few lookups to see if we should change the contents
   inside this tag.

   @param previousValue The previous value returned from the stream.
   @param value The last value returned from the stream.
   @param theData The class that handles getting the HTML stream values.
   @param config The parser settings and state.
*/
private static int doLetterN(int previousValue, int value, LookupArray theData, HTMLParserConfig config) throws IOException
{
   BufferedWriter out = config.out;
   previousValue = value;
   value = theData.getNextValue();

   switch( value )
   {
       case 'P':
       case 'p':
       String testString = theData.getLookupString();
       int cp = 0;
       if( testString.substring(0,2).equalsIgnoreCase("s>") )
       {
          config.firstTime = false;
          StringBuffer sb = new StringBuffer();
          char currentChar;
          theData.getNextValue(); //throw away the s
          theData.getNextValue(); //throw away the >
          currentChar=(char) theData.getNextValue();
          while( currentChar != '<' && currentChar != (char) -1 )
          {
             sb.append(currentChar);
             currentChar=(char) theData.getNextValue();
          }
          out.write(NPSMacroParser.parseMacroString(sb.toString(),config.session, false));
           
          // skip the rest of the closing tag
          theData.getNextValue();
          theData.getNextValue();
          theData.getNextValue();
          theData.getNextValue();
          theData.getNextValue();
          config.finishWhile=true;
          value=theData.getNextValue(); //set value to the character after it
          
       }
       else
       {
          if( config.firstTime )
          {
             out.write('<');
             config.firstTime = false;
          }
          out.write(previousValue);
       }
       break;
    default:
       if( config.firstTime )
       {
          out.write('<');
          config.firstTime = false;
       }
       out.write(previousValue);
       break;
   }
   return value;
}

/**
   Does a few lookups to see if we should change the contents
   inside this tag.

   @param previousValue The previous value returned from the stream.
   @param value The last value returned from the stream.
   @param theData The class that handles getting the HTML stream values.
   @param config The parser settings and state.
*/
private static int doLetterA(int previousValue, int value, LookupArray theData, HTMLParserConfig config) throws IOException
{
   BufferedWriter out = config.out;

   previousValue = value;
   value = theData.getNextValue();
   if( value == 'C' || value == 'c' )
   {
      String testString = theData.getLookupString();
      if( testString != null )
      {
         if( (testString.substring(0,5).equalsIgnoreCase("tion=")) )
         {
            value = theData.lookupValues[5];
            int cp = 0;
            if( config.launchInSepWin )
            {
               out.write("target=\"_blank\" ");
            }
            if( value == '\"' || value == '\'' )
            {
               if( value == '\"' )
               {
                  out.write("action=\"");
                  cp = 6;
               }
               else
               {
                  out.write("action='");
                  cp = 6;
               }
            }
            else
            {
               out.write("action=");
               cp = 5;
            }

            value = theData.lookupValues[cp];
            theData.lookupCount = cp + 1;

            if (config.wizardEntry) {
               out.write(config.servletPath + "?" + "GI_ID" + "=" + config.gadgetInstanceID + "&STATE=WIZARD&WIZARD_STATE=RECORD&NPAction=ShowUserConfig&URL=");
               addSlash(cp, testString, config.pathString, value, config, out);
            }
            else if (config.redirURL) {
               config.doForm = true;
               out.write(config.servletPath);
               CharArrayWriter newLink = new CharArrayWriter();
               addSlash(cp, testString, config.pathString, value, config, newLink);

               while( value != '\"' && value != '\'' && value != ' ' && value != '>')
               {
                  newLink.write(value);
                  value = theData.getNextValue();
               }
               config.formURL = newLink.toString();
               newLink.flush();
               newLink.close();
               
            } else {
               addSlash(cp, testString, config.pathString, value, config, out);
            }
         }
         else
         {
            if( config.firstTime )
            {
               out.write('<');
               config.firstTime = false;
            }
            out.write(previousValue);
         }
      }
   }
   else
   {
      if( config.firstTime )
      {
         out.write('<');
         config.firstTime = false;
      }
      out.write(previousValue);
   }
   return value;
}

/**
   Determines if we are using a frames page.  If we are
   using a frames page then throw an IOException("FRAMES").

   @param previousValue The previous value returned from the stream.
   @param value The last value returned from the stream.
   @param theData The class that handles getting the HTML stream values.
   @param config The parser settings and state.
*/
private static int doLetterF(int previousValue, int value, LookupArray theData, HTMLParserConfig config) throws IOException
{
   BufferedWriter out = config.out;
   int currentF = value;

   value = theData.getNextValue();
   if( value == 'r' || value == 'R' )
   {
      String testString = theData.getLookupString();
      if( testString.substring(0,7).equalsIgnoreCase("ameset ") )
      {
         // We have a Frame set to deal with.
         throw new IOException("FRAMES");
      }
   }
   if( config.firstTime )
   {
      out.write('<');
      config.firstTime = false;
   }
   out.write(currentF);
   return value;
}

/**
   Parse an HTML page and rewrite the links inside it.

   @param out The output stream to send the contents of the file to.
   @param in The input stream to read the file from.
   @param servletPath The content servlet path.
   @param gadgetInstanceID The ID of the gadget instance for the page being
          requested.
   @param protocol The protocol for the portlet being access (http or https).
   @param host The host for the portlet being accessed.
   @param relativePath The base path for the portlet being access (/DOCS/).
   @param launchInSepWin Decide if we want to set a target of
                         _blank for URLs in this page.
   @param redirURL Decided whether we need to redirect URL's in this page
   @param session The session used when parsing macros.
   @exception PortalURLException Thrown if we cannot generate the anonymous
              URL.
   @exception IOException Thrown if there was a problem during the parsing
              of the HTML page.
*/
public static void parseURL(BufferedWriter out, InputStream in,
                            String servletPath, String gadgetInstanceID,
                            String protocol, String host,
                            String relativePath, String baseDomain, String encoding,
                            boolean launchInSepWin, boolean redirURL, 
                            boolean linkFullPage, boolean wizardEntry,
                            boolean forwardCookies, PortalSession session)
                     throws PortalURLException, IOException {
   int value, previousValue;
   boolean hasDot = false;
   String pathString= null;
   StringBuffer sb = null;

   HTMLParserConfig config = new HTMLParserConfig();
   
   config.out = out;
   config.servletPath = servletPath;
   config.gadgetInstanceID = gadgetInstanceID;
   config.protocol = protocol;
   config.host = host;
   config.launchInSepWin = launchInSepWin;
   config.redirURL = redirURL;
   config.linkFullPage = linkFullPage;
   config.wizardEntry = wizardEntry;
   config.forwardCookies = forwardCookies;
   config.session = session;
   config.baseDomain = baseDomain;
   config.encoding = encoding;
   
   
   if( relativePath != null )
   {
	  sb = new StringBuffer();
	  sb.append(protocol);
	  sb.append("://");
	  sb.append(host);
	  sb.append(relativePath);
      config.pathString = sb.toString();
   }
   else
   {
	  sb = new StringBuffer();
	  sb.append(protocol);
 	  sb.append("://");
 	  sb.append(host);
      config.pathString = sb.toString();
   }
   
   LookupArray theData = new LookupArray(in,config.encoding);
   value = theData.getNextValue();
   previousValue = 0;
   while( value != -1 ) {
      
      boolean doForm = false;
      String formURL = null;

      if( value == '<' ) {
         boolean           doWhile = true;
         config.firstTime = true;
         config.finishWhile = false;

         value = theData.getNextValue();
         if( value != '!' && value != -1 ) {
            while( value != '>' && doWhile && value != -1 && !config.finishWhile) {
               if( value == '<' ) {
                  doWhile = true;
                  config.firstTime = true;
                  config.finishWhile = false;
                  
                  value = theData.getNextValue();
               }
               switch( value ) {
                  case 'U':
                  case 'u':
                     // These can start a URL
                     value = doLetterU(previousValue, value, theData, config);
                     break;
                  case 'A':
                  case 'a':
                     value = doLetterA(previousValue, value, theData, config);
                     break;
                  case 'S':
                  case 's':
                     value = doLetterS(previousValue, value, theData, config);
                     break;
                  case 'F':
                  case 'f':
                     value = doLetterF(previousValue, value, theData, config);
                     break;
               case 'N':
               case 'n':
                  value = doLetterN(previousValue, value, theData, config);
                  break;
                  case 'E':
                  case 'e':
                     break;
                  case 'H':
                  case 'h':
                     value = doLetterH(previousValue, value, theData, config);
                     break;
                  case 'B':
                  case 'b':
                     value = doLetterB(previousValue, value, theData, config);
                     break;
                  case 'R':
                  case 'r':
                     break;   
               }
               if( config.firstTime ) {
                  out.write('<');
                  config.firstTime = false;
               }
               if( value != '>' && !config.finishWhile) {
                  out.write(value);
                  previousValue = value;
                  value = theData.getNextValue();
               }
            }
            if(config.doForm)
            {
            		out.write(value); //The remaining >.
            		value = theData.getNextValue();
            		sb = new StringBuffer();
               sb.append("<input type=\"hidden\" name=\"");
               sb.append("GI_ID");
               sb.append("\" value=\"");
               sb.append(gadgetInstanceID);
               sb.append("\"/>");
               out.write(sb.toString());
               
               if( linkFullPage  )
               {
            	  sb = new StringBuffer();
                  sb.append("<input type=\"hidden\" name=\"");
                  sb.append("FULLPAGE");
                  sb.append("\" value=\"");
                  sb.append("branding");
                  sb.append("\"/>");
                  out.write(sb.toString());
               }         
               sb = new StringBuffer();
               sb.append("<input type=\"hidden\" name=\"URL\" value=\""); 
               sb.append(escapeAttribute(config.formURL));              
               sb.append("\"/>");
               out.write(sb.toString());
               config.doForm = false;
            }
         } else {
            if( value == -1 )
               return;

            out.write('<');
         }
      }
      if( value != -1 ) {
         out.write(value);
         value = theData.getNextValue();
      }
   }
}
}
