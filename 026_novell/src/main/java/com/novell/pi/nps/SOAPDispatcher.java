/*
 * Bridges an incoming SOAP envelope to the Xis event system and builds the SOAP response. dispatch
 * first loads the Xis dispatcher configuration once for the class. It then writes the envelope
 * back to text, reparses it, and reads the Event element inside the Body's dispatch element. That
 * Event becomes a published XisEvent. A fault set on the event is returned as a SOAP Fault;
 * otherwise stream-backed parameter elements become MIME attachments referenced by cid: links, and
 * the Event element is serialized as the root part. Failures in this stage surface as an
 * IOException.
 */
package com.novell.pi.nps;

import com.novell.pi.PIException;
import com.novell.xis.base.Xis;
import com.novell.xis.base.XisEvent;
import com.novell.xis.base.XisFactory;
import com.novell.xis.xml.DOMUtil;
import com.novell.xis.xml.XisDOMFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.xml.parsers.DocumentBuilder;

import org.apache.soap.Envelope;
import org.apache.soap.Fault;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.mime.MimeUtils;
import org.apache.soap.util.xml.NSStack;
import org.apache.soap.util.xml.XMLJavaMappingRegistry;
import org.apache.soap.util.xml.XMLParserUtils;
import org.apache.xerces.dom.TreeWalkerImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class SOAPDispatcher {
	
	/**
	 * Shared by all instances and read or written only while holding the class lock, so one call
	 * loads the configuration and later calls reuse it.
	 */
	static boolean loadedConfig = false;
	
	public static final String DT = "SOAPDispatcher";
	
	public void dispatch (
		Envelope env,
		SOAPContext reqCtx,
		SOAPContext resCtx) throws MessagingException, IOException, PIException {
		System.out.println(System.currentTimeMillis()+": "+"SOAPDispatcher.dispatch()-Begin");
		synchronized (SOAPDispatcher.class){
		if (!loadedConfig){
			// Stays false if the file is missing or unreadable or loadConfiguration throws; such
			// errors are only printed, and the built-in configuration is used instead.
			boolean gotConfig = false;
			try{
				String path = "/tomcat/webapps/nps/xisconfig.xml";
				FileReader reader = new FileReader(path);
				try{
					Xis.getDispatcher().loadConfiguration(reader);
					gotConfig = true;
				}finally{
					reader.close();
				}
			}catch (java.lang.Exception e){
				System.out.println(e);
				e.printStackTrace();
			}
			
			if (!gotConfig){
				//load the default config
				StringBuffer configBuf = new StringBuffer();
				configBuf.append("<?xml version='1.0'?>");
				configBuf.append("<Xis>");
				configBuf.append("<Services dt='Services'>");
				configBuf.append("<NPS dt='Service'>");
				configBuf.append("<Name>NPS Portal</Name>");
				configBuf.append("<Class>com.novell.pi.nps.Dispatcher</Class>");
				configBuf.append("<Subscribe>");
				configBuf.append("<Action>");
				configBuf.append("<login/><getServiceData/><getGadgets/><getServices/><createService/><configureService/><personalizeService/>");
				configBuf.append("</Action>");
				configBuf.append("</Subscribe>");
				configBuf.append("</NPS>");
				configBuf.append("</Services>");
				configBuf.append("</Xis>");
		
				Xis.getDispatcher().loadConfiguration(new StringReader(configBuf.toString()));
			}
			// Reached only when one of the two loads returned normally; if the built-in load
			// throws, the flag stays false and the next call tries again.
			loadedConfig = true;
		}
		}
        SOAPMappingRegistry smr = new SOAPMappingRegistry();    
        StringWriter payloadSW = new StringWriter();
               
        // The envelope is written out and parsed again so the request can be navigated with
        // DOMUtil on a fresh DOM.
        env.marshall(payloadSW, smr, reqCtx);
        String srcString = payloadSW.toString();
        //now create the XML that contains the object
        try{
        	//get a document builder
			DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
			//parse our string
			Document doc = xdb.parse(new InputSource(new StringReader(srcString)));
			if (doc!=null){
				//get the root
				Element root = doc.getDocumentElement();
				
				Element body = DOMUtil.get(root,"SOAP-ENV:Body");
				// Accepts either the SOAP-ENV or the s body prefix; any other prefix leaves body
				// null.
				if (body==null){
					body = DOMUtil.get(root,"s:Body");
				}
				
				Element method = DOMUtil.get(body,"dispatch");
				// A missing dispatch element is only logged, and processing continues.
				if (method==null){
					System.out.println("Dispatcher.dispatch(): dispatch element not found in request message");
				}
				
				//now get the Event
				Element eventElem = DOMUtil.get(method,"Event");
				// On success this request Event element, not a new element, is what gets
				// serialized as the response body.
				Element retElem = eventElem;
				if (eventElem==null){
					System.out.println("Dispatcher.dispatch(): Event not found in request message");
				}else{
					StringWriter writer1 = new StringWriter();
			    	OutputFormat of1 = new OutputFormat();
					of1.setIndent(1);
					of1.setIndenting(true);
					XMLSerializer serializer1 = new XMLSerializer(writer1, of1);
					serializer1.serialize(eventElem);
					
					System.out.println("Request Event: ");
					System.out.println(writer1.toString());
					
					//now create an XisEvent and publish it
					XisEvent event = XisFactory.createEvent(
						DOMUtil.getString(eventElem,"Action"),
						DOMUtil.get(eventElem,"Object"),
						DOMUtil.get(eventElem,"Parms"));
					
					// After publishing, the code reads the fault and the parameters back from the
					// same event object.
					event.publish();

					StringWriter writer = new StringWriter();
			    	OutputFormat of = new OutputFormat();
					of.setIndent(1);
					of.setIndenting(true);
					XMLSerializer serializer = new XMLSerializer(writer, of);
					
					//check the Fault
					Element fault = event.getFault();
					
					// A fault takes precedence: its Code and String become the SOAP Fault, and no
					// attachments or Event XML are produced.
					if (fault!=null){
						Fault retFault = new Fault();
                        retFault.declareNamespace( "env", "http://www.w3.org/2001/12/soap-envelope" );
                        retFault.setFaultCode(DOMUtil.getString(fault,"Code"));
						retFault.setFaultString(DOMUtil.getString(fault,"String"));
						
						String inScopeEncStyle = null;
						NSStack nsStack = new NSStack();
						XMLJavaMappingRegistry xjmr = new XMLJavaMappingRegistry();
						retFault.marshall(inScopeEncStyle,writer,nsStack,xjmr,resCtx);
						
						
					}else{
						//now get the parameters
						Element parms = event.getParameters();
					
						if (parms!=null){
    						//now walk the tree and replace all the 
							//stream refs with attachments
							
							//now walk the parms looking for objs
							TreeWalker walker = new TreeWalkerImpl(parms,
								NodeFilter.SHOW_ELEMENT,
								new StreamRefFilter(),
								false);
								
							// StreamRefFilter accepts every element, so the walker visits each
							// element below parms in document order but not parms itself, and the
							// oref test picks out the stream references.
							Node node = walker.nextNode();
							
							while (node!=null){
								Element elem = (Element)node;
								String attr = elem.getAttribute("oref");
								// getAttribute returns an empty string when the attribute is
								// absent, so both checks mean the element holds no object
								// reference.
								if (attr==null || attr.equals("")){
									//then this is just regular XML content
								}else{
									MimeBodyPart part = new MimeBodyPart();
								
									//now we need that object
									InputStream stream = (InputStream)XisDOMFactory.getObject(elem);
								
									String retString = "";

							 		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
									
  									// The whole stream is buffered in memory and decoded with the
  									// platform default charset; if reading fails, the error is
  									// printed and the attachment body stays empty.
  									try{
  									
  										byte [] lookup = new byte[1024];
  										int result = 0;
	
  										result = stream.read(lookup);
  										while (result!=-1){
  											bytesOut.write(lookup, 0, result);	
  											result = stream.read(lookup);
  										}
  										retString = new String(bytesOut.toByteArray());
  									}catch (Exception e){
  										System.out.println("Parser Error"+e);
  									}
									if (stream!=null){
										stream.close();
									}
									//use the stream content as the attachment body
									part.setContent(retString, "text/html");
									part.addHeader("Content-Type", "text/html");

									String cid=null;
									try{
										cid = part.getContentID();
									}catch (MessagingException me){
										
									}
						
									// getContentID returns null when the part has no Content-ID
									// header, and in that case a unique ID is generated and set
									// here.
									if (cid==null) { 
										// Generate a content-ID and set it. 
										cid = MimeUtils.getUniqueValue();
										try {
											part.setHeader("Content-ID", cid);
										} catch (MessagingException me) {
											throw new IllegalArgumentException("Could not set Content-ID: " + me);
										}
									}
									
									// The href value cid:<id> links the element to the attachment
									// added to the response context below.
									elem.setAttribute("href","cid:"+cid);
    							
									XisDOMFactory.removeObjectRef(elem);
    							
									resCtx.addBodyPart(part);
								}
								node = walker.nextNode();
							}
						}
						
						//serialize the response event
						serializer.serialize(retElem);
					}
					
					String retStr = writer.toString();
					System.out.println("Response Event: ");
					System.out.println(writer.toString());
					
					// The serialized fault or Event text becomes the text/xml root part, alongside
					// any attachments added above.
					resCtx.setRootPart(retStr, "text/xml");
				}
			}
        }catch (java.lang.Exception e){
        	// Parse errors log their line and column; every exception, whatever its type, is
        	// rethrown as an IOException carrying its text.
        	if (e instanceof SAXParseException ){
				SAXParseException p = (SAXParseException)e;
				System.out.println( "Error parsing document: "+ p.getMessage());
				System.out.println("Line: "+p.getLineNumber());
				System.out.println("Column: "+p.getColumnNumber());
			}else{
				System.out.println( "Error parsing document: "+ e.toString());
			}
			throw new IOException("Error parsing document: "+ e.toString());
        }
        System.out.println(System.currentTimeMillis()+": "+"SOAPDispatcher.dispatch()-End");
    }
}
