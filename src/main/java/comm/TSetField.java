/*
 * Reads one field update from the stream: row and column bytes, a short length and that many value
 * bytes, exposed through the getters; a zero length leaves the value null.
 */
package comm;

import java.io.IOException;

public
class TSetField extends Transaction {
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TSetField.java,v 1.1 2000/06/28 13:53:04 builder Exp $";

    public static final byte type = (byte)'U';

    private byte row, col;
    private short len;
    private byte[] data;

    public int getCol () {
        return col;
    }
    
    public int getRow () {
        return row;
    }
    
    /**
     * The bytes are decoded with the platform default charset.
     */
    public String getValue () {
        if (data == null) return null;
        return new String (data);
    }
    
    public int length () {
        return len;
    }

    public
    void start () throws IOException
    {
        row = in.readByte();
        col = in.readByte();
        len = in.readShort();
        if (len == 0){
            data = null;
            return;
        }
        data = new byte [len];
        in.readFully (data);
    }
}
