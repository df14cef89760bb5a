/*
 * Builds a screen-editor command as one text string of "@n=value" tokens and sends it
 * length-prefixed. The constructors fill the public fields, and the shorter constructors chain
 * down to the fourteen-argument one. tokenizeData turns the fields into the token string, and both
 * toString and write use it, so the logged text and the sent text always match. initData puts an
 * instance back to the state a no-argument construction gives. Positions are held 0-based and
 * shifted to 1-based only when tokenized.
 */
package comm.msg;

import java.io.DataOutputStream;
import java.io.IOException;

public class MGuiEditCmd extends Message {
   static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MGuiEditCmd.java,v 1.5 2000/07/19 19:32:08 devuser Exp $";

   //------ Message Defines ------

   //--- the type of an edit command is PAINT_TYPE_IE or PAINT_TYPE_SE
   static public final int PAINT_TYPE_INVALID = 0;
   static public final int PAINT_TYPE_IE = 1;
   static public final int PAINT_TYPE_SE = 2;

   //------ IE commands (MGuiEditCmd.type = PAINT_TYPE_IE) -------
   static public final int IE_CMD_INVALID = 0;
   static public final int IE_CMD_GET_IE = 1;
   static public final int IE_CMD_ITM_INFO = 2;
   static public final int IE_CMD_NXT_AP = 3;
   static public final int IE_CMD_NXT_FI = 4;
   static public final int IE_CMD_NXT_FLD = 5;
   static public final int IE_CMD_MOVE = 6;
   static public final int IE_CMD_BOLD = 7;
   static public final int IE_CMD_ITALIC = 8;
   static public final int IE_CMD_INVERSE = 9;
   static public final int IE_CMD_COLOR = 10;
   static public final int IE_CMD_DEFER = 11;
   /**
    * The DO commands use their own ranges (60-63 and 70-79), apart from the 1-11 range above.
    */
   static public final int IE_CMD_DO_ULINE = 70;
   static public final int IE_CMD_DO_BOLD = 71;
   static public final int IE_CMD_DO_INVERSE = 73;
   static public final int IE_CMD_DO_COLOR = 74;
   static public final int IE_CMD_DO_CHR = 75;
   static public final int IE_CMD_DO_BUTTON = 76;
   static public final int IE_CMD_DO_LABEL = 77;
   static public final int IE_CMD_DO_IMAGE = 78;
   static public final int IE_CMD_DO_BOX = 79;
   static public final int IE_CMD_DO_CUT = 60;
   static public final int IE_CMD_DO_COPY = 61;
   static public final int IE_CMD_DO_MOVE = 62;
   static public final int IE_CMD_DO_PASTE = 63;

   static public final int IE_CMD_NULL = -1;

   //------ Sub commands ------
   //-- they are all encoded within the standard '@#=value' syntax
   static public final int IE_SUB_CMD_ULINE = 90;
   static public final int IE_SUB_CMD_BOLD = 91;
   static public final int IE_SUB_CMD_ITALIC = 92;
   static public final int IE_SUB_CMD_INVERSE = 93;
   static public final int IE_SUB_CMD_COLOR = 94;
   static public final int IE_SUB_CMD_CHR = 95;
   static public final int IE_SUB_CMD_BTN = 96;
   static public final int IE_SUB_CMD_LABEL = 97;
   static public final int IE_SUB_CMD_PICTURE = 98;
   static public final int IE_SUB_CMD_BOX = 99;
   static public final int IE_SUB_CMD_COPY = 100;
   static public final int IE_SUB_CMD_DELETE = 101;
   static public final int IE_SUB_CMD_MOVE = 102;
   static public final int IE_SUB_CMD_PASTE = 103;
   static public final int IE_SUB_CMD_SELECTION = 104;

   //--- MMessage data ---
   public int type;
   public int handle;
   public int cmd;
   public int subCmd;
   /**
    * A value of -1 marks a position or size as unset, and tokenizeData then leaves out its token.
    * A 0-based position of 0 is still sent, as 1.
    */
   public int posOldRow = -1, posOldCol = -1;
   public int posNewRow = -1, posNewCol = -1;
   public int posNewRowOffset, posNewColOffset;
   public int sizeRows = -1, sizeCols = -1;
   public int sizeRowsOffset, sizeColsOffset;
   public String ap;
   public String fld;
   private String data;

   //--- Edit Commands that don't require a subcommand
   public MGuiEditCmd() {}
   public MGuiEditCmd(
               int cmd,
               int posOldRow, int posOldCol,
               int posNewRow, int posNewCol) {
      // This call resolves to the ten-argument overload, so sizes become 0, not -1, and @9=0@10=0
      // still appear in the output.
      this(cmd, 0, posOldRow, posOldCol, posNewRow, posNewCol, 0, 0, null, null);
   }

   //--- Edit Commands that require a sub command
   public MGuiEditCmd(
               int cmd,
               int subCmd,
               int posOldRow, int posOldCol,
               int posNewRow, int posNewCol,
               int sizeRows, int sizeCols,
               int posNewRowOffset, int posNewColOffset,
               int sizeRowsOffset, int sizeColsOffset,
               String ap, String fld) {
      // Each constructor with arguments fixes the type to PAINT_TYPE_IE. Only the no-argument
      // constructor and initData leave it at 0, and in that case @1 is dropped from the output.
      this.type = PAINT_TYPE_IE;
      this.handle = 0;
      this.cmd = cmd;
      this.subCmd = subCmd;
      this.posOldRow = posOldRow;
      this.posOldCol = posOldCol;
      this.posNewRow = posNewRow;
      this.posNewCol = posNewCol;
      this.sizeRows = sizeRows;
      this.sizeCols = sizeCols;
      this.posNewRowOffset = posNewRowOffset;
      this.posNewColOffset = posNewColOffset;
      this.sizeRowsOffset = sizeRowsOffset;
      this.sizeColsOffset = sizeColsOffset;
      this.ap = ap;
      this.fld = fld;
   }

   public MGuiEditCmd(
               int cmd,
               int subCmd,
               int posOldRow, int posOldCol,
               int posNewRow, int posNewCol,
               int sizeRows, int sizeCols,
               String ap, String fld) {
      this(cmd, subCmd, posOldRow, posOldCol,
           posNewRow, posNewCol,
           sizeRows, sizeCols,
           0, 0, 0, 0,
           ap, fld);
   }

   /**
    * Restores the same defaults as the field initializers, so a reused instance tokenizes like a
    * new MGuiEditCmd().
    */
   public void initData() {
      this.type = PAINT_TYPE_INVALID;
      this.handle = 0;
      this.cmd = 0;
      this.subCmd = 0;
      this.posOldRow = -1;
      this.posOldCol = -1;
      this.posNewRow = -1;
      this.posNewCol = -1;
      this.sizeRows = -1;
      this.sizeCols = -1;
      this.posNewRowOffset = 0;
      this.posNewColOffset = 0;
      this.sizeRowsOffset = 0;
      this.sizeColsOffset = 0;
      this.ap = null;
      this.fld = null;
   }

   public int length() { return 2; }
   public String toString() { return tokenizeData(); }

   //--- positions are sent 1-based; unset fields (0, -1 or null) are left out
   private String tokenizeData() {
      // For MGuiEditCmd(IE_CMD_MOVE, 2, 3, 4, 5) this builds
      // "@1=1@3=6@5=3@6=4@7=5@8=6@9=0@10=0@13=0@14=0@15=0@16=0". Handle, subCmd, ap and fld are
      // skipped, and the sizes are not shifted.
      String edbuf = "";
      if(type != 0)         edbuf += "@1=" + type;
      if(handle != 0 )      edbuf += "@2=" + handle;
      if(cmd != 0)          edbuf += "@3=" + cmd;
      if(subCmd != 0)       edbuf += "@4=" + subCmd;
      if(posOldRow != -1)   edbuf += "@5=" + (posOldRow + 1);
      if(posOldCol != -1)   edbuf += "@6=" + (posOldCol + 1);
      if(posNewRow != -1)   edbuf += "@7=" + (posNewRow + 1);
      if(posNewCol != -1)   edbuf += "@8=" + (posNewCol + 1);
      if(sizeRows != -1)    edbuf += "@9=" + sizeRows;
      if(sizeCols != -1)    edbuf += "@10=" + sizeCols;
      if(ap != null)        edbuf += "@11=" + ap;
      if(fld != null)       edbuf += "@12=" + fld;
      edbuf += "@13=" + posNewRowOffset;
      edbuf += "@14=" + posNewColOffset;
      edbuf += "@15=" + sizeRowsOffset;
      edbuf += "@16=" + sizeColsOffset;
      return edbuf;
   }

   public void write(DataOutputStream outStream) throws IOException {
      String text = tokenizeData();
      // The int prefix counts characters. writeBytes sends one low byte per character, so the
      // prefix equals the number of bytes that follow.
      outStream.writeInt(text.length());
      outStream.writeBytes(text);
   }
}
