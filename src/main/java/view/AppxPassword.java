/*
 * Provides a masked entry field mapped onto a run of host screen cells. initControl installs a
 * FixedLengthPlainDocument that enforces maximum length and upper case, and registers this field
 * as its listener so that any edit marks the field touched. The focus handlers record the field as
 * the view's current component and move the host cursor onto it. The key handlers let arrow keys
 * leave the field when the GUI is disabled, and turn Enter into a default-button click or a
 * buffered enter event. parent is null until initControl runs, so events must not arrive before
 * then.
 */
package view;

import doc.Document;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Masked password entry field bound to a range of host screen cells.
 */
public class AppxPassword extends JPasswordField implements ComboBoxEditor, AppxControl, AppxControlCache, AppxControlItem, 
ActionListener, FocusListener, KeyListener, DocumentListener { 

	Rectangle bounds;
	Display parent;
	/**
	 * Set by every insert, remove or change on the document; read by isTouched.
	 */
	private boolean touched = false;
	private boolean upperCase = false;
	private int maxLen;
	private boolean addScanButton = false;
	private Rectangle offset;

	public AppxPassword() {
		super();
		addFocusListener(this);
		addKeyListener(this);
	}

	/**
	 * Only buffers an event, with action command "222", when a special option key is set and its
	 * id is the Home key.
	 */
	public void actionPerformed(ActionEvent e) {
		if (parent.getView().optionSpecialKey.length() > 0 && parent.getView().optionSpecialKeyId == KeyEvent.VK_HOME) {
			ActionEvent ev = new ActionEvent(e.getSource(), e.getID(), "222", e.getModifiers());
			parent.getView().bufferAppxEvent(ev);
		}	
    }

	public void addScanButton(boolean activate){
		addScanButton = activate;
	}

	public void changedUpdate(DocumentEvent e){
		touched = true;
	}

	public boolean containsCell(int x, int y){
		if(bounds.contains(new Point(x, y))) return true;
		else return false;
	}

	/**
	 * Draws the black border only for cells inside the scroller, and moves the host cursor only
	 * while the screen is unlocked. Without autoSelect, the caret is placed after the last
	 * character.
	 */
	public void focusGained(FocusEvent e) {
		AppxControlUtils.focusGained(parent);
		parent.getView().currentComponent = this;
		if(parent.scrollerContains(bounds.x, bounds.y)) {
			setBorder(BorderFactory.createLineBorder(Color.black));
			repaint();
		}
		if(!parent.screenLocked) {
			parent.getView().putCursor(getCellBounds().x, getCellBounds().y);
		}
		if(parent.getView().autoSelect) {
			selectAll();
		} else {
			int len = getPassword().length;
			setSelectionStart(len);
			setSelectionEnd(len);
		}
	}

	/**
	 * Collapses the selection to the start so that no highlight stays on an unfocused field.
	 */
	public void focusLost(FocusEvent e) {
		parent.getView().currentComponent = null;
		if(parent.scrollerContains(bounds.x, bounds.y)) {
			setBorder(BorderFactory.createLineBorder(Color.lightGray));
			repaint();	
		}
		setSelectionStart(0);
		setSelectionEnd(0);
	}

	public String getAppxText() {
		return new String(getPassword());
	}

	public Rectangle getCellBounds(){
		return bounds;
	}

	public Component getEditorComponent() {
		return this;
	}
	
	public Object getItem() {
		return getPassword();
	}
	
	public Point getLocation(){
		if(parent.getView().isWebLook() || parent.scrollerContains(bounds.x, bounds.y)) {
			return new Point((bounds.x * parent.charWidth() - 2)+offset.x,(bounds.y * parent.charHeight() + 3)+offset.y);
		} else {
			return new Point((bounds.x * parent.charWidth() - 3)+offset.x,(bounds.y * parent.charHeight() + 2)+offset.y);
		}	
	}

	public Rectangle getOffset() {
		return offset;
	}
	
	/**
	 * In web look each dimension is one pixel smaller than the label's: 8 columns of 8-pixel cells
	 * gives 64+4-1=67 before offset.
	 */
	public Dimension getPreferredSize(){
		if(parent.getView().isWebLook() || parent.scrollerContains(bounds.x, bounds.y)) {
			return new Dimension((bounds.width *  parent.charWidth() + 4) + offset.width - 1,
					(bounds.height *  parent.charHeight() -2 ) +offset.height - 1);
		} else {
			return new Dimension((bounds.width *  parent.charWidth() + 6)+offset.width,(bounds.height *  parent.charHeight())+offset.height);
		}
	}

	/**
	 * The document is installed before the listener is added, so the listener is attached to the
	 * new document. maxChar becomes the width of the cell bounds.
	 */
	public void initControl(Display parent,int col, int row,int maxChar, int maxRow, boolean upper) {
		setDocument(new FixedLengthPlainDocument(maxChar, upper,this,parent));
		getDocument().addDocumentListener(this);
		offset = new Rectangle(0,0,0,0);
		this.upperCase = upper;
		this.maxLen = maxChar;
		this.parent = parent;
		setCellBounds(col, row, maxChar, maxRow);
		
		setOpaque(true);
		setFont(this.parent.getStdFont());
		if (this.parent.getView().isWebLook()) {
			setBorder(BorderFactory.createLineBorder(Color.darkGray));
		}
	}

	public void insertUpdate(DocumentEvent e){
		touched = true;
	}

	public boolean isManagingFocus() {
		return false;
	}

	public boolean isTouched(){
		return touched;
	}

	public void keyPressed(KeyEvent e) {
		if(!parent.getView().guiEnabled && e.getKeyCode()==KeyEvent.VK_RIGHT) {
			// The caret has reached the field's end, so the host cursor goes just past it: a field
			// at column 10 with maxLen 8 puts it at column 18.
			if(getCaretPosition() == maxLen) {
				parent.getView().putCursor(getCellBounds().x+getCaretPosition(), getCellBounds().y,true);
				e.consume();	
				return;
			}
		} else if(!parent.getView().guiEnabled && e.getKeyCode()==KeyEvent.VK_LEFT) {
			if(getCaretPosition() == 0) {
				// For the same field, a Left press at caret 0 puts the host cursor at column 9.
				parent.getView().putCursor(getCellBounds().x+getCaretPosition() - 1, getCellBounds().y,true);
				e.consume();
				return;
			}		
		} else {
			if(!parent.getView().guiEnabled) {
				parent.getView().putCursor(getCellBounds().x+getCaretPosition(), getCellBounds().y);
			}
			// Only when the shared handler returns true does a Right press at the end of the text
			// collapse the selection there and consume the key.
			if(AppxControlUtils.keyPressed(e,parent)) {
				if(e.getKeyCode()==KeyEvent.VK_RIGHT) {
					if(getCaretPosition() == getPassword().length) {
						setSelectionStart(getPassword().length);
						setSelectionEnd(getPassword().length);
						e.consume();
					}
				}
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		AppxControlUtils.keyReleased(e,parent);
		// A default button, if one exists, takes Enter; otherwise Document.OPT_ENTER is buffered
		// as an action event. The key is consumed in both cases.
		if(e.getKeyCode() == KeyEvent.VK_ENTER) {	
			AbstractButton button = parent.getView().getDefaultButton();
			if (button != null) {
				button.doClick();
			} else {
				ActionEvent keyEvent = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,String.valueOf(Document.OPT_ENTER));
				parent.getView().bufferAppxEvent(keyEvent);
			}
			e.consume();
		}
	}

	public void keyTyped(KeyEvent e) {
		AppxControlUtils.keyTyped(e,parent);		
	}

	public void removeUpdate(DocumentEvent e) {
		touched = true;
	}

	public void setAppxText(String text){
		setText(text);
	}

	public void setCellBounds(int col, int row, int maxChar, int maxRow){
		bounds = new Rectangle(col,row,maxChar,maxRow);
	}

	public void setItem(Object item) {
		if (item != null) { setText(item.toString()); }
		else { setText(""); }
	}

	/**
	 * Updates both the field and its document; the cast needs the document installed by
	 * initControl.
	 */
	public void setMaxLen(int newMax) {
		maxLen = newMax;
		((FixedLengthPlainDocument)getDocument()).setMaxLength(newMax);		
	}

	public void setOffset(int x, int y, int w, int h) {
		offset.x = x;
		offset.y = y;
		offset.width = w;
		offset.height = h;
	}

	public void setOffset(Rectangle r) {
		if (r == null) {
			setOffset(0, 0, 0, 0);
		} else {
			setOffset(r.x, r.y, r.width, r.height);
		}
	}

	public void setTouched(boolean touched){
		this.touched = touched;
	}
	
	public void setUpperCaseOnly(boolean flag) {
		upperCase = flag;
		((FixedLengthPlainDocument)getDocument()).setUpperCaseOnly(flag);
	}

	/**
	 * setText fires document events that set touched, so touched is copied last to carry over the
	 * other field's flag. Throws ClassCastException if c is not an AppxPassword.
	 */
	public void updateOptions(AppxControlCache c){
		AppxPassword other = (AppxPassword) c;	
		setToolTipText(other.getToolTipText());
		setBackground(other.getBackground());
		setForeground(other.getForeground());
		setFont(other.getFont());
		setText(new String(other.getPassword()));
		setBorder(other.getBorder());
		setEnabled(other.isEnabled());
		setOpaque(other.isOpaque());
		setHorizontalAlignment(other.getHorizontalAlignment());
		setMargin(other.getMargin());
		setOffset(other.getOffset());
		touched = other.isTouched();
	}

}
