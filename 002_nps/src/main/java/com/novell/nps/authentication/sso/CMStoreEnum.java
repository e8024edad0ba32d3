package com.novell.nps.authentication.sso;

import com.novell.nps.configManager.ObjectConfigRecord;

/**
 * A CMStore entry: one ObjectConfigRecord of the user's secret store attribute.
 */
public class CMStoreEnum implements StoreEnumObject
{
	CMStoreEnum(ObjectConfigRecord theRecord)
	{
		this.theRecord = theRecord;
	}

	public byte[] getStoreObject()
	{
		return theRecord.getRecordData();
	}

	public void setData(byte[] data)
	{
		theRecord.setRecordData(data);
	}

	ObjectConfigRecord theRecord;
}
