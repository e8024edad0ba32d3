/*
 * Accumulates the count, total, minimum and maximum of long values recorded during a fixed
 * lifetime that begins when the window is constructed, and renders those figures as an XML tag.
 * Several windows can be merged into one by feeding each window's figures through the inc and set
 * methods.
 */
package com.novell.nps.statistics;

import com.novell.nps.gadgetManager.XmlUtil;

import java.util.Properties;

/******************************************************************************
Description: Provides a running average window to keep time based stat data in.
******************************************************************************/

public class StatWindow
{

	// The lifetime of this window in ms.
	long lifetime = 60*1000; // 60s lifetime

	long total; // sum of all the values recorded by this window
	/**
	 * Starts at Long.MAX_VALUE so the first add or setMin always replaces it, while max starts at
	 * zero and can only rise.
	 */
	long min = Long.MAX_VALUE;; 
	long max;
	long count; // number of values recorded by this window
	long birthTime = System.currentTimeMillis();
	
	public boolean isExpired()
	{
		// True once more than lifetime ms have passed since birthTime; with the 60s default, a
		// window born at time t reports expired from t+60001 onward.
		return lifetime < (System.currentTimeMillis() - birthTime); 
	}

	public synchronized void add(long val)
	{
		total += val;
		count++;
		min = Math.min(min, val);
		max = Math.max(max, val);
	}

	public double getAverage()
	{
		return (double) total / count;
	}

	public String getXMLData(String tagName)
	{
		StringBuffer retValue = new StringBuffer();
		Properties props = new Properties();
		props.put("total", Long.toString(total));
		props.put("min", Long.toString(min));
		props.put("max", Long.toString(max));
		props.put("count", Long.toString(count));
		XmlUtil.writeTag(tagName, props, "", retValue);
		return retValue.toString();
	}

	public long getTotal()
	{
		return total;
	}
	public void setTotal(long total)
	{
		this.total = total;
	}
	public void incTotal(long total)
	{
		this.total += total;
	}
	public long getMin()
	{
		return min;
	}
	public void setMin(long min)
	{
		// Merges rather than assigns, so the stored minimum only moves down (and setMax only moves
		// up), which lets one window absorb the figures of many.
		this.min = Math.min(this.min, min);
	}
	public long getMax()
	{
		return max;
	}
	public void setMax(long max)
	{
		this.max = Math.max(this.max, max);
	}
	public long getCount()
	{
		return count;
	}
	public void setCount(long count)
	{
		this.count = count;
	}
	public void incCount(long count)
	{
		this.count += count;
	}
	public long getBirthTime()
	{
		return birthTime;
	}
	public void setBirthTime(long birthTime) {
		this.birthTime = birthTime;
	}
}
