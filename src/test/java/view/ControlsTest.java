/*
 * Checks the controls a live client builds for the host's order form: the class and state at each
 * field cell, the buttons beside fields, and the token field's values and cache file. It also
 * checks the round trips of the scan list and the date chooser. Each test opens its own form
 * through Host.orderForm and reads only log lines written after a position taken just before it
 * acts.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.Test;

/** The controls built from the host's fields. */
public class ControlsTest {

  /** The buttons beside fields by their option. */
  private static Map<String, AppxButton> buttons(CharView view) {
    Map<String, AppxButton> buttons = new HashMap<String, AppxButton>();
    // Only direct children of the display at 0,0 are searched. The key is the action command, such
    // as "257" for the scan button whose click the host logs as option 257.
    for (Component c : view.lookupDisplay(0, 0).getComponents())
      if (c instanceof AppxButton)
        buttons.put(((AppxButton) c).getActionCommand(), (AppxButton) c);
    return buttons;
  }

  @Test
  public void eachFieldAndWidgetTypeGetsItsControl() throws Exception {
    CharView view = Host.orderForm();
    // Each entry gives row, column and the exact class expected there; getClass is compared, so a
    // subclass would fail.
    Object[][] expected = {
      {2, 16, AppxFormatField.class}, {2, 54, AppxFormatField.class}, {3, 16, AppxFormatField.class},
      {4, 16, AppxComboBox.class}, {4, 54, AppxCheckBox.class}, {5, 16, AppxPassword.class},
      {6, 16, AppxFormatField.class}, {8, 16, AppxCheckBox.class}, {8, 54, AppxToggleButton.class},
      {9, 16, AppxSlider.class}, {9, 54, AppxProgressBar.class}, {10, 16, AppxHtmlArea.class},
      {10, 54, AppxRtfArea.class}, {12, 16, AppxPassword.class}, {12, 54, AppxNonGuiElement.class},
      {13, 16, AppxFormatField.class}, {13, 54, AppxFormatField.class}};
    for (Object[] e : expected)
      assertEquals("at " + e[0] + "," + e[1], e[2], Host.control(view, (Integer) e[0], (Integer) e[1]).getClass());
    assertTrue(((AppxCheckBox) Host.control(view, 4, 54)).isNullOk());
    assertEquals(50, ((AppxSlider) Host.control(view, 9, 16)).getValue());
    assertFalse(((Component) Host.control(view, 9, 54)).isEnabled());          // read-only cells
    assertEquals("#336699", Host.control(view, 13, 16).getAppxText());
    Map<String, AppxButton> buttons = buttons(view);
    // Cell locations are column then row: the date field at 2,54 has its button at column 64 of
    // row 2.
    assertEquals(new java.awt.Point(64, 2), buttons.get("30000").getCellLocation());   // date
    assertEquals(new java.awt.Point(23, 13), buttons.get("30001").getCellLocation());  // colour
    assertEquals(new java.awt.Point(74, 13), buttons.get("30002").getCellLocation());  // file
    assertEquals(new java.awt.Point(28, 4), buttons.get("257").getCellLocation());     // scan
  }

  @Test
  public void aTokenFieldHoldsTheHostsTokenValues() throws Exception {
    CharView view = Host.orderForm();
    AppxComboBox product = (AppxComboBox) Host.control(view, 4, 16);
    // The six values come from the host, and loading the form also writes them to the token cache
    // file.
    assertEquals(6, product.getItemCount());
    assertEquals("APPLES", product.getItemAt(0));
    assertEquals("GRAPES", product.getItemAt(5));
    assertTrue(new java.io.File("/tmp/cache/tokens/ord01products").isFile());
  }

  @Test
  public void theScanListSendsThePickBackAndTheHostSetsTheField() throws Exception {
    CharView view = Host.orderForm();
    int from = Host.logSize();
    // The second pick on the same form replaces the first, so the order logs DATES.
    scan(view, 2, "CHERRIES");
    scan(view, 3, "DATES");                               // a second scan on the same form
    Host.onEdt(() -> Host.control(view, 2, 16).setAppxText("acme"));
    Host.enter(view, 3, 16, "1");
    Host.awaitLog(from, ": ACME DATES 1 x ");
  }

  /** Picks the item of the scan list on the product field. */
  private static void scan(CharView view, int index, String item) throws Exception {
    int from = Host.logSize();
    Host.onEdt(() -> buttons(view).get("257").doClick());
    Host.awaitLog(from, "option 257 cursor 4,16");
    Display display = view.lookupDisplay(0, 0);
    // The scan list is told apart from other lists by its AppxTokenScan key listener.
    Host.waitFor("the scan list", () -> Host.find(display, JList.class, l -> java.util.Arrays.stream(
        l.getKeyListeners()).anyMatch(k -> k instanceof AppxTokenScan)) != null);
    JList list = Host.find(display, JList.class);
    assertEquals(6, list.getModel().getSize());
    Host.onEdt(() -> list.setSelectedIndex(index));
    // With CHAR_UNDEFINED, Host.key sends only the pressed and released events.
    Host.key(list, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
    // The host counts picks from 1, so index 2 is logged as "scan picked 3".
    Host.awaitLog(from, "scan picked " + (index + 1));
    Host.waitFor("the field set", () -> item.equals(Host.control(view, 4, 16).getAppxText()));
    Host.waitFor("the list gone", () -> Host.find(display, JList.class) == null);
  }

  @Test
  public void theDateChooserSendsTheDayAndShowsTheFormattedDate() throws Exception {
    CharView view = Host.orderForm();
    int from = Host.logSize();
    Host.onEdt(() -> buttons(view).get("30000").doClick());
    DayButton day = null;
    // The first visible dialog holding a day button "25" is kept; once day is set, later windows
    // are skipped.
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isVisible() && day == null)
        day = Host.find(w, DayButton.class, b -> b.getText().equals("25"));
    DayButton d25 = day;
    Host.onEdt(d25::doClick);
    String raw = Host.awaitLog(from, "format date ");
    // The host logs six digits, the day 25, eight zeros and the field's cell.
    assertTrue(raw, raw.matches("format date \\d{6}2500000000 at 2,54"));
    // Characters 12 to 15 and 16 to 17, the digits right after "format date ", become the year and
    // month of the text the field must show.
    String date = raw.substring(12, 16) + "-" + raw.substring(16, 18) + "-25";
    Host.waitFor("the date set", () -> date.equals(Host.control(view, 2, 54).getAppxText()));
  }
}
