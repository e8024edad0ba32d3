/*
 * Gives a time attribute value a byte form of one integer: the byte constructor reads it with
 * readLoHiInt and toByte writes it with writeLoHiInt, so encoding and decoding mirror each other.
 * Any IOException is rethrown as an NSIException whose root cause is the original failure, so
 * callers handle one exception type.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsTime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetTime extends NdsTime implements NetAttributeValue, Serializable {
  /*
   * Builds the value from its byte form.
   */
  protected NetTime(byte[] data) throws NSIException {
    try {
      EndianInputStream ds = new EndianInputStream(data);
      // A buffer too short to hold the integer makes this read fail, and the catch turns that into
      // an NSIException.
      value = ds.readLoHiInt();
    }
    catch (IOException ioe) {
      NSIException nsie = new NSIException();
      nsie.setRootCause(ioe);
      throw nsie;
    }
  }

  /**
   * Constructor which clones an NdsTime object.
   */
  protected NetTime(NdsTime newTime) {
    super(newTime);
  }

  public byte[] toByte() throws NSIException {
    try {
      ByteArrayOutputStream bs = new ByteArrayOutputStream();
      EndianOutputStream ds = new EndianOutputStream(bs);
      ds.writeLoHiInt(value);
      return bs.toByteArray();
    }
    catch (IOException ioe) {
      NSIException nsie = new NSIException();
      nsie.setRootCause(ioe);
      throw nsie;
    }
  }

}
