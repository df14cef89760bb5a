/*
 * Gives a host screen cell range a control with the same cell-to-pixel location and size formulas
 * as the visible controls, but with no text or widget of its own. It takes no focus and reports
 * itself visible in every case. Both setOffset overloads do nothing, so the offset stays
 * AppxControlUtils.nullOffset.
 */
package view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

// A control that occupies cell bounds but shows no widget of its own
public class AppxNonGuiElement extends JComponent implements AppxControl {
	
	private Rectangle bounds;
	private Rectangle offset = AppxControlUtils.nullOffset;
	private Display parent;
	
	/**
	 * Leaves bounds null, so setCellBounds must run before containsCell, getLocation or
	 * getPreferredSize are called.
	 */
	public AppxNonGuiElement(Display parent) {
		super();
		this.parent = parent;
	}
	
	public AppxNonGuiElement(Display parent,int col, int row,int maxCol, int maxRow) {
		super();
		setCellBounds(col, row, maxCol, maxRow);
		this.parent = parent;
	}

	public void addScanButton(boolean activate){
	}

	public boolean containsCell(int x, int y){
		if(bounds.contains(new Point(x, y))) return true;
		else return false;
	}

	public String getAppxText(){
		return null;
	}

	public Rectangle getCellBounds(){
		return bounds;
	}

	/**
	 * Follows the same formula as the label. Bounds at (10,5) with 8x16 cells gives (78,83) in web
	 * look, before offset.
	 */
	public Point getLocation(){
		if(parent.getView().isWebLook() || parent.scrollerContains(bounds.x, bounds.y)) {
			return new Point((bounds.x * parent.charWidth() - 2)+offset.x,(bounds.y * parent.charHeight() + 3)+offset.y);
		} else {
			return new Point((bounds.x * parent.charWidth() - 3)+offset.x,(bounds.y * parent.charHeight() + 2)+offset.y);
		}	
	}

	public Rectangle getOffset() {
		return offset;
	}

	public Dimension getPreferredSize(){
		if(parent.getView().isWebLook() || parent.scrollerContains(bounds.x, bounds.y)) {
			return new Dimension((bounds.width *  parent.charWidth() + 4)+offset.width,(bounds.height *  parent.charHeight() -2)+offset.height);
		} else {
			return new Dimension((bounds.width *  parent.charWidth() + 6)+offset.width,(bounds.height *  parent.charHeight())+offset.height);
		}
	}

	public boolean isTouched(){
		return false;
	}
	
	/**
	 * Returns true whatever setVisible was given.
	 */
	public boolean isVisible() {
		return true;
	}

	/**
	 * Left empty so the element never takes keyboard focus.
	 */
	public void requestFocus() {		
	}

	public void setAppxText(String text){
	}

	public void setCellBounds(int col, int row, int maxCol, int maxRow){
		bounds = new Rectangle(col,row,maxCol,maxRow);
	}

	/**
	 * Returns early before bounds exists, as in setCellSize below.
	 */
	public void setCellLocation(int x, int y) {
		if (bounds != null) {
			bounds.x = parent.getCellBounds().x + x;
			bounds.y = parent.getCellBounds().y + y;
		}
	}
	
	public void setCellSize(int width, int height) {
		if (bounds != null) {
			bounds.width = width;
			bounds.height = height;
		}
	}

	public void setOffset(int x, int y, int width, int height) {
	}

	public void setOffset(Rectangle r) {				
	}

	public void setTouched(boolean touched){
	}

	public void updateOptions(AppxControl c){
	}
	
}
