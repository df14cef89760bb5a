package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * The class for APPX box.
 */
public class AppxBox extends JComponent implements AppxControl, AppxControlCache 
{
    private Rectangle bounds;
	private Rectangle offset;
	private Display parent;

	public AppxBox() {
		// Shares the common nullOffset instance. setOffset stores references too, never copies.
		offset = AppxControlUtils.nullOffset;
		setOpaque(false);
	}

	/**
	 * constructor
	 */
	public AppxBox(Display dsp) {
		super();
		parent = dsp;
		offset = AppxControlUtils.nullOffset;
		setOpaque(false);
	}

	/**
	 * constructor; used since this control occupies space on the grid
	 */
	public AppxBox(Display dsp, int col, int row, int width, int height) {
		this(dsp);
		setCellBounds(col, row, width, height);

	}

	/**
	 * Sets to true if the cell has a touch scan button located in it, otherwise
	 * false.
	 * 
	 * @param toggle
	 *                true if the cell has a touch scan button located in it
	 *                otherwise false.
	 */
	public void addScanButton(boolean toggle) {
	}

	/**
	 * Returns true if the cell bounds of this control contain the given cell.
	 */
	public boolean containsCell(int col, int row) {
		// bounds is null until setCellBounds runs, which the first two constructors never call.
		// The right and bottom edges are exclusive: bounds (2,3,4,1) holds columns 2 to 5 of row 3
		// only.
		if (bounds.contains(new Point(col, row)))
			return true;
		else
			return false;
	}

	/**
	 * Returns our text
	 */
	public String getAppxText() {
		return getText();
	}
	
	/**
	 * getter for parent background color
	 */
	public Color getBackground() {
		
		// The background follows the parent so the box blends in. A parent that is not a
		// JComponent fails the cast.
		JComponent comp = (JComponent)getParent();
		
		if (comp == null)
			return super.getBackground();
		else 
			return comp.getBackground();
	}
	

	/**
	 * Returns the bounds of this widget in cells.
	 */
	public Rectangle getCellBounds() {
		return bounds;
	}

	/**
	 * getter for the font in use by this object
	 */
    public Font getFont () {
		TitledBorder ourTitledBorder = (TitledBorder)getBorder();
		
		if (ourTitledBorder != null)
			return ourTitledBorder.getTitleFont();
		else if (parent != null)
			return parent.getStdFont();
		else
			return null;
    }    
	
	/**
	 * Returns the upper-left location of our component
	 */
	public Point getLocation() {
		
		// Needs parent and bounds set. With charWidth 8, charHeight 16, cell (10,2) and a zero
		// offset this gives (78,35), or (77,34) in the other branch.
		if (parent.getView().isWebLook() || 
			parent.scrollerContains(bounds.x,bounds.y)) {
			
			return new Point(bounds.x * parent.charWidth() - 2 + offset.x,
							 bounds.y * parent.charHeight() + 3 + offset.y);	

		} else {
			
			return new Point(bounds.x * parent.charWidth() - 3 + offset.x,
							 bounds.y * parent.charHeight() + 2 + offset.y);	
		}		
	}
	
	/**
	 * getter for x y width height offsets relative to the row and column bounds
	 */
    public Rectangle getOffset() {
		return offset;
	}
	
	/**
	 * Overridden JComponent method
	 */
	public Dimension getPreferredSize() {
		
		if (parent.getView().isWebLook() ||
			parent.scrollerContains(bounds.x,bounds.y)) {
			
			// With the same metrics and a 5x2 cell size this gives 44x30, or 46x32 in the other
			// branch.
			return new Dimension(bounds.width * parent.charWidth() + 4 + offset.width, 
								 bounds.height * parent.charHeight() - 2 + offset.height);	

		} else {
			
			return new Dimension(bounds.width * parent.charWidth() + 6 + offset.width, 
					 			 bounds.height * parent.charHeight() + offset.height);
		}
	}
	

	/**
	 * Returns the text we display, if we are using a titled border
	 * @return The text in the titled border.
	 */
	public String getText() {
		TitledBorder ourTitledBorder = (TitledBorder)getBorder();	
		if (ourTitledBorder == null)
			return null;

		return ourTitledBorder.getTitle();
	}
		
	/** 
	 * combined initialization method
	 */
	public void initControl(Display dsp, int col, int row, int width, int height, boolean b) {

		parent = dsp;
		setOpaque(false);
		setCellBounds(col, row, width, height);
	}

	/**
	 * if this widget has been touched yet in input mode
	 */
	public boolean isTouched() {
		return false;
	}

	/**
	 * @see #getAppxText
	 */
	public void setAppxText(String text) {
		setText(text);
	}

    /**
     * Overridden setter to change our getTitledBorder's
	 * (if not empty) line border color.
     */
    public void setBackground(Color color) {
		// Only a line border is recoloured; an etched border keeps its colours.
		// super.setBackground is never called.
		TitledBorder ourTitledBorder = (TitledBorder)getBorder();
		Border ourBorder;

		if (ourTitledBorder != null) {
			ourBorder = ourTitledBorder.getBorder();
			if (ourBorder != null && ourBorder instanceof LineBorder)
				ourTitledBorder.setBorder(BorderFactory.createLineBorder(color));
		}
    }     

    /**
     * Override to create a titled border to hold the given 
	 * border.
     */
    public void setBorder (Border border) {
		// Every border is wrapped in a TitledBorder, so getBorder is always a TitledBorder or
		// null. The casts in this class rely on that.
		super.setBorder(new TitledBorder(border));
    }

	
	/**
	 * llogical coordinates setter
	 */
	public void setCellBounds(int x, int y, int col_width, int col_height) {
		
		bounds = new Rectangle(x, y, col_width, col_height);
	}

	/**
	 * logical coordinates location setter
	 */
	public void setCellLocation(int x, int y) {
		
        if (bounds != null) {
            // The given position is relative to the parent's cell origin. Nothing happens until
            // bounds exist.
            bounds.x = x + parent.getCellBounds().x;  
            bounds.y = y + parent.getCellBounds().y;
        }
	}

	/**
	 * logical coordinates size setter
	 */
	public void setCellSize(int x, int y) {
		
        if (bounds != null) {
            bounds.width  = x;
            bounds.height = y;
        }
	}
	
	/**
	 * setter for disabled foreground
	 */
	public void setDisabledForeground(Color color) {
	}

	/**
	 * Overridden JComponent font setter. Sets the font in our titled border.
	 */
    public void setFont (Font font) {
		// Nothing happens until a border exists, because the font lives only in the titled border.
		TitledBorder ourTitledBorder = (TitledBorder)getBorder();

		if (ourTitledBorder != null) {
        	ourTitledBorder.setTitleFont(font);
		}
    }
    
	/**
	 * Sets a scaled font size
	 */
	public void setFontSize(int pts) {
   		Font oldFont = getFont();
		
   		// Scales down and truncates: 12 points gives 10 (10.32). This fails if getFont returns
   		// null, with no border and no parent.
   		setFont(new Font(oldFont.getName(),oldFont.getStyle(),(int)((float) pts * 0.86)));	
	}

    /**
     * Override to modify our getTitledBorder (if not empty).
     */
    public void setForeground(Color color) {
		TitledBorder ourTitledBorder = (TitledBorder)getBorder();
		if (ourTitledBorder != null)
			ourTitledBorder.setTitleColor(color);
    }
    
	/**
	 * setter for left, centered, right text justification
	 */
	public void setHorizontalAlignment (int horizontalAlignment) {

		TitledBorder ourTitledBorder = (TitledBorder)getBorder();
		
		if (ourTitledBorder != null) {
			
			int align;
			
			switch (horizontalAlignment) {
				case SwingConstants.LEFT:
					align = TitledBorder.LEFT;
					break;
				case SwingConstants.CENTER:
					align = TitledBorder.CENTER;
					break;
				case SwingConstants.RIGHT:
					align = TitledBorder.RIGHT;
					break;
				default:
					align = TitledBorder.DEFAULT_JUSTIFICATION;
			}
			
			ourTitledBorder.setTitleJustification(align);

		}
	}
	
	/**
	 * setter for x y width height offsets relative to the row and column bounds
	 */
    public void setOffset(Rectangle o) {
		offset = o;
	}

    /**
     * Overridden JComponent method
     */
	public void setOpaque(boolean b) {
		// Ignores the argument so the box is always transparent.
		super.setOpaque(false);
	}


	/**
	 * Overridden text setters for a textual component
	 */
	public void setText(String text) {
		TitledBorder ourTitledBorder = (TitledBorder)getBorder();

		if (ourTitledBorder == null) {
			// The first setText creates an etched border, which setBorder wraps in a TitledBorder.
			setBorder(BorderFactory.createEtchedBorder());
			ourTitledBorder = (TitledBorder)getBorder();
		}
		ourTitledBorder.setTitle(text);
	}

	/**
	 * set or clear touched state
	 */
	public void setTouched(boolean t) {
	}

	/**
	 * title position setter
	 */
	public void setVerticalAlignment (int verticalAlignment) {
		
		TitledBorder ourTitledBorder = (TitledBorder)getBorder();
		
		if (ourTitledBorder != null) {
			
			int align;
			
			switch (verticalAlignment) {
				case SwingConstants.TOP:
					align = TitledBorder.TOP;
					break;
				case SwingConstants.BOTTOM:
					align = TitledBorder.BOTTOM;
					break;
				case SwingConstants.CENTER:
				default:
					// CENTER, like any unknown value, falls back to the default position.
					align = TitledBorder.DEFAULT_POSITION;
			}
		
			ourTitledBorder.setTitlePosition(align);
		}		
	}
	
	/**
	 * title position setter relative to the border line
	 */
	public void setVerticalTextPosition (int textPosition) {
		
		TitledBorder ourTitledBorder = (TitledBorder)getBorder();
		
		if (ourTitledBorder != null) {
			
			// The result depends on the current title position, so setVerticalAlignment must run
			// first. TOP with a BOTTOM title gives ABOVE_BOTTOM.
			int currPos = ourTitledBorder.getTitlePosition();
			int adjustedPos = currPos;
							
			switch (textPosition) {
				case SwingConstants.TOP:
					if (currPos == TitledBorder.BOTTOM)
						adjustedPos = TitledBorder.ABOVE_BOTTOM;
					else
						adjustedPos = TitledBorder.ABOVE_TOP;
					break;
				case SwingConstants.BOTTOM:
					if (currPos == TitledBorder.BOTTOM)
						adjustedPos = TitledBorder.BELOW_BOTTOM;
					else
						adjustedPos = TitledBorder.BELOW_TOP;
					break;
				case SwingConstants.CENTER:
				default:
			}
			
			ourTitledBorder.setTitlePosition(adjustedPos);
		}		
	}
	
	/**
	 * setter for wallpaper background -- NOP
	 */
	public void setWallpaperBackground(Color color) {
	}

	/**
	 * Copies the options of a given control
	 */
	public void updateOptions(AppxControlCache ctlInfo) {
		
		// Only another AppxBox is accepted; other types fail the cast. The colour and font calls
		// act on the old border, which the copy below then replaces.
		AppxBox thatCtl = (AppxBox)ctlInfo;
		
		setToolTipText(thatCtl.getToolTipText());
		setBackground(thatCtl.getBackground());
		setForeground(thatCtl.getForeground());	
		setFont(thatCtl.getFont());
		// a copy of the other's titled border, with its title, font and colour
		TitledBorder thatBorder = (TitledBorder)thatCtl.getBorder();
		// super.setBorder avoids wrapping the copy in a second TitledBorder. The inner border
		// object is shared with the other control.
		super.setBorder(thatBorder == null ? null : new TitledBorder(thatBorder.getBorder(), thatBorder.getTitle(),
			thatBorder.getTitleJustification(), thatBorder.getTitlePosition(), thatBorder.getTitleFont(), thatBorder.getTitleColor()));
		// The offset rectangle is shared with the other control, not copied.
		setOffset(thatCtl.getOffset()); 
	}
	
}
