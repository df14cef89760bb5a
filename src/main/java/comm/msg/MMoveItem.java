/*
 * Tells the peer to move an item from one screen position to another as four single bytes. The
 * positions are converted to 1-based when the object is built.
 */
package comm.msg;

import java.io.IOException;
import java.io.OutputStream;

public class MMoveItem extends Message {
	static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MMoveItem.java,v 1.2 1999/10/29 19:15:00 devuser Exp $";
    static public final byte type = 0x34;
    private byte oldRow;
    private byte oldCol;
    private byte newRow;
    private byte newCol;

    public MMoveItem(int oldRow, int oldCol, int newRow, int newCol) { 
        // Adds 1 before narrowing, so a move from (0,0) to (4,9) is stored and sent as 1,1,5,10.
        // Values above 126 wrap negative.
        this.oldRow = (byte)(oldRow + 1);
        this.oldCol = (byte)(oldCol + 1);
        this.newRow = (byte)(newRow + 1);
        this.newCol = (byte)(newCol + 1);
    }

    public int length() { return 4; }
    /**
     * Prints the stored 1-based values, not the positions that were passed in.
     */
    public String toString() { return "MMoveItem().write() oldRow=" + oldRow + ", oldCol=" + oldCol + ", newRow=" + newRow + ", newCOl=" + newCol; }
    /**
     * OutputStream.write(int) sends the low 8 bits, so each field goes out as exactly one byte.
     */
    public void write(OutputStream outStream) throws IOException {
        outStream.write(oldRow);
        outStream.write(oldCol);
        outStream.write(newRow);
        outStream.write(newCol);
    }
}
