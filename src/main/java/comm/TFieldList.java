/*
 * Either requests or receives a field list. With both ap and file set, start writes them as
 * fixed-width byte fields; otherwise it reads MField blocks into fieldBlocks, which getList
 * returns.
 */
package comm;

import comm.msg.MField;
import comm.msg.Message;

import java.io.IOException;
import java.util.Vector;

/*
 * TFieldList.java
 *
 * Transaction for field list.
 *
 */

public class TFieldList extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFieldList.java,v 1.3 1999/08/23 13:50:27 jdoe Exp $";

	public static final byte type=49;

	public Vector fieldBlocks;

  public String ap;

  public String file;

  public TFieldList() {
    this(null, null);
  }

  public TFieldList(String ap, String file) {
    this.ap = ap;
    this.file = file;
  }

	public Vector getList() {
		return fieldBlocks;
	}

	public void start() throws IOException {
    MField f_block;

    if(ap == null || file == null) {
      fieldBlocks = new Vector();
      f_block = new MField();
      f_block.read(in);
      // A block whose first fname byte is zero ends the list and is not kept.
      while (f_block.fname[0]!=(byte)0) {
        fieldBlocks.addElement(f_block);
        f_block = new MField();
        f_block.read(in);
      }
    } else {
      // The request is 3 bytes for ap followed by 8 bytes for file, each filled by
      // Message.copyFixed.
      byte[] ba = new byte[3];
      byte[] fileBytes = new byte[8];
      Message.copyFixed(ap, ba);
      Message.copyFixed(file, fileBytes);
      out.write(ba);
      out.write(fileBytes);
    }
	}
}
