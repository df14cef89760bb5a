/*
 * Builds a Swing form over the host screen held in the Document and sends the user's choices back
 * to the host. Each time the host shows a screen, updater clears the Display and re-adds boxes,
 * scroll bars, buttons, menus and field controls from the document, keeping every field control
 * with its MFld in fieldControls. Buttons, menu items and option keys all reach bufferAppxEvent,
 * which holds events in typeahead while document.locked and replays them later through
 * processTypeaheadBuffer. handleEvent builds option numbers from '`' plus digits, and handleOption
 * either runs a local chooser or copies the controls' text into the screen cells and calls
 * document.event.
 */
package view;

import comm.IOHandler;
import comm.TMenu;
import comm.msg.MApp;
import comm.msg.MBox;
import comm.msg.MBtn;
import comm.msg.MField;
import comm.msg.MFile;
import comm.msg.MFld;
import comm.msg.MMnu;
import comm.msg.MRCBlock;
import comm.msg.MWidget;

import doc.Document;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The main window: it shows the host's screen in a Display, with the host's
 * menus, buttons and fields as Swing controls, and sends the user's input and
 * the chosen options back through the Document.
 */
public class CharView extends JFrame implements ActionListener, KeyListener, ItemListener, DaySelectionListener {

  /**
   * The values that splashMode can take.
   */
  public static final String SPLASH_CENTER = "center", SPLASH_TILE = "tile", SPLASH_SCALE = "scale";

  /** The display that had the focus last. */
  public static Display focusBox;

  public Document document;
  public boolean guiEnabled = false;
  public boolean imageEditor = false;
  public boolean paintComponents = false;
  public boolean autoSelect = true;
  public boolean tabOutEnabled = false;
  public boolean optNumEnabled = false;
  /** 1 after '`', then one more for each digit of the option number. */
  public int seqIdx = 0;
  /**
   * Read by AppxControlUtils.keyPressed, which sends the option special key as an action to this
   * component when it is an ActionListener.
   */
  public Component currentComponent;
  /** The margins around the display; the report toolbar sits in the bottom one. */
  public Insets boxInsets = new Insets(0, 0, 40, 0);
  public Color buttonBgColor, buttonFgColor;
  public Font footnoteFont = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
  public Font stdFont;
  /**
   * Set by setCellFont: width from the letter 'W', height and descent from the font metrics.
   */
  public int charWidth, charHeight, charDescent;
  /** The cell size in pixels that images are drawn for. */
  public int baseWidth, baseHeight;
  public String theme = "images/";
  /**
   * optionSpecialKeyId is the KeyEvent code of optionSpecialKey, or 0 when the name matches no VK_
   * constant, which turns the key off.
   */
  public String optionSpecialKey = "";
  public int optionSpecialKeyId;

  public Color colorStdFg = Color.black, colorStdBg, colorBoldFg = new Color(0, 0, 160), colorEditBg;
  public Color colorFrameFg, colorFrameBg, colorWindowBg = Color.white, colorAppletBg;

  Image splashImage;
  String splashMode = SPLASH_CENTER;

  private JApplet applet;
  private Display display;
  private JStatusBar statusBar;
  private JPanel south;
  private String statusText = "";
  private String look, browser, shellCmd;
  private boolean webLook = false;
  private boolean userObjectHasFocus = false;
  /**
   * One image per screen, cycled by getTile as screens counts up.
   */
  private Vector<Image> tiles = new Vector<Image>();
  /**
   * Counts the calls to updater.
   */
  private int screens = 0;
  /**
   * Events held while the document is locked; each access synchronizes on the vector itself.
   */
  private Vector<AWTEvent> typeahead = new Vector<AWTEvent>();
  /**
   * The digits typed after '`'; handleOption reads them when Enter follows.
   */
  private StringBuilder optionNumber = new StringBuilder();
  /**
   * Refilled by addBoxes and added to the display after the fields.
   */
  private Vector<AppxScroller> scrollers = new Vector<AppxScroller>();
  /**
   * Insertion order is kept, so controlAt returns the first added control that contains a cell.
   */
  private Map<AppxControl, MFld> fieldControls = new LinkedHashMap<AppxControl, MFld>();
  /**
   * Both are recorded by handleOption when the scan option is sent.
   */
  private Point scanCursor;
  private Rectangle scanField;
  /**
   * Shared by showMonth and daySelected: the field, dialog and month of the open date chooser.
   */
  private AppxControl dateControl;
  private JDialog dateDialog;
  private Calendar dateMonth;

  public CharView(Document doc, JApplet applet) {
    this(doc, applet, false);
  }

  public CharView(Document doc, JApplet applet, boolean embed) {
    super("APPX");
    this.document = doc;
    this.applet = applet;
    // The document keeps this view so it can call updater and the other host-event methods.
    doc.registerCharView(this);
    AppxFocusManager fm = new AppxFocusManager();
    fm.setView(this);
    // the other windows (the login dialog ...) keep Swing's order
    fm.setDefaultFocusTraversalPolicy(KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy());
    FocusManager.setCurrentManager(fm);
    // The display does not exist yet, so setCellFont only measures the font; the base size then
    // equals the cell size, and scaleImageIcon leaves icons as they are until the font changes.
    setFixedFont();
    baseWidth = charWidth;
    baseHeight = charHeight;

    // The display covers the document's full width but three rows fewer than its height.
    display = new Display(this, new Rectangle(0, 0, Document.siz.width, Document.siz.height - 3));
    display.setBackground(colorWindowBg);
    focusBox = display;
    statusBar = new JStatusBar();
    statusBar.addPane("", JStatusBar.IN | JStatusBar.LEFT, Color.black, -1);  // messages
    statusBar.addPane("", JStatusBar.IN | JStatusBar.LEFT, Color.black, 40);  // user
    statusBar.addPane("", JStatusBar.IN | JStatusBar.LEFT, Color.black, 40);  // database
    statusBar.addPane("", JStatusBar.IN | JStatusBar.LEFT, Color.black, 60);  // application
    statusBar.addPane("", JStatusBar.IN | JStatusBar.LEFT, Color.black, 70);  // mode
    // Pane 0, the message pane, takes any extra width; updater fills panes 1 to 4 in the order
    // created above.
    statusBar.setStretchedPane(0);
    south = new JPanel(new BorderLayout());
    south.add(statusBar, BorderLayout.SOUTH);

    // When embedded in an applet, the content goes into the applet's pane instead of this frame's.
    Container pane = (embed && applet != null) ? applet.getContentPane() : getContentPane();
    pane.setLayout(new BorderLayout());
    pane.add(display, BorderLayout.CENTER);
    pane.add(south, BorderLayout.SOUTH);
    setJMenuBar(menuBar());
    addKeyListener(this);
    // Closing the window ends the program only when no applet hosts it.
    setDefaultCloseOperation(applet == null ? EXIT_ON_CLOSE : DISPOSE_ON_CLOSE);
    pack();
  }

  //------------------------------------------------------------------ settings

  public void setBaseMode(String mode) {
    // For "16x20" the 'x' is at index 2, giving 16 and 20. With no 'x', substring(0, -1) throws,
    // the message is printed and neither value changes.
    int x = mode.toLowerCase().indexOf('x');
    try {
      baseWidth = Integer.parseInt(mode.substring(0, x).trim());
      baseHeight = Integer.parseInt(mode.substring(x + 1).trim());
    }
    catch (RuntimeException e) {
      System.err.println("CharView.setBaseMode(): not WxH: " + mode);
    }
  }

  public void setBrowser(String browser) {
    this.browser = browser;
  }

  private void setCellFont(Font font) {
    stdFont = font;
    FontMetrics fm = getFontMetrics(font);
    charWidth = fm.charWidth('W');
    charHeight = fm.getHeight();
    charDescent = fm.getDescent();
    // During the constructor display is still null, so only the metrics are stored.
    if (display != null) {
      display.refresh();
      display.invalidate();  // its size changes with the cells
      pack();
    }
  }

  public void setFixedFont() {
    setCellFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
  }

  public void setPropFont() {
    setCellFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
  }

  public void setLook(String look) {
    this.look = look;
    webLook = "web".equals(look);
    String name = UIManager.getCrossPlatformLookAndFeelClassName();
    // Only "motif" and "windows" name a platform look; any other value, "web" included, uses the
    // cross-platform look.
    if ("motif".equals(look))
      name = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    else if ("windows".equals(look))
      name = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    try {
      UIManager.setLookAndFeel(name);
    }
    catch (Exception e) {
      // If the chosen look cannot be loaded, the cross-platform look is tried as a fallback.
      try {
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      }
      catch (Exception e2) {
        System.err.println("CharView.setLook(): " + e2);
      }
    }
    // Existing components keep their old UI delegates unless the tree is updated.
    SwingUtilities.updateComponentTreeUI(this);
    pack();                  // the menu and status bars of the look take their own room
  }

  public boolean isWebLook() {
    return webLook;
  }

  public void setShellCmd(String cmd) {
    shellCmd = cmd;
  }

  public void setOptKey(String key) {
    // A null key becomes "", which gives "VK_", no field, and so id 0.
    optionSpecialKey = (key == null) ? "" : key;
    optionSpecialKeyId = 0;
    try {
      // The key name is looked up as a KeyEvent constant, so "f5" gives VK_F5; any lookup failure
      // leaves the id 0.
      optionSpecialKeyId = KeyEvent.class.getField("VK_" + optionSpecialKey.toUpperCase()).getInt(null);
    }
    catch (Exception e) {
    }
  }

  public void setSplash(String name) {
    splashImage = loadImage(name);
  }

  public void setSplashMode(String mode) {
    splashMode = mode;
  }

  public void clearTiles() {
    tiles.removeAllElements();
  }

  /** Returns false when the image cannot be loaded. */
  public boolean addTile(String name) {
    Image img = loadImage(name);
    if (img == null)
      return false;
    tiles.addElement(img);
    return true;
  }

  /** The tile of the current screen, or null. */
  Image getTile() {
    // With three tiles, screen 1 uses tile 0 and screen 4 uses tile 0 again; Math.max keeps the
    // index at 0 before the first screen.
    return tiles.isEmpty() ? null : tiles.elementAt(Math.max(screens - 1, 0) % tiles.size());
  }

  /** A colour given as #rrggbb or as a name; null or unknown keeps the default. */
  private static Color color(String s, Color def) {
    if (s == null)
      return def;
    try {
      // "#..." is parsed as a hex colour, anything else as a static field of Color such as "red";
      // a missing or non-Color field throws and falls back to def.
      return s.startsWith("#") ? Color.decode(s) : (Color) Color.class.getField(s).get(null);
    }
    catch (Exception e) {
      return def;
    }
  }

  /**
   * These four repaint at once; the frame and button colours below take effect only when updater
   * next builds boxes and buttons.
   */
  public void setColorStdFg(String s)    { colorStdFg = color(s, colorStdFg); display.repaint(); }
  public void setColorStdBg(String s)    { colorStdBg = color(s, colorStdBg); display.repaint(); }
  public void setColorBoldFg(String s)   { colorBoldFg = color(s, colorBoldFg); display.repaint(); }
  public void setColorEditBg(String s)   { colorEditBg = color(s, colorEditBg); display.repaint(); }
  public void setColorFrameFg(String s)  { colorFrameFg = color(s, colorFrameFg); }
  public void setColorFrameBg(String s)  { colorFrameBg = color(s, colorFrameBg); }
  public void setColorButtonFg(String s) { buttonFgColor = color(s, buttonFgColor); }
  public void setColorButtonBg(String s) { buttonBgColor = color(s, buttonBgColor); }

  public void setColorWindowBg(String s) {
    colorWindowBg = color(s, colorWindowBg);
    display.setBackground(colorWindowBg);
  }

  public void setColorAppletBg(String s) {
    // With no usable colour given and none set before, the backgrounds are left as they are.
    colorAppletBg = color(s, colorAppletBg);
    if (colorAppletBg != null) {
      // The display's parent is the content pane it was added to in the constructor.
      display.getParent().setBackground(colorAppletBg);
      south.setBackground(colorAppletBg);
    }
  }

  //------------------------------------------------------------------ status

  public String getStatusText() {
    return statusText;
  }

  public void setStatusText(String text) {
    setStatusText(text, Color.black, null, 0);
  }

  public void setStatusText(String text, Color fg, Color bg) {
    setStatusText(text, fg, bg, 0);
  }

  /** A message with a progress slider of the given percent. */
  public void setStatusText(String text, int percent) {
    setStatusText(text, Color.black, null, percent);
  }

  private void setStatusText(String text, Color fg, Color bg, int percent) {
    statusText = (text == null) ? "" : text;
    // Pane 0 is the message pane; a percent of 0 is passed for plain messages.
    statusBar.setPaneText(0, statusText, fg, bg, percent);
  }

  //------------------------------------------------------------------ images

  /** Loads a class path resource, a file or a URL; null when absent. */
  public Image loadImage(String name) {
    if (name == null)
      return null;
    try {
      // Lookup order: the class path, then a local file, then a string containing "://" as a URL;
      // the first hit wins.
      URL url = CharView.class.getClassLoader().getResource(name);
      if (url == null && new File(name).isFile())
        url = new File(name).toURI().toURL();
      if (url == null && name.indexOf("://") > 0)
        url = new URL(name);
      if (url == null)
        return null;
      Image img = Toolkit.getDefaultToolkit().createImage(url);
      // Blocks until the image has loaded or failed; a broken image gives null rather than an
      // empty Image.
      return loadTheImage(img) ? img : null;
    }
    catch (Exception e) {
      return null;
    }
  }

  public ImageIcon loadIcon(String name) {
    Image img = loadImage(name);
    return (img == null) ? null : new ImageIcon(img, name);
  }

  /** Waits for the image; true when it is complete. */
  public boolean loadTheImage(Image img) {
    // The tracker waits for this one image under id 0.
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(img, 0);
    try {
      tracker.waitForID(0);
    }
    catch (InterruptedException e) {
      return false;
    }
    // Success needs both no error and the COMPLETE bit in the status.
    return !tracker.isErrorID(0) && (tracker.statusID(0, false) & MediaTracker.COMPLETE) != 0;
  }

  public ImageIcon scaleImageIcon(ImageIcon icon) {
    // Both sides scale by charWidth / baseWidth, the height too. A 32 x 32 icon with base width 8
    // and cell width 10 becomes 40 x 40; multiplying before dividing keeps integer precision.
    if (icon == null || charWidth == baseWidth)
      return icon;
    return scaleImageIcon(icon, icon.getIconWidth() * charWidth / baseWidth,
                          icon.getIconHeight() * charWidth / baseWidth);
  }

  public ImageIcon scaleImageIcon(ImageIcon icon, int width, int height) {
    // Non-positive target sizes return the icon unscaled.
    if (icon == null || width <= 0 || height <= 0)
      return icon;
    return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
  }

  /** Scales the icon into width x height keeping its aspect ratio. */
  public ImageIcon scaleImageIconProp(ImageIcon icon, int width, int height) {
    if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0)
      return icon;
    // The smaller ratio fits both sides: a 100 x 50 icon into 40 x 40 gives f = min(0.4, 0.8) =
    // 0.4, so 40 x 20.
    double f = Math.min(width / (double) icon.getIconWidth(), height / (double) icon.getIconHeight());
    return scaleImageIcon(icon, (int) (icon.getIconWidth() * f), (int) (icon.getIconHeight() * f));
  }

  //------------------------------------------------------------------ host events

  public boolean isConnected() {
    return document.isConnected();
  }

  public void newConnection() {
    // Every row of the document screen is blanked and its attributes cleared before repainting.
    for (int r = 0; r < Document.siz.height; r++) {
      java.util.Arrays.fill(document.screen[r], (byte) ' ');
      java.util.Arrays.fill(document.attributes[r], 0L);
    }
    display.repaint();
    setStatusText("Connected");
  }

  /**
   * Every cell maps to the one display, whatever the row and column.
   */
  public Display lookupDisplay(int row, int col) {
    return display;
  }

  public Point getScanCursor() {
    return scanCursor;
  }

  public Rectangle getScanField() {
    return scanField;
  }

  public void setUserObjectHasFocus(boolean hasFocus) {
    userObjectHasFocus = hasFocus;
  }

  public boolean isLogYes(byte b) {
    // Compares with both the upper and lower case yes character of the document's language.
    return b == document.langId.ucsYes || b == document.langId.lcsYes;
  }

  public boolean isLogNo(byte b) {
    return b == document.langId.ucsNo || b == document.langId.lcsNo;
  }

  public AbstractButton getDefaultButton() {
    // The default button belongs to the display that had the focus last.
    return (focusBox == null) ? null : focusBox.defaultButton;
  }

  public void putCursor(int col, int row) {
    // Without a host screen in the document no cursor position is set.
    if (document.display != null)
      document.setCursorPos(row, col);
  }

  public void putCursor(int col, int row, boolean moveFocus) {
    putCursor(col, row);
    // The cursor moves in any case; the focus moves only when asked and a control covers the cell.
    AppxControl c = controlAt(row, col);
    if (moveFocus && c != null)
      c.requestFocus();
  }

  private AppxControl controlAt(int row, int col) {
    for (AppxControl c : fieldControls.keySet())
      if (c.containsCell(col, row))
        return c;
    return null;
  }

  /** Puts the value into the control at the cell, else into the cells. */
  public void setField(int row, int col, String value) {
    AppxControl c = controlAt(row, col);
    // A control at the cell takes the whole value and the screen cells are left alone.
    if (c != null) {
      c.setAppxText(value);
      return;
    }
    // Without a control, the bytes go into the cells from col onward and are cut at the screen's
    // right edge.
    byte[] b = (value == null) ? new byte[0] : value.getBytes();
    for (int i = 0; i < b.length && col + i < Document.siz.width; i++)
      document.screen[row][col + i] = b[i];
    display.repaint();
  }

  public void loadAppList(Vector list) {
    Vector<String[]> items = new Vector<String[]>();
    for (Object o : list)
      items.addElement(new String[] {((MApp) o).getAp(), ((MApp) o).getDesc()});
    pickList("Applications", items);
  }

  public void loadFileList(Vector list) {
    Vector<String[]> items = new Vector<String[]>();
    for (Object o : list)
      items.addElement(new String[] {((MFile) o).getFilename(), ((MFile) o).getDesc()});
    pickList("Files", items);
  }

  public void loadFieldList(Vector list) {
    Vector<String[]> items = new Vector<String[]>();
    for (Object o : list)
      items.addElement(new String[] {((MField) o).getFieldname(), ((MField) o).getDesc()});
    pickList("Fields", items);
  }

  /**
   * Shows the ids and descriptions; the chosen id goes into the field at the cursor.
   */
  private void pickList(String title, final Vector<String[]> items) {
    // Not modal, so the main window stays usable while the list is open.
    final JDialog dialog = new JDialog(this, title, false);
    Vector<String> lines = new Vector<String>();
    for (String[] item : items)
      lines.addElement(item[0].trim() + "  " + item[1].trim());
    final JList list = new JList(lines);
    JButton ok = new JButton("OK");
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The selected line index matches the items index; the id goes to wherever the document
        // cursor is when OK is pressed.
        int i = list.getSelectedIndex();
        if (i >= 0) {
          MRCBlock cursor = document.getCursorPos();
          setField(cursor.row, cursor.column, items.elementAt(i)[0].trim());
        }
        dialog.dispose();
      }
    });
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double click acts as OK.
        if (e.getClickCount() == 2)
          ok.doClick();
      }
    });
    dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
    dialog.getContentPane().add(ok, BorderLayout.SOUTH);
    // Enter in the dialog presses OK.
    dialog.getRootPane().setDefaultButton(ok);
    dialog.pack();
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
  }

  /** Runs the shell command with the URL, else shows the page in a window. */
  public void loadUrl(String url) {
    try {
      if (shellCmd != null) {
        // The command is split on white space and the URL appended last: "viewer -n" becomes
        // [viewer, -n, url].
        Vector<String> cmd = new Vector<String>(java.util.Arrays.asList(shellCmd.trim().split("\\s+")));
        cmd.addElement(url);
        // inheritIO sends the child's output to this process's streams.
        new ProcessBuilder(cmd).inheritIO().start();
      }
      else if (applet != null)
        applet.getAppletContext().showDocument(new URL(url), "_blank");
      else {
        JEditorPane page = new JEditorPane(new URL(url));
        page.setEditable(false);
        JFrame frame = new JFrame(url);
        frame.getContentPane().add(new JScrollPane(page));
        frame.setSize(600, 400);
        frame.setVisible(true);
      }
    }
    catch (Exception e) {
      // Any failure of the three ways is reported in the status bar instead of thrown.
      setStatusText("Cannot load " + url + ": " + e);
    }
  }

  //------------------------------------------------------------------ building the screen

  private JMenuBar menuBar() {
    // Only Help; updater inserts the host's menus before it.
    JMenuBar bar = new JMenuBar();
    JMenu help = new JMenu("Help");
    JMenuItem about = new JMenuItem("About");
    about.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AboutDialog dialog = new AboutDialog();
        dialog.setServerPid(document.getProcId());
        dialog.showIt();
      }
    });
    help.add(about);
    bar.add(help);
    return bar;
  }

  /**
   * Rebuilds the display from the document after the host showed a screen.
   */
  public void updater() {
    screens++;
    // Keeps focus handlers of new controls from moving the host cursor during the rebuild; it is
    // cleared at the end.
    display.screenLocked = true;
    // Everything from the previous screen goes, including the default button and the field map,
    // before the new controls are added.
    display.removeAll();
    display.defaultButton = null;
    fieldControls.clear();
    addBoxes();
    addButtons();
    // A fresh bar is built each screen; Help is taken off and added back so it stays after the
    // host's menus.
    JMenuBar bar = menuBar();
    JMenu help = bar.getMenu(0);
    bar.remove(help);
    addMenus(bar);
    bar.add(help);
    setJMenuBar(bar);
    addFields();
    for (AppxScroller s : scrollers)   // under the fields of its region
      display.add(s);

    // A keymap of "PRNT" marks a report screen, which gets the print-on-screen panel.
    boolean report = new String(document.display.keymap).trim().equals("PRNT");
    // south holds two components only while the report panel is there, so pack runs just when the
    // panel appears or goes away.
    boolean resize = report != (south.getComponentCount() > 1);
    south.removeAll();
    if (report)
      south.add(new PrintOnScreenPanel(this, display), BorderLayout.NORTH);
    south.add(statusBar, BorderLayout.SOUTH);
    south.revalidate();
    if (resize)
      pack();

    display.refresh();
    setStatusText(document.statusMessage == null ? "" : document.statusMessage.trim());
    statusBar.setPaneText(1, document.userId);
    statusBar.setPaneText(2, document.dataBase);
    statusBar.setPaneText(3, document.applId);
    statusBar.setPaneText(4, document.currMode);
    // The focus goes to the control at the host cursor, else to the frame so its key listener gets
    // the keys.
    Component c = cursorComponent();
    if (c != null)
      c.requestFocusInWindow();
    else
      requestFocusInWindow();
    display.screenLocked = false;
  }

  /** The component that takes the keys at the document's cursor, or null. */
  Component cursorComponent() {
    if (document.display == null)
      return null;
    MRCBlock cursor = document.getCursorPos();
    // With no control at the cursor, keyComponent gets null and returns null.
    return keyComponent(controlAt(cursor.row, cursor.column));
  }

  /** The component of a control that takes the keys: the control, or a combo box's editor. */
  private static Component keyComponent(AppxControl c) {
    // A combo box's listeners sit on its editor, so that component must get the focus and colours.
    return (c instanceof JComboBox) ? ((JComboBox) c).getEditor().getEditorComponent() : (Component) c;
  }

  private static Rectangle cells(MBox box) {
    // The end cell is inclusive: begin (2, 3) and end (10, 5) give width 9 and height 3.
    return new Rectangle(box.begin.column, box.begin.row,
                         box.end.column - box.begin.column + 1, box.end.row - box.begin.row + 1);
  }

  private void addBoxes() {
    scrollers.clear();
    for (Enumeration e = document.getBoxes(); e.hasMoreElements();) {
      MBox box = (MBox) e.nextElement();
      Rectangle r = cells(box);
      // The mask bits are tested separately, so one box can be a frame, a scroll region and a
      // scroll bar at once.
      if ((box.mask & MBox.BORDER) != 0) {
        AppxBox b = new AppxBox(display);
        b.initControl(display, r.x, r.y, r.width, r.height, false);
        b.setBorder(BorderFactory.createLineBorder(Color.gray));
        if (box.widgetData != null && box.widgetData.wLabel != null)
          b.setText(box.widgetData.wLabel);
        if (colorFrameFg != null)
          b.setForeground(colorFrameFg);
        if (colorFrameBg != null)
          b.setBackground(colorFrameBg);
        display.add(b);
      }
      if ((box.mask & MBox.SCROLL_REG) != 0)
        scrollers.addElement(new AppxScroller(display, r.x, r.y, r.width, r.height));
      if ((box.mask & MBox.SCROLL) != 0) {
        final AppxScrollbar bar = new AppxScrollbar(r.x, r.y, r.width, r.height);
        // Index 0 puts the bar above the other components, since Swing paints lower indices on
        // top.
        display.add(bar, 0);
        bar.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
          int last = bar.getValue();
          public void adjustmentValueChanged(java.awt.event.AdjustmentEvent ae) {
            // Moves still in progress and unchanged values are ignored; going from 5 to 3 sends
            // scroll up, from 3 to 5 scroll down.
            if (ae.getValueIsAdjusting() || ae.getValue() == last)
              return;
            int option = ae.getValue() < last ? Document.OPT_SCROLL_UP : Document.OPT_SCROLL_DOWN;
            last = ae.getValue();
            bufferAppxEvent(new ActionEvent(bar, ActionEvent.ACTION_PERFORMED, String.valueOf(option)));
          }
        });
      }
    }
  }

  private void addButtons() {
    for (Enumeration e = document.getButtons(); e.hasMoreElements();) {
      MBtn btn = (MBtn) e.nextElement();
      MWidget w = btn.widgetData;
      // A button with no widget type is built as a plain button.
      int type = (w.wWidgetType == null) ? MenuButton.WIDGET_TYPE_BUTTON : w.wWidgetType.intValue();
      if (type == MenuButton.WIDGET_TYPE_LABEL) {
        AppxLabel label = new AppxLabel(display);
        label.initControl(display, btn.pos.column, btn.pos.row, btn.size.column, btn.size.row, false);
        label.setFont(stdFont);
        label.setText(w.wLabel);
        display.add(label);
      }
      else if (type == MenuButton.WIDGET_TYPE_PICTURE)
        display.add(new ImgPanel(applet, w.wLabel, btn.pos.column, btn.pos.row, btn.size.column, btn.size.row, true));
      else {
        MenuButton b = new MenuButton();
        b.initControl(display, btn.pos.column, btn.pos.row, btn.size.column, btn.size.row, false);
        b.setText(w.wLabel);
        b.setMargin(new Insets(0, 2, 0, 2));
        b.setActionCommand(w.wCommand);
        b.addActionListener(this);
        if (buttonBgColor != null)
          b.setBackground(buttonBgColor);
        if (buttonFgColor != null)
          b.setForeground(buttonFgColor);
        // The first button whose command is OPT_ENTER becomes the display's default, which Enter
        // clicks.
        if (display.defaultButton == null && String.valueOf(Document.OPT_ENTER).equals(w.wCommand))
          display.defaultButton = b;
        display.add(b);
      }
    }
  }

  private void addMenus(JMenuBar bar) {
    // The last menu placed on the bar, which receives following submenus.
    JMenu top = null;
    for (Enumeration e = document.getMenus(); e.hasMoreElements();) {
      TMenu tmenu = (TMenu) e.nextElement();
      JMenu menu = new JMenu(tmenu.getLabel());
      boolean sub = false;
      for (Enumeration items = tmenu.getMenuItems(); items != null && items.hasMoreElements();) {
        MMnu mnu = (MMnu) items.nextElement();
        // Set for each item, so only the last item of a menu decides whether it is a submenu.
        sub = (mnu.parent == tmenu);
        String label = (mnu.widgetData == null) ? "" : mnu.widgetData.wLabel;
        // Items without their own command use the menu's command.
        String command = (mnu.widgetData == null || mnu.widgetData.wCommand == null)
            ? tmenu.getMenuCommand() : mnu.widgetData.wCommand;
        JMenuItem item = new JMenuItem(label);
        item.setActionCommand(command);
        item.setEnabled(!mnu.disable);
        item.addActionListener(this);
        menu.add(item);
      }
      // A submenu before any top-level menu goes on the bar instead.
      if (sub && top != null)
        top.add(menu);       // a group of the menu before it
      else {
        bar.add(menu);
        top = menu;
      }
    }
  }

  private void addFields() {
    for (Object o : document.getFields()) {
      MFld fld = (MFld) o;
      int row = fld.getRow(), col = fld.getCol(), cols = fld.getCols(), rows = fld.getRows();
      // The attributes of the field's first cell decide upper case, hidden input and whether it
      // can be edited.
      long attr = document.attributes[row][col];
      fld.setAttributes(attr);
      boolean upper = (attr & Document.CHR_UCS) != 0;
      String text = fld.getData();
      if (text == null)
        text = new String(document.screen[row], col, Math.min(cols, Document.siz.width - col)).trim();
      AppxControl control;
      int button = 0;
      // Widget types 4 to 13 pick a control directly; any other type is chosen from the attributes
      // and the field type.
      switch (fld.getWidgetType()) {
        case 4:  control = checkBox(fld); break;
        case 5: {
          AppxToggleButton t = new AppxToggleButton();
          t.initControl(display, col, row, cols, rows, false);
          control = t;
          break;
        }
        case 6:  control = new AppxSlider(display, col, row, cols, rows); break;
        case 7:  control = new AppxProgressBar(display, col, row, cols, rows); break;
        case 8:  control = new AppxHtmlArea(display, col, row, cols, rows); break;
        case 9:  control = new AppxRtfArea(display, col, row, cols, rows); break;
        case 10: control = password(fld, upper); break;
        case 11: control = new AppxNonGuiElement(display, col, row, cols, rows); break;
        // Types 12 and 13 are text fields with a colour or file chooser button beside them.
        case 12: control = new AppxFormatField(display, fld.getMaxLen(), upper); button = AppxButton.COLOR; break;
        case 13: control = new AppxFormatField(display, fld.getMaxLen(), upper); button = AppxButton.FILE; break;
        default:
          // The hidden attribute wins over the field type, so such a field is a password even when
          // it is a logic or token field.
          if ((attr & Document.CHR_INVIS) != 0)
            control = password(fld, upper);
          else if (fld.getFieldType() == MFld.FIELD_TYPE_LOGIC)
            control = checkBox(fld);
          else if (fld.getFieldType() == MFld.FIELD_TYPE_TOKEN)
            control = new AppxComboBox(display, document.getTokenElementsArray(fld.getAp(), fld.getVer(),
                                       fld.getId(), fld.getSig(), fld.getGroup()), fld.getMaxLen(), upper);
          else {
            AppxFormatField f = new AppxFormatField(display, fld.getMaxLen(), upper);
            if (fld.getFieldType() == MFld.FIELD_TYPE_DATE) {
              f.setRawDate(fld.getRawDate());
              // Date fields get a chooser button only when the host has the date chooser feature.
              if (document.checkForFeature(IOHandler.FEATURE_DATE_CHOOSER))
                button = AppxButton.DATE;
            }
            control = f;
          }
      }
      // The bounds are set before the text and before the control is added, as layout and focus
      // read them.
      control.setCellBounds(col, row, cols, rows);
      control.setAppxText(text);
      if (control instanceof AppxFormatField)
        ((AppxFormatField) control).setFld(fld);
      fld.setGuiField((JComponent) control);
      // Disabled controls are also skipped by writeBack, so their text never goes back to the
      // screen.
      boolean editable = (attr & Document.EDITABLE) != 0;
      ((JComponent) control).setEnabled(editable);
      if (editable && colorEditBg != null)
        keyComponent(control).setBackground(colorEditBg);
      display.add((Component) control);
      fieldControls.put(control, fld);
      // A field has at most one button; the scan button is used only when no chooser button was
      // chosen.
      if (button == 0 && fld.isScannable())
        button = AppxButton.SCAN;
      if (button != 0) {
        // The button sits in the cell just right of the field.
        AppxButton b = new AppxButton(display, col + cols, row, button);
        b.setField(control);
        b.addActionListener(this);
        b.setEnabled(editable);
        display.add(b);
        // Format fields keep a reference to their button, whatever its kind.
        if (control instanceof AppxFormatField)
          ((AppxFormatField) control).setScanButton(b);
      }
    }
  }

  private AppxControl checkBox(MFld fld) {
    AppxCheckBox box = new AppxCheckBox();
    box.initControl(display, fld.getCol(), fld.getRow(), fld.getCols(), fld.getRows(), false);
    box.setNullOk(fld.isNullOk());
    return box;
  }

  private AppxControl password(MFld fld, boolean upper) {
    AppxPassword p = new AppxPassword();
    p.initControl(display, fld.getCol(), fld.getRow(), fld.getCols(), fld.getRows(), upper);
    return p;
  }

  //------------------------------------------------------------------ input and options

  /** The option of an option key, 0 for other keys. */
  public static int optionForKey(KeyEvent e) {
    // Only these five keys are option keys; every other key gives 0.
    switch (e.getKeyCode()) {
      case KeyEvent.VK_ENTER:     return Document.OPT_ENTER;
      case KeyEvent.VK_ESCAPE:    return Document.OPT_END;
      case KeyEvent.VK_F1:        return Document.OPT_HELP_ITM;
      case KeyEvent.VK_PAGE_UP:   return Document.OPT_SCROLL_PREV;
      case KeyEvent.VK_PAGE_DOWN: return Document.OPT_SCROLL_NXT;
      default:                    return 0;
    }
  }

  public void actionPerformed(ActionEvent e) {
    bufferAppxEvent(e);
  }

  public void itemStateChanged(ItemEvent e) {
    // Any selection reports the print-screen option; deselection is ignored.
    if (e.getStateChange() == ItemEvent.SELECTED)
      bufferAppxEvent(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED,
                                      String.valueOf(Document.OPT_PRT_SCR)));
  }

  public void keyPressed(KeyEvent e) {
    // Keys that are not option keys are left for the focused component.
    if (optionForKey(e) != 0) {
      bufferAppxEvent(e);
      e.consume();
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
    // The return value is not needed here; the call buffers '`' and sequence digits.
    AppxControlUtils.keyTyped(e, display);
  }

  public void clearOptionBuffer() {
    seqIdx = 0;
    optionNumber.setLength(0);
  }

  public void bufferAppxEvent(ActionEvent e) {
    queueOrHandle(e);
  }

  public void bufferAppxEvent(KeyEvent e) {
    // While an extension has the focus its keys are dropped here, though action events still pass.
    if (!userObjectHasFocus)   // an extension with the focus takes the keys
      queueOrHandle(e);
  }

  /** Holds the event while the host owns the document, else handles it. */
  private void queueOrHandle(AWTEvent e) {
    // The lock check and the append are one step against processTypeaheadBuffer; the event is
    // handled outside the lock.
    synchronized (typeahead) {
      if (document.locked) {
        typeahead.addElement(e);
        return;
      }
    }
    handleEvent(e);
  }

  /** The host waits for input: replays the events held meanwhile. */
  public void processTypeaheadBuffer() {
    // document.locked is checked again before each event, so events after one that locks the
    // document stay queued for the next call.
    while (true) {
      AWTEvent e;
      synchronized (typeahead) {
        if (document.locked || typeahead.isEmpty())
          return;
        e = typeahead.remove(0);
      }
      handleEvent(e);
    }
  }

  private void handleEvent(AWTEvent e) {
    if (e instanceof ActionEvent) {
      try {
        // The action command has to be an option number; any other command is printed and dropped.
        handleOption(Integer.parseInt(((ActionEvent) e).getActionCommand().trim()), e.getSource());
      }
      catch (NumberFormatException ex) {
        System.err.println("CharView: not an option: " + ((ActionEvent) e).getActionCommand());
      }
      return;
    }
    KeyEvent k = (KeyEvent) e;
    if (k.getID() == KeyEvent.KEY_TYPED) {
      char c = k.getKeyChar();
      // '`' starts a new sequence at 1 and each digit adds one: '`', '1', '2' leaves seqIdx 3 and
      // optionNumber "12".
      if (c == '`') {
        clearOptionBuffer();
        seqIdx = 1;
      }
      else if (seqIdx > 0 && c >= '0' && c <= '9') {
        optionNumber.append(c);
        seqIdx++;
      }
    }
    else if (k.getID() == KeyEvent.KEY_PRESSED) {
      int option = optionForKey(k);
      AbstractButton b = getDefaultButton();
      // Enter clicks the default button only when no option number is being typed; during a
      // sequence it goes to handleOption, which reads the number.
      if (option == Document.OPT_ENTER && b != null && seqIdx == 0)
        b.doClick();
      else if (option != 0)
        handleOption(option, k.getSource());
    }
  }

  private void handleOption(int option, Object source) {
    // seqIdx above 1 means at least one digit was typed, so "12" turns Enter into option 12; a
    // lone '`' leaves Enter as it is.
    if (option == Document.OPT_ENTER && seqIdx > 1)
      option = Integer.parseInt(optionNumber.toString());
    // The sequence is cleared for every option, typed or not.
    clearOptionBuffer();
    // A chooser button acts on its own field; otherwise the control under the cursor is used.
    AppxControl field = (source instanceof AppxButton) ? ((AppxButton) source).getField() : null;
    if (field == null) {
      MRCBlock cursor = document.getCursorPos();
      field = controlAt(cursor.row, cursor.column);
    }
    // Options from OPT_GUI_BASE up run locally and are never sent to the host; without a field
    // they do nothing.
    if (option >= Document.OPT_GUI_BASE) {
      if (field != null)
        localOption(option, field);
      return;
    }
    Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    // The cursor follows the control holding the keyboard focus, so the host sees the field the
    // user is in.
    for (AppxControl c : fieldControls.keySet())        // the cursor goes to the focused control
      if (owner != null && SwingUtilities.isDescendingFrom(owner, (Component) c))
        putCursor(c.getCellBounds().x, c.getCellBounds().y);
    // A button's field takes precedence over the focused control.
    if (field != null && source instanceof AppxButton)
      putCursor(field.getCellBounds().x, field.getCellBounds().y);
    if (option == Document.OPT_SCAN) {
      // The cursor and field extents are saved before the host is told, for use when the scan
      // result comes back.
      MRCBlock cursor = document.getCursorPos();
      scanCursor = new Point(cursor.column, cursor.row);
      scanField = display.lookupFieldExtents(cursor.row, cursor.column);
    }
    // The controls' text is written into the screen before the event, so the host reads the
    // current values.
    writeBack();
    document.event((short) option);
  }

  /** Copies every editable control's text into the document's cells. */
  private void writeBack() {
    for (Map.Entry<AppxControl, MFld> entry : fieldControls.entrySet()) {
      AppxControl c = entry.getKey();
      MFld fld = entry.getValue();
      // Disabled fields and controls with no text leave their cells as they are.
      if (!((Component) c).isEnabled())
        continue;
      String text = c.getAppxText();
      if (text == null)
        continue;
      int row = fld.getRow(), col = fld.getCol(), cols = fld.getCols();
      // Cells are filled row by row and padded with spaces: 5 columns, 2 rows and "abcdefg" give
      // "abcde" and "fg   "; extra text is cut and cells off the screen are skipped. Each char is
      // cast to a byte.
      for (int i = 0; i < fld.getRows() * cols; i++) {
        int r = row + i / cols, x = col + i % cols;
        if (r < Document.siz.height && x < Document.siz.width)
          document.screen[r][x] = (byte) (i < text.length() ? text.charAt(i) : ' ');
      }
      // Fields of more than one row also pass their whole text through addLongData.
      if (fld.getRows() > 1)
        document.addLongData(row, col, text);
    }
  }

  private void localOption(int option, AppxControl field) {
    if (option == Document.OPT_DATE_CHOOSER)
      showMonth(field);
    else if (option == Document.OPT_COLOR_CHOOSER) {
      // The field's text seeds the chooser when it is a colour; a chosen colour 255, 0, 0 is
      // written as "#ff0000", and Cancel leaves the field unchanged.
      Color c = JColorChooser.showDialog(this, "Colour", color(field.getAppxText(), null));
      if (c != null)
        field.setAppxText(String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue()));
    }
    else if (option == Document.OPT_FILE_CHOOSER) {
      JFileChooser chooser = new JFileChooser(AppxFileSystemView.getFileSystemView());
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        field.setAppxText(chooser.getSelectedFile().getPath());
    }
  }

  /** Shows the days of the month of the field's date (today when it has none). */
  private void showMonth(AppxControl field) {
    Calendar cal = Calendar.getInstance();
    // The first 8 bytes of the raw date are read as yyyyMMdd; if parsing fails the calendar stays
    // on today.
    if (field instanceof AppxFormatField && ((AppxFormatField) field).getRawDate() != null) {
      try {
        cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(new String(((AppxFormatField) field).getRawDate(), 0, 8)));
      }
      catch (java.text.ParseException e) {
      }
    }
    // Day 1 gives the weekday the grid starts on.
    cal.set(Calendar.DAY_OF_MONTH, 1);
    // Only one chooser is open at a time; a new request replaces the old one.
    if (dateDialog != null)
      dateDialog.dispose();
    dateControl = field;
    dateDialog = new JDialog(this, new SimpleDateFormat("MMMM yyyy").format(cal.getTime()), false);
    dateMonth = cal;
    JPanel days = new JPanel(new GridLayout(0, 7));
    for (String d : new String[] {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"})
      days.add(new JLabel(d, JLabel.CENTER));
    // Calendar numbers Sunday as 1, so a month starting on Wednesday (4) gets 3 blank cells before
    // day 1.
    for (int i = 1; i < cal.get(Calendar.DAY_OF_WEEK); i++)
      days.add(new JLabel(""));
    // getActualMaximum gives the month's real length, 28 to 31.
    for (int d = 1; d <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
      DayButton b = new DayButton(d);
      b.setMargin(new Insets(1, 1, 1, 1));
      b.addDaySelectionListener(this);
      days.add(b);
    }
    dateDialog.getContentPane().add(days);
    dateDialog.pack();
    dateDialog.setLocationRelativeTo(this);
    dateDialog.setVisible(true);
  }

  /** Sends the chosen day to be formatted; the host answers with a set-field. */
  public void daySelected(int day) {
    // A copy, so dateMonth stays on day 1 of the month shown.
    Calendar cal = (Calendar) dateMonth.clone();
    cal.set(Calendar.DAY_OF_MONTH, day);
    // The raw value is the 8-digit date followed by eight zeros, 16 bytes in all.
    byte[] raw = (new SimpleDateFormat("yyyyMMdd").format(cal.getTime()) + "00000000").getBytes();
    dateDialog.dispose();
    if (dateControl instanceof AppxFormatField)
      ((AppxFormatField) dateControl).setRawDate(raw);
    Rectangle r = dateControl.getCellBounds();
    // The host is asked to format the date for the field's top-left cell.
    document.formatDate(r.y, r.x, raw);
  }
}
