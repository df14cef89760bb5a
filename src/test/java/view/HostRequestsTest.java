/*
 * Drives a client against the host's demo menu and checks the requests either side makes of the
 * other. These cover downloads and uploads, pick lists, URLs, the report viewer toolbar, cached
 * resources and edit commands the document sends. Each test starts on the main screen and picks an
 * option by entering it at 14,16. It then waits for a screen, a dialog, a window or a log line
 * written after a position taken just before the step.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import comm.msg.MGuiEditCmd;

import doc.Document;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;

import org.junit.Test;

/** What the host asks of the client and the client of the host. */
public class HostRequestsTest {

  /**
   * Params take Host.start's "name=value" form; an empty value drops that parameter.
   */
  private static CharView menu(String... params) throws Exception {
    CharView view = Host.start(params);
    Host.awaitScreen(view, "APPX Demo Application");
    return view;
  }

  private static JDialog dialogWith(Class<?> cls) throws InterruptedException {
    // A one-slot array lets the polling lambda hand back the dialog, since a lambda cannot assign
    // a local variable.
    JDialog[] found = new JDialog[1];
    Host.waitFor("a dialog with a " + cls.getSimpleName(), () -> {
      // All windows are scanned on every poll; if several visible dialogs hold the class, the last
      // one found is returned.
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isVisible() && Host.find(w, cls) != null)
          found[0] = (JDialog) w;
      return found[0] != null;
    });
    Thread.sleep(500);     // a modal dialog starts its modal loop just after it shows; a user is slower
    return found[0];
  }

  @Test
  public void downloadsAndUploadsFilesWithANameOrThroughTheChooser() throws Exception {
    CharView view = menu();
    File file = File.createTempFile("download", ".txt");
    // With a name in field 15,16, option 6 writes the download there without asking.
    Host.onEdt(() -> Host.control(view, 15, 16).setAppxText(file.getPath()));
    Host.enter(view, 14, 16, "6");
    Host.awaitScreen(view, "Sent ");
    byte[] data = Files.readAllBytes(file.toPath());
    assertTrue(new String(data).startsWith("APPX demo download for DEMO"));
    // The status line must report the byte count equal to the file's length as read back.
    assertEquals("Sent " + data.length + " bytes to " + file.getPath(), view.getStatusText());

    Host.onEdt(() -> Host.control(view, 15, 16).setAppxText(""));
    int from = Host.logSize();
    Host.enter(view, 14, 16, "7");                       // no name: the client asks
    JFileChooser chooser = Host.find(dialogWith(JFileChooser.class), JFileChooser.class);
    Host.onEdt(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
    Host.awaitScreen(view, "Received ");
    CRC32 crc = new CRC32();
    crc.update(data);
    // The host logs a CRC32 of what it received next to the length the client announced. Matching
    // both against the downloaded bytes shows the whole file went back unchanged.
    Host.awaitLog(from, "Received " + file.getPath() + ": " + data.length + " bytes, checksum "
                  + Long.toHexString(crc.getValue()) + " (" + data.length + " announced)");
  }

  @Test
  public void listsFromTheHostFillTheFieldAtTheCursor() throws Exception {
    CharView view = menu();
    Host.enter(view, 14, 16, "3");
    JDialog dialog = dialogWith(JList.class);
    JList list = Host.find(dialog, JList.class);
    assertEquals(3, list.getModel().getSize());
    // Picking item 1 and pressing OK must put "INV" into the field at 16,16, where the cursor is.
    Host.onEdt(() -> {
      list.setSelectedIndex(1);
      Host.find(dialog, JButton.class, b -> "OK".equals(b.getText())).doClick();
    });
    Host.waitFor("the pick in the field", () -> "INV".equals(Host.control(view, 16, 16).getAppxText()));

    int from = Host.logSize();
    view.document.getFieldList("ORD", "ORDERS");         // shorter than its 8 characters
    Host.awaitLog(from, "field list request for ORD ORDERS");
    // The host answers the field list request with a list whose first entry starts with SEL.
    assertTrue(Host.find(dialogWith(JList.class), JList.class).getModel().getElementAt(0).toString().startsWith("SEL"));
  }

  @Test
  public void urlsGoToTheShellCommandOrAnHtmlWindow() throws Exception {
    Path out = Files.createTempFile("url", ".txt");
    Path shell = Files.createTempFile("shell", ".sh");
    // The script writes its first argument to the out file, so the test can see the URL the client
    // handed it.
    Files.writeString(shell, "#!/bin/sh\necho \"$1\" > " + out + "\n");
    shell.toFile().setExecutable(true);
    CharView view = menu("shell=" + shell);
    Host.enter(view, 14, 16, "8");
    Host.awaitScreen(view, "Showing file:");
    Host.waitFor("the shell command", () -> out.toFile().length() > 0);
    assertTrue(new String(Files.readAllBytes(out)).startsWith("file:"));

    // With the shell parameter dropped, the client shows the URL in its own window, titled with
    // the URL, whose editor pane holds the host's page.
    CharView plain = menu("shell=");
    Host.enter(plain, 14, 16, "8");
    Host.awaitScreen(plain, "Showing file:");
    Host.waitFor("the page window", () -> {
      for (Frame f : Frame.getFrames())
        if (f.isVisible() && f.getTitle().startsWith("file:") && Host.find(f, JEditorPane.class) != null
            && Host.find(f, JEditorPane.class).getText().contains("Hello DEMO"))
          return true;
      return false;
    });
  }

  @Test
  public void theReportViewerPansPrintsAndCloses() throws Exception {
    CharView view = menu();
    Host.enter(view, 14, 16, "2");
    Host.awaitScreen(view, "Report Viewer");
    PrintOnScreenPanel bar = Host.find(view.getContentPane(), PrintOnScreenPanel.class);
    assertNotNull(bar);
    Host.onEdt(Host.find(bar, JButton.class, b -> "Pan Screen Right".equals(b.getToolTipText()))::doClick);
    Host.awaitScreen(view, "remark for line 1 ");
    // Ticking the check box prints the report; the host confirms on the screen.
    Host.onEdt(() -> Host.find(bar, JCheckBox.class).setSelected(true));
    Host.awaitScreen(view, "Report printed: ");
    Host.onEdt(Host.find(bar, JButton.class, b -> "Close".equals(b.getText()))::doClick);
    Host.awaitScreen(view, "APPX Demo Application");
    // Closing returns to the main menu and must remove the toolbar too.
    Host.waitFor("the toolbar gone", () -> Host.find(view.getContentPane(), PrintOnScreenPanel.class) == null);
  }

  @Test
  public void aResourceIsFetchedOnceAndKeptInTheCache() throws Exception {
    CharView view = menu();
    String id = "R" + Long.toHexString(System.nanoTime()).substring(0, 7).toUpperCase();
    int from = Host.logSize();
    String[] paths = new String[2];
    synchronized (Document.syncLock) {                  // the communication thread stops before it reads on
      Host.key(view, java.awt.event.KeyEvent.VK_F1, java.awt.event.KeyEvent.CHAR_UNDEFINED);
      // The help screen is awaited and both getResource calls are made inside the block, before
      // the lock is released.
      Host.waitFor("the help screen", () -> Host.screen(view).contains("Help: "));
      paths[0] = view.document.getResource("DEM.01." + id + ".0,sig1,1.2.3");
      paths[1] = view.document.getResource("DEM.01." + id + ".0,sig1,1.2.3");
    }
    // The cache path joins the first three parts of the spec without dots, lower-cases it and adds
    // .dat. The second call must return the same path.
    assertEquals(("/tmp/cache/resources/DEM01" + id + ".dat").toLowerCase(), paths[0]);
    assertEquals(paths[0], paths[1]);
    assertNotNull(javax.imageio.ImageIO.read(new File(paths[0])));
    Host.awaitLog(from, "resource request DEM01" + id);
    Host.awaitScreen(view, "Help: ");
    // Exactly one request for the id shows that the second call was served from the cache.
    assertEquals(1, countLog(from, "resource request DEM01" + id));
  }

  private static int countLog(int from, String text) {
    // Counts the log lines from index from onward that contain the text.
    int n = 0;
    for (int i = from; i < Host.logSize(); i++)
      if (Host.line(i).contains(text))
        n++;
    return n;
  }

  @Test
  public void requestsFromExtensionsAndLongDataReachTheHost() throws Exception {
    CharView view = menu();
    Document doc = view.document;
    int from = Host.logSize();
    // The host logs positions one higher than given: addImageItem's 2,3, all four numbers of
    // moveImageItem, the first four of resizeImageItem and the first two of deferEdit. Sizes and
    // the op come through as given.
    doc.addImageItem("ORD", "LOGO", 2, 3);
    doc.moveImageItem(1, 2, 3, 4);
    doc.resizeImageItem(1, 2, 3, 4, 5, 6);
    doc.deferEdit(1, 2, 3, 4, 5);
    doc.sendGuiEditCmd(new MGuiEditCmd(MGuiEditCmd.IE_CMD_MOVE, 1, 2, 3, 4));
    Host.awaitScreen(view, "GUI edit @1=1@3=6@5=2@6=3@7=4@8=5");
    Host.awaitLog(from, "Add item ORD LOGO at 3,4");
    Host.awaitLog(from, "Move item 2,3 to 4,5");
    Host.awaitLog(from, "Resize item 2,3 at 4,5 to 5x6");
    Host.awaitLog(from, "Defer edit 2,3 3x4 op 5");

    Host.enter(view, 14, 16, "1");
    Host.awaitScreen(view, "Order Entry");
    Host.onEdt(() -> {
      Host.control(view, 2, 16).setAppxText("acme");
      // The description runs past the first row of its field, and the host must log it whole.
      Host.control(view, 6, 16).setAppxText("a description longer than the first of its rows");
    });
    Host.enter(view, 3, 16, "2");
    Host.awaitLog(from, "desc=a description longer than the first of its rows");
  }
}
