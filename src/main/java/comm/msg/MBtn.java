package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *	Does not represent a complete message, just one button of info from a list of buttons.
 *
 */
public class MBtn
				extends Message
		{

	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MBtn.java,v 1.5 2000/09/29 14:29:10 devuser Exp $";

	public static final int TYPE_BUTTON = 1;


	public byte type;
	public byte filler;			// not used
	public short box;			// Box this button is associated w/
	public MRCBlock pos;
	public MRCBlock size;

	public MWidget widgetData;


	public int length() {
		return 24;
		}


	public void read(DataInputStream in)
		throws IOException
	{
		type = in.readByte();
		filler = in.readByte();
		box = in.readShort();
		pos = new MRCBlock();
		pos.read(in);
		size = new MRCBlock();
		size.read(in);

		widgetData = new MWidget(4);
		widgetData.read(in);

		// no widget data was sent
		if (widgetData.widgetLen == 0)
			widgetData = null;

		// size holds one more than the received values in each dimension. write emits nothing, so
		// no conversion back is needed.
		size.row++;
		size.column++;
		}


	public String toString() {
		return "MBtn[type=" + type + ", box=" + box + ", pos=" + pos
				+ ", size=" + size + ", widget=" + widgetData + "]";
		}


	/**
	 * Emits no bytes. This block is only ever read.
	 */
	public void write(DataOutputStream out)
		throws IOException
	{

	}
}
