/*
 * Builds a fixed toolbar for a report viewer with icon buttons for panning and scrolling, a search
 * button, a Print? check box and a Close button. The CharView is the action, key and item listener
 * for all of them. Each button's action command is the decimal string of a Document option code,
 * which lets the view tell the buttons apart. The bar is pinned to the bottom of the Display:
 * getLocation and getPreferredSize derive its place from the display size and the view's box
 * insets, and setCellBounds applies them.
 */
package view;

import doc.Document;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/***********************************************************************
 *
 *  class PrintOnScreenPanel
 *
 *  Implements a JToolBar containing scrolling buttons for a
 *  report viewer window.
 *
 **********************************************************************/
class PrintOnScreenPanel extends JToolBar
{
  //
  // private data members
  //
  private ActionListener actHandler;
  private KeyListener keyHandler;
  private ItemListener itmHandler;
  /**
   * Supplies icons, the theme prefix and box insets, and receives every event.
   */
  private CharView view;
  private Display display;
  private GridBagLayout layout;
  /**
   * Cell rectangle kept only for getCellBounds; pixel placement does not use it.
   */
  private Rectangle bounds;
  /**
   * Created by makeToolbar during construction, so the print-flag methods can rely on it.
   */
  private JCheckBox print;


  //
  // constructor
  //
  public PrintOnScreenPanel(CharView v, Display d)
  {
    super();

    setMargin (new Insets (0, 0, 0, 0));

    bounds     = new Rectangle (0, 0, 0, 0);

    view       = v;
    display    = d;
    actHandler = view;
    keyHandler = view;
    // CharView has to implement all three listener interfaces, since these assignments use no
    // cast.
    itmHandler = view;

    makeToolbar();
    doLayout();
  }

  /**
   * Add button to toolbar
   *
   */
  private void addToToolBar(String toolTip, String filename, int userData)
  {
    // A null filename adds a separator; the tooltip and user data are then ignored.
    if (filename==null)
    {
      addSeparator();
      return;
    }

    Icon icon = view.loadIcon(filename);
    JButton b = new JButton(icon);
    b.setMargin(new Insets(0,0,0,0));
    b.setToolTipText(toolTip);
    b.addActionListener(actHandler);  // handled by the view
    // The option code becomes the action command, e.g. Document.OPT_SCAN as its decimal string.
    b.setActionCommand(Integer.toString(userData));
    b.addKeyListener(keyHandler);
    add(b);
  }

  public Rectangle getCellBounds()
  {
    return bounds;
  }

  /**
   * Used to place the toolbar in the window.
   *
   */
  public java.awt.Point getLocation()
  {
    // Placed left of the display by the left inset, with its bottom edge at the display height
    // plus the bottom inset: height 400, inset 30 and preferred height 28 give y 402.
    Point p = new Point(
      -view.boxInsets.left,
      display.getSize().height+view.boxInsets.bottom - getPreferredSize().height
      );

    return p;
  }

  public Dimension getPreferredSize()
  {
    Dimension d;

    // Spans the display plus both side insets; the height is the bottom inset less 2, capped at
    // the bar's natural height, so an inset of 40 with a natural height of 28 gives 28.
    d = new Dimension(
          display.getSize().width + view.boxInsets.left + view.boxInsets.right,
          view.boxInsets.bottom - 2);

    // the height should not exceed the toolbar's own preferred height
    if ( d.height > super.getPreferredSize().height )
      d.height = super.getPreferredSize().height;

    return d;
  }

  /**
   * get print status
   *
   */
  public boolean getPrintFlag()
  {
      return print.isSelected();
  }

  public boolean isManagingFocus()
  {
         // Returning true lets this toolbar receive Tab keys instead of the focus manager.
         return true;
  }

  /**
   * Add button to toolbar
   *
   */
  private void makeButton(int x, int y, int width, int height,
                   String toolTip, String filename, int userData)
  {
    ImageIcon icon = new ImageIcon(view.loadImage(filename));
    JButton b = new JButton(icon);
    b.setMargin(new Insets(0,0,0,0));
    b.setToolTipText(toolTip);
    b.addActionListener(actHandler);  // handled by the view
    b.setActionCommand(Integer.toString(userData));
    b.addKeyListener(keyHandler);
    add(b);
  }

  /**
  *  Creates the toolbar
  */
  private void makeToolbar()
  {
    // set handlers
    addKeyListener(keyHandler);

    // =====================================================
    // button arguments are: toolTip, filename, event action
    // =====================================================
    addToToolBar("Pan Left Margin", view.theme+"panlf3" + ".gif", Document.OPT_PAN_L_MARGIN);
    addToToolBar("Pan Screen Left", view.theme+"panlf2" + ".gif", Document.OPT_PAN_L_SCR);
    addToToolBar("Pan Column Left", view.theme+"panlf1" + ".gif", Document.OPT_PAN_L_1);
    addToToolBar("Pan Column Right", view.theme+"panrt1" + ".gif", Document.OPT_PAN_R_1);
    addToToolBar("Pan Screen Right", view.theme+"panrt2" + ".gif", Document.OPT_PAN_R_SCR);
    addToToolBar("Pan Right Margin", view.theme+"panrt3" + ".gif", Document.OPT_PAN_R_MARGIN);
    // Separator between the panning and scrolling groups.
    addToToolBar (null, null, 0);

    addToToolBar("Scroll Top of Page", view.theme+"scrup3" + ".gif", Document.OPT_SCROLL_FIRST);
    addToToolBar("Scroll Screen Up", view.theme+"scrup2" + ".gif", Document.OPT_SCROLL_PREV);
    addToToolBar("Scroll Line Up", view.theme+"scrup1" + ".gif", Document.OPT_SCROLL_UP);
    addToToolBar("Scroll Line Down", view.theme+"scrdn1" + ".gif", Document.OPT_SCROLL_DOWN);
    addToToolBar("Scroll Screen Down", view.theme+"scrdn2" + ".gif", Document.OPT_SCROLL_NXT);
    addToToolBar("Scroll Bottom of Page", view.theme+"scrdn3" + ".gif", Document.OPT_SCROLL_LAST);
    addToToolBar (null, null, 0);

    // ------------- default search button ----------
    addToToolBar("Search", view.theme+"search" + ".gif", Document.OPT_SCAN);
    addToToolBar (null, null, 0);
    // ----------------------------------------------

    // print checkbox
    print = new JCheckBox("Print?");
    // Label sits left of the box; state changes go to the view, which can also read the state
    // through getPrintFlag.
    print.setHorizontalTextPosition(SwingConstants.LEFT);
    print.addItemListener(itmHandler);
    add(print);
    addToToolBar (null, null, 0);

    // ------------- close button ----------
    JButton b = new JButton("Close");
    b.setToolTipText("Close the Report Viewer");
    b.addActionListener(actHandler);  // handled by the view
    // Sends OPT_END; unlike the icon buttons, this button gets no key listener.
    b.setActionCommand(Integer.toString(Document.OPT_END));
    add(b);
    // ----------------------------------------------
    setFloatable(false);
  }

  /**
   * Sets the bounds.
   *
   */
  public void setCellBounds(int col, int row, int width, int height)
  {
    // The cell arguments are only stored; the pixel bounds are recomputed from the display size
    // each time this is called.
    bounds = new Rectangle(col,row,width,height);

    setBounds(new Rectangle(getLocation().x,getLocation().y,getPreferredSize().width,getPreferredSize().height));

    doLayout();
  }

  /**
   * set print status
   *
   */
  public void setPrintFlag(boolean status)
  {
      print.setSelected(status);
  }
}
