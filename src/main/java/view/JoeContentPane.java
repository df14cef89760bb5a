/*
 * A panel that writes each paint's clip bounds to standard error and then paints normally. It also
 * holds a character view and an off-screen image, whose Graphics getSaveGraphics returns.
 */
package view;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class JoeContentPane extends JPanel {
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/JoeContentPane.java,v 1.8 2000/07/07 22:17:00 devuser Exp $";
    Image save;
    CharView view;
    Rectangle last;
    int count;

    public Graphics getSaveGraphics() { return save.getGraphics(); }

    public void paint(Graphics g) {
	Rectangle r = g.getClipBounds();
	System.err.println("paint clip="+r);
	super.paint(g);
    }
    public void paintComponent(Graphics g) {
	System.err.println("paintComponent clip="+g.getClipBounds());
	super.paintComponent(g);
    }

    public void setView(CharView view) { this.view = view; }
}
