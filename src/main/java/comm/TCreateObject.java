/*
 * Carries one object-creation exchange in two directions. The first start reads an MObjBlock
 * header and its argument blocks; once setReturnError or setReturnHandle has made a return block,
 * start writes that block instead. The getters read the parsed header and arguments, falling back
 * to 0 or null when nothing has been read or an index is out of range.
 */
package comm;

import comm.msg.MArgBlock;
import comm.msg.MCreateReturn;
import comm.msg.MObjBlock;

import java.io.IOException;
import java.util.Vector;

public class TCreateObject extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TCreateObject.java,v 1.2 1999/08/24 12:08:14 jdoe Exp $";

  public static final byte type = 64;

	private MObjBlock header;

	private Vector argBlocks;

  private MCreateReturn retBlock;

  public TCreateObject() {
  }

  public TCreateObject(int serial) {
    this();
    header	= new MObjBlock(serial);
  }

	public int getArgCount() {
    try {
      return header.getArgCount();
    } catch(Exception e) {
      return 0;
    }
	}

	public Vector  getArgList() {
		return argBlocks;
	}

	public Object  getArgument(int which) {
    try {
      return ((MArgBlock)argBlocks.elementAt(which)).getDataObject();
    } catch(Exception e) {
      return null;
    }
	}

	public Class getClass(int which) {
    try {
      return ((MArgBlock)argBlocks.elementAt(which)).getDataObject().getClass();
    } catch(Exception e) {
      return null;
    }
	}

	public String   getClassName() {
    try {
      return header.getClassName();
    } catch(Exception e) {
      return null;
    }
	}

  public void setReturnError(int err) {
    if(retBlock == null)
      retBlock = new MCreateReturn();
    retBlock.setError(err);
  }

  public void setReturnHandle(int handle) {
    if(retBlock == null)
      retBlock = new MCreateReturn();
    retBlock.setHandle(handle);
  }

	public void start() throws IOException {
    // Whether retBlock exists picks the direction, so calling a setter before the incoming start
    // means the request is never read.
    if(retBlock == null) {
      argBlocks = new Vector();
      header = new MObjBlock();
      header.read(in);
      int count = header.getArgCount();
      // The header's argument count sets how many MArgBlock records follow; for example, a count
      // of 3 reads three blocks in order.
      for(int i=0;i<count;i++) {
        MArgBlock argBlock = new MArgBlock();
        argBlock.read(in);
        argBlocks.addElement(argBlock);
      }
    } else {
      retBlock.write(out);
    }
	}
}
