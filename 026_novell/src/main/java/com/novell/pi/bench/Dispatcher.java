/*
 * Runs a timing benchmark when a servlet request event asks for the Bench service. handleEvent
 * takes the request and response objects from the event's parameter elements, sends repeated HTTP
 * GETs to a fixed local address, discards each body, and writes the count and elapsed milliseconds
 * back to the servlet response. Events with any other action, and requests without
 * XisService=Bench, are ignored.
 */
package com.novell.pi.bench;

import com.novell.xis.base.XisEvent;
import com.novell.xis.base.XisListener;
import com.novell.xis.xml.XisDOMFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

public class Dispatcher implements XisListener{
	
	public Dispatcher(){
	}
	
	public void handleEvent(XisEvent objEvent){
		Element parms = objEvent.getParameters();
		
		String action = objEvent.getAction();
		
		//Normal HTTP Request Dispatch
		if (action.equals("ServletRequest")){
			HttpServletRequest request = (HttpServletRequest)XisDOMFactory.getObject((Element)parms.getElementsByTagName("Request").item(0));
			HttpServletResponse response = (HttpServletResponse)XisDOMFactory.getObject((Element)parms.getElementsByTagName("Response").item(0));
			
			//if this is an Xis Message
			String service = request.getParameter("XisService");
			if (service!=null && service.equals("Bench")){
				
				// A missing or non-numeric Count keeps the default of 1; a bad value is only
				// logged.
				String countStr = ((ServletRequest)request).getParameter("Count");
				int count = 1;
				if (countStr!=null){
					try{
						count = Integer.valueOf(countStr).intValue();
					}catch (NumberFormatException e){
						System.out.println("Invalid Count: "+countStr);
					}
				}
				
				long beginMillis = 0; 
				long endMillis = 0;
				
				System.out.println("calling");
				beginMillis = System.currentTimeMillis();
				// The loop makes count+1 requests, and the first is a warm-up whose time is left
				// out, so Count=5 sends six requests and reports the time of the last five. A
				// failed request is logged and the loop goes on, so the reported time can include
				// failed calls.
				for (int idx=0; idx<(count+1); idx++){
					try{
  						URL url = new URL("http://localhost:100/yahoo/public");
						HttpURLConnection theCon = (HttpURLConnection)url.openConnection();
						InputStream retStr = theCon.getInputStream();
						
						byte [] lookup = new byte[1024];
						int result = 0;

						// read and discard the whole response
						result = retStr.read(lookup);
						while (result!=-1){
							result = retStr.read(lookup);
						}
					}catch (Exception e){
						System.out.println("Error getting Content: "+e);
					}
					// The timer restarts after the first call even when that call failed.
					if (idx==0){
						//start the timer after the first call
						beginMillis = System.currentTimeMillis();
					}
				}
				endMillis = System.currentTimeMillis();
				
				PrintWriter writer;
				
				try{
					writer = response.getWriter();
					// With Count=0 only the warm-up runs, so the reported millis covers no timed
					// requests.
					writer.write("Finished Benchmark<br><br>count:"+count+"<br>millis:"+(endMillis-beginMillis));
				}catch (IOException e){
	    			System.out.println(e.toString());
	    			e.printStackTrace();
				}
				return;
			}
		}	
	}
}
