/*
 * Writes the window's current, minimum and maximum sizes to the output stream as six ints. The
 * one-argument constructor uses the same size for all three.
 */
package comm;

import java.awt.Dimension;
import java.io.IOException;

/*
 * TAttach.java
 *
 * Initial window attach transaction.
 *
 *
 */

public class TAttach extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TAttach.java,v 1.5 1999/08/23 23:25:10 jdoe Exp $";

	public static final byte type=17;

  private Dimension size, minSize, maxSize;

  public TAttach() {
  }

  public TAttach(Dimension size) {
    this.size = this.minSize = this.maxSize = size;
  }

  public TAttach(Dimension size, Dimension minSize, Dimension maxSize) {
    this.size = size;
    this.minSize = minSize;
    this.maxSize = maxSize;
  }

  public void start() throws IOException {
    // Any size left null, as with the no-argument constructor, falls back to 80 wide by 24 high.
    if(size == null)
      size = new Dimension(80,24);

    if(minSize == null)
      minSize = new Dimension(80,24);

    if(maxSize == null)
      maxSize = new Dimension(80,24);

		// Each pair is written height first, then width.
		out.writeInt(size.height);
		out.writeInt(size.width);
		out.writeInt(minSize.height);
		out.writeInt(minSize.width);
		out.writeInt(maxSize.height);
		out.writeInt(maxSize.width);
	}
}
