package view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Common operations of the Appx screen controls.
 */
public interface AppxControl {

  public abstract void addScanButton(boolean bAddScanButton) ;

  /**
   * col and row are character cell units, not pixels.
   */
  public abstract boolean containsCell(int col, int row) ;

  public abstract String getAppxText() ;

  /**
   * May return null; AppxButton always does.
   */
  public abstract Rectangle getCellBounds() ;

  /**
   * Get the location of the control.
   *
   * @return Point - The location of the control.
   */
  public abstract Point getLocation();

  /**
   * Pixel offset added into a control's location.
   */
  public abstract Rectangle getOffset() ;

  public abstract Dimension getPreferredSize() ;

  public abstract boolean isTouched() ;

  public abstract boolean isVisible();

  public abstract void requestFocus();

  public abstract void setAppxText(String appxText) ;

  public abstract void setCellBounds(int col, int row, int width, int height) ;

  public abstract void setOffset(Rectangle offset) ;

  public abstract void setTouched(boolean touched) ;

}
