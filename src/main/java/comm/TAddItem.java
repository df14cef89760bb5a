/*
 * Writes one add-item message to the server; start reads nothing back.
 */
package comm;

import comm.msg.MAddItem;

import java.io.IOException;

public class TAddItem extends Transaction {
	public static final	String	what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TAddItem.java,v 1.2 1999/08/23 13:50:26 devuser Exp $";
	public static final byte	type = 70;

	public boolean		success	 = true;

	private	MAddItem	addItem;

public TAddItem() {}

public TAddItem(String app, String desc, int row, int col) {
	this ();
	addItem = new MAddItem(app, desc, row, col);
}

/**
 * An instance built with the no-argument constructor writes nothing.
 */
public void start() throws IOException {
	if(addItem != null)
	   addItem.write (out);
}
}
