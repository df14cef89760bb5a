package view;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A customized PlainDocument.
 * A document implementation which does not allow the addition of
 * more character than defined with maxLength.
**/

public class FixedLengthPlainDocument extends PlainDocument {

  private int maxLength;
  private boolean upperCaseOnly=false;
  private JComponent parent;
  private Display disp;


public FixedLengthPlainDocument(int maxLength, boolean uppercaseonly, JComponent parent, Display disp) {
    super();
    this.maxLength=maxLength;
    this.upperCaseOnly=uppercaseonly;
    this.parent=parent;
    this.disp=disp;
}
  /**
   * @return maximum number of characters that may be inserted into the document
   */
  public int getMaxLength() {
    return maxLength;
  }
/**
    Overriden to disallow insertion of any
    String that would cause the content length
    of the text component to exceed the value
    defined with setMaxLength().
    @param offset the position in the text model where insertion should occur (>= 0)
    @param str a String containing text to insert
    @param a the AttributeSet containing text formatting attributes
    @throws BadLocationException
*/

public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        // Every insert marks the parent touched, even when truncation leaves nothing to add. The
        // parent must implement AppxControl or the cast fails.
        String s=str;
        ((AppxControl)parent).setTouched(true);

        // Excess text is cut, not rejected: with maxLength 10 and length 8, inserting "abcd" keeps
        // "ab". A full field inserts an empty string.
        if (str != null && (this.getLength() + str.length()) > maxLength)
              s = str.substring(0, Math.max(0, maxLength - this.getLength()));
        if (s != null && isUpperCaseOnly() == true)
          super.insertString(offset, s.toUpperCase(), a);
        else 
          super.insertString(offset, s, a);

        // Jump to the next field once the field is full
        if (disp!= null) {
          // Advances only when this insert added text and filled the field, the screen is unlocked
          // and tab-out is enabled. Typing into an already full field never advances.
          if (!disp.screenLocked && disp.getView().tabOutEnabled && s!=null && s.length() > 0 && this.getLength() >= maxLength ) {
            FocusManager fm = FocusManager.getCurrentManager();
            if (fm instanceof AppxFocusManager) {
                // For a combo box the editor component is handed to the focus manager instead of
                // the combo itself.
                if (parent instanceof AppxComboBox) {
                    AppxFocusManager mgr = (AppxFocusManager) fm;
                    mgr.focusNextComponentTypeout(((AppxComboBox)parent).getEditor().getEditorComponent());
                } else {
                    AppxFocusManager mgr = (AppxFocusManager) fm;
                    mgr.focusNextComponentTypeout(parent);
                }
            } else 
              fm.focusNextComponent(parent);
          }
        }

}
/**
* @return true if inserted text is converted to upper case
*/
public boolean isUpperCaseOnly() {
    return upperCaseOnly;
}
/**
* Set the maximum length of this document.
* @param maxLength maximum length
*/
public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
}
/** 
* Allow the usage of an upper-case only field.
* @param behave true if you want the upper-case action
*/
public void setUpperCaseOnly(boolean behave) {
    upperCaseOnly=behave;
  }
}
