/*
 * Reads field blocks from the server until one with zero columns arrives; that ending block is not
 * kept.
 */
package comm;

import comm.msg.MFld;

import java.io.IOException;
import java.util.Vector;

/**
 * add field transaction.
 *
 */

public class TAddField extends Transaction {
	public static final String  what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TAddField.java,v 1.3 2000/05/18 21:27:58 devuser Exp $";
	public static final byte    type = 72;

    public Vector  fldBlocks;
    private boolean readFldWidgets = false;

public TAddField(boolean readFldWidgets) {
    this.readFldWidgets = readFldWidgets;
}

public Vector getList()
    {
    return fldBlocks;
    }

public void start() throws IOException
    {
    MFld mfld;
    fldBlocks = new Vector();

    mfld = new MFld(readFldWidgets);
    mfld.read(in);

    // If the first block has zero columns, the list stays empty; each call to start replaces the
    // previous list.
    while (mfld.getCols() != 0)
        {
        fldBlocks.addElement(mfld);
        mfld = new MFld(readFldWidgets);
        mfld.read(in);
        }
    }
}
