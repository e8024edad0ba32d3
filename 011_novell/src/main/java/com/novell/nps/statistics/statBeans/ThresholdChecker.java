package com.novell.nps.statistics.statBeans;

import com.novell.nps.debug.Debug;
import com.novell.nps.statistics.EntityProperty;

/**
 * Runs while PortalAccessStatBean.runThread is true: checks the average access
 * time against its threshold, which posts an event when it is crossed, then
 * sleeps for the ThresholdCheckDelayInMs setting (60 seconds without one).
 */
class ThresholdChecker implements Runnable
{
    public ThresholdChecker(PortalAccessStatBean accessStatBeanRef)
    {
        accessInfo = accessStatBeanRef;
    }

    public void run()
    {
        while (PortalAccessStatBean.runThread == true)
        {
            long delay = 60 * 1000;
            try
            {
                if (PortalAccessStatBean.portalAvgAccessTime != null)
                {
                    accessInfo.checkPortalAveAccessTimeThreshold();
                    EntityProperty checkDelay = (EntityProperty) PortalAccessStatBean.portalAvgAccessTime.statConfigs.get("ThresholdCheckDelayInMs");
                    if (checkDelay != null)
                        delay = ((Long) checkDelay.getValue()).longValue();
                }
                Thread.sleep(delay);
            }
            catch (InterruptedException e)
            {
                Debug.log("ThresholdChecker", Debug.LOG_MED, e);
            }
        }
    }

    public PortalAccessStatBean accessInfo;
}
