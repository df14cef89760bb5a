package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *	Defines a Box for use by Window message.  It defines the location of a
 *	box and optionally what "special" features it contains (scroll, border, scan, etc.)
 *
 */
public class Box extends Message
		{

	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/Box.java,v 1.4 1999/08/24 13:32:47 devuser Exp $";


	public MRCBlock begin;
	public MRCBlock end;

	public int mask;			// Box options/style (border, scroll region, scroll act, & scan)
	public int regionCount;		// Number of regions in box
	public int currentRegion;	// The number of the current region (below cursor)


	// Box options
	public static final int SCROLL = 0x00010000;
	public static final int SCROLL_REG = 0x00020000;
	public static final int SCROLL_ACT = 0x00040000;
	public static final int SCAN = 0x00080000;
	public static final int BORDER = 0x08000000;

	/**
	 * AROUND is the sign bit, so a mask with it set reads as a negative int.
	 */
	public static final int AROUND = 0x80000000;		// Means landing pad needs to wrap around to
														// top / left.


	public Box() {
	}


	/**
	 * Only begin, end and mask go on the wire. regions and currentRegion stay local.
	 */
	public Box(int row1, int col1, int row2, int col2, int style, int regions, int currentRegion) {
		begin = new MRCBlock(row1, col1);
		end = new MRCBlock(row2, col2);

		mask = style;
		regionCount = regions;
		this.currentRegion = currentRegion;
		}


	public int length() {
		// Counts begin, end and the 4-byte mask, the same fields write sends. regionCount and
		// currentRegion are not counted.
		return begin.length() + end.length() + 4;
		}


	public void read(DataInputStream in)
		throws IOException
	{
		begin = new MRCBlock();
		begin.read(in);

		end = new MRCBlock();
		end.read(in);

		mask = in.readInt();
		// regionCount and currentRegion are not in the stream, so every read resets them to zero.
		regionCount = 0;
		currentRegion = 0;
		}


	public String toString() {
		return "Box[" + begin + "," + end + ";" + mask + "," + regionCount
				+ "," + currentRegion + "]";
		}


	public void write(DataOutputStream out)
		throws IOException
	{
		begin.write(out);
		end.write(out);

		out.writeInt(mask);
	}
}
