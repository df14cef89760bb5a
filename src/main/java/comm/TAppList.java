/*
 * Reads MApp blocks from the input stream into a vector, which getList returns after start has
 * run.
 */
package comm;

import comm.msg.MApp;

import java.io.IOException;
import java.util.Vector;

public class TAppList extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TAppList.java,v 1.2 1999/08/23 23:21:15 jdoe Exp $";

	public static final byte type=28;

	public Vector appBlocks;

	public Vector getList(){
		return(appBlocks);
	}
	
public void start() throws IOException {
		appBlocks = new Vector();
		MApp a_block = new MApp();
		a_block.read(in);
		// A block whose first ap byte is zero ends the list and is not added; if the first block
		// read is such a block, the vector stays empty.
		while(a_block.ap[0]!=(byte)0){
			appBlocks.addElement(a_block);
			a_block = new MApp();
			a_block.read(in);
		}
	}

}
