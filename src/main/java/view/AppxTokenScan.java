/*
 * Shows a scrolling pick list of string tokens below a scan field on a display and reports the
 * picked entry back to the document by handle. Callers add items with addListItem, then
 * showTheList builds and places the list; setDocument must run first, because it sets the display,
 * the cell bounds and the field value that showTheList, the sizing methods and the pre-selection
 * rely on. A mouse click, Enter or focus loss sends the 1-based choice through fireObjectEvent,
 * and cleanup takes the list off screen and clears the document's focus flag.
 */
package view;

import doc.AppxExtension;
import doc.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AppxTokenScan implements AppxExtension, FocusListener, KeyListener {
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxTokenScan.java,v 1.10 2000/07/07 22:16:48 devuser Exp $";
    JList list;
    JScrollPane pane;
    DefaultListModel model;
    Rectangle field;
    Rectangle bounds;
    Display parent;
    Document document;
    Vector items;
    int myHandle;
    String originalValue = "";
    /**
     * Zero-based index into the model, while getSelectedIndex and the fired events report it
     * 1-based.
     */
    int selectedIndex = -1;                       // By default, there is no selected item
public AppxTokenScan() {
    super();
    model = new DefaultListModel();
    items = new Vector();
}
public void addListItem(String listItem) {
    items.addElement(listItem);
    model.addElement(listItem);
    // Items are compared after trimming; if several match the field's current text, the last one
    // added becomes the pre-selected entry.
    if (originalValue.equals(listItem.trim()))
        selectedIndex = model.getSize() - 1;      // New selectedIndex
}
public void cleanup() {
    if (list != null) {
        pane.removeFocusListener(this);
        list.removeKeyListener(this);
        pane.setVisible(false);
        parent.remove(pane);
    }
    document.setUserObjectHasFocus(false);
}
public void finalize() {
}
public void focusGained(FocusEvent fe) {
}
public void focusLost(FocusEvent fe) {
    // Adding 1 makes the value 1-based, so no selection (-1) is sent as 0.
    document.fireObjectEvent(myHandle, list.getSelectedIndex() + 1);
}
public Rectangle getCellBounds() {
    return bounds;
}
public int getHandle() {
    return myHandle;
}
public Point getLocation() {
    return new Point(bounds.x * parent.charWidth() - 2, bounds.y * parent.charHeight() + 2);
}
public Dimension getPreferredSize() {
    Dimension dimSize = (list == null ? new Dimension(0, 0) : list.getPreferredSize());
    // The list is widened to the field when the field is wider: with a character width of 8 and a
    // field width of 10, 84 exceeds a 60-pixel list, so the width becomes 82.
    if (((bounds.width * parent.charWidth()) + 4) > dimSize.width)
        dimSize.width = (bounds.width * parent.charWidth()) + 2;
    dimSize.height = parent.charHeight() * bounds.height;
    return dimSize;
}
public int getSelectedIndex() {
    // Returns 0 when no item matched the original field text.
    return selectedIndex + 1;
}
public boolean isManagingFocus() {
    return true;
}
public void itemStateChanged(ItemEvent ie) {
}
public void keyPressed(KeyEvent ke) {
}
public void keyReleased(KeyEvent ke) {
    if (ke.getKeyCode() == KeyEvent.VK_ENTER)
        document.fireObjectEvent(myHandle, list.getSelectedIndex() + 1);
}
public void keyTyped(KeyEvent ke) {
}
public void setCellBounds(int col, int row, int width, int height) {
    bounds = new Rectangle(col, row, width, height);
}
public void setDocument(Document newDocument) {
    document = newDocument;
    Point cursor = document.lookupScanCursor();
    parent = document.lookupDisplay(cursor);
    field = document.lookupScanField();
    if (field != null) {
        // The list starts on the row below the field with a height of eight rows, and showTheList
        // later resets that height from the item count.
        setCellBounds(field.x, field.y + 1, field.width, 8);
        // Reads the text inside the field, skipping one column at each edge.
        originalValue = document.lookupScreenText(field.y + 1, field.x + 1, field.width - 2).trim();
    }
}
public void setHandle(int newHandle) {
    myHandle = newHandle;
}
public void showTheList() {
    document.setUserObjectHasFocus(this, true);
    list = new JList(model);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (selectedIndex != -1)
        list.setSelectedIndex(selectedIndex);     // Set the selected item
    pane = new JScrollPane(list);
    pane.setBorder(BorderFactory.createLineBorder(Color.black));
    // Index 0 puts the pane first in the display's child order, so it paints above the other
    // controls.
    parent.add(pane, 0);
    bounds.height = items.size();
    if (bounds.height < 3) bounds.height = 3;
    Rectangle pb = parent.getCellBounds();
    // Clips the list to the display: with a display height of 24, a top row of 20 and 10 items, 30
    // exceeds 24, so the height becomes 5.
    if (bounds.y + bounds.height > pb.height) {
        bounds.height = pb.height - bounds.y + 1;
    }
    pane.setBounds(getLocation().x, getLocation().y,
        getPreferredSize().width, getPreferredSize().height);
    list.setFixedCellWidth(getPreferredSize().width);
    list.setVisibleRowCount(bounds.height);
    list.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent me) {
            int index = list.locationToIndex(me.getPoint());
            document.fireObjectEvent(myHandle, index + 1);
        }
    });
    list.addKeyListener(this);
    pane.addFocusListener(this);
    // Listeners are added before focus moves to the list, so the focusLost and Enter handlers see
    // a list that already exists.
    list.requestFocus();
    document.setStatusText("");
    parent.refresh();                             // Display the list on screen
}
}
