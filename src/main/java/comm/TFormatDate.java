/*
 * Sends a row, a column and the raw date bytes to the output stream, in that order.
 */
package comm;

import java.io.IOException;

/*
 * TFormatDate.java
 *
 * Transaction to format date fields
 *
 */

public class TFormatDate extends Transaction
  {
static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFormatDate.java,v 1.1 2000/06/28 13:53:03 jdoe Exp $";


  public static final byte type = 84;

  private byte   row;
  private byte   col;
  private byte[] rawDate;

  public TFormatDate(int row, int col, byte[] rawDate)
    {
    // Row and column are cast to bytes, so only their low 8 bits reach the stream; a column of 300
    // would go out as 44.
    this.row = (byte) row;
    this.col = (byte) col;
    this.rawDate = rawDate;
    }

  public void start() throws IOException
    {
    out.write(this.row);
    out.write(this.col);
    out.write(this.rawDate);
    }
  }
