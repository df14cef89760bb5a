package view;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * A text field with an input mask. Mask characters: '#' a digit, 'A' a letter,
 * '?' a letter or digit, '*' any character; anything else is a literal that
 * only accepts itself. A leading '>' upper-cases the input. Characters that do
 * not fit their position are refused.
 */
public class JMaskedTextField extends JTextField {
  private String mask;
  private boolean upper;
  /**
   * An "= null" initializer would run after the super constructor and discard the filter set
   * there, leaving the document unfiltered.
   */
  private MaskFilter filter;  // no initializer: set while the super constructor runs

  public JMaskedTextField(String mask, int columns) {
    super(columns);
    setMask(mask);
  }

  /**
   * Returns the text without the literal positions of the mask.
   */
  public String getCleanText() {
    String text = super.getText();
    if (mask == null)
      return text;
    StringBuilder clean = new StringBuilder();
    // Text positions match mask positions one to one; text beyond the mask is dropped, e.g. mask
    // "##-##" with "12-34" gives "1234".
    for (int i = 0; i < text.length() && i < mask.length(); i++) {
      if (!isLiteral(mask.charAt(i)))
        clean.append(text.charAt(i));
    }
    return clean.toString();
  }

  private static boolean isLiteral(char m) {
    // Every character other than the four placeholders is a literal.
    return m != '#' && m != 'A' && m != '?' && m != '*';
  }

  private static boolean fits(char m, char c) {
    switch (m) {
      case '#': return Character.isDigit(c);
      case 'A': return Character.isLetter(c);
      case '?': return Character.isLetterOrDigit(c);
      case '*': return true;
      default:  return m == c;
    }
  }

  /**
   * The filter stays with the field when the document is swapped.
   */
  public void setDocument(Document doc) {
    super.setDocument(doc);
    if (filter == null)
      filter = new MaskFilter();
    if (doc instanceof AbstractDocument)
      ((AbstractDocument) doc).setDocumentFilter(filter);
  }

  public void setMask(String mask) {
    // Only later inserts see the new mask; text already in the field is not checked again.
    upper = mask != null && mask.startsWith(">");
    this.mask = upper ? mask.substring(1) : mask;
  }

  private class MaskFilter extends DocumentFilter {
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
        throws BadLocationException {
      if (mask != null && text != null) {
        StringBuilder ok = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
          int pos = offset + i;
          char c = upper ? Character.toUpperCase(text.charAt(i)) : text.charAt(i);
          // Insertion keeps the fitting prefix, e.g. mask "###" with "1a2" keeps only "1".
          if (pos >= mask.length() || !fits(mask.charAt(pos), c))
            break;
          ok.append(c);
        }
        // the text after the offset moves along: refused if it would leave its positions
        String rest = fb.getDocument().getText(offset, fb.getDocument().getLength() - offset);
        for (int i = 0; i < rest.length() && ok.length() > 0; i++) {
          int pos = offset + ok.length() + i;
          if (pos >= mask.length() || !fits(mask.charAt(pos), rest.charAt(i)))
            ok.setLength(0);
        }
        text = ok.toString();
      }
      // A null mask or null text passes through unchanged; a fully refused insert inserts an empty
      // string.
      fb.insertString(offset, text, attr);
    }

    // goes through the document's own insertString, so a subclass's limits still apply
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr)
        throws BadLocationException {
      // Removing first means the mask check in insertString sees the text without the replaced
      // part.
      if (length > 0)
        fb.remove(offset, length);
      if (text != null && text.length() > 0)
        fb.getDocument().insertString(offset, text, attr);
    }
  }
}
