/*
 * A row and column pair kept 0-based in memory and sent on the wire as two 1-based ints. read
 * subtracts 1 and write adds 1, so the two undo each other.
 */
package comm.msg;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MRCBlock extends Message {
	static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MRCBlock.java,v 1.5 2000/05/12 22:23:43 devuser Exp $";
	static public final byte type = 0x28;
	public int row, column;

	public MRCBlock() {}

	public MRCBlock(int u_row, int u_column) {
		row = u_row;
		column = u_column;
	}

	/**
	 * Height maps to row and width to column.
	 */
	public MRCBlock(Dimension size) {
		this.row = size.height;
		this.column = size.width;
	}

	/**
	 * This takes an MRCBlock, so it overloads and does not override Object.equals. Collections and
	 * equals(Object) calls will not use it.
	 */
	public boolean equals(MRCBlock rc) {
		return ((this.row == rc.row) && (this.column == rc.column)) ? true : false;
	}

	public int length() { return 8; }

	public void read(DataInputStream inStream) throws IOException {
		row = inStream.readInt() - 1;
		column = inStream.readInt() - 1;
	}

	public String toString() {
		String str;
		str = "[";
		// Pads the row to two characters and the column to three. Row 5, column 42 prints as "[ 5,
		// 42]".
		if(row < 10) { str += " "; }
		str += ("" + row + ",");
		if(column < 10) { str += "  "; }
		else if(column < 100) { str += " "; }
		str += ("" + column + "]");
		return str;
	}

	public void write(DataOutputStream outStream) throws IOException {
		outStream.writeInt(row + 1);
		outStream.writeInt(column + 1);
	}
}
