package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class encapsulating the Function Message.
 *
 */
public class MFunction extends Message
{
  static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MFunction.java,v 1.3 1998/10/14 20:33:55 sam Exp $";

  public static final byte type = 4;

  // parameters
  public int len;
  public byte command;

  /**
   * Constructor
   */
  public MFunction()
  {
    // An empty function: length 0 and command 0.
    len = 0;
    command = 0;
  }

  /**
   * Constructor
   *
   * @param len	length
   * @param command	command associated with this function
   */
  public MFunction(int len, byte command)
  {
    this.len = len;
    this.command = command;
  }

  public int length()
  {
    return 5;
  }

  /**
   * Reads packet for this message
   */
  public void read(DataInputStream is)
    throws IOException
  {
    // A 4-byte length and 1 command byte, then 3 padding bytes that are skipped; write puts zeros
    // there.
    len = is.readInt();
    command = is.readByte();
    is.read();
    is.read();
    is.read();
  }

  /**
   * Writes packet for this message
   */
  public void write(DataOutputStream os)
    throws IOException
  {
    // 8 bytes in the same layout read expects.
    os.writeInt(len);
    os.writeByte(command);
    os.write(0);
    os.write(0);
    os.write(0);
  }
}
