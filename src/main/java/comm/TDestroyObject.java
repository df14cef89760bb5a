/*
 * start reads an MObjBlock header from the input stream, and getHandle then returns its handle, so
 * getHandle needs start to have run first.
 */
package comm;

import comm.msg.MObjBlock;

import java.io.IOException;

public class TDestroyObject extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TDestroyObject.java,v 1.2 1999/08/24 12:08:15 jdoe Exp $";

  public static final byte type = 66;

	private MObjBlock header;

	public int getHandle() {
    return header.getHandle();
	}

	public void start() throws IOException {
    header = new MObjBlock();
    header.read(in);
	}
}
