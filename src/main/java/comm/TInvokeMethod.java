/*
 * Carries one method call in two directions. The first start reads an MObjBlock header and its
 * argument blocks, which the getters expose; after a return value is set, start writes the reply.
 * The getters fall back to 0 or null when nothing was read or an index is out of range, but
 * getHandle has no such fallback.
 */
package comm;

import comm.msg.MArgBlock;
import comm.msg.MInvokeReturn;
import comm.msg.MObjBlock;

import java.io.IOException;
import java.util.Vector;

public class TInvokeMethod extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TInvokeMethod.java,v 1.2 1999/08/23 13:50:30 jdoe Exp $";

  public static final byte type = 65;

	private MObjBlock header;

	private Vector argBlocks;

	private MInvokeReturn retBlock;

	private MArgBlock retArg;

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

	public int getHandle() {
    return header.getHandle();
	}

	public String getMethodName() {
    try {
      return header.getMethodName();
    } catch(Exception e) {
      return null;
    }
	}

  public void setReturnArg(Object retval) {
    if(retArg == null)
      retArg = new MArgBlock();
    // A null result is sent as an empty string, and setting any value also records error 0.
    if(retval == null)
      retval = "";
    retArg.setDataObject(retval);
    setReturnError(0);
  }

  public void setReturnError(int err) {
    if(retBlock == null)
      retBlock = new MInvokeReturn();
    retBlock.setError(err);
  }

	public void start() throws IOException {
    if(retBlock == null) {
      argBlocks = new Vector();
      header = new MObjBlock();
      header.read(in);
      int count = header.getArgCount();
      for(int i=0;i<count;i++) {
        MArgBlock argBlock = new MArgBlock();
        argBlock.read(in);
        argBlocks.addElement(argBlock);
      }
    } else if(retArg != null) {
      retBlock.write(out);
      retArg.write(out);
    }
	}
}
