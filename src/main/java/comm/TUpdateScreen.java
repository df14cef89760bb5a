/*
 * Moves a block of screen bytes: built without data, start() reads a block into data; built with
 * data, it writes that block instead.
 */
package comm;

import comm.msg.MDataBlock;

import java.io.IOException;

/**
 * Class to handle the screen update transaction.
 */

public class
TUpdateScreen extends Transaction
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TUpdateScreen.java,v 1.5 1999/08/24 12:50:20 builder Exp $";

    public static final byte type = (byte)0x15;

    public byte [] data;

    public
    TUpdateScreen ()
    {
    }

    public
    TUpdateScreen (byte [] arg_data)
    {
        this ();
        data = arg_data;
    }

    public
    void start () throws IOException
    {
        if (data == null) {
            data = new MDataBlock ().readBytes (in);
        } else {
            new MDataBlock (data).write (out);
        }
    }
}
