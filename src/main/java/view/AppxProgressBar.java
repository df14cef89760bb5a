/*
 * A progress-bar control that is placed on a Display's character-cell grid. Its position and size
 * are kept in cells in bounds and turned into pixels with the parent's character width and height,
 * a small fixed adjustment and an offset rectangle. Text reads and writes go through the bar's
 * integer value. Key events are handed to AppxControlUtils with the parent. Focus changes record
 * the bar as the view's current component, swap a border color when it sits inside a scroller, and
 * move the view cursor unless the screen is locked.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;

public class AppxProgressBar 
    extends	JProgressBar
    implements AppxControl, AppxControlItem, ActionListener, FocusListener, KeyListener {

    Rectangle bounds;
    Display   parent;
    private	boolean	touched = false;
    private	int	maxLen;

    private Rectangle offset = AppxControlUtils.nullOffset;

    /**
     * Starts as a single row maxLen cells wide at cell 0,0, and the bar registers itself for its
     * own focus and key events.
     */
    public	AppxProgressBar(Display pt, int maxLen) {
      this.maxLen = maxLen;
      parent = pt;

      setCellBounds(0, 0, maxLen, 1);

      addFocusListener(this);
      addKeyListener(this);
    }

    /**
     * The width w also becomes maxLen, because the bounds set by the first constructor are then
     * replaced.
     */
    public AppxProgressBar(Display pt, int x, int y, int w, int h) {
	this(pt, w);
	setCellBounds(x, y, w, h);
    }

    /* AppxControl Section */

    public void		actionPerformed(ActionEvent e) {
        // The event is re-buffered with command "222" only when a special-key option is set and
        // its id is VK_HOME; otherwise nothing is buffered.
        if (parent.getView().optionSpecialKey.length() > 0 && parent.getView().optionSpecialKeyId == KeyEvent.VK_HOME) {
	  ActionEvent	ne = new ActionEvent(e.getSource(), e.getID(), "222", e.getModifiers());
	  parent.getView().bufferAppxEvent(ne);
	} 
    }

    public void addScanButton(boolean do_focus) { /* Do Nothing */ }
 
    /**
     * Coordinates are in cells; Rectangle.contains leaves out the right and bottom edges, so
     * bounds (2,3,5,1) accepts x 2..6 on row 3 only.
     */
    public boolean containsCell(int x, int y) {
      if(bounds.contains(new Point(x,y))) return(true);
      return(false);
    }

    public String	getAppxText() { return getText(); }

    public Rectangle getCellBounds() { return bounds;  }

    /**
     * Example with charWidth 8, charHeight 16, cell (10,4) and a zero offset: web look or inside a
     * scroller gives (78,67), otherwise (77,66).
     */
    public Point getLocation() {
      if(parent.getView().isWebLook()||parent.scrollerContains(bounds.x,bounds.y)) 
        return new Point((bounds.x*parent.charWidth())-2+offset.x,
		       (bounds.y*parent.charHeight())+3+offset.y);
      else
        return new Point((bounds.x*parent.charWidth())-3+offset.x,
		       (bounds.y*parent.charHeight())+2+offset.y);
    }

    public Rectangle getOffset() { return offset; }

    public Dimension getPreferredSize() {
      super.getPreferredSize();
      
      // Web look or inside a scroller gives width cells*charWidth+4 and height cells*charHeight-2.
      // Otherwise it is +6 and +0. Both add the offset, so 10 cells at width 8 give 84 or 86
      // pixels.
      if(parent.getView().isWebLook()||parent.scrollerContains(bounds.x,bounds.y)) 
        return new Dimension((bounds.width * parent.charWidth()) + 4+offset.width, 
		           (bounds.height * parent.charHeight()) - 2+offset.height);
      else
        return new Dimension((bounds.width * parent.charWidth()) + 6+offset.width,
		           (bounds.height * parent.charHeight())+offset.height);
    }

    public String	getText() { return String.valueOf(getValue()); }
 
    public boolean isManagingFocus() { return(false); }

    public boolean isTouched() { return(touched); }

    public void	keyPressed(KeyEvent e) { AppxControlUtils.keyPressed(e, parent); }

    public void keyReleased(KeyEvent e) { AppxControlUtils.keyReleased(e, parent); }
  
    public void keyTyped(KeyEvent e) { AppxControlUtils.keyTyped(e, parent); }
 
    public void	setAppxText(String str) { setText(str);}

    /**
     * A new Rectangle is built, so a reference obtained earlier from getCellBounds keeps the old
     * values.
     */
    public void	setCellBounds(int x, int y, int w, int h) {
	bounds = new Rectangle(x, y, w, h);
    }

    /**
     * x and y are relative to the parent's own cell origin. Nothing changes while bounds is null.
     */
    public void setCellLocation(int x, int y) {
      if(bounds!=null) {
	bounds.x=x+parent.getCellBounds().x;
	bounds.y=y+parent.getCellBounds().y;
      }
    }

    public void setCellSize(int w, int h) {
      if(bounds!=null) {
	bounds.width=w;
	bounds.height=h;
      }
    }

    public void setOffset(Rectangle offset) { this.offset=offset; }

    /**
     * The string is parsed as a Float and truncated toward zero, so "42.9" sets 42 and "-1.5" sets
     * -1. Null sets 0, and a non-numeric string throws NumberFormatException.
     */
    public void	setText(String str) {
      if(str != null) {
        Float fl = new Float(str);
	int i = fl.intValue();
        setValue(i);
      } else {
        setValue(0);
      }
    }

    public void	setTouched(boolean t) { touched = t; }

    /* FocusListener Section */

    public void focusGained(FocusEvent e) {
	parent.getView().currentComponent=this;

        // The black border is shown only inside a scroller; focusLost restores light gray under
        // the same test.
        if(parent.scrollerContains(bounds.x,bounds.y)) {
	  setBorder(BorderFactory.createLineBorder(Color.black));
	  repaint();
        }

        // The cursor goes to the bar's top-left cell, and only while the parent's screen is not
        // locked.
        if(!parent.screenLocked) parent.getView().putCursor(getCellBounds().x,getCellBounds().y);
    }
  
    public void focusLost(FocusEvent e) {
        parent.getView().currentComponent=null;

	if(parent.scrollerContains(bounds.x,bounds.y)) {
	  setBorder(BorderFactory.createLineBorder(Color.lightGray));
	  repaint();
        }
    }
}
