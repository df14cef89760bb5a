/*
 * An opaque panel that marks a scrolling region on the Display's cell grid and holds no text. Its
 * key listener buffers some keys to the view and consumes them: Enter without Ctrl, the backquote,
 * and digits while the view's seqIdx is above zero. Any other typed key clears the view's option
 * buffer. Focus changes are only printed to standard error.
 */
package view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

public class AppxScroller 
    extends JPanel 
    implements AppxControl, ActionListener, FocusListener, KeyListener {

    Rectangle bounds;
    Display   parent;
    private	boolean	touched = false;

    private Rectangle offset = AppxControlUtils.nullOffset;

    public AppxScroller(Display pt, int x, int y, int w, int h) {
      parent = pt;
      setOpaque(true);

      addFocusListener(this);
      addKeyListener(this); 

      setCellBounds(x, y, w, h);
    }

    /* AppxControl Section */

    public void		actionPerformed(ActionEvent e) {}

    public void addScanButton(boolean do_focus) { /* Do Nothing */ }
 
    public boolean containsCell(int x, int y) {
      if(bounds.contains(new Point(x,y))) return(true);
      return(false);
    }

    public String	getAppxText() { return getText(); }

    public Rectangle getCellBounds() { return bounds;  }

    /**
     * No offset is applied: x is cells*charWidth-3 and y is cells*charHeight+2.
     */
    public Point getLocation() {
      return new Point((bounds.x*parent.charWidth())-3,
		       (bounds.y*parent.charHeight())+2);
    }

    public Rectangle getOffset() { return offset; }

    public Dimension getPreferredSize() {
      return new Dimension((bounds.width * parent.charWidth()) + 6,
		           (bounds.height * parent.charHeight()));
    }

    public String	getText() { return null; }
 
    public boolean isFocusTransversable() { return(true); }

    public boolean isManagingFocus() { return(false); }

    public boolean isTouched() { return(touched); }

    public void	keyPressed(KeyEvent e) { 
  	  // Ctrl+Enter is not buffered and reaches other listeners unchanged.
  	  if((e.getKeyCode() == KeyEvent.VK_ENTER) && (!e.isControlDown())) { 
		// buffer key press and
		// eat event to prevent button press
		parent.getView().bufferAppxEvent(e);
  	  	e.consume();
	  } 
      }

    public void keyReleased(KeyEvent e) {}
  
    public void keyTyped(KeyEvent e) { 
	if(e.getKeyChar() == '`') { 
		// buffer key press and
	       	// eat event to prevent builtin keylistener processing
		parent.getView().bufferAppxEvent(e);
  	  	e.consume();
	  	return; 
      	}
       	// Digits count only during a sequence; with seqIdx 0, typing '5' falls through and clears
       	// the option buffer.
       	if((parent.getView().seqIdx > 0) && 
	   (e.getKeyChar() >= '0') && (e.getKeyChar() <= '9')) { 
		// buffer key press and
	       	// eat event to prevent builtin keylistener processing
  	 	parent.getView().bufferAppxEvent(e); 
  	  	e.consume();
	  	return; 
	} 
	// Any typed character not buffered above clears the pending option input.
	parent.getView().clearOptionBuffer();
    }
 
    public void	setAppxText(String str) { setText(str);}

    public void	setCellBounds(int x, int y, int w, int h) {
	bounds = new Rectangle(x, y, w, h);
    }

    public void setOffset(Rectangle offset) { this.offset=offset; }

    public void	setText(String str) {}

    public void	setTouched(boolean t) { touched = t; }

    /* FocusListener Section */

    public void focusGained(FocusEvent e) {
     System.err.println("focusGained="+e);
    }
  
    public void focusLost(FocusEvent e) {
     System.err.println("focusLost="+e);
    }
}
