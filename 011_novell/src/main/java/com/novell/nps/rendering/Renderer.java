package com.novell.nps.rendering;

import com.novell.nps.sessionManager.PortalSession;

import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

/**
 * Applies the portal's XSL stylesheets to XML. GadgetManager picks JaxpRendererImpl or
 * NxslRendererImpl by the System.renderer.UseJAXP setting. (002's Renderer class is the older,
 * static form of the same job.)
 */
public interface Renderer {

	public void applyStyleSheet(String xml, String inFile, String baseURI, OutputStream out, PortalSession session, HttpServletRequest req);

	public void applyStyleSheet(Reader in, Reader styleSheetIn, Writer out);

	public void resetCacheStylesheets();

	public void setPrintTimes(boolean theFlag);

	public void clearStylesheetCache();
}
