/*
 * start reads a short length and then that many bytes, and keeps them as a string decoded with the
 * platform default charset; pid returns that string.
 */
package comm;

import java.io.IOException;

/*
 * TProcId.java
 *
 * Process id transaction.
 *
 */

public class TProcId extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TProcId.java,v 1.4 1999/08/24 12:08:18 jdoe Exp $";

    private String pid;

	public static final byte type=69;

	public TProcId() {
	}

	public String pid(){
		return(pid);
	}

	public void start() throws IOException {
		byte [] temp=new byte[in.readShort()];
		in.readFully(temp);
		pid = new String(temp);
	}
}
