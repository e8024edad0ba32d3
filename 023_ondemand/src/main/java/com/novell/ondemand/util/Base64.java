package com.novell.ondemand.util;

/**
 * BASIC ideas for Base64
 */
public class Base64 {
	private static final int  fillchar = '=';

	private static final String cvt =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
		"abcdefghijklmnopqrstuvwxyz" +
		"0123456789+/";

	public static String encode(String src)
	{
		StringBuffer dest = new StringBuffer();

		StringBuffer tempSrc = new StringBuffer();

		int size;
int t;

		// Simple data hiding!
		for (int k=0; k<src.length(); k++)
			tempSrc.append((char)(src.charAt(k)^'3'));
		byte[] s = tempSrc.toString().getBytes();
		int len = s.length;
		for (size=0; size < len; size++)
		{
			// length could be 1 or 2 or 3
			t = (s[size]>>2) & 0x3f;
			dest.append(cvt.charAt(t));
			t = (s[size]<<4) & 0x3f;
			if (++size < len) { t |= (s[size]>>4) & 0x3f; }

			dest.append(cvt.charAt(t));
			if(size < len)
			{
				t = (s[size]<<2) & 0x3f;
				if (++size < len) { t |= (s[size]>>6) & 0x3f; }
				dest.append(cvt.charAt(t));
			}
			else {size++; dest.append((char)fillchar); }
			if(size < len)
			{
				t = (s[size]) & 0x3f;
				dest.append(cvt.charAt(t));
			}
			else {dest.append((char)fillchar); }
		}

		return dest.toString();
	}

	public static String decode(String src)
	{
		StringBuffer dest = new StringBuffer();

		int    size;
		int i1,i2,i3,i4;

		byte[] s = src.getBytes();

		int len = s.length;
		for (size=0; size < len; size++)
		{
			i1 = cvt.indexOf(s[size]);
			i2 = cvt.indexOf(s[++size]);
			i3 = ((i1<<2)|((i2>>4)&3));

			dest.append((char)i3);
			if (++size < len)
			{
				i4 = s[size];
				if (fillchar == i4) break;
				i4 = cvt.indexOf((char)i4);
				i3 = (((i2<<4)&255)|((i4>>2)&15));
				dest.append((char)i3);

				if (++size < len)
				{
					i2 = s[size];
					if (fillchar == i2) break;
					i3 = (((i4<<6)&255)|cvt.indexOf((char)i2));
					dest.append((char)i3);
				}
			}
		}

		String tempDest = dest.toString();
		dest = new StringBuffer();
		// Undo the simple data hiding
		for (int k=0; k<tempDest.length(); k++)
			dest.append((char)(tempDest.charAt(k)^'3'));
		return dest.toString();
	}
}
