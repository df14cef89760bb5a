package comm;

import comm.msg.MButton;

import java.io.IOException;

/*
 * TButton.java
 *
 * A transaction that indicates that the user has clicked on a button.
 *
 */

public class TButton extends Transaction {
  static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TButton.java,v 1.1 1999/10/07 18:53:46 jdoe Exp $";

  public static final byte type=75;

  public  MButton	button;

  public void start() throws IOException {
    // A button set before start is kept; only when none is set is one read from the input.
    if(button == null) {
      button = new MButton();
      button.read(in);
    }
  }

}
