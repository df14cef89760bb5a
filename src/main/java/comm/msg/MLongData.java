/*
 * Sends a text value for one row and column: one byte each for row and column, a short length,
 * then the text bytes.
 */
package comm.msg;

import java.io.DataOutputStream;
import java.io.IOException;

public class MLongData extends Message {
	static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MLongData.java,v 1.1 2000/06/29 16:21:34 devuser Exp $";
	static public final byte type  = 0x56;

	private int row;
	private int col;
	private String value;

	public MLongData(int row, int col, String value) {
		this.row   = row;
		this.col   = col;
		this.value = value;
	}

	public int length() { return 4; }

	public void write(DataOutputStream outStream) throws IOException {
		// The casts keep only the low 8 bits, so row 300 is sent as 44.
		outStream.writeByte((byte)row);
		outStream.writeByte((byte)col);
		outStream.writeShort((short)value.length());
		// The two-byte length is sent even when it is zero, so an empty value takes 4 bytes.
		if(value.length()>0) {
			outStream.writeBytes(value);
		}
	}
}
