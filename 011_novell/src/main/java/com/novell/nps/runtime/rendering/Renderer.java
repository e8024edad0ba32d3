package com.novell.nps.runtime.rendering;

import com.novell.nps.rendering.JaxpRendererImpl;

/**
 * The renderer of the RuntimeServlet: the portal's JAXP renderer.
 */
public class Renderer extends JaxpRendererImpl {
}
