package view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JPanel;

/** This StatusBar displays various pieces of information about the application.
 */
public class StatusBar
extends JPanel {
	static public final String what_str =
	  "@(#)Appx $Header: /src/cvs/appx/Joe/view/StatusBar.java,v 1.7 2000/07/07 22:17:02 devuser Exp $";

	private GridBagLayout layout = new GridBagLayout();

	/** Place the status bar at the bottom edge of the containing display.
	 */
	public Point getLocation() {
		// The parent must be a Display; any other parent fails the cast. The y value is the
		// display's full height, so the bar starts at its bottom edge.
		Display display = (Display)getParent();
		return new Point(0,display.getSize().height);
	}

	/** Return the expected dimensions of this status bar based on
	 * the size of the containing display: the width of the display,
	 * while the height is equal to the height of a character.
	 */
	public Dimension getPreferredSize() {
		Display display = (Display)getParent();
		// For example, a display 640 wide with 16-pixel characters asks for 640 by 16.
		return new Dimension(display.getSize().width,display.charHeight());
	}

	/** This constructor sets the layout of this status bar in an GridBagLayout with
	 * the right things in the right places.
	 */
	public StatusBar() {
		setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		// Every item gets the same weight, so spare width is split equally among the five spaces.
		constraints.weightx = 100.0; constraints.weighty = 100.0;
		constraints.gridx = 0; constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		message = new StatusBarItem();
		// The same constraints object is reused, so each item takes the settings current at its
		// setConstraints call.
		layout.setConstraints(message,constraints);
		add(message);
		constraints.gridx = 1;
		user = new StatusBarItem();
		layout.setConstraints(user,constraints);
		add(user);
		constraints.gridx = 2;
		db = new StatusBarItem();
		layout.setConstraints(db,constraints);
		add(db);
		constraints.gridx = 3;
		appl = new StatusBarItem();
		layout.setConstraints(appl,constraints);
		add(appl);
		constraints.gridx = 4;
		// The last item ends the row, keeping all five spaces on grid row 0.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		mode = new StatusBarItem();
		layout.setConstraints(mode,constraints);
		add(mode);
	}

	/** The various spaces on the StatusBar.
	 */
	private StatusBarItem message;
	private StatusBarItem user;
	private StatusBarItem appl;
	private StatusBarItem db;
	private StatusBarItem mode;

	/** Set the application name in the status bar.
	 */
	public void setApplication(String text) {
		// Like the other setters, this needs the constructor to have created the items first.
		appl.setText(text);
	}

	/** Set the database name in the status bar.
	 */
	public void setDatabase(String text) {
		db.setText(text);
	}

	/** Set the global message to be displayed in the status bar.
	 */
	public void setMessage(String text) {
		message.setText(text);
	}

	/** Set the display mode name in the status bar.
	 */
	public void setMode(String text) {
		mode.setText(text);
	}

	/** Set the application client's user name in the status bar.
	 */
	public void setUser(String text) {
		user.setText(text);
	}
}
