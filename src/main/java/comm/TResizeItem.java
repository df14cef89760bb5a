package comm;

import comm.msg.MResizeItem;

import java.io.IOException;

/**
 * TResizeItem is the combination of the type byte and the MResizeItem
 * object which contains the data required to resize an item.
 */

public class
TResizeItem extends Transaction
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TResizeItem.java,v 1.2 1999/10/07 23:51:33 builder Exp $";

    /**
     * Type byte that identifies this transaction on the wire.
     */
    public static final byte type = (byte)'M';

    private MResizeItem resizeItem = null;

    /**
     *  The success variable exists in TResizeItem to flag for success or
     *  failure for the resize operations.
     */
    public boolean success = true;


    /**
     * Left with a null message, start() writes nothing.
     */
    public
    TResizeItem () {
    }

    /**
     *  Builds the resize message to be written by start().
     */
    public
    TResizeItem (
        int arg_oldRow,
        int arg_oldCol,
        int arg_newRow,
        int arg_newCol,
        int arg_newSizeRow,
        int arg_newSizeCol)
    {
        this();
        resizeItem = new MResizeItem (
            arg_oldRow,
            arg_oldCol,
            arg_newRow,
            arg_newCol,
            arg_newSizeRow,
            arg_newSizeCol);
    }

    /**
     * This only writes the resize message and reads no reply.
     */
    public
    void start () throws IOException
    {
        if (resizeItem != null) {
            resizeItem.write (out);
        }    
    }
}
