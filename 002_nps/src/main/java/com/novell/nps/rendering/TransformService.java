package com.novell.nps.rendering;

import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.serviceProviders.web.PortalURL;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TransformService extends BaseGadgetInstance {
	public static final String DT = "Transform Service";

	public static final String TRANSFORM_ACTION = "Transform";
	
	// Default action
	String currentAction = TRANSFORM_ACTION; 

	public static final String FILE_URL_PARAM = "FileURL";
	public static final String STYLESHEET_URL_PARAM = "StylesheetURL";

	
	public String getAction(HttpServletRequest req)
	{
		return currentAction;
	}
	
	/** Process the servlet request.
	 *  The file to transform is taken from the FileURL request attribute,
	 *  the stylesheet from the StylesheetURL request attribute.
	 */
	public void processRequest(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException
	{
		String fileURL = (String)req.getAttribute(FILE_URL_PARAM);
		if(fileURL == null || fileURL.length() < 1) {
			try {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "No File specified");
			} catch (IOException e) {
				Debug.log(DT, 1, e);
				throw new GadgetInstanceException(e.getLocalizedMessage());
			}
			return;
		}

		// if the browser supports XSL let it do all the work
		if(session.isXSLSupported()) {
			try {
				resp.sendRedirect(fileURL);
			} catch (IOException e) {
				Debug.log(DT, 1, e);
				throw new GadgetInstanceException(e.getLocalizedMessage());
			}
		}
		
		// if the browser does not support XSL then go through NPS to get
		// the transformed data and return HTML
		else {
			String stylesheetURL = (String)req.getAttribute(STYLESHEET_URL_PARAM);	
			Renderer renderer = GadgetManager.getRenderer();

			try {
				PortalURL filePortalURL = new PortalURL(session, fileURL);

				InputStream isXMLFile = filePortalURL.openStream();

				// read the XML file contents
				StringBuffer xmlBuffer = new StringBuffer();
				Reader xmlReader = new InputStreamReader(isXMLFile);
				try {
					char[] chunk = new char[4096];
					int count;
					while ((count = xmlReader.read(chunk)) != -1)
						xmlBuffer.append(chunk, 0, count);
				} finally {
					xmlReader.close();
				}
				
				// send back HTML
				resp.setContentType("text/html");
				renderer.applyStyleSheet(xmlBuffer.toString(), stylesheetURL, "", resp.getOutputStream());
			} catch (IOException e) {
				Debug.log(DT, 1, e);
				throw new GadgetInstanceException(e.getLocalizedMessage());
			}
		}
		
	}
}
