/*
 * Cycles through hex RGB strings: red and blue step together, and green advances every fourth
 * call. The first call gives "FF3300" and the fifth "FFCC00", and the cycle repeats after twelve.
 */
package com.novell.nps.applets.chat;

public class UniqueColors {
	private String[] rVals = {"FF","00","33","99"};
	private String[] gVals = {"33","CC","99"};
	private String[] bVals = {"00","FF","66","CC"}; 

	private int gIndex = 0;
	private int rbIndex = -1;

	public String getNextRGB() {
	  rbIndex++;
	  if (rbIndex > 3) {
		 rbIndex = 0;

		 gIndex++;
		 if (gIndex > 2) {
			gIndex = 0;
		 }
	  }
	  return rVals[rbIndex] + gVals[gIndex] + bVals[rbIndex];
   }
}
