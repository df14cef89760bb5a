/*
 * A slider control on a Display's cell grid, placed and sized like the progress bar but with a
 * fixed height adjustment. Text maps to the integer value, parsed leniently. Every value change
 * passes through stateChanged while the screen is not locked: it marks the slider touched and
 * shows the value in the status line. On a final value it also buffers an ActionEvent that carries
 * the stored action command. The value-adjusted command accessors are aliases for that action
 * command.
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
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AppxSlider 
    extends	JSlider
    implements AppxControl, AppxControlItem, ActionListener, FocusListener, KeyListener,
			ChangeListener {

    Rectangle bounds;
    Display   parent;
    private	boolean	touched = false;
    private	int	maxLen;
    private 	String	actionCommand;

    private Rectangle offset = AppxControlUtils.nullOffset;

    /**
     * Besides focus and key events, the slider listens to its own changes; stateChanged reads
     * parent, so parent is set first.
     */
    public	AppxSlider(Display pt, int maxLen) {
      this.maxLen = maxLen;
      parent = pt;

      setCellBounds(0, 0, maxLen, 1);

      addFocusListener(this);
      addKeyListener(this);
      addChangeListener(this);
    }

    public AppxSlider(Display pt, int x, int y, int w, int h) {
	this(pt, w);
	setCellBounds(x, y, w, h);
    }

    /* AppxControl Section */

    public void		actionPerformed(ActionEvent e) {
        // Only with a special-key option whose id is VK_HOME is the event re-buffered with command
        // "222".
        if (parent.getView().optionSpecialKey.length() > 0 && parent.getView().optionSpecialKeyId == KeyEvent.VK_HOME) {
	  ActionEvent	ne = new ActionEvent(e.getSource(), e.getID(), "222", e.getModifiers());
	  parent.getView().bufferAppxEvent(ne);
	} 
    }

    public void addScanButton(boolean do_focus) { /* Do Nothing */ }
 
    public boolean containsCell(int x, int y) {
      if(bounds.contains(new Point(x,y))) return(true);
      return(false);
    }

    /**
     * This is null until set, and while it is null stateChanged buffers no event.
     */
    public String	getActionCommand() { 
			return actionCommand; 
	    }

    public String	getAppxText() { return getText(); }

    public Rectangle getCellBounds() { return bounds;  }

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

      // Height is cells*charHeight plus the offset in both branches; only the width padding
      // differs, 4 or 6 pixels.
      if(parent.getView().isWebLook()||parent.scrollerContains(bounds.x,bounds.y)) 
        return new Dimension((bounds.width * parent.charWidth()) + 4+offset.width,
		           (bounds.height * parent.charHeight())+offset.height);
      else
        return new Dimension((bounds.width * parent.charWidth()) + 6+offset.width, 
		           (bounds.height * parent.charHeight())+offset.height);
    }

    public String	getText() { return String.valueOf(getValue()); }

    public String	getValueAdjustedCommand() {
			return getActionCommand(); 
    }
 
    public boolean isManagingFocus() { return(false); }

    public boolean isTouched() { return(touched); }

    public void	keyPressed(KeyEvent e) { AppxControlUtils.keyPressed(e, parent); }

    public void keyReleased(KeyEvent e) { AppxControlUtils.keyReleased(e, parent); }
  
    public void keyTyped(KeyEvent e) { AppxControlUtils.keyTyped(e, parent); }
 
    public void	setActionCommand(String c) { actionCommand = c; }

    /**
     * Snap-to-ticks is switched on after each text load.
     */
    public void	setAppxText(String str) { 
      setText(str);
      setSnapToTicks(true);
    }

    public void	setCellBounds(int x, int y, int w, int h) {
	bounds = new Rectangle(x, y, w, h);
    }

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
     * Null gives 0, "7.8" gives 7, and non-numeric text such as "abc" gives 0 instead of throwing.
     * Each call prints the input and the result to standard error.
     */
    public void	setText(String str) {
      if(str == null) {
        setValue(0);
      } else {
	Float fl;
	try { fl = new Float(str); } catch (NumberFormatException e) { fl = new Float(0); }
	int i = fl.intValue();

	System.err.println("str=["+str+"], fl=["+fl+"], vl=["+i+"]");
        // A changed value reaches stateChanged, so unless the screen is locked, setting text also
        // marks the slider touched and may buffer an event.
        setValue(i); 
      }
    }

    public void	setTouched(boolean t) { touched = t; }

    public void	setValueAdjustedCommand(String c) {
			setActionCommand(c); 
    }

    /* FocusListener Section */

    public void focusGained(FocusEvent e) { 
        // The shared focus handling runs before this slider records itself as the current
        // component.
        AppxControlUtils.focusGained(parent); 
	parent.getView().currentComponent=this;

        if(parent.scrollerContains(bounds.x,bounds.y)) {
	  setBorder(BorderFactory.createLineBorder(Color.black));
	  repaint();
        }

        // The cursor moves to the slider's top-left cell only while the screen is not locked.
        if(!parent.screenLocked) parent.getView().putCursor(getCellBounds().x,getCellBounds().y);
    }
  
    public void focusLost(FocusEvent e) {
	parent.getView().currentComponent=null;

        if(parent.scrollerContains(bounds.x,bounds.y)) {
	  setBorder(BorderFactory.createLineBorder(Color.lightGray));
	  repaint();
        }
    }

    /* ChangeListener Section */

    public void stateChanged(ChangeEvent e) {
      // While the screen is locked, changes are ignored completely: touched stays false and
      // nothing is buffered.
      if(!parent.screenLocked) {
      	touched = true;
      	// During a drag only the bare number is shown. When the drag ends (getValueIsAdjusting
      	// false), "new value = N" is shown and the event is buffered.
      	if(getValueIsAdjusting()) {
	  parent.getView().setStatusText(String.valueOf(getValue()));
	} else {
	  parent.getView().setStatusText("new value = "+getValue());
	  if(actionCommand!=null) {
            // The event comes from this slider, with ACTION_PERFORMED, the stored command and no
            // modifiers.
            ActionEvent ae = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,getActionCommand(),0);
      	    parent.getView().bufferAppxEvent(ae); 
	  }
	}
      }
    }
}
