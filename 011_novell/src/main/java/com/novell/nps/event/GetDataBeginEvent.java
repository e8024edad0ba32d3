package com.novell.nps.event;

import com.novell.nps.gadgetManager.GadgetInfo;

/**
 * Posted when a container begins to get the data of one of its gadgets.
 */
public class GetDataBeginEvent extends DefaultPortalEventImpl
{
	public GetDataBeginEvent(GadgetInfo gadgetInfo)
	{
		this.gadgetInfo = gadgetInfo;
	}

	public GadgetInfo getGadgetInfo()
	{
		return gadgetInfo;
	}

	private transient GadgetInfo gadgetInfo;
}
