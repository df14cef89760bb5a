/*
 * Draws a small picker button (scan, date, color or file) that sits on the character grid of a
 * Display, with a pixel icon drawn by hand unless an icon is set. The button type picks the action
 * command, the web-look colours, the size and the icon, while any other type gets a zero size and
 * a location of (0,0). The cell position is turned into pixels with the parent's character width
 * and height, shifted by the offset of the field it is attached to when one is set. Most of the
 * cell and touched methods of AppxControl do nothing here or return fixed values.
 */
package view;

import doc.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class AppxButton extends JButton implements AppxControl {
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxButton.java,v 1.29 2000/08/21 13:12:34 jdoe Exp $";

  /**
   * Button types; any other value keeps the JButton defaults for action command and look, and
   * sizes to 0x0.
   */
  public static final int SCAN = 2, DATE = 4, COLOR = 6, FILE = 8 ;
  /**
   * Column and row in character cells, not pixels; getLocation converts it.
   */
  private Point position ;
  private int buttonType ;
  private Display parent ;
  /**
   * Field the button belongs to; when set, its offset is added to the pixel location.
   */
  private AppxControl field ;
  /**
   * Starts as the shared AppxControlUtils.nullOffset object; setOffset swaps in the given
   * reference instead of copying its values.
   */
  private Rectangle offset = AppxControlUtils.nullOffset;

  public AppxButton(Display parent, int buttonType) {
    this(parent, 0, 0, buttonType) ;
  }

  public AppxButton(Display parent, int col, int row, int buttonType) {
    setFocusPainted(false) ;
    this.parent = parent ;
    setOpaque(true) ;
    this.buttonType = buttonType ;
    position = new Point(col, row) ;
    // Under the web look, picker types get a white face and any other type a pale yellow one, both
    // with a dark gray line border.
    if (this.parent.getView().isWebLook()) {
      setBorder(BorderFactory.createLineBorder(Color.darkGray));
      if ( this.buttonType == SCAN || this.buttonType == DATE ||
           this.buttonType == COLOR|| this.buttonType == FILE) {
        setBackground(Color.WHITE);
      } else {
        setBackground(new Color(255, 255, 204));
      }
    }
    // The action command is the Document option number as text, for example
    // Integer.toString(Document.OPT_DATE_CHOOSER) for a DATE button, so listeners can tell which
    // chooser to open.
    switch (this.buttonType) {
    case SCAN:
      setActionCommand(Integer.toString(Document.OPT_SCAN)) ;
      break ;
    case DATE:
      setActionCommand(Integer.toString(Document.OPT_DATE_CHOOSER)) ;
      break ;
    case COLOR:
      setActionCommand(Integer.toString(Document.OPT_COLOR_CHOOSER)) ;
      break ;
    case FILE :
      setActionCommand(Integer.toString(Document.OPT_FILE_CHOOSER)) ;
      break ;
    }
  }

  public void addScanButton(boolean bAddScanButton) {} ;

  public boolean containsCell(int col, int row) {
    return (false);
  }

  public String getAppxText() {
    return this.getText() ;
  }

  public Rectangle getCellBounds() {
    return(null);
  }

  public Point getCellLocation() {
    return(position);
  }

  public AppxControl getField() {
    return(field);
  }

  /**
   * Converts the cell position to pixels: column times char width plus 1 (web look) or 2, and row
   * times char height plus 3. With position (3,2), width 8, height 16 and the web look this gives
   * (25,35), and a field offset of (4,0) moves it to (29,35).
   */
  public Point getLocation() {
    switch ( buttonType ) {
      case SCAN:
      case DATE:
      case COLOR:
      case FILE :
        if ( field == null ) {
          if ( parent.getView().isWebLook() )
            return( new Point(position.x*parent.charWidth()+1,
                              position.y*parent.charHeight()+3) );
          else
            return( new Point(position.x*parent.charWidth()+2,
                              position.y*parent.charHeight()+3) );
        } else {
          if ( parent.getView().isWebLook() )
            return( new Point(position.x*parent.charWidth()+1+
                                     field.getOffset().x,
                            position.y*parent.charHeight()+3+
                                     field.getOffset().y) );
          else
            return( new Point(position.x*parent.charWidth()+2+
                                     field.getOffset().x,
                            position.y*parent.charHeight()+3+
                                     field.getOffset().y) );
        }
      default :
        return( new Point(0,0) );
    }
  }

  public Rectangle getOffset() {
    return(offset);
  }

  /**
   * Two characters wide plus 2 pixels and one character high minus 2, so width 8 and height 16
   * give 18x14.
   */
  public Dimension getPreferredSize() {
    switch ( buttonType ) {
      case SCAN :
      case DATE :
      case COLOR:
      case FILE :
        return( new Dimension(2*parent.charWidth()+2,parent.charHeight()-2) );
      default:
        return( new Dimension(0,0) );
    }
  }

  /**
   * Returns false for every button type.
   */
  public boolean isFocusTraversable() {
    if ( buttonType == SCAN || buttonType == DATE || buttonType == COLOR ||
         buttonType == FILE)
      return false;
    return false;
  }

  public boolean isManagingFocus() {
    // Takes over focus keys only when the parent reports isIlfEditor.
    if( parent != null && parent.isIlfEditor() )  // JComponent() asks before parent is set
      return true;
    else
      return false;
  }

  public boolean isTouched() {
    return(false);
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g) ;
    // A set icon replaces the hand-drawn glyph; the look and feel has already painted it.
    if ( getIcon() != null)
      return;
    if (buttonType == SCAN) {
      // Centres on the preferred size rather than the actual size, so the glyph stays put if the
      // layout stretches the button; with 18x14 the centre is (9,7) and firstPoint (4,2).
      Dimension d = this.getPreferredSize() ;
      Point center, firstPoint ;
      center = new Point(d.width/2, d.height/2) ;
      firstPoint = new Point(center.x-5, center.y-5) ;
      if (this.isEnabled())
        g.setColor(Color.black) ;
      else
        g.setColor(Color.gray) ;
      // Each call draws one stroke of a glyph about 10 pixels square, with offsets taken from
      // firstPoint.
      g.drawLine(firstPoint.x,   firstPoint.y+3, firstPoint.x,   firstPoint.y+9) ;
      g.drawLine(firstPoint.x+1, firstPoint.y+2, firstPoint.x+1, firstPoint.y+3) ;
      g.drawLine(firstPoint.x+2, firstPoint.y, firstPoint.x+2, firstPoint.y+9) ;
      g.drawLine(firstPoint.x+3, firstPoint.y, firstPoint.x+3, firstPoint.y+9) ;
      g.drawLine(firstPoint.x+5, firstPoint.y+4, firstPoint.x+5, firstPoint.y+6) ;
      g.drawLine(firstPoint.x+6, firstPoint.y, firstPoint.x+6, firstPoint.y+9) ;
      g.drawLine(firstPoint.x+7, firstPoint.y, firstPoint.x+7, firstPoint.y+9) ;
      g.drawLine(firstPoint.x+8, firstPoint.y+2, firstPoint.x+8, firstPoint.y+9) ;
      g.drawLine(firstPoint.x+9, firstPoint.y+3, firstPoint.x+9, firstPoint.y+9) ;
      g.drawLine(firstPoint.x+4, firstPoint.y+4, firstPoint.x+5, firstPoint.y+4) ;
      g.drawLine(firstPoint.x+1, firstPoint.y+6, firstPoint.x+5, firstPoint.y+6) ;
      g.drawLine(firstPoint.x+1, firstPoint.y+9, firstPoint.x+2, firstPoint.y+9) ;
    }
    if (buttonType == FILE) {
      Dimension d = this.getPreferredSize() ;
      Point center, firstPoint ;
      // Centre shifted one pixel right; strokes reach 3 pixels left of firstPoint, so the glyph
      // spans x-3 to x+9.
      center = new Point(d.width/2+1, d.height/2) ;
      firstPoint = new Point(center.x-5, center.y-5) ;
      g.drawLine(firstPoint.x+5, firstPoint.y, firstPoint.x+6, firstPoint.y) ;
      g.drawLine(firstPoint.x+7, firstPoint.y+1, firstPoint.x+9, firstPoint.y+3) ;
      g.drawLine(firstPoint.x+7, firstPoint.y+3, firstPoint.x+8, firstPoint.y+3) ;
      g.drawLine(firstPoint.x+9, firstPoint.y+1, firstPoint.x+9, firstPoint.y+2) ;
      g.drawLine(firstPoint.x-2, firstPoint.y+2, firstPoint.x, firstPoint.y+2) ;
      g.drawLine(firstPoint.x-3, firstPoint.y+3, firstPoint.x-3, firstPoint.y+10) ;
      g.drawLine(firstPoint.x+1, firstPoint.y+3, firstPoint.x+5, firstPoint.y+3) ;
      g.drawLine(firstPoint.x+5, firstPoint.y+3, firstPoint.x+5, firstPoint.y+4) ;
      g.drawLine(firstPoint.x-2, firstPoint.y+10, firstPoint.x+5, firstPoint.y+10) ;
      g.drawLine(firstPoint.x+6, firstPoint.y+9, firstPoint.x+9, firstPoint.y+6) ;
      g.drawLine(firstPoint.x+2, firstPoint.y+5, firstPoint.x+9, firstPoint.y+5) ;
      // The outline is drawn in the Graphics colour left from painting, then the inside is filled
      // in yellow, or light gray when disabled.
      if (this.isEnabled())
        g.setColor(Color.yellow) ;
      else
        g.setColor(Color.lightGray) ;
      g.drawLine(firstPoint.x-2, firstPoint.y+3, firstPoint.x, firstPoint.y+3) ;
      g.drawLine(firstPoint.x-2, firstPoint.y+4, firstPoint.x+4, firstPoint.y+4) ;
      g.drawLine(firstPoint.x-2, firstPoint.y+5, firstPoint.x+1, firstPoint.y+5) ;
      g.drawLine(firstPoint.x-2, firstPoint.y+6, firstPoint.x+8, firstPoint.y+6) ;
      g.drawLine(firstPoint.x-2, firstPoint.y+7, firstPoint.x+7, firstPoint.y+7) ;
      g.drawLine(firstPoint.x-2, firstPoint.y+8, firstPoint.x+6, firstPoint.y+8) ;
      g.drawLine(firstPoint.x-2, firstPoint.y+9, firstPoint.x+5, firstPoint.y+9) ;
      if (this.isEnabled())
        g.setColor(Color.black) ;
      else
        g.setColor(Color.gray) ;
      // Last black stroke, drawn over the yellow fill.
      g.drawLine(firstPoint.x-2, firstPoint.y+9, firstPoint.x+1, firstPoint.y+6);
    }
    if (buttonType == DATE) {
      Dimension d = this.getPreferredSize() ;
      Point center, firstPoint ;
      int count1, count2 ;
      center = new Point(d.width/2+1, d.height/2) ;
      firstPoint = new Point(center.x-5, center.y-5) ;
      if (this.isEnabled())
        g.setColor(Color.blue);
      else
        g.setColor(Color.gray) ;
      // Top row of six single-pixel dots, 2 pixels apart, starting 2 pixels left of firstPoint.
      for (count1 = 0; count1 < 6; count1++) {
        g.drawLine(firstPoint.x+count1*2-2, firstPoint.y,
                   firstPoint.x+count1*2-2, firstPoint.y);
      }
      if (this.isEnabled())
        g.setColor(Color.red);
      else
        g.setColor(Color.gray) ;
      // Red bar across the full width of the dot grid.
      g.drawLine(firstPoint.x-2, firstPoint.y+2, firstPoint.x+8, firstPoint.y+2) ;
      if (this.isEnabled())
        g.setColor(Color.black) ;
      else
        g.setColor(Color.gray) ;
      // Four rows of six dots, 2 pixels apart, starting 4 pixels below firstPoint.
      for (count1 = 0; count1 < 4; count1++) {
        for (count2 = 0; count2 < 6; count2++) {
          // the first row starts one day in, the last row ends one day early
          if ((count1 == 0 && count2 == 0) || (count1 == 3 && count2 == 5))
            continue;
          g.drawLine(firstPoint.x+count2*2-2, firstPoint.y+4+count1*2,
                     firstPoint.x+count2*2-2, firstPoint.y+4+count1*2);
        }
      }
    }
    if (buttonType == COLOR) {
      Dimension d = this.getPreferredSize() ;
      Point center, firstPoint ;
      center = new Point(d.width/2, d.height/2) ;
      firstPoint = new Point(center.x-5, center.y-5) ;
      g.setColor(Color.gray);
      // Gray frame one pixel outside the bars; its 11-pixel height covers the 10-pixel-tall fill.
      g.drawRect(firstPoint.x-1, firstPoint.y-1 ,10,11);
      if (this.isEnabled())
        g.setColor(Color.red);
      else
        g.setColor(Color.gray);
      // Three bars, each 3 pixels wide, side by side: red, green and blue, all gray when disabled.
      g.fillRect(firstPoint.x, firstPoint.y, 3, 10);
      if (this.isEnabled())
        g.setColor(Color.green);
      else
        g.setColor(Color.gray);
      g.fillRect(firstPoint.x+3, firstPoint.y, 3, 10);
      if (this.isEnabled())
        g.setColor(Color.blue);
      else
        g.setColor(Color.gray);
      g.fillRect(firstPoint.x+6, firstPoint.y, 3, 10);
    }
  }

  public void setAppxText(String appxText) {
    this.setText(appxText) ;
  }

  /**
   * Position is set only through the constructor; the cell bounds of this control stay null.
   */
  public void setCellBounds(int col, int row, int width, int height) {
    return;
  }

  public void setField(AppxControl field) {
    this.field = field ;
  }

  public void setOffset(Rectangle offset) {
    this.offset = offset;
  }

  public void setTouched(boolean touched) {}

}
