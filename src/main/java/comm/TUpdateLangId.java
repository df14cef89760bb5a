/*
 * Holds a three-byte language id and the upper- and lower-case characters for yes and no. The
 * constructor sets them, or start() reads the id bytes and then four single bytes in the order
 * lower yes, lower no, upper yes, upper no.
 */
package comm;

import java.io.IOException;

public class
TUpdateLangId extends Transaction
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TUpdateLangId.java,v 1.2 1999/08/24 12:50:19 builder Exp $";

    public static final byte type = 'J';

    /**
     *  Three byte language id.
     */
    public byte [] langId = new byte [3];

    public byte lcsYes;
    public byte lcsNo;
    public byte ucsYes;
    public byte ucsNo;

    public
    TUpdateLangId ()
    {
    }

    public
    TUpdateLangId (String langID, char yesUCS, char yesLCS, char noUCS, char noLCS)
    {
        // Copies langID.length() bytes, so an id longer than 3 makes arraycopy throw, and a
        // shorter one leaves the remaining bytes zero.
        System.arraycopy (langID.getBytes(), 0, langId, 0, langID.length());
        // Each char keeps only its low byte.
        lcsYes = (byte)yesLCS;
        lcsNo  = (byte)noLCS;
        ucsYes = (byte)yesUCS;
        ucsNo  = (byte)noUCS;
    }

    public
    void start () throws IOException
    {
        in.readFully (langId);
        lcsYes = in.readByte();
        lcsNo  = in.readByte();
        ucsYes = in.readByte();
        ucsNo  = in.readByte();
    }

    public
    String toString ()
    {
        return ("LlangID=" + new String (langId)
                + ", yes=" + (char)ucsYes + "," + (char)lcsYes
                + ", No=" + (char)ucsNo + "," + (char)lcsNo);
    }
}
