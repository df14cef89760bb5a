/*
 * A Swing component that paints a one-line text label inside a beveled, solid or flat frame, or an
 * image in place of the text. One style integer packs an alignment (0, 10 or 20) plus a border
 * type (0 to 4); setStyle splits it and picks the two border colors that paint later reads. paint
 * fills the interior, can draw an orange bar across part of the width, draws the border, then
 * places the text using font metrics. The fields fm, verticalAdj and yTemp are shared scratch
 * state, rewritten by getMinimumSize and paint on each call.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class JFLabel3D extends JComponent {
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/JFLabel3D.java,v 1.11 2000/07/07 22:16:58 devuser Exp $";
    protected String sLabel3D;   // label to be displayed
    private int align;   // horizontal alignment
    private int type;    // border style: IN, OUT, BORDERED, NOTBORDERED or GRID_LABEL
    private Color color1; // border line color 1
    private Color color2; // border line color 2
    private Color color3; // interior color
    private Color textColor; // label text color
    /**
     * Color applied to both border lines whenever the type is BORDERED; it is kept here so a later
     * switch to BORDERED picks it up.
     */
    private Color borderedColor;
    private Image image;
    /**
     * Image mode is used only when this is true and image is non-null; setText sets it from
     * whether the text is blank, and showImage sets it directly.
     */
    private boolean paintImage;
    private FontMetrics fm;
    /**
     * indent is always clamped to 0..2 by setBorderIndent; yTemp first holds a top offset and is
     * then overwritten with the text baseline.
     */
    private int xTemp,yTemp, indent=0;
    private int sliderPct;      //percent of width to fill, used as a slider
    /**
     * A zero or negative baseline shift; once set by a font whose descent is at least the width of
     * '@', it is never set back to zero.
     */
    private int verticalAdj;

    //Label3D values
    public final static int    IN          = 0;
    public final static int    OUT         = 1;
    public final static int    BORDERED    = 2;
    public final static int    NOTBORDERED = 3;
    public final static int    GRID_LABEL  = 4;

    //Label3D alignment values
    public final static int    LEFT     = 0;
    public final static int    CENTERED = 10;
    public final static int    RIGHT    = 20;

    public final static int ZERO=0;
    public final static int ONE=1;
    public final static int TWO=2;


    public JFLabel3D(){
	this("",NOTBORDERED,Color.black, 0);
    }

    public JFLabel3D(String str, int type){
	this(str, type, Color.black, 0);
    }

    public JFLabel3D(String str, int type, int indent){
	this(str, type, Color.black, indent);
    }

    public JFLabel3D(String str, int type, Color color){
	this( str, type, color, 0);
    }

    /**
     * borderedColor must be assigned before setStyle, because the BORDERED case copies it into
     * color1 and color2. Both private setters run with repaint off. Text passed here does not
     * switch to image mode; only setText does that.
     */
    public JFLabel3D(String str, int type, Color color, int indent){
	sLabel3D=str;
	textColor=color;
	borderedColor=Color.black;
	setBorderIndent(indent,false);
	setStyle(type,false);
    }

    public int getBorderIndent(){
	return indent;
    }

    /**
     * Width is the text width plus 18 pixels of padding, and height is the font height minus 1
     * plus verticalAdj; with no font it falls back to 18 by 10. Calling this also refreshes fm and
     * verticalAdj.
     */
    public Dimension getMinimumSize(){
	Font font;
	Dimension sz;

	font=getFont();
	if (font==null){
	    sz= new Dimension(4+14,10);
	}else{
	    fm=getFontMetrics(font);
	    // Example: a descent of 4 and an '@' width of 4 give 4/2*-1 = -2, which lifts the text two
	    // pixels.
	    if (fm.getDescent()>=fm.charWidth('@')) verticalAdj=fm.getDescent()/2*-1;
	    sz=new Dimension(fm.stringWidth(sLabel3D)+14+4 ,fm.getHeight()-1+verticalAdj);
	}
	return sz;
    }

    /**
     * Each dimension is the larger of the current size and the minimum size, so the label grows
     * with its container but never shrinks below its text.
     */
    public Dimension getPreferredSize(){
	Dimension minSize,actualSize,newSize;

	minSize=getMinimumSize();
	actualSize=getSize();
	newSize=new Dimension(Math.max(actualSize.width,minSize.width),
	                      Math.max(actualSize.height+verticalAdj,minSize.height));
	return newSize;
    }

    /**
     * Recombines what setStyle split apart, e.g. CENTERED plus BORDERED gives 12, and setStyle(12)
     * restores both parts.
     */
    public int getStyle(){
	int style;
	style=type+align;
	return style;
    }

    public String getText(){
	return sLabel3D;
    }

    public void paint(Graphics g){
	Rectangle rectBounds;     //stores bounding box of this label
	Color oldColor;           //stores color before painting to restore later

	rectBounds=getBounds();
	oldColor=g.getColor();

	// Image mode draws the image, then the same border variants as text mode, and returns before
	// any text is drawn.
	if (paintImage && image != null){
	    int imgHeight, imgWidth;
	    imgHeight=image.getHeight(null);
	    imgWidth=image.getWidth(null);
	    // The image is limited to the label's bounds and drawn at (indent, indent), with the
	    // background color filling any transparent pixels.
	    if ( imgHeight > rectBounds.height ) imgHeight=rectBounds.height;
	    if ( imgWidth > rectBounds.width ) imgWidth=rectBounds.width;

            g.drawImage( image, indent,indent,
			 imgWidth, imgHeight, getBackground(), this);

            if (color1!=null){
		g.clipRect(0,0,rectBounds.width,rectBounds.height);
		g.setColor(color1); //draw top
		g.drawLine(1+indent,indent,
		           rectBounds.width - 2-indent,indent);
		g.setColor(color2);  // draw bottom
		g.drawLine(indent,rectBounds.height-1-indent,
		           rectBounds.width - 2-indent,rectBounds.height-1-indent);
		g.setColor(color1);  // draw left
		g.drawLine(indent,indent,
		           indent,rectBounds.height - 2-indent);
		g.setColor(color2);  // draw right
		g.drawLine(rectBounds.width - 1-indent,indent,
		           rectBounds.width - 1-indent,rectBounds.height - 1-indent);
	    	g.clipRect(0,0,rectBounds.width,rectBounds.height);
	    }else if (type==GRID_LABEL) {
		//draw top
		g.setColor(Color.black);
		g.drawLine(1,0,rectBounds.width-1,0);
		//draw left
		g.drawLine(0,0,0,rectBounds.height-1);
		//draw bottom
		g.drawLine(1,rectBounds.height-1, rectBounds.width-1,rectBounds.height-1);
		//draw right
		g.drawLine(rectBounds.width,0,rectBounds.width,rectBounds.height);
		//draw below top
		g.setColor(Color.white);
		g.drawLine(2,1,rectBounds.width-3,1);
		//draw below left
		g.drawLine(1,1,1,rectBounds.height-3);

		g.clipRect(0,0,rectBounds.width,rectBounds.height);
	    }else{
                g.setColor(getBackground()); //in indented area
		g.drawRect(indent,indent,
			   rectBounds.width - 2-indent,rectBounds.height -1-indent);
	    	g.clipRect(0,0,rectBounds.width,rectBounds.height);
	    }
	    // image labels draw no text
	    return;
	}else{
	    // A base color set by setBaseColor takes priority over the component background for the
	    // interior fill.
	    if (color3!=null) g.setColor(color3);
	    else g.setColor(getBackground());
	    g.fillRect(1+indent,1+indent,rectBounds.width-2-indent,rectBounds.height-2-indent);

	    //if sliderPct set, draw slider fill
	    if (sliderPct>0){
		// Example: a width of 200 with sliderPct 25 gives endX 50, so the orange fill is
		// 50-2-indent pixels wide, with a lighter top and left edge and a darker bottom and right
		// edge.
		int endX = (int)(rectBounds.width*(0.01*(float)sliderPct));
		g.setColor(Color.orange);
		g.fillRect(1+indent,1+indent,endX-2-indent,rectBounds.height-2-indent);
		g.setColor(Color.orange.brighter());
		g.drawLine(2+indent,1+indent,endX-2-indent,1+indent); // top
		g.drawLine(1+indent,1+indent,1+indent,rectBounds.height-3-indent); //left
		g.setColor(Color.orange.darker());
		g.drawLine(1+indent,rectBounds.height-2-indent,endX-2-indent,rectBounds.height-2-indent); // bottom
		g.drawLine(endX-2-indent,1+indent,endX-2-indent,rectBounds.height-2-indent); //right
	    }

	    // Framed types inset the text area by 1+indent; frameless types use an offset of 1, which
	    // the baseline formula below subtracts.
	    if (color1!=null){
		g.clipRect(0,0,rectBounds.width,rectBounds.height);
		g.setColor(color1);	// draw top
		g.drawLine(1+indent,indent,
		           rectBounds.width - 2-indent,indent);
		g.setColor(color2);  // draw bottom
		g.drawLine(indent,rectBounds.height - 1-indent,
		           rectBounds.width - 2-indent,rectBounds.height - 1-indent);
		g.setColor(color1);  // draw left
		g.drawLine(indent,indent,
		           indent,rectBounds.height-2-indent);
		g.setColor(color2);  // draw right
		g.drawLine(rectBounds.width - 1-indent,indent,
		           rectBounds.width - 1-indent,rectBounds.height - 1-indent);
		g.clipRect(0,0,rectBounds.width,rectBounds.height);
		yTemp=1+indent;
	    }else{
                if (type==GRID_LABEL) {
		    //draw top
		    g.setColor(Color.black);
		    g.drawLine(1,0,rectBounds.width-1,0);
		    //draw left
		    g.drawLine(0,0,0,rectBounds.height-1);
		    //draw bottom
		    g.drawLine(1,rectBounds.height-1, rectBounds.width-1,rectBounds.height-1);
		    //draw right
		    g.drawLine(rectBounds.width,0,rectBounds.width,rectBounds.height);
		    //draw below top
		    g.setColor(Color.white);
		    g.drawLine(2,1,rectBounds.width-3,1);
		    //draw below left
		    g.drawLine(1,1,1,rectBounds.height-3);

		    g.clipRect(0,0,rectBounds.width,rectBounds.height);
                } else {
		    g.setColor(getBackground());
		    g.drawRect(indent,indent,
			       rectBounds.width - 2-indent,rectBounds.height -1-indent);
		    g.clipRect(0,0,rectBounds.width,rectBounds.height);
		}
		yTemp=1;
	    }
	}

	g.setColor(textColor);
	fm=getFontMetrics(this.getFont());
	if (fm.getDescent()>=fm.charWidth('@')) verticalAdj=fm.getDescent()/2*-1;

	// Centers the ascent vertically. Example: height 20, offset 1, ascent 12 and verticalAdj 0
	// give (20-1+12)/2 = 15.
	yTemp =(rectBounds.height-yTemp+(fm.getAscent()+verticalAdj))/2; // the y coordinate of the baseline

	// Left text starts at 3+indent and centered text starts at half the leftover width. Right text
	// keeps a margin of 6 pixels when unbordered and 10 otherwise.
	switch (align){
	    //Label Left alignment
	    case LEFT:
		if (type==NOTBORDERED){
		    g.drawString(sLabel3D,3+indent,yTemp);
		}else{
		    g.drawString(sLabel3D,3+indent,yTemp);
		}
		break;
	    //Label Center alignment
	    case CENTERED:
		xTemp=(rectBounds.width-fm.stringWidth(sLabel3D))/2;
		if (type==NOTBORDERED){
		    g.drawString(sLabel3D,xTemp,yTemp);
		}else{
		    g.drawString(sLabel3D,xTemp,yTemp);
		}
		break;
	    //Label Right alignment
	    case RIGHT:
		xTemp=rectBounds.width - fm.stringWidth(sLabel3D);
		if (type==NOTBORDERED){
		    g.drawString(sLabel3D,xTemp-6,yTemp);
		}else{
		    g.drawString(sLabel3D,xTemp-10,yTemp);
		}
		break;
	    default:
	}
	// Only the color is put back; the clip set above stays on the Graphics.
	g.setColor(oldColor);
    }

    public void setBaseColor(Color color){
	color3=color;
    }

    public void setBorderIndent(int indent){
	setBorderIndent(indent,true);
    }

    /**
     * Example: -3 becomes 0 and 5 becomes 2, keeping every inset within two pixels.
     */
    private void setBorderIndent(int indent, boolean repaint){
	if (indent<ZERO){
	    this.indent=ZERO;
	}else if (indent>TWO){
	    this.indent=TWO;
	}else{
	    this.indent=indent;
	}
	if (repaint) repaint();
    }

    /**
     * The color is always stored, but it reaches the border lines right away only when the current
     * type is BORDERED.
     */
    public void setBorderedColor(Color color){
	borderedColor=color;
	if (this.type==BORDERED){
	    color1=color;
	    color2=color;
	}
	repaint();
    }

    /**
     * Repaints only when the component is not valid, so a resize during layout still gets redrawn.
     */
    public synchronized void setBounds(int x, int y, int width, int height){
	super.setBounds(x,y,width,height);
	if (!this.isValid()) this.repaint();
    }

    /**
     * Does not repaint; the image appears on the next paint, and only if image mode is on.
     */
    public void setImage(Image image){
	this.image=image;
    }

    /**
     * Does not repaint; a value of 0 or below turns the bar off.
     */
    public void setSliderPct(int sliderPct) {
	this.sliderPct = sliderPct;
    }

    public void setStyle(int newStyle){
	setStyle(newStyle,true);
    }

    /**
     * Values of 20 and up are right-aligned, 10 to 19 centered, and the rest left-aligned.
     * Example: 22 gives RIGHT with type 2 (BORDERED). Any type other than IN, OUT or BORDERED gets
     * null colors, which paint treats as frameless.
     */
    private void setStyle(int newStyle, boolean repaint){
	if (newStyle>=RIGHT){
	    this.align=RIGHT;
	    this.type=newStyle-RIGHT;
	}else if (newStyle>=CENTERED){
	    this.align=CENTERED;
	    this.type=newStyle-CENTERED;
	}else{
	    this.align=LEFT;
	    this.type=newStyle;
	}

	// paint draws color1 on the top and left edges and color2 on the bottom and right, so IN looks
	// sunken and OUT looks raised.
	switch (type){
	case IN:
	    //dark top left
	    //light bottom right
	    color1=new Color(127, 127, 127);
	    color2=new Color(224, 224, 224);
	    break;
	case OUT:
	    color1=Color.white;
	    color2=Color.black;
	    break;
	case BORDERED:
	    color1=borderedColor;
	    color2=borderedColor;
	    break;
	default:
	    color1=null;
	    color2=null;
	}
	if (repaint) repaint();
    }

    public void setText(String labelString){
	if (labelString==null){
	    sLabel3D="";
	}else{
	    sLabel3D=labelString;
	}

	// Text that is null, empty or only whitespace turns on image mode.
	if (sLabel3D.trim().length()==0){
	    paintImage = true;
	}else{
	    paintImage = false;
	}
	this.repaint();
    }

    public void setTextColor(Color color){
	textColor=color;
	repaint();
    }

    /**
     * Does not repaint.
     */
    public void showImage( boolean showFlag ){
	paintImage=showFlag;
    }

    /**
     * Skips the default clear-then-paint, since paint fills the interior itself.
     */
    public void update(Graphics g){
	paint(g);
    }

}
