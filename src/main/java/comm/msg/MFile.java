/*
 * Holds one file record as a fixed block of 8 name bytes, 30 description bytes and one type byte,
 * read and written in that order. The getters decode the raw bytes with the platform default
 * charset and do not trim, so padding stays in the strings.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class encapsulating the File Message.
 *
 */
public class MFile extends Message
{
  static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MFile.java,v 1.2 1999/01/18 21:11:30 sam Exp $";

  // parameters
  public byte[] fname = new byte[8];
  public byte[] desc = new byte[30];
  public byte type;

  public String getDesc()
  {
    return new String(desc);
  }

  public String getFilename()
  {
    return new String(fname);
  }

  public int getType()
  {
    return type;
  }

  public int length()
  {
    // 8 name bytes + 30 description bytes + 1 type byte = 39, matching read and write.
    return 39;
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
    return "MFile[" + getFilename() + "," + getDesc()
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
