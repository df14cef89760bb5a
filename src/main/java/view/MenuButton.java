/*
 * A Swing button placed on a character-cell grid owned by a Display. Its cell rectangle in bounds
 * becomes a pixel position and size by multiplying by the Display's character width and height and
 * then adding a pixel offset. It keeps separate enabled, disabled and rollover colour pairs and
 * swaps them in on enable changes and on mouse enter and exit. ImageIcons handed to its icon
 * setters are scaled through the view according to the tiling mode. updateOptions copies another
 * button's look onto this one. initControl must run before setOffset, getLocation or a multi-cell
 * getPreferredSize, because offset is created only there.
 */
package view;

import doc.Document;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * updateOptions casts its AppxControlCache argument back to MenuButton, so any cache passed to it
 * must be a MenuButton.
 */
public class MenuButton extends JButton implements AppxControl, AppxControlCache
{
  public final static String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/MenuButton.java,v 1.34.2.2 2000/11/09 05:17:54 devuser Exp $";

  //
  // member variables
  //
  boolean contentAreaFilled = true;
  /**
   * Supplies the character cell size, the cell origin and the view; most methods dereference it
   * without a null check, so initControl must have set it first.
   */
  public Display parent;
  /**
   * Pixel adjustment applied after the cell-to-pixel conversion: x and y shift the location, width
   * and height enlarge the preferred size; setOffset changes it in place.
   */
  private java.awt.Rectangle offset;
  /**
   * Position and size in character cells (columns and rows), not pixels; setCellBounds replaces
   * it, setCellLocation and setCellSize change it in place.
   */
  private java.awt.Rectangle bounds;

  /**
   * Colours restored on enable and on mouse exit; setForeground and setBackground record them, and
   * the disabled and rollover setters seed them from the current colours while still null.
   */
  private Color enabledFg, enabledBg;
  /**
   * Applied by setEnabled(false); a null value leaves the current colour in place.
   */
  private Color disabledFg, disabledBg;
  /**
   * Applied on MOUSE_ENTERED; a null value leaves the colour unchanged.
   */
  private Color rolloverFg, rolloverBg;
  /**
   * Chooses how the icon setters scale an ImageIcon: 2 uses scaleImageIcon at the preferred size,
   * 1 centres the text and uses scaleImageIconProp at the preferred size, any other value uses the
   * one-argument scaleImageIcon.
   */
  private int   tilingMode;

  public static final int WIDGET_TYPE_BUTTON  = 1;
  public static final int WIDGET_TYPE_LABEL   = 2;
  public static final int WIDGET_TYPE_PICTURE = 3;

  int widgetType = WIDGET_TYPE_BUTTON;

  private static MenuButton template;
  private static int counter;

  /**
   * Click state: 1 after MOUSE_ENTERED with no press or release since, 2 after doClick has fired
   * on a click, 0 otherwise.
   */
  int  mouseTracker;

  //
  // member functions
  //
  public MenuButton()
  {
    setDefaultCapable(true);
  }

  /**
  * no-op
  */
  public void addScanButton(boolean IsSet)
  {
  }

  /**
   * Rectangle.contains is half-open, so for bounds (2,3,4,1) columns 2 to 5 of row 3 match and
   * column 6 does not.
   */
  public boolean containsCell(int col, int row)
  {
    boolean ContainsCell = false;
    if (bounds.contains(new java.awt.Point(col,row)))
       ContainsCell = true;
    return ContainsCell;
  }

  /**
   * x is the preferred width minus the text width minus 3; y is the preferred height minus the
   * font ascent plus 5, so the text sits at the lower right of the preferred area, not of the
   * actual size.
   */
  private void drawNumericShortcut(Graphics g)
  {
    Font        font       = parent.getView().footnoteFont;
    FontMetrics fm         = getFontMetrics(font);

    g.setFont(font);
    g.setColor(getForeground());
    g.drawString(this.getActionCommand(),
                 getPreferredSize().width - fm.stringWidth(this.getActionCommand()) - 3,
                 getPreferredSize().height - fm.getAscent() + 5);
  }

  public String getAppxText()
  {
    return super.getText();
  }

  public java.awt.Rectangle getCellBounds()
  {
    return bounds;
  }

  public Color getDisabledBackground()
  {
    return disabledBg;
  }

  public Color getDisabledForeground()
  {
    return disabledFg;
  }

  /**
   * For bounds at (3,2), an 8x16 cell and offset (5,1) this gives (3*8+5, 2*16+4+1) = (29,37);
   * every button is lowered by an extra 4 pixels.
   */
  public java.awt.Point getLocation()
  {
    java.awt.Point p = new java.awt.Point ((bounds.x * parent.charWidth ()) + offset.x,
                            (bounds.y * parent.charHeight()) + 4   + offset.y);
    return p;
  }

  public java.awt.Rectangle getOffset()
  {
    return offset;
  }

  /**
   * A 1x1 cell rectangle falls back to Swing's own size from text and icon. Otherwise 10x1 cells
   * of 8x16 with a zero offset give 80x16, or 79x15 in web look.
   */
  public java.awt.Dimension getPreferredSize()
  {
    if (bounds.width == 1 && bounds.height == 1)
    {
       return super.getPreferredSize();
    }

    if (parent.getView().isWebLook())
      return new java.awt.Dimension((bounds.width  * parent.charWidth())  + offset.width - 1,
                                    (bounds.height * parent.charHeight()) + offset.height - 1);
    else
      return new java.awt.Dimension((bounds.width  * parent.charWidth())  + offset.width,
                                    (bounds.height * parent.charHeight()) + offset.height);
  }

  public Color getRolloverBackground()
  {
    return rolloverBg;
  }

  public Color getRolloverForeground()
  {
    return rolloverFg;
  }

  public int getTilingMode()
  {
    return tilingMode;
  }

  public int getWidgetType()
  {
    return widgetType;
  }

  /**
   * Resets the offset to zero and the tiling mode to 0. In web look the empty border also turns
   * off focus painting through the setBorder override, and the view's button colours are recorded
   * as the enabled pair by the colour overrides.
   */
  public void initControl(Display d,
			  int col, int row,
                          int width, int height,
                          boolean forceMono)
  {
    parent = d;

    setDoubleBuffered(true);
    setOpaque(true);

    bounds = new java.awt.Rectangle (col, row, width, height);
    offset = new java.awt.Rectangle (0,0,0,0);
    tilingMode = 0;

    if (parent != null && parent.getView().isWebLook())
    {
      setBorder(javax.swing.BorderFactory.createEmptyBorder());
      setBackground(parent.getView().buttonBgColor);
      setForeground(parent.getView().buttonFgColor);
    }
  }

  public boolean isFocusTransversable()
  {
    return true;
  }

  /**
   * Returning false leaves Tab and Shift-Tab to normal focus traversal.
   */
  public boolean isManagingFocus()
  {
    return false;
  }

  /**
  * always false
  */
  public boolean isTouched()
  {
    return false;
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    // The action command is parsed as an integer; a non-numeric or null command throws, and the
    // catch reports it to stderr so painting still finishes.
    try
    {
      // draw the numeric shortcut only for commands below OPT_BASE
      if (parent.getView().optNumEnabled && Integer.parseInt(this.getActionCommand()) < Document.OPT_BASE)
        drawNumericShortcut(g);
    }
    catch (Exception e)
    {
      System.err.println ("MenuButton.paintComponent() Exception="+e);
    }
  }

  /**
   * process mouse events
   *
   */
  public void processMouseEvent (MouseEvent e)
  {
    // A disabled button swallows every mouse event, so neither clicks nor rollover colours take
    // effect.
    if ( ! isEnabled() )
    {
      e.consume();
      return;
    }

    switch (e.getID())
    {
    case MouseEvent.MOUSE_CLICKED:
      {
        JMenuBar mb = parent.getView().getJMenuBar();
        // While the menu bar is active, a click only hands selection back to the view and does not
        // press the button.
        if (mb != null && mb.isSelected()) // If the menu bar is the current focus...
        {
          e.consume();
          mb.setSelected(parent.getView());
          return;
        }

        // Reached only when a click arrives with no press or release since the pointer entered;
        // the button is fired directly and the event is kept from the superclass below.
        if (mouseTracker == 1)
        {
            doClick();
            mouseTracker = 2;
        }
        else
            mouseTracker = 0;
        break;
      }
    case MouseEvent.MOUSE_PRESSED:
        mouseTracker = 0;
        break;
    case MouseEvent.MOUSE_RELEASED:
        mouseTracker = 0;
        break;
    // Colours are swapped through super so that enabledFg and enabledBg keep the colours to
    // restore on exit.
    case MouseEvent.MOUSE_ENTERED:
        mouseTracker = 1;
        if (isEnabled() && rolloverFg != null)
            super.setForeground (rolloverFg);
        if (isEnabled() && rolloverBg != null)
            super.setBackground (rolloverBg);
        break;
    case MouseEvent.MOUSE_EXITED:
        mouseTracker = 0;
        if (enabledFg != null)
            super.setForeground (enabledFg);
        if (enabledBg != null)
            super.setBackground (enabledBg);
        break;
    }

    // State 2 marks a click already fired by doClick; the state is reset and the event is not
    // passed on, so the superclass does not act on the same click.
    if (mouseTracker != 2)
        super.processMouseEvent(e);
    else
        mouseTracker = 0;
  }

  public void setActionCommand(String e)
  {
    // Forwards only a changed command; a null argument still replaces a non-null command, since
    // equals(null) is false.
    if (getActionCommand() == null || !getActionCommand().equals(e))
    {
      super.setActionCommand(e);
    }
  }

  public void setAppxText(String s)
  {
    setText(s);
  }

  /**
   * Every public background change is recorded as the enabled colour, even while disabled;
   * internal swaps call super.setBackground so the record is kept.
   */
  public void setBackground(Color bg)
  {
    enabledBg = bg;
    super.setBackground(bg);
  }

  public void setBorder(Border b)
  {
    super.setBorder(b);

    // An empty border also gets no focus rectangle.
    if (b instanceof EmptyBorder)
    {
      setFocusPainted(false);
    }
  }

  /**
   * Focus painting follows the border flag, so hiding the border also hides the focus rectangle.
   */
  public void setBorderPainted(boolean b)
  {
    if (isBorderPainted() != b)
      super.setBorderPainted(b);

    setFocusPainted(b);
  }

  public void setCellBounds(int x, int y, int width, int height)
  {
    bounds = new java.awt.Rectangle(x,y,width,height);
  }

  /**
   * Coordinates are relative to the parent's cell origin: x 2 with the parent's cells starting at
   * column 10 gives bounds.x 12. Nothing changes until bounds exists.
   */
  public void setCellLocation(int x, int y)
  {
    if (bounds != null)
    {
      bounds.x = x + parent.getCellBounds().x;
      bounds.y = y + parent.getCellBounds().y;
    }
  }

  public void setCellSize(int width, int height)
  {
    if (bounds != null)
    {
      bounds.width =  width;
      bounds.height = height;
    }
  }

  /**
   * Changes only the opaque flag, through super.setOpaque, and only when it differs.
   */
  public void setContentAreaFilled(boolean b)
  {
    if (isOpaque() != b)
      super.setOpaque(b);
  }

  /**
   * Captures the current background as the enabled colour on first use so setEnabled(true) has one
   * to restore; the disabled colour takes effect at the next setEnabled call.
   */
  public void setDisabledBackground(Color b)
  {
    disabledBg = b;

    if (enabledBg == null)
      enabledBg = getBackground();
  }

  public void setDisabledForeground(Color f)
  {
    disabledFg = f;

    if (enabledFg == null)
      enabledFg = getForeground();
  }

  /**
   * Non-ImageIcon values, null included, pass through unscaled.
   */
  public void setDisabledIcon(javax.swing.Icon icon)
  {
    if (icon instanceof ImageIcon)
    {
      if (tilingMode == 2)
      {
        super.setDisabledIcon(
          parent.getView().scaleImageIcon((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else if (tilingMode == 1)
      {
        setHorizontalTextPosition (SwingConstants.CENTER);
        setVerticalTextPosition (SwingConstants.CENTER);
        super.setDisabledIcon(
          parent.getView().scaleImageIconProp((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else
      {
        super.setDisabledIcon(parent.getView().scaleImageIcon((ImageIcon)icon));
        return;
      }
    }

    super.setDisabledIcon(icon);
  }

  /**
   * Colours are reapplied even when the state is unchanged, so calling this after changing a
   * colour pair applies it; super is used so the enabled record is not overwritten.
   */
  public void setEnabled(boolean b)
  {
    if (isEnabled() != b)
      super.setEnabled(b);

    if (isEnabled())
    {
      if (enabledFg != null)
        super.setForeground(enabledFg);

      if (enabledBg != null)
        super.setBackground(enabledBg);
    }
    else
    {
      if (disabledFg != null)
        super.setForeground(disabledFg);

      if (disabledBg != null)
        super.setBackground(disabledBg);
    }
  }

  public void setFocusPainted(boolean b)
  {
    if (isFocusPainted() != b)
      super.setFocusPainted(b);
  }

  /**
   * Scales the requested size by 0.86 and truncates: 14 gives 12.04, so 12; font name and style
   * are kept.
   */
  public void setFontSize(int newsize)
  {
    double    size;
    Font      font;

    font = getFont();

    size = (float)newsize * 0.86;

    setFont(new Font(font.getName(), font.getStyle(), (int)size));
  }

  public void setForeground(Color fg)
  {
    enabledFg = fg;
    super.setForeground(fg);
  }

  /**
   * Receives Icon-typed arguments, such as the getIcon result in updateOptions; an argument typed
   * ImageIcon resolves to the overload below instead.
   */
  public void setIcon(javax.swing.Icon icon)
  {
    if (icon instanceof ImageIcon)
    {
      if (tilingMode == 2)
      {
        super.setIcon(
          parent.getView().scaleImageIcon((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else if (tilingMode == 1)
      {
        setHorizontalTextPosition (SwingConstants.CENTER);
        setVerticalTextPosition (SwingConstants.CENTER);
        super.setIcon(
          parent.getView().scaleImageIconProp((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else
      {
        super.setIcon(parent.getView().scaleImageIcon((ImageIcon)icon));
        return;
      }
    }

    super.setIcon(icon);
  }

  /**
   * When the view's char size differs from its base size, the image is area-averaged by
   * charWidth/baseWidth on both axes: a 32x32 image with base width 8 and char width 10 becomes
   * 40x40. If loadTheImage fails, the unscaled icon is kept.
   */
  public void setIcon(ImageIcon iicon)
  {
    Image img;
    boolean HaveImage = false;
    int newWidth, newHeight;
    System.err.println ("charWidth="  +parent.getView().charWidth
                         +", baseWidth="+parent.getView().baseWidth);
    if (parent.getView().charWidth != parent.getView().baseWidth ||
        parent.getView().charHeight != parent.getView().baseHeight)
    {
        HaveImage = true;
        img = iicon.getImage();
        int oldWidth  = img.getWidth(null);
        int oldHeight = img.getHeight(null);
        newWidth = (int)(((float)img.getWidth(null)/(float)parent.getView().baseWidth)
                           * parent.getView().charWidth);
        newHeight = (int)(((float)img.getHeight(null)/(float)parent.getView().baseWidth)
                            * parent.getView().charWidth);
        System.err.println ("old="+oldWidth+","+oldHeight
                           +", new="+newWidth+","+newHeight);
        AreaAveragingScaleFilter imageFilter = new AreaAveragingScaleFilter (newWidth, newHeight);
        Image filteredImage = createImage(new FilteredImageSource (img.getSource(), imageFilter));
        if (parent.getView().loadTheImage (filteredImage))
        {
            iicon = new ImageIcon(filteredImage);
        }
        else
            System.err.println ("MenuButton.setIcon() image scaling failed!");
    }

    // The cast expects any current icon to be an ImageIcon. An unscaled icon replaces the current
    // one only when their descriptions differ; a scaled one is always set.
    ImageIcon oldIcon = (ImageIcon)this.getIcon();
    if (HaveImage || oldIcon == null || !java.util.Objects.equals(oldIcon.getDescription(), iicon.getDescription()))
    {
        super.setIcon(iicon);
    }
  }

  /**
   * Replaces the margin only when none is set or it differs from m.
   */
  public void setMargin(Insets m)
  {
    if (getMargin() != null && !getMargin().equals(m))
      super.setMargin(m);
    else if (getMargin() == null)
      super.setMargin(m);
  }

  /**
   * set offset of component
   *
   */
  public void setOffset (int x, int y, int width, int height)
  {
    // Changes offset in place, so callers holding the rectangle from getOffset see the new values.
    offset.x = x;
    offset.y = y;
    offset.width = width;
    offset.height = height;
  }

  /**
   * set offset of component
   *
   */
  public void setOffset (java.awt.Rectangle offset)
  {
    // A null rectangle resets the offset to zero.
    if (offset == null)
      this.setOffset(0,0,0,0);
    else
      this.setOffset(offset.x, offset.y, offset.width, offset.height);
  }

  /**
   * Keeps content-area filling in step with opacity, so the setOpaque(true) in initControl also
   * fills the content area.
   */
  public void setOpaque(boolean b)
  {
    super.setOpaque(b);
    super.setContentAreaFilled(b);
  }

  public void setPressedIcon(javax.swing.Icon icon)
  {
    if (icon instanceof ImageIcon)
    {
      if (tilingMode == 2)
      {
        super.setPressedIcon(
          parent.getView().scaleImageIcon((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else if (tilingMode == 1)
      {
        setHorizontalTextPosition (SwingConstants.CENTER);
        setVerticalTextPosition (SwingConstants.CENTER);
        super.setPressedIcon(
          parent.getView().scaleImageIconProp((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else
      {
        super.setPressedIcon(parent.getView().scaleImageIcon((ImageIcon)icon));
        return;
      }
    }

    super.setPressedIcon(icon);
  }

  /**
   * Seeds enabledBg from the current background if it is still unset, so a later mouse exit has a
   * colour to restore.
   */
  public void setRolloverBackground(Color b)
  {
    rolloverBg = b;

    if (enabledBg == null)
      enabledBg = getBackground();
  }

  public void setRolloverForeground(Color f)
  {
    rolloverFg = f;

    if (enabledFg == null)
      enabledFg = getForeground();
  }

  public void setRolloverIcon(javax.swing.Icon icon)
  {
    if (icon instanceof ImageIcon)
    {
      if (tilingMode == 2)
      {
        super.setRolloverIcon(
          parent.getView().scaleImageIcon((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else if (tilingMode == 1)
      {
        setHorizontalTextPosition (SwingConstants.CENTER);
        setVerticalTextPosition (SwingConstants.CENTER);
        super.setRolloverIcon(
          parent.getView().scaleImageIconProp((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else
      {
        super.setRolloverIcon(parent.getView().scaleImageIcon((ImageIcon)icon));
        return;
      }
    }

    super.setRolloverIcon(icon);
  }

  public void setRolloverSelectedIcon(javax.swing.Icon icon)
  {
    if (icon instanceof ImageIcon)
    {
      if (tilingMode == 2)
      {
        super.setRolloverSelectedIcon(
          parent.getView().scaleImageIcon((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else if (tilingMode == 1)
      {
        setHorizontalTextPosition (SwingConstants.CENTER);
        setVerticalTextPosition (SwingConstants.CENTER);
        super.setRolloverSelectedIcon(
          parent.getView().scaleImageIconProp((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else
      {
        super.setRolloverSelectedIcon(parent.getView().scaleImageIcon((ImageIcon)icon));
        return;
      }
    }

    super.setRolloverSelectedIcon(icon);
  }

  public void setSelectedIcon(javax.swing.Icon icon)
  {
    if (icon instanceof ImageIcon)
    {
      if (tilingMode == 2)
      {
        super.setSelectedIcon(
          parent.getView().scaleImageIcon((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else if (tilingMode == 1)
      {
        setHorizontalTextPosition (SwingConstants.CENTER);
        setVerticalTextPosition (SwingConstants.CENTER);
        super.setSelectedIcon(
          parent.getView().scaleImageIconProp((ImageIcon)icon,
                                           this.getPreferredSize().width, this.getPreferredSize().height));
        return;
      }
      else
      {
        super.setSelectedIcon(parent.getView().scaleImageIcon((ImageIcon)icon));
        return;
      }
    }

    super.setSelectedIcon(icon);
  }

  /**
   * Affects only icons set afterwards; icons already set keep their earlier scaling.
   */
  public void setTilingMode(int mode)
  {
    tilingMode = mode;
  }

  /**
  * no-op
  */
  public void setTouched(boolean touched)
  {
  }

  public void setWallpaperImage(Image i)
  {
    Thread.dumpStack();
  }

  public void setWidgetType(int type)
  {
    widgetType = type;
  }

  /**
   * update options of object
   *
   */
  public void updateOptions (AppxControlCache acc)
  {
    // Copies the source button's state through this class's own setters, so colours are recorded
    // and icons rescaled by this button's tiling mode and preferred size. Colours come before
    // setEnabled so that it applies the right pair.
    MenuButton source = (MenuButton)acc;

    setActionCommand(source.getActionCommand());
    setToolTipText(source.getToolTipText());
    setBackground(source.getBackground());
    setForeground(source.getForeground());
    setRolloverBackground(source.getRolloverBackground());
    setRolloverForeground(source.getRolloverForeground());
    setDisabledBackground(source.getDisabledBackground());
    setDisabledForeground(source.getDisabledForeground());
    setFont (source.getFont());

    setRolloverEnabled(source.isRolloverEnabled());
    setRolloverIcon(source.getRolloverIcon());
    setDisabledIcon(source.getDisabledIcon());
    setRolloverSelectedIcon(source.getRolloverSelectedIcon());

    setPressedIcon(source.getPressedIcon());
    setSelectedIcon(source.getSelectedIcon());
    setIcon(source.getIcon());

    setText(source.getText());
    setSelected(source.isSelected());

    setBorder(source.getBorder());
    setBorderPainted(source.isBorderPainted());
    setFocusPainted(source.isFocusPainted());
    setEnabled(source.isEnabled());
    // The source's opacity stands in for its content-area flag.
    setContentAreaFilled(source.isOpaque());

    setHorizontalAlignment(source.getHorizontalAlignment());
    setVerticalAlignment(source.getVerticalAlignment());
    setHorizontalTextPosition(source.getHorizontalTextPosition());
    setVerticalTextPosition(source.getVerticalTextPosition());
    setMnemonic(source.getMnemonic());
    setMargin(source.getMargin());
    // Copies the offset values rather than sharing the source's rectangle.
    setOffset(source.getOffset());

    // Clears the model's rollover flag once the copy is done.
    getModel().setRollover(false);
  } // updateOptions()
}
