/*
 * Handles the initial handshake: start reads one byte as the disable flag, then answers with an
 * MFunction header followed by an MStatus carrying IOHandler.vers.
 */
package comm;

import comm.msg.MFunction;
import comm.msg.MStatus;

import java.io.IOException;

public class TInit extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TInit.java,v 1.6 1999/08/23 13:50:29 jdoe Exp $";

	public static final byte type=10;

  public boolean disable = false;

	public void start() throws IOException {
		disable = (in.read() != 0) ? true: false;

		MStatus  initStatus = new MStatus(MStatus.NONE, (byte)IOHandler.vers);
		// The function header carries the status block's length and type, and it is written before
		// the status.
		MFunction initCmd = new MFunction(initStatus.length(), MStatus.type);
		initCmd.write(out);
		initStatus.write(out);
	}
}
