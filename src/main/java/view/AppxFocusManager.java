package view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Stack;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

   /**
    * Focus manager for the view's Tab and Shift-Tab traversal. Components whose root is not the
    * view get Swing's own traversal. A history stack lets Shift-Tab retrace the path of the
    * preceding Tab presses.
    */
   public class AppxFocusManager extends FocusManager 
   {                                                                          
      /**
       * Holds the components reached by consecutive Tab presses, with the current focus on top. It
       * is cleared whenever focus moved some other way.
       */
      Stack history = new Stack ();
      CharView parent;

/**
 * Determine Component Tab Order
 *
 * @param tab_container Container component                              
 */   
   Component[] childrenTabOrder(Container tab_container) { 
      // Tab order is the plain child index order, not the on-screen position.
      return tab_container.getComponents();                                                                                                                          
   }  

/**
 * Clear history
 */
   void clearHistory() {
      history.removeAllElements();    
   } 
       
/**
 * Compare Component Tab Order
 *
 * @param comp1 Component
 * @param comp2 Component
 */
   public boolean compareTabOrder(Component comp1,Component comp2) {
      int y1,x1;
      int y2,x2;
      
      if (comp1 instanceof JComponent) {
         y1 = ((JComponent) comp1).getY();
         x1 = ((JComponent) comp1).getX();
      }
      else {
         Rectangle new_component_bounds = comp1.getBounds();
         y1 = new_component_bounds.y;
         x1 = new_component_bounds.x;
      }
      if (comp2 instanceof JComponent) {
         y2 = ((JComponent) comp2).getY();
         x2 = ((JComponent) comp2).getX();
      }
      else {
         Rectangle new_component_bounds = comp2.getBounds();
         y2 = new_component_bounds.y;
         x2 = new_component_bounds.x;
      }
      // Positions less than 10 pixels apart vertically count as one row and are ordered by x. For
      // example, y 100 and 108 compare x, while y 100 and 110 compare y. Equal positions give
      // false.
      if (Math.abs(y1 - y2) < 10) {
      	 if (x1 < x2) {
            return true;                                                            
         }                                                               
      	 return false;                                                                 
      }                                                                  
      if (y1 < y2) {
         return true;                                                         
      }   
      return false;                                                            
   }                                                                   
                                                                              
/**
 * Focus next component of Parent
 *
 * @param aComponent Component                              
 */  
   public void focusNextComponent (Component aComponent) {                
      // Components outside the view keep Swing's order.
      if (inOtherWindow(aComponent)) {   // Swing's own order
         super.focusNextComponent(aComponent);
         return;
      }
      if (!(aComponent instanceof JComponent))
         return; 
                                                                                                               
      JComponent focus_component = (JComponent) aComponent;
      Container container = getFocusRoot(focus_component);
      // A top that is not the component being left means focus moved by mouse or code, so the
      // recorded path no longer applies.
      if (!history.empty() && history.peek() != aComponent)
         history.removeAllElements();  
      if (container != null) {                                                                           
         Component comp = getFocusableComponentAfter(focus_component, container, true);                     
         if (comp != null) {                                                               
            // Record the new focus so that a following Shift-Tab can step back along the same
            // path.
            if (history.empty() || history.peek() == aComponent)
               history.push(comp);                
            // grabFocus requests focus even when the component has request-focus disabled.
            if (comp instanceof JComponent)
               ((JComponent) comp).grabFocus();                                                          
            else
               comp.requestFocus();   
         }                                 
      }                                                                              
   }   

/**
 * Focus next component of Parent for type out
 *
 * @param aComponent Component                              
 */    
   public void focusNextComponentTypeout (Component aComponent) {               
      if (!(aComponent instanceof JComponent))
         return; 
                                                                                                               
      JComponent focus_component = (JComponent) aComponent;
      Container container = getFocusRoot(focus_component);
      if (!history.empty() && history.peek() != aComponent)
         history.removeAllElements();
      if (container != null) {                                                                           
         Component comp = getFocusableComponentAfter(focus_component, container, true);                     
         if (comp != null) { 
            // Type-out variant: when the next stop is a MenuButton and the focus box has a default
            // button, focus goes to that button instead. The history records the substituted
            // button. Components in other windows are not passed to Swing here.
            if (comp instanceof MenuButton && CharView.focusBox != null && CharView.focusBox.defaultButton != null)
               comp = CharView.focusBox.defaultButton;                              
            if (history.empty() || history.peek() == aComponent)
               history.push(comp);                
            if (comp instanceof JComponent)
               ((JComponent) comp).grabFocus();                                                          
            else
               comp.requestFocus();   
         }                                 
      }                                                                              
   }                                                           
   
/**
 * Focus previous component of Parent
 *
 * @param aComponent Component                              
 */   
   public void focusPreviousComponent (Component aComponent){         
      if (inOtherWindow(aComponent)) {   // Swing's own order
         super.focusPreviousComponent(aComponent);
         return;
      }
      if (!(aComponent instanceof JComponent))
         return; 
         
      JComponent focus_component = (JComponent) aComponent;
      Container container = getFocusRoot(focus_component);
      
      // Shift-Tab right after Tab pops the current entry and refocuses the one below it. A single
      // entry falls through to the normal backward search.
      if (!history.empty() && history.peek() == aComponent) {
         history.pop();
         if (!history.empty()) {
            Component req_component = (Component) history.peek();
            if (req_component instanceof JComponent)
               ((JComponent) req_component).grabFocus();                                                          
            else
               req_component.requestFocus();   
            return;               
         }       
      }
      // Any backward move not taken from the history ends the recorded path.
      history.removeAllElements();  
      if (container != null) {                                                                           
         Component comp = getFocusableComponentAfter(focus_component, container, false);                    
         if (comp != null) {                                                               
            if (comp instanceof JComponent)
               ((JComponent) comp).grabFocus();                                                          
            else
               comp.requestFocus();   
         }                                 
      }                                                                              
   }                                  

/**
 * Get Component after tab component 
 *                                                       
 * @param container Container container
 * @param tab_component Component
 * 
 * @return Component after tab component
 */      
   public Component getComponentAfter (Container container,Component tab_component) {  
      Component comp;
      
      if (tab_component instanceof JComponent) {
         // An explicit next-focusable link outranks the child order.
         comp = ((JComponent) tab_component).getNextFocusableComponent();
         if (comp != null)
            return comp;
      }                                                                                                                                           
      return tabOrderNextComponent(container,tab_component);
   } 
   
/**
 * Get Component before tab component 
 *                                                       
 * @param container Container container
 * @param tab_component Component
 * 
 * @return Component before tab component
 */    
   public Component getComponentBefore (Container container,Component tab_component) {  
      Component comp;
 
      // This is the inverse of the link above: a sibling whose explicit next is tab_component
      // comes before it.
      comp = inverseGetNextFocusable(container,tab_component);
      if (comp != null)
         return comp;                                                                                                                                               
      return tabOrderPreviousComponent(container,tab_component);
   } 
   
/**
 * Get deepest last component of container component                                       
 *
 * @param tab_component Component                                                                   
 * 
 * @return deepest last component of container component(Deepest)
 */   
   private Component getDeepestLastComponent(Component tab_component){                                                                                                 
      // Descends into the last child while the component is a visible, non-empty container that
      // does not manage its own focus. Shift-Tab thus lands on the innermost last leaf, not on a
      // panel.
      if (tab_component.isVisible() && ((tab_component instanceof JComponent && 
         !((JComponent)tab_component).isManagingFocus()) || !(tab_component instanceof JComponent))             
         && tab_component instanceof Container && ((Container )tab_component).getComponentCount() > 0)                               
         return getDeepestLastComponent(getLastComponent((Container )tab_component));                                                               
      else                                                                            
         return tab_component;                                                        
   }                 
   
/**
 * Get first component of container                                         
 *
 * @param container Container                                                                   
 * 
 * @return first component of container
 */     
   public Component getFirstComponent(Container container) {   
      Component[] array_comp;
                                                                                 
      array_comp = childrenTabOrder(container);                                       
      if (array_comp.length > 0)
         return array_comp[0];
      else
         return null;
   }                                                      
 

/**
 * Get the root component of the focus(//a JFrame, JPanel, ...)                                         
 *
 * @param aComponent Component                                                                   
 * 
 * @return focus root container (null) if none
 */      
   Container getFocusRoot(Component aComponent) {                  
      Container container; 
  
      // The search starts at the parent, so a focus-cycle root is never returned as its own root.
      // It returns null outside any window, and callers then move no focus.
      container = aComponent.getParent();
      while (container != null) {                                                                                 
         if (container instanceof JComponent && ((JComponent) container).isFocusCycleRoot())
            return container;
         else if (container instanceof Window || container instanceof Dialog)
            return container;
         else
         	container = container.getParent();     
      }                                  
      return null;      
   }                             
       
/**
 * Get first focusable component after aComponent child of parent                                          
 *
 * @param aComponent Component
 * @param container Container
 * @param forward true to search forward, false to search backward
 * 
 * @return focusable component 
 */              
   private Component getFocusableComponentAfter(Component aComponent,Container container,boolean forward) {       
      Component current_component,comp;   
                                       
      current_component = aComponent;
      comp = aComponent; 
      // Steps until the candidate is visible, traversable and enabled. It stops at null, or on
      // coming back to aComponent after a full cycle, in which case aComponent itself is returned.
      // Reaching the container wraps around: the next step descends into its first child, or
      // backward to its deepest last component.
      do {
         if (forward)
            comp = getNextComponent(comp, container, true);                                                
         else
            comp = getPreviousComponent(comp,container);
      }
      while (comp != null && comp != current_component && 
         (!comp.isVisible() || !comp.isFocusTraversable() || !comp.isEnabled()));                                                                   
      return comp;
   }                                                               
   
/**
 * Get last component of container                                                         
 *
 * @param container Container                                                                   
 * 
 * @return last component in container
 */   
   public Component getLastComponent(Container container) {   
      Component[] array_comp;
                                                                                 
      array_comp = childrenTabOrder(container);                                       
      if (array_comp.length > 0)
         return array_comp[array_comp.length - 1];
      else
         return null;
   }
   
/**
 * Get next component of a component through container                                                         
 *
 * @param aComponent Component 
 * @param container Container                                                                      
 * @param usechildren descend into the children of aComponent
 * 
 * @return next component, or container when the end is reached
 */        
   private Component getNextComponent(Component aComponent,Container container,boolean usechildren) {         
      Container parent;
      Component comp;   
      
      comp = null;                                                             
      // Depth-first pre-order: enter the children first, unless the component is hidden, empty or
      // manages its own focus.
      if (usechildren && aComponent.isVisible() && (!(aComponent instanceof JComponent) || !((JComponent)aComponent).isManagingFocus()) &&
         aComponent instanceof Container && ((Container )aComponent).getComponentCount() > 0) {
         return getFirstComponent((Container )aComponent);
      }                                       
      parent = aComponent.getParent();            
      comp = getComponentAfter(parent,aComponent);    
      if (comp != null)                                                             
         return comp;       
      else if (parent == container)  
         return container;
      // No later sibling: climb to the parent and take its next sibling. Passing false keeps the
      // search from re-entering the subtree it just left. At the end of the root, the root itself
      // is returned as an end marker.
      return getNextComponent(parent,container,false);                                                               
   }  
  
/**
 * Get previous component                                     
 *
 * @param aComponent Component                                                                  
 * @param container Container 
 * 
 * @return previous component
 */     
   private Component getPreviousComponent(Component aComponent,Container container) {       
      Container parent;                                              
      Component comp;
                                                                   
      parent = aComponent.getParent();                                                         
      // Reverse pre-order: the previous sibling's deepest last descendant comes first. With no
      // previous sibling, the parent itself precedes its children. From the root, the search wraps
      // to its deepest last component.
      if (aComponent == container)                                                                  
         return getDeepestLastComponent(container);                                         
      else {                                                                          
         comp = getComponentBefore(parent,aComponent);                                               
         if (comp != null)                                                            
            return getDeepestLastComponent(comp);                                       
      }                                                                               
      return parent;                                                                 
   }                                                                     
 
/**
 * Find the child whose next focusable component is tab_component
 *
 * @param container Container                                                                                  
 * @param tab_component Component 
 * 
 * @return tab component
 */  
   private Component inverseGetNextFocusable(Container container, Component tab_component) {  
      // Only direct children are checked, and the first match wins.
      Component[] array_comp = container.getComponents();
      int i,size; 
      
      size = array_comp.length;                                           
      for (i = 0; i < size; i++) {                                         
         if (array_comp[i] instanceof JComponent &&                        
            ((JComponent) array_comp[i]).getNextFocusableComponent() == tab_component) {                  
            return array_comp[i]; 
         }                        
      }                                                               
      return null;       
   }                                                           
   
/** 
 * Handle key events
 * 
 * @param comp Component                                         
 * @param e KeyEvent  
 */       
   public void processKeyEvent(Component comp,KeyEvent e) {                
      // Any exception is printed and swallowed, so key handling never throws into the event
      // thread.
      try 
      { 
         // the keys of other windows (the login dialog, a file chooser the host opened) get Swing's own handling
         if (inOtherWindow(comp)) {
            super.processKeyEvent(comp, e);
            return;
         }
         // only the view's own keys wait
         if (parent != null && SwingUtilities.getWindowAncestor(comp) == parent)
 	 	 	   if (parent.isConnected() && parent.document != null) {
				     if (parent.document.locked) {
					     int count = 0;
					     while (parent.document.locked) {
	                 count++;
	                 try {
		                  Thread.sleep(100);
	                 }
	                 catch (Exception ex) {
	                    continue;
	                 }
	                 if (count >= 5 && parent.paintComponents) {
		                  count = 0;
	                    java.awt.Graphics g = parent.getGraphics();
	                    parent.paint(g);
	                    g.dispose();
	                 }
				        }
			        }
			   }
          // A key aimed at a replaced screen, or at the view itself, goes to the control at the
          // cursor before any Tab handling.
          if (redirect(comp, e))
             return;
          // Tab traversal is off in the image editor, with the GUI disabled, or when the focus box
          // is an ILF editor. In those cases, as for every key but Tab, the event is left to the
          // component.
          if ((parent != null && CharView.focusBox != null && (parent.imageEditor || !parent.guiEnabled || CharView.focusBox.isIlfEditor())) ||                 
             (e.getKeyCode() != KeyEvent.VK_TAB && e.getKeyChar() != '\t'))
             return; 
          if (comp instanceof JComponent) { 
             // A component that manages its own focus keeps a plain Tab; Ctrl+Tab still traverses.
             if (((JComponent) comp).isManagingFocus() && (e.getModifiers() & Event.CTRL_MASK) != Event.CTRL_MASK)
               return;
          }                            
          // The typed and released Tab events are consumed without a move, so one press moves
          // focus once and no tab character is inserted.
          if (e.getID() != KeyEvent.KEY_PRESSED) {         
             e.consume();
             return;
          }
          if ((e.getModifiers() & Event.SHIFT_MASK) == Event.SHIFT_MASK) {
             focusPreviousComponent(comp);                  
          }
          else
             focusNextComponent(comp);                   
          e.consume();
       }
       catch (Exception excp) {
          System.err.println("AppxFocusManager.exception=" + excp);     
       }                        
   }                                                                  

/**
 * True for a component outside the view (the login dialog, a dialog the host opened)
 *
 * @param comp Component
 */
   private boolean inOtherWindow(Component comp) {
      // The whole root is compared with the view. With no view set, every component is handled
      // here.
      return parent != null && SwingUtilities.getRoot(comp) != parent;
   }

/**
 * Hands a key aimed at a control of a screen that the host has replaced (while the key
 * waited, or before the focus reached the new screen), or at the view itself while none
 * of its controls has the focus, to the control at the screen's cursor. The keys typed
 * after it wait, in order, until the focus is there.
 *
 * @param comp Component the key was aimed at
 * @param e KeyEvent
 *
 * @return true when the key went to the control at the cursor
 */
   private boolean redirect(Component comp, KeyEvent e) {
      // A non-window component with no window ancestor has been taken out of the hierarchy.
      boolean removed = comp != null && !(comp instanceof Window) && SwingUtilities.getWindowAncestor(comp) == null;
      if (parent == null || !(removed || comp == parent))
         return false;
      Component target = parent.cursorComponent();
      if (target == null)
         return false;
      if (!target.isFocusOwner() && target.requestFocusInWindow())
         enqueueKeyEvents(e.getWhen() - 1, target);
      // A fresh event with the target as source. The original is consumed so it never reaches the
      // removed control.
      target.dispatchEvent(new KeyEvent(target, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(),
                                        e.getKeyChar(), e.getKeyLocation()));
      e.consume();
      return true;
   }

/**
 * Dispatch a key event; one aimed at a replaced screen goes to the control at the cursor
 *
 * @param e KeyEvent
 */
   public boolean dispatchKeyEvent(KeyEvent e) {
      // Runs for every key event, and a redirected key never reaches the standard dispatch.
      return redirect(e.getComponent(), e) || super.dispatchKeyEvent(e);
   }

/**
 * Set the view
 * 
 * @param view CharView                                         
 */   
   public void setView (CharView view) {
      parent = view;
   } 
   
/**
 * Find tab component after tab_component                                                         
 *
 * @param container Container 
 * @param comp Component                                     
 * 
 * @return tab component (NULL) if end
 */    
   private Component tabOrderNextComponent(Container container,Component comp) {    
      Component comp_array[] = childrenTabOrder(container);                                     
      int size = comp_array.length;                                     
      int i;                                                                       
                                                               
      // This returns null when comp is last, when comp is not found, or when there are fewer than
      // two children. For [a, b, c], after b comes c, and after c comes null, so the caller climbs
      // to the parent.
      if (size == 1)                                                  
         return null;                                                 
      for (i = 0;i < size - 1; i++) {                                    
         if (comp_array[i] == comp) {                                   
            return comp_array[i + 1];                                     
      	 }                                                              
      }                                                    
      return null;    
   }                                                           

/**
 * Find previous tab component                                                         
 *
 * @param container Container 
 * @param comp Component                                     
 * 
 * @return previous tab component (null) if end
 */      
   private Component tabOrderPreviousComponent(Container container,Component comp) {                 
      Component comp_array[] = childrenTabOrder(container);                                     
      int size = comp_array.length;
      int i;                                                                      
                                                                              
      if (size == 1)                                                                 
         return null;                                                               
      // Mirror of the forward search: for [a, b, c], before b comes a, and before a comes null.
      for (i = 1; i < size; i++) {                                               
         if (comp_array[i] == comp)                                           
            return(comp_array[i - 1]);                                         
      }                                                                           
      return null;                                                                
   }                                           
}
