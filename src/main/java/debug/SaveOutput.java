/*
 * Copies console output to a file. start saves System.out and System.err, opens a buffered log
 * file and installs wrappers whose write methods send each byte to the file and then to the
 * original stream. stop puts the saved streams back and closes the file.
 */
package debug;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

class SaveOutput extends PrintStream {
	static OutputStream logfile;
	static PrintStream oldStdout;
	static PrintStream oldStderr;

	SaveOutput (PrintStream out) {
		super (out);
	}

    public static void start (String filename) throws IOException
	    {
	    oldStdout = System.out;
	    oldStderr = System.err;

	    // The file is buffered, so its contents may lag until stop closes and flushes it.
	    logfile = new PrintStream (new BufferedOutputStream (
	        new FileOutputStream (filename)));

	    System.setOut (new SaveOutput (System.out));
	    System.setErr (new SaveOutput (System.err));
    	}

    public static void stop ()
	    {
	    System.setOut (oldStdout);
	    System.setErr (oldStderr);

	    try
		{
	    	    logfile.close ();
		}
	    catch (Exception e)
		{
		e.printStackTrace();
		}

	    }

public void write(int b) {
    try
	{
	logfile.write(b);
	}
    catch (Exception e)
	{
	e.printStackTrace();
	setError ();
	}
    super.write(b);
    }

public void write(byte buf[], int off, int len) {
    try
	{
	logfile.write(buf, off, len);
	}
    catch (Exception e)
	{
	e.printStackTrace();
	setError ();
	}
    super.write(buf, off, len);
    }
    }
