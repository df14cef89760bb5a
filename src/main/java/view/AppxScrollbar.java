/*
 * A vertical scroll bar placed on a Display's cell grid. It casts its Swing parent to Display to
 * get character sizes and insets, so it must already be inside a Display before its location, size
 * or cell bounds are used. The active and space-saver flags are only stored.
 */
package view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollBar;

public class AppxScrollbar 
    extends JScrollBar {
    public	static	final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxScrollbar.java,v 1.14 2000/07/07 22:16:44 jdoe Exp $";

    private	Rectangle	bounds;
    private	boolean		active;
    private	boolean		spaceSaverMode;

    public	AppxScrollbar() { this(0, 0, 0, 0); }

    public	AppxScrollbar(int x, int y, int w, int h) {
	super(JScrollBar.VERTICAL);
	// Value 3, extent 4, minimum 0, maximum 10.
	this.setValues(3, 4, 0, 10);
	bounds = new Rectangle(x, y, w, h);
	active = false;
    }

    public Rectangle	getCellBounds() { return bounds; }

    /**
     * The bar is right-aligned in its cell span. With charWidth 8, cell x 70, width 2 and a bar 17
     * pixels wide, x is 560+(16-17)+3 = 562.
     */
    public Point	getLocation() {
	Display d = (Display) this.getParent();
	return new Point((bounds.x * d.charWidth())
		+ ((bounds.width * d.charWidth()) - super.getPreferredSize().width) + 3,
		(bounds.y * d.charHeight()) + 2);
    }

    public Dimension	getPreferredSize() {
            Display    d = (Display) this.getParent();
    	    return new Dimension((super.getPreferredSize().width),
		            (bounds.height * d.charHeight()) - 2 + 2);
    }

    public boolean	isActive() { return(active); }

    public boolean	isManagingFocus() { return(true); }

    public boolean	isSpaceSaverMode() { return(spaceSaverMode); }

    public void		setActive(boolean b) { active = b; }

    /**
     * The constructor only stores bounds; the pixel bounds, shifted by the Display's insets, are
     * applied only when this method runs.
     */
    public void		setCellBounds(int x, int y, int w, int h) {
	Display	d = (Display) this.getParent();
	bounds = new Rectangle(x, y, w, h);

	setBounds(this.getLocation().x + d.getInsets().left,
		this.getLocation().y + d.getInsets().top, 
		this.getPreferredSize().width, 
		this.getPreferredSize().height);
    }

    public void		setSpaceSaverMode(boolean b) { spaceSaverMode = b; }
}
