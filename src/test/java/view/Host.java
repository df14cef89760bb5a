package view;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Test helper: the stand-in host (stubs/AppxServer.java) on a free loopback
 * port for the whole test run, and clients started as AppxMain starts them.
 */
public class Host {
  private static Process process;
  private static int port;
  private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

  public static synchronized int port() throws IOException {
    // One host process serves the whole run; synchronized so concurrent callers start it only
    // once.
    if (process == null) {
      // port=0 lets the host take a free port, which it prints first as "listening on N".
      process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AppxServer.java", "port=0")
          .redirectErrorStream(true).start();
      BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
      port = Integer.parseInt(in.readLine().replace("listening on ", "").trim());
      // Drains the rest of the output into log. Without it the log stays empty and the process can
      // block on a full pipe.
      Thread reader = new Thread(() -> {
        try {
          for (String line; (line = in.readLine()) != null;)
            log.add(line);
        }
        catch (IOException e) {
        }
      });
      // A daemon, so the reader never keeps the JVM alive.
      reader.setDaemon(true);
      reader.start();
      // sessions stay open until the test run ends
      Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }
    return port;
  }

  /** The stand-in's process id. */
  public static long pid() throws IOException {
    port();
    return process.pid();
  }

  /** The n-th line the stand-in logged. */
  public static String line(int n) {
    return log.get(n);
  }

  /** The number of lines the stand-in has logged so far. */
  public static int logSize() {
    return log.size();
  }

  /** The last line logged after the first `from` lines that contains the text, or null. */
  public static String logged(int from, String text) {
    // Keeps the last match, not the first.
    String found = null;
    // A synchronized list must be locked by hand while iterating it. Lines are only ever appended,
    // so `from` stays a valid index.
    synchronized (log) {
      for (String line : log.subList(from, log.size()))
        if (line.contains(text))
          found = line;
    }
    return found;
  }

  /** Waits for a line logged after the first `from` lines that contains the text. */
  public static String awaitLog(int from, String text) {
    waitFor("the stand-in to log \"" + text + "\"", () -> logged(from, text) != null);
    // Looked up again. The line waitFor saw is still there, though a later match may be returned
    // instead.
    return logged(from, text);
  }

  /**
   * Starts a client as AppxMain does, logged in as demo, 21 x 80; "name=" drops a parameter.
   */
  public static CharView start(String... params) throws Exception {
    Hashtable<String, String> p = new Hashtable<String, String>();
    p.put("host", "localhost");
    p.put("port", String.valueOf(port()));
    p.put("user", "demo");
    p.put("password", "demo");
    p.put("rows", "21");        // AppxMain keeps its settings in static fields
    p.put("cols", "80");
    p.put("look", "windows");
    p.put("version", "4");
    for (String s : params) {
      String name = s.substring(0, s.indexOf('=')), value = s.substring(s.indexOf('=') + 1);
      // An empty value removes the parameter; a Hashtable takes no null values.
      if (value.isEmpty())
        p.remove(name);
      else
        p.put(name, value);
    }
    new java.io.File("/tmp/cache/tokens/").mkdirs();       // as AppxMain.main does
    new java.io.File("/tmp/cache/resources/").mkdirs();
    // The frames that exist before the start, so the new CharView is told apart from earlier
    // clients' windows.
    Set<Frame> before = new HashSet<Frame>(Arrays.asList(Frame.getFrames()));
    AppxMain main = new AppxMain();
    main.params = p;
    main.getStarted(null);
    main.start();
    for (Frame f : Frame.getFrames())
      if (f instanceof CharView && !before.contains(f))
        return (CharView) f;
    throw new AssertionError("no window");
  }

  public static void waitFor(String what, BooleanSupplier condition) {
    // Polls every 20 ms for up to 20 seconds, then fails the test.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        fail("timed out waiting for " + what);
      try {
        Thread.sleep(20);
      }
      catch (InterruptedException e) {
        // Rethrown unchecked so callers need not declare InterruptedException.
        throw new RuntimeException(e);
      }
    }
  }

  /** The whole screen of the document as text, one line a row. */
  public static String screen(CharView view) {
    StringBuilder s = new StringBuilder();
    for (byte[] row : view.document.screen)
      s.append(new String(row)).append('\n');
    return s.toString();
  }

  /** Waits until the host shows a screen holding the text and waits for input. */
  public static void awaitScreen(CharView view, String text) throws InterruptedException {
    // twice: the document is also unlocked for a moment when the fields arrive
    for (int i = 0; i < 2; i++) {
      waitFor("a screen with \"" + text + "\"", () -> screen(view).contains(text) && !view.document.locked);
      Thread.sleep(100);
    }
  }

  /** A client on the demo's order form. */
  public static CharView orderForm() throws Exception {
    CharView view = start();
    awaitScreen(view, "APPX Demo Application");
    enter(view, 14, 16, "1");
    awaitScreen(view, "Order Entry");
    return view;
  }

  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** The control of the display at the cell. */
  public static AppxControl control(CharView view, int row, int col) {
    // Takes row, then column, but containsCell takes column, then row.
    for (Component c : view.lookupDisplay(row, col).getComponents())
      if (c instanceof AppxControl && !(c instanceof AppxScroller) && !(c instanceof AppxBox)
          && ((AppxControl) c).getCellBounds() != null && ((AppxControl) c).containsCell(col, row))
        return (AppxControl) c;
    return null;
  }

  /** The first component of the class below the container, or null. */
  public static <T> T find(Container container, Class<T> cls) {
    return find(container, cls, t -> true);
  }

  public static <T> T find(Container container, Class<T> cls, java.util.function.Predicate<T> which) {
    // Searches depth-first in component order; the container itself is never matched.
    for (Component c : container.getComponents()) {
      if (cls.isInstance(c) && which.test(cls.cast(c)))
        return cls.cast(c);
      if (c instanceof Container) {
        T t = find((Container) c, cls, which);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  /** A key as the user presses it on the component: pressed, typed, released. */
  public static void key(Component c, int code, char ch) throws Exception {
    onEdt(() -> {
      // Calls the listeners directly on the event thread, so no focus is needed.
      for (KeyListener l : c.getKeyListeners()) {
        l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, ch));
        // Only a key with a character gets a typed event.
        if (ch != KeyEvent.CHAR_UNDEFINED)
          l.keyTyped(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
        l.keyReleased(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, code, ch));
      }
    });
  }

  /** Gives the component the focus, as the user's click does, once its window can take it. */
  public static void focus(Component c) {
    waitFor("the focus on a " + c.getClass().getSimpleName(), () -> {
      // Asked again on every poll, because a window that cannot take the focus yet drops the
      // request.
      SwingUtilities.invokeLater(c::requestFocus);
      return c.isFocusOwner();
    });
  }

  /** Keys as the toolkit posts them to the window: the focus manager hands them to its focus owner. */
  public static void post(Window window, String keys) {
    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    long when = System.currentTimeMillis();
    for (char c : keys.toCharArray()) {
      int code = KeyEvent.getExtendedKeyCodeForChar(c);
      when++;                                          // one key after the other
      // Posted to the window rather than a component, so the events reach whichever component owns
      // the focus when they are dispatched.
      queue.postEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED, when, 0, code, c));
      queue.postEvent(new KeyEvent(window, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, c));
      queue.postEvent(new KeyEvent(window, KeyEvent.KEY_RELEASED, when, 0, code, c));
    }
  }

  /** Types the value into the field at the cell and presses Enter there. */
  public static void enter(CharView view, int row, int col, String value) throws Exception {
    AppxControl field = control(view, row, col);
    // The text is set on the event thread before Enter is pressed in the same field.
    onEdt(() -> field.setAppxText(value));
    key((Component) field, KeyEvent.VK_ENTER, '\n');
  }
}
