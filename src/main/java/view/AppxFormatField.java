/*
 * A masked text field of fixed character width, placed on the character grid of a Display, whose
 * cell rectangle is scaled to pixels with the display's character width and height. The field
 * listens to its own document, focus and keys: any edit sets the touched flag, gaining focus
 * selects the text or moves the caret to the end and reports the cell to the view's cursor, and
 * Enter on release clicks the view's default button or buffers an Enter action. Disabling works
 * through the editable state and swaps the background to light gray, keeping the previous colour
 * for re-enabling.
 */
package view;

import comm.msg.MFld;

import doc.Document;

import java.awt.Color;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AppxFormatField extends JMaskedTextField
   implements AppxControl, AppxControlItem, ActionListener, FocusListener, KeyListener, DocumentListener   
{                         
   /**
    * Stored and returned as given; nothing else in this class reads it.
    */
   private byte[] rawDate;
   private boolean addScanButton = false;
   private boolean upperCase = false;
   /**
    * Set by every insert, remove or change on the document; only setTouched clears it.
    */
   private boolean touched = false;
   
   private AppxButton scanButton;
   private Color colorSave;   
   Display parent;
   private MFld dataModel; 
   /**
    * Column, row, width and height in character cells, null until setCellBounds; containsCell,
    * getLocation, getPreferredSize and both focus handlers dereference it.
    */
   Rectangle bounds;
   private Rectangle offset = AppxControlUtils.nullOffset; 
   /**
    * Width in characters, used to stop the Right arrow at the end of the field.
    */
   private int maxLen;
         
   public AppxFormatField (Display parent,int width,boolean upper) { 
      super(null,width);
      // The listener is added after the fixed-length document is installed, so it watches that
      // document and not the default one it replaces.
      setDocument(new FixedLengthPlainDocument(width,upper,this,parent));
      getDocument().addDocumentListener(this);
      upperCase = upper;
      maxLen = width;
      this.parent = parent;
      setOpaque(true);
      setFont(this.parent.getStdFont());    
      addFocusListener(this);
      addKeyListener(this);                       
      if (this.parent.getView().isWebLook())
         setBorder(BorderFactory.createLineBorder(Color.darkGray));
   }  
      
   public AppxFormatField (Display parent,int x,int y,int width,int height,boolean upper) {   
      this(parent,width,upper);  
      setCellBounds(x,y,width,height);   
   } 
   
   public void actionPerformed(ActionEvent e) {           
   }
   
   public void addScanButton(boolean state) {
      addScanButton = state;
   }

   public void changedUpdate(DocumentEvent de)  {
      touched = true;
   } 
   
   public boolean containsCell(int x,int y) {                               
      if (bounds.contains(new Point (x,y)))    
         return true;                                                    
      else       
         return false;                    
   } 

   public void focusGained(FocusEvent e) {
      try {
         AppxControlUtils.focusGained(parent); 
         // The border changes only for a field whose cell lies in the display's scroller region;
         // focusLost restores light gray under the same test.
         if (parent.scrollerContains(bounds.x, bounds.y))
            setBorder(BorderFactory.createLineBorder(Color.black));
         if (parent.getView().autoSelect)
            selectAll();           
         else {
            // Without auto-select the caret goes after the last character of the cleaned text
            // returned by getText.
            int len = getText().length();         
            setSelectionStart(len);
            setSelectionEnd(len);
         }
         // With the screen locked, selection still happens but the view's cursor is not moved.
         if (parent.screenLocked == true)
	         return;
         parent.getView().putCursor(getCellBounds().x,getCellBounds().y);    
      }
      catch (Exception ex) {
         System.err.println("AppxFormatField.focusGained() exception=" + ex);    
      }      
   }
   
   public void focusLost(FocusEvent e) {
   	 try {
         if (parent.scrollerContains(bounds.x, bounds.y)) { 
            setBorder(BorderFactory.createLineBorder(Color.lightGray));
            repaint();
         }
         setSelectionStart(0);
         setSelectionEnd(0);
      }
      catch (Exception ex) {
         System.err.println("AppxFormatField.focusLost() exception=" + ex);                       
      }       
   }   
     
   public String getAppxText () {
      return getText();
   } 
   
   public Rectangle getCellBounds() {
      return bounds;
   } 

   public MFld getFld() {      
      return dataModel;
   } 
   
   /**
    * Example with web look, cell (10,2), 8-pixel-wide and 16-pixel-high characters: (10*8-2,
    * 2*16+3) = (78,35); without web look or scroller it is (77,34).
    */
   public Point getLocation() {
      if (parent.getView().isWebLook() || parent.scrollerContains(bounds.x, bounds.y))
         return new Point(bounds.x * parent.charWidth() - 2,bounds.y * parent.charHeight() + 3);
      else   
         return new Point(bounds.x * parent.charWidth() - 3,bounds.y * parent.charHeight() + 2);
   }  
        
   public Rectangle getOffset() {
      return offset;                                  
   }
                                                 
   /**
    * Example for a 20-by-1 cell with 8x16 characters: 164x14 pixels with web look or in the
    * scroller, 166x16 otherwise.
    */
   public Dimension getPreferredSize() {
      if (parent.getView().isWebLook() || parent.scrollerContains(bounds.x, bounds.y))
         return new Dimension (bounds.width * parent.charWidth() + 4,bounds.height * parent.charHeight() - 2);
      else
         return new Dimension (bounds.width * parent.charWidth() + 6,bounds.height * parent.charHeight());
   }
   
   public byte[] getRawDate() {
      return rawDate;
   }
    
   /**
    * Returns the cleaned text, so getAppxText and updateOptions pass on the cleaned form.
    */
   public String getText() {
      return getCleanText();
   }

   public void insertUpdate(DocumentEvent de)  {
      touched = true;
   }
 
   /**
    * Returning false keeps Tab keys with focus traversal instead of the field.
    */
   public boolean isManagingFocus() {
       return false;   
   }
   
   public boolean isTouched() {
      return touched;
   }
   
   public void keyPressed(KeyEvent e) {
      if (AppxControlUtils.keyPressed(e,parent)) {            
         // For a width of 8, a Right arrow with the caret at 8 collapses any selection there and
         // is consumed.
         if (e.getKeyCode() == KeyEvent.VK_RIGHT && getCaretPosition() == maxLen) {
            setSelectionStart(maxLen);
            setSelectionEnd (maxLen);
            e.consume();
         }  
      }      
   }    
   
   public void keyReleased(KeyEvent e)  {       
      AppxControlUtils.keyReleased(e,parent);
      // Enter is acted on at release, after the helper has seen it, and is consumed either way.
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
         AbstractButton button = parent.getView().getDefaultButton();
         if (button != null)
            button.doClick();
         else       
            parent.getView().bufferAppxEvent(new ActionEvent(this,
               ActionEvent.ACTION_PERFORMED, String.valueOf(Document.OPT_ENTER)));           
         e.consume();         
      }      
   }
   
   public void keyTyped(KeyEvent e)  {       
      AppxControlUtils.keyTyped(e,parent);                
   }
   
   public void removeUpdate(DocumentEvent de)  {    
      touched = true;
   }

   public void setAppxText (String text) {
      setText(text);
   } 
  
   public void setCellBounds(int x,int y,int width,int height) {
      bounds = new Rectangle(x,y,width,height);
   }
 
   public void setEnabled(boolean state) {    
      // Enabling maps onto the editable state rather than Swing's enabled flag.
      if (isEditable() != state)
         super.setEditable(state);  
      if (isEditable()) {
         if (colorSave != null)
            super.setBackground(colorSave);
      }
      else { 
         // The colour is saved only when it is not already light gray, so disabling twice does not
         // overwrite the saved colour with gray.
         if (!Color.lightGray.equals(super.getBackground()))
            colorSave = super.getBackground();
         super.setBackground(Color.lightGray);
      }
      if (scanButton != null)
         scanButton.setEnabled (state); 
   }
   
   public void setFld (MFld fld) {
      dataModel = fld;
   }
   
   public void setMask(String mask) {
      // For upper-case fields a ">" is put in front of the mask before it is passed on.
      if (upperCase)
         mask = ">" + mask;
      super.setMask(mask);
   }     
  
   public void setOffset (Rectangle r) {
      offset = r;
   }                               
   
   public void setRawDate (byte[] date) {
      rawDate = date;
   }
      
   public void setScanButton(AppxButton button) {
      scanButton = button;
   }
         
   public void setTouched(boolean state) {
      touched = state;
   }  
   
   public void updateOptions (AppxControl control) {
      // The control must be another AppxFormatField, or the cast throws; its editable state is
      // copied through the overridden setEnabled.
      AppxFormatField formatField = (AppxFormatField) control;
      setToolTipText(formatField.getToolTipText());
      setBackground(formatField.getBackground());
      setForeground(formatField.getForeground());
      setFont(formatField.getFont());
      setText(formatField.getText());
      setBorder(formatField.getBorder());
      setEnabled(formatField.isEditable());
      setHorizontalAlignment(formatField.getHorizontalAlignment()); 
      setMargin(formatField.getMargin());
   }
}
