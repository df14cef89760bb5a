/*
 * Carries one typed argument value across a data stream as a 4-byte type code, a 4-byte length,
 * then the value. read and write switch on the same type codes. Fixed-size types ignore the
 * length, while STRING and DATE use it as the number of bytes that hold the value.
 */
package comm.msg;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MArgBlock extends Message
{
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MArgBlock.java,v 1.1 1998/11/11 14:47:29 devuser Exp $";


	private int dataType;
	private int dataLength;
	private Object dataObject;

	public static final int BOOLEAN = 1;
	public static final int BYTE = 2;
	public static final int CHAR = 3;
	public static final int DOUBLE = 4;
	public static final int FLOAT = 5;
	public static final int INT = 6;
	public static final int LONG = 7;
	public static final int SHORT = 8;
	public static final int UNSIGNED_BYTE = 9;
	public static final int UNSIGNED_SHORT = 10;
	public static final int STRING = 11;
	public static final int DATE = 12;


	/**
	 * If the data type is a string, the length indicates the maximum length
	 * of the string.
	 */
	public int getDataLength() {
		return dataLength;
	}


	public Object getDataObject() {
		return dataObject;
	}


	public int	getDataType() {
		return dataType;
	}


	public int length() {
		return 33;
		}


	/**
	 * A type code outside the known constants matches no case, so only the two header ints are
	 * consumed and dataObject keeps whatever it held before.
	 */
	public void read(DataInputStream in)
		throws IOException
	{
		dataType = in.readInt();
		dataLength = in.readInt();


		switch (dataType) {
			case BOOLEAN:
				dataObject = new Boolean(in.readBoolean());
				break;
			case BYTE:
				dataObject = new Byte(in.readByte());
				break;
			case CHAR:
				dataObject = new Character(in.readChar());
				break;
			case DOUBLE:
				dataObject = new Double(in.readDouble());
				break;
			case FLOAT:
				dataObject = new Float(in.readFloat());
				break;
			case INT:
				dataObject = new Integer(in.readInt());
				break;
			case LONG:
				dataObject = new Long(in.readLong());
				break;
			case SHORT:
				dataObject = new Short(in.readShort());
				break;
			// Unsigned values are widened into an Integer, so byte 0xFF reads as 255 rather than
			// -1.
			case UNSIGNED_BYTE:
				dataObject = new Integer(in.readUnsignedByte());
				break;
			case UNSIGNED_SHORT:
				dataObject = new Integer(in.readUnsignedShort());
				break;
			case STRING:
				byte bytes[];		// variable for making work easy

				bytes = readLengthBytes(in, dataLength);

				// check for trailing spaces, get rid of them
				int length = bytes.length;

				while (length > 0 && bytes[length - 1] == ' ')
					length--;

				dataObject = new String(bytes, 0, length);
				break;
			case DATE:

				SimpleDateFormat dateFormat;

				dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
				bytes = readLengthBytes(in, dataLength);
				// Reads dataLength bytes of date text; parse with a ParsePosition returns null
				// instead of throwing when the text does not match the pattern.
				dataObject = dateFormat.parse(new String(bytes), new ParsePosition(0));
		}
	}


	/**
	 * Reads exactly len bytes in chunks of at most 8192, so the buffer grows with the data
	 * actually received rather than being sized from the declared length. A length of 20000 takes
	 * at least three reads. A zero length returns an empty array, and a stream that ends early
	 * raises EOFException.
	 */
	private static byte[] readLengthBytes(DataInputStream in, int len)
		throws IOException
	{
		if (len < 0)
			throw new IOException("Invalid data length: " + len);

		ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, 8192));
		byte chunk[] = new byte[Math.min(len, 8192)];
		int remaining = len;

		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}


	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
		}


	/**
	 * Accepts only a String, otherwise the cast throws ClassCastException. It also switches the
	 * type to STRING and sets the length to the character count, so read consumes exactly the
	 * bytes write sends.
	 */
	public void setDataObject(Object data) {
		dataObject = data;
		dataType = STRING;
		dataLength = ((String)dataObject).length();
		}


	public void setDataType(int dataType) {
		this.dataType = dataType;
	}


	public String toString() {
		return "MApp[" + getDataType() + "," + getDataType() + "," + getDataObject() + "]";
		}


	public void write(DataOutputStream out)
		throws IOException
	{
		out.writeInt(dataType);
		out.writeInt(dataLength);

		switch (dataType) {
			case BOOLEAN:
				out.writeBoolean(((Boolean)dataObject).booleanValue());
				break;
			case BYTE:
				out.writeByte(((Byte)dataObject).byteValue());
				break;
			case CHAR:
				out.writeChar(((Character)dataObject).charValue());
				break;
			case DOUBLE:
				out.writeDouble(((Double)dataObject).doubleValue());
				break;
			case FLOAT:
				out.writeFloat(((Float)dataObject).floatValue());
				break;
			case INT:
				out.writeInt((Integer)dataObject);
				break;
			case LONG:
				out.writeLong(((Long)dataObject).longValue());
				break;
			case SHORT:
				out.writeShort(((Short)dataObject).shortValue());
				break;
			case UNSIGNED_BYTE:
				out.writeByte((Integer)dataObject);
				break;
			case UNSIGNED_SHORT:
				out.writeShort((Integer)dataObject);
				break;
			case STRING:
				// writeBytes emits one byte per char, its low 8 bits, which matches the byte count
				// stored by setDataObject.
				out.writeBytes((String)dataObject);
				break;
			case DATE:
				String format = new SimpleDateFormat("yyyyMMddHHmmssSS").format((Date)dataObject);
				// now stuff it into a 16 byte array
				byte bytes[];		// variable for making work easy
				bytes = new byte[16];
				// Sends exactly 16 bytes, the first 16 of the formatted text; dataLength must be
				// 16 for read to take the same field back.
				System.arraycopy(format.getBytes(), 0, bytes, 0, 16);

				out.write(bytes);
			}
	}
}
