/*
 * Runs one gadget's getData call on its own thread, so a page's gadgets can produce output in
 * parallel. The output is written through a BufferedWriter into a StringWriter that belongs to
 * this thread. When the call ends, the thread records how long it took in the gadget's GadgetInfo
 * and then hands itself to its GadgetGetDataThreadList, which moves it from waiting to ready.
 * Consumers read the output only after the list gives the thread back, by which time the writer
 * has been closed and flushed.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.debug.Debug;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * GadgetGetDataThread is a thread that can be used to
 * call some gadget's getData() method.
 * When finished, the thread reports itself as ready to its
 * GadgetGetDataThreadList; its output can then be read with
 * getStringWriter() and getDomTree().
 *
 */
public class GadgetGetDataThread extends Thread
{
    private static final String DT = "GadgetGetDataThread";

    /**
     * Constructs a thread to call getData() for a gadget.
     *
     * @param ggdtList The list this thread reports to when it has finished.
     * @param gadgetInfo The info of the gadget to call getData() on; its assignment name names the thread.
     * @param req The HttpServletRequest that will be passed to the gadget.
     */
    public GadgetGetDataThread(GadgetGetDataThreadList ggdtList,
		            GadgetInfo gadgetInfo, HttpServletRequest req)
    {
	// The thread is named after the assignment name. GadgetGetDataThreadList keys its waiting set
	// by thread name, so two threads with the same assignment name in one list replace each other
	// there.
	super(gadgetInfo.getGadgetInstance().
		getGadgetAssignment().getAssignmentName());
	this.ggdtList = ggdtList;
	this.gadgetInfo = gadgetInfo;
	httpRequest = req;
    }

    /**
     * This method gets called when the thread starts executing.
     *
     * @return None
     */
    public void run()
    {
	GadgetInstance gadgetInstance = gadgetInfo.getGadgetInstance();
	long startTime = System.currentTimeMillis();
	BufferedWriter bw = new BufferedWriter(stringWriter);
	try
	{
	    // A GadgetInstanceException is only logged. The thread still finishes normally and reports
	    // ready, with whatever output was written before the failure.
	    GadgetManager.callGetData(gadgetInstance, httpRequest, 
		bw, domTree);
	} catch (GadgetInstanceException e) {
	    Debug.log(DT, Debug.LOG_HIGH, e);
	} /* end try */
	try
	{
	    // Closing flushes the buffered text into the StringWriter; without it, part of the
	    // gadget's output could stay in the buffer and never be read.
	    bw.close();
	} catch (IOException e) {
	    Debug.log(DT, Debug.LOG_HIGH, e);
	}
	finished = true;
	long stopTime = System.currentTimeMillis();
	// The measured time includes the flush and close. Passing it on updates the gadget's average
	// and may change whether it runs asynchronously next time.
	gadgetInfo.setLastResponseTime(stopTime - startTime);
	// This is the last step, so a consumer woken by the list always sees the closed writer, the
	// finished flag and the recorded time.
	ggdtList.changeToReady(this);
    } /* end run() */

    /**
     * Returns the STringWriter associated with this thread.
     *
     * @return The StringWriter object that this thread writes its content to.
     */
    public StringWriter getStringWriter()
    {
        return stringWriter;
    } /* end getStringWriter() */

    /**
     * Returns the Document associated with this thread.
     *
     * @return The Document that the gadget uses to send it's layout to reside on the page.
     */
    public Document getDomTree()
    {
        return domTree;
    } /* end getDomTree() */

    /**
     * Returns the GadgetInstance associated with this thread.
     *
     * @return The GadgetInstance that is to be called by this thread.
     */
    public GadgetInstance getGadgetInstance()
    {
	return gadgetInfo.getGadgetInstance();
    } /* end getGadgetInstance() */

    /**
     * Returns the GadgetInfo associated with this thread.
     *
     * @return The GadgetInfo that is to be called by this thread.
     */
    public GadgetInfo getGadgetInfo()
    {
	return gadgetInfo;
    } /* end getGadgetInfo() */

    /**
     * Returns the time-out value associated with this thread.
     *
     * @return the time-out value associated with this thread
     */
    public int getTimeOut()
    {
	// The time-out is read from the gadget's own config on every call; GadgetGetDataThreadList
	// uses it to extend the list's overall time-out.
	return gadgetInfo.getGadgetInstance().getGadgetAssignment().
		getGadgetConfig().getSingleIntSetting("Gadget Timeout");
    } /* end getTimeOut() */

    /**
     * Returns whether this thread has finished running.
     */
    public boolean isFinished()
    {
        return finished;
    } /* end isFinished() */

    /**
     * Sets the GadgetGetDataThreadList object associated with this thread.
     *
     * @param ggdThreadList A GadgetGetDataThreadList object.
     */
    public void setGadgetGetDataThreadList(GadgetGetDataThreadList ggdThreadList)
    {
	ggdtList = ggdThreadList;
    } /* end setGadgetGetDataThreadList() */

    /**
     * Sets the HttpServletRequest associated with this thread.
     *
     * @param req A HttpServletRequest object.
     */
    public void setRequest(HttpServletRequest req)
    {
	httpRequest = req;
    } /* end setRequest() */

    private HttpServletRequest httpRequest;
    private GadgetGetDataThreadList ggdtList;
    private GadgetInfo gadgetInfo;
    /**
     * Each thread has its own writer, so parallel gadgets never mix their output.
     */
    private StringWriter stringWriter = new StringWriter();
    private org.w3c.dom.Document domTree = null;
    private boolean finished = false;
}
