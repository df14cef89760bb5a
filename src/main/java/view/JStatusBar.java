/*
 * Builds a horizontal status bar from an ordered list of panes in vPanes. Each pane wraps either a
 * component the caller supplies (addComponent) or an internal JFLabel3D label (addPane,
 * addSeparator); the index-based setters can change a label's text, colours, slider and image.
 * Layout is done by hand: doLayout packs the panes from both edges around one optional stretched
 * pane. getMinimumSize adds up the pane widths, and getPreferredSize widens that result to any
 * size given through setCellBounds.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JStatusBar extends JPanel {
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/JStatusBar.java,v 1.11 2000/07/07 22:16:59 devuser Exp $";
    /**
     * Borders (NORMAL, IN) and alignments (LEFT, CENTERED, RIGHT) use separate bits, so addPane
     * can take both OR-ed into one int; for example RIGHT | IN = 18.
     */
    public static final int NORMAL = 1, IN = 2;
    public static final int LEFT = 4, CENTERED = 8, RIGHT = 16;
    static final int BORDER_MASK = NORMAL | IN;
    static final int ALIGN_MASK = LEFT | CENTERED | RIGHT;
    Vector vPanes, vComponents;
    /**
     * stretchIdx -1 means no pane is stretched. barHeight -1 means the height comes from the panes
     * plus gap.
     */
    int stretchIdx = -1, barHeight = -1, paneSepWidth = 2, gap = 3;
    /**
     * Set only by setCellBounds, so getLocation returns null until that method is called.
     */
    Point location;
    Dimension siz;

    public JStatusBar() { this(-1); }
    public JStatusBar(int height) {
	barHeight = height;
	vPanes = new Vector();
	vComponents = new Vector();
	// This class's own setLayout ignores its argument, so the null layout has to be set through
	// super.
	super.setLayout(null);
	setFont(new Font("Helvetica", Font.PLAIN, 11));
	setBackground(Color.lightGray);
    }

    public synchronized JComponent add(String name, JComponent comp) {
	return comp;
    }

    public JComponent add(JComponent comp) {
	return comp;
    }

    public synchronized JComponent add(JComponent comp, int idx) {
	return comp;
    }

    public void addComponent(JComponent comp) {
	addComponent(comp, -1);
    }

    /**
     * Width -1 makes the layout use the component's minimum width. The pane is not internal, so
     * the text, colour and image setters skip it.
     */
    public void addComponent(JComponent comp, int width) {
	JStatusPane pane = new JStatusPane(LEFT, NORMAL, width, comp, false);
	super.add(comp, -1);
	vPanes.addElement(pane);
    }

    public void addPane(String text, int border) {
	addPane(text, border, Color.black, -1);
    }

    public void addPane(String text, int border, Color color) {
	addPane(text, border, color, -1);
    }

    public void addPane(String text, int border, Color color, int width) {
	// Splits the combined flags: 18 gives align RIGHT, border IN and a local gap of 20. Unknown
	// alignments fall back to LEFT, and any border other than IN becomes NORMAL with 3 more pixels
	// of gap, so CENTERED | NORMAL gives 13.
	int align = border & ALIGN_MASK;
	border &= BORDER_MASK;
	int gap = 0;
	if (align == RIGHT) {
	    gap = 20;
	} else if (align == CENTERED) {
	    gap = 10;
	} else {
	    gap = 0;
	    align = LEFT;
	}
	if (border == IN) {
	    gap += 0;
	} else {
	    gap += 3;
	    border = NORMAL;
	}
	JFLabel3D label = new JFLabel3D(text, gap, color);
	JStatusPane pane = new JStatusPane(align, border, width, label, true);
	pane.component.setFont(getFont());
	super.add(label, -1);
	vPanes.addElement(pane);
    }

    public void addSeparator(int width) {
	addPane("", NORMAL, Color.black, width);
    }

    // Panes before the stretched one are placed from the left edge, panes
    // after it from the right edge; the stretched pane fills the space between.
    public void doLayout() {
	Dimension size = getSize();
	JStatusPane pane = null;
	Dimension dim = null;
	int nComps = vPanes.size();
	int xOffset = 0, x = 0, y = 0;
	int height = size.height;
	int i;
	for (i = 0; i < nComps; i++) {
	    if (i == stretchIdx) { break; }
	    pane = (JStatusPane)(vPanes.elementAt(i));
	    dim = pane.component.getMinimumSize();
	    if (dim.height == 0) dim.height = height;
	    int width = pane.width == -1 ? dim.width : pane.width;
	    // Panes start 2 pixels below the top, which matches the 2 pixels added in getMinimumSize.
	    pane.component.setBounds(x, y+2, width, height-2);
	    x += width + paneSepWidth;
	}
	xOffset = x;
	x = size.width;
	// When no pane is stretched, this loop repositions every pane, so all of them end up against
	// the right edge.
	for (int j = nComps-1; j >= 0; j--) {
	    if (j == stretchIdx) { break; }
	    pane = (JStatusPane)(vPanes.elementAt(j));
	    dim = pane.component.getMinimumSize();
	    if (dim.height == 0) dim.height = height;
	    int width = pane.width == -1 ? dim.width : pane.width;
	    pane.component.setBounds(x-width, y+2, width, height-2);
	    x -= (width + paneSepWidth);
	}
	if (i == stretchIdx) {
	    pane = (JStatusPane)(vPanes.elementAt(i));
	    dim = pane.component.getMinimumSize();
	    if (dim.height == 0) dim.height = height;
	    // Example with width 300 and separator 2: pane 0 (40 wide) sits at 0, so xOffset is 42.
	    // Pane 2 (60 wide) sits at 240, so x is 238. Stretched pane 1 then gets x 42 and width
	    // 196.
	    pane.component.setBounds(xOffset, y+2, x-xOffset, height-2);
	}
    }

    public Point getLocation() { return location; }

    public Dimension getMinimumSize() {
	JStatusPane pane = null;
	Dimension dim = null;
	int nComps = vPanes.size();
	int x = 0, w = 0, h = 0;
	for (int i = 0; i < nComps; i++) {
	    pane = (JStatusPane)(vPanes.elementAt(i));
	    dim = pane.component.getMinimumSize();
	    if (pane.width == -1) {
		x += dim.width;
	    } else {
		x += pane.width;
	    }
	    if (dim.height > h) h = dim.height;
	    x += paneSepWidth;
	}
	// Removes the separator counted after the last pane, so widths 50 and 30 give 84 - 2 = 82.
	// With no panes the result is minus the separator width.
	w = x-paneSepWidth;
	// A fixed barHeight replaces the tallest pane plus gap. Either value gets 2 more for the top
	// offset.
	if (barHeight == -1) { h += gap; } else { h = barHeight; }
	h += 2;

	return new Dimension(w, h);
    }

    public Dimension getPreferredSize() {
	Dimension dim = siz;
	if (dim == null) dim = new Dimension(0, 0);
	Dimension dim2 = getMinimumSize();
	// Sizes from setCellBounds can only enlarge the minimum.
	return new Dimension(Math.max(dim.width, dim2.width),
			     Math.max(dim.height, dim2.height));
    }

    public synchronized void removePane(int idx) {
	if (idx < 0 || idx >= vPanes.size()) return;
	JStatusPane pane = (JStatusPane)(vPanes.elementAt(idx));
	vPanes.removeElementAt(idx);
	remove(pane.component);
	// Keeps stretchIdx on the same pane after the later panes shift down, and clears it when the
	// stretched pane itself is removed.
	if (stretchIdx == idx) stretchIdx = -1;
	else if (stretchIdx > idx) stretchIdx--;
	invalidate();
	validate();
	repaint();
    }

    public void setCellBounds(int x, int y, int w, int h) {
	location = new Point(x, y);
	siz = new Dimension(w, h);
    }

    public void setDefaultSeparation(int width) {
	paneSepWidth = width;
	invalidate();
	validate();
	repaint();
    }

    public void setImage(int idx, Image image) {
	// There is no range check, so a bad index throws from Vector.elementAt.
	JStatusPane pane = (JStatusPane)(vPanes.elementAt(idx));
	if (pane.bInternal) ((JFLabel3D)(pane.component)).setImage(image);
    }

    public void setLayout(LayoutManager mgr) {}

    public synchronized void setPaneFont(int idx, Font font) {
	if (idx < 0 || idx >= vPanes.size()) return;
	JStatusPane pane = (JStatusPane)(vPanes.elementAt(idx));
	pane.component.setFont(font);
	invalidate();
	validate();
	repaint();
    }

    public synchronized void setPaneText(int idx, String str) {
	if (idx < 0 || idx >= vPanes.size()) return;
	JStatusPane pane = (JStatusPane)(vPanes.elementAt(idx));
	if (pane.bInternal) {
	    ((JFLabel3D)(pane.component)).setText(str);
	    pane.repaint();
	}
    }

    public synchronized void setPaneText(int idx, String str, Color color,
	Color baseColor) {
	setPaneText(idx, str, color, baseColor, 0);
    }

    public synchronized void setPaneText(int idx, String str, Color color,
	Color baseColor, int slider) {
	if (idx < 0 || idx >= vPanes.size()) return;
	JStatusPane pane = (JStatusPane)(vPanes.elementAt(idx));
	if (pane.bInternal) {
	    ((JFLabel3D)(pane.component)).setForeground(color);
	    ((JFLabel3D)(pane.component)).setBaseColor(baseColor);
	    ((JFLabel3D)(pane.component)).setTextColor(color);
	    ((JFLabel3D)(pane.component)).setSliderPct(slider);
	}
	// The colours are applied first; then the plain setter changes the text and repaints.
	setPaneText(idx, str);
    }


    public void setStretchedPane(int idx) {
	// Accepts -1 to clear the stretch. Any other out-of-range index is ignored.
	if (idx > -2 && idx < vPanes.size()) {
	    stretchIdx = idx;
        }
    }

    /**
     * Writes to the first pane, and does nothing when the bar has no panes.
     */
    public synchronized void setText(String str) { setPaneText(0, str); }

    public void showImage(int idx, boolean show) {
	JStatusPane pane = (JStatusPane)(vPanes.elementAt(idx));
	if (pane.bInternal) ((JFLabel3D)(pane.component)).showImage(show);
    }
}
