package comm;

import comm.msg.MDeferEdit;

import java.io.IOException;

/*
 * TDeferEdit.java
 *
 * A transaction that is sent to the server to indicate whether or not to do a
 * client-side edit or to send the server the edit value
 *
 */

public class TDeferEdit extends Transaction {
  static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TDeferEdit.java,v 1.1 1999/10/13 20:28:03 rsmith Exp $";

  public static final byte type=78;

  public boolean			success = true;

  private MDeferEdit		deferEdit;

  public TDeferEdit() {
  }


  /* This is the constructor you should use for your transactions */

  public TDeferEdit(int row, int col, int height, int width, int op)
  {
    this();
    deferEdit = new MDeferEdit (row, col, height, width, op);
  }

/*
 * start - transaction event to be handled by the client
 */
  public void start() throws IOException {
    // Only the five-argument constructor builds a message. A transaction made with the no-argument
    // constructor writes nothing and reads nothing.
    if (deferEdit != null)
    {
      deferEdit.write(out);
    }
  }

}
