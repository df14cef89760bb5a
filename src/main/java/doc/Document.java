/*
 * Holds a client-side model of a character screen sent by a server: byte grids of characters, a
 * parallel grid of long attribute masks, the current display and button messages, and a list of
 * menus. It forwards edits, requests and events through a registered IOHandler and passes lists,
 * fields and repaint requests to a registered CharView, so registerIOHandler and registerCharView
 * are expected to run before most other calls. update() reads the footer rows for user, database,
 * application, mode and status text, sets paint mode from the top-left cell's attributes, filters
 * boxes and buttons, then asks the view to repaint. It also creates, invokes and destroys
 * extension objects by reflection under 1-based integer handles, and defines the option codes and
 * attribute bit masks used with this state.
 */
package doc;

import comm.IOHandler;
import comm.TCreateObject;
import comm.TDestroyObject;
import comm.TInvokeMethod;
import comm.TMenu;
import comm.TShow;
import comm.TUpdateLangId;
import comm.msg.MBox;
import comm.msg.MBtn;
import comm.msg.MButton;
import comm.msg.MCreateReturn;
import comm.msg.MDisplay;
import comm.msg.MGuiEditCmd;
import comm.msg.MMenu;
import comm.msg.MMnu;
import comm.msg.MRCBlock;
import comm.msg.MToken;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import view.CharView;
import view.Display;

public class Document {
  public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/doc/Document.java,v 1.61.2.1 2000/12/15 23:22:52 devuser Exp $";

  /**
   * Seeded only by the sized constructor and replaced wholesale by updateLangId.
   */
  public TUpdateLangId langId;
  /**
   * These four strings are refilled by update() from fixed-width slices of the footer rows: 3
   * characters for userId and dataBase, 6 for applId, and 7 for currMode.
   */
  public String userId;
  public String dataBase;
  public String applId;
  public String currMode;

  /**
   * Set by update() to the span of the status row between its first non-blank in the left half and
   * its last non-blank in the right half.
   */
  public String statusMessage;

  /**
   * One byte per cell, indexed [row][column]; localInit fills it with spaces, and the row count
   * includes the footer rows that update() reads.
   */
  public byte[][] screen;
  public byte[][] cache;
  public byte[][] Schanges; /* marked when (cache!=screen)  */
  public byte[][] boxmap;
  /**
   * Parallel to screen, each cell holding CHR_* bits; getAttributes returns either the live row or
   * a clamped copy.
   */
  public long[][] attributes;
  /**
   * Static, so every localInit call overwrites it and all instances clamp and read against the
   * most recently built size.
   */
  public static Dimension siz;

  /**
   * Read for the cursor, mode, timeout and box list, and written by event(short) and setCursorPos
   * before sending.
   */
  public MDisplay display;   /* data for the stuff on the screen */
  /**
   * Its button box ids are rewritten in place by syncButtonsToBoxes during each update().
   */
  public MButton button;
  public boolean finish = false;
  public Hashtable keymap;   /* the mapping of ASCII to internal */

  public boolean locked = false;

  private IOHandler io;
  private CharView view;

  private Thread serverLoop;   /* background reading of data from server */
  private String procId;
  /**
   * Replaced by reference in addField and returned as the same Vector by getFields.
   */
  private Vector fields = new Vector();
  /**
   * Column offsets into the footer rows; 0 means not yet computed, and update() calls
   * calcFooterPointer while currModeP is still 0.
   */
  private int userIdP;
  private int dataBaseP;
  private int applIdP;
  private int currModeP;


                              /*-----------------------------------------*/
                              /*-----       User Object Support     -----*/
                              /*-----------------------------------------*/

  private AppxExtension objectWithFocus;
  /**
   * Slot i holds the object for handle i+1; a null slot is free and the next create reuses it.
   */
  public Vector userObjects = new Vector();

  /**
   * Builds an 80x24 grid as given, without the three extra rows that the sized constructor adds.
   */
  public Document() {
    localInit(80,24);
  }


  /**
   * Widths below 80 are raised to 80, and three rows are added under the requested height for the
   * footer, e.g. 60x24 gives grids of 27 rows by 80 columns.
   */
  public Document(int width, int height) {
    if ( width < 80)
      width = 80;

    localInit(width, height + 3);

    langId = new TUpdateLangId("   ", 'Y', 'y', 'N', 'n');
  }

  /**
   * Replaces the field list reference rather than appending to it.
   */
  public void addField(Vector fields) {
    this.fields = fields;
  }

  /**
   * Both are cleared and rebuilt by filterBoxes on every update(); getBoxes and getButtons
   * enumerate them.
   */
  private Vector boxList = new Vector(), btnList = new Vector();
  /**
   * A single static object shared by all instances for callers to synchronize on.
   */
  public static final Object syncLock = "syncLock";
  public void addImageItem(String app, String desc, int row, int col) {
    io.addImageItem( app, desc, row, col);
  }

  /**
   * Menus in display order: the top-level menu first, then its submenus, as built by addMenu and
   * cleared by resetMenus.
   */
  private Vector menuList = new Vector();
  /**
   * Holds the last definition received for each menu type, keyed by Integer type, so a later
   * request with getMenuUse set can redisplay it.
   */
  private Hashtable menuListSave = new Hashtable();

  /**
   * Both caches are built over the handler in registerIOHandler.
   */
  private TokenCache tokenCache;
  private ResourceCache resourceCache;
  /**
   * Feature bits reported as present whatever the IOHandler says; see checkForFeature.
   */
  private int forceFeatureMask;


  /**
   * Sets the given bits and leaves any others already forced.
   */
  public void addForceFeature(int feature){
    forceFeatureMask |= feature;
  }
  public void addLongData( int row, int col, String data){
    io.addLongData(row, col, data);
  }

  // Common menu processing here.
  public void addMenu(TMenu tMenu) {
    // Picks a source menu, works on a duplicate, groups its items into submenus by widget group
    // name, links each submenu to the item whose label matches that name, removes grouped items
    // from the top level, then appends the top menu if items remain and inserts the submenus after
    // it.
    if ( tMenu == null )
      return;

    Integer menuKey = new Integer(tMenu.getMenuType());
    TMenu workMenu = tMenu;
    // A reuse request takes the saved definition for its type and returns quietly when none was
    // saved; any other request becomes the saved definition for later reuse.
    if ( tMenu.getMenuUse() ) {
      workMenu = (TMenu) menuListSave.get(menuKey);
      if ( workMenu == null ) {
        return;
      }
    } else {
      menuListSave.remove(menuKey);
      menuListSave.put(menuKey, workMenu);
    }

    // The regrouping and removals below change this duplicate's mnuBlock.
    TMenu menu = workMenu.duplicate();

    // Find all the menus...
    Hashtable htMenus = new Hashtable();
    Enumeration e = menu.getMenuItems();
    for (; e!=null && e.hasMoreElements();) {
      MMnu mMnu = (MMnu) e.nextElement();
      if (mMnu!=null) {
        if (mMnu.widgetData!=null && mMnu.widgetData.wGroupName!=null) {
          // Group names are lowercased and trimmed for lookup, so "Edit " and "edit" share one
          // submenu; a new submenu keeps the first item's label as written and takes the top
          // menu's command.
          TMenu subMenu = (TMenu) htMenus.get(mMnu.widgetData.wGroupName.toLowerCase().trim());
          if (subMenu==null) {
            subMenu = new TMenu();
            subMenu.menu = new MMenu();
            subMenu.menu.mnuBlock = new Vector();
            subMenu.menu.menuLabel = mMnu.widgetData.wGroupName;
            subMenu.menu.menuCommand = workMenu.menu.menuCommand;

            htMenus.put(mMnu.widgetData.wGroupName.toLowerCase().trim(), subMenu);
          }
          mMnu.parent = subMenu;
        }
      }
    }

    // Add all items to their parents...
    e = menu.getMenuItems();
    for (; e!=null && e.hasMoreElements();) {
      MMnu mMnu = (MMnu) e.nextElement();
      // An item whose label matches a group name under the same normalization opens that submenu,
      // and the two are linked both ways.
      TMenu mMnuParent = (mMnu.widgetData == null || mMnu.widgetData.wLabel == null) ? null
          : (TMenu) htMenus.get(mMnu.widgetData.wLabel.toLowerCase().trim());
      if ( mMnuParent!=null ) {
        mMnuParent.tmenuMnu = mMnu;
        mMnu.definesTMenu = mMnuParent;
      }

      if (mMnu!=null) {
        // Grouped items are appended to their submenu in the order getMenuItems enumerates them.
        if (mMnu.parent!=null && mMnu.parent.menu!=null) {
          mMnu.parent.menu.mnuBlock.addElement(mMnu);
        }
      }
    }

    // Now remove all items from the top menu that are part of the sub-menus.
    e = htMenus.elements();
    for (; e!=null && e.hasMoreElements();) {
      TMenu mMnuParent = (TMenu) e.nextElement();
      // Each opener item and every item inside a submenu leaves the top-level block, so it appears
      // only within its submenu.
      if ( mMnuParent.tmenuMnu != null )
        menu.menu.mnuBlock.removeElement(mMnuParent.tmenuMnu);

      Enumeration placeHolder = mMnuParent.getMenuItems();
      for (; placeHolder!=null && placeHolder.hasMoreElements();) {
        MMnu mnu = (MMnu) placeHolder.nextElement();
        if (mnu!=null)
          menu.menu.mnuBlock.removeElement(mnu);
      }
    }

    // Finally add the menu...
    if ( menu.menu.mnuBlock.size()>0 )
      menuList.addElement(menu);

    // And add all the sub-menus.
    Hashtable sortedSubMenus = new Hashtable();
    e = htMenus.elements();

    for (; e!=null && e.hasMoreElements();) {
      TMenu mMnuParent = (TMenu) e.nextElement();
      MMnu mnu = mMnuParent.tmenuMnu;

      // A submenu's position comes from its opener's wCommand as an integer; a missing opener or a
      // non-numeric value gives 0.
      int index = 0;
      try {
        if (mnu!=null && mnu.widgetData!=null && mnu.widgetData.wCommand!=null)
          index = Integer.parseInt(mnu.widgetData.wCommand);
      } catch (Exception ex) {
        // Just ignore, and default to 0 (leave on top).
      }
      // Collisions move to the next free number, e.g. two submenus both numbered 2 get 2 and 3.
      while (sortedSubMenus.containsKey(new Integer(index)))
        index++;                      // an index already taken: the next free one, so none is dropped
      sortedSubMenus.put(new Integer(index), mMnuParent);
    }

    // Add them in their sorted order. Order is just how things fall out of the Hashtable.
    int smenuSize = menuList.size();
    // Every submenu is inserted at the same index, the menuList size before this loop, so each one
    // pushes earlier insertions to the right and they all land after the menus already listed.
    e = sortedSubMenus.elements();

    for (; e!=null && e.hasMoreElements();) {
      TMenu mMnuParent = (TMenu) e.nextElement();
      menuList.insertElementAt(mMnuParent, smenuSize);
    }
  }


                              /*-----------------------------------------*/
                              /*-----       User Object Support     -----*/
                              /*-----------------------------------------*/


  /* Stores the object in the first free slot and returns its 1-based handle. */
  private int cacheUserObject(Object object)
  {
    // Reuses the first null slot, e.g. slots [A, null, C] put the object at index 1 and return
    // handle 2; with no free slot it appends and the handle is the new size.
    int handle = -1;

    for( int x = 0; x < userObjects.size(); x++)
    {
      if(userObjects.elementAt(x) == null)
      {
        handle = x + 1;
        userObjects.setElementAt(object, x);
        break;
      }
    }

    if (handle == -1)
    {
      userObjects.addElement(object);
      handle = userObjects.size();
    }

    return(handle);
  }


  /**
   * Accomodates different versions of footer info from the server
   */
  private void calcFooterPointer()
  {
    // Scans the third-from-last row; the first three colons set the database, application and user
    // offsets two columns past each colon, e.g. a colon at column 10 gives 12, and offsets that
    // are already nonzero are left alone.
    for (int x=0;x < siz.width ;x++ ) {
      if (screen[siz.height - 3][x] == ':') {
        if (dataBaseP == 0)
          dataBaseP = x+2;
        else if (applIdP == 0)
          applIdP = x+2;
        else if (userIdP == 0)
          userIdP = x+2;
      }
    }
    // Mode should always be the last seven to the right...
    currModeP = siz.width - 9;
  }


  /**
   * Answers locally only when every bit of feature is forced, e.g. mask 0x6 with feature 0x2 is
   * true, while feature 0x3 falls through to the IOHandler.
   */
  public boolean checkForFeature(int feature){
    if ( (feature & forceFeatureMask) == feature )
      return true;
    return io.checkForFeature( feature);
  }


  public void createLocalObject(TCreateObject createObject)
  {
    // Argument types and values are copied into arrays indexed alike so the constructor lookup and
    // the call line up.
    int ac = createObject.getArgCount();
    Class acTypes[] = new Class[ac];
    Object acValues[] = new Object[ac];

    for(int i = 0; i < ac; i++)
    {
      acTypes[i] = createObject.getClass(i);
      acValues[i] = createObject.getArgument(i);
    }

    try
    {
      Object newObject;

      // Loads the class through this class's loader without initializing it, and refuses anything
      // not assignable to AppxExtension before any constructor runs, reporting it as
      // class-not-found.
      Class extClass = Class.forName(createObject.getClassName(), false, Document.class.getClassLoader());
      if (!AppxExtension.class.isAssignableFrom(extClass))
      {
        createObject.setReturnError(MCreateReturn.ERROR_CLASS_NOT_FOUND);
        System.out.println("Document.createLocalObject: " + createObject.getClassName() + " is not an AppxExtension");
        return;
      }

      // getConstructor matches public constructors by exact parameter types; createObject returns
      // null on any construction failure, which is reported as constructor-not-found.
      newObject = createObject(extClass.getConstructor(acTypes), acValues);
      if (newObject == null)
      {
        createObject.setReturnError(MCreateReturn.ERROR_CONSTRUCTOR_NOT_FOUND);
        return;
      }

      // The handle is reported back through the request and also given to the object, which then
      // gets a reference to this Document.
      int handle = cacheUserObject(newObject);

      createObject.setReturnHandle(handle);
      ((AppxExtension)newObject).setHandle(handle);

      ((AppxExtension)newObject).setDocument(this);
    }
    catch(ClassNotFoundException e)
    {
      createObject.setReturnError(MCreateReturn.ERROR_CLASS_NOT_FOUND);
      System.out.println(e);
    }
    catch(NoSuchMethodException e)
    {
      createObject.setReturnError(MCreateReturn.ERROR_CONSTRUCTOR_NOT_FOUND);
      System.out.println(e);
    }
  }

  /**
   * Prints and swallows the four reflection exceptions and returns null instead; an exception
   * thrown by the constructor itself arrives as InvocationTargetException.
   */
  public static Object createObject(Constructor c, Object initargs[])
  {
    Object con = null;

    try
    {
      con = c.newInstance(initargs);
    }
    catch(InstantiationException e)
    {
      System.out.println(e);
    }
    catch(IllegalAccessException e)
    {
      System.out.println(e);
    }
    catch(IllegalArgumentException e)
    {
      System.out.println(e);
    }
    catch(InvocationTargetException e)
    {
      System.out.println(e);
    }

    return(con);
  }



  /**
   * Gives the label and a space only when every bit of mask is set, else four spaces, so each
   * column is four characters wide, e.g. (0x44, CHR_TAB, "TAB") gives "TAB ".
   */
  private static String decodeBit(long chr, long mask, String comment) {
    if ( (chr & mask) == mask ) {
      return comment + " ";
    }
    else
      return "    ";
  }

  /**
   * Nine fixed columns, 36 characters, covering only the scroll and border bits.
   */
  public static String decodeChrBitsBoxes(long chr) {
    String s = "";

    s += decodeBit( chr, CHR_SCROLL,     "SCR");
    s += decodeBit( chr, CHR_SCROLL_REG, "REG");
    s += decodeBit( chr, CHR_SCROLL_ACT, "ACT");
    s += decodeBit( chr, CHR_BORD_LINEDRAW, "DRW");
    s += decodeBit( chr, CHR_BORD_BOX,   "BOX");
    s += decodeBit( chr, CHR_BORD_OLINE, "BOL");
    s += decodeBit( chr, CHR_BORD_ULINE, "BUL");
    s += decodeBit( chr, CHR_BORD_OBS,   "OBS");
    s += decodeBit( chr, CHR_BORD_AROUND, "ARN");

    return s;
  }

  /**
   * Twenty-eight columns in bit order. EDF needs all four top bits, so among element types it
   * shows only for CHR_ELEM_UNV_DATE, and NOK shows whenever bit 59 is set.
   */
  public static String decodeChrBitsFull(long chr) {
    String s = "";

    s += decodeBit( chr, 0x02L,     "E_B");
    s += decodeBit( chr, CHR_TAB,     "TAB");
    s += decodeBit( chr, 0x08L,     "T_B");
    s += decodeBit( chr, CHR_INVIS,     "INV");
    s += decodeBit( chr, 0x20L,     "I_B");
    s += decodeBit( chr, CHR_BOLD,     "BLD");
    s += decodeBit( chr, CHR_REVERSE,     "REV");

    s += decodeBit( chr, CHR_ULINE,     "ULN");
    s += decodeBit( chr, CHR_BLINK, "BLN");
    s += decodeBit( chr, CHR_UCS,   "UCS");
    s += decodeBit( chr, CHR_NUM, "NUM");

    s += decodeBit( chr, CHR_PSEUDO, "PSB");
    s += decodeBit( chr, 0x2000L, "P_B");
    s += decodeBit( chr, CHR_XPND, "XPN");
    s += decodeBit( chr, CHR_PRT_PSEUDO, "PRT");

    s += decodeBit( chr, CHR_SCROLL, "SCR");
    s += decodeBit( chr, CHR_SCROLL_REG, "REG");
    s += decodeBit( chr, CHR_SCROLL_ACT, "ACT");
    s += decodeBit( chr, CHR_SCANNABLE, "SCN");

    s += decodeBit( chr, CHR_PICTURE, "PIC");
    s += decodeBit( chr, CHR_BORD_LINEDRAW, "DRW");
    s += decodeBit( chr, CHR_BORD_BOX,   "BOX");
    s += decodeBit( chr, CHR_BORD_OLINE, "BOL");
    s += decodeBit( chr, CHR_BORD_ULINE, "BUL");
    s += decodeBit( chr, CHR_BORD_OBS,   "OBS");
    s += decodeBit( chr, CHR_BORD_AROUND, "ARN");

    s += decodeBit( chr, CHR_NULL_OK, "NOK");
    s += decodeBit( chr, CHR_ELEM_DEFINED, "EDF");

    return s;

  }

  public void deferEdit(int row, int col, int height, int width, int op) {
    io.deferEdit( row, col, height, width, op);
  }

  /**
   * Clears only the given bits; setForceFeature replaces the whole mask.
   */
  public void delForceFeature(int feature){
    forceFeatureMask &= ~feature;
  }


  /**
   * The object cleans up first, then its slot is nulled so the handle can be reused by the next
   * create.
   */
  public void destroyLocalObject(TDestroyObject destroyObject)
  {
    AppxExtension ext = (AppxExtension)getUserObject(destroyObject.getHandle());
    ext.cleanup();

    uncacheUserObject(destroyObject.getHandle());
  }

  /**
   * Sends the display as it stands; event(short) below first marks status 1 and stores an OPT_*
   * code.
   */
  public void event() {
    io.sendShow();
  }

  public void event(short option){
    display.status = 1;
    display.option = option;
    io.sendShow();
  }

  /**
   * Walks boxBlock from last to first and keeps a box only when its begin or end differs from the
   * box kept just before, inserting at the front so boxList keeps list order; e.g. A and B with
   * equal extents followed by C keeps B and C.
   */
  private void filterBoxes() {

    MBox masterBox = null;
    // Button box ids are remapped first so the id match below sees the rewritten values.
    syncButtonsToBoxes();
    Enumeration e = display.boxBlock.elements();
    boxList.removeAllElements();
    btnList.removeAllElements();
    int counter = display.boxBlock.size();

    for (;counter>0;counter--) {
      MBox mBox = (MBox) display.boxBlock.elementAt(counter-1);
      if (masterBox==null || !mBox.begin.equals(masterBox.begin) || !mBox.end.equals(masterBox.end)) {
        masterBox = mBox;
        boxList.insertElementAt(mBox, 0);
        // For each kept box, buttons carrying its id and widget data are appended, so btnList runs
        // from the last kept box to the first.
        if (button!=null && button.btnBlock!=null) {
          Enumeration btns = button.btnBlock.elements();
          for (;btns.hasMoreElements();) {
            MBtn mButton = (MBtn) btns.nextElement();
            if (mButton.box==mBox.boxId && mButton.widgetData != null) {
              btnList.addElement(mButton);
            }
          }
        }
      }
    }
  }

  /**
   * Sends the focused object's handle and selection once, then clears focus so repeated calls send
   * nothing until focus is set again.
   */
  public void fireObjectEvent()
  {
    if(objectWithFocus != null)
    {
      io.fireObjectEvent(objectWithFocus.getHandle(),
                            objectWithFocus.getSelectedIndex());
      objectWithFocus = null;
    }
  }

  /**
   * Same one-shot gate on focus, but sends the caller's handle and error code.
   */
  public void fireObjectEvent(int eventHandle,
                                                        int returnError)
  {
    if(objectWithFocus != null)
    {
      io.fireObjectEvent(eventHandle,
                         returnError);
      objectWithFocus = null;
    }
  }

  public void formatDate(int row, int col, byte[] rawDate) {
    io.formatDate( row, col, rawDate);
  }

  public void getAppList() {
    io.getAppList();
  }

  /**
   * Returns the live row array without clamping, so writes to it change attributes.
   */
  public long[] getAttributes(int row){
    return attributes[row];
  }

  public long[] getAttributes(int row, int colBeg){
    return getAttributes( row, colBeg, siz.width-1);
  }

  /**
   * Clamps row and columns into the grid, swaps a reversed range, and returns a copy of the
   * inclusive span; e.g. width 80 with columns 75 to 90 gives 5 longs, and 10 to 5 gives columns 5
   * to 10.
   */
  public long[] getAttributes(int row, int colBeg, int colEnd){
    if ( row < 0 )
      row = 0;
    if ( row >= siz.height )
      row = siz.height-1;
    if ( colBeg < 0 )
      colBeg = 0;
    if (colBeg >= siz.width )
      colBeg = siz.width-1;

    if (colEnd < 0)
      colEnd = 0;
    if (colEnd >= siz.width )
      colEnd = siz.width -1;
    if (colEnd   < colBeg ) {
      int tmp = colEnd;
      colEnd = colBeg;
      colBeg = tmp;
    }
    long attrs[] = new long[ colEnd-colBeg+1];
    System.arraycopy( attributes[row], colBeg, attrs, 0, colEnd-colBeg+1);

    return attrs;
  }

  /**
   * Searches from the last box back, so with repeated ids the last one wins; an unknown id prints
   * a message and returns 0, the same as a real column 0.
   */
  public int getBoxCol(int boxNum) {
    int counter = display.boxBlock.size();

    for (;counter>0;counter--) {
      MBox mBox = (MBox) display.boxBlock.elementAt(counter-1);
      if (mBox.boxId==boxNum) {
        return mBox.begin.column;
      }
    }
    System.err.println("Document.getBoxCol("+boxNum+") Box Not Found in List");
    return 0;
  }

  /**
   * Same backward search and 0 fallback as getBoxCol, returning the row.
   */
  public int getBoxRow(int boxNum) {
    int counter = display.boxBlock.size();

    for (;counter>0;counter--) {
      MBox mBox = (MBox) display.boxBlock.elementAt(counter-1);
      if (mBox.boxId==boxNum) {
        return mBox.begin.row;
      }
    }
    System.err.println("Document.getBoxRow("+boxNum+") Box Not Found in List");
    return 0;
  }

  public Enumeration getBoxes() {
    return boxList.elements();
  }

  public Enumeration getButtons() {
    return btnList.elements();
  }

  public MRCBlock getCursorPos() {
    return display.cursor;
  }

  public void getFieldList(String ap, String file) {
    io.getFieldList(ap, file);
  }

  public Vector getFields() {
    return fields;
	}

  public void getFileList() {
    io.getAppList();
  }

  public void getFileList(String ap) {
    io.getFileList(ap);
  }

  public IOHandler getIOHandler() {
    return io;
  }

  /**
   * Returns the live row array without clamping, like the single-argument getAttributes.
   */
  public byte[] getLine(int row){
    return screen[row];
  }

  public byte[] getLine(int row, int colBeg){
    return getLine( row, colBeg, siz.width-1);
  }

  /**
   * Same clamping, swapping and inclusive copy as getAttributes, over screen bytes.
   */
  public byte[] getLine(int row, int colBeg, int colEnd){
    if ( row < 0 )
      row = 0;
    if ( row >= siz.height )
      row = siz.height-1;
    if ( colBeg < 0 )
      colBeg = 0;
    if (colBeg >= siz.width )
      colBeg = siz.width-1;

    if (colEnd < 0)
      colEnd = 0;
    if (colEnd >= siz.width )
      colEnd = siz.width -1;
    if (colEnd   < colBeg ) {
      int tmp = colEnd;
      colEnd = colBeg;
      colBeg = tmp;
    }
    byte chars[] = new byte[ colEnd-colBeg+1];
    System.arraycopy( screen[row], colBeg, chars, 0, colEnd-colBeg+1);

    return chars;
  }

  public Enumeration getMenus() {
    return menuList.elements();
  }

  public byte getMode() {
    return display.mode;
  }

  public String getProcId() {
    return procId;
  }

  public String getResource(String resourceName){
    return resourceCache.getResource(resourceName);
  }


  /**
   * Values outside 0 to 60000 give 0, e.g. 90000 or -1 both return 0.
   */
  public int getTimeout() {
    if (display.timeout>=0 && display.timeout<=60000) {
      return display.timeout;
    }
    return 0;
  }

  public Enumeration getTokenElements(String ap, String ver, String cacheName, String cacheSignature, int cacheGroup){
    return tokenCache.getTokenElements( ap, ver, cacheName, cacheSignature, cacheGroup);
  }

  public Object[] getTokenElementsArray(String ap, String ver, String cacheName, String cacheSignature, int cacheGroup){
    return tokenCache.getTokenElementsArray( ap, ver, cacheName, cacheSignature, cacheGroup);
  }

  /**
   * Handles are 1-based; 0 or one past the size makes Vector.elementAt throw
   * ArrayIndexOutOfBoundsException.
   */
  private Object getUserObject(int handle)
  {
    return(userObjects.elementAt(handle - 1));
  }

  /**
   * Finds a public method by exact parameter types on the object's runtime class; success sets
   * error 0 and a return argument only when the result is non-null, and each reflection failure
   * sets error 3 and prints it.
   */
  public void invokeLocalMethod(TInvokeMethod invokeMethod)
  {
    int ac = invokeMethod.getArgCount();
    Class acTypes[] = new Class[ac];
    Object acValues[] = new Object[ac];

    for(int i = 0; i < ac; i++)
    {
      acTypes[i] = invokeMethod.getClass(i);
      acValues[i] = invokeMethod.getArgument(i);
    }

    Object result;

    try
    {
      String methodname = invokeMethod.getMethodName();
      Object extension = getUserObject(invokeMethod.getHandle());

      result = extension.getClass().getMethod(methodname, acTypes).invoke(extension, acValues);

      invokeMethod.setReturnError(0);

      if(result == null)
        return;

      invokeMethod.setReturnArg(result);
    }
    catch(NoSuchMethodException e)
    {
      invokeMethod.setReturnError(3);
      System.out.println(e);
    }
    catch(IllegalAccessException e)
    {
      invokeMethod.setReturnError(3);
      System.out.println(e);
    }
    catch(IllegalArgumentException e)
    {
      invokeMethod.setReturnError(3);
      System.out.println(e);
    }
    catch(InvocationTargetException e)
    {
      invokeMethod.setReturnError(3);
      System.out.println(e);
      // Also prints the exception the invoked method threw, which the wrapper alone would hide.
      System.err.println(e.getTargetException());
    }
  }

  /**
   * False until a handler is registered.
   */
  public boolean isConnected() {
    if (io == null )
      return false;
    return io.connected();
  }

  public void loadAppList(Vector v) {
    view.loadAppList( v);
  }

  public void loadFieldList( Vector v) {
    view.loadFieldList( v);
  }

  public void loadFileList( Vector file_names) {
    view.loadFileList( file_names);
  }

  public void loadToken( MToken tok) {
  }

  public void loadUrl(String url) {
    view.loadUrl( url);
  }

  /**
   * Clears extension objects, allocates every grid as [y][x] and sets the static size; only screen
   * is filled with spaces, the others stay zero.
   */
  private void localInit(int x, int y) {
    userObjects.removeAllElements();
    boxmap = new byte[y][x];
    screen = new byte[y][x];
    cache = new byte[y][x];
    Schanges = new byte[y][x];
    attributes = new long[y][x];
    siz = new Dimension( x, y);

    for (int xx=0; xx < x ;xx++ )
      for (int yy=0; yy < y ;yy++ )
        screen[yy][xx] = ' ';
  }

  /**
   * x is the column and y the row, the reverse of the row-first order used elsewhere.
   */
  public Point lookupCursorPosition(){
    return new Point( display.cursor.column, display.cursor.row);
  }

  public Display lookupDisplay(int row, int col) {
    return view.lookupDisplay( row, col);
  }

  public Display lookupDisplay(Point pt) {
    return view.lookupDisplay( pt.y, pt.x);
  }

  /**
   * Returns null when no Display covers the cell.
   */
  public Rectangle lookupFieldExtents(int row, int col){
    Rectangle result = null;
    Display disp = lookupDisplay( row, col);

    if ( disp != null )
      result = disp.lookupFieldExtents(row,col);

    return result;
  }

  public Rectangle lookupFieldExtents(Point pt){
    Rectangle result = null;
    Display disp = lookupDisplay( pt.y, pt.x);

    if ( disp != null )
      result = disp.lookupFieldExtents(pt.y, pt.x);

    return result;
  }

  public Point lookupScanCursor(){
    return view.getScanCursor();
  }

  public Rectangle lookupScanField(){
    return view.getScanField();
  }

  /**
   * Takes 1-based y and x and len characters through getLine's clamping, e.g. (1, 1, 5) reads row
   * 0 columns 0 to 4; new String uses the platform default charset.
   */
  public String lookupScreenText ( int y, int x, int len){
    return new String( getLine( y-1, x-1, x-1 + len -1));
  }

  public void moveImageItem(int oldRow, int oldCol, int newRow, int newCol) {
    io.moveImageItem( oldRow, oldCol, newRow, newCol);
  }

  public void newMethod(MToken tok) {
  }


  public void registerCharView( CharView view) {
    this.view = view;
  }

  /**
   * Each registration builds new token and resource caches over this handler.
   */
  public void registerIOHandler( IOHandler handler) {
    io = handler;
    tokenCache = new TokenCache( handler);
    resourceCache = new ResourceCache( handler);
  }

  /**
   * Leaves menuListSave alone, so reuse requests still find saved definitions.
   */
  public void resetMenus() {
    menuList.removeAllElements();
  }

  public void resizeImageItem(int oldRow, int oldCol, int newRow, int newCol, int newSizeRow, int newSizeCol) {
    io.resizeImageItem( oldRow, oldCol, newRow, newCol, newSizeRow, newSizeCol);
  }

  public void sendGuiEditCmd(MGuiEditCmd cmd){
    io.sendGuiEditCmd( cmd);
  }

  public void sendShow() {
    io.sendShow();
  }

  /**
   * Moves the cursor to the cell before storing the byte; indexes are not clamped here.
   */
  public void setCharacter(int row, int col, byte charInput){
    setCursorPos( row, col );
    screen[row][col] = charInput;
  }

  /**
   * Keeps only the low 8 bits, e.g. 0x141 is stored as 0x41.
   */
  public void setCharacter(int row, int col, int charInput){
    setCharacter( row, col, (byte) charInput);
  }

  public void setCursorPos(int row, int col){
    display.cursor.row = row;
    display.cursor.column = col;
  }

  public void setField(int row, int col, String value) {
    view.setField( row, col, value);
  }

  public void setForceFeature(int forceFeatureMask){
    this.forceFeatureMask = forceFeatureMask;
  }

  public void setProcId( String procId) {
    this.procId = procId;
  }

  public void setStatusText(String text) {
    view.setStatusText( text);
  }

  /**
   * The object recorded here is what the no-argument fireObjectEvent reports from.
   */
  public void setUserObjectHasFocus(AppxExtension ext, boolean hasFocus)
  {
    objectWithFocus = ext;
    view.setUserObjectHasFocus(hasFocus);
  }

  public void setUserObjectHasFocus(boolean hasFocus)
  {
    objectWithFocus = null;
    view.setUserObjectHasFocus(hasFocus);
  }

  public Dimension size() {
    return siz;
  }

  /**
   * For each button, scans boxes from last to first and adopts the first id not above the button's
   * box id, e.g. ids [1, 4, 7] turn box 5 into 4; with no match the box becomes -1, which no box
   * id in filterBoxes will equal.
   */
  private void syncButtonsToBoxes() {

    if (button!=null && button.btnBlock!=null) {
      Enumeration btns = button.btnBlock.elements();
      for (;btns!=null && btns.hasMoreElements();) {
        MBtn mButton = (MBtn) btns.nextElement();
        boolean boxIdProblem = true;

        for (int counter=display.boxBlock.size();counter>=0 && boxIdProblem ;counter-- ) {
          // The counter starts one past the end, and this check skips that first pass.
          if ( counter<display.boxBlock.size() ) {
            MBox mBox = (MBox) display.boxBlock.elementAt(counter);
            if ( mBox.boxId<=mButton.box ) {
              mButton.box = mBox.boxId;
              boxIdProblem = false;
            }
          }
        }
        if ( boxIdProblem )
          mButton.box = -1;
      }
    }
  }

  /**
   * Nulling rather than removing keeps every other handle pointing at its slot.
   */
  private void uncacheUserObject(int handle)
  {
    userObjects.setElementAt(null, handle - 1);
  }

  public void update() {
    // The status text defaults to the full width; offset picks the status row, two rows from the
    // bottom unless the mode check below switches it to the last row.
    int startb = 0;
    int endb = siz.width -1;
    int offset = 2;

    // The first call only computes footer offsets and leaves currMode as it was; later calls read
    // the mode when the last row starts with 'K', and otherwise use a fixed mode and take status
    // from the last row.
    if ( currModeP == 0)
      calcFooterPointer();
    else if ( screen[siz.height - 1][0]=='K') {
      currMode = new String( screen[siz.height -1], currModeP, 7);
    }
    else {
      currMode = "EM Cmpl";
      offset = 1;
    }
    // If calcFooterPointer found no colon for a field, its offset stays 0 and the slice is read
    // from column 0.
    userId   = new String( screen[siz.height -3], userIdP  , 3);
    dataBase = new String( screen[siz.height -3], dataBaseP, 3);
    applId   = new String( screen[siz.height -3], applIdP  , 6);

    // Finds the first non-blank in the left half and the last non-blank in the right half; e.g.
    // width 80 with text only at columns 2 to 6 gives startb 2 and leaves endb at 79, so the
    // message spans columns 2 to 79.
    for (int x = 0; x < siz.width/2; x++ )
      if (screen[siz.height -offset][x] != ' ') {
        startb = x;
        break;
      }
    for ( int x = siz.width-1; x > siz.width/2; x-- )
      if (screen[siz.height - offset][x] != ' ') {
        endb = x;
        break;
      }
    if ( endb > startb)
      statusMessage = new String(screen[siz.height - offset], startb, endb-startb +1);
    else
      statusMessage = null;

    // Paint mode is set when the top-left cell fully carries exactly one of PSEUDO (0x3000) and
    // EDITABLE (0x03), e.g. 0x03 alone sets it but 0x3003 does not.
    if ( ((attributes[0][0] & PSEUDO)==PSEUDO && (attributes[0][0] & EDITABLE ) != EDITABLE )
        || ( (attributes[0][0] & PSEUDO)!=PSEUDO && (attributes[0][0] & EDITABLE ) == EDITABLE ) )
      display.mode |= TShow.M_PAINT;

    // Box and button lists are rebuilt before the view is asked to repaint, so updater() sees
    // current lists.
    filterBoxes();

    view.updater();
  }

  public void updateLangId(TUpdateLangId tuli) {
    langId = tuli;
  }

  /**
   * Option codes sent through event(short), in bands starting at OPT_BASE, OPT_PAN_BASE,
   * OPT_SYS_BASE and OPT_GUI_BASE; the pan band runs up to OPT_PAN_MAX, which shares its value
   * with OPT_FIND_PATTERN.
   */
  public static final int
    OPT_BASE =      0x0100        /* Numbers must be > this for editor ops */
    , OPT_SCAN =    0x0101        /* SCAN option */
    , OPT_SLCT_KEY = 0x0103       /* Selection button */
    , OPT_PREV_IMG = 0x0104
    , OPT_NXT_REC  = 0x0105       /* Next Record     =PA2       */
    , OPT_REDSPL   = 0x0106       /* Redisplay screen=^R        */
    , OPT_SPLIT    = 0x0107       /* Split with return */
    , OPT_END_PARAG = 0x0108      /* End paragraph key (like RETURN) */
    , OPT_ADD_MODE = 0x0109
    , OPT_DEL_MODE = 0x010a
    , OPT_INQ_MODE = 0x010b
    , OPT_CHG_MODE = 0x010c
    , OPT_SET_ATR = 0x010f        /* Try and figure out the passed in 'User defined Atributes' */
    , OPT_DIR_PROC_1 = 0x0110     /* A direct procedure key... */
    , OPT_DIR_PROC_2 = 0x0111
    , OPT_END =     0x0112        /* END option */
    , OPT_HELP_ITM = 0x0114       /* The general help icon */
    , OPT_PRT_SCR  = 0x0115       /* Print screen icon */
    , OPT_CAN      = 0x0116       /* Cancel icon */
    , OPT_SHOW_MSG = 0x0117       /* Show help message window */
    , OPT_HELP_OPT = 0x0118       /* Item which tells what key we are on */

    , OPT_ENTER = 0x0130
    , OPT_ACK_DEL = 0x0131

    , OPT_SCROLL_FIRST = 0x0140   /* SCAN option */
    , OPT_SCROLL_LAST = 0x0141    /* SCAN option */
    , OPT_SCROLL_PREV = 0x0142    /* SCAN option */
    , OPT_SCROLL_NXT = 0x0143     /* SCAN option */
    , OPT_SCROLL_UP = 0x0144      /* SCAN option */
    , OPT_SCROLL_DOWN = 0x0145    /* SCAN option */

    , OPT_JOIN = 0x0149           /* Join key */

    , OPT_PAN_BASE = 0x2710
    , OPT_PAN_TOP = 0x2710        /* Move screen to top */
    , OPT_PAN_BOT = 0x2711        /* Move screen to bottom */
    , OPT_PAN_L_MARGIN = 0x2712   /* Pan screen to left margin */
    , OPT_PAN_R_MARGIN = 0x2713   /* Pan screen to right margin */
    , OPT_PAN_UP_1 = 0x2714       /* Move (N) lines UP */
    , OPT_PAN_UP_SCR = 0x2715     /* Move (N) screens UP */
    , OPT_PAN_DOWN_1 = 0x2716     /* Move (N) lines DOWN */
    , OPT_PAN_DOWN_SCR = 0x2717   /* Move (N) screen DOWN */
    , OPT_PAN_L_1    = 0x2718     /* Move (N) spaces LEFT */
    , OPT_PAN_L_SCR  = 0x2719     /* Move (N) screens LEFT */
    , OPT_PAN_R_1    = 0x271a     /* Move (N) spaces RIGHT */
    , OPT_PAN_R_SCR  = 0x271b     /* Move (N) screens RIGHT */

    , OPT_FIND_PATTERN = 0x271c   /* Pan with a find pattern counting matches */
    , OPT_PAN_MAX = 0x271c        /* BOUND for search operations */

    , OPT_SYS_BASE = 0x4e20       /* Actual function keys (editor) */
    , OPT_TAB = 0x4e20            /* TAB */
    , OPT_BACK_TAB = 0x4e21       /* BACK TAB */
    , OPT_UP       = 0x4e22       /* Cursor UP */
    , OPT_DOWN     = 0x4e23       /* Cursor DOWN */
    , OPT_L        = 0x4e24       /* Cursor LEFT */
    , OPT_R        = 0x4e25       /* Cursor RIGHT */
    , OPT_INSERT   = 0x4e26       /* toggle insert mode */
    , OPT_DEL_PREV_C = 0x4e27     /* BK SPC */
    , OPT_DEL_BEG_ITM = 0x4e28
    , OPT_DEL_END_ITM = 0x4e29
    , OPT_MOVE_BEG_ITM = 0x4e2a
    , OPT_MOVE_END_ITM = 0x4e2b
    , OPT_REDRAW_LINE = 0x4e2c
    , OPT_REDRAW_SCR = 0x4e2d
    , OPT_DEL_CUR_C = 0x4e2e
    , OPT_CUT      = 0x4e2f
    , OPT_PASTE    = 0x4e30
    , OPT_GO_ADD   = 0x4e31
    , OPT_GO_INQ   = 0x4e32
    , OPT_GO_CHG   = 0x4e33
    , OPT_MACRO    = 0x4e34

    , OPT_HOME     = 0x4e39       /* Cursor to start of line */
    , OPT_NXT_LINE = 0x4e3A       /* Cursor to next line (front-most) */

    , OPT_GUI_BASE = 0x7530
    , OPT_DATE_CHOOSER = 0x7530
    , OPT_COLOR_CHOOSER = 0x7531
    , OPT_FILE_CHOOSER = 0x7532
    , OPT_DATA_PALETTE = 0x7533
    , OPT_GUI_HELP = 0x7534

    , OPT_NULL        = 0xFFFF/* 'null' option */
    ;

  /**
   * Bit masks within each attributes long; CHR_BOLD and CHR_BRIGHT share 0x40, each *_BASE
   * includes its base bit (CHR_ED_BASE is 0x03), colors take bits 32 to 39, and bits 60 to 63 hold
   * one element type number from 0 to 15 rather than separate flags.
   */
  public static final long
    CHR_NONE         = 0x0                /* Nothing */
    , CHR_ED       = 0x01               /* Editable base */
    , CHR_ED_BASE  = (CHR_ED + 0x02)    /* Editable attribute */
    , CHR_TAB      = 0x04               /* Tabable */
    , CHR_TAB_BASE = (CHR_TAB + 0x08)   /* Tabable Base */
    , CHR_INVIS      = 0x10             /* Non-displayable */
    , CHR_INVIS_BASE = (CHR_INVIS+0x20) /* Base for non-displayable */

    , CHR_BRIGHT     = 0x40             /* Bright/display highlighted */
    , CHR_BOLD       = 0x40             /* Bright/display highlighted */
    , CHR_REVERSE    = 0x80             /* Reverse field */
    , CHR_ULINE      = 0x100            /* Underlined */
    , CHR_BLINK      = 0x200            /* Blinking */
    , CHR_UCS        = 0x400            /* Uppercase shift field */
    , CHR_NUM        = 0x800
    , CHR_PSEUDO     = 0x1000           /* Pseudo (non-editable, tablable) */
    , CHR_PSEUDO_BASE= ( CHR_PSEUDO + 0x2000)

    , CHR_XPND       = 0x4000           /* Expand (scroll editable) */
    , CHR_PRT_PSEUDO = 0x8000           /* Printable psuedo field */

    , CHR_SCROLL     = 0x10000          /* Scroll-able item */
    , CHR_SCROLL_REG = 0x20000          /* Scroll region item */
    , CHR_SCROLL_ACT = 0x40000          /* Action field */
    , CHR_SCANNABLE  = 0x80000          /* Scan-able field */
    , CHR_PICTURE    = 0x100000         /* Inline image */

    , CHR_BORD_LINEDRAW = 0x200000      /* DRAW BOX */
    , CHR_BORD_BOX   = 0x8000000        /* BOX char */
    , CHR_BORD_OLINE = 0x10000000       /* Overline */
    , CHR_BORD_ULINE = 0x20000000       /* Underline */
    , CHR_BORD_OBS   = 0x40000000       /* Obscuring character */
    , CHR_BORD_AROUND = 0x80000000L     /* Put box AROUND chars */

    , CHR_COLOR_FG   = 0xF000000000L    /* Foreground Ink color */
    , CHR_COLOR_BG   = 0xF00000000L

    , CHR_NULL_OK    = (0x8L << 56)
    , CHR_NULL_OK_NO = 0L << 56
    , CHR_NULL_OK_YES= (0x08L<<56)

    , CHR_ELEM_DEFINED = (0xfL<<60)     /* Element defined in Token cache */
    , CHR_ELEM_NONE    = (0x0L<<60)
    , CHR_ELEM_ALP_CONT= (0x1L<<60)
    , CHR_ELEM_ALP_NCON= (0x2L<<60)
    , CHR_ELEM_ALP_JDAT= (0x3L<<60)
    , CHR_ELEM_ALP_GDAT= (0x4L<<60)
    , CHR_ELEM_BIN     = (0x5L<<60)
    , CHR_ELEM_BIN_JDAT= (0x6L<<60)
    , CHR_ELEM_BIN_GDAT= (0x7L<<60)
    , CHR_ELEM_PD_FIXED= (0x8L<<60)
    , CHR_ELEM_PD_JDATE= (0x9L<<60)
    , CHR_ELEM_PD_GDATE= (0xaL<<60)
    , CHR_ELEM_LOG     = (0xbL<<60)
    , CHR_ELEM_PD_VAR  = (0xcL<<60)
    , CHR_ELEM_ALP_SUBS= (0xdL<<60)
    , CHR_ELEM_ALP_COMP= (0xeL<<60)
    , CHR_ELEM_UNV_DATE= (0xfL<<60)
    ;

  /**
   * Each OR equals its *_BASE value, e.g. EDITABLE is 0x01 | 0x03 = 0x03, and update() tests that
   * the full mask is present.
   */
  public static final long  TABABLE =     (CHR_TAB | CHR_TAB_BASE )
    , EDITABLE =    (CHR_ED | CHR_ED_BASE)
    , PSEUDO =      (CHR_PSEUDO | CHR_PSEUDO_BASE)
    , INVISABLE =   (CHR_INVIS | CHR_INVIS_BASE )
                                        /* type of the extracted (mask'ed) items */
    ;
  /**
   * Line styles are CHR_BORD_LINEDRAW plus bits that share values with CHR_BOLD (0x40),
   * CHR_REVERSE (0x80) and CHR_XPND (0x4000).
   */
  public static final long CHR_LINE_LOWERED  = ( 0x00L | CHR_BORD_LINEDRAW );
  public static final long CHR_LINE_RAISED   = ( 0x40L | CHR_BORD_LINEDRAW );
  public static final long CHR_LINE_TYPE_LINE   = CHR_LINE_LOWERED;
  public static final long CHR_LINE_TYPE_ETCH   = ( 0x80L | CHR_BORD_LINEDRAW );
  public static final long CHR_LINE_TYPE_BEVEL  = (0x4000L | CHR_BORD_LINEDRAW );
  public static final long CHR_LINE_TYPE_SOFTBEVEL = (0x4080L | CHR_BORD_LINEDRAW );

  /**
   * Styles rise in steps of ten decimal from 10 to 80, with NONE at 5, and MAX equals the soft
   * raised bevel value.
   */
  public static final int BORDER_STYLE_NONE                = 0x05;
  public static final int BORDER_STYLE_SIMPLE_LINE         = 0x0a;
  public static final int BORDER_STYLE_SIMPLE_LINE_WIDER   = 0x14;
  public static final int BORDER_STYLE_ETCHED_SUNKEN       = 0x1e;
  public static final int BORDER_STYLE_ETCHED_RAISED       = 0x28;
  public static final int BORDER_STYLE_BEVEL_SUNKEN        = 0x32;
  public static final int BORDER_STYLE_BEVEL_RAISED        = 0x3c;
  public static final int BORDER_STYLE_SOFT_BEVEL_SUNKEN   = 0x46;
  public static final int BORDER_STYLE_SOFT_BEVEL_RAISED   = 0x50;
  public static final int BORDER_STYLE_MAX                 = 0x50;

}  /* end of class Document */
