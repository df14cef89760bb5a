/*
 * Sends one array of bytes, shorts or ints through Compressor, prefixed by an unsigned 16-bit
 * count of compressed bytes. write picks the first non-null array in the order byte, short, int.
 * Each read method takes the prefix, reads that many bytes as elements of its width and
 * uncompresses them. compressedLength is 0 until a read or write sets it, and length returns it.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *	Enables compressed data to be written through a stream.
 */
public class MDataBlock extends Message {
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MDataBlock.java,v 1.4 1998/10/14 20:33:54 devuser Exp $";


	private byte byteData[];
	private short shortData[];
	private int intData[];


	/** The length of the compressed data */
	private int compressedLength;


	public MDataBlock() {
		}


	public MDataBlock(byte data[]) {
		byteData = data;
	}


	public MDataBlock(int data[]) {
		intData = data;
	}


	public MDataBlock(short data[]) {
		shortData = data;
	}


	public int length() {
		return compressedLength;
	}


	public byte[] readBytes(DataInputStream in)
		throws IOException
	{
		byte bytes[];


		compressedLength = in.readUnsignedShort();
		bytes = new byte[compressedLength];
		// readFully fails with EOFException if the stream holds fewer bytes than the prefix says.
		in.readFully(bytes);

		return Compressor.uncompress(bytes);
	 }


	public int[] readInts(DataInputStream in)
		throws IOException
	{
		int ints[];


		compressedLength = in.readUnsignedShort();
		ints = new int[compressedLength / 4];

		for (int i = 0; i < compressedLength / 4; i++)
			ints[i] = in.readInt();

		return Compressor.uncompress(ints);
	}


	public short[] readShorts(DataInputStream in)
		throws IOException
	{
		short shorts[];


		compressedLength = in.readUnsignedShort();
		shorts = new short[compressedLength / 2];

		for (int i = 0; i < compressedLength / 2; i++)
			shorts[i] = in.readShort();

		return Compressor.uncompress(shorts);
	}


	public int[] readShortsToInts(DataInputStream in)
		throws IOException
	{
		int ints[];


		compressedLength = in.readUnsignedShort();
		// Each 2-byte element is sign-extended into an int before decoding, so negative shorts
		// come back as negative ints. Headers are masked with 0x7f and 0x80, so the extension does
		// not change them.
		ints = new int[compressedLength / 2];

		for (int i = 0; i < compressedLength / 2; i++)
			ints[i] = in.readShort();

		return Compressor.uncompress(ints);
	}


	/**
	 *	Writes out this MDataBlock to <K>out</K>.
	 */
	public void write(DataOutputStream out)
		throws IOException
	{
		if (byteData != null) {
			byte[] cbytes = Compressor.compress(byteData);

			out.writeShort(compressedLength = cbytes.length);
			out.write(cbytes);
			}
		else if (shortData != null) {
			short[] cshorts = Compressor.compress(shortData);

			// The prefix counts bytes, not elements: three compressed shorts give 6.
			out.writeShort(compressedLength = cshorts.length * 2);
			for (int i = 0; i < cshorts.length; i++)
				out.writeShort(cshorts[i]);
			}
        else {
			// int data
			int cints[] = Compressor.compress(intData);

			out.writeShort(compressedLength = cints.length * 4);

			for (int i = 0; i < cints.length; i++)
				out.writeInt(cints[i]);
			}
	}
}
