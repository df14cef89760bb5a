/*
 * Abstract base for wire messages: each subclass reports its encoded size through length and may
 * override the stream read and write hooks, which otherwise do nothing.
 */
package comm.msg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// ************************************************************************************************
public abstract class Message  {
public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/Message.java,v 1.3 1998/10/14 20:33:58 devuser Exp $";

// ************************************************************************************************
/** Copies the bytes of s into the fixed field, as many as fit. */
public static void copyFixed (String s, byte[] field)
    {
    byte[] bytes = s.getBytes();
    // Bytes past the field's end are dropped, and field bytes past the string's end keep their old
    // values, so "ABC" into a five-byte field sets only the first three. Encoding is the platform
    // default.
    System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length));
    }
// ************************************************************************************************
public abstract int length ();
// ************************************************************************************************
public void read (InputStream input)
    throws IOException { }
// ************************************************************************************************
public void write (OutputStream output)
    throws IOException { }

}
