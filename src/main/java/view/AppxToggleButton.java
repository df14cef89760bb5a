package view;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.FocusManager;
import javax.swing.JToggleButton;

/**
 * Toggle button placed on a character grid: bounds holds column, row, width and height in cells,
 * and offset holds pixel adjustments. Layout and text methods read parent, bounds and offset, so
 * initControl must run before they are used.
 */
public class AppxToggleButton extends JToggleButton
                           implements AppxControl, AppxControlCache, KeyListener, ItemListener, FocusListener, AppxControlItem {
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxToggleButton.java,v 1.7 2000/10/02 15:27:03 devuser Exp $";
    private Display parent;
    private Rectangle offset;
    private Rectangle bounds;
    private boolean touched = false;
public AppxToggleButton() {
    super();
    this.addKeyListener(this);
    this.addItemListener(this);
}
/**
 * Stores none of its arguments and adds no listeners; the parent and cell position come only from
 * initControl.
 */
public AppxToggleButton(Display r,int col, int row, int width, int height) {
    super();
}
public void addScanButton(boolean isRadioButton) {
}
/**
 * The test uses cell units, not pixels, and excludes the right and bottom edges: a 1x1 button at
 * (5,3) contains only cell (5,3).
 */
public boolean containsCell(int col,int row) {
    if (bounds.contains(new Point(col, row)) == true)
        return true;
    return false;
}
/**
 * Called when the component gains keyboard focus.
 *
 * @param e a <code>FocusEvent</code> object
 */
public void focusGained(FocusEvent e) {
    AppxControlUtils.focusGained(parent);
}
/**
 * Called when the component loses keyboard focus.
 *
 * @param e a <code>FocusEvent</code> object
 */
public void focusLost(FocusEvent e) {
}
/**
 * The value is the language's single yes or no character, read from the document's langId.
 */
public String getAppxText() {
    if (this.isSelected())
        return String.valueOf((char)parent.getView().document.langId.ucsYes);
    return String.valueOf((char)parent.getView().document.langId.ucsNo);
}
public Rectangle getCellBounds() {
    return bounds;
}
/**
 * Meant to simulate column/row positioning.
 */
public Point getLocation() {
    // An iconless 1x1 button sits 2 pixels left of its cell and lowers by the view's descent. For
    // example, column 5 with charWidth 8 gives x = 40 - 2 + offset.x.
    if (this.getIcon() == null && bounds.width == 1 && bounds.height == 1)
        return new Point((bounds.x * parent.charWidth()) - 2 + offset.x,
            (bounds.y * parent.charHeight()) + 3 + parent.getView().charDescent + offset.y);
    else
        return new Point((bounds.x * parent.charWidth()) + offset.x,
            (bounds.y * parent.charHeight()) + 4 + offset.y);
}
public Rectangle getOffset() {
    return offset;
}
/**
 * Size in pixels derived from the cell bounds and the alignment offset.
 */
public Dimension getPreferredSize() {
    // An iconless 1x1 button is always 13x13 pixels. Larger areas scale with the font: 10 columns
    // at charWidth 8 give a width of 80 + offset.width.
    if(this.getIcon() == null && bounds.width == 1 && bounds.height == 1)
        return new Dimension(13, 13);
    else if (bounds.width == 1 && bounds.height == 1)
        return super.getPreferredSize();
    else
        return new Dimension((parent.charWidth() * bounds.width) + offset.width,
            (parent.charHeight() * bounds.height) + offset.height);
}
/**
 * Initializes this object for painting.  The control keeps a reference to parent
 * so it can query back if necessary.  The button is positioned as given by
 * col and row.
 */
public void initControl(Display r,int col, int row, int width, int height, boolean isRadioButton) {
    parent = r;
    /*
     * NOTE: These are generic ToggleButton objects, but we need to
     * simulate the concept of "columns" and "rows", so the cell
     * position and size are kept in a Rectangle.
     */
    bounds = new Rectangle(col, row, width, height);
    // setOffset changes this rectangle in place, so it must exist before setOffset is called.
    offset = new Rectangle(0, 0, 0, 0);
    touched = false;
}
public boolean isTouched() {
    return touched;
}
/**
 * Called when an event is generated.
 *
 * @param ie the event
 */
public void itemStateChanged(ItemEvent ie) {
    // setSelected calls from setAppxText or updateOptions also arrive here when the state really
    // changes, so they mark the control touched as well.
    touched = true;
    // A null or empty action command means no event is buffered for the view.
    if (this.getActionCommand() != null && this.getActionCommand().length() > 0) {
        ActionEvent aev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, this.getActionCommand());
        parent.getView().bufferAppxEvent(aev);
    }
}
/** 
 * Passes key presses to the shared control handling.
 */
public void keyPressed(KeyEvent e) {
    AppxControlUtils.keyPressed(e, parent);
}
public void keyReleased(KeyEvent e) {
    AppxControlUtils.keyReleased(e, parent);
}
/** 
 * Processes AppxButton data characters.
 */
public void keyTyped(KeyEvent e) {
    // When the shared handler returns false, the key is left unconsumed and not handled here.
    if (AppxControlUtils.keyTyped(e, parent) == false) return;
    // Now try to handle any key press
    FocusManager fm = FocusManager.getCurrentManager();
    // A yes or no key sets the state explicitly and then moves focus on, so a typed answer
    // advances like a filled field. A space only toggles and keeps focus.
    if (parent.getView().isLogYes((byte) e.getKeyChar())) {
        this.setSelected(true);
        this.fireStateChanged();
        // The typeout variant is used only with AppxFocusManager; any other manager gets standard
        // traversal.
        if (fm instanceof AppxFocusManager)
            ((AppxFocusManager) fm).focusNextComponentTypeout(this);
        else
            fm.focusNextComponent(this);
    } else if (parent.getView().isLogNo((byte) e.getKeyChar())) {
        this.setSelected(false);
        this.fireStateChanged();
        if (fm instanceof AppxFocusManager)
            ((AppxFocusManager) fm).focusNextComponentTypeout(this);
        else
            fm.focusNextComponent(this);
    } else if (e.getKeyChar() == ' ') {
        this.doClick();
    }
    e.consume();
}
public void setAppxText(String newText) {
    // Only the first character is checked. Null, empty or any non-yes text deselects.
    if (newText != null && newText.length() > 0 && newText.charAt(0) == (char) parent.getView().document.langId.ucsYes)
        this.setSelected(true);
    else
        this.setSelected(false);
}
public void setCellBounds(int col, int row, int width, int height) {
    bounds = new Rectangle(col, row, width, height);
}
/**
 * Sets the margin only when it differs from the current one.
 */
public void setMargin(Insets m) {
    if (this.getMargin() == null || !this.getMargin().equals(m))
        // Modify Insets only on change.
        super.setMargin(m);
}
/**
 * Method where buffer can specify the alignment offset.
 */
public void setOffset(int xOffset, int yOffset, int widthOffset, int heightOffset) {
    // getOffset returns this same rectangle, so holders of that reference see these new values.
    offset.x = xOffset;
    offset.y = yOffset;
    offset.width = widthOffset;
    offset.height = heightOffset;
}
/**
 * Method where buffer can set the alignment offset using a Rectangle.
 */
public void setOffset(Rectangle newBounds) {
    // A null rectangle resets the offset to zero instead of failing.
    if (newBounds == null)
        setOffset(0, 0, 0, 0);
    else
        setOffset(newBounds.x, newBounds.y, newBounds.width, newBounds.height);
}
public void setTouched(boolean touched) {
    this.touched = touched;
}
/**
 * Update this button with the passed in data.
 */
public void updateOptions(AppxControlCache source) {
    // The source must be an AppxToggleButton, or the cast throws ClassCastException.
    AppxToggleButton appxCO = (AppxToggleButton) source;
    // The action command is copied before setSelected, so an item event fired by the selection
    // change buffers the new command.
    this.setActionCommand(appxCO.getActionCommand());
    this.setToolTipText(appxCO.getToolTipText());
    this.setBackground(appxCO.getBackground());
    this.setForeground(appxCO.getForeground());
    this.setFont(appxCO.getFont());
    this.setRolloverEnabled(appxCO.isRolloverEnabled());
    this.setRolloverIcon(appxCO.getRolloverIcon());
    this.setDisabledIcon(appxCO.getDisabledIcon());
    this.setRolloverSelectedIcon(appxCO.getRolloverSelectedIcon());
    this.setPressedIcon(appxCO.getPressedIcon());
    this.setSelectedIcon(appxCO.getSelectedIcon());
    this.setIcon(appxCO.getIcon());
    this.setText(appxCO.getText());
    this.setSelected(appxCO.isSelected());
    this.setBorder(appxCO.getBorder());
    this.setBorderPainted(appxCO.isBorderPainted());
    this.setFocusPainted(appxCO.isFocusPainted());
    this.setEnabled(appxCO.isEnabled());
    this.setOpaque(appxCO.isOpaque());
    this.setHorizontalAlignment(appxCO.getHorizontalAlignment());
    this.setVerticalAlignment(appxCO.getVerticalAlignment());
    this.setHorizontalTextPosition(appxCO.getHorizontalTextPosition());
    this.setVerticalTextPosition(appxCO.getVerticalTextPosition());
    this.setMnemonic(appxCO.getMnemonic());
    this.setMargin(appxCO.getMargin());
    // Values are copied into this button's own offset, so the two buttons never share one
    // rectangle.
    this.setOffset(appxCO.getOffset());
}
}
