/*
 * Carries one display message in either direction, chosen by whether a display was supplied. The
 * MDisplay constructor makes start() write it followed by a one-byte success flag. The other
 * constructor leaves display null, so start() builds one from readBoxWidgets and button and reads
 * it.
 */
package comm;

import comm.msg.MButton;
import comm.msg.MDisplay;

import java.io.IOException;

/**
 *  TShow reads a display message, or writes one followed by a success flag.
 */

public
class TShow extends Transaction {
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TShow.java,v 1.8 2000/07/11 22:59:12 builder Exp $";

    public static final byte type = 0x0c;

    /**
     * Single-bit flags, so several can be combined in one byte.
     */
    public static final byte M_CHECK = 0x01;
    public static final byte M_SHOW = 0x02;
    public static final byte M_ALARM = 0x04;
    public static final byte M_WAIT = 0x08;
    public static final byte M_PAINT = 0x10;
    public static final byte M_COMPARE = 0x20;
    public static final byte M_SAVE = 0x40;

    public MButton button;
    public MDisplay display;
    public boolean success = true;

    private boolean readBoxWidgets = false;
    
    public
    TShow (MDisplay arg_display, boolean arg_success)
    {
        this (false, null);
        display = arg_display;
        success = arg_success;
    }

    public
    TShow (boolean readBoxes, MButton button)
    {
        readBoxWidgets = readBoxes;
        this.button = button;
    }

    public
    void start () throws IOException
    {
        if (display == null) {
            display = new MDisplay (readBoxWidgets, button);
            display.read (in);
        } else {
            display.write (out);
            // The flag is sent as 1 for success and 0 otherwise.
            out.writeByte ((byte)(success ? 1 : 0));
        }
    }
}
