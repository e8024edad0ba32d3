/*
 * Holds per-gadget runtime data: the last and average getData times, whether getData should run on
 * its own thread, a timed-out flag and a saved data thread. Container gadgets are never
 * asynchronous. Other gadgets start out asynchronous, and after each timed call they stay
 * asynchronous only if that call took longer than a configured threshold.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.ConfigManager;

public class GadgetInfo
{

    public GadgetInfo(GadgetInstance gadgetInstance) {
	this.gadgetInstance = gadgetInstance;
	// A new non-container gadget runs asynchronously until its first timing says otherwise.
	if(! (gadgetInstance instanceof ContainerGadget))
	    asynchronous = true;
    }

    /**
     * The private no-argument constructor prevents creating an info object without a gadget
     * instance.
     */
    private GadgetInfo()
    {
    }

    /**
     * This method gets the GadgetInstance of the gadget
     *
     * @return  the GadgetInstance of the gadget
     */
    public GadgetInstance getGadgetInstance()
    {
	return gadgetInstance;
    }

    /**
     * This method gets the average response time of the gadget
     *
     * @return  the average response time of the gadget
     */
    public long getAverageResponseTime()
    {
	return averageResponseTime;
    }

    /**
     * This method gets the last response time of the gadget
     *
     * @return  the last response time of the gadget
     */
    public long getLastResponseTime()
    {
	return lastResponseTime;
    }

    /**
     * This method sets the last response time of the gadget. In addition,
     * it also updates the average response time.
     *
     * @return  None
     */
    public void setLastResponseTime(long responseTime)
    {
	lastResponseTime = responseTime;
	// This is a running mean, and accessCount is incremented before dividing so the divisor
	// includes this sample. For example, an average of 100 over 2 calls plus a new 400 gives
	// (200+400)/3 = 200. Integer division drops any remainder.
	averageResponseTime =
	    ((averageResponseTime * accessCount) +
		lastResponseTime) / (++accessCount);
	// Check for possible change in type of get data handling for this gadget.
    	if (! (getGadgetInstance() instanceof ContainerGadget))
	{
	    long getDataAsynchThreshold = ConfigManager.getSingleIntSetting(
			    "System.GadgetGetDataAsynchThreshold",
			    500);
	    // Only the latest call decides the mode: with a threshold of 500, a 600 ms call makes the
	    // gadget asynchronous and a 300 ms call makes it synchronous, whatever the average is.
	    asynchronous = (lastResponseTime > getDataAsynchThreshold);
	}
    }

    /** This method prints this GadgetInfo object in a readable form.
     *
     * @return  A string that contains the instance ID of the gadget, and its
     *          last and average response times.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

	buffer.append("GadgetInstanceID: ");
	buffer.append(gadgetInstance.getGadgetInstanceID());
	buffer.append("\nLast Response Time (ms): ");
	buffer.append(String.valueOf(lastResponseTime));
	buffer.append("\nAverage Response Time (ms): ");
	buffer.append(String.valueOf(averageResponseTime));

        return buffer.toString();
    }

    /**
     * This method gets the layout XML of the gadget
     *
     * @return  the last layout XML of the gadget
     */
    public String getLayoutXMLString()
    {
	// Always returns an empty string; no layout is kept here.
	return ("");
    }

    public boolean isAsynchronous()
    {
	return asynchronous;
    }

    public boolean isTimedOut()
    {
	return timedOut;
    }

    public void setTimedOut(boolean timedOut)
    {
	this.timedOut = timedOut;
    }

    public GadgetGetDataThread getSavedGadgetGetDataThread()
    {
	return savedGGDThread;
    }

    public void saveTimedOutGadgetGetDataThread(GadgetGetDataThread ggdThread)
    {
	savedGGDThread = ggdThread;
    }

    private GadgetInstance gadgetInstance = null;
    private long averageResponseTime = 0;
    private long lastResponseTime = 0;
    private long accessCount = 0;
    /**
     * Both places that set this flag skip container gadgets, so for them it stays false.
     */
    private boolean asynchronous = false;
    private boolean timedOut = false;
    private GadgetGetDataThread savedGGDThread;
}
