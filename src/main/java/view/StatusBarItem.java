package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/** A single space on the status bar.
 * On the status bar these are the spaces that contain messages, the current database, etc...
 */
public class StatusBarItem
extends JPanel {
	static public final String what_str =
	  "@(#)Appx $Header: /src/cvs/appx/Joe/view/StatusBarItem.java,v 1.7 2000/07/07 22:17:03 devuser Exp $";

	private String text;

	public void paint(Graphics graph) {
		// The preferred size is used rather than the current size, so drawing follows the parent
		// Display's dimensions.
		Dimension size = getPreferredSize();
		Color text_color = Color.blue;
		Color field_color = Color.lightGray;

		// Null text keeps the blue-on-light-gray defaults and draws only the frame.
		if ((text != null)) {
			if (text.startsWith("Warning")) {
				text_color = Color.black;
				field_color = Color.yellow;
			} else if (text.startsWith("Error")) {
				text_color = Color.white;
				field_color = Color.red;
			} else if (text.startsWith(" ")) {
				text_color = Color.blue;
				field_color = Color.lightGray;
			} else {
				text_color = Color.black;
				field_color = Color.green;
			}
		}
		graph.setColor(field_color);
		// A 3-pixel margin around the fill leaves room for the one-pixel frame lines.
		graph.fillRect(3,3,size.width-6,size.height-6);
		graph.setColor(Color.gray);
		graph.drawLine(0,0, 0,size.height-1);
		graph.drawLine(0,0, size.width-1,0);
		graph.setColor(Color.white);
		graph.drawLine(size.width-1,0, size.width-1,size.height-1);
		graph.drawLine(0,size.height-1, size.width-1,size.height-1);
		if (text != null) {
			graph.setColor(text_color);
			// The baseline sits at 70% of the height, e.g. y=14 for a 20-pixel space.
			graph.drawString(text,6,(int)(size.height*0.7000000000000001));
		}
	}

	/** Set the text for this status bar space.
	 * Text starting with two spaces clears the space.
	 */
	public void setText(String setting) {
		// The setting must not be null. A single leading space keeps the text, which is then drawn
		// in blue on light gray.
		if (setting.startsWith("  ")) {
			text = null;
		} else {
			text = setting;
		}
		repaint();
	}
}
