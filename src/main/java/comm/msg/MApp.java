/*
 * Holds one application entry as a fixed 33-byte record, a 3-byte code followed by a 30-byte
 * description, read and written in that order.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *	Used to represent an item in the list of available applications returned by the <K>MApplicationsLoadMessage</K>.
 *
 * @see			MApplicationsLoadMessage
 */
public class MApp extends Message {
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MApp.java,v 1.2 1999/08/24 13:32:49 devuser Exp $";


	public byte ap[] = new byte[3];
	public byte desc[] = new byte[30];

	/**
	 * Decodes all 3 bytes with the platform default charset and trims nothing, so any trailing
	 * padding stays in the string.
	 */
	public String getAp() {
		return new String(ap);
		}


	public String getDesc() {
		return new String(desc);
		}


	public int length() {
		return 33;
	}


	public void read(DataInputStream in)
		throws IOException
	{
		in.readFully(ap);
		in.readFully(desc);
	}


	public String toString() {
		return "MApp[" + getAp() + "," + getDesc() + "]";
		}


	public void write(DataOutputStream out)
		throws IOException
	{
		out.write(ap);
		out.write(desc);
	}
}
