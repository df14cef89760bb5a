package comm.msg;

import comm.TMenu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One menu item, read as a flag byte, a reserved byte and widget data.
 */
public class MMnu extends Message {
	static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MMnu.java,v 1.9 2000/07/14 18:13:13 devuser Exp $";

    public boolean disable;    // true to disable the menu item

    public MWidget widgetData;

	/*
	 * Not read from or written to the stream
	 */
	public TMenu parent;
	public TMenu definesTMenu;

	public int length()
	{
		// the length must account for the Type and Reserved fields
		return (2+2);
	}

	public void read(DataInputStream inStream) throws IOException
	{
		byte type = inStream.readByte();
		inStream.readByte();    // reserved

		// read the rest of the mnu data
		widgetData = new MWidget (2);
		widgetData.read (inStream);

		// Items without widget data keep a null widgetData, so users must check for it.
		if (widgetData.widgetLen == 0)
			widgetData = null;

		// A flag byte of 'T' disables the item; any other value enables it.
		disable = (type == 'T');
	}

	public String toString()
	{
		return "MMnu[disable=" + disable + ", data=[" + widgetData + "]";
	}

	public void write(DataOutputStream outStream) throws IOException
	{
	}
}
