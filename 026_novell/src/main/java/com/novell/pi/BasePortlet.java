package com.novell.pi;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class BasePortlet {

    private static final String RESOURCE_ROOT = "/nps15/pi/resource";
         
    public void getHTMLContent(RequestContext req, ResponseContext resp)
            throws IOException {
        // Override this method to generate content
    }
    
    public void transform(String xslKey, String xmlInput, Writer out) {
        try 
        {
            // Use the static TransformerFactory.newInstance() method to instantiate 
            // a TransformerFactory. The javax.xml.transform.TransformerFactory 
            // system property setting determines the actual class to instantiate.
            TransformerFactory tFactory = TransformerFactory.newInstance();

            // Use the TransformerFactory instance to create a new Transformer
            // that applies the stylesheet read from a StreamSource.
            
            // Build the file path of the XSLT stylesheet for this key
    		StringBuffer pubID = new StringBuffer( );        
    		pubID.append( RESOURCE_ROOT ); 
    		pubID.append( "/" ); 
    		pubID.append( xslKey ); 
    		pubID.append( "_" );
    		pubID.append( "en" );
    		pubID.append( ".xsl" );

		    Transformer transformer = tFactory.newTransformer(new StreamSource(new File(pubID.toString())));

		    // Use the Transformer to transform an XML Source and send the output
		    // to a Result object.
		    StringReader reader = new StringReader(xmlInput);
    		transformer.transform(new StreamSource(reader), new StreamResult(out));
        } 
        catch (Exception e) 
        {
       	  System.out.println("XSLT Transformation error: " + e);
       	  e.printStackTrace();
       	  throw new RuntimeException("XSLT Transformation error: " + e, e);
        }
        
   }
   
        
}
