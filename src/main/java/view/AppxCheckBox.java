/*
 * Shows a yes/no/null value as a checkbox on the character grid of a Display, with a third, null
 * state painted as a small glyph over the look-and-feel icon. The value lives in appxState, and
 * the toggle model reports selected only for STATE_TRUE, so each mouse click or space press goes
 * through itemStateChanged, which cycles the state. Typed yes/no letters of the document language
 * set the state at once and move focus onward. Text in and out is the language's yes/no character.
 * initControl must run before the other methods, since it sets parent, bounds and offset.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonModel;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class AppxCheckBox extends JCheckBox implements AppxControl,
  AppxControlCache, AppxControlItem, ActionListener, KeyListener, ItemListener,
  FocusListener {
  /**
   * Cell rectangle in character columns and rows, not pixels.
   */
  Rectangle bounds ;
  Display parent ;
  private Rectangle offset ;
  private boolean touched = false ;

  protected int appxState ; // 0 = null, 1 = yes, 2 = no
  private boolean focus = false, nullOk = true;

  public final static int STATE_NULL = 0, STATE_TRUE = 1, STATE_FALSE = 2 ;

  public AppxCheckBox() {
    super() ;
    addKeyListener(this) ;
    addFocusListener(this) ;
    // The model's own selected flag is ignored: the painted check mark follows appxState only.
    ButtonModel model = new ToggleButtonModel() {
    /**
     * Selected only while the state is STATE_TRUE.
     */
    public boolean isSelected() {
      if ( appxState == STATE_TRUE )
        return true;
      else
        return false;
    }
    };
    model.addItemListener(this);
    setModel(model);
  }

  public void actionPerformed(ActionEvent e) {
    parent.getView().bufferAppxEvent(e) ;
  }

  public void addScanButton(boolean bAdd) {
  }

  /**
   * Tests the column and row against the cell rectangle, so a 3x1 box at (5,2) holds cells (5,2)
   * to (7,2).
   */
  public boolean containsCell(int col, int row) {
    if (bounds.contains(new Point(col, row)))
      return (true);
    else
      return (false);
  }

  /**
   * Centres a 7x7 glyph inside a size x size box; with size 13 it starts 3 pixels in on each side.
   */
  protected void drawNull(Graphics g, int x, int y, int size) {
    int lsize = 7; // size of a size x size null box...
    x += (size - lsize) / 2;
    y += (size - lsize) / 2;
    
    g.drawLine(x+2,y,x+4,y);
    g.drawLine(x+1,y+1,x+1,y+1);
    g.drawLine(x+5,y+1,x+5,y+2);
    g.drawLine(x+3,y+4,x+5,y+2);
    g.drawLine(x+3,y+6,x+3,y+6);
    }
  
  public void focusGained( FocusEvent e ) {
    AppxControlUtils.focusGained(parent);
    focus = true;
    // Moves the view cursor to this control's cell, in character units.
    parent.getView().putCursor(bounds.x,bounds.y);
  }

  public void focusLost( FocusEvent e ) {
    focus = false;
  }

  public String getAppxText() {
    return getText() ;
  }
  
  /**
   * @return Returns the appxState.
   */
  public int getAppxState() {
    return appxState;
  }

  public Rectangle getCellBounds() {
    return bounds ;
  }

  /**
   * @see view.AppxControl#getLocation()
   */
  public Point getLocation() {
    // Pixel position from the cell: column times char width minus 2 plus offset x, and row times
    // char height plus 3 plus the view's char descent plus offset y; column 5 with width 8 and no
    // offset gives x = 38.
    return( new Point(bounds.x*parent.charWidth()-2 + offset.x,
                      bounds.y*parent.charHeight()+3+
                      parent.getView().charDescent + offset.y) );
  }

  public Rectangle getOffset() {
    return offset ;
  }

  public Dimension getPreferredSize() {
    // Sized exactly to the look-and-feel checkbox icon, so no label text takes space.
    Icon checkBoxIcon = UIManager.getIcon("CheckBox.icon") ;
    return(new Dimension(checkBoxIcon.getIconWidth(),
           checkBoxIcon.getIconHeight()));
  }

  public String getText() {
    // Null state yields a single space.
    char val = ' ' ;
    if ( getAppxState() == STATE_TRUE )
      val = (char)parent.getView().document.langId.ucsYes ;
    if ( getAppxState() == STATE_FALSE )
      val = (char)parent.getView().document.langId.ucsNo ;
    return String.valueOf(val) ;
  }

  public void initControl(Display parent, int col, int row,
    int colIncrement, int rowIncrement, boolean webLookEnabled) {
    this.parent = parent ;
    touched = false ;
    if ( this.parent.getView().isWebLook() )
      setBackground(Color.WHITE);
    this.setCellBounds(col, row, colIncrement, rowIncrement) ;
    // A fresh offset object per control, because setOffset writes into it in place.
    offset = new Rectangle(0, 0, 0, 0) ;
  }
  
 /**
  * Is this control actually focused
  */
  boolean isFocus(){
    return focus;
  }
   
  public boolean isManagingFocus() {
    return false ;
  }
  
  public boolean isNullOk(){
    return nullOk;
  }

  public boolean isTouched() {
    return touched ;
  }

  /**
   * Advances the state on each item event: null to yes, yes to no, no back to null. When nulls are
   * not allowed, the wrap goes to yes instead: from 2 the count reaches 3, wraps to 0 and is
   * raised to 1.
   */
  public void itemStateChanged(ItemEvent e) {
    touched = true ;
    appxState++ ;
    if (appxState > 2) {
      appxState = 0 ;
    }
    if (appxState == 0 && !nullOk) {
      appxState = 1 ;
    }
  }

  public void keyPressed(KeyEvent e) {
    AppxControlUtils.keyPressed(e,parent);
  }

  public void keyReleased(KeyEvent e) {
    AppxControlUtils.keyReleased(e,parent);
  }

  public void keyTyped(KeyEvent e) {
    // Handled only when AppxControlUtils.keyTyped accepts the key, and only then consumed.
    if( AppxControlUtils.keyTyped(e,parent) ) {
      FocusManager fm = FocusManager.getCurrentManager() ;
      // sets control to appropriate setting based on language
      if ( parent.getView().isLogYes((byte)e.getKeyChar()) ) {
        setAppxState(STATE_TRUE) ;
        touched = true ;
        // Sets the state directly rather than cycling it, then fires a change so listeners and the
        // repaint see it.
        this.fireStateChanged();
        if( fm instanceof AppxFocusManager )
          ((AppxFocusManager)fm).focusNextComponentTypeout(this) ;
        else
          fm.focusNextComponent(this) ;
      } else if ( parent.getView().isLogNo((byte)e.getKeyChar()) ) {
        setAppxState(STATE_FALSE) ;
        touched = true ;
        this.fireStateChanged();
        if( fm instanceof AppxFocusManager )
          ((AppxFocusManager)fm).focusNextComponentTypeout(this) ;
        else
          fm.focusNextComponent(this) ;
      } else if ( e.getKeyChar() == ' ' ) {
        // Space clicks the box, which runs through the model and cycles the state like a mouse
        // click.
        doClick();
      }
      e.consume() ;
    }
  }

  protected void paintComponent( Graphics g ) {
    super.paintComponent( g );
    Icon checkBoxIcon = UIManager.getIcon("CheckBox.icon") ;
    checkBoxIcon.paintIcon(this, g, 0, 0);
    if ( appxState == STATE_NULL ) {
      drawNull(g, 0, 0, 13);
    }
      // Focus mark: a navy rectangle, 2 pixels in, drawn in XOR mode, and only outside the
      // parent's scroller area.
      if ( hasFocus() && !parent.scrollerContains(bounds.x,bounds.y) ) {
        g.setXORMode(Color.white) ;
        g.setColor(new Color(0,0,128)) ;
        g.drawRect( 2,2,checkBoxIcon.getIconWidth()-5,
                    checkBoxIcon.getIconHeight()-5 ) ;
        g.setPaintMode() ;
      }
      
      // Inside the scroller area, a white outer frame and an inner frame: light gray when enabled,
      // dark gray when focused or disabled.
      if ( parent.scrollerContains(bounds.x,bounds.y) ) {
        g.setColor(Color.white);
        g.drawRect(0,0,checkBoxIcon.getIconWidth()-1,
          checkBoxIcon.getIconHeight()-1);
        if ( this.isEnabled() )
          g.setColor(Color.lightGray);
        if ( hasFocus() || !this.isEnabled() )
          g.setColor(Color.darkGray);
        g.drawRect(1,1,checkBoxIcon.getIconWidth()-3,
          checkBoxIcon.getIconHeight()-3);
      }
  }

  /**
   * @param state The appxState to set.
   */
  public void setAppxState(int state) {
    appxState = state ;
  }

  public void setAppxText(String s) {
    // Only the first character counts; a match with the language's yes or no letter sets that
    // state, and anything else, including null or empty text, becomes STATE_NULL.
    if ( s != null && s.length()>0 && s.charAt(0) == parent.getView()
      .document.langId.ucsYes )
      setAppxState(STATE_TRUE) ;
    else  if ( s != null && s.length()>0 && s.charAt(0) == parent.getView()
      .document.langId.ucsNo )
      setAppxState(STATE_FALSE) ;
    else
      setAppxState(STATE_NULL) ;
  }

  public void setCellBounds(int col, int row, int width, int height) {
    this.bounds = new Rectangle(col, row, width, height) ;
  }

  public void setCellSize(int width, int height) {
    // Does nothing until setCellBounds or initControl has made the rectangle.
    if (this.bounds != null) {
      this.bounds.width = width ;
      this.bounds.height = height ;
    }
  }

  void setFocus(boolean focus){
    this.focus = focus;
  }

  public void setFontSize(int fontSize) {
  }

  public void setNullOk( boolean nullok ) {
    nullOk = nullok;
  }

  /**
   * Writes into the existing offset, so initControl must have run first.
   */
  public void setOffset(int col, int row, int width, int height) {
    offset.x = col ;
    offset.y = row ;
    offset.width = width ;
    offset.height = height ;
  }

  public void setOffset(Rectangle offset) {
    // Null resets the offset to zeros; otherwise the values are copied, so the caller's rectangle
    // is never shared.
    if (offset == null) {
      setOffset(0, 0, 0, 0) ;
    } else {
      setOffset(offset.x, offset.y, offset.width, offset.height) ;
    }
  }

  public void setResizable(boolean isResizable) {
  }

  public void setTouched(boolean touched) {
    this.touched = touched ;
  }

  public void updateOptions(AppxControlCache appxCache) {
    // The cast needs the cached control to be an AppxCheckBox.
    AppxCheckBox thisAppxControl = (AppxCheckBox)appxCache ;
    setActionCommand(thisAppxControl.getActionCommand()) ;
    setToolTipText(thisAppxControl.getToolTipText()) ;
    setBackground(thisAppxControl.getBackground()) ;
    setForeground(thisAppxControl.getForeground()) ;
    setFont(thisAppxControl.getFont());
    setRolloverEnabled(thisAppxControl.isRolloverEnabled());
    setRolloverIcon(thisAppxControl.getRolloverIcon()) ;
    setDisabledIcon(thisAppxControl.getDisabledIcon()) ;
    setRolloverSelectedIcon(thisAppxControl.getRolloverSelectedIcon()) ;
    setPressedIcon(thisAppxControl.getPressedIcon()) ;
    setSelectedIcon(thisAppxControl.getSelectedIcon()) ;
    setIcon(thisAppxControl.getIcon()) ;
    // Copies the text, but getText reads the state, so the shown character follows the appxState
    // set on the next line.
    setText(thisAppxControl.getText()) ;
    setAppxState(thisAppxControl.getAppxState()) ;
    setBorder(thisAppxControl.getBorder()) ;
    setBorderPainted(thisAppxControl.isBorderPainted()) ;
    setFocusPainted(thisAppxControl.isFocusPainted()) ;
    setEnabled(thisAppxControl.isEnabled()) ;
    setOpaque(thisAppxControl.isOpaque()) ;
    setHorizontalAlignment(thisAppxControl.getHorizontalAlignment()) ;
    setVerticalAlignment(thisAppxControl.getVerticalAlignment()) ;
    setHorizontalTextPosition(thisAppxControl.getHorizontalTextPosition()) ;
    setVerticalTextPosition(thisAppxControl.getVerticalTextPosition()) ;
    setMnemonic(thisAppxControl.getMnemonic()) ;
    setMargin(thisAppxControl.getMargin());
    setOffset(thisAppxControl.getOffset());
  }
  
}
