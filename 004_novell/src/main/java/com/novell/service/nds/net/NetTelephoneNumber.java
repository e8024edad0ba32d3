/*
 * Gives a telephone-number attribute value a byte form: the byte constructor decodes the value
 * string with readLoHiChars and toByte writes it back with writeLoHiChars, so the two are inverse
 * and a value survives a round trip unchanged. A stream failure in either direction is rethrown as
 * an NSIException carrying the IOException as its root cause.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsTelephoneNumber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetTelephoneNumber extends NdsTelephoneNumber implements NetAttributeValue, Serializable {
  /*
   * Builds the value from its byte form.
   */
  protected NetTelephoneNumber(byte[] data) throws NSIException {
    try {
      EndianInputStream ds = new EndianInputStream(data);
      // Only the string is read; any bytes after it in data are ignored.
      value = ds.readLoHiChars();
    }
    catch (IOException ioe) {
      NSIException nsie = new NSIException();
      nsie.setRootCause(ioe);
      throw nsie;
    }
  }

  /**
   * Constructor which clones an NdsTelephoneNumber object.
   */
  protected NetTelephoneNumber(NdsTelephoneNumber newTelephoneNumber) {
    super(newTelephoneNumber);
  }

  public byte[] toByte() throws NSIException {
    try {
      ByteArrayOutputStream bs = new ByteArrayOutputStream();
      EndianOutputStream ds = new EndianOutputStream(bs);
      ds.writeLoHiChars(value);
      return bs.toByteArray();
    }
    catch (IOException ioe) {
      NSIException nsie = new NSIException();
      nsie.setRootCause(ioe);
      throw nsie;
    }
  }

}
