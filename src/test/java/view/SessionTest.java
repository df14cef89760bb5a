/*
 * Tests that start the client view against a running host through the Host helper and check the
 * results end to end. Each test starts the client with name=value parameters and waits for screen
 * text or host log lines. It then checks window titles, login-dialog fields, negotiated settings,
 * painted pixels and the debug log file. Most tests that read the host log first record
 * Host.logSize() and search only from that offset, so lines written by earlier tests cannot
 * satisfy them. The login-dialog helpers find the open UserDialog among all windows and reach its
 * parts by position.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comm.IOHandler;

import debug.AppxDebug;

import doc.Document;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.Test;

/** Starting, logging in, setting up and ending a session. */
public class SessionTest {

  @Test
  public void startsAndConnectsWithTheParameters() throws Exception {
    // Taken before starting, so awaitLog only matches the "attach 24x80" line written by this
    // session.
    int from = Host.logSize();
    CharView view = Host.start();
    Host.awaitScreen(view, "APPX Demo Application");
    assertEquals("APPX - localhost:" + Host.port(), view.getTitle());
    Host.awaitLog(from, "attach 24x80");
  }

  @Test
  public void loginDialogRefusesAWrongPasswordAndConnectsWithTheRightOne() throws Exception {
    // Empty user and password parameters make the client open the login dialog; dialog() below
    // fails the test if none is open.
    CharView view = Host.start("user=", "password=");
    UserDialog dialog = dialog();
    // Index 2 is the user field, following the host, port, user, password order that field()
    // documents.
    Host.focus(field(dialog, 2));
    Host.post(dialog, "demo\twrong");                  // Tab goes on to the password
    // Posting is asynchronous, so the test polls until the password field shows the typed text
    // before reading any field.
    Host.waitFor("the password typed", () -> "wrong".equals(field(dialog, 3).getText()));
    assertEquals("demo", field(dialog, 2).getText());
    Host.onEdt(() -> dialog.getRootPane().getDefaultButton().doClick());
    // The status is read straight after the click, so the refusal must already be in the label
    // when onEdt returns.
    assertEquals("Incorrect login information", status(dialog));
    // After a refusal the dialog stays open so the user can try again.
    assertTrue(dialog.isDisplayable());
    // Both steps run in one EDT task, so the click sees the corrected password.
    Host.onEdt(() -> {
      field(dialog, 3).setText("demo");
      dialog.getRootPane().getDefaultButton().doClick();
    });
    Host.awaitScreen(view, "APPX Demo Application");
    assertFalse(dialog.isDisplayable());
  }

  @Test
  public void loginDialogRefusesAnEmptyUserAndAMissingHost() throws Exception {
    // Limits the later null check to log lines from this test.
    int from = Host.logSize();
    Host.start("user=", "password=");
    UserDialog dialog = dialog();
    // The empty user is refused by the dialog itself, before any connection is tried.
    Host.onEdt(() -> dialog.getRootPane().getDefaultButton().doClick());
    assertEquals("Please enter a user name", status(dialog));
    Host.onEdt(() -> {
      field(dialog, 1).setText("1");        // port 1: no host listens there
      field(dialog, 2).setText("demo");
      dialog.getRootPane().getDefaultButton().doClick();
    });
    assertEquals("Connection refused by host", status(dialog));
    assertTrue(dialog.isDisplayable());
    // logged gives null here because, from the offset on, the log has no line starting a login.
    assertNull(Host.logged(from, "login "));      // the host saw no login
  }

  /**
   * Windows from earlier tests may still be listed; the isDisplayable check skips disposed ones.
   */
  private static UserDialog dialog() {
    for (java.awt.Window w : java.awt.Window.getWindows())
      if (w instanceof UserDialog && w.isDisplayable())
        return (UserDialog) w;
    throw new AssertionError("no login dialog");
  }

  /** The n-th text field of the dialog: host, port, user, password. */
  private static javax.swing.JTextField field(UserDialog dialog, int n) {
    // Text fields are collected depth first in component order, so index n depends on the dialog's
    // layout order.
    java.util.List<javax.swing.JTextField> fields = new java.util.ArrayList<javax.swing.JTextField>();
    collect(dialog.getContentPane(), fields);
    return fields.get(n);
  }

  private static void collect(java.awt.Container c, java.util.List<javax.swing.JTextField> fields) {
    for (java.awt.Component k : c.getComponents()) {
      // A JTextField is also a Container; testing it first keeps the recursion from descending
      // into it.
      if (k instanceof javax.swing.JTextField)
        fields.add((javax.swing.JTextField) k);
      else if (k instanceof java.awt.Container)
        collect((java.awt.Container) k, fields);
    }
  }

  private static String status(UserDialog dialog) {
    // Relies on the layout: the content pane's second child is a JPanel whose second child is the
    // status JLabel. A layout change breaks this with a ClassCastException or an index error.
    javax.swing.JPanel south = (javax.swing.JPanel) dialog.getContentPane().getComponent(1);
    return ((javax.swing.JLabel) south.getComponent(1)).getText();
  }

  @Test
  public void startsALocalEngineThatConnectsBack() throws Exception {
    // Local mode starts the named program, which connects back; the title then shows "invoke:8060"
    // instead of a host name.
    CharView view = Host.start("mode=local", "pathname=stubs/appx-engine", "host=", "port=");
    Host.awaitScreen(view, "APPX Demo Application");
    assertEquals("APPX - invoke:8060", view.getTitle());
  }

  @Test
  public void setsUpTheSession() throws Exception {
    CharView view = Host.start();
    Host.awaitScreen(view, "APPX Demo Application");
    Document doc = view.document;
    // The negotiated mask must equal the client's full mask.
    assertEquals(IOHandler.MAX_FEATURE_MASK, doc.getIOHandler().getComFeatureMask());
    // Keymap names are looked up padded to ten characters.
    assertNotNull(doc.keymap.get("STANDARD  "));
    assertTrue(view.isLogYes((byte) 'y') && view.isLogYes((byte) 'Y') && view.isLogNo((byte) 'N'));
    assertFalse(view.isLogYes((byte) 'N'));
    // The About item is taken as the first item of the last menu.
    JMenuItem about = view.getJMenuBar().getMenu(view.getJMenuBar().getMenuCount() - 1).getItem(0);
    Host.onEdt(about::doClick);
    AboutDialog dialog = null;
    for (Frame f : Frame.getFrames())
      if (f instanceof AboutDialog && f.isVisible())
        dialog = (AboutDialog) f;
    JTable table = Host.find(dialog.getContentPane(), JTable.class);
    // Row 1, column 1 of the About table must hold the host process id as text.
    assertEquals(String.valueOf(Host.pid()), table.getValueAt(1, 1));
    dialog.dispose();
  }

  @Test
  public void showsTheHostScreenWithItsAttributesBoxesAndFooter() throws Exception {
    CharView view = Host.start();
    Host.awaitScreen(view, "APPX Demo Application");
    Display display = view.lookupDisplay(0, 0);
    Host.key(view, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);
    Host.awaitScreen(view, "Help: type a number");
    assertEquals("Help: type a number and press Enter, or use the menus", view.getStatusText());
    JStatusBar bar = Host.find(view.getContentPane(), JStatusBar.class);
    String[] panes = new String[5];
    for (int i = 0; i < 5; i++)
      panes[i] = ((JFLabel3D) bar.getComponent(i)).getText().trim();
    assertEquals("[DEM, DEM, ORDERS, Menu]", java.util.Arrays.toString(java.util.Arrays.copyOfRange(panes, 1, 5)));
    AppxBox box = Host.find(display, AppxBox.class);
    assertEquals("Main Menu", box.getText());
    // The scroller is tested with column then row: column 3 of row 18 lies in the scroll region,
    // and row 14 lies above it.
    assertTrue(display.scrollerContains(3, 18) && !display.scrollerContains(3, 14));
    assertNotNull(Host.find(display, AppxScrollbar.class));

    // Pixel checks turn a cell into pixels as column times charWidth and row times charHeight. For
    // example, 4 * ch + 1 is the first pixel row inside screen row 4.
    BufferedImage img = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
    Host.onEdt(() -> display.paint(img.getGraphics()));
    int cw = view.charWidth, ch = view.charHeight;
    assertEquals(Color.black.getRGB(), img.getRGB(44 * cw, 4 * ch + 1));                 // reverse
    assertEquals(Display.palette[14].getRGB(), img.getRGB(44 * cw, 6 * ch + 1));         // yellow background
    // 6 * ch - 1 is the last pixel row of screen row 5, just above the yellow cell, where the
    // underline is expected.
    assertEquals(Color.black.getRGB(), img.getRGB(43 * cw + 2, 6 * ch - 1));            // underline above it
    // Every pixel of columns 51 to 56 on row 8 must stay white, so the hidden text draws no
    // glyphs.
    for (int x = 51 * cw; x < 57 * cw; x++)                                              // invisible text
      for (int y = 8 * ch; y < 9 * ch; y++)
        assertEquals(Color.white.getRGB(), img.getRGB(x, y));
  }

  @Test
  public void answersAPingAndEndsTheSession() throws Exception {
    // The client parts are built by hand here, so the server loop runs on a thread the test owns
    // and can join.
    Document doc = new Document(80, 21);
    CharView view = new CharView(doc, null);
    IOHandler io = new IOHandler(doc, view);
    // connect is expected to return 0 when the login succeeds.
    assertEquals(0, io.connect("localhost", Host.port(), "demo", "demo", null, null, null, null, false, null));
    Thread loop = new Thread(io::serverLoop);
    loop.start();
    Host.awaitScreen(view, "APPX Demo Application");
    Host.enter(view, 14, 16, "9");
    Host.awaitScreen(view, "Ping answered");
    Host.key(view, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
    // The join is bounded at 20 seconds, so a loop that never ends fails the test instead of
    // hanging it.
    loop.join(20000);
    assertFalse(loop.isAlive());
    assertTrue(doc.finish);
    assertFalse(io.connected());
  }

  @Test
  public void settingsChangeWhatTheyName() throws Exception {
    int from = Host.logSize();
    // Two tiles of different widths (8 and 16 pixels) let getTile's width show which tile the
    // screen uses.
    Path tile = Files.createTempFile("tile", ".png"), tile2 = Files.createTempFile("tile", ".png");
    javax.imageio.ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", tile.toFile());
    javax.imageio.ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", tile2.toFile());
    try {
      CharView view = Host.start("look=motif", "font=prop", "colorStdFg=#ff0000", "colorWindowBg=yellow",
                                 "optkey=HOME", "datescan=1", "rows=18", "cols=100", "bmode=10x20", "version=2",
                                 "tile1=" + tile, "tile2=" + tile2, "splash=" + tile, "shell=true");
      // With rows=18 the attach is still expected to report 21 rows and 100 columns.
      Host.awaitLog(from, "attach 21x100");
      // The look and feel is global, so the finally block restores the cross-platform one;
      // otherwise later tests would run under Motif.
      assertEquals("Motif", UIManager.getLookAndFeel().getID());
      assertEquals(java.awt.Font.SANS_SERIF, view.stdFont.getName());
      assertEquals(Color.red, view.colorStdFg);
      assertEquals(Color.yellow, view.lookupDisplay(0, 0).getBackground());
      assertEquals(KeyEvent.VK_HOME, view.optionSpecialKeyId);
      assertTrue(view.document.checkForFeature(IOHandler.FEATURE_DATE_CHOOSER));
      assertEquals(10, view.baseWidth);
      assertNotNull(view.splashImage);
      Host.awaitScreen(view, "APPX Demo Application");     // a session at version 2
      assertEquals(8, view.getTile().getWidth(null));      // the first screen shows the first tile
      Host.enter(view, 14, 16, "1");
      Host.awaitScreen(view, "Order Entry");
      java.awt.Component password = (java.awt.Component) Host.control(view, 12, 16);
      Host.focus(password);
      Host.key(password, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED);
      // With optkey=HOME, pressing Home in the password control must send option 222 to the host.
      Host.awaitLog(from, "option 222 ");
    }
    finally {
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }
  }

  @Test
  public void writesTheSessionOutputToTheDebugLog() throws Exception {
    int from = Host.logSize();
    // This runs through AppxMain, so the session output also goes to appxlog.txt in the working
    // directory.
    AppxMain.main(new String[] {"host=localhost", "port=" + Host.port(), "user=demo", "password=demo", "datescan=1"});
    try {
      Host.awaitLog(from, "attach");
      System.out.println("marker written while the log runs");
    }
    finally {
      // The system log is stopped in finally, so later tests' output is not captured and the file
      // is complete before it is read.
      AppxDebug.stopSystemLog();
    }
    // The printed marker must appear in the log, which shows that System.out was redirected while
    // the log ran.
    String log = new String(Files.readAllBytes(Path.of("appxlog.txt")));
    assertTrue(log.contains("Enabling Date Chooser"));
    assertTrue(log.contains("marker written while the log runs"));

    // A child JVM runs this class's main in a fresh directory without a user, so the login dialog
    // opens and Cancel ends the program. The log file there must still have been written, and the
    // child must exit within 60 seconds.
    Path dir = Files.createTempDirectory("appx");        // a program ended by the login dialog's Cancel
    Process cancelled = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), SessionTest.class.getName(), "datescan=1")
        .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    assertTrue(cancelled.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
    assertTrue(Files.readString(dir.resolve("appxlog.txt")).contains("Enabling Date Chooser"));
  }

  /** Starts the client without a user and presses Cancel in its login dialog. */
  public static void main(String[] args) throws Exception {
    AppxMain.main(args);
    // Clicks the login dialog's Cancel button on the EDT; the child JVM in the test above runs
    // this method.
    Host.onEdt(() -> Host.find(dialog(), javax.swing.JButton.class, b -> "Cancel".equals(b.getText())).doClick());
  }
}
