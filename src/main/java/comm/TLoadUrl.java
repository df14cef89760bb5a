/*
 * start reads a short length followed by that many bytes, and keeps them as a string decoded with
 * the platform default charset; url returns that string.
 */
package comm;

import java.io.IOException;

public class TLoadUrl extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TLoadUrl.java,v 1.6 1999/08/23 13:50:31 jdoe Exp $";

	public static final byte type=26;
	
	private String url;

	public void start() throws IOException {
		byte [] temp=new byte[in.readShort()];
		in.readFully(temp);
		url = new String(temp);
	}

	public String url(){
		return(url);
	}
}
