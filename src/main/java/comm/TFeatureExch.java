/*
 * Exchanges feature masks. With no client mask set, start reads the server's mask as an int; after
 * setCliMask, start writes the client mask instead.
 */
package comm;

import java.io.IOException;

public class TFeatureExch extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFeatureExch.java,v 1.2 1999/08/24 12:08:15 jdoe Exp $";

  public static final byte type = 68;

	private Integer cliMask;

	private Integer srvMask;

  /**
   * Both getters return 0 for a mask that was never set or read.
   */
  public int getCliMask() {
    return cliMask == null ? 0 : cliMask.intValue();
  }

  public int getSrvMask() {
    return srvMask == null ? 0 : srvMask.intValue();
  }

  public void setCliMask(int mask) {
    cliMask	= new Integer(mask);
  }

  public void setSrvMask(int mask) {
    srvMask	= new Integer(mask);
  }

	public void start() throws IOException {
    if(cliMask == null)
      srvMask	= new Integer(in.readInt());
    else if(cliMask != null)
      out.writeInt(cliMask.intValue());
	}
}
