package com.novell.nps.authentication.sso;

/**
 * One entry of a StoreSS walk.
 */
public interface StoreEnumObject
{
	byte[] getStoreObject();

	void setData(byte[] data);
}
