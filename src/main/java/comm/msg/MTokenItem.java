/*
 * One token entry as read from a stream: an int id, a short group, a short length and that many
 * value bytes.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.IOException;

public class MTokenItem extends Message
{
public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MTokenItem.java,v 1.1 2000/01/10 13:26:40 devuser Exp $";
private int id;
private short group;
private short valLen;
private byte[] val = new byte[0];
// ************************************************************************************************
public short getGroup()
{
	return group;
}
public int getId()
{
	return id;
}
public String getVal()
{
	return new String(val);
}
public short getValLen()
{
	return valLen;
}
public int length ()
{
	// Four bytes of id, two of group and two of length, plus valLen; it uses valLen, which setVal
	// does not update.
	return (8 + valLen);
}
public void read (DataInputStream in)
    throws IOException
{
	this.id = in.readInt();
	this.group = in.readShort();
	this.valLen = in.readShort();
	// A zero or negative length reads no value bytes and keeps the previous array, which is empty
	// at first.
	if (valLen > 0) {
		this.val = new byte[valLen];
		in.readFully(this.val);
	}
}
public void setGroup(short group)
{
	this.group = group;
}
public void setId(int id)
{
	this.id = id;
}
public void setVal(String val)
{
	this.val = val.getBytes();
}
public void setValLen(short valLen)
{
	this.valLen = valLen;
}
public String toString()
{
	return ("MTokenItem[" + this.group + "," + this.id + ";" + getVal() + "," + this.valLen + "]");
}
}
