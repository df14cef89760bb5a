package view;

import doc.Document;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * Helpers that every control calls: focus and the routing of keys between a
 * control and the view.
 */
public class AppxControlUtils {

  /** The offset of controls that have none; nobody changes it. */
  public static final Rectangle nullOffset = new Rectangle(0, 0, 0, 0);

  /**
   * Records the display whose default button Enter clicks.
   */
  public static void focusGained(Display display) {
    CharView.focusBox = display;
  }

  /**
   * Hands an option key other than Enter to the view and returns false;
   * returns true when the control should handle the key itself. The option
   * special key (optkey) goes as an action to the view's current component.
   */
  public static boolean keyPressed(KeyEvent e, Display display) {
    CharView view = display.getView();
    // The optkey is checked first, so it wins even over an option key. An id of 0 means none is
    // set.
    if (view.optionSpecialKeyId != 0 && e.getKeyCode() == view.optionSpecialKeyId
        && view.currentComponent instanceof ActionListener) {
      ((ActionListener) view.currentComponent).actionPerformed(new ActionEvent(view.currentComponent,
          ActionEvent.ACTION_PERFORMED, view.optionSpecialKey));
      e.consume();
      return false;
    }
    // Enter is left to the control, which sends it on release.
    if (e.getKeyCode() != KeyEvent.VK_ENTER && CharView.optionForKey(e) != 0) {
      display.getView().bufferAppxEvent(e);
      e.consume();
      return false;
    }
    return true;
  }

  /**
   * Sends Enter as OPT_ENTER; text components send it themselves.
   */
  public static void keyReleased(KeyEvent e, Display display) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER && !(e.getSource() instanceof JTextComponent)) {
      display.getView().bufferAppxEvent(new ActionEvent(e.getSource(),
          ActionEvent.ACTION_PERFORMED, String.valueOf(Document.OPT_ENTER)));
      e.consume();
    }
  }

  /**
   * Returns false, and takes the key, while an option number is typed.
   */
  public static boolean keyTyped(KeyEvent e, Display display) {
    char c = e.getKeyChar();
    // '`' starts an option number; digits are taken only after it, while seqIdx is above 0.
    if (c == '`' || (display.getView().seqIdx > 0 && c >= '0' && c <= '9')) {
      display.getView().bufferAppxEvent(e);
      e.consume();
      return false;
    }
    return true;
  }
}
