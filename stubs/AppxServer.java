/*
 * STAND-IN FOR THE APPX HOST. This is not the APPX application engine, which
 * cannot be had here: it is a small demo server written from the Java client's
 * own reads and writes (packages comm and comm.msg), so that the client can be
 * started, used and tested. It runs a tiny demo application (a main menu, an
 * order form, a report) whose answers are computed from what the user typed.
 *
 *   java stubs/AppxServer.java [port=8060] [user=demo] [password=demo]
 *   java stubs/AppxServer.java -x=HOST:PORT     (connects back, as mode=local does)
 *
 * It listens on the loopback address only (port=0 takes a free port) and prints
 * "listening on PORT", then one line for each request a client sends.
 */

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public class AppxServer {

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        opt.put("port", "8060");
        opt.put("user", "demo");
        opt.put("password", "demo");
        String back = null;
        for (String a : args) {
            if (a.startsWith("-x="))
                back = a.substring(3);
            else if (a.indexOf('=') > 0)
                opt.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        }
        if (back != null) {
            int colon = back.lastIndexOf(':');
            Socket s = new Socket(back.substring(0, colon), Integer.parseInt(back.substring(colon + 1)));
            new Session(s, null, null).run();
            return;
        }
        ServerSocket ss = new ServerSocket(Integer.parseInt(opt.get("port")), 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + ss.getLocalPort());
        while (true) {
            Socket s = ss.accept();
            new Thread(() -> new Session(s, opt.get("user"), opt.get("password")).run()).start();
        }
    }

    static synchronized void log(String s) {
        System.out.println(s);
    }

    /** A field of the demo screens. */
    static class Field {
        String name;
        int row, col, rows = 1, cols, elem = 1, special, widget;
        boolean editable = true, nullOk;
        long attr;
        Field(String name, int row, int col, int cols) {
            this.name = name; this.row = row; this.col = col; this.cols = cols;
        }
        Field rows(int n) { rows = n; return this; }
        Field elem(int e) { elem = e; return this; }
        Field widget(int w) { widget = w; return this; }
        Field attr(long a) { attr |= a; return this; }
        Field readOnly() { editable = false; return this; }
        Field nullOk() { nullOk = true; return this; }
        Field token() { special = 2; return this; }
    }

    static final int OPT_SCAN = 257, OPT_END = 274, OPT_HELP = 276, OPT_PRINT = 277, OPT_ENTER = 304;
    static final int FIRST = 320, LAST = 321, PREV = 322, NEXT = 323, UP = 324, DOWN = 325;
    static final int PAN_L_MARGIN = 10002, PAN_R_MARGIN = 10003, PAN_L_1 = 10008, PAN_L_SCR = 10009,
                     PAN_R_1 = 10010, PAN_R_SCR = 10011;
    static final long ED = 0x01, INVIS = 0x10, BOLD = 0x40, REVERSE = 0x80, ULINE = 0x100, UCS = 0x400,
                      SCANNABLE = 0x80000;
    static final int BORDER = 0x08000000, SCROLL = 0x10000, SCROLL_REG = 0x20000;
    static final int FEATURES = 0x7fffb, BOX_ITM_WDGT = 0x10000, LONG_DATA = 0x40000;
    static final String[] PRODUCTS = {"APPLES", "BANANAS", "CHERRIES", "DATES", "FIGS", "GRAPES"};

    static class Session {
        final Socket socket;
        final String user, password;
        DataInputStream in;
        DataOutputStream out;
        String login = "DEMO";
        int features, rows = 24, cols = 80, version = 4;
        String state = "menu", message = "";
        byte[][] text;
        long[][] attr;
        List<Field> fields = new ArrayList<>();
        List<String[]> buttons = new ArrayList<>();   // row, col, width, widget text
        List<int[]> boxes = new ArrayList<>();        // row1, col1, row2, col2, mask
        List<String> boxWidgets = new ArrayList<>();
        List<String> menus = new ArrayList<>();       // menu data, then items "type|widget"
        List<List<String>> menuItems = new ArrayList<>();
        Map<String, String> values = new HashMap<>();
        Map<String, String> longData = new HashMap<>();
        List<String> orders = new ArrayList<>();
        String keymap = "STD ", mode = "Menu";
        int curRow, curCol, orderTop, reportTop, reportLeft;
        boolean done;

        Session(Socket socket, String user, String password) {
            this.socket = socket;
            this.user = user;
            this.password = password;
        }

        void run() {
            try {
                in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                if (user == null)
                    status(true);                     // an engine that connected back: no login
                else if (!login())
                    return;
                setup();
                menuScreen("");
                while (!done)
                    request();
            }
            catch (IOException e) {
                log("session ended: " + e);
            }
            finally {
                try { socket.close(); } catch (IOException e) { }
            }
        }

        //------------------------------------------------------------ wire helpers

        void header(int command) throws IOException {
            out.writeInt(0);
            out.writeByte(command);
            out.write(new byte[3]);
        }

        void status(boolean ok) throws IOException {
            out.write(2);
            out.write(ok ? 4 : 0);
            out.flush();
        }

        static byte[] fixed(String s, int n) {
            byte[] b = new byte[n];
            java.util.Arrays.fill(b, (byte) ' ');
            byte[] v = s.getBytes();
            System.arraycopy(v, 0, b, 0, Math.min(n, v.length));
            return b;
        }

        void rc(int row, int col) throws IOException {
            out.writeInt(row + 1);
            out.writeInt(col + 1);
        }

        void widget(String w, boolean shortPrefix) throws IOException {
            byte[] b = w.getBytes();
            if (shortPrefix) out.writeShort(b.length); else out.writeInt(b.length);
            out.write(b);
        }

        /** Runs of three or more equal values become run blocks, the rest literal blocks. */
        static List<Integer> compress(int[] v) {
            List<Integer> res = new ArrayList<>(), lit = new ArrayList<>();
            int i = 0;
            while (i < v.length) {
                int run = 1;
                while (i + run < v.length && v[i + run] == v[i] && run < 128) run++;
                if (run >= 3 || lit.size() == 128) {
                    flush(res, lit);
                }
                if (run >= 3) {
                    res.add(0x80 + run - 1);
                    res.add(v[i]);
                    i += run;
                } else {
                    lit.add(v[i++]);
                }
            }
            flush(res, lit);
            return res;
        }

        static void flush(List<Integer> res, List<Integer> lit) {
            if (lit.isEmpty()) return;
            res.add(lit.size() - 1);
            res.addAll(lit);
            lit.clear();
        }

        static byte[] uncompress(byte[] b) {
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            for (int i = 0; i < b.length; i++) {
                int len = (b[i] & 0x7f) + 1;
                if ((b[i] & 0x80) != 0) {
                    for (int j = 0; j < len; j++) r.write(b[i + 1]);
                    i++;
                } else {
                    r.write(b, i + 1, len);
                    i += len;
                }
            }
            return r.toByteArray();
        }

        void bytesBlock(byte[] data) throws IOException {
            int[] v = new int[data.length];
            for (int i = 0; i < v.length; i++) v[i] = data[i];
            List<Integer> c = compress(v);
            out.writeShort(c.size());
            for (int x : c) out.writeByte(x);
        }

        void intsBlock(int[] data, boolean shorts) throws IOException {
            List<Integer> c = compress(data);
            out.writeShort(c.size() * (shorts ? 2 : 4));
            for (int x : c) if (shorts) out.writeShort(x); else out.writeInt(x);
        }

        String readFixed(int n) throws IOException {
            byte[] b = new byte[n];
            in.readFully(b);
            return new String(b).replace('\0', ' ').trim();
        }

        //------------------------------------------------------------ session set-up

        boolean login() throws IOException {
            String u = readFixed(21), p = readFixed(21);
            readFixed(31 + 1 + 257);
            if (!u.equals(user) || !p.equals(password)) {
                log("login refused for " + u);
                status(false);
                return false;
            }
            log("login " + u);
            login = u.toUpperCase();
            status(true);
            status(true);
            return true;
        }

        void setup() throws IOException {
            header(10);
            out.writeByte(0);
            out.flush();
            in.readFully(new byte[8]);
            in.readByte();
            version = in.readByte();                     // the client's protocol version (2 to 4)
            header(68);
            out.writeInt(FEATURES);
            out.flush();
            features = FEATURES & in.readInt();
            header(17);
            out.flush();
            rows = in.readInt();
            cols = in.readInt();
            in.readFully(new byte[16]);
            log("attach " + rows + "x" + cols + " features " + Integer.toHexString(features));
            header(19);
            out.write(fixed("STANDARD", 10));
            out.writeShort(0);
            out.flush();
            in.readInt();
            String pid = String.valueOf(ProcessHandle.current().pid());
            header(69);
            out.writeShort(pid.length());
            out.writeBytes(pid);
            header(74);
            out.writeBytes("ENG");
            out.write(new byte[] {'y', 'n', 'Y', 'N'});
        }

        //------------------------------------------------------------ screens

        void clear(String title, String modeName) {
            text = new byte[rows][cols];
            attr = new long[rows][cols];
            for (byte[] r : text) java.util.Arrays.fill(r, (byte) ' ');
            fields.clear(); buttons.clear(); boxes.clear(); boxWidgets.clear();
            menus.clear(); menuItems.clear();
            mode = modeName;
            put(0, 0, String.format(" %-" + (cols - 22) + "s%20s ", title,
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())), BOLD | REVERSE);
        }

        void put(int row, int col, String s, long a) {
            for (int i = 0; i < s.length() && col + i < cols; i++) {
                text[row][col + i] = (byte) s.charAt(i);
                attr[row][col + i] |= a;
            }
        }

        Field field(Field f, String value) {
            fields.add(f);
            values.putIfAbsent(f.name, value);
            long a = f.attr | (f.editable ? ED : 0);
            for (int r = 0; r < f.rows; r++)
                for (int c = 0; c < f.cols; c++)
                    attr[f.row + r][f.col + c] |= a;
            String v = values.get(f.name);
            if (f.elem == 4)
                v = v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6, 8);
            for (int i = 0; i < f.rows * f.cols; i++)
                text[f.row + i / f.cols][f.col + i % f.cols] = (byte) (i < v.length() ? v.charAt(i) : ' ');
            return f;
        }

        void button(int row, int col, int width, String label, int command) {
            buttons.add(new String[] {"" + row, "" + col, "" + width, "@WT=1@ST=" + label + "@SAC=" + command});
        }

        void box(int r1, int c1, int r2, int c2, int mask, String title) {
            boxWidgets.add("@BOX=" + boxes.size() + (title == null ? "" : "@ST=" + title));
            boxes.add(new int[] {r1, c1, r2, c2, mask});
        }

        void menu(String label, String... items) {
            menus.add("@ST=" + label + "@SMT=" + menus.size() + "@USE=F");
            menuItems.add(List.of(items));
        }

        void menuScreen(String msg) throws IOException {
            menuScreen(msg, "sel");
        }

        void menuScreen(String msg, String focus) throws IOException {
            state = "menu";
            message = msg;
            clear("APPX Demo Application", "Menu");
            buttons.add(new String[] {"1", "44", "30", "@WT=2@ST=Welcome, " + login + "!"});
            box(2, 1, 12, 38, BORDER, "Main Menu");
            String[] items = {"Order entry", "Report viewer", "Application list", "File list", "Field list",
                              "Download a file", "Upload a file", "Show a URL", "Ping the client"};
            for (int i = 0; i < items.length; i++)
                put(3 + i, 3, String.format("%2d  %s", i + 1, items[i]), 0);
            box(2, 41, 12, 78, BORDER, "Display attributes");
            put(3, 43, "Bold text", BOLD);
            put(4, 43, "Reverse text", REVERSE);
            put(5, 43, "Underlined text", ULINE);
            put(6, 43, "Red on yellow", 0x4e00000000L);
            put(7, 43, "Blue text", 0x1000000000L);
            put(8, 43, "Hidden: ", 0);
            put(8, 51, "SECRET", INVIS);
            put(14, 3, "Selection:", 0);
            field(new Field("sel", 14, 16, 2).elem(8), "");
            put(15, 3, "File name:", 0);
            field(new Field("file", 15, 16, 40), "");
            put(16, 3, "Pick:", 0);
            field(new Field("pick", 16, 16, 22), "");
            button(14, 60, 8, "OK", OPT_ENTER);
            button(14, 69, 8, "Exit", OPT_END);
            buttons.add(new String[] {"16", "74", "1", "@WT=3@ST=" + logo()});
            box(17, 2, 20, 70, SCROLL_REG | SCROLL, "Recent orders");
            orderTop = Math.max(0, Math.min(orderTop, orders.size() - 1));
            for (int i = 0; i < 4; i++) {
                int n = orderTop + i;
                String line = n < orders.size() ? orders.get(n) : (n == 0 ? "(no orders yet)" : "");
                values.put("ord" + i, line);
                field(new Field("ord" + i, 17 + i, 3, 60).readOnly(), line);
            }
            menu("Go", "F|@ST=Order entry@SAC=1", "F|@ST=Report viewer@SAC=2", "F|@ST=Lists@SAC=0",
                 "F|@ST=Applications@SAC=3@GRP=Lists", "F|@ST=Files@SAC=4@GRP=Lists",
                 "F|@ST=Fields@SAC=5@GRP=Lists", "T|@ST=Archive@SAC=99");
            menu("Transfer", "F|@ST=Download@SAC=6", "F|@ST=Upload@SAC=7", "F|@ST=Show URL@SAC=8",
                 "F|@ST=Ping@SAC=9", "F|@ST=Exit@SAC=" + OPT_END);
            for (Field f : fields)
                if (f.name.equals(focus))
                    cursor(f);
            show();
        }

        void orderScreen(String msg, String focus) throws IOException {
            state = "order";
            message = msg;
            clear("Order Entry", "Add");
            box(1, 1, 14, 78, BORDER, "New order");
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "00000000";
            label(2, 3, "Customer:");   field(new Field("customer", 2, 16, 20).attr(UCS), "");
            label(2, 42, "Date:");      field(new Field("date", 2, 54, 10).elem(4), today);
            label(3, 3, "Quantity:");   field(new Field("qty", 3, 16, 5).elem(8), "1");
            label(3, 42, "Price:");     field(new Field("price", 3, 54, 8).elem(8), "2.50");
            label(4, 3, "Product:");    field(new Field("product", 4, 16, 12).token().attr(SCANNABLE), "");
            label(4, 42, "Rush (Y/N):"); field(new Field("rush", 4, 54, 1).elem(11).nullOk(), " ");
            label(5, 3, "PIN:");        field(new Field("pin", 5, 16, 6).attr(INVIS), "");
            label(6, 3, "Description:"); field(new Field("desc", 6, 16, 30).rows(2), "");
            label(8, 3, "Gift wrap:");  field(new Field("gift", 8, 16, 1).elem(11).widget(4), "N");
            label(8, 42, "Express:");   field(new Field("express", 8, 54, 1).elem(11).widget(5), "N");
            label(9, 3, "Priority:");   field(new Field("prio", 9, 16, 20).elem(8).widget(6), "50");
            String progress = String.valueOf(Math.min(100, orders.size() * 20));
            values.put("progress", progress);
            label(9, 42, "Progress:");  field(new Field("progress", 9, 54, 20).elem(8).widget(7).readOnly(), progress);
            label(10, 3, "Notes:");
            field(new Field("notes", 10, 16, 24).rows(2).widget(8).readOnly(),
                  "<html><body><b>Thank you</b> for order " + (orders.size() + 1) + "</body></html>");
            label(10, 42, "Terms:");
            field(new Field("terms", 10, 54, 24).rows(2).widget(9).readOnly(), "{\\rtf1\\ansi Net {\\b 30} days}");
            label(12, 3, "Password:");  field(new Field("pwd", 12, 16, 8).widget(10), "");
            label(12, 42, "Reference:");
            field(new Field("ref", 12, 54, 10).widget(11).readOnly(), String.format("REF-%04d", orders.size() + 1));
            label(13, 3, "Colour:");    field(new Field("colour", 13, 16, 7).widget(12), "#336699");
            label(13, 42, "Attachment:"); field(new Field("attach", 13, 54, 20).widget(13), "");
            button(16, 3, 10, "OK", OPT_ENTER);
            button(16, 14, 10, "Cancel", OPT_END);
            button(16, 25, 10, "Scan", OPT_SCAN);
            button(16, 36, 10, "Help", OPT_HELP);
            menu("Order", "F|@ST=Submit@SAC=" + OPT_ENTER, "F|@ST=Scan product@SAC=" + OPT_SCAN,
                 "F|@ST=Cancel@SAC=" + OPT_END);
            for (Field f : fields)
                if (f.name.equals(focus))
                    cursor(f);
            show();
        }

        void label(int row, int col, String s) {
            put(row, col, s, 0);
        }

        List<String> report() {
            List<String> lines = new ArrayList<>();
            lines.add(String.format("%-6s %-20s %-10s %6s %10s %12s  %s", "LINE", "CUSTOMER", "PRODUCT",
                                    "QTY", "PRICE", "TOTAL", "REMARKS"));
            for (int i = 1; i <= 60; i++) {
                int qty = (i * 7) % 13 + 1;
                double price = ((i * 37) % 500) / 10.0 + 1;
                lines.add(String.format("%06d %-20s %-10s %6d %10.2f %12.2f  %s", i, login + "-" + (i % 5 + 1),
                          PRODUCTS[i % PRODUCTS.length], qty, price, qty * price,
                          "remark for line " + i + " of the report, wider than one screen"));
            }
            for (String o : orders)
                lines.add("       " + o);
            return lines;
        }

        void reportScreen(String msg) throws IOException {
            state = "report";
            message = msg;
            clear("Report Viewer", "Report");
            keymap = "PRNT";
            List<String> lines = report();
            int height = rows - 4;
            reportTop = Math.max(0, Math.min(reportTop, lines.size() - height));
            reportLeft = Math.max(0, Math.min(reportLeft, 140 - cols));
            for (int i = 0; i < height && reportTop + i < lines.size(); i++) {
                String l = lines.get(reportTop + i);
                put(1 + i, 0, l.substring(Math.min(reportLeft, l.length())), reportTop + i == 0 ? BOLD : 0);
            }
            menu("Report", "F|@ST=Print@SAC=" + OPT_PRINT, "F|@ST=Close@SAC=" + OPT_END);
            curRow = 1;
            curCol = 0;
            show();
            keymap = "STD ";
        }

        void cursor(Field f) {
            curRow = f.row;
            curCol = f.col;
        }

        /** Sends the menus, buttons, fields, text, attributes and the show. */
        void show() throws IOException {
            put(rows - 3, 0, String.format("DB: %-3.3s  AP: %-6.6s  ID: %-3.3s", "DEM", "ORDERS", login), 0);
            put(rows - 2, 0, message, 0);
            put(rows - 1, 0, "K", 0);
            put(rows - 1, cols - 9, String.format("%-7.7s", mode), 0);
            boolean widgets = (features & BOX_ITM_WDGT) != 0;
            for (int m = 0; m < menus.size(); m++) {
                header(81);
                byte[] data = menus.get(m).getBytes();
                out.writeByte(m);
                out.writeByte(0);
                out.writeShort(menuItems.get(m).size());
                out.writeShort(data.length);
                out.write(data);
                for (String item : menuItems.get(m)) {
                    out.writeByte(item.charAt(0));
                    out.writeByte(0);
                    widget(item.substring(2), true);
                }
            }
            header(75);
            out.writeInt(buttons.size());
            for (String[] b : buttons) {
                out.writeByte(1);
                out.writeByte(0);
                out.writeShort(0);                       // the first box
                rc(Integer.parseInt(b[0]), Integer.parseInt(b[1]));
                out.writeInt(1);
                out.writeInt(Integer.parseInt(b[2]));
                widget(b[3], false);
            }
            header(72);
            for (Field f : fields) {
                String v = values.get(f.name);
                byte[] data = f.elem == 4 ? v.getBytes() : v.trim().getBytes();
                int len = f.rows * f.cols;
                out.write(new byte[] {(byte) f.row, (byte) f.col, (byte) f.rows, (byte) f.cols, 0,
                    (byte) (len >> 8), (byte) len, (byte) (f.nullOk ? 1 : 0), (byte) f.elem, (byte) f.special});
                out.writeShort(data.length);
                out.write(data);
                if (f.special == 2) {
                    out.write(fixed("PRODUCTS", 8));
                    out.write(fixed(String.format("%08x", String.join(",", PRODUCTS).hashCode()), 8));
                    out.writeShort(7);
                    out.write(fixed("ORD", 3));
                    out.write(fixed("01", 2));
                    out.writeByte(0);
                }
                if (widgets)
                    widget(f.widget == 0 ? "" : "@WT=" + f.widget, false);
            }
            out.write(new byte[12]);
            if (widgets)
                out.writeInt(0);
            header(21);
            byte[] all = new byte[rows * cols];
            int[] low = new int[rows * cols], high = new int[rows * cols];
            for (int r = 0; r < rows; r++)
                for (int c = 0; c < cols; c++) {
                    all[r * cols + c] = text[r][c];
                    low[r * cols + c] = (int) attr[r][c];
                    high[r * cols + c] = (int) (attr[r][c] >>> 32);
                }
            bytesBlock(all);
            header(22);
            intsBlock(low, version < 3);                 // versions below 3 read shorts
            header(27);
            intsBlock(high, false);
            header(12);
            out.writeBytes("JAVA");
            out.writeByte(0x02 | 0x08);                  // show, then wait for input
            out.write(new byte[3]);
            out.writeBytes(keymap);
            rc(curRow, curCol);
            out.writeInt(0);
            out.writeBytes("    ");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(boxes.size());
            out.write(new byte[4]);
            for (int i = 0; i < boxes.size(); i++) {
                int[] b = boxes.get(i);
                rc(b[0], b[1]);
                rc(b[2], b[3]);
                out.writeInt(b[4]);
                if (widgets)
                    widget(boxWidgets.get(i), false);
            }
            out.flush();
        }

        //------------------------------------------------------------ the client's requests

        void request() throws IOException {
            in.readFully(new byte[4]);
            int command = in.readByte();
            in.readFully(new byte[3]);
            switch (command) {
                case 12: answer(); break;
                case 28: log("app list request"); appList(); break;
                case 29: log("file list request for " + readFixed(3)); fileList(); break;
                case 49: log("field list request for " + readFixed(3) + " " + readFixed(8)); fieldList(); break;
                case 79: token(); break;
                case 83: resource(); break;
                case 84: {
                    int row = in.readByte(), col = in.readByte();
                    String raw = readFixed(16);
                    String date = raw.substring(0, 4) + "-" + raw.substring(4, 6) + "-" + raw.substring(6, 8);
                    log("format date " + raw + " at " + row + "," + col);
                    values.put("date", raw);
                    setField(row, col, date);
                    break;
                }
                case 70: {
                    String ap = readFixed(3), name = readFixed(22);
                    report("Add item " + ap + " " + name + " at " + in.readByte() + "," + in.readByte());
                    break;
                }
                case 76: report("Move item " + in.readByte() + "," + in.readByte() + " to "
                                + in.readByte() + "," + in.readByte()); break;
                case 77: report("Resize item " + in.readByte() + "," + in.readByte() + " at " + in.readByte()
                                + "," + in.readByte() + " to " + in.readByte() + "x" + in.readByte()); break;
                case 78: report("Defer edit " + in.readByte() + "," + in.readByte() + " " + in.readByte()
                                + "x" + in.readByte() + " op " + in.readByte()); break;
                case 82: {
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    report("GUI edit " + new String(b));
                    break;
                }
                default:
                    throw new IOException("unknown request " + command);
            }
        }

        /** Reports a request in the message row of the screen shown again. */
        void report(String msg) throws IOException {
            log(msg);
            message = msg;
            redisplay();
        }

        void redisplay() throws IOException {
            if (state.equals("order"))
                orderScreen(message, null);
            else if (state.equals("report"))
                reportScreen(message);
            else
                menuScreen(message);
        }

        void setField(int row, int col, String value) throws IOException {
            header(85);
            out.writeByte(row);
            out.writeByte(col);
            out.writeShort(value.length());
            out.writeBytes(value);
            out.flush();
        }

        /** Reads the screen changes, the display and the long data, then acts on the option. */
        void answer() throws IOException {
            byte[] c = new byte[in.readUnsignedShort()];
            in.readFully(c);
            byte[] changes = uncompress(c);
            byte[][] screen = new byte[rows][];          // the changes are against the screen last shown
            for (int r = 0; r < rows; r++)
                screen[r] = text[r].clone();
            for (int i = 0; i < changes.length && i < rows * cols; i++)
                if (changes[i] != 0)
                    screen[i / cols][i % cols] = changes[i];
            byte[] d = new byte[44];
            in.readFully(d);
            in.readByte();
            DataInputStream disp = new DataInputStream(new java.io.ByteArrayInputStream(d, 12, 32));
            curRow = disp.readInt() - 1;
            curCol = disp.readInt() - 1;
            disp.readInt();
            disp.readInt();
            int option = disp.readInt();
            longData.clear();
            if ((features & LONG_DATA) != 0) {
                in.readFully(new byte[8]);
                for (int n = in.readInt(); n > 0; n--) {
                    int row = in.readByte(), col = in.readByte();
                    byte[] b = new byte[in.readShort()];
                    in.readFully(b);
                    longData.put(row + "," + col, new String(b));
                }
            }
            for (Field f : fields) {
                if (!f.editable) continue;
                StringBuilder v = new StringBuilder();
                for (int r = 0; r < f.rows; r++)
                    v.append(new String(screen[f.row + r], f.col, f.cols));
                String value = longData.getOrDefault(f.row + "," + f.col, v.toString()).trim();
                if (f.elem != 4)
                    values.put(f.name, value);
                else if (value.matches("\\d{4}-\\d{2}-\\d{2}"))
                    values.put(f.name, value.replace("-", "") + "00000000");
            }
            log("option " + option + " cursor " + curRow + "," + curCol + " on " + state);
            if (state.equals("menu"))
                menuOption(option);
            else if (state.equals("order"))
                orderOption(option);
            else
                reportOption(option);
        }

        void menuOption(int option) throws IOException {
            if (option == OPT_ENTER) {
                String sel = values.get("sel");
                try {
                    option = Integer.parseInt(sel);
                }
                catch (NumberFormatException e) {
                    menuScreen(sel.isEmpty() ? "Error: enter a selection" : "Error: unknown selection " + sel);
                    return;
                }
                values.put("sel", "");
                if (option < 1 || option > 9) {
                    menuScreen("Error: unknown selection " + option);
                    return;
                }
            }
            String file = values.get("file");
            switch (option) {
                case 1: values.keySet().removeIf(k -> !k.equals("file") && !k.equals("pick")); orderScreen("", "customer"); break;
                case 2: reportTop = 0; reportLeft = 0; reportScreen(""); break;
                case 3: pickScreen(); appList(); break;
                case 4: pickScreen(); fileList(); break;
                case 5: pickScreen(); fieldList(); break;
                case 6: download(file); break;
                case 7: upload(file); break;
                case 8: {
                    File page = new File(System.getProperty("java.io.tmpdir"), "appx-demo-" + ProcessHandle.current().pid() + ".html");
                    Files.writeString(page.toPath(), "<html><body><h1>APPX demo</h1><p>Hello " + login + ", there are "
                                      + orders.size() + " orders.</p></body></html>");
                    header(26);
                    String url = page.toURI().toString();
                    out.writeShort(url.length());
                    out.writeBytes(url);
                    log("load url " + url);
                    menuScreen("Showing " + url);
                    break;
                }
                case 9: {
                    header(25);
                    out.flush();
                    byte[] st = new byte[2];
                    in.readFully(st);
                    log("ping answered");
                    menuScreen("Ping answered");
                    break;
                }
                case OPT_END: finish(); break;
                case OPT_HELP: menuScreen("Help: type a number and press Enter, or use the menus"); break;
                case UP: case PREV: orderTop--; menuScreen(""); break;
                case DOWN: case NEXT: orderTop++; menuScreen(""); break;
                default: menuScreen("Error: option " + option + " is not used here");
            }
        }

        void pickScreen() throws IOException {
            menuScreen("Pick an entry", "pick");
        }

        void finish() throws IOException {
            log("finish");
            header(14);
            out.flush();
            done = true;
        }

        void orderOption(int option) throws IOException {
            switch (option) {
                case OPT_ENTER: {
                    String customer = values.get("customer");
                    if (customer.isEmpty()) {
                        orderScreen("Error: customer is required", "customer");
                        return;
                    }
                    double qty, price;
                    try {
                        qty = Double.parseDouble(values.get("qty"));
                        price = Double.parseDouble(values.get("price"));
                    }
                    catch (NumberFormatException e) {
                        orderScreen("Error: quantity and price must be numbers", "qty");
                        return;
                    }
                    String raw = values.get("date");
                    String order = String.format("%d: %s %s %s x %.2f = %.2f on %s-%s-%s rush=%s gift=%s express=%s",
                        orders.size() + 1, customer, values.get("product"), values.get("qty"), price, qty * price,
                        raw.substring(0, 4), raw.substring(4, 6), raw.substring(6, 8), values.get("rush"),
                        values.get("gift"), values.get("express"));
                    orders.add(order);
                    orderTop = orders.size() - 1;
                    log("order " + order + " priority=" + values.get("prio") + " colour=" + values.get("colour")
                        + " attach=" + values.get("attach") + " pin=" + values.get("pin").length()
                        + " password=" + values.get("pwd").length() + " desc=" + values.get("desc"));
                    menuScreen(String.format("Order %d for %s: %s x %.2f = %.2f", orders.size(), customer,
                                             values.get("qty"), price, qty * price));
                    break;
                }
                case OPT_END: menuScreen("Order cancelled"); break;
                case OPT_SCAN:
                    if (curRow == 4 && curCol >= 16 && curCol < 28)
                        scan();
                    else
                        orderScreen("Error: scan works on the Product field", null);
                    break;
                case OPT_HELP: orderScreen("Help: fill in the order and press Enter", null); break;
                default: orderScreen("Error: option " + option + " is not used here", null);
            }
        }

        void objBlock(String proto, int args, int handle) throws IOException {
            out.writeShort(proto.length());
            out.writeByte(args);
            out.writeByte(handle);
            out.writeBytes(proto);
        }

        /** The scan list: the client's view.AppxTokenScan shows the products. */
        void scan() throws IOException {
            header(64);
            objBlock("view.AppxTokenScan()", 0, 0);
            out.flush();
            int handle = in.readInt(), error = in.readInt();
            if (error != 0) {
                orderScreen("Error: the client could not create the scan list (" + error + ")", null);
                return;
            }
            for (String p : PRODUCTS) {
                header(65);
                objBlock("void addListItem(String)", 1, handle);
                out.writeInt(11);
                out.writeInt(p.length());
                out.writeBytes(p);
            }
            header(65);
            objBlock("void showTheList()", 0, handle);
            out.flush();
            in.readInt();
            int index = in.readInt();
            log("scan picked " + index);
            header(66);
            objBlock("", 0, handle);
            if (index > 0) {
                values.put("product", PRODUCTS[index - 1]);
                setField(4, 16, PRODUCTS[index - 1]);
            }
            out.flush();
        }

        void reportOption(int option) throws IOException {
            int page = rows - 4;
            switch (option) {
                case FIRST: reportTop = 0; break;
                case LAST: reportTop = Integer.MAX_VALUE / 2; break;
                case PREV: reportTop -= page; break;
                case NEXT: reportTop += page; break;
                case UP: reportTop--; break;
                case DOWN: reportTop++; break;
                case PAN_L_MARGIN: reportLeft = 0; break;
                case PAN_R_MARGIN: reportLeft = Integer.MAX_VALUE / 2; break;
                case PAN_L_1: reportLeft--; break;
                case PAN_L_SCR: reportLeft -= cols; break;
                case PAN_R_1: reportLeft++; break;
                case PAN_R_SCR: reportLeft += cols; break;
                case OPT_PRINT:
                    log("report printed");
                    reportScreen("Report printed: " + report().size() + " lines");
                    return;
                case OPT_END: menuScreen(""); return;
                default:
                    reportScreen("Error: option " + option + " is not used here");
                    return;
            }
            reportScreen("");
        }

        //------------------------------------------------------------ lists, tokens, files, resources

        void appList() throws IOException {
            header(28);
            String[][] apps = {{"ORD", "Order entry"}, {"INV", "Inventory"}, {"GLD", "General ledger"}};
            for (String[] a : apps) {
                out.write(fixed(a[0], 3));
                out.write(fixed(a[1], 30));
            }
            out.write(new byte[33]);
            out.flush();
        }

        void fileList() throws IOException {
            header(29);
            String[][] files = {{"ORDERS", "Order headers"}, {"LINES", "Order lines"}, {"CUSTOMER", "Customers"}};
            for (String[] f : files) {
                out.write(fixed(f[0], 8));
                out.write(fixed(f[1], 30));
                out.writeByte(1);
            }
            out.write(new byte[39]);
            out.flush();
        }

        void fieldList() throws IOException {
            header(49);
            for (Field f : fields) {
                out.write(fixed(f.name.toUpperCase(), 22));
                out.write(fixed("Field at " + f.row + "," + f.col, 30));
                out.writeByte(f.elem);
            }
            out.write(new byte[53]);
            out.flush();
        }

        void token() throws IOException {
            int group = in.readInt(), start = in.readInt(), max = in.readInt();
            log("token request group " + group);
            out.writeInt(group);
            out.writeInt(start);
            out.writeInt(max);
            out.writeInt(PRODUCTS.length);
            out.writeInt(PRODUCTS.length);
            for (int i = 0; i < PRODUCTS.length; i++) {
                out.writeInt(i + 1);
                out.writeShort(group);
                out.writeShort(PRODUCTS[i].length());
                out.writeBytes(PRODUCTS[i]);
            }
            out.flush();
        }

        /** A small image made for the resource: its colour comes from the resource's id. */
        void resource() throws IOException {
            byte[] ap = new byte[3], ver = new byte[2], cache = new byte[8];
            in.readFully(ap);
            in.readFully(ver);
            in.readFully(cache);
            byte state = in.readByte();
            int id = in.readShort(), ctx = in.readInt();
            in.readFully(new byte[5]);
            String name = new String(ap) + new String(ver) + new String(cache).trim();
            log("resource request " + name + " " + ctx + "." + id);
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(name.hashCode() ^ id));
            g.fillRect(0, 0, 16, 16);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            out.write(ap);
            out.write(ver);
            out.write(cache);
            out.writeByte(state);
            out.writeByte(3);                            // the data follows directly
            out.writeByte(2);
            out.writeInt(png.size());
            out.write(png.toByteArray());
            out.flush();
        }

        String logo() throws IOException {
            File f = new File(System.getProperty("java.io.tmpdir"), "appx-demo-logo-" + ProcessHandle.current().pid() + ".png");
            if (!f.exists()) {
                BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(0x336699));
                g.fillRect(0, 0, 24, 24);
                g.setColor(Color.white);
                g.drawString("A", 8, 17);
                g.dispose();
                ImageIO.write(img, "png", f);
            }
            return f.getPath();
        }

        /** Sends a file it generates; with no name the client asks the user for one. */
        void download(String name) throws IOException {
            StringBuilder content = new StringBuilder("APPX demo download for " + login + "\n");
            for (String o : orders)
                content.append(o).append('\n');
            for (int i = 1; i <= 200; i++)
                content.append(String.format("line %03d %s%n", i, PRODUCTS[i % PRODUCTS.length]));
            byte[] data = content.toString().getBytes();
            header(71);
            out.writeInt(data.length);
            out.writeInt(name.length());
            out.writeBytes(name);
            out.flush();
            in.readByte();
            if (in.readByte() == 0) {
                menuScreen("Error: the client could not save the file");
                return;
            }
            for (int off = 0; off < data.length; off += 2048) {
                int len = Math.min(2048, data.length - off);
                out.writeInt(len);
                out.write(data, off, len);
            }
            out.writeInt(0);
            out.flush();
            byte[] dst = new byte[in.readInt()];
            in.readFully(dst);
            in.readFully(new byte[2]);
            CRC32 crc = new CRC32();
            crc.update(data);
            log("download " + new String(dst) + " " + data.length + " bytes crc " + Long.toHexString(crc.getValue()));
            menuScreen("Sent " + data.length + " bytes to " + new String(dst));
        }

        /** Asks the client for a file; answers with its size and checksum. */
        void upload(String name) throws IOException {
            header(73);
            out.writeInt(name.length());
            out.writeBytes(name);
            out.flush();
            in.readByte();
            if (in.readByte() == 0) {
                menuScreen("Error: the client could not read the file");
                return;
            }
            int size = in.readInt();
            CRC32 crc = new CRC32();
            long got = 0;
            for (int len = in.readInt(); len != 0; len = in.readInt()) {
                byte[] b = new byte[len];
                in.readFully(b);
                crc.update(b);
                got += len;
            }
            byte[] src = new byte[in.readInt()];
            in.readFully(src);
            in.readFully(new byte[2]);
            String msg = "Received " + new String(src) + ": " + got + " bytes, checksum " + Long.toHexString(crc.getValue());
            log(msg + " (" + size + " announced)");
            menuScreen(msg);
        }
    }
}
