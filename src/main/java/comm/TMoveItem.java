package comm;

import comm.msg.MMoveItem;

import java.io.IOException;

public class TMoveItem extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TMoveItem.java,v 1.1 1999/10/07 18:55:51 jdoe Exp $";

  public static final byte type=76;

  public boolean		success = true;

  private MMoveItem	    moveItem;

  public TMoveItem() {
  }


  /* This is the constructor you should use for your transactions */

  public TMoveItem(int oldRow, int oldCol, int newRow, int newCol)
  {
    this();
    moveItem = new MMoveItem (oldRow, oldCol, newRow, newCol);
  }

/*
 * start - transaction event to be handled by the client
 */
  public void start() throws IOException {
    // Only the four-argument constructor creates a message; the no-argument form writes nothing.
    if (moveItem != null) {
      moveItem.write(out);
    }
  }

}
