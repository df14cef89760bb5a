/*
 * Places a JLabel on a grid of host screen cells. bounds holds the label's column, row, width and
 * height in cells, and getLocation and getPreferredSize turn these into pixels using the parent
 * Display's character size plus a pixel offset. Web look, or a cell inside the parent's scroller,
 * gets slightly different padding. Icons passed in are rescaled through the parent's view
 * according to the tiling mode. parent, bounds and offset must all be set before the geometry,
 * icon or offset methods run.
 */
package view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AppxLabel extends JLabel implements AppxControl, AppxControlCache {

	/**
	 * Leaves parent, bounds and offset null, so initControl has to run before any geometry, icon
	 * or offset call.
	 */
	public AppxLabel() {
		super();
	}

	public AppxLabel(Display parent) {
		super();
		this.parent = parent;
		offset = new Rectangle(0,0,0,0);
	}

	/**
	 * bounds is in cells (x column, y row, width columns, height rows); offset is in pixels and is
	 * added to the computed location and size.
	 */
	private Rectangle bounds,offset;
	/**
	 * 2 stretches icons to the preferred size, 1 uses the proportional scaler and centres the text
	 * over the icon, and any other value uses the one-argument scaler.
	 */
	private int tilingMode;
	private Display parent;

	public void addScanButton(boolean activate) {

	}

	/**
	 * Rectangle.contains includes the left and top edges but excludes the right and bottom edges,
	 * so bounds (10,5,20,1) contains cells (10,5) and (29,5) but not (30,5).
	 */
	public boolean containsCell(int x, int y){
		if(bounds.contains(new Point(x, y))) {
			return true;
		}
		return false;
	}

	public String getAppxText() {
		return getText();
	}

	public Rectangle getCellBounds(){
		return bounds;
	}

	/**
	 * With bounds.x=10, bounds.y=5 and 8x16 pixel cells, web look gives (78,83) and the other look
	 * gives (77,82), each before offset is added.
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

	/**
	 * Twenty columns by one row of 8x16 cells gives 164x14 in web look and 166x16 otherwise,
	 * before offset.width and offset.height are added.
	 */
	public Dimension getPreferredSize() {
		if(parent.getView().isWebLook() || parent.scrollerContains(bounds.x, bounds.y)) {
			return new Dimension((bounds.width *  parent.charWidth() + 4)+offset.width,(bounds.height *  parent.charHeight() -2)+offset.height);
		} else {
			return new Dimension((bounds.width *  parent.charWidth() + 6)+offset.width,(bounds.height *  parent.charHeight())+offset.height);
		}
	}

	public int getTilingMode() {
		return tilingMode;
	}

	/**
	 * Resets the offset and the tiling mode to zero on every call; upperCase is not used by a
	 * label.
	 */
	public void initControl(Display parent,int col, int row,int maxCol, int maxRow, boolean upperCase) {
		this.parent = parent;
		setCellBounds(col, row, maxCol, maxRow);
		offset = new Rectangle(0,0,0,0);
		tilingMode = 0;
	}

	public boolean isResizable() {
		return true;
	}

	public boolean isTouched() {
		return false;
	}

	public void setAppxText(String text) {
		setText(text);
	}

	/**
	 * maxCol and maxRow become the width and height in cells, not end coordinates.
	 */
	public void setCellBounds(int col, int row, int maxCol, int maxRow) {
		bounds = new Rectangle(col,row,maxCol,maxRow);
	}
	
	/**
	 * Relative to the parent's cell origin: parent at (2,3) with x=4 and y=1 gives (6,4). Does
	 * nothing before bounds is set.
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

	/**
	 * Goes through setIcon, so a disabled icon replaces the normal icon.
	 */
	public void setDisabledIcon(Icon disabledIcon) {
		setIcon(disabledIcon);
	}

	public void setEnabled(boolean flag) {
	}

	public void setFontSize(int fontSize) {
		Font f = getFont();
		// For example, fontSize 14 gives 12.04, which is truncated to 12 points.
		int realHeight = (int)(((float)fontSize) * 0.86);
		setFont(new Font(f.getName(), f.getStyle(), realHeight));
	}
	
	/**
	 * Scaling reads getPreferredSize, so parent and bounds must already be set.
	 */
	public void setIcon(Icon icon) {
		if (icon instanceof ImageIcon) {
			if(tilingMode == 2) {
				super.setIcon(parent.getView().scaleImageIcon((ImageIcon) icon, getPreferredSize().width, getPreferredSize().height));
				return;
			} else if (tilingMode == 1) {
				setHorizontalTextPosition(SwingConstants.CENTER);
				setVerticalTextPosition(SwingConstants.CENTER);
				super.setIcon(parent.getView().scaleImageIconProp((ImageIcon) icon, getPreferredSize().width, getPreferredSize().height));
				return;
			}
			super.setIcon(parent.getView().scaleImageIcon((ImageIcon) icon));
		} else {
			super.setIcon(icon);
		}
	}

	public void setOffset(int x, int y, int w, int h) {
		offset.x = x;
		offset.y = y;
		offset.width = w;
		offset.height = h;
	}

	/**
	 * Copies the fields, so a null r resets the offset to zeros and later changes to r do not
	 * reach this label.
	 */
	public void setOffset(Rectangle r) {
		if(r == null) {
			setOffset(0,0,0,0);
		} else {
			setOffset(r.x,r.y,r.width,r.height);
		}
	}

	public void setResizable(boolean newRes) {
	}

	public void setTilingMode(int tilingMode) {
		this.tilingMode = tilingMode;
	}

	public void setTouched(boolean touched) {
	}

	public void setWallpaperImage(Image newBack) {
		setIcon(new ImageIcon(newBack));
	}

	/**
	 * Throws ClassCastException if c is not an AppxLabel. setIcon follows setDisabledIcon so that
	 * the other label's normal icon is the one kept.
	 */
	public void updateOptions(AppxControl c) {
		AppxLabel other = (AppxLabel) c;
		setOpaque(other.isOpaque());
		setToolTipText(other.getToolTipText());
		setBackground(other.getBackground());
		setForeground(other.getForeground());
		setFont(other.getFont());
		setDisabledIcon(other.getDisabledIcon());
		setIcon(other.getIcon());
		setText(other.getText());
		setBorder(other.getBorder());
		setEnabled(other.isEnabled());
		setHorizontalAlignment(other.getHorizontalAlignment());
		setVerticalAlignment(other.getVerticalAlignment());
		setHorizontalTextPosition(other.getHorizontalTextPosition());
		setVerticalTextPosition(other.getVerticalTextPosition());
		setOffset(other.getOffset());
	}

	public void updateOptions(AppxControlCache c) {
		AppxLabel other = (AppxLabel) c;
		setOpaque(other.isOpaque());
		setToolTipText(other.getToolTipText());
		setBackground(other.getBackground());
		setForeground(other.getForeground());
		setFont(other.getFont());
		setDisabledIcon(other.getDisabledIcon());
		setIcon(other.getIcon());
		setText(other.getText());
		setBorder(other.getBorder());
		setEnabled(other.isEnabled());
		setHorizontalAlignment(other.getHorizontalAlignment());
		setVerticalAlignment(other.getVerticalAlignment());
		setHorizontalTextPosition(other.getHorizontalTextPosition());
		setVerticalTextPosition(other.getVerticalTextPosition());
		setOffset(other.getOffset());
	}
	
}
