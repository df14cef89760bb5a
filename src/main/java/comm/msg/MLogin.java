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
    private byte[] startup = new byte[257];
    private byte version;

    /**
     * Object the stores all the required parameter for the Joe Server.
     */
    public MLogin(String user, String password, String apl, String screen, String bkground, String barkground, boolean remap, int version) {
        System.arraycopy(user.getBytes(), 0, this.user, 0, Math.min(user.getBytes().length, this.user.length));
        System.arraycopy(password.getBytes(), 0, this.password, 0, Math.min(password.getBytes().length, this.password.length));

        if (apl != null) {
            System.arraycopy(apl.getBytes(), 0, this.startup, 0, apl.length());
        }

        if (screen != null) {
            System.arraycopy(screen.getBytes(), 0, this.startup, 3, screen.length());
        }

        if (bkground != null) {
            System.arraycopy(bkground.getBytes(), 0, this.startup, 6, bkground.length());
        }

        if (barkground != null) {
            System.arraycopy(barkground.getBytes(), 0, this.startup, 16, barkground.length());
        }

        this.remap = (byte) (remap ? 1 : 0);
        this.version = (byte) version;
    }

    public int length() {
        return 277 + 54;
    }

    public void write(OutputStream stream) throws IOException {
        // the version byte is only sent for versions above 4
        if (this.version > 4) {
            stream.write(this.version);
        }

        stream.write(this.user);
        stream.write(this.password);
        stream.write(this.host);
        stream.write(this.remap);
        stream.write(this.startup);
    }
}
