/*
 * Serves as the base for gadgets that hold other gadget instances. It keeps a table of GadgetInfo
 * records, keyed by assignment unique ID, built from the assignments a subclass supplies. The
 * table is rebuilt when the page configuration's last-changed time moves past the stored
 * lastChangeTime. processRequest applies window actions named in request parameters to contained
 * instances, and getData wraps one Gadget element per contained instance inside this gadget's own
 * start and end tags. Asynchronous, maximized instances run on GadgetGetDataThread workers managed
 * by a GadgetGetDataThreadList, and the rest are rendered inline; workers that time out are
 * remembered so later requests emit a timed-out marker instead of starting again. Stylesheet
 * collection walks the same table and recurses into nested containers.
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
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Abstract class to be extended by Container Gadgets. This class provides
 * methods to permit Container Gadgets to create, hold, and obtain information
 * for any number of GadgetInstances.
 */
public abstract class ContainerGadget extends BaseGadgetInstance {

    /** Represent the scheme type. Each ContainerGadget has a Sheme */
    protected String schemeType = null;
    /** Represent the selection type of the ContainerGadget */
    protected String schemeSelectionType = null;
    /** Represent the position of the selection */
    protected String schemeSelectionPosition = null;
    /** Represent the column widths */
    protected String[] schemeColumnWidths = null;
    /** The header layout specified for the ContainerGadget */
    protected String headerLayout = null;
    /** The header alignment specified for the ContainerGadget */
    protected String headerAlignment = null;
    /** The footer layout specified for the ContainerGadget */
    protected String footerLayout = null;
    /** The footer alignment specified for the ContainerGadet */
    protected String footerAlignment = null;
    /** Holds GadgetInfos which map to GadgetInstances */    
    protected Hashtable gadgetInfos = null;
    /** Date and time most recent change was made to gadget configuration */
    long lastChangeTime = 0;

    /** Debug ID. Constant for debugging purposes */
    static final String DEBUG_ID = "ContainerGadget";

    /** Constant used to identify container gadgets */
    public static final String CONTAINED_GADGETS = "ContainedGadgets";

    /** 
     * Constant representing the parameter portal sends back for a MAX gadget
     *  operation.
     */
    public static final String MAXIMIZE_GADGET_PARAM = "maxWnd";
    /**
     * Constant representing the parameter portal sends back for a MIN gadget
     * operation
     */
    public static final String MINIMIZE_GADGET_PARAM = "minWnd";
    /**
     * Constant representing the parameter portal sends back for a REMOVE gadget
     * operation
     */
    public static final String REMOVE_GADGET_PARAM = "remWnd";
    /**
     * Constant representing the parameter portal sends back for a FORCE HARD
     * gadget read operation
     */
    public static final String FORCE_GADGET_READ_PARAM = "ForceRead";


    /** Constant representing an XML Error code signalling that the getData      
     * thread for this instance timed out.
     */
    public static final String TIMEDOUT_ERROR_TAG = "<TimedOutError/>";

    /**
     * Empty constructor.
     */
    public ContainerGadget() {
    }

    /**
     * Initializes the gadget. For ContainerGadget this is a no-op.
     */
    public void init(String[] parms) {

    }


    /**
     * Processes a client request for this Gadget.  As ContainerGadgets can hold    
     * other Gadgets, they may need to process additional information. 
     *
     * @param req an HttpServletRequest containing the client request.
     * @exception GadgetInstanceException if unable to process the request.
     */

    public void processRequest(HttpServletRequest req) throws
                                                      GadgetInstanceException {

        // Each parameter carries an identifier that GadgetManager.getGadgetInstance resolves
        // within this session; an unknown identifier yields null and the action is skipped without
        // any message.
        String maximizeGadget = req.getParameter(MAXIMIZE_GADGET_PARAM);
        String minimizeGadget = req.getParameter(MINIMIZE_GADGET_PARAM);
        String removeGadget = req.getParameter(REMOVE_GADGET_PARAM);
        String forceRead = req.getParameter(FORCE_GADGET_READ_PARAM);

        // Only the first non-null parameter, in the order maximize, minimize, remove, force-read,
        // is acted on, so a request carrying both maxWnd and remWnd only maximizes.
        if (maximizeGadget != null) {
            
            GadgetInstance gadgetInstance = 
                GadgetManager.getGadgetInstance(maximizeGadget, session);

            if (gadgetInstance != null) {

                
                // On a single-gadget device the window state is left unchanged and only an
                // ObjectSchemeGadget records the chosen instance, so for any other container a
                // maximize request there has no effect.
                if (session.isSingleGadgetDevice()) {
                	
                	if (this instanceof ObjectSchemeGadget) 
                		 ((ObjectSchemeGadget)this).setSingleGadgetInstance(gadgetInstance);
                 	
                	
                } else {
                	
                	gadgetInstance.setWindowState("max");
                	
                }
                
                
                
                
            }

        } else if (minimizeGadget != null) {
            GadgetInstance gadgetInstance = 
                GadgetManager.getGadgetInstance(minimizeGadget, session);

            
            if (gadgetInstance != null) {
                // A minimized instance stays in the table; getData still writes its start tag and
                // action icons but skips callGetData for it.
                gadgetInstance.setWindowState("min");
            }

        } else if (removeGadget != null) {
            GadgetInstance gadgetInstance = 
                GadgetManager.getGadgetInstance(removeGadget, session);

            if (gadgetInstance != null) {
                try {	
                    // The gadget is hidden rather than deleted: its assignment's location becomes
                    // Hidden and the parent scheme's per-user settings are written back through
                    // the session's directory connection, so the hidden state outlasts this
                    // in-memory table.
                    GadgetAssignment gadAssign = gadgetInstance.getGadgetAssignment();

                    //set the location of the gadget to "Hidden"                    
                    gadAssign.setLocation("Hidden");
                                        
                    // Persist the user's settings of the parent scheme
                    Scheme parentScheme = gadAssign.getScheme();
                    
                    try {
                        parentScheme.writeUserRWSchemeSettings(AuthenticationManager.getConnection(session),session.getUserName());	
                    } catch (PortalDirectoryException pde) {
                        // A directory write failure is only logged at level 3, and the instance is
                        // still dropped from the table below, so it disappears for this session
                        // even if the setting was not saved.
                        Debug.log(DEBUG_ID, 3, pde);
                    }
                                        
                    // Throws when the instance's unique ID is not in gadgetInfos; the exception is
                    // caught just below and logged, and request processing continues.
                    removeContainedGadgetInstance(gadgetInstance);
                } catch (GadgetInstanceException e) {
                    Debug.log(DEBUG_ID, 1, e);
                }
            }

        } else if (forceRead != null) {
            GadgetInstance gadgetInstance = 
                GadgetManager.getGadgetInstance(forceRead, session);

            if (gadgetInstance != null) {
                // getData reads this flag: a timed-out asynchronous gadget with force-read set is
                // moved to the inline list and retried there instead of getting the timed-out
                // marker.
                gadgetInstance.setForceRead(true);
            }

        }
    }


    
   
    /**
     * Sets every contained instance to min. Before gadgetInfos is first built, getContainedGadgets
     * returns null and nothing happens.
     */
    protected void minimizeAllGadgets() {

    	Vector gadgetInstances = getContainedGadgets(); 
    	if (gadgetInstances != null) {
    		for (int i = 0;i < gadgetInstances.size();i++) {
    			GadgetInstance gadInst = (GadgetInstance)gadgetInstances.elementAt(i);
    			if (gadInst != null) {
    				gadInst.setWindowState("min");
    			}
    		}
    	}

    }

    /**
     * Implements the logic of a container gadget to acquire data for all
     * assigned gadgets. Note 2 main differences between the way container 
     * gadgets work and the way normal gadgets work:
     *
     * 1. As ContainerGadgets can hold other Gadgets, they are more "aware" of   
     * each contained Gadget, so they need to be able to hold all the
     * information to create and call each Gadget independently.
     *
     * 2. As we expect ContainerGadgets to typically contain multiple 
     * gadgetInstances, we want to treat each call to getData() as an atomic
     * operation.  We do not want a single misbehaving gadget to fail or take 
     * too long.
     *
     * @param req HttpServletRequest need to be passed along to the inherited gadget
     * @param out a BufferedWriter stream to send data back to the client
     * @param domTree needs to be passed along to the inherited gadget, if available
     * @exception GadgetInstanceException thrown if getData fails
     */
    public void getData(HttpServletRequest req, BufferedWriter out,
                        Document domTree) throws GadgetInstanceException {
        
    	StringBuffer sb=null;

        // The container's own start tag is written first and its end tag last, wrapping every
        // contained Gadget element; a write failure on either is only logged and the method
        // carries on.
        try {
            //Need to write a gadget start tag for this gadget first!
            writeGadgetXMLStartTag(out);
        } catch (IOException ioe) {
    
            Debug.log(DEBUG_ID, 1, ioe);
        }

        //create a Vector of gadgets to do synchronously
        Vector synchGadgets = new Vector();
        //create a Vector of gadgets that are in timed out state
        Vector timedOutGadgets = new Vector();
        //create the thread Vector objects
        GadgetGetDataThreadList gadgetThreads = new GadgetGetDataThreadList();
        // configChangedTime stays 0 when buildMyPage returns null, and 0 never exceeds a stored
        // lastChangeTime, so an existing table is then left as it is.
        long configChangedTime = 0;
        Inheritance inh = ConfigManager.buildMyPage(session);

        if (inh != null) {
            configChangedTime = inh.getLastChangedTime();
        }

        // On the first call the table is built from scratch. lastChangeTime is recorded even when
        // the subclass returns no assignments, so an empty container is not rebuilt until the
        // configuration time advances.
        if (gadgetInfos == null) {
            Vector gadgetAssignments = getGadgetAssignments();

            if (gadgetAssignments != null) {
                createGadgetInfos(gadgetAssignments);
            }

            lastChangeTime = configChangedTime;

        } else {

            // Later calls refresh only when the page configuration is newer. For example, a stored
            // 5000 and a current 7000 triggers updateGadgetInfos and stores 7000. lastChangeTime
            // is not advanced when the assignments come back null, so the refresh is tried again
            // on the next request.
            if (configChangedTime > lastChangeTime) {
                Vector gadgetAssignments = getGadgetAssignments();

                if (gadgetAssignments != null) {
                    updateGadgetInfos(gadgetAssignments);
                    lastChangeTime = configChangedTime;
                }
            }
        }

        if (gadgetInfos != null) {
            Enumeration enumeration = gadgetInfos.elements();

            while (enumeration.hasMoreElements()) {
                GadgetInfo gadgetInfo = (GadgetInfo)enumeration.nextElement();
                //now see if we need to spawn a thread to do the work, 
                //or do it synchronously
                if (!gadgetInfo.isAsynchronous() || 
                    !gadgetInfo.getGadgetInstance().getWindowState().equals("max")) {
                   
                    synchGadgets.addElement(gadgetInfo);

                } else {
                    // A gadget whose earlier worker timed out does not get a new thread. With
                    // force-read it is retried inline; otherwise, when getDataFromLastTry is
                    // false, it is queued for the timed-out marker.
                    if (gadgetInfo.isTimedOut()) {
                        
                        if (gadgetInfo.getGadgetInstance().isForceRead()) {
                            synchGadgets.addElement(gadgetInfo);
                        } else {
                            if (gadgetInfo.getGadgetInstance().getDataFromLastTry()) {
                                if (gadgetInfo.getSavedGadgetGetDataThread().isFinished()) {
                                    
                                }
                            } else {
                                timedOutGadgets.add(gadgetInfo);
                            }
                        }
                    } else {
                        // The thread is started before it is registered as waiting; the list is
                        // what later hands it back as ready or timed out.
                        GadgetGetDataThread ggdThread = 
                            getGadgetGetDataThread(gadgetThreads, gadgetInfo, 
                                                   req);
                        ggdThread.start();
                        gadgetThreads.addWaiting(ggdThread);
                    }
                }
            }

            // Inline gadgets run first, in table enumeration order, each in its own Gadget
            // element. Exceptions are caught and logged per gadget, so one failure does not stop
            // the others.
            for (int i = 0; i < synchGadgets.size(); i++) {
                GadgetInfo gadgetInfo = 
                    (GadgetInfo)synchGadgets.elementAt(i);
                GadgetInstance gadgetInstance = 
                    gadgetInfo.getGadgetInstance();
                //Record the time before we call this
                //one
                long startTime = System.currentTimeMillis();
                
                sb = new StringBuffer("Getting data for ");
                sb.append(gadgetInstance.getGadgetAssignment().getAssignmentName());
                Debug.log(DEBUG_ID, 3, sb.toString());
              
                try {
                    // The per-instance start tag comes from GadgetManager, and the action icons
                    // XML follows it before any data.
                    out.write(GadgetManager.
                              createGadgetXMLStartTag(gadgetInstance, req, 
                                                      session));
                    try {
                        //generate the actions icons
                        String actionIconsData = GadgetManager.
                            getGadgetInstanceActionIconsXML(req, 
                                                            gadgetInstance);
                        if (actionIconsData != null)
                            out.write(actionIconsData);

                        // Only maximized instances produce content. The begin and end events
                        // bracket callGetData, and if callGetData throws, the end event is not
                        // posted.
                        if (gadgetInstance.getWindowState().equals("max")) {
                            PortalEventManager.
                                postEvent(new GetDataBeginEvent(gadgetInfo));

                            GadgetManager.
                                callGetData(gadgetInstance, req, out, 
                                            domTree);

                            PortalEventManager.
                                postEvent(new GetDataEndEvent(gadgetInfo));
                        }
                    } catch (Exception e) {
                    
                        Debug.log(DEBUG_ID, 1, e);
                    } finally {
                        // Written in finally so the element is closed even when icons or data fail
                        // partway, which keeps the container XML balanced.
                        out.write("</Gadget>");
                    }
                } catch (IOException ioe) {
                    
                    Debug.log(DEBUG_ID, 1, ioe);
                } catch (Exception e) {
                   
                    Debug.log(DEBUG_ID, 1, e);
                }

                // The measured time covers tag, icon and data writing. For example, a start of
                // 1000 and a stop of 1250 records 250 ms; the value is stored even when an
                // exception was logged.
                long stopTime = System.currentTimeMillis();
                gadgetInfo.setLastResponseTime(stopTime - startTime);
                
                sb = new StringBuffer("GetData for ");
                sb.append(gadgetInstance.getGadgetAssignment().getAssignmentName());
                sb.append(" took ");
                sb.append(gadgetInfo.getLastResponseTime());
                Debug.log(DEBUG_ID, 3, sb.toString());
                
            }

            //now do the threaded ones
            while (!gadgetThreads.isFinished()) {
                // Workers are drained as the list reports them ready, so their output follows all
                // inline gadgets, in completion order. A null answer means none is ready yet, and
                // the loop asks again until the list reports finished.
                GadgetGetDataThread ggdThread = 
                    gadgetThreads.getNextReady();

                if (ggdThread == null) {
                    continue;
                }

                // The worker wrote into its own StringWriter, so its buffered text is copied into
                // out only here, on the request thread, inside a freshly written start tag.
                StringWriter ggdtOutput = 
                    ggdThread.getStringWriter();
                ggdThread.getDomTree();

                try {                    
                    GadgetInfo gadgetInfo = ggdThread.getGadgetInfo();     
                    GadgetInstance gadgetInstance = gadgetInfo.getGadgetInstance();
                    
                    out.write(GadgetManager.
                              createGadgetXMLStartTag(gadgetInstance, req, 
                                                      session));
                    try {
                        out.write(ggdtOutput.toString());
                    } catch (Exception e) {
                    
                        Debug.log(DEBUG_ID, 1, e);
                    } finally {
                        out.write("</Gadget>");
                    }
                } catch (IOException ioe) {
                    
                    Debug.log(DEBUG_ID, 1, ioe);
                }
            }


            //handle the timed out threads
            while (gadgetThreads.hasMoreTimedOut()) {
                // Workers the list classed as timed out get their GadgetInfo flagged and the
                // thread saved. On the next getData this routes the gadget into the timed-out
                // branch instead of starting another thread.
                GadgetGetDataThread ggdThread = 
                    gadgetThreads.getNextTimedOut();
                GadgetInfo gadgetInfo = ggdThread.getGadgetInfo();
                gadgetInfo.setTimedOut(true);
                gadgetInfo.saveTimedOutGadgetGetDataThread(ggdThread);
                GadgetInstance gadgetInstance = 
                    gadgetInfo.getGadgetInstance();
                try {
                    out.write(GadgetManager.
                              createGadgetXMLStartTag(gadgetInstance, req, 
                                                      session));
                    try {
                        // The Gadget element carries the TimedOutError tag in place of data, so
                        // the client still gets one element per gadget.
                        out.write(TIMEDOUT_ERROR_TAG);
                    } catch (Exception e) {
                    
                        Debug.log(DEBUG_ID, 1, e);
                    } finally {
                        out.write("</Gadget>");
                    }
                } catch (Exception e) {
                   
                    Debug.log(DEBUG_ID, 1, e);
                }
            }

            //now handle the ones that had a saved threads w/o dataToSend  
            for (int i = 0; i < timedOutGadgets.size(); i++) {
                // Gadgets still waiting on a saved timed-out worker get the same marker, written
                // after all other gadgets.
                GadgetInfo gadgetInfo = 
                    (GadgetInfo)timedOutGadgets.elementAt(i);
                GadgetInstance gadgetInstance = 
                    gadgetInfo.getGadgetInstance();
                try {
                    out.write(GadgetManager.
                              createGadgetXMLStartTag(gadgetInstance, req, 
                                                      session));
                    try {
                        out.write(TIMEDOUT_ERROR_TAG);
                    } catch (Exception e) {
                        
                        Debug.log(DEBUG_ID, 1, e);
                    } finally {
                        out.write("</Gadget>");
                    }
                } catch (Exception e) {
                   
                    Debug.log(DEBUG_ID, 1, e);
                }
            }
        }


        try {
            // Closes the container element opened at the start, after all four groups of contained
            // gadgets have been written.
            writeGadgetXMLEndTag(out);
        } catch (IOException ioe) {
            
            Debug.log(DEBUG_ID, 1, ioe);
        }
    }

    //utility methods

    /**
     * Creates GadgetInstances and information about them from the Gadget Assignments 
     * assigned to this Gadget.
     *
     * @param gadgetAssignments Vector of GadgetAssignments from which to 
     * create GadgetInstances and supporting data
     */

    protected void createGadgetInfos(Vector gadgetAssignments) {

        GadgetAssignment gadgetAssignment = null;
        StringBuffer sb=null;

        // A null vector leaves gadgetInfos as it was. Otherwise the table is replaced by a new
        // one, so any existing instances and their window state are discarded.
        if (gadgetAssignments != null) {
            gadgetInfos = new Hashtable();
            for (int i = 0; i < gadgetAssignments.size(); i++) {
                gadgetAssignment = 
                        (GadgetAssignment)gadgetAssignments.elementAt(i);
                if (gadgetAssignment != null) {

                    GadgetInstance gadgetInstance = 
                        GadgetManager.createGadgetInstance(gadgetAssignment, 
                                                           session);

                    if (gadgetInstance != null) {
                        GadgetInfo gadgetInfo = 
                            new GadgetInfo(gadgetInstance);

                        if (gadgetInfo != null) {                                                
                            // Entries are keyed by the assignment's unique ID; when two
                            // assignments share an ID, only the later one stays in the table.
                            gadgetInfos.put(gadgetAssignment.getUniqueID(), 
                                            gadgetInfo);
                        } else {
                            sb = new StringBuffer();
                            sb.append("Could not create a GadgetInfo for: ");
                            sb.append(gadgetAssignment.getGadgetDN());
                            Debug.log(DEBUG_ID, 
                                      1, sb.toString());
                        }                        
                    } else {
                        sb = new StringBuffer();
                        sb.append("Could not create a GadgetInstance for:  ");
                        sb.append(gadgetAssignment.getGadgetDN());
                        Debug.log(DEBUG_ID, 1, 
                                  sb.toString());
                    }
                } else {                    
                    // A null element in the vector is logged and skipped, and the remaining
                    // assignments are still processed.
                    Debug.
                            log(DEBUG_ID, 1, 
                                "Could not get Gadget Assignment inside ContainerGadget.createGadgetInfos()");
                }
            }
        }
    }

    /**
     * Makes sure we have data for all assignments and discard any that are no longer assigned.
     *
     * @param gadgetAssignments a Vector of the currently assigned gadget assignments   
     */

    protected void updateGadgetInfos(Vector gadgetAssignments) {

        GadgetInstance gadgetInstance = null;

        if (gadgetAssignments != null) {
            if (gadgetInfos != null) {
                // Existing entries keep their instance, and so its window state and timed-out
                // status. Only the assignment is swapped, and only when it is a different object
                // by identity. Unknown IDs get a new instance, and a failed creation is skipped
                // without logging.
                Enumeration elements = gadgetAssignments.elements();

                while (elements.hasMoreElements()) {
                    GadgetAssignment cfgGadAssign = 
                        (GadgetAssignment)elements.nextElement();
                    GadgetInfo gadgetInfo = 
                        (GadgetInfo)gadgetInfos.get(cfgGadAssign.getUniqueID());

                    if (gadgetInfo != null) {

                        //Check to see if the gadget assignment has changed                        
                        gadgetInstance = gadgetInfo.getGadgetInstance();

                        if (gadgetInstance.getGadgetAssignment() != 
                            cfgGadAssign) {
                            gadgetInstance.
                                setGadgetAssignment(cfgGadAssign);
                        }
                    } else {

                        GadgetInstance newGadgetInstance = 
                            GadgetManager.createGadgetInstance(cfgGadAssign, 
                                                               session);
                        if (newGadgetInstance != null) {
                            gadgetInfo = new GadgetInfo(newGadgetInstance);
                            if (gadgetInfo != null) {                            
                                gadgetInfos.put(cfgGadAssign.getUniqueID(), 
                                                gadgetInfo);                        
                            }
                        }
                    }
                }
            } else {
                // With no table yet this is a full build, after which the removal pass below still
                // runs over the new table.
                createGadgetInfos(gadgetAssignments);
            }
            // Remove the gadget infos whose gadget assignment is no longer
            // in the current list of assignments, except for system gadgets
            if (gadgetInfos != null) {              

                Enumeration infoEnumeration = gadgetInfos.elements();
                while (infoEnumeration.hasMoreElements()) {                    
                    GadgetInfo gadgetInfo = 
                        (GadgetInfo)infoEnumeration.nextElement();
                    GadgetInstance gadgetInst = 
                        gadgetInfo.getGadgetInstance();
                    GadgetAssignment gadAssign = 
                        gadgetInst.getGadgetAssignment();
                    // contains compares with equals, so an instance whose assignment no longer
                    // appears in the list is dropped unless its gadget DN is one of the two system
                    // names.
                    if (!gadgetAssignments.contains(gadAssign)) {
                        // Arrays.binarySearch needs a sorted array. The two names are in ascending
                        // order, and any name added here must keep that order or lookups can miss
                        // it.
                        String[] systemGadgets = 
                        {"System.GadgetManagerInheritableAreaGadgetInstanceClass", 
                         "System.ObjectSchemeGadgetInstanceClass"};                       
                        if (Arrays.binarySearch(systemGadgets, 
                                                gadAssign.getGadgetDN()) < 0) {
                            try {
                                removeContainedGadgetInstance(gadgetInst);
                            } catch (GadgetInstanceException e) {
                               
                                Debug.log(DEBUG_ID, 1, e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when an assignment with the same unique ID is already in the table, and always
     * false before the table is built.
     */
    boolean isContainedGadgetAssignment(GadgetAssignment gadgetAssignment) {
        if (gadgetInfos != null) {
            return gadgetInfos.containsKey(gadgetAssignment.getUniqueID());
        }
        return false;
    }

    /**
     * Returns Vector of assigned Gadget Assignments.
     * <b>Note</b>  This class is abstract: derived classes must implement       
     * this method
     *
     * @return Vector of gadget assignments assigned to this gadget instance
     */
    public abstract Vector getGadgetAssignments();

    /**
     * Utility method for getData. Derived classes can override it. Used to
     * get a GadgetGetDataThread to enable threaded getData.
     *
     * @param ggdtList GadgetGetDataThreadList to which this thread is to be 
     * added
     * @param gadgetInfo GadgetInfo on the contained Gadget that this thread 
     * will do getData for
     * @param req client request passed to us by portal     
     */
    public GadgetGetDataThread 
        getGadgetGetDataThread(GadgetGetDataThreadList ggdtList, 
                               GadgetInfo gadgetInfo, 
                               HttpServletRequest req) {

        // Subclasses override this to supply another worker type. The returned thread is not
        // started here; getData starts it and then registers it with the list.
        GadgetGetDataThread ggdThread = 
            new GadgetGetDataThread(ggdtList, gadgetInfo, req);
        return ggdThread;
    }


    /**
     * Returns all the stylesheets used by contained gadget instances.
     *
     * @return a HashSet containing the stylesheets
     */
    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req) {
        // The container's own stylesheet comes first. System gadgets use the shared system
        // resource map and others use their own, and the path is added only when localization
        // returns non-null.
        HashSet containedGadgetInstanceStylesheets = new HashSet();
        String myStylesheet = GadgetManager.getGadgetStyleSheetURI(req, session, this);

        if (myStylesheet != null) {
           
            ResourceFileMap rfm = null;

            if (this instanceof ObjectSchemeGadget || this instanceof InheritableAreaGadget || this instanceof BrandingAreaGadget) {
                rfm = GadgetManager.getSystemResourceFileMap();
            } else {
                rfm = GadgetManager.getGadgetResourceFileMap(this);
            }

            if (rfm != null) {
                String localizedStylesheet = rfm.getLocalizedPath(myStylesheet, session, this);

                if (localizedStylesheet != null) {
                    containedGadgetInstanceStylesheets.add(localizedStylesheet);
                }
            }
        }

        // Uses the same refresh logic as getData, so the stylesheets match the table that will be
        // rendered. If the subclass returns null assignments on the first call, the table stays
        // null and only the container's own stylesheet is returned.
        if (gadgetInfos == null) {

            Vector gadgetAssignments = getGadgetAssignments();
            createGadgetInfos(gadgetAssignments);

            long configChangedTime = 0;
            Inheritance inh = ConfigManager.buildMyPage(session);
            if (inh != null) {
                lastChangeTime = inh.getLastChangedTime();
            }
        } else {
            long configChangedTime = 0;
            Inheritance inh = ConfigManager.buildMyPage(session);
            if (inh != null) {
                configChangedTime = inh.getLastChangedTime();
            }
            // As in getData, the table is updated only when the configuration is newer and
            // assignments are available, and lastChangeTime advances only then.
            if (configChangedTime > lastChangeTime) {
                Vector gadgetAssignments = getGadgetAssignments();
                if (gadgetAssignments != null) {
                    updateGadgetInfos(gadgetAssignments);
                    lastChangeTime = configChangedTime;
                }
            }
        }

        if (gadgetInfos != null) {
            //now see which ones we need to add to the set
            Enumeration enumeration = gadgetInfos.elements();

            while (enumeration.hasMoreElements()) {
                GadgetInfo gadgetInfo = (GadgetInfo)enumeration.nextElement();
                GadgetInstance gadgetInstance = gadgetInfo.getGadgetInstance();
                
                
                // Only maximized instances contribute. Nested containers recurse into their own
                // tables, other instances have their stylesheets localized, and proxies
                // additionally get their proxied stylesheets added. The HashSet drops duplicates
                // across gadgets.
                Object gadgetWindowState = gadgetInstance.getWindowState();
                if ("max".equals(gadgetWindowState)) {
                    if (gadgetInstance instanceof ContainerGadget) {
                        (containedGadgetInstanceStylesheets).addAll(
                            ((ContainerGadget)gadgetInstance).getContainedGadgetInstanceStylesheets(req));
                    } 
                    else {
                        addLocalizedStylesheets(containedGadgetInstanceStylesheets,
                                       gadgetInstance, req);
                    }
                    if (gadgetInstance instanceof GadgetInstanceProxy) {

                        GadgetManager.addProxiedGadgetInstanceStylesheets(req, 
                            session, containedGadgetInstanceStylesheets, 
                            (GadgetInstanceProxy)gadgetInstance);


                        
                    }
                }
            }
        }
        return containedGadgetInstanceStylesheets;
    }

    /**
     * Adds the instance's stylesheets, each passed through a resource map chosen by the same
     * system-gadget rule as above. Paths that fail to localize are skipped. Nothing is added when
     * either argument is null, no map is found, or the instance reports no stylesheets.
     */
    protected void addLocalizedStylesheets(HashSet stylesheets, GadgetInstance gadgetInstance, HttpServletRequest req) {

        if (stylesheets == null || gadgetInstance == null) {

            return;
        }

        ResourceFileMap rfm = null;

        if (gadgetInstance instanceof ObjectSchemeGadget || 
            gadgetInstance instanceof InheritableAreaGadget ||
            gadgetInstance instanceof BrandingAreaGadget
            ) {
            rfm = GadgetManager.getSystemResourceFileMap();
        } else {
            rfm = GadgetManager.getGadgetResourceFileMap(gadgetInstance);
        }

        if (rfm != null) {

            // gadgetInstance.getContainedGadgetInstanceStylesheets may return null
            HashSet gadgetStylesheets = gadgetInstance.getContainedGadgetInstanceStylesheets(req);

            if (gadgetStylesheets != null) {

                Iterator iter = gadgetStylesheets.iterator();

                while (iter.hasNext()) {

                    String stylesheet = (String)iter.next();
                    String localizedStylesheet = rfm.getLocalizedPath(stylesheet, session, gadgetInstance);

                    if (localizedStylesheet != null)
                        stylesheets.add(localizedStylesheet);
                }
            }
        }
    }

    /**
     * Returns a Vector of GadgetInstances contained by this ContainerGadget.
     *
     * @return Vector of GadgetInstances assigned to this ContainerGadget 
     */
    Vector getContainedGadgets() {
        // Returns null, not an empty Vector, until gadgetInfos exists. Otherwise it returns a new
        // Vector in the table's enumeration order, so changing the Vector does not change the
        // table.
        Vector gadgetInstances = null;
        if (gadgetInfos != null) {
            gadgetInstances = new Vector();
            Enumeration enumeration = gadgetInfos.elements();
            while (enumeration.hasMoreElements()) {
                GadgetInfo gadgetInfo = (GadgetInfo)enumeration.nextElement();
                gadgetInstances.addElement(gadgetInfo.getGadgetInstance());
            }
        }
        return gadgetInstances;
    }

    /**
     * Returns the type of Scheme (Layout) that this container gadget uses
     * to render it's assigned contained gadgets.
     * Will be used by JSP and XSLT pages that render gadgets.
     *
     * @return the Scheme (Layout) type that will be used to lay out
     * contained gadgets.
     */
    public String getSchemeType() {

        //Default to a single column layout
        if (schemeType == null) { 
            // The default is stored in the field, so once this getter has run, later calls and
            // subclasses see 1 Column.
            schemeType = "1 Column";
        }
        return schemeType;
    }


    /**
     * Removes a gadget instance (if exists in the contained gadget instances) from the container gadget.
     * @param  gadgetInstance  a contained gadget instance
     * @exception GadgetInstanceException thrown if not contained in this container gadget instance
     */
    public void removeContainedGadgetInstance(GadgetInstance gadgetInstance) throws GadgetInstanceException {
        // The lookup is by the instance's assignment unique ID, not by instance identity. A null
        // table, a null instance or an unknown ID all end in the exception below.
        if (gadgetInfos != null && gadgetInstance != null) {
            GadgetAssignment gadgetAssignment = gadgetInstance.getGadgetAssignment();
            if (gadgetInfos.containsKey(gadgetAssignment.getUniqueID())) {
                gadgetInfos.remove(gadgetAssignment.getUniqueID());
                return;
            }
        } 
        throw new GadgetInstanceException();

    }
}
