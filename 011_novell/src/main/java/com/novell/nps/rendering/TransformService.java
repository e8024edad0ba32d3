package com.novell.nps.rendering;

import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.serviceProviders.web.PortalURL;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is responsible for taking an XML file and an optional template file and processing it with the appropriate Renderer.
 */
public class TransformService extends BaseGadgetInstance {

	public final static String DT = "Transform Service";

	public final static String TRANSFORM_ACTION = "Transform";
	String currentAction = TRANSFORM_ACTION;

	public final static String FILE_URL_PARAM = "FileURL";
	public final static String STYLESHEET_URL_PARAM = "StylesheetURL";

	@Override
	public String getAction(HttpServletRequest request) {
		return currentAction;
	}

	/**
	 * Method processRequest.
	 *
	 * @param request
	 * @param response
	 * @throws GadgetInstanceException
	 */
	@Override
	public void processRequest(HttpServletRequest request, HttpServletResponse response) throws GadgetInstanceException {

		String theURL = request.getParameter(FILE_URL_PARAM);
		if ((theURL == null) || (theURL.length() < 1)) {
			// Cannot do much without a file
			try {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No File specified");
			} catch (IOException e1) {
				Debug.log(DT, Debug.LOG_HIGH, e1);
				throw new GadgetInstanceException(e1.getLocalizedMessage());
			}
			return;
		}
		if (!onThisServer(theURL, request)) {
			// Only a file of this portal is redirected to or fetched
			try {
				response.sendError(HttpServletResponse.SC_FORBIDDEN, "File not on this server");
			} catch (IOException e1) {
				Debug.log(DT, Debug.LOG_HIGH, e1);
				throw new GadgetInstanceException(e1.getLocalizedMessage());
			}
			return;
		}

		// if we have browser support then simply redirect them directly to the file
		if (session.isXSLSupported()) {
			try {
				response.sendRedirect(theURL);
			} catch (IOException e2) {
				Debug.log(DT, Debug.LOG_HIGH, e2);
				throw new GadgetInstanceException(e2.getLocalizedMessage());
			}
		} else {
			String stylesheetName = request.getParameter(STYLESHEET_URL_PARAM);
			Renderer renderer = GadgetManager.getRenderer();
			try {
				PortalURL url = new PortalURL(session, theURL);
				InputStream is = url.openStream();
				InputStreamReader ir = new InputStreamReader(is);
				StringWriter sw = new StringWriter();

				int count = 0;
				char[] buffer = new char[1024];
				try {
					do {
						count = ir.read(buffer);
						if (count > 0) {
							sw.write(buffer, 0, count);
						}
					} while (count > 0);
				} finally {
					ir.close();
				}

				response.setContentType("text/html");
				// Convert the XSL/XML into output stream to browser.
				renderer.applyStyleSheet(sw.getBuffer().toString(), stylesheetName, "", response.getOutputStream(), session, request);

			} catch (IOException e2) {
				Debug.log(DT, Debug.LOG_HIGH, e2);
				throw new GadgetInstanceException(e2.getLocalizedMessage());
			}
		}
	}

	/** True when the URL, taken relative to the request's, is http or https on an address of this machine and the port the request came in on. */
	private static boolean onThisServer(String theURL, HttpServletRequest request) {
		try {
			URL url = new URL(new URL(request.getRequestURL().toString()), theURL);
			InetAddress host = InetAddress.getByName(url.getHost());
			return (url.getProtocol().equals("http") || url.getProtocol().equals("https"))
				&& (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) == request.getLocalPort()
				&& (host.isLoopbackAddress() || NetworkInterface.getByInetAddress(host) != null);
		} catch (IOException e) {
			return false;
		}
	}

}
