/*
 * Answers an object-creation request by sending back the new object's handle and an error code.
 * Callers set both through the setters before write runs.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MObjectEvent extends Message {
    static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MObjectEvent.java,v 1.1 1998/11/11 14:47:31 devuser Exp $";
    static public final byte type = 0x30;

    static public final byte ERROR_NONE = 0;
    static public final byte ERROR_PROTOTYPE_NOT_SENT = 1;
    static public final byte ERROR_WRONG_NUMBER_OF_ARGUMENTS_SENT = 2;
    static public final byte ERROR_CLASS_NOT_FOUND = 3;
    static public final byte ERROR_CONSTRUCTOR_NOT_FOUND = 4;

    /**
     * The defaults mean a fresh event reports handle 0 with no error.
     */
    private int error = ERROR_NONE;
    private int handle = 0;

    public int length() { return 8; }
    /**
     * Does nothing: this message is only ever sent, never parsed.
     */
    public void read(DataInputStream inStream) throws IOException {}
    public void setError(int error) { this.error = error; }
    public void setHandle(int handle) { this.handle = handle; }
    /**
     * Handle then error, two 4-byte ints, which matches the 8 bytes reported by length().
     */
    public void write(DataOutputStream outStream) throws IOException { 
        outStream.writeInt(handle);
        outStream.writeInt(error);
    }
}
