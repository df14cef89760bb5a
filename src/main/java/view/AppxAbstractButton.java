package view;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;

/**
 * The abstract superclass of all APPX buttons.
 */
public abstract class AppxAbstractButton extends AbstractButton implements AppxControl
{
	/**
	 * What string for non-SCCS UNIX 'what' command.
	 */
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/jclient/view/AppxAbstractButton.java,v 1.2 2000/07/07 22:16:37 devuser Exp $";

	/**
	 * constructor
	 */
	public AppxAbstractButton(Display dsp)
	{
	}

	/**
	 * constructor; used since this control occupies space on the grid
	 */
	public AppxAbstractButton(Display dsp, int row, int col, int width, int height)
	{
	}

	/**
	 * Sets to true if the cell has a touch scan button located in it, 
	 * otherwise false.
	 * @param hasTouchButton true if the cell has a touch scan button located in it
	 *     otherwise false.
	 */
	public void addScanButton(boolean hasTouchButton) {
	}

	/**
	 * Returns the APPX text of this button.
	 */
	abstract public String getAppxText();

	/**
	 * Returns the button's cell bounds.
	 * @see #containsCell
	 */
	public Rectangle getCellBounds() {
		// Returns a new empty rectangle on every call. The setters store nothing, so cell bounds
		// never change here.
		return new Rectangle();
	}
	
	/**
	 * getter for x y width height offsets relative to the row and column bounds
	 */
    public Rectangle getOffset() {
		return new Rectangle();
	}
	
	/**
	 * this widget's APPX-specific type
	 */
	public int getWidgetType() {
		// Always 0; setWidgetType discards its argument.
		return 0;
	}

    /**
     * if this widget has been touched yet in input mode
     */
	public boolean isTouched() {
		// Always false; setTouched has no effect.
		return false;
	}
	
	/**
	 * @see #getAppxText
	 */
	abstract public void setAppxText(String text);
	
	/**
	 * Sets the bounds in colulmns(x), rows (y), width ( columns), and height (rows)
	 */
	public void setCellBounds(int x, int y, int col_width, int col_height) {
	}
	
	/**
	 * setting filled -- NOP
	 */
	public void setContentAreaFilled(boolean filled) {
	}
		
	/**
	 * setter for x y width height offsets relative to the row and column bounds
	 */	 
    public void setOffset(int x, int y, int width, int height) {
	}
	
	/**
	 * setter for x y width height offsets relative to the row and column bounds
	 */	 	
    public void setOffset(Rectangle offset) {
	}
	
	/**
	 * set or clear touched state
	 */
	public void setTouched(boolean t) {
	}
	
	/**
	 * setter for APPX-specific type of this widget
	 */
	public void setWidgetType(int i) {
	}
	
	/**
	 * Updates the options from the given menu button -- NOP
	 */
	public void updateOptions(MenuButton menuBtn) {
	}

	/**
	 * Returns true if this control contains the given cell
	 */
	public boolean containsCell(int col, int row) {
		// Every cell is reported as contained, whatever the coordinates, unless a subclass
		// overrides this.
		return true;
	}

	/**
	 * Draws a numeric shortcut -- NOP
	 */
	private void drawNumericShortcut(Graphics g) {
	}
}
