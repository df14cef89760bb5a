package comm.msg;

import doc.Document;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Class encapsulating the Display/Boxes Message.
 */
public class MDisplay extends Message
{
  static public final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MDisplay.java,v 1.19 2000/09/28 14:34:17 sam Exp $";

  public static final byte type = 36;

  public byte[] terminal = new byte[4];
  public byte mode;
  public byte[] keymap = new byte[4];
  public MRCBlock cursor;
  public int timeout;
  public byte[] charId = new byte[4];
  public int option;
  public int status;
  public int boxCount;
  public byte[] boxPtr = new byte[4];

  // the corresponding text row/col of where the box should start. for example the row_col
  // of a field should be on top of the box.
  public int[] boxAdjRow;
  public int[] boxAdjCol;

  // store boxes from the joe.box
  public Vector boxBlock;

  // used for native attrs
  private MButton button;

  // optionally read the widget data from the joe.box
  private boolean readBoxWidgets = false;

  /**
   * Constructor
   *
   * @param readBoxWidgets	whether widget data is read with each box
   * @param button	button message holding widget data for boxes, may be null
   */
  public MDisplay(boolean readBoxWidgets, MButton button)
  {
    this.readBoxWidgets = readBoxWidgets;
    this.button = button;
  }

  /**
   * 44 header bytes plus 20 bytes for each box announced in boxCount.
   */
  public int length() { return 44 + boxCount * 20; }

  /**
   * Reads packet for this message
   */
  public void read(DataInputStream is) throws IOException
  {
    // temp loop variables
    int i;

    // the index for enumerating box data sent across the wire
    short box_id_counter = 0;
	
    MBox box = null;
    MBox lastBox = null;
    MBox lastVLine = null;

    is.readFully(terminal);
    mode = is.readByte();
    // Three padding bytes are skipped here; write sends zeros in the same place.
    is.read();
    is.read();
    is.read();
    is.readFully(keymap);
    cursor = new MRCBlock();
    cursor.read(is);
    timeout = is.readInt();
    is.readFully(charId);
    option = is.readInt();
    status = is.readInt();
    boxCount = is.readInt();
    is.readFully(boxPtr);

    // Rejected before any box is read, so growTo never gets a negative limit.
    if (boxCount < 0) {
        throw new IOException("invalid box count: " + boxCount);
    }

    // the arrays grow as boxes arrive and end up holding boxCount entries
    boxAdjRow = new int[0];
    boxAdjCol = new int[0];

    boxBlock = new Vector();

    // read in boxes and the embedded widget data
    for (i=0; i < boxCount; i++) {
        lastBox = box;

        // Grow only when full. growTo caps the length at boxCount, so boxAdjRow[i] is always in
        // range.
        if (i == boxAdjRow.length) {
            boxAdjRow = growTo(boxAdjRow, boxCount);
            boxAdjCol = growTo(boxAdjCol, boxCount);
        }

        box = new MBox(readBoxWidgets);
        // Ids follow arrival order from 0, counting boxes that are later dropped or merged. That
        // lets crazyBlocks entries refer to a box by its position in the packet.
        box.boxId = box_id_counter++;

        // read the box for this packet
        box.read(is);

        // if a crazy uctl report/entry is going to respoond give it the widgets specified in the packet
        if ((button != null) && (button.crazyBlocks != null) && (button.crazyBlocks.size() > 0)) {
            // Walks backwards so removeElementAt(j) does not shift entries not yet visited. Each
            // match is removed, so it goes to one box only.
            for (int j = (button.crazyBlocks.size() -1); j >= 0; j--) {
                MBtn crazy = (MBtn) button.crazyBlocks.elementAt(j);
                if (crazy.box == box.boxId) {
                    box.widgetData = crazy.widgetData;
                    button.crazyBlocks.removeElementAt(j);
                }
            }
        }


        // std stuff from the o32/scobol Joe, adjust for misc reasons
        boxAdjRow[i] = box.begin.row; 
        boxAdjCol[i] = box.begin.column; 
        // A box starting below height - 4 is not kept. Otherwise its end is clipped: with height
        // 24 and width 80, the end row stops at 20 and the end column at 79.
        if (box.begin.row > Document.siz.height - 4) continue;
        if (box.end.column > Document.siz.width - 1) box.end.column = Document.siz.width - 1;
        if (box.end.row > Document.siz.height - 4) box.end.row = Document.siz.height - 4;


        // collapse duplicate boxes ... this is pretty simple in the backend and I assume the
        // boxes come in a sorted order
        lastBox = (boxBlock.size() > 0) ? (MBox) boxBlock.lastElement() : null;
        if ((lastBox != null)
            && box.begin.equals(lastBox.begin) 
            && box.end.equals(lastBox.end)
            && !box.isBorderBox()) {

            // The duplicate is dropped: its mask and widget data go into the box already kept.
            lastBox.mergeMask(box.mask);

            // note that there may be widget data with in a box record as well, some of these widgets
            // JUST contain attributes, I effectively merge all of the 'just attributes' widgets as well
            if (box.widgetData != null) {
                if (lastBox.widgetData == null) {
                    lastBox.widgetData = box.widgetData;
                } else {
                    lastBox.widgetData.merge(box.widgetData);
                }
            }

            // move on now
            continue;
        }

        boxBlock.addElement(box);

        // if is a line and equal to the last vertical box merge it in
        if ((boxBlock.size() > 1) && ((box.mask & MBox.SCROLL) != 0)) {
            // A SCROLL box with the same columns as a BORDER box just before it is folded into
            // that vertical box.
            MBox prevLast = (MBox) boxBlock.elementAt(boxBlock.size() - 2);
            // this might either be 1 or two vertical boxes
            if (((prevLast.mask & MBox.BORDER) != 0) && (box.begin.column == prevLast.begin.column) && (box.end.column == prevLast.end.column)) {

                // a line on top of a VLine
                if ((prevLast.begin.row <= box.begin.row) && (prevLast.end.row >= box.end.row)) { 

                    // lower one of the horizontal lines
                    if ((box.mask & MBox.BORDER) != 0) box.mergeMask(MBox.BORD_REMOVED);      
                    // lower the vertical line
                    box.removeMask(MBox.AROUND | MBox.BORDER);

                } else if (boxBlock.size() > 2) {
                    // Two boxes back: the older box is stretched to span both rows, and the two
                    // later boxes lose their border bits.
                    MBox prevPrevLast = (MBox) boxBlock.elementAt(boxBlock.size() - 3);
                    if (((prevPrevLast.mask & MBox.BORDER) != 0) && (prevPrevLast.begin.column == box.begin.column) && (prevPrevLast.end.column == box.end.column)) {
                        prevPrevLast.begin.row = Math.min(prevPrevLast.begin.row, prevLast.begin.row);
                        prevPrevLast.end.row   = Math.max(prevPrevLast.end.row, prevLast.end.row);
                        prevLast.removeMask(MBox.AROUND | MBox.BORDER);
                        prevLast.mergeMask(MBox.BORD_REMOVED);      
                        box.removeMask(MBox.AROUND | MBox.BORDER);
                        box.mergeMask(MBox.BORD_REMOVED);      
                    }
                }
            }
        }

        // this is bit is set if this is a vertical line
        if ((box.mask & MBox.BORDER) != 0) {
            // This runs before the SCROLL check, so a box with both bits still becomes the tracked
            // line.
            lastVLine = null;
        }

        // this is true if this is a native box, I save off the box if it is a vertical line and mask OFF box bits
        // if I see a horizontal line that is > the dimensions, mask out the vertical lines
        if ((box.mask & MBox.SCROLL) != 0) {
            lastVLine = box;
        } else if ((lastVLine != null) && (box.begin.row <= lastVLine.begin.row) && (box.begin.column <= lastVLine.begin.column) && (box.end.row >= lastVLine.end.row) && (box.end.column >= lastVLine.end.column)) {
            // A later box that fully encloses the tracked line takes away its SCROLL bit.
            lastVLine.removeMask(MBox.SCROLL);
            lastVLine = null;
        }
    }
  }

  /**
   * Returns a copy of the array with a larger length, never exceeding limit.
   */
  private static int[] growTo(int[] a, int limit)
  {
    // Doubles the length, starting at 1, and jumps to limit once past half of it: with limit 5,
    // lengths go 0, 1, 2, 4, 5. limit must be at least a.length or arraycopy throws.
    int n = (a.length > limit / 2) ? limit : Math.max(1, a.length * 2);
    int[] b = new int[n];
    System.arraycopy(a, 0, b, 0, a.length);
    return b;
  }

  /**
   * Writes packet for this message
   */
  public void write(DataOutputStream os) throws IOException
  {
    // Negative cursor values are clamped in place, so the cursor itself changes, not just the
    // bytes written.
    if (cursor.row < 0) cursor.row = 0;
    if (cursor.column < 0) cursor.column = 0;
    os.write(terminal);
    os.write(mode);
    os.write(0);
    os.write(0);
    os.write(0);
    os.write(keymap);
    cursor.write(os);
    os.writeInt(timeout);
    os.write(charId);
    os.writeInt(option);
    os.writeInt(status);
    os.writeInt(boxCount);
    os.write(boxPtr);
  }
}
