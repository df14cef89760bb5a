package comm;

import comm.msg.MMenu;
import comm.msg.MMnu;

import java.io.IOException;
import java.util.Enumeration;

/*
 * TMenu.java
 *
 * Menu transaction.
 *
 */

public class TMenu extends Transaction
{
static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TMenu.java,v 1.6.2.1 2000/12/15 23:22:42 jdoe Exp $";

  public static final byte type=81;

  public MMenu menu;

  public MMnu	tmenuMnu;

  public TMenu() {
  }
  
  /**
   * Requires menu to be set. The menu block is duplicated, but tmenuMnu is shared between the copy
   * and the original.
   */
  public TMenu duplicate() {
    TMenu  tmenu = new TMenu();
    
    tmenu.menu = menu.duplicate();
    tmenu.tmenuMnu = tmenuMnu;
    
    return (tmenu);
  }
  
  /*
   * getLabel
   *
   * This routine will retrieve the label used to label the menu.
   */
  public String getLabel ()
  { String	label = null;

    // Without a menuLabel, menu numbers 0, 1 and 2 get the labels Process, Application and System.
    // Any other number gives null. A given label is trimmed.
    if(menu.menuLabel == null)
      switch( menu.menuNo ) {
      case 0:
        label = "Process";
        break;
    
      case 1:
        label = "Application";
        break;
    
      case 2:
        label = "System";
        break;
    
      default:
        label = null;
      }
    else
      label = menu.menuLabel.trim();
  
    return (label);
  }

  public String getMenuCommand() {
    return( menu.menuCommand );
  }

  /*
   * getMenuItems
   *
   * Returns an enumeration of the menu's items, or null if there are none.
   */
  public  Enumeration	getMenuItems()
  { if (menu != null && menu.mnuBlock != null)
      return( menu.mnuBlock.elements() );
    
    return (null);
  }
  
  /*
   * getMenuNo
   *
   * This routine returns the Menu block number for the menu.
   *
   * @return	Returns the menu number for this menu.
   */
  public int	getMenuNo ()
  { return (menu.menuNo); }

  /*
   * getMenuType
   *
   * This routine returns the type of the menu.
   *
   * @return	Returns the menu type.
   */
  public int getMenuType()
  { return (menu.menuType); }
 
  /*
   * getMenuUse
   *
   * @return	Returns the menu's use flag.
   */
  public boolean	getMenuUse() {
    // This getter and the ones around it throw if menu has not been set or read.
    return (menu.menuUse);
  }

  /*
   * getShortcut
   *
   * The shortcut for a menu item is the keypress the user makes to invoke a
   * menu item.
   *
   * @return	Returns the character of the shortcut for the menu item.
   */
  public char	getShortcut() {
    return menu.menuShortcut;
  }

  public void setMenuCommand(String com) {
    menu.menuCommand = com;
  }

	public void start() throws IOException {
    // A menu set before start, as in a duplicate, is kept and nothing is read.
    if(menu == null) {
      menu = new MMenu();
      menu.read(in);
  	}
	}
}
