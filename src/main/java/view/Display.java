package view;

import doc.Document;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * One APPX screen area: it paints the character cells of its area and holds
 * the controls, which place themselves in cells (see refresh()).
 */
public class Display extends JPanel {
  /** The 16 colours of the colour nibbles of the extended attributes. */
  public static final Color[] palette = {
    Color.black, new Color(0, 0, 170), new Color(0, 170, 0), new Color(0, 170, 170),
    new Color(170, 0, 0), new Color(170, 0, 170), new Color(170, 85, 0), new Color(170, 170, 170),
    new Color(85, 85, 85), new Color(85, 85, 255), new Color(85, 255, 85), new Color(85, 255, 255),
    new Color(255, 85, 85), new Color(255, 85, 255), new Color(255, 255, 85), Color.white
  };

  private CharView view;
  private Rectangle cellBounds;

  /** True while the host owns the screen. */
  public boolean screenLocked = false;
  /** The button Enter clicks, or null. */
  public AbstractButton defaultButton;

  public Display(CharView view, Rectangle cellBounds) {
    // A null layout manager keeps the bounds that refresh() gives each control; a layout manager
    // would move them.
    super(null);
    this.view = view;
    this.cellBounds = cellBounds;
    setOpaque(true);
  }

  public int charHeight() {
    return view.charHeight;
  }

  public int charWidth() {
    return view.charWidth;
  }

  /** The rectangle of this area in screen cells: col, row, width, height. */
  public Rectangle getCellBounds() {
    return cellBounds;
  }

  public Dimension getPreferredSize() {
    Insets in = getInsets();
    return new Dimension(cellBounds.width * charWidth() + in.left + in.right,
                         cellBounds.height * charHeight() + in.top + in.bottom);
  }

  public Font getStdFont() {
    return view.stdFont;
  }

  public CharView getView() {
    return view;
  }

  /** The controls overlap (boxes over fields, a scroller under them). */
  public boolean isOptimizedDrawingEnabled() {
    // Returning true would let Swing paint one child without repainting the siblings lying over
    // it.
    return false;
  }

  public boolean isIlfEditor() {
    Document doc = view.document;
    // The keymap id is a padded byte field, so it is trimmed before comparing with "ILF".
    return doc.display != null && new String(doc.display.keymap).trim().equals("ILF");
  }

  /**
   * Returns the cell rectangle of the field control covering the cell, or null.
   */
  public Rectangle lookupFieldExtents(int row, int col) {
    for (Component c : getComponents()) {
      // Only children that are both AppxControlItem and AppxControl count; the first match in
      // child order wins.
      if (c instanceof AppxControlItem && c instanceof AppxControl && ((AppxControl) c).containsCell(col, row))
        return ((AppxControl) c).getCellBounds();
    }
    return null;
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Dimension size = getSize();
    Image tile = view.getTile();
    // The tile is painted first, under the splash image and the cells.
    if (tile != null)
      drawImage(g, tile, CharView.SPLASH_TILE, size);
    Document doc = view.document;
    // With no display yet, only the background images are painted and no cells.
    if (doc.display == null) {
      if (view.splashImage != null)
        drawImage(g, view.splashImage, view.splashMode, size);
      return;
    }
    Insets in = getInsets();
    // The baseline sits this far below the cell top, e.g. a 16-pixel cell with descent 4 draws
    // text at y + 12.
    int cw = charWidth(), ch = charHeight(), ascent = ch - view.charDescent;
    Font std = getStdFont(), bold = std.deriveFont(Font.BOLD);
    for (int r = cellBounds.y; r < cellBounds.y + cellBounds.height; r++) {
      for (int c = cellBounds.x; c < cellBounds.x + cellBounds.width; c++) {
        // Cell bounds are absolute screen cells, so the document arrays take r and c directly;
        // only pixel positions subtract the area's origin.
        long a = doc.attributes[r][c];
        int x = in.left + (c - cellBounds.x) * cw, y = in.top + (r - cellBounds.y) * ch;
        Color fg = (a & Document.CHR_BOLD) != 0 ? view.colorBoldFg : view.colorStdFg;
        Color bg = ((a & Document.EDITABLE) != 0 && view.colorEditBg != null) ? view.colorEditBg : view.colorStdBg;
        // The two colour nibbles become palette indexes; index 0 keeps the bold, edit or standard
        // colour picked above.
        int fgIdx = (int) ((a & Document.CHR_COLOR_FG) >>> 36), bgIdx = (int) ((a & Document.CHR_COLOR_BG) >>> 32);
        if (fgIdx != 0) fg = palette[fgIdx];
        if (bgIdx != 0) bg = palette[bgIdx];
        if ((a & Document.CHR_REVERSE) != 0) {
          Color t = fg;
          // A null background means nothing is filled, so reverse video takes the panel background
          // as its foreground.
          fg = (bg == null) ? getBackground() : bg;
          bg = t;
        }
        if (bg != null) {
          g.setColor(bg);
          g.fillRect(x, y, cw, ch);
        }
        // Invisible cells still get their background but no glyph and no underline.
        if ((a & Document.CHR_INVIS) != 0)
          continue;
        g.setColor(fg);
        byte b = doc.screen[r][c];
        if (b != ' ' && b != 0) {
          g.setFont((a & Document.CHR_BOLD) != 0 ? bold : std);
          // The byte is read unsigned, so 0x80 to 0xff draw as chars 128 to 255 instead of
          // negative values.
          g.drawString(String.valueOf((char) (b & 0xff)), x, y + ascent);
        }
        if ((a & Document.CHR_ULINE) != 0)
          g.drawLine(x, y + ch - 1, x + cw - 1, y + ch - 1);
      }
    }
  }

  private void drawImage(Graphics g, Image img, String mode, Dimension size) {
    int w = img.getWidth(this), h = img.getHeight(this);
    // Size is -1 while the image is still loading; passing this as observer repaints once it
    // arrives.
    if (w <= 0 || h <= 0)
      return;
    if (CharView.SPLASH_SCALE.equals(mode))
      g.drawImage(img, 0, 0, size.width, size.height, this);
    else if (CharView.SPLASH_TILE.equals(mode)) {
      // Tiles start at the origin; the last row and column are clipped at the panel edge.
      for (int y = 0; y < size.height; y += h)
        for (int x = 0; x < size.width; x += w)
          g.drawImage(img, x, y, this);
    }
    else
      g.drawImage(img, (size.width - w) / 2, (size.height - h) / 2, this);
  }

  /**
   * Places each control at its own location (plus the insets) with its
   * preferred size, then lays them out and repaints.
   */
  public void refresh() {
    Insets in = getInsets();
    for (Component c : getComponents()) {
      Point p = c.getLocation();
      Dimension d = c.getPreferredSize();
      c.setBounds(p.x + in.left, p.y + in.top, d.width, d.height);
    }
    validate();   // lays out the insides of combo boxes, scroll panes ...
    repaint();
  }

  /** True inside an AppxScroller child. */
  public boolean scrollerContains(int col, int row) {
    for (Component c : getComponents()) {
      if (c instanceof AppxScroller && ((AppxScroller) c).containsCell(col, row))
        return true;
    }
    return false;
  }
}
