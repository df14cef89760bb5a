package comm;

import comm.msg.MStatus;

import java.io.IOException;

/*
 * When the server wants to determine if the client is still up, the server calls
 * this and the client returns status.
 */

public class TPing extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TPing.java,v 1.5 1999/08/24 12:08:17 jdoe Exp $";

	public static final byte type=25;

  public void start() throws IOException {
    // Replies with a status built from NONE and false; nothing is read from the server.
    new MStatus(MStatus.NONE, false).write(out);
  }
}
