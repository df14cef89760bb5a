package comm;

import comm.msg.MDataBlock;

import java.io.IOException;

/**
 * The class handles the attribute update transaction.
 * Protocol versions above 2 send ints, older ones send shorts.
 */

public class
TUpdateAttribute extends Transaction
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TUpdateAttribute.java,v 1.6 1999/08/24 12:50:18 builder Exp $";

    public static final byte type = (byte)0x16;

    public int [] data;

    public
    void start () throws IOException
    {
        MDataBlock dataBlock = new MDataBlock ();
        // Versions above 2 send int values. Older ones send shorts, which are widened to ints
        // here.
        if (IOHandler.vers > 2) {
            data = dataBlock.readInts (in);
        } else {
            data = dataBlock.readShortsToInts (in);
        }
    }
}
