/*
 * Unit tests on single view parts built without a host: masked text fields, fixed-length field
 * documents, the slider, the check box, the file system view, control placement, key routing and
 * status painting. Views are made from a new Document(80, 21) with null as the second CharView
 * argument. Pixel checks paint a component into a BufferedImage on the EDT through paint() and
 * then sample colours.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comm.msg.MDisplay;

import doc.Document;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFileChooser;

import org.junit.Test;

/** The rules of the view's parts: masks, field documents, check boxes, the display, keys and status. */
public class ViewRulesTest {

  @Test
  public void aMaskRefusesWhatDoesNotFitAndKeepsWorkingOnAnotherDocument() throws Exception {
    // With the "##/##" mask, the 'x' is refused at a digit position, so the text stops at "12/3".
    // The clean text also drops the literal '/'.
    JMaskedTextField date = new JMaskedTextField("##/##", 5);
    date.setText("12/3x");
    assertEquals("12/3", date.getText());
    assertEquals("123", date.getCleanText());
    // Inserting at 0 would shift every character right and put the 2 on the slash, so the whole
    // insert is refused.
    date.getDocument().insertString(0, "5", null);       // would move 2 onto the '/'
    assertEquals("12/3", date.getText());
    // With this mask "ab-12" becomes "AB-12", so letters at A positions are upper-cased; the clean
    // text drops the '-'.
    JMaskedTextField code = new JMaskedTextField(">AA-##", 6);
    code.setText("ab-12");
    assertEquals("AB-12", code.getText());
    assertEquals("AB12", code.getCleanText());
    // A null mask passes any text through unchanged.
    JMaskedTextField plain = new JMaskedTextField(null, 6);
    plain.setText("any 1!");
    assertEquals("any 1!", plain.getCleanText());
    // After the document is replaced, the mask still applies together with the new four-character
    // limit: "1a" keeps only "1", and "12/345" keeps "12/3".
    date.setDocument(new FixedLengthPlainDocument(4, false, new AppxPassword(), null));
    date.setText("1a");
    assertEquals("1", date.getText());
    date.setText("12/345");
    assertEquals("12/3", date.getText());
  }

  @Test
  public void aFieldDocumentCutsToItsLengthAndUpperCases() throws Exception {
    AppxPassword field = new AppxPassword();
    // Length 5 with upper-casing: "abcdefg" is cut to "ABCDE", and a further insert into the full
    // document leaves the length at 5.
    FixedLengthPlainDocument doc = new FixedLengthPlainDocument(5, true, field, null);
    doc.insertString(0, "abcdefg", null);
    assertEquals("ABCDE", doc.getText(0, doc.getLength()));
    doc.insertString(2, "x", null);
    assertEquals(5, doc.getLength());
    // Any insert marks the owning field as touched, even one that was cut.
    assertTrue(field.isTouched());
  }

  @Test
  public void aSliderTakesBlankScreenDataAsZero() throws Exception {
    Display display = new CharView(new Document(80, 21), null).lookupDisplay(0, 0);
    AppxSlider slider = new AppxSlider(display, 16, 9, 20, 1);
    slider.setAppxText("60");
    // Blank screen data resets the value to 0 instead of keeping the earlier 60.
    slider.setAppxText("  ");
    assertEquals(0, slider.getValue());
  }

  @Test
  public void aCheckBoxCyclesYesNoAndNullUnlessNullIsNotAllowed() {
    AppxCheckBox box = new AppxCheckBox();
    int[] states = new int[4];
    for (int i = 0; i < 4; i++) {
      // Each click advances the state. Starting from a new box, four clicks give 1, 2, 0, 1, so
      // the null state 0 is part of the cycle.
      box.doClick(0);
      states[i] = box.getAppxState();
    }
    assertEquals("[1, 2, 0, 1]", Arrays.toString(states));
    // With null disallowed, two clicks from state 1 land on STATE_TRUE, where the same two clicks
    // with null allowed would have reached 0.
    box.setNullOk(false);
    box.doClick(0);
    box.doClick(0);
    assertEquals(AppxCheckBox.STATE_TRUE, box.getAppxState());
  }

  @Test
  public void theFileChooserListsAFoldersFilesButNotHiddenOnes() throws Exception {
    File dir = Files.createTempDirectory("chooser").toFile();
    new File(dir, "orders.txt").createNewFile();
    new File(dir, ".hidden").createNewFile();
    JFileChooser chooser = new JFileChooser(AppxFileSystemView.getFileSystemView());
    // The test expects the Unix view, so it assumes a Unix-like platform.
    assertTrue(chooser.getFileSystemView() instanceof UnixFileSystemView);
    // With file hiding enabled, ".hidden" is left out and only "orders.txt" is listed.
    File[] files = chooser.getFileSystemView().getFiles(dir, chooser.isFileHidingEnabled());
    assertEquals(1, files.length);
    assertEquals("orders.txt", files[0].getName());
  }

  @Test
  public void theDisplayPlacesControlsInCellsAndFindsThem() throws Exception {
    CharView view = new CharView(new Document(80, 21), null);
    Display display = view.lookupDisplay(0, 0);
    AppxFormatField field = new AppxFormatField(display, 16, 14, 10, 1, false);
    AppxScroller scroller = new AppxScroller(display, 2, 17, 60, 4);
    AppxBox box = new AppxBox(display, 1, 13, 40, 3);
    // The controls are added and refreshed on the EDT; refresh is what gives them pixel bounds.
    Host.onEdt(() -> {
      display.add(field);
      display.add(box);
      display.add(scroller);
      display.refresh();
    });
    int cw = view.charWidth, ch = view.charHeight;
    // The field at column 16, row 14, ten cells wide, is widened by 3 pixels on each side and
    // moved 2 pixels down.
    assertEquals(new Rectangle(16 * cw - 3, 14 * ch + 2, 10 * cw + 6, ch), field.getBounds());
    // lookupFieldExtents takes row then column: column 25 is the field's last cell, and column 26
    // is just past it.
    assertEquals(new Rectangle(16, 14, 10, 1), display.lookupFieldExtents(14, 25));
    assertNull(display.lookupFieldExtents(14, 26));
    assertNull(display.lookupFieldExtents(13, 2));          // a box is no field
    // scrollerContains takes column then row: the scroller covers rows 17 to 20, so row 18 is
    // inside and row 16 is not.
    assertTrue(display.scrollerContains(5, 18));
    assertFalse(display.scrollerContains(5, 16));
  }

  @Test
  public void optionKeysGoToTheViewAndOtherKeysStayWithTheControl() throws Exception {
    CharView view = new CharView(new Document(80, 21), null);
    Display display = view.lookupDisplay(0, 0);
    // Locking the document holds keys that would otherwise go to the host.
    view.document.locked = true;                      // held, not sent: there is no host
    AppxFormatField field = new AppxFormatField(display, 16, 14, 10, 1, false);
    KeyEvent escape = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
    // A false result with the event consumed means the view took Escape as an option. A letter
    // returns true unconsumed, so the control keeps it.
    assertFalse(AppxControlUtils.keyPressed(escape, display));
    assertTrue(escape.isConsumed());
    KeyEvent letter = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
    assertTrue(AppxControlUtils.keyPressed(letter, display));
    assertFalse(letter.isConsumed());
    KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
    assertTrue(AppxControlUtils.keyPressed(enter, display));
    KeyEvent digit = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '5');
    assertTrue(AppxControlUtils.keyTyped(digit, display));     // no option number begun
  }

  @Test
  public void theStatusShowsProgressAndAColourSettingRepaintsTheCells() throws Exception {
    Document doc = new Document(80, 21);
    CharView view = new CharView(doc, null);
    // The pane fills orange from the left up to the percentage: 40% covers x at one fifth of the
    // width but not at four fifths. Setting text without a percentage removes the fill.
    view.setStatusText("recv: file, 40%", 40);
    JFLabel3D pane = Host.find(view.getContentPane(), JFLabel3D.class);
    assertEquals("recv: file, 40%", view.getStatusText());
    assertTrue(isOrange(paint(pane), pane.getWidth() / 5));
    assertFalse(isOrange(paint(pane), pane.getWidth() * 4 / 5));
    view.setStatusText("done");
    assertFalse(isOrange(paint(pane), pane.getWidth() / 5));

    // A display message plus ten 'W' cells on row 0 give the display foreground pixels. No red
    // shows before setColorStdFg, and red shows after it.
    doc.display = new MDisplay(false, null);
    Arrays.fill(doc.screen[0], 0, 10, (byte) 'W');
    Display display = view.lookupDisplay(0, 0);
    display.setSize(display.getPreferredSize());
    assertFalse(has(paint(display), Color.red));
    view.setColorStdFg("#ff0000");
    assertTrue(has(paint(display), Color.red));
  }

  private static BufferedImage paint(javax.swing.JComponent c) throws Exception {
    BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    Host.onEdt(() -> c.paint(img.getGraphics()));
    return img;
  }

  private static boolean isOrange(BufferedImage img, int x) {
    // Row 2 lies above the glyphs, so text pixels cannot hide the fill.
    return img.getRGB(x, 2) == Color.orange.getRGB();      // above the text
  }

  private static boolean has(BufferedImage img, Color color) {
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if (img.getRGB(x, y) == color.getRGB())
          return true;
    return false;
  }
}
