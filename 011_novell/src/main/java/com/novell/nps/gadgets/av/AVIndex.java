/*
 * Serializable holder for one search index: its URL and name are fixed at construction, and flags
 * record whether to use it, whether to verify its result URIs and whether it was found. Each
 * setter writes one field that the matching getter returns unchanged.
 */
package com.novell.nps.gadgets.av;

import java.io.Serializable;

public class AVIndex implements Serializable
{
	private String AV_URL;
	private String indexName;
	
	private boolean useIndex = false;
	private boolean verifyURIs = false;
	private String useCredentials = null;

	private boolean exists = false;
	
	public void setFound(boolean flag) { exists = flag; }
	public boolean getFound() { return exists; }
	
	
	public AVIndex(String url, String name)
	{
		AV_URL = url;
		indexName = name;
	}
	
	public void setVerify(boolean verify)
	{
		verifyURIs = verify;
	}
	
	public void setUse(boolean use)
	{
		useIndex = use;
	}
	
	public boolean shouldUse()
	{
		return useIndex;
	}
	
	public boolean shouldVerify()
	{
		return verifyURIs;
	}
	
	public String getAVURL()
	{
		return AV_URL;
	}

	public String getIndexName()
	{
		return indexName;
	}
}
