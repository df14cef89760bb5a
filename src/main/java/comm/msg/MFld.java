package comm.msg;

import doc.Document;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * Class encapsulating the Field Message.
 *
 */
public class MFld extends Message
{
  static public final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MFld.java,v 1.15 2000/09/26 21:38:13 sam Exp $";

  static final public int ELEM_NONE                  = 0;
  static final public int ELEM_ALP_CONTIG            = 1;
  static final public int ELEM_ALP_NON_CONTIG        = 2;
  static final public int ELEM_ALP_JUL_DATE          = 3;
  static final public int ELEM_ALP_GREG_DATE         = 4;
  static final public int ELEM_BIN                   = 5;
  static final public int ELEM_BIN_JUL_DATE          = 6;
  static final public int ELEM_BIN_GREG_DATE         = 7;
  static final public int ELEM_PD_FIX                = 8;
  static final public int ELEM_PD_JUL_DATE           = 9;
  static final public int ELEM_PD_GREG_DATE         = 10;
  static final public int ELEM_LOG                  = 11;
  static final public int ELEM_PD_VAR              = 12;
  static final public int ELEM_ALP_SUBSTR           = 13;
  static final public int ELEM_ALP_CMPRS            = 14;
  static final public int ELEM_UNIVERSAL_DATE       = 15;

  // Field special flags.
  static final public byte FLD_SPEC_NONE          = 0;
  static final public byte FLD_SPEC_PICTURE       = 1;
  static final public byte FLD_SPEC_TOKEN         = 2;
  static final public byte FLD_SPEC_REQ_VAL       = 4;

  static final public int FIELD_TYPE_NONE         = 0;
  static final public int FIELD_TYPE_ALPHA        = 10;
  static final public int FIELD_TYPE_DATE         = 20;
  static final public int FIELD_TYPE_NUMERIC      = 30;
  static final public int FIELD_TYPE_LOGIC        = 40;
  static final public int FIELD_TYPE_TEXT         = 60;
  static final public int FIELD_TYPE_TOKEN        = 70;

  static final public int AFMT_JUST_NOT      = 1;
  static final public int AFMT_JUST_L        = 2;
  static final public int AFMT_JUST_RAGGED_L = 4;
  static final public int AFMT_JUST_R        = 8;
  static final public int AFMT_JUST_CENTER   = 16;
  static final public int AFMT_JUST_WRAP     = 128;

  // parameters
  private int   fieldType;
  private byte  row;
  private byte  col;
  private byte  rows;
  private byte  cols;
  private byte  type;
  private byte  just;
  private byte  hi;
  private byte  lo;
  private byte  nullOk;

  // 1: picture
  // 2: token
  // 4: req/opt
  private byte  special;
  private short dataLen;
  private byte [] data;
  private JComponent guiField;
  private long attr;

  // GUI field only: widget data
  private MWidget widgetData;

  // date stuff
  private byte[] rawDate;

  // field maxlen
  private short maxLen;

  // required or optional field
  private boolean req_val = true;

  // cahce id
  private byte[] cacheId = new byte[8];

  // cache sig
  private byte[] cacheSig = new byte[8];

  // cache group
  private short group;

  // ap and ver
  private byte[] ap = new byte[3];
  private byte[] ver = new byte[2];

  // filler
  private byte filler;

  // optionally read the widget data from the joe.box
  private boolean readFldWidgets = false;

  // the original row and col, kept because the field might be moved while the screen label
  // stays at the original row/col
  private int originalRow;

  public int originalCol;

  /**
   * Constructor
   *
   * @param readFldWidgets	whether widget data is read with the field
   */
  public MFld(boolean readFldWidgets)
  {
    this.readFldWidgets = readFldWidgets;
  }

  public String getAp()
  {
    return new String(ap);
  }

  /**
   * Gets attributes.
   */
  public long getAttributes() { return attr; }	

  /**
   * Null when group is 0. group is only read when the token flag is set.
   */
  public String getCacheName()
  {
    if (group == 0) return null;
    // 13 bytes: 3 of ap, then 2 of ver, then 8 of cacheId.
    byte[] cache_name = new byte[13];
    System.arraycopy(ap, 0, cache_name, 0, 3);
    System.arraycopy(ver, 0, cache_name, 3, 2);
    System.arraycopy(cacheId, 0, cache_name, 5, 8);
    return new String(cache_name);
  }

  /**
   * Gets field cell bounds.
   *
   * @return bounding rectangle
   */
  public Rectangle getCellBounds()
  {
    // Measured in cells: x is col, y is row, width is cols, height is rows.
    return new Rectangle(col, row, cols, rows);
  }

  public int getCol() { return col; }
  public int getCols() { return cols; }
  /**
   * Null when dataLen is 0. read clears the data for every date type, so date fields return null.
   */
  public String getData()
  {
    String s = null;

    if (dataLen > 0) {
      s = new String(data);
    }

    return s;
  }
  public int getDataLen() { return dataLen; }
  public int getDateHi() { return hi; }
  public int getDateLow() { return lo; }

  /**
   * Returns field type.
   *
   * @return field type.
   */
  public int getFieldType() { return fieldType; }

  public int getGroup() { return group; }
  public JComponent getGuiField() { return guiField; }
  public String getId() { return new String(cacheId); }
  public int getJustification() { return just; }

  public int getMaxLen()
  {
    // Zero means no length was given, so the field area is used: 2 rows of 40 columns give 80.
    if (maxLen == 0) return (rows * cols);

    return maxLen;
  }

  public int getOriginalCol() { return originalCol; }
  public int getOriginalRow() { return originalRow; }
  public byte[] getRawDate() { return rawDate; }
  public int getRow() { return row; }
  public int getRows() { return rows; }
  public String getSig() { return new String(cacheSig); }
  public int getSpecial() { return special; }
  public int getType() { return type; }
  public String getVer() { return new String(ver); }
  public MWidget getWidgetData() { return widgetData; }
  public int getWidgetType()
  {
    // no widget type given
    if ((widgetData == null) || (widgetData.wWidgetType == null)) return 0;
    return widgetData.wWidgetType.intValue();
  }

  /**
   * Returns true if this is a numeric field and nulls are allowed in the field.  This field
   * appears as an unchecked box to the user.  If it it is a character field the user should be
   * able to delete to end of field migating the need for this infomation.
   *
   * @return true if nulls allowed.
   */
  public boolean isNullOk() 
  {
    if (nullOk == 0) {
      return false;
    }
    return true;
  }

  /**
   * Indicates if field is part of a scannable form.
   *
   * @return True if field is part of a scannable form, else returns false.
   */
  public boolean isScannable()
  {
    boolean scannable = true;

    if ((attr & Document.CHR_SCANNABLE) != Document.CHR_SCANNABLE) {
      scannable = false;
    }

    return scannable;
  }

  /**
   * Returns true if this table value is required.
   * 
   * @return true if table value is required.
   */
  public boolean isTableValueRequired() { return req_val; }

  public int length()
  {
    return 8;
  }

  /**
   * Reads packet for this message
   */
  public void read(DataInputStream is)
    throws IOException
  {
    row = is.readByte();
    col = is.readByte();
    rows = is.readByte();
    cols = is.readByte();
    just = is.readByte();
    hi = is.readByte();
    lo = is.readByte();
    nullOk = is.readByte();
    type = is.readByte();
    special = is.readByte();
    // A signed short; data bytes are read only when it is positive.
    dataLen = is.readShort();

    // save off the original row
    this.setOriginalRow(row);
    // Captured before any setRow or setCol, so later moves do not change them.
    this.setOriginalCol(col);	

    if (dataLen > 0) {
      data = new byte[dataLen];
      is.readFully(data);
    }

    // Token trailer of 24 bytes: 8 cache id, 8 cache sig, 2 group, 3 ap, 2 ver and 1 filler.
    if ((special & FLD_SPEC_TOKEN) == FLD_SPEC_TOKEN) {

      // read in the caheid and cache sig
      is.readFully(cacheId);
      is.readFully(cacheSig);

      // get the group ID, ap and ver
      group = is.readShort();
      is.readFully(ap);
      is.readFully(ver);

      // the filler byte is in a struct
      filler = is.readByte();
    }

    // Present only when the constructor was told to read it. With widgetLen 0, getWidgetData
    // returns null.
    if (readFldWidgets) {

      widgetData = new MWidget();
      widgetData.read(is);

      // not sure if this special case nessesary ... for safety sake
      if (widgetData.widgetLen == 0) {
        widgetData = null;
      }
    }

    // Unknown types leave fieldType at FIELD_TYPE_NONE.
    switch (type) {
      case ELEM_ALP_CONTIG:
      case ELEM_ALP_NON_CONTIG:
      case ELEM_ALP_SUBSTR:
      case ELEM_ALP_CMPRS:

        // For alpha types, bit 4 makes isTableValueRequired false; all other types keep true.
        if ((special & FLD_SPEC_REQ_VAL) != 0) req_val = false;
        // The token flag wins over a multi-row text field.
        if ((special & FLD_SPEC_TOKEN) != 0) {
          fieldType = FIELD_TYPE_TOKEN;
        } else if (rows > 1) {
          fieldType = FIELD_TYPE_TEXT;
        } else {
          fieldType = FIELD_TYPE_ALPHA;
        }

        int b1 = lo;
        int b2 = hi;

        // hi and lo arrive as signed bytes, so 256 is added to make them 0..255. hi 1 and lo -56
        // (0xC8) give 1 * 256 + 200 = 456.
        if (b1 < 0) b1 = 256 + b1;
        if (b2 < 0) b2 = 256 + b2;

        maxLen = (short) ((b2 * 256) + b1);

        break;

      case ELEM_PD_GREG_DATE:
      case ELEM_BIN_GREG_DATE:
      case ELEM_PD_JUL_DATE:
      case ELEM_BIN_JUL_DATE:
      case ELEM_UNIVERSAL_DATE:
      case ELEM_ALP_JUL_DATE:
      case ELEM_ALP_GREG_DATE:

        fieldType = FIELD_TYPE_DATE;

        // Only a 16-byte date payload is kept as rawDate. getDataLen then reports 0 for every date
        // type.
        if (dataLen == 16) {
          rawDate = new byte[16];
          System.arraycopy(data, 0, rawDate, 0, 16);
        }

        dataLen   = 0;
        data      = null;
        break;

      case ELEM_PD_VAR:
      case ELEM_PD_FIX:
        fieldType = FIELD_TYPE_NUMERIC;
        break;

      case ELEM_LOG:
        fieldType = FIELD_TYPE_LOGIC;
        break;
      case ELEM_BIN: 
        fieldType = FIELD_TYPE_NUMERIC;
        break;
    }
  }

  /**
   * Sets ap.
   *
   * @param ap ap bytes.
   */
  public void setAp(byte[] ap) { this.ap = ap; }

  /**
   * Sets attributes.
   *
   * @param attr set of field attributes.
   */
  public void setAttributes(long attr) { this.attr = attr; }

  /**
   * Sets column for field.
   *
   * @param column for field.
   */
  public void setCol(int col)
  {
    // Stored as a signed byte, so values above 127 read back negative from getCol.
    this.col = (byte) col;
  }

  /**
   * Sets columns for field.
   *
   * @param columns for field.
   */
  public void setCols(int cols)
  {
    // Stored as a signed byte, so values above 127 read back negative from getCols.
    this.cols = (byte) cols;
  }

  /**
   * @param data	user data for field
   */
  public void setData(String s)
  {
    // the length is cast to short, a byte would overflow if s.length > 127
    dataLen = (short) s.length();
    data = s.substring(0, dataLen).getBytes();
  }

  /**
   * Reads the field's cells from a screen grid. Each of rows lines, starting at row, needs at
   * least col + cols bytes.
   */
  public void setData(byte[][] data)
  {
    String s;

    switch (fieldType) {
      case FIELD_TYPE_LOGIC:
      case FIELD_TYPE_NUMERIC:
      case FIELD_TYPE_TOKEN:
        // Only the first line is used for these types.
        s = new String(data[row], col, cols);
        break;

      case FIELD_TYPE_TEXT:
        // concatenate multi-line field into a single statement
        s = new String(data[row], col, cols).trim();

        for ( int i = 1; i < rows; i++ )
            if ( s.length() == 0 || s.charAt(s.length() - 1) == '\u00b6' ) {
                s += new String(data[row + i], col, cols).trim();
            }
            else {
                s += " " + new String(data[row + i], col, cols).trim();
            }
        break;

      default:
        // Other types join every line untrimmed.
        s = new String(data[row], col, cols);

        for (int i = 1; i < rows; i++) {
          s += new String(data[row + i], col, cols);
        }

        break;
    }
    setData(s);
  }

  public void setGroup(short group) { this.group = group; }
  public void setGuiField(JComponent comp) { guiField = comp; }

  public void setOriginalCol(int col) { this.originalCol = col; }
  public void setOriginalRow(int row) { this.originalRow = row; }

  /**
   * Sets row for field.
   *
   * @param row for field.
   */
  public void setRow(int row)
  {
    // Stored as a signed byte, so values above 127 read back negative from getRow.
    this.row = (byte) row;
  }

  /**
   * Sets special for field.
   */
  public void setSpecial(byte special) {
    this.special = special;

    // Calling setSpecial() can potentially alter the field type.  The field type is determined
    // by the special flag too!  If the field is a token field and FLD_SPEC_TOKEN does not
    // exist then it should be a regular field anyway.
    if ((fieldType == FIELD_TYPE_TOKEN) && ((this.special & FLD_SPEC_TOKEN) == 0)) {
      fieldType = FIELD_TYPE_ALPHA;
      // With maxLen reset to 0, getMaxLen falls back to rows * cols.
      maxLen = 0;
    } 

    // an alpha field with FLD_SPEC_TOKEN set becomes a token field
    else if ((fieldType == FIELD_TYPE_ALPHA) 
             && ((this.special & FLD_SPEC_TOKEN) != 0)) {
             fieldType = FIELD_TYPE_TOKEN;
    }
  }

  /**
   * Sets special for field.
   */
  public void setSpecial(int special) {
    // Only the low 8 bits of special are kept.
    setSpecial((byte) special);
  }

  public void setVer(byte[] ver) { this.ver = ver; }

  public String toString()
  {
    return "MField[pos/size=" + row + "," + col
      + "/" + rows + "," + cols
      + ", type=" + type
      + ", just=" + just
      + ", hi/lo=" + hi + "," + lo
      + ", nullOk=" + nullOk
      + ", special=" + special
      + ", dataLen=" + dataLen
      + ", data=" + getData()
      + "]";
  }

  /**
   * Writes packet for this message
   */
  public void write(DataOutputStream os)
    throws IOException
  {
    // nothing is written for this message
  }
}
