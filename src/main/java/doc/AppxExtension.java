/*
 * Interface for objects that take a Document, carry an integer handle, report a selected index and
 * release resources in cleanup.
 */
package doc;

public interface AppxExtension
    {
    public int getHandle ();
    public int getSelectedIndex ();
    public void setDocument (final Document doc);
    public void setHandle (int handle);
    public void cleanup ();
    }
