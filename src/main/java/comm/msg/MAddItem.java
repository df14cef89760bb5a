package comm.msg;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This corresponds to the message which adds another item to a new flip
 * dialog which is in the process of being created.
 */
public class MAddItem extends Message {
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MAddItem.java,v 1.2 1999/08/24 13:32:49 devuser Exp $";


	public static final byte type = 51;

	private byte app[] = new byte[3];
	private byte field[] = new byte[22];
	private byte row, col;


	/**
	 * app and desc are copied into fixed 3- and 22-byte fields by copyFixed.
	 */
	public MAddItem(String app, String desc, int row, int col) {
		copyFixed(app, this.app);
		copyFixed(desc, field);
		// Callers pass zero-based positions. They are sent one-based and truncated to a byte.
		this.row = (byte)(row + 1);
		this.col = (byte)(col + 1);
		}


	public int length() {
		// 3 + 22 + 1 + 1.
		return 27;
		}


	public void write(OutputStream out)
		throws IOException
	{
		out.write(app);
		out.write(field);
		out.write(row);
		out.write(col);
	}
}
