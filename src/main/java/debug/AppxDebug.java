/*
 * Diagnostic logging to standard error. log prints lines tagged with the thread name, filtered by
 * a bit mask. The logInByte and logOutByte methods build a hex dump of traffic, sixteen bytes per
 * line. Static state tracks the current dump direction, so switching direction or calling log
 * flushes the partial line and prints a byte total first. startSystemLog and stopSystemLog copy
 * console output to a file through SaveOutput.
 */
package debug;

public abstract class AppxDebug {

public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/debug/AppxDebug.java,v 1.12.2.1 2000/10/31 14:48:51 devuser Exp $";

public static final boolean debugEnabled = false;
public static final boolean debugBytes   = false;

public static	   boolean debugCaptureSystem = true;

// debug marks: levels of debugging to allow only certain diagnostic messages to be displayed
public static final int T_CLASS_CREATION = 0x00000001;
public static final int SERVER_REQUEST	= 0x00000002;
public static final int FIRE_OBJECT_EVENT = 0x00000004;
public static final int TOKEN_SCAN_LIST	= 0x00000008;
public static final int GET_FILE_LIST	= 0x00000010;
public static final int GET_FIELD_LIST	= 0x00000020;
public static final int BITS_SEND	= 0x00000040;
public static final int BITS_RECV	= 0x00000080;

/**
 * All eight marks above fall inside this default mask.
 */
public static		 int debugMask	  =  0x000000ff;

private static int totalBytes;
private static int bytePtr;
private static int offset;
private static boolean reading;
private static boolean writing;

private static byte [] bytes = new byte [16];

private static void flushBytes()
{
  if (bytePtr > 0)
    printLine();
  println("[[ bytes logged = " + totalBytes + " ]]");
  totalBytes = 0;
  offset = 0;
}

static public void log(int mark, String s)
{
  if (reading || writing)	// finish any pending byte dump first
    flushBytes();
  reading = false;
  writing = false;
  // A message shows only when every bit of its mark is enabled, so mark 0x00000100 is dropped
  // under the default mask.
  if ( (mark & debugMask) == mark)
    println(Thread.currentThread() + ": " + s);
}

static public void logInByte(byte b)
{
  // Switching from writing to reading ends the outgoing dump first, so the two directions never
  // share a line.
  if (writing)
  {
     flushBytes();
     writing = false;
  }
  if (!reading)
  {
     println("***** Reading Bytes <<<<<");
     reading = true;
  }
  printByte(b);
}

static public void logInBytes(byte[] b)
{
  AppxDebug.logInBytes(b, 0, b.length);
}

static public void logInBytes(byte[] b, int pos, int len)
{
  for(int i = 0; i < len; ++i)
    AppxDebug.logInByte(b[pos + i]);
}

static public void logOutByte(byte b)
{
  if (reading)
  {
     flushBytes();
     reading = false;
  }
  if (!writing)
  {
     println("***** Writing Bytes >>>>>");
     writing = true;
  }
  printByte(b);
}

static public void logOutBytes(byte[] b)
{
  AppxDebug.logOutBytes(b, 0, b.length);
}

static public void logOutBytes(byte[] b, int pos, int len)
{
  for(int i = 0; i < len; ++i)
    AppxDebug.logOutByte(b[pos + i]);
}

private static void print(String s)
{
	System.err.print(s);
}

private static void printByte(byte b)
{
  bytes [bytePtr++] = b;
  ++totalBytes;
  // A full line of sixteen buffered bytes prints at once; a partial line waits for flushBytes.
  if (bytePtr == 16)
    printLine();
}

private static void printLine()
{
  String s;

  s = Integer.toHexString(offset);
  while (s.length() < 8)
    s = "0" + s;
  print(s + ": ");
  for(int i = 0; i < 16; ++i)
  {
    if (i < bytePtr)
    {
      // toHexString of a negative byte gives eight digits, such as ffffff80 for 0x80, so only the
      // last two are kept; a single digit like 7 is padded to 07.
      s = Integer.toHexString(bytes[i]);
      if (s.length() < 2)
        s = "0" + s;
      if (s.length() > 2)
        s = s.substring(s.length() - 2);
    }
    else
      s = "..";
    print(s + " ");
  }
  print("|");
  for(int i = 0; i < 16; ++i)
  {
    if (i < bytePtr)
    {
      char  c = (char)bytes[i];
      if(Character.isISOControl(c))	  // Make control characters show up
        print("~");
      else
        print(new String(bytes, i, 1));
    }
    else
      print("~");
  }
  println ("|");
  bytePtr = 0;
  // offset grows by sixteen per printed line and shows as eight hex digits, so the third line
  // starts 00000020.
  offset += 16;
}

private static void println(String s)
{
	System.err.println(s);
}

public static void startSystemLog ()
    {
    if (debugCaptureSystem)
    	{
	try
	    {
	    // A failure to open the log file is ignored and output stays on the console.
	    SaveOutput.start ("appxlog.txt");
	    }
	catch (Exception e)
	    {
	    }
	}
    }
public static void stopSystemLog ()
    {
    if (debugCaptureSystem)
	{
	SaveOutput.stop ();
	}
    }
}
