package com.novell.pi;

import com.novell.xis.base.Xis;
import com.novell.xis.base.XisFactory;
import com.novell.xis.xml.DOMUtil;
import com.novell.xis.xml.XisDOMFactory;

import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>Title: PIServlet</p>
 * <p>Description: Main entry point for the Portal Incubator </p>
 */

public class PIServlet extends HttpServlet {
  /**
   * It processes itself then Initializes
   * the Xis Dispatcher so we are ready to use
   * @param _conf for this servlet
   * @throws ServletException if failed
   */
  public void init(ServletConfig _conf) throws ServletException {
    super.init(_conf);
    try {
      ServletContext ctx = _conf.getServletContext();
      String configFile = ctx.getRealPath("/xisconfig.xml");
      Xis.getDispatcher().loadConfiguration(new FileReader(configFile));
    }
    catch (Exception e) {
      System.out.println(e);
      e.printStackTrace();
    }
  }
  /**
   * Clean up resources
   */
  public void destroy() {


  }
  /**
   * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
   * @param req servlet request
   * @param resp servlet response
   */
  protected void processRequest(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
    try {
      // Put the servlet Context in the Request in case
      // the application needs it later or if a callout needs it.
      req.setAttribute("PI_SERVLET_CONTEXT",getServletContext());

      Document document = new DocumentImpl();
      Element ePortal = document.createElement("Parms");
      Element eRequest = (Element)ePortal.appendChild(document.createElement("Request"));
      XisDOMFactory.getObjectRef(eRequest, req);
      Element eResponse = (Element)ePortal.appendChild(document.createElement("Response"));
      XisDOMFactory.getObjectRef(eResponse, resp);

      XisFactory.createEvent("ServletRequest", null, ePortal).publish();
      XisDOMFactory.removeObjectRef(DOMUtil.get(ePortal, "Request"));
      XisDOMFactory.removeObjectRef(DOMUtil.get(ePortal, "Response"));


    }
    catch (Exception ex) {
      StringWriter writer = new StringWriter();
      PrintWriter printWriter = new PrintWriter(writer);
      ex.printStackTrace(printWriter);
      // the trace as text: its characters escaped, its line breaks made <br>
      String str = DOMUtil.serializeAsXML(writer.toString());
      for(;;) {
        int i = str.indexOf('\n');
        if(i== -1) {
          break;
        }
        int end = (i > 0 && str.charAt(i-1) == '\r') ? i-1 : i;
        str = str.substring(0,end) + "<br>" + str.substring(i+1);
      }
      try {
        PrintWriter out = resp.getWriter();
        out.write(str);
      }
      catch (IOException io) {
        System.out.println(io.toString());
        io.printStackTrace();
      }
    }
  }

  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws
      ServletException, IOException {
    processRequest(req, resp);
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws
      ServletException, IOException {
    processRequest(req, resp);
  }

  /** Returns a short description of the servlet.
   */
  public String getServletInfo() {
    return "Short description";
  }
}
