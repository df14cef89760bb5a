package view;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;

/**
 * Shows an image at a cell position. A 1x1 cell area uses the image's own size; larger areas
 * stretch the image to fill the cells.
 */
public class ImgPanel extends JComponent {

  public static final String what_str =
      "@(#)Appx $Header: /src/cvs/appx/Joe/view/ImgPanel.java,v 1.16 2000/07/07 22:16:57 devuser Exp $";

  Applet applet;
  Image image;
  Dimension size;
  Rectangle bounds;
  boolean border;
  boolean allbits;
  String lastURL;  
  String msg;     
  int counter;    
public ImgPanel(Applet a, String url, int col, int row, int w, int h, boolean draw3DBorder) {
    super();
    this.setVisible(false);
    // Starting from this marker, the first setURL with any other URL loads the image.
    lastURL = "last";
    border = draw3DBorder;
    bounds = new Rectangle(col, row, w, h);
    applet = a;
    msg = "";
    allbits = true;
    this.setSize(0,0);
    size = new Dimension(0, 0);
    setURL(a, url, draw3DBorder);
}
/**
 * Draws a sunken 3D frame around the panel.
 */
private void drawField(Graphics g) {
    Dimension d = getPreferredSize();
    int col1 = 0;
    int row1 = 0;
    // The frame is two pixels deep on each side, matching the 2-pixel image inset and the 4 pixels
    // added to the size in showTheImage.
    int col2 = d.width - 1;
    int row2 = d.height - 1;
    g.setColor(Color.white);
    g.drawLine(col1, row2, col2, row2);
    g.drawLine(col2, row1, col2, row2);
    col2--;
    row2--;
    g.setColor(Color.gray);
    g.drawLine(col1, row1, col1, row2);
    g.drawLine(col1, row1, col2, row1);
    col1++;
    row1++;
    g.setColor(Color.lightGray);
    g.drawLine(col1, row2, col2, row2);
    g.drawLine(col2, row1, col2, row2);
    col2--;
    row2--;
    g.setColor(Color.black);
    g.drawLine(col1, row1, col1, row2);
    g.drawLine(col1, row1, col2, row1);
}
public Rectangle getCellBounds() {
    return bounds;
}
/* 
 * Converts the cell position to pixels using the parent display's character size.
 */
public Point getLocation() {
    // The parent must be a Display, or the cast throws ClassCastException.
    Display parent = (Display) this.getParent();
    return new Point(bounds.x * parent.charWidth(), bounds.y * parent.charHeight() + 1);
}
/** 
 * A 1x1 cell area uses the image's own size; otherwise the image is
 * scaled to fill the cell area.
 */
public Dimension getPreferredSize() {
    if(bounds.width == 1 && bounds.height == 1)
        return size;
    else {
        Display parent = (Display) this.getParent();
        return new Dimension(bounds.width * parent.charWidth(), bounds.height * parent.charHeight());
    }
}
/**
 * This is where the image updates.
 */
public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
    // Always returns true, so the toolkit keeps sending updates. Partial updates clear allbits, so
    // paint shows the message until the image is complete.
    if ((flags & ERROR) != 0) {
        msg = "Load Error!";
        repaint();
    } else if ((flags & ABORT) != 0) {
        msg = "Abort Error!";
        repaint();
    } else if ((flags & ALLBITS) != 0) {
        allbits = true;
        showTheImage();
    } else
        allbits = false;
    return true;
}
/**
 * Paints the image, or the status message while it is not loaded.
 * @param g java.awt.Graphics
 */
public void paint(Graphics g) {
    if((bounds.width != 1 || bounds.height != 1) && border) {
        drawField(g);
    }
    if (allbits && image != null) {
        //Initially, draw image to simulate 1:1 x:y coordinates if width and height == 1
        if(bounds.width == 1 && bounds.height == 1 && border) {
            if(border)
                g.drawImage(image, 2, 2, this);
            else
                g.drawImage(image, 0, 0, this);
            drawField(g);
        } else {
            Dimension d = getPreferredSize();
            if(border)
                g.drawImage(image, 2, 2, d.width - 4, d.height - 4, this);
            else
                g.drawImage(image, 0, 0, d.width, d.height, this);
        }
    } else {
        FontMetrics fm = g.getFontMetrics();
        // The baseline sits 4 pixels plus the font ascent below the top edge.
        g.drawString(msg, 4, 4 + fm.getAscent());
    }
}
public void setCellBounds(int col, int row, int w, int h) {
    bounds = new Rectangle(col, row, w, h);
}
/**
 * Set URL, then load the image from it.
 */
public void setURL(Applet a, String newURL, boolean draw3DBorder) {
    if (newURL == null) {
        this.setVisible(false);
        return;
    } else {
        this.setVisible(true);
        // Repeating the last URL reuses the loaded image instead of loading it again.
        if(lastURL != null && lastURL.compareTo(newURL) == 0)
            showTheImage();
        else {
            // Without an applet, text containing "://" after its first character loads as a URL
            // and anything else as a file path. A malformed URL keeps the previous image.
            if (a == null)
                if(newURL.indexOf("://") > 0)
                    try {
                        image = getToolkit().getImage(new URL(newURL));
                    } catch (MalformedURLException mfue) {
                        System.err.println("loadImage() malformed URL=" + newURL);
                    }
                else
                    image = getToolkit().getImage(newURL);
            else {
                // Resolve the image relative to the applet's code base
                URL codeBase = applet.getCodeBase();
                image = applet.getImage(codeBase, newURL);
            }
            lastURL = newURL;
            msg = "Loading";
            counter = 0;
            allbits = false;
            // prepareImage returns true only when the image is already complete; otherwise
            // imageUpdate calls showTheImage once ALLBITS arrives.
            if (prepareImage(image, this))
                showTheImage();
        }
    }
}
/** 
 * Marks the image as loaded; a 1x1 cell area takes the image's own size.
 */
private void showTheImage() {
    // Only a 1x1 cell area resizes to the image, adding 4 pixels for the border.
    if(bounds.width == 1 && bounds.height == 1) {
        if(border)
            size = new Dimension(image.getWidth(null) + 4, image.getHeight(null) + 4);
        else
            size = new Dimension(image.getWidth(null), image.getHeight(null));
        this.setSize(size);
    }
    allbits = true;
    this.invalidate();
    repaint();
}
}
