package comm.msg;

import doc.Document;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *	Defines a Box for use by Window message. It defines the location of a
 *	box and what &quot;special&quot; features it contains (scroll, border, scan, etc.)
 *
 */
public class MBox extends Message {
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MBox.java,v 1.17 2000/09/26 21:37:27 devuser Exp $";


	/**
	 * This value lies outside the bits of the box options below.
	 */
	public static final int BORD_REMOVED = 0x0001;		// The border has been removed (converted to edit)

	public MRCBlock begin;
	public MRCBlock end;

	public int mask;			// Box options/style (border, scroll region, scroll act, & scan)
	public int regionCount;		// Number of regions in box
	public int currentRegion;	// The number of the current region (below cursor)


	public long attr;			// Box attributes
	public String label;
	public short boxId;			// The id # of the specific box.
	public MWidget widgetData;	// Widget data


	// Box options
	public static final int SCROLL = 0x00010000;
	public static final int SCROLL_REG = 0x00020000;
	public static final int SCROLL_ACT = 0x00040000;
	public static final int SCAN = 0x00080000;
	public static final int BORDER = 0x08000000;

	public static final int AROUND = 0x80000000;		// Means landing pad needs to wrap around to top / left.

	/**
	 * Must match the sender: when true, read expects an MWidget after the mask, and any mismatch
	 * misreads every field that follows.
	 */
	private boolean readBoxWidgets = false;

	public MBox(int row1, int col1, int row2, int col2, int style, int regions, int currentRegion) {
		begin = new MRCBlock(row1, col1);
		end = new MRCBlock(row2, col2);

		mask = style;
		regionCount = regions;
		this.currentRegion = currentRegion;
		}


	/**
	 * begin and end stay null until read, and length dereferences them.
	 */
	public MBox(boolean readBoxWidgets) {
		this.readBoxWidgets = readBoxWidgets;
		}


	public long getAttributes() {
		return attr;
		}


	public boolean isBorderBox() {
		if (((mask & BORDER) != BORDER))
			return false;
		else
			return true;
		}


	public int length() {
		// Counts only what write sends: begin, end and the mask. Widget data is not included.
		return begin.length() + end.length() + 4;
		}


	public void mergeMask(int mask) {
		this.mask |= mask;
		}


	public void read(DataInputStream in)
		throws IOException
	{
		begin = new MRCBlock();
		begin.read(in);

		end = new MRCBlock();
		end.read(in);

		mask = in.readInt();
		regionCount = 0;
		currentRegion = 0;

		if (readBoxWidgets) {
			widgetData = new MWidget();
			widgetData.read(in);

			// A widgetLen of 0 means no widget data was sent. boxId then keeps its previous value.
			if (widgetData.widgetLen == 0) {
				widgetData = null;
				return;
				}
			else
				if (widgetData.wBoxNumber != null)
					boxId = widgetData.wBoxNumber.shortValue();
			}
	}


	public void removeMask(int mask) {
		this.mask &= ~mask;
		}


	public void setAttributes(long attr) {
		this.attr = attr;
		}


	public String toString() {
		String ret = "MBox(";

		// Adds one space for ids below 10, negatives included, so single-digit ids line up in the
		// output.
		if (boxId < 10)
			ret += ' ';
		return ret + boxId + ")[b=" + begin + ",e=" + end + ";"
				+ Integer.toHexString(mask) + ", "
				+ Document.decodeChrBitsBoxes(mask) +
				", widgetData=" + widgetData + "]";
		}


	public void write(DataOutputStream out)
		throws IOException
	{
		begin.write(out);
		end.write(out);

		out.writeInt(mask);
	}
}
