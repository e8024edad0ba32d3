package com.novell.nps.event;

/**
 * Posted when the average portal access time crosses its configured threshold.
 */
public class PortalAveAccessThresholdEvent extends DefaultPortalEventImpl
{
	/** true when the value went above the threshold, false when it dropped below. */
	public boolean aboveThreshold;

	/** The value that crossed the threshold. */
	public long eventTriggerValue;

	/** The threshold that was crossed. */
	public long thresholdValue;
}
