/*
 * Background loop for the memory stat bean. While the static runThread flag on
 * PortalMemoryStatBean stays true, it reads the bean's free-memory-percent stat and then sleeps
 * for the configured delay. Interrupts and null pointers are logged and do not end the loop, so
 * only clearing runThread stops it.
 */
package com.novell.nps.statistics.statBeans;

import com.novell.nps.debug.Debug;
import com.novell.nps.statistics.EntityProperty;

/**
 * This is the thread checker class which is used to automatically check and post
 * 'threshold exceeded' events when the portal's threshold of memory usage is
 * exceeded.
 * 
 * This is a package level class to be used by the PortalMemoryStatBean class
 * only.
 */
class MemoryThresholdCheck implements Runnable
{

    /**
     * This is the constructor for this class and it takes a reference to the
     * stat bean utilizing this thread checker.
     * 
     * @param accessStatBeanRef A reference to the stats bean, itself.
     */
    public MemoryThresholdCheck(PortalMemoryStatBean accessStatBeanRef)
    {
        // The bean's public fields are read directly on every pass, so changes to its statConfigs
        // take effect at the next sleep.
        accessInfo = accessStatBeanRef;
    }

    /*
     * MemoryThresholdCheck's override of run().
     * 
     * @see java.lang.Runnable#run()
     */
    public void run()
    {

        // The flag is checked once per pass, so a stop request takes effect only after the current
        // sleep ends.
        while (PortalMemoryStatBean.runThread == true)
        {
            // fetch the current free memory stat
            ((Long) accessInfo.getPortalFreeMemoryPercent().value).longValue();

            try
            {

                // wait timeout to check again
                if (accessInfo.portalFreeMemoryPercent.statConfigs != null)
                {
                    // The delay entry must hold a Long. If the entry is missing, the fixed
                    // 60000 ms default applies.
                    // The same default applies when statConfigs itself is null.
                    EntityProperty checkDelay = (EntityProperty) accessInfo.portalFreeMemoryPercent.statConfigs.get("ThresholdCheckDelayInMs");

                    if (checkDelay != null)
                        Thread.sleep(((Long) checkDelay.getValue()).longValue());
                    else
                        Thread.sleep(60 * 1000);
                } else
                    // default
                    Thread.sleep(60 * 1000);
            }

            catch (InterruptedException e)
            {
                // An interrupt cuts the current sleep short; the loop then continues as long as
                // runThread is still true.
                Debug.log("MemoryThresholdCheck", Debug.LOG_MED, e);
                Debug.log("MemoryThresholdCheck", Debug.LOG_MED,
                        "\nThe class MemoryThresholdCheck had a thread interrupted exception.");
            } catch (NullPointerException e)
            {
                Debug.log("'run' method in MemoryThresholdCheck class", Debug.LOG_MED, e);
                Debug.log("'run' method in MemoryThresholdCheck class", Debug.LOG_MED,
                        "\nThe method, 'run', had a null pointer exception.");
            }

        }// while

    }// run

    /*
     * A reference to the PortalMemoryStatBean which created us
     */
    public PortalMemoryStatBean accessInfo;

}// MemoryThresholdCheck
