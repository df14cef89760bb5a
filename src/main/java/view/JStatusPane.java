/*
 * Holds one status-bar pane: its alignment and border flags, a fixed width (or -1 to use the
 * component's minimum), the component shown, and whether that component is an internal JFLabel3D
 * label.
 */
package view;

import javax.swing.JComponent;

class JStatusPane {
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/JStatusPane.java,v 1.8 2000/07/07 22:17:00 devuser Exp $";
    int align, border, width;
    JComponent component;
    boolean bInternal = false;

    JStatusPane(int align, int border, int width, JComponent component,
	boolean bInternal) {
	this.align = align;
	this.border = border;
	this.width = width;
	this.component = component;
	this.bInternal = bInternal;
    }

    public void repaint() { component.repaint(); }
}
