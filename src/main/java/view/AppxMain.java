package view;

import comm.IOHandler;

import debug.AppxDebug;

import doc.Document;

import java.awt.Color;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JApplet;

/**
 * Defines the Applet.
 * All variables are read from the HTML tags that embed this Applet.
 */
public class AppxMain implements Runnable
{
	public static final String what_str = 
		"@(#)Appx $Header: /src/cvs/appx/Joe/view/AppxMain.java,v 1.18.2.1 2000/10/31 14:48:58 builder Exp $";

	// The following items are parsed as parameters from the HTML tags. Others are
	// parameters as well and if not in this list are parsed locally in this file.
	public 	Hashtable	params;
	/**
	 * These settings are static, so every instance shares them and each getStarted call overwrites
	 * them.
	 */
	protected static String path = null;	// local path name to ramdrive
	protected static String user = null;			// the user name to use as default (for authentication)
	protected static String pass = null;			// the password to use as default (for authentication)
	protected static int	port;			// What port to connect to on the APPX host
	protected static String host = null;			// The APPX host
	protected static String look = "windows";		// The L&F - default = windows (Appx,motif,windows are the choices)
	protected static String mode = null;			// Mode = local (local server mode), prod (production rt only), both (default)
	protected static int	rows = 21;				// The host screen size (21 lines)
	protected static int	cols = 80;				// The host screen size (80 columns standard)
	protected static int 	vers;					// The Joe version to use
	protected static JApplet  applet;

	private UserDialog loginBox;
	private static String browser = null;			// The browser type (nav,ie)

	private static String startAP = null;		// defined if the "invoke" mode for Applet
	private static String startDB = null;
	private static String startTY = null;
	private static String startPR = null;

	private Document doc;			// The document model
	private IOHandler io;			// The data io (to socket) handler
	private CharView	view;		// The character view object (for decoded
                                    // messages.
	private Thread t;				// The IO thread
	private ThreadGroup tGroup;		// The Thread group we start in
	private Thread guiThread,comThread;	// The thread for the GUI/callback

	/**
	 * AppxMain reads and decodes Applet params passed in via the HTML so that IOHandler,
	 * CharView etc can interface with the
	 * Applet augmentation of Joe.
	 * @see IOHandler
	 */
	public AppxMain()
	{
	}

	/**
	 * The constructor gets set with the parent (or null for application mode)
	 */
	public AppxMain(JApplet appx)
	{
		applet = appx;
	}

	/**
	 * Application mode: each argument is name=value, read as the Applet's params.
	 */
	public static void main(String[] args)
	{
		// Each argument is split at its first '=', so "user=a=b" gives user "a=b". Arguments
		// without a name before '=' are skipped, and a repeated name keeps its last value.
		AppxMain main = new AppxMain();
		main.params = new Hashtable();
		for (String arg : args) {
			int eq = arg.indexOf('=');
			if (eq > 0)
				main.params.put(arg.substring(0, eq), arg.substring(eq + 1));
		}
		AppxDebug.startSystemLog();
		// however the program ends (the host's finish, Cancel, the window's close box), the log is written
		Runtime.getRuntime().addShutdownHook(new Thread(AppxDebug::stopSystemLog));
		// mkdirs reports failure only through its return value, which is ignored here.
		new File("/tmp/cache/tokens/").mkdirs();
		new File("/tmp/cache/resources/").mkdirs();
		// A null parent means application mode, so run() ends the JVM when the server loop
		// finishes.
		main.getStarted(null);
		main.start();
	}

	/**
	 * Connect to the Appx HOST: This will connect via a socket
	 * and either set up the page for the user or request more info for login/startup
	 */
	public boolean connect(UserDialog login)
	{
	    // Zero means no port was given or it did not parse; 8060 is used then.
	    if(port == 0) {
	        port = 8060;
	    }
		view.setStatusText("Logging into host " + host + ":"+ Integer.toString(port));
		view.repaint();
		int ret;
		// A nonzero result is an error code, shown on the status line; the IO thread is not
		// started.
		if((ret = io.connect(host, port, user, pass, startAP, startDB, startTY, startPR, false, login)) != 0) {
			view.setStatusText(io.xlateMessage(ret));
			return false;
		}
		view.setTitle("APPX - " + host + ":"+port);
		// Only the first successful connect creates the IO thread.
		if(t == null)
		{
			t = new Thread(tGroup, this, "CommHandler");
            t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
		// GUI input is enabled only after the host connection succeeds.
		view.guiEnabled = true;
		view.requestFocus();
		view.repaint();
		return true;
	}

	/**
	 * Used to lookup params passed in from the HTML<PARAM> command in the HTML
	 * page that references this APPX Applet. This code is passed the tag
	 * that is looked for.
	 */
	public String getParameter(String param)
	{
		// Returns null for a parameter that was not passed.
		return (String) params.get(param);
	}

	/**
	 * 
	 * Reads all the params passed by the HTML to setup the Generic APX Access mechanism. This
	 * is the section to add any capability or features that will augment this Applet.
	 */
	public void getStarted(JApplet parent)
	{
		// Integer.parseInt(null) throws NumberFormatException, so a missing or malformed number
		// keeps the current value.
		try {
			AppxDebug.debugMask = Integer.parseInt(getParameter("debug"));
		}
		catch(NumberFormatException e) {
		}
		try {
			port = Integer.parseInt(getParameter("port"));
		}
		catch(NumberFormatException e) {
		}
		try {
			rows = Integer.parseInt(getParameter("rows"));
		}
		catch(NumberFormatException e) {
		}
		try {
			cols = Integer.parseInt(getParameter("cols"));
		}
		catch(NumberFormatException e) {
		}
		try {
			vers = Integer.parseInt(getParameter("version"));
		}
		catch(NumberFormatException e) {
		}
		// This replaces any applet given to the constructor, even with null.
		applet = parent;

		host = getParameter("host");
		user = getParameter("user");
		pass = getParameter("password");
		String l = getParameter("look");
		if (l != null) {
			look = l;
		}
		mode = getParameter("mode");
		if(mode == null)
			mode = "both";

		path = getParameter("pathname");
		// Local mode replaces the host, user, password and port read above with fixed values and
		// the pathname.
		if(mode.equals("local")) {
			user = getParameter("pathname");
			pass = "any";
			host = "invoke";
			port = 8060;
		}

		startAP = getParameter("application");
		startDB = getParameter("database");
		startTY = getParameter("ptype");
		startPR = getParameter("process");

		if (System.getProperty("java.vendor").startsWith("Microsoft"))
			browser = "ie";
		else
			browser = "nav"; 

		// The document is built after rows and cols are parsed, and before the view and IOHandler
		// that take it.
		doc = new Document(cols, rows);
		if(getParameter("embed") != null)
			view = new CharView(doc, parent, true);
		else
			view = new CharView(doc, parent);
		io = new IOHandler(doc, view, vers);
		view.setBrowser(browser);
		// Called after the view exists so the look reaches it.
		setLook(look);
		
		if(null != getParameter("datescan"))
		{
			System.err.println("Enabling Date Chooser");
			doc.addForceFeature(IOHandler.FEATURE_DATE_CHOOSER);
		}
		
		// For those who know best how things should look this option allows your choice 
		// to over-ride the default.
		// fixed - a fixed font based page
		// prop - a proportionally based page 
		// anything else will prompt CharView to decide for itself what best suits
		String fontParm = getParameter("font");
		if(null != fontParm)
		{
			if(fontParm.equals("fixed"))
			{
				view.setFixedFont();
			}
			else if(fontParm.equals("prop"))
			{
				view.setPropFont();
			}
		}
		
		// Optional base mode for the view
		String bMode = getParameter("bmode");
		if(null != bMode)
		{			
			view.setBaseMode(bMode);
		}
		// Optional own splash image, otherwise the theme's default
		String splash = getParameter("splash");
		if(null != splash)
		{			
			view.setSplash(splash);
		} else {
			view.setSplash(view.theme+"splash.jpg");
		}
		String smode = getParameter("smode");
		if(null != smode)
		{
			view.setSplashMode(smode);
		}
		// Add tiles "tile1", "tile2", ... from the params or the theme's default images
		// until one can't be added
		view.clearTiles();
		// Tiles are numbered from 1. A missing parameter falls back to the theme image, and the
		// first tile that cannot be added ends the list.
		int i=1;
		String tname = getParameter("tile"+i);
		if(null == tname)
		{
			tname = view.theme+"tile"+i+".jpg";
		}
		while (view.addTile(tname))
		{
		    tname = getParameter("tile"+(++i));
		    if(null == tname)
			{
				tname = view.theme+"tile"+i+".jpg";
			} 
 		}
 		
 		// Let the client see/change the default colors if wished 
 		// The default will be all NULL with the real colors built into the 
 		// emulator interface. If they are set then the em will use those
 		// as the customer wishes.
 		view.setColorStdFg(getParameter("colorStdFg"));
 		view.setColorStdBg(getParameter("colorStdBg"));
 		view.setColorBoldFg(getParameter("colorBoldFg"));
 		view.setColorEditBg(getParameter("colorEditBg"));
 		view.setColorFrameFg(getParameter("colorFrameFg"));
 		view.setColorFrameBg(getParameter("colorFrameBg"));
 		view.setColorButtonFg(getParameter("colorButtonFg"));
 		view.setColorButtonBg(getParameter("colorButtonBg"));
 		view.setColorWindowBg(getParameter("colorWindowBg"));
 		view.setColorAppletBg(getParameter("colorAppletBg"));
 		
 		//the shell command
 		view.setShellCmd(getParameter("shell"));
 		
 		//the option key command
 		view.setOptKey(getParameter("optkey"));
 		
		view.setVisible(true);
		guiThread = Thread.currentThread();
	}

	/**
	* A request for the current status line text
	*/
	public String getStatusText()
	{
		// Copied to a local because run() sets view to null on the IO thread.
		CharView v = view;
		if(v != null)
			return (v.getStatusText());
		return ("");
	}

	/**
	* The new Thread call passes control to this and
	* IO will take place until the server loop ends.
	*/
	public void run() 
	{
		// Runs on the CommHandler thread; serverLoop returns only when the host session ends.
		comThread = Thread.currentThread();
		io.serverLoop();
		view.setVisible(false);
		view = null;
		AppxDebug.stopSystemLog();
		// In application mode the JVM exits here.
		if (applet == null) {
			System.exit(0);
			return;
		}
		applet.stop();
	}

	/**
	 * Set up the Applet Look and feel
	 */
	public void setLook(String look)
	{
		this.look = look;
		if(view != null)
			view.setLook(look);
	}

	/**
	 * Called by the Browser to start the Applet. Connects to the host
	 * unless already connected.
	 */
	public void start()
	{
		view.setBackground(Color.lightGray);
		// Connects only when not already connected. Without both user and password, a login dialog
		// is shown instead.
		if(this.io == null || !this.io.connected()) {
			// Start up the initial connection to the APPX Host
			tGroup = Thread.currentThread().getThreadGroup();
	
			// If we don't have parameters then prompt the user for the same.
			if(user == null || pass == null)
				loginBox = new UserDialog(this, look, mode);
			else
				connect(null);	// attempt to use standard params for the request.
		}
	}
}
