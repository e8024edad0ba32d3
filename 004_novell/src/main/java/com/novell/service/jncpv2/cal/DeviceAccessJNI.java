/*
 * Static native calls on an int device-access handle: close, flush, get and set length or
 * position, read and write, each returning an int status.
 */
package com.novell.service.jncpv2.cal;

public class DeviceAccessJNI 
{
  public static native int JDAClose(int devAccHandle);

  public static native int JDAFlush(int devAccHandle);

  public static native int JDAGetLength(int devAccHandle,
					int[] returnLength);

  public static native int JDASetLength(int devAccHandle,
					int jnewLength);

  public static native int JDAGetPosition(int devAccHandle,
					  int[] retPosition);

  public static native int JDASetPosition(int devAccHandle,
					  int jposOffset,
					  int jposFlag);

  /**
   * returnBuf is a byte[][], so the native side can place a newly sized array in it.
   */
  public static native int JDARead(int devAccHandle, 
				   int sizeToRead,
				   byte returnBuf[][]);
  
  public static native int JDAWrite(int devAccHandle,
				    byte writeBuf[]);

}//DeviceAccessJNI
