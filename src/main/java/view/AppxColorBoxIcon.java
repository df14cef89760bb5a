/*
 * Paints a 10-pixel icon of three vertical bars, red, green and blue, inside a gray frame, with
 * the bars in gray shades when the component is disabled.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JComponent;

public class AppxColorBoxIcon implements Icon, Serializable {

  public int getIconHeight(){
    return 10;
  }
  
  public int getIconWidth(){
    return 10;
  }
  
  public void paintIcon(Component c, Graphics g, int x, int y ){
    // The cast needs the component to be a JComponent.
    JComponent component = ( JComponent )c;
    
    // Moved so drawing uses icon-relative coordinates, and moved back at the end so the caller's
    // origin is restored.
    g.translate(x,y);
    
    g.setColor(Color.gray);
    g.drawRect(0,0,10,10);
    
    if ( component.isEnabled() )
      g.setColor(Color.red);
    else
      g.setColor(Color.gray);
    g.fillRect(1,1,3,9);
    
    if ( component.isEnabled() )
      g.setColor(Color.green);
    else
      g.setColor(Color.lightGray);
    g.fillRect(4,1,3,9);
    
    if ( component.isEnabled() )
      g.setColor(Color.blue);
    else
      g.setColor(Color.darkGray);
    g.fillRect(7,1,3,9);
    
    g.translate(-x,-y);
  }

}
