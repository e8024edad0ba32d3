package com.novell.nps.event;

import com.novell.nps.gadgetManager.GadgetInfo;

/**
 * Posted when a container ends to get the data of one of its gadgets.
 */
public class GetDataEndEvent extends DefaultPortalEventImpl
{
	public GetDataEndEvent(GadgetInfo gadgetInfo)
	{
		this.gadgetInfo = gadgetInfo;
	}

	public GadgetInfo getGadgetInfo()
	{
		return gadgetInfo;
	}

	private transient GadgetInfo gadgetInfo;
}
