/*
 * Collects MLongData entries through add, and in start writes their count as an int followed by
 * each entry in insertion order.
 */
package comm;

import comm.msg.MLongData;

import java.io.IOException;
import java.util.Vector;

/*
 * TLongData.java
 *
 * Transaction for passing field description text to client
 *
 */

public class TLongData extends Transaction
{
static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TLongData.java,v 1.1 2000/06/29 16:21:33 jdoe Exp $";


  public static final byte type = 86;

  private Vector data = new Vector();

  public void add (int row, int col, String text)
    {
    data.addElement(new MLongData(row, col, text));
    }

  public void start() throws IOException
    {
    int len = data.size();
    out.writeInt(len);
    // With no entries, only the count 0 is written; two calls to add give 2 followed by two
    // blocks.
    if (len > 0)
      {
      MLongData m = null;

      for (int i = 0; i < len; i++)
        {
        m = (MLongData) data.elementAt(i);
        m.write(out);
        }
      }
    }
  }
