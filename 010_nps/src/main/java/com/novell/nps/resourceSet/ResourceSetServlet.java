package com.novell.nps.resourceSet;

import com.novell.nps.utils.Log;
import com.novell.nps.utils.ServletUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * <p>
 * Provides resource servlet for resource set (.nps|.rs) files.  Requests
 * are filtered by path prefix and by resource extension: anything below
 * /WEB-INF and any .class, .lib or .properties resource is denied.<br>
 * 
 * One may also dump a list of resource files in a resource class loader
 * from within the current list of loaded resource set (.nps|.rs) files by
 * passing request.parameter DUMP.
 * 
 * @see com.novell.nps.resourceSet.ResourceServletContext
 * @see com.novell.nps.resourceSet.ResourceSetClassLoader
 */
public class ResourceSetServlet extends HttpServlet
{
	private static final String PREFIX_RESOURCE_SERVLET = "/servlet/resource";
	private static final String PARAMETER_DUMP = "DUMP";
	private static final String HEADER_LAST_MODIFIED = "Last-Modified";
	private static final String HEADER_QUERY_LAST_MODIFIED = "If-Modified-Since";
	private static final String DT = "ResourceSetServlet";
	
	private ServletContext m_context = null;

	private String [] m_saFilterIn = null; // potentially comes before filterOut
	private String [] m_saFilterOut = { "/WEB-INF" };
	private String [] m_saTypeAllowed = null;
	private String [] m_saTypeNotAllowed =
		{ 
			".class", 
			".lib",
			".properties"
		};
	
	public void init(ServletConfig config)
	throws ServletException
	{
		super.init(config);

		try
		{
			m_context =	
				new ResourceServletContext(
						config.getServletContext(),
						ResourceSetClassLoader.createClassLoader(
								null, 
								config.getServletContext(), 
								getClass().getClassLoader()).getResourceSet());
			System.gc();
		} catch (Throwable t)
		{
			throw new ServletException(t);
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		processRequest(request,response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		processRequest(request,response);
	}
	
	private void processRequest(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		String sValueDump = request.getParameter(PARAMETER_DUMP);
		if (null != sValueDump) {
			String sDump = ResourceSetClassLoader.dumpAll();
			response.setContentType("text/html");
			Writer writer = new OutputStreamWriter(response.getOutputStream());
			writer.write(sDump);
			writer.flush();
			writer.close();
		} else {
			String sRequest = request.getServletPath();
			String sPathInfo = request.getPathInfo();
			if (null != sPathInfo) {
				sRequest = sRequest + sPathInfo;
			}

			if (sRequest.startsWith(PREFIX_RESOURCE_SERVLET)) {
				sRequest = sRequest.substring(PREFIX_RESOURCE_SERVLET.length());
			}

			sRequest = normalizePath(sRequest);

			if (null != sRequest && allowed(sRequest)) {
				try {
					
					URL urlResource = null;
					try {
						urlResource = m_context.getResource(sRequest);
					} catch (Throwable t) {
						// treated as not found
					}
					
					if ((null == urlResource) || isFolder(urlResource)) {
						response.sendError(HttpServletResponse.SC_NOT_FOUND);
					} else {

						URLConnection connectionResource = urlResource.openConnection();

						// whole seconds, as the HTTP date of If-Modified-Since carries them
						Date dateLastModified = 
							new Date(connectionResource.getLastModified() / 1000 * 1000);
						
						String sBrowserTimeStamp = 
							request.getHeader(HEADER_QUERY_LAST_MODIFIED);

						if (null != sBrowserTimeStamp && 
							0 < sBrowserTimeStamp.length())
						{
							Date dateBrowserTimeStamp = ServletUtils.parseHttpDate(sBrowserTimeStamp, request.getLocale());
							if (null != dateBrowserTimeStamp && dateBrowserTimeStamp.equals(dateLastModified)) {
								response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
								return;
							}
						}

						String sType = connectionResource.getContentType();
						if (null != sType && sType.length() > 0) {
							response.setContentType(sType);
						}

						response.setHeader(HEADER_LAST_MODIFIED,
								ServletUtils.formatHttpDate(dateLastModified, null, null));

						InputStream inputStreamResource = connectionResource.getInputStream();
						try {
						OutputStream outputStream = response.getOutputStream();

						byte [] baBuff = new byte[1024 * 64];
						int read;
						while (-1 != (read = inputStreamResource.read(baBuff)))
						{
							outputStream.write(baBuff,0,read);
						}
						outputStream.flush();
						outputStream.close();
						} finally {
						inputStreamResource.close();
						}
					}
				} catch (Exception e) {
					Log.log(DT, 1, e);
					throw new ServletException(e);
				}
			} else {
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
			}
		}
	}

	/**
	 * Collapses repeated separators and resolves "." and ".." segments.
	 * 
	 * @param sPath request path
	 * @return normalized path, or null when it leaves the root
	 */
	private static String normalizePath(String sPath) {
		if (sPath.length() == 0) {
			return sPath;
		}
		String [] saParts = sPath.split("/");
		List lstSegments = new ArrayList();
		for (int i = 0; i < saParts.length; i++) {
			String sPart = saParts[i];
			if (sPart.length() == 0 || ".".equals(sPart)) {
				continue;
			}
			if ("..".equals(sPart)) {
				if (lstSegments.isEmpty()) {
					return null;
				}
				lstSegments.remove(lstSegments.size() - 1);
			} else {
				lstSegments.add(sPart);
			}
		}
		boolean bLeading = sPath.startsWith("/");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lstSegments.size(); i++) {
			if (i > 0 || bLeading) {
				sb.append('/');
			}
			sb.append((String) lstSegments.get(i));
		}
		if (sb.length() == 0 || sPath.endsWith("/")) {
			sb.append('/');
		}
		return sb.toString();
	}

	/**
	 * return true when the resource requested is allowed to be passed.
	 * 
	 * Look at the IN filter: if present, does it pass?  If not present, all pass.
	 * 
	 * Assume IN filter is allowed and look for non-null an pass out filter.  Matching
	 * out filter means block.
	 * 
	 * If still allowed, and an allowed type list is present, allow only on a hit.
	 * If not, look at the not allowed type list and deny on hit.
	 * 
	 * If still allowed then allow.
	 * 
	 * @param sRequest request path passed
	 * @return true when allowed, false otherwise
	 */
	private boolean allowed(String sRequest) {
		boolean bRet = false;
		
		if (null != m_saFilterIn) {
			for (int i = 0; i < m_saFilterIn.length; i++) {
				if (m_saFilterIn[i].equalsIgnoreCase(sRequest.substring(0,m_saFilterIn[i].length())))
				{
					bRet = true;
					break;
				}
			}
		} else {
			bRet = true;
		}
		
		if (bRet) {
			if (null != m_saFilterOut) {
				for (int i = 0; i < m_saFilterOut.length; i++) {
					if (sRequest.length() > m_saFilterOut[i].length() &&
						m_saFilterOut[i].equalsIgnoreCase(sRequest.substring(0,m_saFilterOut[i].length())))
					{
						bRet = false;
						break;
					}
				}
			}

			if (bRet) {
				if (null != m_saTypeAllowed) {
					bRet = false;
					for (int i = 0; i < m_saTypeAllowed.length; i++) {
						if (sRequest.length() > m_saTypeAllowed[i].length() &&
							m_saTypeAllowed[i].equalsIgnoreCase(
								sRequest.substring(sRequest.length() - m_saTypeAllowed[i].length())))
						{
							bRet = true;
							break;
						}
					}
				} else if (null != m_saTypeNotAllowed) {
					for (int i = 0; i < m_saTypeNotAllowed.length; i++) {
						if (sRequest.length() > m_saTypeNotAllowed[i].length() &&
							m_saTypeNotAllowed[i].equalsIgnoreCase(
								sRequest.substring(sRequest.length() - m_saTypeNotAllowed[i].length())))
						{
							bRet = false;
							break;
						}
					}
				}
			}
		}
		
		return bRet;
	}
	
	public static boolean isFolder(URL url) {
		boolean bRet = true;
		
		try {
			URLConnection urlConnection = url.openConnection();
			if (null != urlConnection) {
				InputStream inputStream = urlConnection.getInputStream();
				if (null != inputStream) {
					bRet = false;
					inputStream.close();
				}
			}
		} catch (Throwable t) {
			// ignore as not found
		}
			
		return bRet;
	}
}
