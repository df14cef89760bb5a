/*
 * Runs the client side of one socket session with the server. connect either opens a socket and
 * logs in, or starts a local engine command and accepts its call back. Every exchange is a
 * Transaction bound to the shared data streams by initiate. serverLoop, the Runnable body, reads
 * one command header at a time, reads the matching body and applies it to the Document and
 * CharView, until a finish command or an I/O error. The other public methods send client requests,
 * most as a header followed by a body, and checkForFeature gates optional traffic on the mask
 * agreed in the feature exchange.
 */
package comm;

import comm.msg.MGuiEditCmd;
import comm.msg.MStatus;
import comm.msg.MToken;

import doc.Document;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import view.CharView;
import view.UserDialog;

public class IOHandler implements Runnable {
	public static final String  what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/IOHandler.java,v 1.48.2.3 2001/01/09 16:29:05 devuser Exp $";
	private Socket		    socket;
	private Document  	    doc;
	public CharView         view;
	private InputStream	    in;
	private OutputStream    out;
	private DataInputStream inStr;
	private DataOutputStream outStr;
	/**
	 * Copy of doc.screen taken when the last show command arrived; sendShow diffs against it. It
	 * is allocated in serverLoop, so sendShow needs the loop to have started.
	 */
	private byte[][]	localCache;
	/**
	 * Flat row-major buffer of height*width bytes reused by sendShow; a zero byte marks an
	 * unchanged cell.
	 */
	private byte[]		answer;
	private byte		serverVersion;
	/**
	 * Server offer, client offer and their AND. checkForFeature reads only the common mask, which
	 * stays zero until a feature exchange or setComFeatureMask.
	 */
	private int             srvFeatureMask;
	private int             cliFeatureMask = MAX_FEATURE_MASK;
    private int             comFeatureMask;
	/**
	 * Long field values queued by addLongData. The next sendShow sends and drops them only when
	 * FEATURE_LONG_DATA was agreed; otherwise they keep accumulating.
	 */
	private TLongData       longData;
	/**
	 * Static, so every handler shares one protocol level: each constructor overwrites it, and
	 * connect clamps it and may lower it.
	 */
	protected static int 	vers;
	/**
	 * Last show transaction received; sendShow sets its success flag and sends it back, so it is
	 * null until a show command arrives.
	 */
	public TShow            show;

	public static String module = "comm.IOHandler";

	/**
	 * Nonzero results of connect; code n maps to errorMessage[n-1] in xlateMessage.
	 */
	public static final int E_IO_ERROR		        = 1;
	public static final int E_CONNECTION_REFUSED    = 2;
	public static final int E_LOGIN_INCORRECT	    = 3;
	public static final int E_SERVER_ERROR	        = 4;

	/**
	 * 0x7fffb is every flag below up to 0x40000 except FEATURE_LOAD_KEYMAP_FROM_SERVER (0x004); it
	 * is the default client offer.
	 */
	public static final int MAX_FEATURE_MASK  = 0x7fffb;
	/**
	 * 0x2472 = 0x2000 + 0x400 + 0x40 + 0x20 + 0x10 + 0x2: filter boxes, client print, upload,
	 * download, data palette and passing the process id on init.
	 */
	public static final int MIN_FEATURE_MASK  = 0x2472;

	public static final int FEATURE_CLI_TOKEN_SCANLIST      = 0x001;
	public static final int FEATURE_PASS_PROC_ID_ON_INIT    = 0x002;
	public static final int FEATURE_LOAD_KEYMAP_FROM_SERVER = 0x004;
	public static final int FEATURE_RUN_VIA_RT_LOAD	        = 0x008;
	public static final int FEATURE_DATA_PALETTE_SUPPORT    = 0x010;

	public static final int FEATURE_DOWNLOAD_FILE		= 0x020;
	public static final int FEATURE_UPLOAD_FILE		    = 0x040;
	public static final int FEATURE_ADD_FIELD		    = 0x080;
	public static final int FEATURE_GET_LANG_BLK		= 0x100;

	public static final int FEATURE_BUTTONS	                = 0x200;

	public static final int FEATURE_CLI_PRINT	            = 0x400;

	public static final int FEATURE_REL41P1_SELECT          = 0x800;
	public static final int FEATURE_REL41P2_TOKENS          = 0x1000;
	public static final int FEATURE_FILTER_BOXES		    = 0x2000;
	public static final int FEATURE_DATE_CHOOSER		    = 0x4000;

	public static final int FEATURE_AUTO_MENUS		        = 0x8000;

	public static final int FEATURE_BOX_ITM_WDGT		    = 0x10000;
	public static final int FEATURE_GUI_EDIT_CMD		    = 0x20000;
	public static final int FEATURE_LONG_DATA		        = 0x40000;

	/**
	 * Highest protocol level; connect resets any vers outside 2..VERSION to this value.
	 */
	public static final int VERSION   = 4;

	private static final String[] errorMessage = {
		"Network I/O error",
		"Connection refused by host",
		"Incorrect login information",
		"Network server error"
	};

public IOHandler(Document doc, CharView view) {
	this (doc, view, VERSION);
}

/**
 * Registers this handler with the document and gives the view to Transaction through a static
 * setter. Because vers is static, this changes the level seen by every other handler too.
 */
public IOHandler(Document doc, CharView view, int version) {
	this.doc  = doc;
	this.view = view;
	vers = version;
	this.doc.registerIOHandler(this);
	Transaction.setView(view);
}

/**
 * Most client requests follow this pattern: a TCommand header naming the body's type, then the
 * body. On I/O failure the error is printed and nothing is retried.
 */
public void addImageItem(String app, String desc, int row, int col) {
	TAddItem addItem = new TAddItem(app, desc, row, col);
	try {
        	TCommand cmd;
		cmd = new TCommand(3, TAddItem.type);
		initiate(cmd);
		initiate(addItem);
	}
	catch (IOException e) {
		System.err.println("comm.IOHandler.addImageItem() IOException = " + e);
	}
}

/**
 * Only queues the value; nothing is sent until sendShow.
 */
public void addLongData(int row, int col, String data) {
    if (longData == null) longData = new TLongData();
    longData.add(row, col, data);
}

/**
 * True only when every bit of feature is in the common mask, so 0x30 needs both 0x10 and 0x20. A
 * zero argument is always true, and any nonzero one is false before the exchange.
 */
public boolean checkForFeature(int feature) {

    if ((comFeatureMask & feature) == feature) return true;

    return false;
}

/**
 * Returns 0 or an E_ code. A vers outside 2..VERSION is first reset to VERSION. With host
 * "invoke", the user string is run as a command told to call back on a fresh local port. Otherwise
 * a socket is opened and a login runs, and the level drops to the server's if that is lower.
 */
public int connect(String host, int port, String user, String password,
	 String application, String database, String processType, String process,
	 boolean remap, UserDialog dialog) {
	TLogin log;

    // check protocol version level for client
    if (vers < 2 || vers > VERSION)
       vers = VERSION;

	if (host.equals("invoke")) {		// local mode: the user is the engine program to start
	    // Port 0 picks a free port. try-with-resources closes the listener after its single
	    // accept, while the accepted socket stays open.
	    try (ServerSocket ss = new ServerSocket(0, 5)) {
	    	Runtime.getRuntime().exec(user + " -x=localhost:" + ss.getLocalPort());
	    	socket = ss.accept();
		    socket.setTcpNoDelay(false);
        	in = socket.getInputStream();
    	    out = socket.getOutputStream();
    	    inStr = new DataInputStream(in);
    	    outStr = new DataOutputStream(out);
	    	// The engine's first status message is read and discarded; no login is sent in this
	    	// mode.
	    	new MStatus().read(in);
	    }
	    catch (IOException e) {
		    System.err.println(Thread.currentThread() + " " + module + ".connect(): Unknown Host");
		    e.printStackTrace();
		    return E_CONNECTION_REFUSED;
	    }
	}
	else {
	    try {
	        socket = new Socket(host, port);
		    socket.setTcpNoDelay(false);
        	in = socket.getInputStream();
    	    out = socket.getOutputStream();
    	    inStr = new DataInputStream(in);
    	    outStr = new DataOutputStream(out);
	    }
	    catch (IOException e) {
		    System.err.println(Thread.currentThread() + " " + module + ".connect(): Unknown Host");
		    e.printStackTrace ();
		    return E_CONNECTION_REFUSED;
	    }

    	try {
            // initiate returns the same transaction, so the reply flags and remote_version are
            // read from log after it runs.
            log = (TLogin) initiate(new TLogin(user, password, application, database,
                 processType, process, remap, vers, dialog));

	        // The login flag is tested first, so when both flags are false the result is
	        // E_LOGIN_INCORRECT.
	        if (!log.loginOK)
		        return E_LOGIN_INCORRECT;

	        if (!log.serverOK)
		        return E_SERVER_ERROR;

            // get the remote version from the TLogin

            if (log.remote_version < vers)
                vers = log.remote_version;
	    }
	    catch (IOException e) {
		    e.printStackTrace ();
		    return E_IO_ERROR;
	    }
	}
	return 0;
}

/**
 * Needs the input stream to be set and a nonzero level; disconnect clears the stream.
 */
public boolean connected() {
	if (in == null || vers == 0)
		return false;
	return true;
}

public void deferEdit(int row, int col, int height, int width, int op) {
	TDeferEdit deferEdit = new TDeferEdit(row, col, height, width, op);
	try {
        	TCommand cmd;
		cmd = new TCommand(3, TDeferEdit.type);
		initiate(cmd);
		initiate(deferEdit);
	}
	catch (IOException e) {
		System.err.println("comm.IOHandler.deferEdit() IOException = " + e);
	}
}

/**
 * Requires an open connection. The fields are cleared afterwards, so connected() then returns
 * false.
 */
public void disconnect() throws IOException {
	in.close();
	out.close();
	socket.close();
	in = null;
	out = null;
	socket = null;
}

/**
 * Sent without a TCommand header, unlike the other requests.
 */
public void fireObjectEvent(int eventHandle, int returnError) {
	TObjectEvent objectEvent = new TObjectEvent();
	
	objectEvent.setReturnHandle(eventHandle);
	objectEvent.setReturnError(returnError);
	
	try {
		initiate(objectEvent);
	}
	catch(IOException e) {
	  	System.err.println("comm.IOHandler.filreObjectEvent() IOException = " + e);
	}	
}

public void formatDate(int row, int col, byte[] rawDate) {
	TFormatDate formatDate = new TFormatDate(row, col, rawDate);
	try {
        	TCommand cmd;
	    cmd = new TCommand(3, TFormatDate.type);
	    initiate(cmd);
	    initiate(formatDate);
	}
	catch (IOException e) {
		System.err.println("IOHandler.formatDate(): IOException " + e);
	}
}

/**
 * Sends only the header; serverLoop's TAppList branch loads any list that is received.
 */
public void getAppList() {
	TCommand cmd;
	try {
	    cmd = new TCommand(0, TAppList.type);
	    initiate(cmd);
	}
	catch (IOException e) {
		System.err.println("sendAppListReq(): IOException " + e);
	}
}

public int getCliFeatureMask() {
	return cliFeatureMask;
}

public int getComFeatureMask() {
	return comFeatureMask;
}

public void getFieldList(String ap, String file) {
	TCommand cmd;
	try {
	    cmd = new TCommand(3, TFieldList.type);
	    initiate(cmd);
		initiate(new TFieldList(ap, file));
    }
	catch (IOException e) {
		System.err.println("sendFieldListReq(): IOException " + e);
	}
}

public void getFileList(String ap) {
	TCommand cmd;
	try {
	    cmd = new TCommand(3, TFileList.type);
	    initiate(cmd);
		initiate (new TFileList(ap));
	}
	catch (IOException e) {
		System.err.println("sendFileListReq(): IOException " + e);
	}
}

/**
 * Returns the value held by the TResource after it has run, or null when the exchange throws.
 */
public String getResource(String cacheId, String group, String path) {
	TResource resource = new TResource(cacheId, group, path);
	try {
        	TCommand cmd;
	    cmd = new TCommand(3, TResource.type);
	    initiate(cmd);
	    initiate(resource);
	    return resource.getResource();
	}
	catch (IOException e) {
		System.err.println("sendResourceReq(): IOException " + e);
		return null;
	}
}

public int getSrvFeatureMask() {
	return srvFeatureMask;
}

/**
 * One TToken writes the request, then a second, empty TToken is run and its token returned; null
 * on I/O failure.
 */
public MToken getToken(int group, int start, int max) {
	TToken token;
	TCommand cmd;
	TToken token2;

        token = new TToken(group, start, max);

	try {
	    cmd = new TCommand(3, TToken.type);
	    initiate(cmd);
	    initiate(token);

	    token2 = new TToken();
	    initiate(token2);

	    return token2.getToken();
	}
	catch (IOException e) {
		System.err.println("sendTokenReq(): IOException " + e);
		return null;
	}
}

/**
 * Binds the shared data streams to t, runs it on the calling thread and returns t itself, so
 * callers can cast it back to read results.
 */
public Transaction initiate(Transaction t) throws IOException {
    t.setStreams(inStr, outStr);
    t.start();
	return t;
}

public void moveImageItem(int oldRow, int oldColumn, int newRow, int newColumn) {
	TMoveItem moveItem = new TMoveItem(oldRow, oldColumn, newRow, newColumn);
	try {
        	TCommand cmd;
		cmd = new TCommand(3, TMoveItem.type);
		initiate(cmd);
		initiate(moveItem);
	}
	catch (IOException e) {
		System.err.println("comm.IOHandler.moveImageItem() IOException = " + e);
	}
}

public void resizeImageItem(int oldRow, int oldCol, int newRow, int newCol, int newSizeRow, int newSizeCol) {
	TResizeItem resizeItem = new TResizeItem(oldRow, oldCol, newRow, newCol, newSizeRow, newSizeCol);
	try {
        	TCommand cmd;
		cmd = new TCommand(3, TResizeItem.type);
		initiate(cmd);
		initiate(resizeItem);
	}
	catch (IOException e) {
		System.err.println("comm.IOHandler.resizeImageItem() IOException = " + e);
	}
}

/**
 * Thread entry point: all reading of server commands happens in serverLoop.
 */
public void run() {
	serverLoop ();
}

public void sendGuiEditCmd(int cmd, int subCmd, int posOldRow, int posOldCol, int posNewRow, int posNewCol, int sizeRows, int sizeCols, String ap, String fld)
    {
    sendGuiEditCmd(new MGuiEditCmd( cmd, subCmd, posOldRow, posOldCol, posNewRow, posNewCol, sizeRows, sizeCols, ap, fld));
    }

/**
 * Does nothing, not even a log line, unless FEATURE_GUI_EDIT_CMD was agreed.
 */
public void sendGuiEditCmd(MGuiEditCmd guiEditCmd) {
	if (checkForFeature(FEATURE_GUI_EDIT_CMD)) {
		TGuiEditCmd tGuiEditCmd = new TGuiEditCmd(guiEditCmd);
		try {
	      TCommand cmd;
		  cmd = new TCommand(3, TGuiEditCmd.type);
		  initiate(cmd);
		  initiate(tGuiEditCmd);
		}
		catch (IOException e) {
		  System.err.println("comm.IOHandler.sendGuiEditCmd() IOException = " + e);
		}
	}
}

/**
 * Answers the last show command with the client's screen. Each cell is compared with localCache,
 * the copy taken when that show arrived: unchanged cells become 0 in answer, and changed ones
 * carry the new byte. Needs show, localCache and answer already set by serverLoop.
 */
public void sendShow() {
	TCommand cmd;
	int i, j;

	doc.locked = true;
	// In compare mode, success means some cell differs from doc.cache outside the bottom three
	// rows; in any other mode it is always true.
	if ((doc.display.mode & TShow.M_COMPARE) != 0) {
		show.success = false;
		for (i = 0; i < Document.siz.height; ++i) {
			for (j = 0; j < Document.siz.width; ++j) {
				// Row-major index: with width 80, cell (2,5) lands at 2*80+5 = 165.
				if (doc.screen[i][j] == localCache[i][j])
					answer[i * Document.siz.width + j] = (byte) 0;
				else
					answer[i * Document.siz.width + j] =
					doc.screen[i][j];
				// Rows from height-3 down are left out of the success test, so with height 24 only
				// rows 0 to 20 count.
				if (!show.success && i < Document.siz.height - 3
					&& doc.screen[i][j] != doc.cache[i][j])
					show.success = true;
			}
		}
	}
	else {
		show.success = true;
		for (i = 0; i < Document.siz.height; ++i) {
			for (j = 0; j < Document.siz.width; ++j) {
				if (doc.screen[i][j] == localCache[i][j])
					answer[i * Document.siz.width + j] = (byte) 0;
				else
					answer[i * Document.siz.width + j] = doc.screen[i][j];
			}
		}
	}

	try {
	    // The order is fixed: header, then the screen diff, then the show transaction itself.
	    cmd = new TCommand(2, TShow.type);
	    initiate(cmd);
	    initiate(new TUpdateScreen(answer));
	    initiate(show);
	}
	catch (IOException e) {
		System.err.println("sendShow(): IOException " + e);
	}

	// Only in save mode does the current screen become the new doc.cache baseline for later
	// compares.
	if ((doc.display.mode & TShow.M_SAVE) != 0) {
	    for (i = 0; i < Document.siz.height; ++i)
		    System.arraycopy (doc.screen[i], 0, doc.cache[i], 0, Document.siz.width);
	}

    // Queued long data goes out as a separate command after the show, or an empty TLongData if
    // none was queued; the queue is then dropped.
    if (checkForFeature(FEATURE_LONG_DATA)) {
	    try {
            TCommand cmd1;
        	cmd1 = new TCommand(2, TLongData.type);
    	    initiate(cmd1);
    	    if (longData == null)
    	        longData = new TLongData();
    	    initiate(longData);
    	    longData = null;
	    }
	    catch (IOException e) {
		    System.err.println("sendShow(): IOException " + e);
	    }
    }
	doc.resetMenus();
}

/**
 * Reads commands until TFinish or an I/O error. The buffers sendShow uses are sized here from
 * Document.siz. Each command sets doc.locked, and only some branches clear it again.
 */
public void serverLoop() {
	TCommand 	cmd;
	TInit 	 	init;
	TShow 	 	tempShow;
	boolean	 	abort;
	TMenu           menu;

	abort = false;
	localCache = new byte[Document.siz.height][Document.siz.width];
	answer = new byte[Document.siz.height * Document.siz.width];

	do {
		try {
			// A bare TCommand reads the next header; its command byte selects the body reader
			// below.
			cmd = (TCommand) initiate(new TCommand());
			doc.locked = true;

			switch (cmd.command) {
				case TInit.type:
				{
				    view.setStatusText ("Negotiating GUI Interface options...");
				    view.repaint ();

					init = new TInit();
					initiate(init);
				}
				break;

				case TAttach.type: {
				    view.setStatusText ("Attaching GUI interface to server session...");
				    view.repaint ();
					initiate(new TAttach(Document.siz));
					view.newConnection();
				}
				break;

				case TAddField.type: {
					// The body layout depends on whether box item widgets were agreed.
					TAddField addField = new TAddField(checkForFeature(FEATURE_BOX_ITM_WDGT));
					initiate(addField);
					doc.addField(addField.getList());
					doc.locked = false;
				}
				break;

				case TUpdateLangId.type: {
					TUpdateLangId langId;
					langId = (TUpdateLangId) initiate(new TUpdateLangId());
					doc.updateLangId(langId);
				}
				break;

				case TUpdateAttribute.type: {
					TUpdateAttribute attr;
					attr = (TUpdateAttribute) initiate(new TUpdateAttribute());
					// Each byte replaces the low 32 bits of the cell's attribute and keeps the
					// high word; byte -1 means leave the cell alone. The byte is sign-extended, so
					// 0x05 gives 5 but 0xFE gives 0xFFFFFFFE.
					for (int i = 0; i < Document.siz.height; ++i)
					for (int j = 0; j < Document.siz.width; ++j)
						if (attr.data[i * Document.siz.width + j] != (byte) -1)
						doc.attributes[i][j] =
						    (doc.attributes[i][j] & 0xffffffff00000000l)
						    | ((long) attr.data[i * Document.siz.width + j])
						    & 0x00000000ffffffffl;
					// Underline is then cleared on every cell of row height-4, e.g. row 20 when
					// height is 24.
					for (int i = 0; i < Document.siz.width; ++i)
					    doc.attributes[Document.siz.height - 4][i] &=
					    ~Document.CHR_ULINE;
				}
				break;

				case TUpdateExtendedAttribute.type: {
					TUpdateExtendedAttribute attr;
					attr = (TUpdateExtendedAttribute) initiate(new TUpdateExtendedAttribute());
					// As above, but for the high 32 bits: byte 0x05 sets the high word to 5 and
					// keeps the low word.
					for (int i = 0; i < Document.siz.height; ++i)
					for (int j = 0; j < Document.siz.width; ++j)
						if (attr.data[i * Document.siz.width + j] != (byte) -1)
						doc.attributes[i][j] =
						    (doc.attributes[i][j] & 0x00000000ffffffffl)
						    | (((long) attr.data[i * Document.siz.width + j])
						    << 32) & 0xffffffff00000000l;
				}
				break;

				case TUpdateScreen.type: {
					TUpdateScreen up;

					up = (TUpdateScreen) initiate(new TUpdateScreen());

					// Each full row goes into doc.Schanges as received, while doc.screen takes
					// only nonzero bytes, because 0 means the cell is unchanged, the same encoding
					// sendShow uses.
					for (int i = 0; i < Document.siz.height; ++i) {
						System.arraycopy (up.data, i * Document.siz.width, doc.Schanges[i], 0, Document.siz.width);

						for (int j = 0; j < Document.siz.width; ++j) {
							if (up.data[i * Document.siz.width + j] != (byte) 0) {
							doc.screen[i][j] =
								up.data[i * Document.siz.width + j];
							}
						}
					}
				}
				break;

				case TKeymap.type: {
					TKeymap keym;

					view.setStatusText ("Loading Initialization data from server...");
					view.repaint ();
					// The table is created on first use and keyed by map id, so a repeated id
					// replaces the earlier map.
					if (doc.keymap == null) {
					doc.keymap =
						new Hashtable<>();
					}
					keym = (TKeymap) initiate(new TKeymap());
					doc.keymap.put(keym.map.id, keym.map);

					// Once more than three maps are held, one more command header is read here and
					// dropped without dispatch.
					if (doc.keymap.size() > 3)
					initiate(new TCommand());
				}
				break;

				case TLoadUrl.type: {
					TLoadUrl lu;

					lu = new TLoadUrl();
					initiate(lu);
                    doc.loadUrl(lu.url());
				}
				break;

				case TSendFile.type: {
					view.setStatusText ("Downloading File...");
					view.repaint ();
					TSendFile sendfile;
					sendfile = new TSendFile();
					initiate(sendfile);
					view.setStatusText ("");
					view.repaint ();
					doc.locked = false;
				}
				break;

				case TRecvFile.type: {
					view.setStatusText ("uploading File...");
					view.repaint ();
					TRecvFile recvfile;
					recvfile = new TRecvFile();
					initiate(recvfile);
					view.setStatusText ("");
					view.repaint ();
					doc.locked = false;
				}
				break;

				case TShow.type: {
					// Keeps the show for sendShow's reply and snapshots doc.screen into localCache
					// as the baseline for the next diff.
					tempShow = (TShow) initiate(new TShow(checkForFeature(FEATURE_BOX_ITM_WDGT), doc.button));
					show = tempShow;
					doc.display = tempShow.display;
					for (int i = 0; i < Document.siz.height; ++i)
					    System.arraycopy (doc.screen[i], 0, localCache[i], 0, Document.siz.width);
					// The document is redrawn when the show bit is set or the mode is exactly
					// compare. The wait bit then unlocks input under Document.syncLock so queued
					// keystrokes are replayed.
					if ((doc.display.mode & TShow.M_SHOW) != 0
					|| doc.display.mode == TShow.M_COMPARE) {
						doc.update();

						if ((doc.display.mode & TShow.M_WAIT) != 0) {
							synchronized (Document.syncLock) {
								doc.locked = false;
									view.processTypeaheadBuffer();
							}
						}
					}
				}
				break;

				case TAppList.type: {
									view.setStatusText ("Downloading App List...");
									view.repaint ();
					TAppList appList;
					appList = new TAppList();
					initiate(appList);
					doc.loadAppList(appList.getList());
			    	view.setStatusText ("");
			    	view.repaint ();
					doc.locked = false;
				}
				break;

				case TFileList.type: {
					view.setStatusText ("Downloading File List...");
					view.repaint ();
					TFileList fileList = new TFileList();
					initiate(fileList);
					doc.loadFileList (fileList.getList());
			    	view.setStatusText ("");
			    	view.repaint ();
					doc.locked = false;
				}
				break;

				case TFieldList.type: {
					view.setStatusText ("Downloading Field List...");
					view.repaint ();
					TFieldList fldList = new TFieldList();
					initiate(fldList);
					doc.loadFieldList(fldList.getList());
			    	view.setStatusText ("");
			    	view.repaint ();
					doc.locked = false;
				}
				break;

				case TCreateObject.type: {
				    TCreateObject createObject = new TCreateObject();
					initiate(createObject);
					// The same transaction runs a second time after the local object is built;
					// TInvokeMethod below does the same after the local call.
					doc.createLocalObject(createObject);
					initiate(createObject);
					doc.locked = false;
				}
				break;

				case TDestroyObject.type: {
				    TDestroyObject destroyObject = new TDestroyObject();
					initiate(destroyObject);
					doc.destroyLocalObject (destroyObject);
					doc.locked = false;
				}
				break;

				case TInvokeMethod.type: {
					TInvokeMethod invokeMethod = new TInvokeMethod();
					initiate(invokeMethod);
					doc.invokeLocalMethod(invokeMethod);
					initiate(invokeMethod);
					doc.locked = false;
				}
				break;

				case TSetField.type: {
					TSetField setField;
					setField = new TSetField();
					initiate(setField);
					doc.setField(setField.getRow(), setField.getCol(), setField.getValue());
					doc.locked = false;
				}
				break;

				case TProcId.type: {
					TProcId pid;
					pid = new TProcId();
					initiate(pid);
					doc.setProcId(pid.pid());
				}
				break;

				case TFeatureExch.type: {
					TFeatureExch exch;
					exch = new TFeatureExch();
					initiate(exch);
					// The common mask is the AND of both offers: a server offer of 0x2476 against
					// the default 0x7fffb yields 0x2472, losing the keymap bit. The client mask is
					// then set on the same transaction, which runs again.
					srvFeatureMask = exch.getSrvMask();
					comFeatureMask = srvFeatureMask & cliFeatureMask;
					exch.setCliMask(cliFeatureMask);
					initiate(exch);
				}
				break;

				case TButton.type: {
					TButton tbutton;
					tbutton = (TButton) initiate(new TButton());
					doc.button = tbutton.button;
				}
				break;

				case TMenu.type: {
					menu = (TMenu) initiate(new TMenu());
					doc.addMenu(menu);
				}
				break;

				case TPing.type: {
					TPing ping;
					ping = new TPing();
					initiate(ping);
					doc.locked = false;
				}
				break;

				case TFinish.type: {
					// abort ends the loop after this pass, and the streams are closed here.
					doc.finish = true;
					abort = true;
					disconnect ();
				}
				break;

				default: {
				}
				break;
			}
		}
		catch (IOException e) {
			// Any I/O error ends the loop: the message is shown for five seconds, then the thread
			// returns.
			e.printStackTrace ();
			view.setStatusText ("Network connection to server lost. Client exiting ...", Color.white, Color.red);
			try {
				Thread.sleep (5000);
			}
			catch (InterruptedException ie) {}
			abort = true;
		}
	} while (abort == false);
}

/**
 * Takes effect only if set before the feature exchange, which reads it to build the common mask.
 */
public void setCliFeatureMask(int mask) {
	cliFeatureMask = mask;
}

public void setComFeatureMask(int mask) {
    comFeatureMask = mask;
}

public void setSrvFeatureMask(int mask) {
	srvFeatureMask = mask;
}

/**
 * err must be 1 to 4: E_LOGIN_INCORRECT (3) reads errorMessage[2], "Incorrect login information".
 * 0 or any other value throws ArrayIndexOutOfBoundsException.
 */
public String xlateMessage(int err) {
	return (errorMessage[err - 1]);
}
}
