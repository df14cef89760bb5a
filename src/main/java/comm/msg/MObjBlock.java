/*
 * Holds a method prototype of the form "ReturnType name(args)" along with an argument count and a
 * handle, read from or written to a stream. The accessors cut the raw prototype bytes at the first
 * space and the first '('. For "int foo(int)", getReturnClassName gives "int", getMethodName gives
 * "foo", and getClassName gives "int foo".
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MObjBlock extends Message {
	static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MObjBlock.java,v 1.2 1999/02/10 17:20:27 devuser Exp $";
	static public final byte type = 0x2c;

    private short 	protoLen;
    private byte 	argCount;
    /**
     * Stored as a signed byte, so a handle above 127 comes back negative from getHandle.
     */
    private byte	handle;
    private byte[]	proto;

	public MObjBlock() {
	}

	public MObjBlock(int u_handle) {
		handle = (byte)u_handle;
		protoLen = 0;
		argCount = 0;
	}

    public int getArgCount() { return argCount; }

	/**
	 * Returns everything before the first '(', or the whole prototype if there is none.
	 */
	public String getClassName() {
		if(proto == null)
			return null;
		int i;
		int len = proto.length;
		for(i = 0; i < len; i++) {
			if(proto[i] == '(')
				break;
		}
		return new String(proto, 0, i);
	}

    public int getHandle() { return handle; }

	public String getMethodName() {
		if(proto == null)
			return null;
		int i, start;
		int len = proto.length;
		// start ends as the index of the first space. If there is no space it equals len, and the
		// substring below then runs past the end and throws.
		for(i = 0, start = 0; i < len; i++) {
			if(proto[i] == ' ')
				break;
			start++;
		}
		for(i = 0; i < len; i++) {
			if(proto[i] == '(')
				break;
		}
		// In "int foo(int)", start is 3 and '(' is at 7, so this takes 3 bytes from offset 4,
		// giving "foo".
		return new String(proto, start + 1, i-start-1);
	}

	public String getReturnClassName() {
		if(proto == null)
			return null;
		int i;
		int len = proto.length;
		for(i = 0; i < len; i++) {
			if(proto[i] == ' ')
				break;
		}
		return new String(proto, 0, i);
	}

	public int length() { return (4 + protoLen); }

	public void read(DataInputStream inStream) throws IOException {
		protoLen = inStream.readShort();
		argCount = inStream.readByte();
		handle = inStream.readByte();
		// A negative length is rejected before the array is allocated, so a bad header can't cause
		// a NegativeArraySizeException.
		if(protoLen < 0)
			throw new IOException("Invalid prototype length: " + protoLen);
		proto = new byte[protoLen];
		inStream.readFully(proto);
	}

	public String toString() {
		return ("MObjBlock protoLen=" + protoLen + 
									", Prototype=" + (proto == null ? null : new String(proto)) +
									", argCount=" + argCount +
									", handle=" + handle);
	}

	public void write(DataOutputStream outStream) throws IOException {
		outStream.writeShort(protoLen);
		outStream.writeByte(argCount);
		outStream.writeByte(handle);
		// Skipping the body when the length is 0 lets a block made with MObjBlock(int) be written
		// while proto is still null.
		if(protoLen > 0)
			outStream.write(proto);
	}
}
