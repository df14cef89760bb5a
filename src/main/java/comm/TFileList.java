/*
 * Either sends an ap code or receives a file list. With ap set, start writes it as a 3-byte fixed
 * field; with ap null, as after the no-argument constructor, it reads MFile blocks into fileBlocks
 * for getList.
 */
package comm;

import comm.msg.MFile;
import comm.msg.Message;

import java.io.IOException;
import java.util.Vector;

/*
 * TFileList.java
 *
 * File list transaction.
 *
 */

public class TFileList extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFileList.java,v 1.4 1999/08/23 13:50:28 jdoe Exp $";

	public static final byte type=29;

	public Vector fileBlocks;

  public String ap;

  public TFileList() {
    this(null);
  }

  public TFileList(String ap) {
    this.ap = ap;
  }

	public Vector getList(){
		return(fileBlocks);
	}

	public void start() throws IOException {
    MFile a_block;

    if(ap == null) {
  		fileBlocks = new Vector();
      a_block = new MFile();
      a_block.read(in);
      // Reading stops at a block whose first fname byte is zero, and that block is dropped.
      while(a_block.fname[0]!=(byte)0){
        fileBlocks.addElement(a_block);
        a_block = new MFile();
        a_block.read(in);
      }
    } else {
      byte[] ba = new byte[3];
      Message.copyFixed(ap, ba);
      out.write(ba);
    }
	}
}
