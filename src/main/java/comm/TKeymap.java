/*
 * start reads an MKeymap from the input stream into map, then writes the int 1 back as its reply.
 */
package comm;

import comm.msg.MKeymap;

import java.io.IOException;

/*
 * TKeymap.java
 *
 * Keymap transaction.
 *
 */

public class TKeymap extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TKeymap.java,v 1.5 1999/08/23 13:50:30 jdoe Exp $";

	public static final byte type=19;

	public MKeymap map;

	public void start() throws IOException {
		map =new MKeymap();
		map.read(in);
		out.writeInt(1);
	}
}
