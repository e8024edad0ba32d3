package com.novell.pi.sample;

import com.novell.pi.PIException;
import com.novell.xis.base.XisEvent;
import com.novell.xis.base.XisListener;
import com.novell.xis.xml.DOMUtil;
import com.novell.xis.xml.XisDOMFactory;

import java.io.FileInputStream;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Dispatcher implements XisListener {
  public final static String DT = "Dispatcher";

  public void handleEvent(XisEvent event) {
    // Dispatch events to the appropriate service method
    try {
      // Get type of event
      String action = event.getAction();
      _init();
      if (action == null)
        System.out.println(DT + ".handleEvent(): Action not specified");
      else if (action.equals("login"))
        login(event);
      else if (action.equals("logout"))
        logout(event);
      else if (action.equals("getServices"))
        getServices(event);
      else if (action.equals("getServiceData"))
        getServiceData(event);
      else if (action.equals("getPages"))
        getPages(event);
      else if (action.equals("getPageData"))
        getPageData(event);
      else if (action.equals("getServiceStylesheets"))
        getServiceStylesheets(event);
      else if (action.equals("deleteService"))
        deleteService(event);
      else if (action.equals("createService"))
        createService(event);
      else if (action.equals("configureService"))
        configureService(event);
      else if (action.equals("personalizeService"))
        getServiceData(event);
      else
        System.out.println(DT + ".dispatch(): Action not supported");
    }
    catch (PIException e) {
      System.out.println("Error dispatching: " + e.toString());
    }
  } // End: handleEvent 

  /** Creates DOM representation of a response message parameter
    * @param event XisEvent
    * @param nodeName String
    * @param value String
   */
  private void setResponse(XisEvent event, String nodeName, String value) {
      DOMUtil.set(event.getParameters(), "Response", null);
    Element response = DOMUtil.get(event.getParameters(), "Response");
     DOMUtil.set(response, nodeName, value);
  } // End: setResponse

  /** Transforms input string into a DOM object and then places it
    * in the parameter of the XISEvent object.
    * @param event XisEvent
    * @param xml String
   */
  private void setResponse(XisEvent event, String xml) {
      DOMUtil.set(event.getParameters(), "Response", null);
    Element response = DOMUtil.get(event.getParameters(), "Response");
    DOMUtil.set(response, DOMUtil.createElement(response.getOwnerDocument(), xml));
  } // End: setResponse

  /** Processes a login request
    * @param event XisEvent
    * @throws PIException
   */
  private void login(XisEvent event) throws PIException {
    // Get parameters
    Element parms = event.getParameters();
    // Read credentials (not checked in this sample)
    String username = DOMUtil.getString(parms, "Username");
    String password = DOMUtil.getString(parms, "Password");
    String browserString = DOMUtil.getString(parms, "BrowserString");
    String context = "myContext";
    System.out.println("called Sample: login");
    // Set response
    setResponse(event, "Context", context);
  } // End: login 

  /** Handles a logout request; does nothing in this sample.
    * @param event XisEvent
    * @throws PIException
   */
  private void logout(XisEvent event) throws PIException {
  } // End: logout

  /** Handles a createService request; does nothing in this sample.
    * @param event XisEvent
    * @throws PIException
   */
  private void createService(XisEvent event) throws PIException {
  } // End: createService 

  /** Handles a getServices request; does nothing in this sample.
    * @param event XisEvent
    * @throws PIException
   */
  private void getServices(XisEvent event) throws PIException {
  } // End: getServices 

  /** Processes a getServiceData request. Attaches the sample content file
    * as a "Content" element to the event parameters.
    * @param event XisEvent
    * @throws PIException
   */
  private void getServiceData(XisEvent event) throws PIException {
      System.out.println(System.currentTimeMillis() + ": Dispatcher.getServiceData()-Begin");
      InputStream retStr = null;
      
      try {
          retStr = new java.io.FileInputStream("/npi1/sample/resources/content.html");
      }
      catch (Exception e) {
          System.out.println("Error getting sample Content: " + e);
          return;
      }
    Element parms = event.getParameters();
    Document doc = parms.getOwnerDocument();
    org.w3c.dom.Node contentNode = parms.appendChild(doc.createElement("Content"));
    XisDOMFactory.getObjectRef((Element) contentNode, retStr);

      System.out.println(System.currentTimeMillis() + ": Dispatcher.getServiceData()-End");
  } // End: getServiceData 

  /** Handles a getPages request; does nothing in this sample.
    * @param event XisEvent
    * @throws PIException
   */
  private void getPages(XisEvent event) throws PIException {
  } // End: getPages 

  /** Handles a getPageData request; does nothing in this sample.
    * @param event XisEvent
    * @throws PIException
   */
  private void getPageData(XisEvent event) throws PIException {
  } // End: getPageData 

  /** Handles a getServiceStylesheets request; does nothing in this sample.
    * @param event XisEvent
    * @throws PIException
   */
  private void getServiceStylesheets(XisEvent event) throws PIException {
  } // End: getServiceStylesheets 

  /** Handles a configureService request; does nothing in this sample.
    * @param event XisEvent
    * @throws PIException
   */
  private void configureService(XisEvent event) throws PIException {
  } // End: configureService 

  /** Handles a deleteService request; does nothing in this sample.
    * @param event XisEvent
    * @throws PIException
   */
  private void deleteService(XisEvent event) throws PIException {
  } // End: deleteService 

  /** Performs initialization logic needed when a request is dispatched.
   */
  private void _init() {
  } // End: _init

} // End: Dispatcher
