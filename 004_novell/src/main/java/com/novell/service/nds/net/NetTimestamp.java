/*
 * Gives a timestamp attribute value a fixed byte form: an integer of whole seconds followed by two
 * shorts, the replica number and the event id. The byte constructor and toByte read and write
 * these three fields in that same order, so a change to the order in one must be matched in the
 * other.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsTimestamp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetTimestamp extends NdsTimestamp implements NetAttributeValue, Serializable {
  /*
   * Builds the value from its byte form.
   */
  protected NetTimestamp(byte[] data) throws NSIException {
    try {
      EndianInputStream ds = new EndianInputStream(data);

      wholeSeconds  = ds.readLoHiInt();
      replicaNumber = ds.readLoHiShort();
      eventId       = ds.readLoHiShort();
    }
    catch (IOException ioe) {
      NSIException nsie = new NSIException();
      nsie.setRootCause(ioe);
      throw nsie;
    }
  }

  /**
   * Constructor which clones an NdsTimestamp object.
   */
  protected NetTimestamp(NdsTimestamp newTimestamp) {
    super(newTimestamp);
  }

  public byte[] toByte() throws NSIException {
    try {
      ByteArrayOutputStream bs = new ByteArrayOutputStream();
      EndianOutputStream ds = new EndianOutputStream(bs);

      // The cast writes the seconds as the int that the constructor reads back with readLoHiInt; a
      // value outside the int range would not come back unchanged.
      ds.writeLoHiInt((int) wholeSeconds);
      ds.writeLoHiShort(replicaNumber);
      ds.writeLoHiShort(eventId);
      return bs.toByteArray();
    }
    catch (IOException ioe) {
      NSIException nsie = new NSIException();
      nsie.setRootCause(ioe);
      throw nsie;
    }
  }

}
