package comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import view.CharView;

/**
 * The transaction class provides abstract methods for running the
 * transaction. Its derived classes are expected to implement
 * the start () method.
 */

public abstract class
Transaction
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/Transaction.java,v 1.7 2000/06/06 13:22:22 builder Exp $";

    /**
     * Handle to the input stream.
     */
    protected DataInputStream in;

    /**
     * Handle to the output stream.
     */
    protected DataOutputStream out;

    /**
     * The view is static, so one view is shared by every transaction. It stays null until setView
     * is called.
     */
    protected static CharView view = null;

    /**
     * Sets the streams used by the transaction.
     */
    protected
    void setStreams (DataInputStream arg_in, DataOutputStream arg_out)
    {
        in  = arg_in;
        out = arg_out;
    }

    protected
    void setStreams (InputStream arg_in, OutputStream arg_out)
    {
        in  = new DataInputStream (arg_in);
        // Raw streams are wrapped so subclasses can use the typed read and write methods.
        out = new DataOutputStream (arg_out);
    }

    protected static
    void setView (CharView arg_view)
    {
        view = arg_view;
    }

    protected
    void showMessage (String msg)
    {
        // Without a view the message is dropped.
        if (view != null) {
            view.setStatusText (msg);
            view.repaint ();
        }
    }

    /**
     * Each transaction implements start() to do its own reads and writes on in and out, in wire
     * order.
     */
    public abstract
    void start () throws IOException;
}
