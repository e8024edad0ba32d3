/*
 * Renders a gadget that holds other gadgets for one session. processRequest acts on request
 * parameters that name a child gadget: it changes the child's window state, minimized flag or
 * location and writes the scheme settings back to the directory. getData keeps the gadgetInfos
 * table, keyed by assignment unique ID, in step with the assignments supplied by the subclass. It
 * reloads them only when the inheritance timestamp from ConfigManager.buildMyPage passes
 * lastChangeTime. Each child's XML is then written: synchronous ones inline, maximized
 * asynchronous ones on worker threads bounded by a GadgetGetDataThreadList timeout, and a
 * timed-out marker for those that miss it.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.GetDataBeginEvent;
import com.novell.nps.event.GetDataEndEvent;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.i18n.ResourceFileMap;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/** Provides a gadget that can contain other gadgets.
*/
public abstract class ContainerGadget extends BaseGadgetInstance {
  /**
   * Tag passed to every Debug.log call in this class.
   */
  static final String DEBUG_ID = "ContainerGadget";

  /* Parameters to support maximized/minimized gadgets */
  public static final String CONTAINED_GADGETS = "ContainedGadgets";
  /**
   * The value of each of these parameters is a child's service name, resolved through
   * GadgetManager.getExactGadgetInstance.
   */
  public static final String MAXIMIZE_GADGET_PARAM = "maxWnd";
  public static final String MINIMIZE_GADGET_PARAM = "minWnd";
  public static final String REMOVE_GADGET_PARAM = "remWnd";
  public static final String FORCE_GADGET_READ_PARAM = "ForceRead";
  /**
   * Written inside a child's Gadget element in place of its data when its worker thread misses the
   * timeout.
   */
  public static final String TIMEDOUT_ERROR_TAG = "<TimedOutError/>";

  /**
   * Only schemeType is read in this class; getSchemeType fills in its default.
   */
  protected String schemeType = null;
  protected String schemeSelectionType = null;
  protected String schemeSelectionPosition = null;
  protected String[] schemeColumnWidths = null;

  protected String headerLayout = null;
  protected String headerAlignment = null;
  protected String footerLayout = null;
  protected String footerAlignment = null;

  //Hashtable to hold contained GadgetInfo objects
  protected transient Hashtable gadgetInfos = null;
  /**
   * Inheritance timestamp from the last load of gadgetInfos. Assignments are reloaded only when
   * buildMyPage reports a strictly greater time: stored 100 and reported 100 means no reload,
   * reported 150 means reload.
   */
  long lastChangeTime = 0;        

  /**
   * The parameters are ignored; no setup is needed before getData.
   */
  public void init(String[] parms) {
  }

  /* Overrides BaseGadgetInstance's processRequest() method to process requests sent to Contained gadgets. */
  public void processRequest(HttpServletRequest request)
       throws GadgetInstanceException {

    // Only one parameter is acted on per request, checked in the order maximize, minimize, remove,
    // force read, so a request carrying both maxWnd and minWnd only maximizes.
    GadgetInstance currGadg;

    /* There are 4 parameters used by contained gadgets - MAXIMIZE_GADGET_PARAM, MINIMIZE_GADGET_PARAM,
      REMOVE_GADGET_PARAM and FORCE_GADGET_READ_PARAM  */

    String maximizeParam = request.getParameter(MAXIMIZE_GADGET_PARAM);
    String minimizeParam = request.getParameter(MINIMIZE_GADGET_PARAM);
    String removeParam = request.getParameter(REMOVE_GADGET_PARAM);
    String forceRead = request.getParameter(FORCE_GADGET_READ_PARAM);

    /* *************** MAXIMIZE_GADGET_PARAM ***************** */

    if(maximizeParam != null) {
      // A name that resolves to no instance makes the whole request a no-op.
      currGadg = GadgetManager.getExactGadgetInstance(maximizeParam,session);
      if(currGadg != null) {
        // On single gadget devices the window state is left as it is; an ObjectSchemeGadget
        // records the child as the only one to show, and other container types skip this step.
        if(session.isSingleGadgetDevice()) {
          //on single gadget devices an Object Scheme Gadget shows only the gadget to maximize
          if((this instanceof ObjectSchemeGadget)){
            ((ObjectSchemeGadget)this).setSingleGadgetInstance(currGadg);
          } 
        } else {
          currGadg.setWindowState("max");
        }

        GadgetAssignment ga = currGadg.getGadgetAssignment();
        // The minimized flag is persisted only when the assignment allows user overwrite;
        // otherwise the window state change lives only in the in-memory instance.
        if(ga.isAssignmentOverwriteable()){
          ga.setMinimized(false);
        
          Scheme swg = ga.getScheme();
          try {
            // The user's settings for this scheme are written to the directory under the session's
            // user name. A directory failure is only logged, so the in-memory change still stands
            // for this session.
            swg.writeUserRWSchemeSettings(AuthenticationManager.getConnection(session), session.getUserName(), 5);
          } catch (PortalDirectoryException pde) {
            Debug.log(DEBUG_ID, Debug.LOG_LOW, pde);
          }          
        }
      }
    }

    /* *************** MINIMIZE_GADGET_PARAM ***************** */

    else if(minimizeParam != null){
      currGadg = GadgetManager.getExactGadgetInstance(minimizeParam,session);
      if(currGadg != null) {
        // The window state is set even when the assignment cannot be overwritten; only persistence
        // depends on that check.
        currGadg.setWindowState("min");

        GadgetAssignment ga = currGadg.getGadgetAssignment();
        if(ga.isAssignmentOverwriteable()){
          ga.setMinimized(true);
        
          Scheme swg = ga.getScheme();
          try {
            swg.writeUserRWSchemeSettings(AuthenticationManager.getConnection(session),session.getUserName(), 5);
          } catch (PortalDirectoryException pde) {
            Debug.log(DEBUG_ID, Debug.LOG_LOW, pde);
          }         
        }
      }
    }

/* *************** REMOVE_GADGET_PARAM ***************** */    

    else if(removeParam != null){
      currGadg = GadgetManager.getExactGadgetInstance(removeParam,session);
      if(currGadg != null) {
        // Removal minimizes the child, then moves its assignment to location "Hidden" and
        // minimizes it without checking isAssignmentOverwriteable. It persists the settings and
        // finally drops the child from gadgetInfos.
        currGadg.setWindowState("min");
        try{
          GadgetAssignment ga = currGadg.getGadgetAssignment();          
          
          ga.setLocation("Hidden");
          ga.setMinimized(true);        
         
          Scheme swg = ga.getScheme();
          try {
            swg.writeUserRWSchemeSettings(AuthenticationManager.getConnection(session),session.getUserName(), 5);
          } catch (PortalDirectoryException pde) {
            Debug.log(DEBUG_ID, Debug.LOG_LOW, pde);
          }         
          // Throws when the child is not in gadgetInfos; the exception is logged below, but the
          // hidden settings have already been written by then.
          removeContainedGadgetInstance(currGadg);
        } catch (GadgetInstanceException gie) {
          Debug.log(DEBUG_ID, Debug.LOG_HIGH, gie);
        }

      }
    }
    
   /* *************** FORCE_GADGET_READ_PARAM ***************** */    

    else if(forceRead != null) {
      currGadg = GadgetManager.getExactGadgetInstance(forceRead,session);
      if(currGadg!=null){
        // getData reads this flag, so an asynchronous child that timed out earlier is fetched
        // inline on the next render instead of getting the timeout marker.
        currGadg.setForceRead(true);
      }
    }

  }

  /** A utility method that may be used by subclasses to minimize all the contained gadgets. */
  protected void minimizeAllGadgets() {
    GadgetInstance currentGadget = null;
    // getContainedGadgets refreshes gadgetInfos first, so this acts on the current children; it
    // returns null when there is no table, and then nothing happens.
    Vector containedGadgets = getContainedGadgets();

    if(containedGadgets != null){
      for(int i=0; i < containedGadgets.size(); i=i + 1){
        currentGadget = (GadgetInstance) containedGadgets.elementAt(i);
        if(currentGadget != null){
          currentGadget.setWindowState("min");
        }
      }
    }
  }

  /* Overide to get data from children gadgets */
  public void getData(HttpServletRequest request,
    BufferedWriter output,
    Document preferences) 
    throws GadgetInstanceException {

    // A fresh list per render: its timeout clock starts when it is constructed here, so the time
    // limit for the workers counts from this point.
    GadgetGetDataThreadList gadgetGetDataThreadList = new GadgetGetDataThreadList();
    long newChangeTime = 0;
    Inheritance Inherit = null;


   try{
      // The container's own start tag comes before any child; an IOException is logged and
      // rendering continues.
      writeGadgetXMLStartTag(output);
    } catch (IOException ioe){
      Debug.log(DEBUG_ID, Debug.LOG_HIGH, ioe);
    }


    /* Load the contained gadgets, but only if the timestamp of inheritable themes is greater
    than what the ContainerGadget object already knows. */

    Inherit = ConfigManager.buildMyPage(session, getFilter());
 
    // A null inheritance leaves newChangeTime at 0. That never exceeds a stored time of 0 or more,
    // so the existing table is not refreshed.
    if (null != Inherit) {
	    newChangeTime = Inherit.getLastChangedTime();
    }


    /* Load fresh ones and throw out no longer valid ones */
    if(null == gadgetInfos){
      // First render builds the table. If the subclass returns null, gadgetInfos stays null and
      // the next call tries again here. lastChangeTime is still advanced.
      Vector containedGadgetAssignments = getGadgetAssignments();

      if(containedGadgetAssignments != null){
        createGadgetInfos(containedGadgetAssignments);
      }      
      lastChangeTime = newChangeTime;
    } else {
      /* A change has occurred and the current Gadgets need updating. Only
       * update if newChangeTime is newer than lastChangeTime */
      if(newChangeTime > lastChangeTime){
        // For example, stored 100 and reported 150 merges the new assignments. lastChangeTime
        // moves to 150 only when the subclass returned a vector, so a null result is retried next
        // time.
        Vector containedGadgetAssignments = getGadgetAssignments();

        if(containedGadgetAssignments != null){
          updateGadgetInfos(containedGadgetAssignments);
          lastChangeTime = newChangeTime;
        }
      }
    }    

    /* This loops through the contained gadgets and writes out their data. */
    if(null != gadgetInfos){
      // Children are sorted into three groups: noTimeout (written inline now), started worker
      // threads (maximized asynchronous ones), and forceTimedOut (given the timeout marker without
      // a new attempt).
      Vector forceTimedOut = new Vector();      
      Vector noTimeout = new Vector();
      Enumeration enumeration = gadgetInfos.elements();
      while(enumeration.hasMoreElements()){
        GadgetInfo currentGadgetInfo = (GadgetInfo)enumeration.nextElement();

        // Synchronous children, and asynchronous ones that are not maximized, go inline. The
        // inline loop fetches data only for maximized children, so the others get just their tag
        // and action icons.
        if(!currentGadgetInfo.isAsynchronous() ||
           !currentGadgetInfo.getGadgetInstance().getWindowState().equals("max") ) {
          noTimeout.addElement(currentGadgetInfo);
        } else  {
          // An asynchronous maximized child that timed out on an earlier render is not restarted.
          // It is fetched inline if force read was requested; otherwise it is re-marked as timed
          // out when getDataFromLastTry is false.
          if( currentGadgetInfo.isTimedOut() ) {
            if(currentGadgetInfo.getGadgetInstance().isForceRead()){
              noTimeout.addElement(currentGadgetInfo);
            }
            else {
              if(currentGadgetInfo.getGadgetInstance().getDataFromLastTry()) {
                GadgetGetDataThread savedGadgetGetDataThread = currentGadgetInfo.getSavedGadgetGetDataThread();
                if(savedGadgetGetDataThread.isFinished()) {
                  //data from the earlier thread is not written here
                }
            }
            else{
              forceTimedOut.add(currentGadgetInfo);
            }
           }
          } else {
            GadgetGetDataThread gadgetGetDataThread = null;
            // Each thread runs its child's getData concurrently. Registering it with the list
            // raises the batch timeout to the largest per-thread timeout.
            gadgetGetDataThread = getGadgetGetDataThread(gadgetGetDataThreadList, currentGadgetInfo, request);
            gadgetGetDataThread.start();
            gadgetGetDataThreadList.addWaiting(gadgetGetDataThread);
          }
        }
      }


      /* First write out the ones that don't care about timeout. */
      for(int i = 0; i < noTimeout.size(); i++){
        GadgetInfo currentGadgetInfo = (GadgetInfo)noTimeout.elementAt(i);
        GadgetInstance currentGadgetInstance = currentGadgetInfo.getGadgetInstance();
        String actionIconXML = null;
        // The elapsed time covers the start tag, icons and data, and it is recorded even when any
        // of them fail.
        long startTime = System.currentTimeMillis();

        StringBuffer msg = new StringBuffer("Getting data for ");
        msg.append(currentGadgetInstance.getGadgetAssignment().getAssignmentName());
        Debug.log(DEBUG_ID, Debug.LOG_LOW, msg.toString());

        /* Write out Gadget Tag */
        try {
          output.write( GadgetManager.createGadgetXMLStartTag( currentGadgetInstance, request, session) );
          try {

            /* Write out Action icons */
            actionIconXML = GadgetManager.getGadgetInstanceActionIconsXML(request, currentGadgetInstance);

            if(actionIconXML != null){
              output.write(actionIconXML);
            }

            // Only maximized children fetch data. The begin and end events bracket the call, but
            // the end event is skipped when callGetData throws, because control jumps to the
            // catch.
            if(currentGadgetInstance.getWindowState().equals("max")) {
              PortalEventManager.postEvent( new GetDataBeginEvent(currentGadgetInfo));
              GadgetManager.callGetData(currentGadgetInstance,request,output,preferences);
              PortalEventManager.postEvent( new GetDataEndEvent( currentGadgetInfo ));
            }
          }
          catch (Exception e){ Debug.log(DEBUG_ID, Debug.LOG_HIGH, e); }
          finally {
            // The closing tag is in a finally block, so the element stays balanced when icons or
            // data fail. If the start tag write itself throws, this inner try is never entered and
            // no closing tag is written.
            output.write("</Gadget>");
          }
        } catch ( java.io.IOException ioe ) {
          Debug.log( DEBUG_ID, Debug.LOG_HIGH, ioe );
        } catch ( Exception e ) {
          Debug.log(DEBUG_ID, Debug.LOG_HIGH, e);
        }

        currentGadgetInfo.setLastResponseTime(System.currentTimeMillis() - startTime);

        StringBuffer tookMsg = new StringBuffer("GetData for ");
        tookMsg.append(currentGadgetInstance.getGadgetAssignment().getAssignmentName());
        tookMsg.append(" took ");
        tookMsg.append(currentGadgetInfo.getLastResponseTime());
        Debug.log(DEBUG_ID, Debug.LOG_LOW, tookMsg.toString());
      }     
           
      /* now write out the asynchronous ones that became ready in time */
      while(!gadgetGetDataThreadList.isFinished()) {
        StringWriter outputWriter = null;
        GadgetGetDataThread readyThread = gadgetGetDataThreadList.getNextReady();

        //getNextReady returns null when no thread became ready in time
        if(null == readyThread) {
          continue;
        }
        
        
        // The thread buffered its whole output in its own StringWriter, so the child's XML is
        // copied in one piece and never interleaves with other output.
        outputWriter= readyThread.getStringWriter();
        readyThread.getDomTree();
        GadgetInfo gadgetInfo = readyThread.getGadgetInfo();
        GadgetInstance currentGadgetInstance = gadgetInfo.getGadgetInstance();

        try{

          output.write(GadgetManager.createGadgetXMLStartTag(currentGadgetInstance, request, session));
	  String actionIconXML = GadgetManager.getGadgetInstanceActionIconsXML(request, currentGadgetInstance);
	  if(actionIconXML != null){
	    output.write(actionIconXML);
	  }        

          /* write outputWriter to output */
          try {      
            output.write(outputWriter.toString());
          } catch (Exception e) {
            Debug.log(DEBUG_ID, Debug.LOG_HIGH, e);
          } finally {
            output.write("</Gadget>");
          }
        } catch ( java.io.IOException ioe ) {
          Debug.log( DEBUG_ID, Debug.LOG_HIGH, ioe );
        }
	
      }

      // Once the list has timed out it holds an iterator over the threads still waiting. Each of
      // them is flagged on its GadgetInfo and its thread saved, so a later render can skip
      // restarting it, and it gets the timeout marker.
      while (gadgetGetDataThreadList.hasMoreTimedOut()) {
        GadgetGetDataThread timedOutThread = gadgetGetDataThreadList.getNextTimedOut();
	GadgetInfo currentGadgetInfo = timedOutThread.getGadgetInfo();
        currentGadgetInfo.setTimedOut(true);
        currentGadgetInfo.saveTimedOutGadgetGetDataThread(timedOutThread);
        GadgetInstance currentGadgetInstance = currentGadgetInfo.getGadgetInstance();

        try {
          output.write(GadgetManager.createGadgetXMLStartTag(currentGadgetInstance, request, session) );
          try {
            output.write(TIMEDOUT_ERROR_TAG);
          }
          catch (Exception e){ Debug.log(DEBUG_ID, Debug.LOG_HIGH, e); }
          finally {
            output.write("</Gadget>");
          }
        } catch (Exception e) {
          Debug.log(DEBUG_ID, Debug.LOG_HIGH, e);
        }
      }
      
      
        // Children already timed out from earlier renders get the marker after the freshly
        // timed-out ones.
        for(int i = 0; i < forceTimedOut.size(); i++ ) {
          GadgetInfo currentGadgetInfo = (GadgetInfo)forceTimedOut.elementAt(i);
          GadgetInstance currentGadgetInstance = currentGadgetInfo.getGadgetInstance();

          try {
            output.write(GadgetManager.createGadgetXMLStartTag(currentGadgetInstance, request, session) );
            try {
              output.write(TIMEDOUT_ERROR_TAG);
            }
            catch (Exception e){ Debug.log(DEBUG_ID, Debug.LOG_HIGH, e); }
            finally {
              output.write("</Gadget>");
            }
          } catch (Exception e) {
            Debug.log(DEBUG_ID, Debug.LOG_HIGH, e);
          }
        }
    }

    try{
      // The end tag is written even when gadgetInfos is null, so the container element always
      // closes.
      writeGadgetXMLEndTag(output);
    } catch (IOException ioe) {
      Debug.log(DEBUG_ID, Debug.LOG_HIGH, ioe);
    }

  }
  
  /**
   * Replaces gadgetInfos with a fresh table. An instance already in the session for the service
   * name is reused, otherwise one is created. Null assignments and failed creations are logged and
   * skipped, and a duplicate unique ID overwrites the earlier entry.
   */
  protected void createGadgetInfos(Vector containedGadgetAssignments) {
    if(null == containedGadgetAssignments){
      return;
    }

    GadgetInstance tmpInstance = null;
    GadgetAssignment tmpAssignment = null;
    GadgetInfo tmpGadgetInfo = null;
    gadgetInfos = new Hashtable();

    for(int i = 0; i < containedGadgetAssignments.size(); i++){
      tmpAssignment = (GadgetAssignment)containedGadgetAssignments.elementAt(i);
      if(null != tmpAssignment){
        tmpInstance = GadgetManager.getExactGadgetInstance(tmpAssignment.getServiceName(),session);
        if(null == tmpInstance){
          tmpInstance = GadgetManager.createGadgetInstance(tmpAssignment,session);
        }
        if(null != tmpInstance){
          tmpGadgetInfo = new GadgetInfo(tmpInstance);
          if(null != tmpGadgetInfo){
            gadgetInfos.put(tmpAssignment.getUniqueID(),tmpGadgetInfo);
          } else {
            StringBuffer sb = new StringBuffer();
            sb.append("Could not create a GadgetInfo for: ");
            sb.append(tmpAssignment.getGadgetDN());
            Debug.log(DEBUG_ID, Debug.LOG_HIGH, sb.toString());
          }
        } else {
          StringBuffer sb = new StringBuffer();
          sb.append("Could not create a GadgetInstance for:  ");
          sb.append(tmpAssignment.getGadgetDN());
          Debug.log(DEBUG_ID, Debug.LOG_HIGH, sb.toString());

        }
      } else {
        Debug.log(DEBUG_ID, Debug.LOG_HIGH, "Could not get Gadget Assignment inside ContainerGadget.createGadgetInfos()");
      }
    }
  }

  /**
   * Merges the new assignments into the existing table, then drops entries whose assignment is no
   * longer listed. It falls back to createGadgetInfos when there is no table.
   */
  protected void updateGadgetInfos(Vector containedGadgetAssignments){
    /* If gadgetInfos is null, the GadgetInfos are created
     * from the assignments instead.
     */
    if(containedGadgetAssignments == null){
      return;
    }
    
    if(gadgetInfos != null) {
      Enumeration enumeration = containedGadgetAssignments.elements();
      GadgetAssignment currentAssignment = null;
      GadgetInstance tmpInstance = null;
      GadgetInfo tmpGadgetInfo = null;

      while(enumeration.hasMoreElements()){
        currentAssignment = (GadgetAssignment)enumeration.nextElement();
        // Entries are matched by unique ID, so an assignment whose ID changed is treated as new
        // and the old entry is removed below.
        tmpGadgetInfo = (GadgetInfo)gadgetInfos.get(currentAssignment.getUniqueID());
        if(tmpGadgetInfo != null) {
          /* this coordinates to an existing GadgetInfo, so we
           * check and update the assignment if needed
           */
          tmpInstance = tmpGadgetInfo.getGadgetInstance();
          // This is a reference check. After the replacement, the removal loop finds this exact
          // object in the vector.
          if(tmpInstance.getGadgetAssignment() != currentAssignment){
            tmpInstance.setGadgetAssignment(currentAssignment);
          }
        } else {
          /* This coordinates to an assignment that's not in our
           * list of GadgetInfos, so we need to create a new
           * GadgetInfo and add it to gadgetInfos
           */
          tmpInstance = GadgetManager.getExactGadgetInstance(currentAssignment.getServiceName(),session);

          if(null == tmpInstance) {
            tmpInstance = GadgetManager.createGadgetInstance(currentAssignment,session);
          }

          if(tmpInstance != null){
            tmpGadgetInfo = new GadgetInfo(tmpInstance);
            if(tmpGadgetInfo != null){
              gadgetInfos.put(currentAssignment.getUniqueID(),tmpGadgetInfo);
            }
          }
        }
      }
    } else {
      // With no table yet, the whole table is built from these assignments instead of being
      // merged.
      createGadgetInfos(containedGadgetAssignments);
    }

    if(gadgetInfos != null) {
      /* This loop will remove all Gadgets that are currently
       * in the gadgetInfos list but are not also in the new
       * containedGadgetAssignments list.
       */

      Enumeration enumeration = gadgetInfos.elements();
      GadgetInstance currentInstance = null;
      GadgetInfo currentInfo = null;
      GadgetAssignment currentAssignment = null;

      while(enumeration.hasMoreElements()){
        currentInfo = (GadgetInfo)enumeration.nextElement();
        currentInstance = currentInfo.getGadgetInstance();
        currentAssignment = currentInstance.getGadgetAssignment();
        // Vector.contains compares with equals, so an entry survives only if its current
        // assignment equals one in the new vector.
        if( !containedGadgetAssignments.contains(currentAssignment)) {
          // the inheritable area gadget is always kept.

          if( !currentAssignment.getGadgetDN().
              equals("System.GadgetManagerInheritableAreaGadgetInstanceClass")){
            try {
              // Removal is looked up by the assignment's unique ID; a failure is logged and the
              // loop goes on.
              removeContainedGadgetInstance(currentInstance);
            }catch (GadgetInstanceException gie) {
              Debug.log(DEBUG_ID, Debug.LOG_HIGH,gie);
            }
          }
        }
      }
    }
  }

  /**
   * True only when the table exists and holds the assignment's unique ID; null table gives false.
   */
  boolean isContainedGadgetAssignment(GadgetAssignment assignment){

    if(gadgetInfos != null ){
      if(gadgetInfos.containsKey(assignment.getUniqueID())) {
        return true;
      }
    }
    return false;
  }

  /**
   * The filter lives on this container's scheme; getData and updateGadgetInfos() pass it to
   * ConfigManager.buildMyPage.
   */
  public String getFilter() {
    return getGadgetAssignment().getScheme().getUserFilterString();
  }

  public void setFilter(String filter) {
    getGadgetAssignment().getScheme().setUserFilterString(filter);
  }

  /**
   * Subclasses supply the child assignments; returning null leaves the table as it is.
   */
  public abstract Vector getGadgetAssignments();

  /**
   * Factory hook so a subclass can supply its own thread type for asynchronous children.
   */
  public GadgetGetDataThread getGadgetGetDataThread(GadgetGetDataThreadList gadgetGetDataThreadList, GadgetInfo gadgetInfo, HttpServletRequest request){
    return new GadgetGetDataThread(gadgetGetDataThreadList,gadgetInfo,request);
  }

  public void getStylesheetAndResourceSets(HttpServletRequest request, StylesheetSetMap stylesheetSetMap, ResourceSetMap resourceSetMap) {
    Enumeration e;
    GadgetInfo currentInfo;
    GadgetInstance currentGI;

    /* Make sure gadgetInfos is up to date */
    updateGadgetInfos();

    if(null != gadgetInfos){
      e = gadgetInfos.elements();

      while(e.hasMoreElements()){
        currentInfo = (GadgetInfo)e.nextElement();
        currentGI = currentInfo.getGadgetInstance();

          if("max".equals(currentGI.getWindowState())) {
            currentGI.getStylesheetAndResourceSets(request, stylesheetSetMap, resourceSetMap);
          }
      }
    }
  }
  
  /**
   * Same timestamp check as getData without writing output. On first build, lastChangeTime is set
   * only when buildMyPage returns non-null; otherwise it stays where it was.
   */
  void updateGadgetInfos(){
    if(null == gadgetInfos){
      createGadgetInfos(getGadgetAssignments());
      Inheritance Inherit = ConfigManager.buildMyPage(session, getFilter());

      if (null != Inherit) {
	      lastChangeTime = Inherit.getLastChangedTime();
      }
    } else {
    /* Check if a change has occurred recently (since last poll) */
      long newChangeTime = 0;
      Inheritance Inherit = ConfigManager.buildMyPage(session, getFilter());

      if (null != Inherit) {
	      newChangeTime = Inherit.getLastChangedTime();
      }
      
      if(newChangeTime > lastChangeTime){
        Vector containedGadgetAssignments = getGadgetAssignments();
        
        if(containedGadgetAssignments != null){
          updateGadgetInfos(containedGadgetAssignments);
          lastChangeTime = newChangeTime;
        }
      }
    }
  }
  
  /**
   * Adds localized paths of a child's stylesheets to the given set. ObjectSchemeGadget,
   * InheritableAreaGadget and BrandingAreaGadget use the system resource map; other gadgets use
   * their own. Paths that do not localize are skipped, and null arguments make it a no-op.
   */
  protected void addLocalizedStylesheets(HashSet localizedStylesheets, GadgetInstance currentGadgetInstance, HttpServletRequest request) {
    if (localizedStylesheets == null || currentGadgetInstance == null) {
      return;
    }
    
    ResourceFileMap resFileMap = null;
    if((currentGadgetInstance instanceof ObjectSchemeGadget)||
       (currentGadgetInstance instanceof InheritableAreaGadget) ||
       (currentGadgetInstance instanceof BrandingAreaGadget)){
      resFileMap = GadgetManager.getSystemResourceFileMap();
    } else {
      resFileMap = GadgetManager.getGadgetResourceFileMap(currentGadgetInstance);
    }
    
    if(resFileMap != null) {
     HashSet stylesSet = currentGadgetInstance.getContainedGadgetInstanceStylesheets(request);
      if (stylesSet != null){
        Iterator iter = stylesSet.iterator();
        String localizedFile;
          
        while (iter.hasNext()) {
          localizedFile = resFileMap.getLocalizedPath((String) iter.next(), session, currentGadgetInstance);
            
          if (localizedFile != null) {
            localizedStylesheets.add(localizedFile);
          }
        }
      }       
    }     
  }
  
  /**
   * Returns a new vector of the current child instances after a refresh, in Hashtable enumeration
   * order, or null when no table exists.
   */
  Vector getContainedGadgets(){
    Vector containedGadgets = null;
    GadgetInstance tmpInstance;

    updateGadgetInfos();

    if(gadgetInfos != null){
      containedGadgets = new Vector();
      Enumeration enumeration = gadgetInfos.elements();
      while(enumeration.hasMoreElements()){
        tmpInstance = ((GadgetInfo) enumeration.nextElement()).getGadgetInstance();
        containedGadgets.addElement(tmpInstance);
      }
    }

    return containedGadgets;
  }

  /**
   * Returns a new vector of the child instances already in the table, without a refresh,
   * or null when no table exists.
   */
  Vector getContainedGadgetsAlreadyLoaded(){
    Vector containedGadgets = null;

    if(gadgetInfos != null){
      containedGadgets = new Vector();
      Enumeration enumeration = gadgetInfos.elements();
      while(enumeration.hasMoreElements()){
        containedGadgets.addElement(((GadgetInfo) enumeration.nextElement()).getGadgetInstance());
      }
    }

    return containedGadgets;
  }

  public String getSchemeType(){
    // Defaults to "1 Column" on first read and keeps that value afterwards.
    if(this.schemeType == null){
      this.schemeType = "1 Column";
    }
    return this.schemeType;
  }

  public void removeContainedGadgetInstance(GadgetInstance currGadg)
      throws GadgetInstanceException{
    // Throws GadgetInstanceException when the table is null, the gadget is null, or its unique ID
    // is not in the table; removal happens only on a match.
    if(gadgetInfos!=null && currGadg!=null){
      GadgetAssignment gadgetAssignment = currGadg.getGadgetAssignment();
   
      if(gadgetInfos.containsKey(gadgetAssignment.getUniqueID())){
        gadgetInfos.remove(gadgetAssignment.getUniqueID());
        return; 
      }
    }
    throw new GadgetInstanceException();
  }                
}
