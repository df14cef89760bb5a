/*
 * Transaction of type 14 whose start neither reads nor writes anything, so only its type carries
 * meaning.
 */
package comm;

public class TFinish extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFinish.java,v 1.5 1999/08/23 13:50:29 jdoe Exp $";

	public static final byte type=14;

	public TFinish() {
	}

	public void start() {
	}
}
