package com.novell.nps.gadgetManager;

import java.util.Comparator;

/**
 * Orders String arrays element by element; a shorter array that is a prefix
 * of a longer one comes first.
 */
public class StringArrayComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		String[] a1 = (String[]) o1;
		String[] a2 = (String[]) o2;
		int len = Math.min(a1.length, a2.length);
		for (int i = 0; i < len; i++)
		{
			int result = a1[i].compareTo(a2[i]);
			if (result != 0)
				return result;
		}
		return a1.length - a2.length;
	}
}
