package comm.msg;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Class for the Defer Edit/No Defer Edit Message.
 */

public class MDeferEdit extends Message
{
  static public final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MDeferEdit.java,v 1.1 1999/10/13 20:29:47 alex Exp $";

  public static final byte type = 54;

  // parameters
  private byte row;
  private byte col;
  private byte height;
  private byte width;
  private byte op;

  /**
   * Constructor
   *
   * @param	row	starting row (0-based)
   * @param	col	starting column (0-based)
   * @param	height	height of the region
   * @param	width	width of the region
   * @param	op	operation
   */

  public MDeferEdit(int row, int col, int height, int width, int op)
  {
    // The peer uses 1-based positions, so 1 is added here and callers pass 0-based values. Every
    // value keeps only its low 8 bits, so a row of 255 or more wraps.
    this.row    = (byte) (row    + 1);
    this.col    = (byte) (col    + 1);
    this.height = (byte) height;
    this.width  = (byte) width;
    this.op     = (byte) op;
  }

  /**
   * One byte each for row, col, height, width and op, in the order write sends them.
   */
  public int length() { return 5; }

  /**
   * Writes packet for this message
   */
  public void write(OutputStream os) throws IOException

  {
    // The byte order here is the wire format and must match the peer.
    os.write(row);
    os.write(col);
    os.write(height);
    os.write(width);
    os.write(op);
  }
}
