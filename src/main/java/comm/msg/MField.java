/*
 * Holds one field record as a fixed block of 22 name bytes, 30 description bytes and one type
 * byte, read and written in that order. The getters decode the raw bytes with the platform default
 * charset and do not trim, so any padding stays in the returned strings.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class encapsulating the Field Message.
 *
 */
public class MField extends Message
{
  static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MField.java,v 1.1 1999/01/18 21:36:18 sam Exp $";

  // parameters
  public byte[] fname = new byte[22];
  public byte[] desc = new byte[30];
  public byte type;

  public String getDesc()
  {
    return new String(desc);
  }

  public String getFieldname()
  {
    return new String(fname);
  }

  public int getType()
  {
    return type;
  }

  public int length()
  {
    // 22 name bytes + 30 description bytes + 1 type byte = 53, the bytes that read and write
    // handle.
    return 53;
  }

  /**
   * Reads packet for this message
   */
  public void read(DataInputStream is)
    throws IOException
  {
    is.readFully(fname);
    is.readFully(desc);
    type = is.readByte();
  }

  public String toString()
  {
    return "MField[" + getFieldname() + "," + getDesc()
      + ", " + getType() + "]";
  }

  /**
   * Writes packet for this message
   */
  public void write(DataOutputStream os)
    throws IOException
  {
    os.write(fname);
    os.write(desc);
    os.write(type);
  }
}
