/*
 * Gives an attribute value of unrecognized syntax a byte form: the attribute name string, the
 * syntax id integer, a length integer and then that many raw value bytes. The byte constructor
 * parses this layout, and toByte writes it with value.length as the length so that the reader
 * knows how many bytes follow.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsUnknown;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetUnknown extends NdsUnknown implements NetAttributeValue, Serializable {
  /*
   * Builds the value from its byte form.
   */
  protected NetUnknown(byte[] data) throws NSIException {
    try {
      EndianInputStream ds = new EndianInputStream(data);

      attributeName = ds.readLoHiChars();
      syntaxId      = ds.readLoHiInt();
      int valueSize = ds.readLoHiInt();
      // A negative length, or one larger than the whole input, is rejected before any allocation;
      // for example, 100 from a 20-byte buffer. Throwing IOException sends it through the same
      // catch as stream errors.
      if (valueSize < 0 || valueSize > data.length) {
        throw new IOException("Invalid value size: " + valueSize);
      }
      value = new byte[valueSize];
      ds.readFully(value);
    }
    catch (IOException ioe) {
      NSIException nsie = new NSIException();
      nsie.setRootCause(ioe);
      throw nsie;
    }
  }

  /**
   * Constructor which clones an NdsUnknown object.
   */
  protected NetUnknown(NdsUnknown newUnknown) {
    super(newUnknown);
  }

  public byte[] toByte() throws NSIException {
    try {
      ByteArrayOutputStream bs = new ByteArrayOutputStream();
      EndianOutputStream ds = new EndianOutputStream(bs);

      ds.writeLoHiChars(attributeName);
      ds.writeLoHiInt(syntaxId);
      int valueSize = value.length;
      ds.writeLoHiInt(valueSize);
      ds.write(value);
      return bs.toByteArray();
    }
    catch (IOException ioe) {
      NSIException nsie = new NSIException();
      nsie.setRootCause(ioe);
      throw nsie;
    }
  }

}
