/*
 * Gives a typed-name attribute value a byte form: the object name string, then the level and
 * interval integers. The byte constructor decodes these three fields and toByte encodes them in
 * the same order. An IOException on either side is rethrown as an NSIException with the stream
 * error as its root cause.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsTypedName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetTypedName extends NdsTypedName implements NetAttributeValue, Serializable {
  /*
   * Builds the value from its byte form.
   */
  protected NetTypedName(byte[] data) throws NSIException {
    try {
      EndianInputStream ds = new EndianInputStream(data);

      // Reads must follow the write order in toByte exactly, because the fields carry no tags and
      // each read starts where the previous one ended.
      objectName = ds.readLoHiChars();
      level      = ds.readLoHiInt();
      interval   = ds.readLoHiInt();
    }
    catch (IOException ioe) {
      NSIException nsie = new NSIException();
      nsie.setRootCause(ioe);
      throw nsie;
    }
  }

  /**
   * Constructor which clones an NdsTypedName object.
   */
  protected NetTypedName(NdsTypedName newTypedName) {
    super(newTypedName);
  }

  public byte[] toByte() throws NSIException {
    try {
      ByteArrayOutputStream bs = new ByteArrayOutputStream();
      EndianOutputStream ds = new EndianOutputStream(bs);

      ds.writeLoHiChars(objectName);
      ds.writeLoHiInt(level);
      ds.writeLoHiInt(interval);
      return bs.toByteArray();
    }
    catch (IOException ioe) {
      NSIException nsie = new NSIException();
      nsie.setRootCause(ioe);
      throw nsie;
    }
  }

}
