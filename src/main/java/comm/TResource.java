/*
 * Requests a resource named by a dotted signature and resource string, then receives its location
 * and contents. The constructor splits the signature into a 3-byte ap, a 2-byte ver, an 8-byte
 * cacheId and a hex state, and the resource string into hex ctx, id and res_type. start() calls
 * write() and then read(): write sends these fields plus four fixed bytes, and read takes back the
 * signature, location type, extension and a length. Client locations keep the payload as a string;
 * direct, server and design locations save it to a file whose name getResource returns; other
 * types are skipped.
 */
package comm;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 *  TResource describes the set of resources which can be requested from
 *  the server.  A resource is usually a JPEG image, a GIF image, or a
 *  label.
 */

public
class TResource extends Transaction
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TResource.java,v 1.4.2.1 2000/10/31 14:48:48 builder Exp $";
    
    public static final byte type = (byte)'S';

    /**
     * Location codes tested in read(): the two client codes carry text, the other four carry file
     * contents.
     */
    public static final byte RES_LOC_CLI_URL = 0x01;
    public static final byte RES_LOC_CLI_FI  = 0x02;
    public static final byte RES_LOC_DIRECT  = 0x03;
    public static final byte RES_LOC_SRV_URL = 0x04;
    public static final byte RES_LOC_SRV_FI  = 0x05;
    public static final byte RES_LOC_DSGN  = 0x06;
    
    public static final byte RES_EXT_JPG = 0x01;
    public static final byte RES_EXT_GIF = 0x02;
    
    String sig;
    String path;
    byte[] ap  = new byte[3];
    byte[] ver = new byte[2];
    byte[] cacheId = new byte[8];
    byte state;
    int ctx;
    short id;

    byte res_type;
    byte loc_type;
    byte ext;

    int len;
    String data;
    
    public
    TResource (String arg_sig,
               String arg_resource,
               String arg_path)
    {
        sig = arg_sig;
        path = arg_path;

        /********************************************************
         * Deconstruct the signature                             *
         ********************************************************/

        StringTokenizer st;

        // Each signature needs four dot-separated tokens; fewer makes nextElement throw out of the
        // constructor.
        st = new StringTokenizer (arg_sig, ".");
        fillBytes (ap, (String)st.nextElement());
        fillBytes (ver, (String)st.nextElement());
        fillBytes (cacheId, (String)st.nextElement());
        // The "0x" prefix makes decode read the token as hex, e.g. "1F" gives 31; a value above 7F
        // is out of byte range and throws NumberFormatException.
        state = Byte.decode ("0x" + (String)st.nextElement()).byteValue();

        /********************************************************
         * Deconstruct the resource                              *
         ********************************************************/

        st = new StringTokenizer (arg_resource, ".");
        ctx   = Integer.decode  ("0x" + (String)st.nextElement()).intValue();
        id    = Short.decode    ("0x" + (String)st.nextElement()).shortValue();
        res_type  = Byte.decode ("0x" + (String)st.nextElement()).byteValue();
    }

    /**
     * Copies str into array, padding with spaces or cutting it to fit: "ab" into 3 bytes gives
     * 'a', 'b', ' '. Each char keeps only its low 8 bits.
     */
    private void fillBytes (byte[] array, String str)
    {
        int alen = array.length;
        int slen = str.length();

        for (int i = 0; i < alen; i++) {
           if (i < slen) {
               array[i] = (byte)str.charAt(i);
           } else {
               array[i] = (byte)' ';
           }
        }
    }

    public String getResource () {
        return (data);
    }

    private void read () {
        FileOutputStream fos = null;
        try {
            // These reads overwrite the signature fields with the reply's values, so the saved
            // file is named after the returned signature.
            in.readFully (ap);
            in.readFully (ver);
            in.readFully (cacheId);
            state    = in.readByte();
            loc_type = in.readByte();
            ext      = in.readByte();
            len      = in.readInt();

            switch (loc_type) {
        
                case RES_LOC_CLI_URL:
                case RES_LOC_CLI_FI:
                    byte[] buf = new byte[len];
                    in.readFully (buf);
                    data = new String (buf);
                    break;
        
                case RES_LOC_DIRECT:
                case RES_LOC_SRV_URL:
                case RES_LOC_SRV_FI:
                case RES_LOC_DSGN:
                    // Convert signature to lower case 
                    data = (path + new String(ap) + new String(ver) + new String(cacheId)).toLowerCase();
                    // Every extension case, including unknown ones, ends the name in ".dat".
                    switch (ext) {
                        case RES_EXT_JPG:
                            data += ".dat";
                            break;
                        case RES_EXT_GIF:
                            data += ".dat";
                            break;
                        default:
                            data += ".dat";
                            break;
                    }
            
                    // read image
                    byte[] image_buf = new byte[2*1024];
                    fos = new FileOutputStream (data);
                    int count = 0;
                    int left = len;
                    // Copies exactly len bytes in pieces of at most 2048: len 5000 is copied as
                    // 2048, 2048 and 904.
                    while (left != 0) {
                        if (left >= image_buf.length) {
                            count = image_buf.length;
                        } else {
                            count = left;
                        }
                        in.readFully (image_buf, 0, count);
                        fos.write (image_buf, 0, count);
                        left -= count;
                    }
                    fos.close();
                    break;
            
                default:
                    // Payloads of unknown location types are read and dropped so the next message
                    // starts at the right byte.
                    int bytes = len;
                    while (bytes != 0) {
                        in.readByte();
                        bytes--;
                    }
                    break;
            }
        } 
        catch (Exception ex) {
            // On any failure data becomes null, so getResource returns null.
            System.err.println ("TResource.read Error, e=" + ex);
            data = null;
            if (fos != null)
                try { fos.close(); } catch (IOException e) {}
        }
    }

    public
    void start () throws IOException
    {
        // The request must be sent before the reply can be read.
        write ();
        read ();
    }

    private void write () throws IOException {
        try {
            // Four fixed space bytes sent after res_type.
            byte ap_resource = 0x20;
            byte ver_resource = 0x20;
            byte type = 0x20;
            byte parms = 0x20;
    
            out.write (ap);
            out.write (ver);
            out.write (cacheId);
            out.write (state);
            // On the wire id (two bytes) comes before ctx (four bytes), the reverse of the order
            // in the resource string.
            out.writeShort (id);
            out.writeInt (ctx);
            out.write (res_type);
            out.write (ap_resource);
            out.write (ver_resource);
            out.write (type);
            out.write (parms);
        } 
        catch (Exception ex) {
            System.err.println ("TResource.write Error, e=" + ex);
            throw new IOException(ex);
        }
        
    }

}
