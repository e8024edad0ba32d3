/*
 * Common shape for parsed binary headers: a title, a byte size, and field names and values whose
 * arrays match by index.
 */
package com.novell.commerce.snapin;

public interface Header
{
	public String getTitle();
	public int getSize();
	public String[] getFields();
	public String[] getValues();
}
