package comm;

import comm.msg.MGuiEditCmd;

import java.io.IOException;

/*
 * TGuiEditCmd.java
 *
 * A transaction that indicates that the user is performing a gui spreadsheet
 * edit action command
 *
 */

public class TGuiEditCmd extends Transaction
  {
static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TGuiEditCmd.java,v 1.1 2000/06/01 18:37:48 jdoe Exp $";

  public static final byte type=82;

  public boolean     success = true;

  private MGuiEditCmd editCmd;

  public TGuiEditCmd()
    {
    }


  /* This is the secondary constructor you should use for your transactions */

  public TGuiEditCmd(int cmd, int subCmd, int posOldRow, int posOldCol,
                     int posNewRow, int posNewCol, int sizeRows, int sizeCols,
                     String ap, String fld)
    {
    this();
    editCmd = new MGuiEditCmd
           (cmd, subCmd, posOldRow, posOldCol,
            posNewRow, posNewCol, sizeRows, sizeCols,
            ap, fld);
    }

  /* This is the primary constructor you should use for your transactions */

  public TGuiEditCmd(MGuiEditCmd editCmd)
    {
    this();
    // The given message object is kept, not copied, so later changes to it affect what start
    // writes.
    this.editCmd = editCmd;
    }

/*
 * start - transaction event to be handled by the client
 */
  public void start() throws IOException
    {
    // Only a transaction built with an edit command writes anything. The no-argument form, or a
    // null MGuiEditCmd, sends nothing.
    if (this.editCmd != null)
      {
      this.editCmd.write(out);
      }
    }
  }
