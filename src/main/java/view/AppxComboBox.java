/*
 * An editable combo box that sits on a Display over a rectangle of character cells and takes its
 * pixel position and size from that rectangle times the display's cell size, plus an optional
 * pixel offset. Its text editor gets a fixed-length document and carries the focus and key
 * listeners: focus moves the document cursor to the box's top-left cell, keys pass through
 * AppxControlUtils, and Enter clicks the view's default button or sends OPT_ENTER. setCellBounds
 * has to be called before layout, focus or containsCell, because bounds starts out null.
 */
package view;

import doc.Document;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * The editable combo box of a token field; its items are the token values.
 */
public class AppxComboBox extends JComboBox implements AppxControl, AppxControlItem, FocusListener, KeyListener {
  private Display parent;
  private Rectangle bounds;
  /**
   * Starts as the shared nullOffset; setOffset swaps the reference and does not edit the shared
   * rectangle.
   */
  private Rectangle offset = AppxControlUtils.nullOffset;
  private boolean touched = false;

  public AppxComboBox(Display parent, Object[] items, int maxLen, boolean upper) {
    // A null item array gives an empty list rather than failing in the JComboBox constructor.
    super(items == null ? new Object[0] : items);
    this.parent = parent;
    setEditable(true);
    // The listeners go on the editor component, because it owns the keyboard focus and the keys,
    // not the combo box around it.
    JTextField editor = getTextField();
    editor.setDocument(new FixedLengthPlainDocument(maxLen, upper, this, parent));
    editor.setFont(parent.getStdFont());
    editor.addFocusListener(this);
    editor.addKeyListener(this);
  }

  public void addScanButton(boolean state) {
  }

  public boolean containsCell(int col, int row) {
    return bounds.contains(new Point(col, row));
  }

  public void focusGained(FocusEvent e) {
    AppxControlUtils.focusGained(parent);
    // screenLocked is set while CharView.updater rebuilds the display, so focus landing on new
    // controls does not move the host cursor then.
    if (!parent.screenLocked)
      parent.getView().putCursor(bounds.x, bounds.y);
  }

  public void focusLost(FocusEvent e) {
  }

  public String getAppxText() {
    return getTextField().getText();
  }

  public Rectangle getCellBounds() {
    return bounds;
  }

  public Point getLocation() {
    // For example, column 10, row 5, with a cell of 7 x 15 pixels and no offset, gives (67, 77).
    return new Point(bounds.x * parent.charWidth() - 3 + offset.x, bounds.y * parent.charHeight() + 2 + offset.y);
  }

  public Rectangle getOffset() {
    return offset;
  }

  public Dimension getPreferredSize() {
    // For example, 8 columns by 1 row with a 7 x 15 cell gives 62 x 15 pixels before the offset is
    // added.
    return new Dimension(bounds.width * parent.charWidth() + 6 + offset.width,
                         bounds.height * parent.charHeight() + offset.height);
  }

  private JTextField getTextField() {
    return (JTextField) getEditor().getEditorComponent();
  }

  public boolean isTouched() {
    return touched;
  }

  public void keyPressed(KeyEvent e) {
    AppxControlUtils.keyPressed(e, parent);
  }

  public void keyReleased(KeyEvent e) {
    // Enter is handled on release; the pressed and typed events go through AppxControlUtils first.
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      AbstractButton button = parent.getView().getDefaultButton();
      if (button != null)
        button.doClick();
      else
        parent.getView().bufferAppxEvent(new ActionEvent(this,
            ActionEvent.ACTION_PERFORMED, String.valueOf(Document.OPT_ENTER)));
      e.consume();
    }
  }

  public void keyTyped(KeyEvent e) {
    AppxControlUtils.keyTyped(e, parent);
  }

  public void requestFocus() {
    getTextField().requestFocus();
  }

  public void setAppxText(String text) {
    // An editable combo box accepts a value that is not among its items and shows it in the
    // editor.
    setSelectedItem(text);
  }

  public void setCellBounds(int col, int row, int width, int height) {
    bounds = new Rectangle(col, row, width, height);
  }

  public void setOffset(Rectangle offset) {
    this.offset = offset;
  }

  public void setTouched(boolean touched) {
    this.touched = touched;
  }
}
