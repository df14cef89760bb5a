/*
 * Packs login credentials and startup choices into fixed-width byte fields and writes them in a
 * set order. The constructor fills the arrays, and write sends an optional version byte followed
 * by the five fields.
 */
package comm.msg;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface for sending login parameter.
 */
public class MLogin extends Message {
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MLogin.java,v 1.6 1998/11/11 15:07:44 devuser Exp $";
    public static final byte type = 0x02;

    private byte[] user = new byte[21];
    private byte[] password = new byte[21];
    private byte[] host = new byte[31];
    private byte remap;
    /**
     * Holds four slots at offsets 0, 3, 6 and 16. A value longer than its slot runs into the next
     * slot, and a later copy overwrites it.
     */
    private byte[] startup = new byte[257];
    private byte version;

    /**
     * Object the stores all the required parameter for the Joe Server.
     */
    public MLogin(String user, String password, String application, String database, String processType, String process, boolean remap, int version) {
        copyFixed(user, this.user);
        copyFixed(password, this.password);

        if (application != null) {
            // The copy length is the character count. If that exceeds the room left in startup,
            // arraycopy throws.
            System.arraycopy(application.getBytes(), 0, this.startup, 0, application.length());
        }

        if (database != null) {
            System.arraycopy(database.getBytes(), 0, this.startup, 3, database.length());
        }

        if (processType != null) {
            System.arraycopy(processType.getBytes(), 0, this.startup, 6, processType.length());
        }

        if (process != null) {
            System.arraycopy(process.getBytes(), 0, this.startup, 16, process.length());
        }

        this.remap = (byte) (remap ? 1 : 0);
        this.version = (byte) version;
    }

    public int length() {
        // 21 user + 21 password + 31 host + 1 remap + 257 startup = 331 bytes. The optional
        // version byte is not counted.
        return 277 + 54;
    }

    public void write(OutputStream stream) throws IOException {
        // the version byte is only sent for versions above 4
        if (this.version > 4) {
            stream.write(this.version);
        }

        stream.write(this.user);
        stream.write(this.password);
        // host is never filled here, so it goes out as 31 zero bytes.
        stream.write(this.host);
        stream.write(this.remap);
        stream.write(this.startup);
    }
}
