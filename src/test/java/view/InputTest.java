/*
 * Exercises the user's side of a host session: typed data and the host's reply, tab-out on a full
 * field, and option keys and typed option numbers. It also covers a click held while the document
 * is locked, and the buttons, labels, pictures and menus the host sends. Actions run on the event
 * dispatch thread through Host.onEdt or Host.key, and results are awaited on the screen, the
 * status line or the host's log.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import doc.Document;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Test;

/** The user's input: data, option keys, host buttons and menus. */
public class InputTest {

  @Test
  public void typedValuesGoBackAndTheHostsAnswerIsShown() throws Exception {
    CharView view = Host.orderForm();
    Host.onEdt(() -> Host.control(view, 2, 16).setAppxText("acme"));
    Host.enter(view, 3, 16, "3");
    // The host upper-cases the customer and prices 3 at 2.50 as 7.50, and its order list gains "1:
    // ACME".
    Host.awaitScreen(view, "Order 1 for ACME: 3 x 2.50 = 7.50");
    assertEquals("Order 1 for ACME: 3 x 2.50 = 7.50", view.getStatusText());
    assertTrue(Host.screen(view).contains("1: ACME"));
  }

  @Test
  public void aFieldFilledToItsLengthHandsOnTheFocus() throws Exception {
    CharView view = Host.orderForm();
    view.tabOutEnabled = true;
    AppxFormatField customer = (AppxFormatField) Host.control(view, 2, 16);
    Host.focus(customer);
    Host.onEdt(() -> customer.replaceSelection("acme trading"));       // 12 of its 20
    // The pause gives a wrong focus move time to happen before checking that the field kept the
    // focus.
    Thread.sleep(300);
    assertTrue(customer.isFocusOwner());
    // " company" fills the field's 20 characters, so the focus moves on; the text shows
    // upper-cased.
    Host.onEdt(() -> customer.replaceSelection(" company"));
    Host.waitFor("the focus on the next field", () -> !customer.isFocusOwner());
    assertEquals("ACME TRADING COMPANY", customer.getText());
  }

  @Test
  public void anEmptyCustomerIsAnsweredWithAnError() throws Exception {
    CharView view = Host.orderForm();
    Host.enter(view, 3, 16, "3");
    Host.awaitScreen(view, "Error: customer is required");
    assertTrue(Host.screen(view).contains("Order Entry"));
  }

  @Test
  public void optionKeysAndTheOptionNumberReachTheHost() throws Exception {
    CharView view = Host.start();
    Host.awaitScreen(view, "APPX Demo Application");
    Component sel = (Component) Host.control(view, 14, 16);
    int from = Host.logSize();
    // Page Down reaches the host as option 323 with no typed character.
    Host.key(sel, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
    Host.awaitLog(from, "option 323 ");
    Host.awaitScreen(view, "APPX Demo Application");
    from = Host.logSize();
    // A backquote starts an option number and sets seqIdx to 1; the digits after it are collected
    // there instead of typed into the field.
    Host.key(sel, KeyEvent.VK_UNDEFINED, '`');
    assertEquals(1, view.seqIdx);
    Host.key(sel, KeyEvent.VK_1, '1');
    Host.key(sel, KeyEvent.VK_2, '2');
    assertEquals("", ((javax.swing.JTextField) sel).getText());   // the digits went to the option, not the field
    // Enter sends the collected 12 as an option and resets seqIdx.
    Host.key(sel, KeyEvent.VK_ENTER, '\n');
    Host.awaitLog(from, "option 12 ");
    assertEquals(0, view.seqIdx);
  }

  @Test
  public void anEventIsHeldWhileTheHostOwnsTheScreen() throws Exception {
    CharView view = Host.orderForm();
    Host.focus((Component) Host.control(view, 2, 16));
    int from = Host.logSize();
    view.document.locked = true;                      // as while the host is working
    // While the document is locked, the default button's option 304 is held rather than sent.
    Host.onEdt(() -> view.lookupDisplay(0, 0).defaultButton.doClick());
    Thread.sleep(500);
    assertNull(Host.logged(from, "option 304 "));
    CountDownLatch shown = new CountDownLatch(1);     // keys typed before the host's next screen is shown
    // This runnable blocks the event dispatch thread until the latch opens, so the keys posted
    // next wait in the queue. They are dispatched after the host's answer, but while syncLock is
    // still held and before the host's next screen.
    EventQueue.invokeLater(() -> {
      try {
        shown.await();
      }
      catch (InterruptedException e) {
      }
    });
    Host.post(view, "carol");
    synchronized (Document.syncLock) {                // the host owns the screen until the block ends
      view.document.locked = false;                   // as the host's next show does
      // Replaying the typeahead buffer sends the held click, which the host answers with the
      // customer error.
      view.processTypeaheadBuffer();
      Host.awaitLog(from, "option 304 ");
      Host.waitFor("the host's answer", () -> "Error: customer is required".equals(view.getStatusText()));
      shown.countDown();
      Thread.sleep(300);
    }
    // The keys typed in the meantime land, upper-cased, in the customer field of the screen shown
    // next.
    Host.waitFor("the keys in the new screen's field", () -> "CAROL".equals(Host.control(view, 2, 16).getAppxText()));
    Host.enter(view, 3, 16, "1");
    Host.awaitLog(from, ": CAROL ");
  }

  @Test
  public void hostButtonsLabelsAndPictures() throws Exception {
    CharView view = Host.start();
    Host.awaitScreen(view, "APPX Demo Application");
    Display display = view.lookupDisplay(0, 0);
    // The host's default button, label and picture all show on the main screen.
    assertEquals("OK", display.defaultButton.getText());
    assertEquals("Welcome, DEMO!", Host.find(display, AppxLabel.class).getText());
    assertNotNull(Host.find(display, ImgPanel.class));
    Host.enter(view, 14, 16, "1");
    Host.awaitScreen(view, "Order Entry");
    // The Help button is a direct child of the display, and its click asks the host for the help
    // screen.
    for (Component c : view.lookupDisplay(0, 0).getComponents())
      if (c instanceof MenuButton && ((MenuButton) c).getText().equals("Help"))
        Host.onEdt(((MenuButton) c)::doClick);
    Host.awaitScreen(view, "Help: fill in the order");
  }

  @Test
  public void hostMenusWithGroupsAndDisabledItems() throws Exception {
    CharView view = Host.start();
    Host.awaitScreen(view, "APPX Demo Application");
    JMenuBar bar = view.getJMenuBar();
    assertEquals("Go", bar.getMenu(0).getText());
    assertEquals("Transfer", bar.getMenu(1).getText());
    assertEquals("Help", bar.getMenu(2).getText());
    JMenu go = bar.getMenu(0);
    JMenuItem archive = null, report = null;
    JMenu lists = null;
    // Anything that is not a JMenu is cast to JMenuItem, and lists keeps the last JMenu found.
    for (Component c : go.getMenuComponents()) {
      if (c instanceof JMenu)
        lists = (JMenu) c;
      else if (((JMenuItem) c).getText().equals("Archive"))
        archive = (JMenuItem) c;
      else if (((JMenuItem) c).getText().equals("Report viewer"))
        report = (JMenuItem) c;
    }
    assertEquals("Lists", lists.getText());
    assertEquals(3, lists.getItemCount());
    assertEquals("Applications", lists.getItem(0).getText());
    // Archive came disabled from the host, while Report viewer still sends its option.
    assertFalse(archive.isEnabled());
    Host.onEdt(report::doClick);
    Host.awaitScreen(view, "Report Viewer");
  }
}
