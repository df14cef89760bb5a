/*
 * Tells the peer to move and resize an item as six single bytes: old position, new position, then
 * new size. Positions are made 1-based when the object is built.
 */
package comm.msg;

import java.io.IOException;
import java.io.OutputStream;

public class MResizeItem extends Message {
	static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MResizeItem.java,v 1.1 1999/10/07 23:51:34 devuser Exp $";
	static public final byte type = 0x35;

    private byte oldRow;
    private byte oldCol;
    private byte newRow;
    private byte newCol;
    private byte newSizeRow;
    private byte newSizeCol;

    public MResizeItem(int oldRow, int oldCol, int newRow, int newCol,
                       int newSizeRow, int newSizeCol) { 
        // Positions get +1, but sizes are stored as given. MResizeItem(0,0,2,3,5,10) sends
        // 1,1,3,4,5,10.
        this.oldRow = (byte)(oldRow + 1);
        this.oldCol = (byte)(oldCol + 1);
        this.newRow = (byte)(newRow + 1);
        this.newCol = (byte)(newCol + 1);
        this.newSizeRow = (byte)(newSizeRow);
        this.newSizeCol = (byte)(newSizeCol);
    }

    public int length() { return 6; }
    /**
     * Each write(int) sends the low byte only, so values above 255 wrap and the message is always
     * 6 bytes.
     */
    public void write(OutputStream outStream) throws IOException {
        outStream.write(oldRow);
        outStream.write(oldCol);
        outStream.write(newRow);
        outStream.write(newCol);
        outStream.write(newSizeRow);
        outStream.write(newSizeCol);
    }
} // end class MResizeItem
