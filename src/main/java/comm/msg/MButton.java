package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 *	Button data returned by V6
 *
 *
 */
public class MButton extends Message {
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MButton.java,v 1.4 2000/07/11 22:59:15 devuser Exp $";


	public static final byte type = 75;


	// Data
	public int btnCount;			// How many buttons are there
	public Vector btnBlock;			// Actually a list of buttons, not really a btnBlock.
									// Does not include dlog widgets.
	public Vector crazyBlocks;		// dlog widgets are also returned here from vi6


	// Constructors
	public MButton() {
		}


	public int length() {
		// Counts only the btnCount int.
		return 4;
	}


	public void read(DataInputStream in)
		throws IOException
	{
		MBtn btn = null;

		btnCount = in.readInt();
		btnBlock = new Vector();
		crazyBlocks = new Vector();

		// A zero or negative count reads no buttons.
		for (int i = 0; i < btnCount; i++) {
			btn = new MBtn();
			btn.read(in);
			// Each MBtn is read in full before it is sorted, so the stream stays aligned. Rows
			// above 1000 go to crazyBlocks.
			if (btn.pos.row > 1000)
				crazyBlocks.addElement(btn);		// dlog button, weird
			else
				btnBlock.addElement(btn);
		}
	}


	public void write(DataOutputStream out)
		throws IOException
	{

	}
}
