/*
 * Forwards each write, flush and close unchanged to the wrapped stream, with no buffering of its
 * own.
 */
package comm;

import java.io.IOException;
import java.io.OutputStream;

public class AppxOutputStream extends java.io.OutputStream {
	public static final String  what_str  = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/AppxOutputStream.java,v 1.1 2000/01/27 19:10:07 devuser Exp $";

	private OutputStream stream;

/**
 * The stream is stored as given, so a null one fails with NullPointerException on first use.
 */
public AppxOutputStream(OutputStream str) {
	stream = str;
}

public void close() throws IOException {
	stream.close ();
}

public void flush() throws IOException {
	stream.flush ();
}

public void write(int ch) throws IOException {
	stream.write (ch);
}

public void write(byte b[]) throws IOException {
	stream.write (b);
}

public void write(byte b[], int off, int len) throws IOException {
	stream.write (b, off, len);
}
}
