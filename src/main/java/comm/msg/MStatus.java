/*
 * Two-byte status message made of a source code and a version byte, where a zero version on the
 * wire means failure. The constructors set either a version or a success flag. write folds the
 * flag into the version byte and read recovers the flag from it, so the two travel as one byte.
 */
package comm.msg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// ************************************************************************************************
public class MStatus extends Message {
public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MStatus.java,v 1.4 1998/10/14 20:33:57 devuser Exp $";
public static final byte type		= (byte)0x03;

/**
 * Source codes carried in the first byte; source defaults to CLIENT.
 */
public static final byte NONE		= (byte)0x00;
public static final byte DAEMON		= (byte)0x01;
public static final byte SERVER		= (byte)0x02;
public static final byte CLIENT		= (byte)0x03;

public	byte		source		= CLIENT;
public	boolean		success		= true;
public	byte		version		= 0;

// ************************************************************************************************
public MStatus		()

	{}
// ************************************************************************************************
public MStatus		(byte source, byte version)

    {
    this.source	= source;
    this.version= version;
    this.success= true;
    }
// ************************************************************************************************
public MStatus		(byte source, boolean success)

    {
    this.source	= source;
    this.success= success;
    this.version= 0;
    }
// ************************************************************************************************
public int length ()

    {
    // One byte for source plus one for version.
    return ( 1 + 1 );
    }
// ************************************************************************************************
public void read (InputStream input)
	throws IOException

    {
    this.source	= (byte)input.read();
    this.version= (byte)input.read();
    if (this.version == 0)
	this.success = false;
    else
	this.success = true;
    }
// ************************************************************************************************
public void write (OutputStream output)
    throws IOException

    {
    // A zero version becomes 1 on success, so a successful status never goes out as 0, and the
    // field itself is changed. Example: new MStatus(CLIENT, true) sends 0x03, 0x01; with success
    // false it sends 0x03, 0x00.
    if (this.version == 0)
	{
	if (this.success) this.version = 1;
	else this.version = 0;
	}

    output.write( this.source);
    output.write( this.version);
    }

}
