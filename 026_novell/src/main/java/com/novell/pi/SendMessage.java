package com.novell.pi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.SOAPException;
import org.apache.soap.messaging.Message;
import org.apache.soap.transport.SOAPTransport;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class SendMessage {


    /**
	 * Main
	 *  A test for sending the SOAP messae to the portal integrator
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
	      System.err.println("Usage: java " + SendMessage.class.getName() +
	                         " SOAP-router-URL envelope-file");
	      System.exit(1);
	    }
	    SendMessage.sendFile(args[0],args[1]);
    }

	/**
	 * sendFile
	 * this method loads the envelope file and
	 * sends it to the SOAP router pointed to by
	 * the passed address
	 */
 	public static BufferedReader sendFile(
 		String address,
 		String fileName) throws Exception {
 		System.out.println("sending message to portal integrator");
        FileReader fr = new FileReader(fileName);
        Document doc;
        try {
            DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
            doc = xdb.parse(new InputSource(fr));
        } finally {
            fr.close();
        }
        if (doc == null) {
        	throw new SOAPException(Constants.FAULT_CODE_CLIENT,"parsing error");
        }
        Envelope msgEnv = Envelope.unmarshall(doc.getDocumentElement());
        Message msg = new Message();
        // create a message to send
	    msg.send(new URL(address), "urn:this-is-the-action-uri", msgEnv);
	    SOAPTransport st = msg.getSOAPTransport();

		return st.receive();
 	}


	/**
	 * send
	 * this method parses the passed request string as an envelope and
	 * sends it to the SOAP router pointed to by
	 * the passed address
	 */
	 public static SOAPTransport send(
 		String address,
 		String requestStr) throws Exception {
		System.out.println(System.currentTimeMillis()+": "+"SendMessage.send()-Begin");
        DocumentBuilder xdb = XMLParserUtils.getXMLDocBuilder();
        Document doc = xdb.parse(new InputSource(new StringReader(requestStr)));
        if (doc == null) {
        	throw new SOAPException(Constants.FAULT_CODE_CLIENT,"parsing error");
        }
        Envelope msgEnv = Envelope.unmarshall(doc.getDocumentElement());
        Message msg = new Message();
        // create a message to send
	    msg.send(new URL(address), "urn:this-is-the-action-uri", msgEnv);
	    SOAPTransport st = msg.getSOAPTransport();
		System.out.println(System.currentTimeMillis()+": "+"SendMessage.send()-End");

	    return st;
 	}
}
