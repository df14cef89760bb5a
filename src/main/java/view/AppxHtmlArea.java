package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class AppxHtmlArea extends JScrollPane
   implements AppxControl, AppxControlItem, FocusListener   
{ 
   private boolean touched = false;
   
   /**
    * Width times height, or the value given to setMaxLen; nothing in this class reads it.
    */
   int maxSize;                         
   
   Display parent;
   Rectangle bounds;
   private Rectangle offset = AppxControlUtils.nullOffset; 
   JEditorPane text;
         
   public AppxHtmlArea (Display parent,int width,int height) { 
      // The setBackground and setForeground overrides test text for null because the scroll pane's
      // own constructor runs before this field is assigned.
      text = new JEditorPane("text/html","");
      text.setEditable(false);
      setViewportView(text);
      setViewportBorder(null);
      this.parent = parent;
      maxSize = width * height;      
   }  
      
   public AppxHtmlArea (Display display,int x,int y,int width,int height) {   
     this(display,width,height);  
     setCellBounds(x,y,width,height);   
   } 

   public void actionPerformed(ActionEvent e) {           
   }

   public void addScanButton(boolean state) {    
   }    
   
   public boolean containsCell(int x,int y) {                               
      if (bounds.contains(new Point (x,y)))    
         return true;                                                    
      else       
         return false;                    
   } 

   public void focusGained(FocusEvent e) {
      AppxControlUtils.focusGained(parent); 
   }
   
   public void focusLost(FocusEvent e) {      
   }
       
   public String getAppxText () {
      return getText();
   } 
   
   public Rectangle getCellBounds() {
      return bounds;
   }

   /**
    * Example with cell (5,3) and 8x16 characters: (38,50).
    */
   public Point getLocation() {
      return new Point(bounds.x * parent.charWidth() - 2,bounds.y * parent.charHeight() + 2);
   }
   
   public Rectangle getOffset() {
      return offset;                                  
   }
                                                 
   public Dimension getPreferredSize() {
     return new Dimension (bounds.width * parent.charWidth() + 4,bounds.height * parent.charHeight());
   }
    
   /**
    * For example "a\nb" is returned as "a¶b".
    */
   public String getText() {
      if (text != null)
         return text.getText().replace('\n','\u00b6');
      else
         return null;         
   }

   public boolean isTouched() {
      return touched;
   }
   
   public void keyPressed(KeyEvent e) {           
   }    
   
   public void keyReleased(KeyEvent e)  {           
   }
   
   public void keyTyped(KeyEvent e)  {           
   }
   
   /**
    * Empty, so a focus request on this control does nothing.
    */
   public void requestFocus() {           
   }      

   public void setAppxText (String text) {
      setText(text);
   } 
   
   public void setBackground(Color color) {
      if (text != null)
         text.setBackground(color);
      else
         super.setBackground(color); 
   }
  
   public void setCellBounds(int x,int y,int width,int height) {
      bounds = new Rectangle(x,y,width,height);
   }
   
   /**
    * Changes the existing rectangle in place, so setCellBounds must run first.
    */
   public void setCellSize(int width,int height) {
      bounds.width = width;
      bounds.height = height;
   }

   /**
    * Ignored, so updateOptions' setFont has no effect.
    */
   public void setFont(Font font) {      
   }
    
   public void setForeground(Color color) {
      if (text != null)
         text.setForeground(color);
      else
         super.setForeground(color); 
   }
      
   public void setMaxLen(int len) {
      maxSize = len;
   }
  
   public void setOffset (Rectangle r) {
      offset = r;
   }         
   
   public void setText(String inputString) {
      // A null string leaves the current content in place.
      if (inputString != null) {
         if (inputString.startsWith("http://")) {
            try {
               text.setPage(inputString);
            }
            catch (Exception e) { 
               System.err.println ("HTML Exception = " + e); 
            }           
         }
         else                                            
            text.setText(inputString.replace('\u00b6','\n'));
      }
   }
         
   public void setTouched(boolean state) {
      touched = state;
   }  
   
   public void updateOptions (AppxControl control) {
      // The control must be another AppxHtmlArea; its text comes back in pilcrow form and setText
      // turns it into newlines again.
      AppxHtmlArea text = (AppxHtmlArea) control;
      setToolTipText(text.getToolTipText());
      setBackground(text.getBackground());
      setForeground(text.getForeground());
      setFont(text.getFont());
      setText(text.getText());
      setBorder(text.getBorder());
      setEnabled(text.isEnabled());
   }   
}
