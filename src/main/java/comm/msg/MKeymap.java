package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//---------------------------------------------------------------------------
//    Title:            MKeymap
//    Description:      Class which is the Message sent to adjust keymapping
//========================================================================
public class MKeymap extends MDataBlock {
   static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MKeymap.java,v 1.5 1999/03/13 22:31:23 devuser Exp $";
   static public final byte type = 19;

    //--- needed for parsing
    public String   id;

    //--- Keymapping data
    private short[]    optNo;
    private short[][]   optKey;

    public MKeymap() {}

    /**
     * Each option gets a fixed table of 25 key slots.
     */
    public MKeymap(int optCount) {
        optNo  = new short[optCount];
        optKey = new short[optCount][25];
    }

    public int length() {
       return ( super.length() + 12 );
    }

    //---------------------------------------------------------------------------
    //    Method:         read
    //    Description:    DataInputStream will be parsed into private variables
    //                    of the class
    //---------------------------------------------------------------------------
    public void read(DataInputStream inStream) throws IOException {
        short temp;

        //--- Read in identification
        byte buf[] = new byte[10];
        // The identification is exactly 10 bytes. readFully blocks until all arrive, or throws
        // EOFException if the stream ends first.
        inStream.readFully(buf);
        // Decoded with the platform default charset; any padding bytes stay in id.
        id = new String(buf);

        //--- Read in the variable length data
        temp = inStream.readShort();
        // The short only signals whether variable data follows; its value is not passed on to
        // readBytes.
        if(temp > 0)
            readBytes(inStream);
    }

    /**
     * Nothing is written; this message is only read.
     */
    public void write(DataOutputStream outStream) throws IOException {
    }
}
