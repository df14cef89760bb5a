/*
 * Writes an MObjectEvent reply built through setReturnError or setReturnHandle, and both setters
 * fill the same block.
 */
package comm;

import comm.msg.MObjectEvent;

import java.io.IOException;

public class TObjectEvent extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TObjectEvent.java,v 1.2 1999/08/24 12:08:16 jdoe Exp $";

  public static final byte type = 67;

	private MObjectEvent retBlock;

  public void setReturnError(int err) {
    if(retBlock == null)
      retBlock = new MObjectEvent();
    retBlock.setError(err);
  }

  public void setReturnHandle(int handle) {
    if(retBlock == null)
      retBlock = new MObjectEvent();
    retBlock.setHandle(handle);
  }

	/**
	 * One of the setters must have run before start, since retBlock is created only there.
	 */
	public void start() throws IOException {
    retBlock.write(out);
  }
}
