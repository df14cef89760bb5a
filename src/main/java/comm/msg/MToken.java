/*
 * Token list request and reply. write sends the query as three ints (group, start, max). read
 * parses a reply header of five ints and then one MTokenItem per returned item into tokenBlock,
 * counting them in tokenCount.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class MToken extends Message
{
public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MToken.java,v 1.1 2000/01/10 13:26:39 devuser Exp $";
public static final byte type		= (byte)79;

private int tokenCount;
private Vector tokenBlock;
private int group;
private int start;
private int max;
private int listSize;
private int itemsReturned;

// ************************************************************************************************
public MToken ()
{
}
// ************************************************************************************************
public MToken (int group, int start, int max)
{
	setGroup(group);
	setStart(start);
	setMax(max);
}

public int getGroup()
{
	return group;
}
public int getItemsReturned()
{
	return itemsReturned;
}
public int getListSize()
{
	return listSize;
}
public int getMax()
{
	return max;
}
public int getStart()
{
	return start;
}
public Vector getTokenBlock()
{
	return tokenBlock;
}
public int getTokenCount()
{
	return tokenCount;
}
public int length ()
{
	// Twelve bytes for three header ints plus eight per token; three tokens give 12 + 24 = 36.
	return (12 + (tokenCount * 8));
}
/**
 * Takes a DataInputStream, so this is an overload of Message.read(InputStream), chosen only when
 * the caller's reference is typed MToken.
 */
public void read (DataInputStream in)
	throws IOException
{
	MTokenItem newBuff = null;

	group = in.readInt();
	start = in.readInt();
	max = in.readInt();
	listSize = in.readInt();
	itemsReturned = in.readInt();
	// tokenCount restarts at zero and ends equal to itemsReturned. A zero count leaves an empty
	// vector, and a negative count makes the Vector constructor throw IllegalArgumentException.
	tokenCount = 0;
	tokenBlock = new Vector(itemsReturned);

	for (int i = 0; i < itemsReturned; i++) {
		newBuff = new MTokenItem();
		newBuff.read(in);
		tokenBlock.addElement(newBuff);
		tokenCount++;
	}
}
public void setGroup(int group)
{
	this.group = group;
}
public void setItemsReturned(int itemsReturned)
{
	this.itemsReturned = itemsReturned;
}
public void setListSize(int listSize)
{
	this.listSize = listSize;
}
public void setMax(int max)
{
	this.max = max;
}
public void setStart(int start)
{
	this.start = start;
}
public void setTokenBlock(Vector tokenBlock)
{
	this.tokenBlock = tokenBlock;
}
public void setTokenCount(int tokenCount)
{
	this.tokenCount = tokenCount;
}
public void write (DataOutputStream out)
    throws IOException
{
	out.writeInt(this.group);
	out.writeInt(this.start);
	out.writeInt(this.max);
}
}
