/*
 * A KeyEvent subclass that only passes its six constructor arguments to KeyEvent.
 */
package view;

import java.awt.Component;
import java.awt.event.KeyEvent;

public class AppxKeyEvent extends KeyEvent
{
   public AppxKeyEvent (Component source,int id,long when,int modifiers,int keyCode,char keyChar) {
      super(source,id,when,modifiers,keyCode,keyChar);
   }
}
