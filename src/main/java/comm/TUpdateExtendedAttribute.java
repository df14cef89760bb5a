/*
 * Reads one block of ints for an extended-attribute update into data, with no check of the
 * protocol version, for callers to use after start().
 */
package comm;

import comm.msg.MDataBlock;

import java.io.IOException;

/**
 * Transaction object for updating extended attributes.
 */

public class
TUpdateExtendedAttribute extends Transaction
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TUpdateExtendedAttribute.java,v 1.4 1999/08/24 12:50:18 builder Exp $";

    public static final byte type = (byte)0x1b;

    public int [] data;

    public
    void start () throws IOException
    {
        MDataBlock dataBlock = new MDataBlock ();
        data = dataBlock.readInts (in);
    }
}
