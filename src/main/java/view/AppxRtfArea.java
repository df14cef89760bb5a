/*
 * A read-only rich-text viewer: a scroll pane wrapping a non-editable JEditorPane of type
 * text/rtf, placed on the Display's cell grid. setText either loads a URL into the pane or sets
 * the content directly, converting the '\266' character to newlines; getText converts newlines
 * back. Colors are passed to the inner pane, while font changes, focus requests, key events and
 * action events are ignored.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class AppxRtfArea 
    extends	JScrollPane
    implements AppxControl, AppxControlItem, FocusListener {

    Rectangle	bounds;
    Display     parent;
    int		maxSize;
    JEditorPane		text;

    private	boolean	touched = false;

    private Rectangle offset = AppxControlUtils.nullOffset;

    public AppxRtfArea(Display pt, int width, int height) {
      text = new JEditorPane("text/rtf", "");
      text.setEditable(false);
      setViewportView(text);
      setViewportBorder(null);

      parent = pt;
      // maxSize starts as the cell area, for example 40 by 5 gives 200; setMaxLen can replace it.
      maxSize = width*height;
    }

    public AppxRtfArea(Display pt, int x, int y, int w, int h) {
	this(pt, w, h);
	setCellBounds(x, y, w, h);
    }

    /* JScrollPane Section */

    public void		requestFocus() {}

    /* AppxControl Section */

    public void		actionPerformed(ActionEvent e) {}

    public void addScanButton(boolean do_focus) { /* Do Nothing */ }
 
    public boolean containsCell(int x, int y) {
      return(bounds.contains(new Point(x,y))); 
    }

    public String	getAppxText() { return getText(); }

    public Rectangle getCellBounds() { return bounds;  }

    /**
     * No offset is applied here: x is cells*charWidth-2 and y is cells*charHeight+2.
     */
    public Point getLocation() {
      return new Point((bounds.x*parent.charWidth())-2,
		       (bounds.y*parent.charHeight())+2);
    }

    public Rectangle getOffset() { return offset; }

    public Dimension getPreferredSize() {
      return new Dimension((bounds.width * parent.charWidth()) + 4,
		           (bounds.height * parent.charHeight()));
    }

    public String	getText() {
	// A round trip through getText and setText keeps line breaks, because newlines are stored as
	// the '\266' character.
	if(text==null) return(null);
	return(text.getText().replace('\n','\266'));
    }

    public boolean isTouched() { return(touched); }
  
    public void	keyPressed(KeyEvent e) {}

    public void keyReleased(KeyEvent e) {}
  
    public void keyTyped(KeyEvent e) {}
 
    public void	setAppxText(String str) { setText(str); }

    /**
     * Until the editor pane is assigned (text is null), the scroll pane itself takes the color.
     */
    public void setBackground(Color c) {
      if(text!=null) text.setBackground(c);
      else super.setBackground(c);
    }

    public void	setCellBounds(int x, int y, int w, int h) {
	bounds = new Rectangle(x, y, w, h);
    }

    public void setFont(Font f) {}

    public void setForeground(Color c) {
      if(text!=null) text.setForeground(c);
      else super.setForeground(c);
    }

    public void setMaxLen(int i) { maxSize = i; }

    public void setOffset(Rectangle offset) { this.offset=offset; }

    public void	setText(String str) {
	if(str!=null) {
          if(str.indexOf("://")>0) {
      	    try { 
              text.setPage(str); 
            } catch(Exception e) {
              // A load failure is only printed to standard error and is not rethrown.
              System.err.println("RTF Exception = "+e);
            }
          } else {
      	    text.setText(str.replace('\266','\n'));
          }
        }
    }

    public void	setTouched(boolean t) { touched = t; }

    /**
     * The source is cast to AppxRtfArea, so any other control type throws ClassCastException. The
     * font copy has no effect, because setFont here does nothing.
     */
    public void	updateOptions(AppxControl source) {
      AppxRtfArea tmp = (AppxRtfArea) source;
      this.setToolTipText(tmp.getToolTipText());
      this.setBackground(tmp.getBackground());
      this.setForeground(tmp.getForeground());
      this.setFont(tmp.getFont());
      this.setText(tmp.getText());
      this.setBorder(tmp.getBorder()); 
      this.setEnabled(tmp.isEnabled()); 
    }
    
    /* FocusListener Section */

    public void focusGained(FocusEvent e) { AppxControlUtils.focusGained(parent); }
  
    public void focusLost(FocusEvent e) {}
}
