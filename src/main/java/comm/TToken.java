/*
 * Exchanges a token. When one is set, by the three-argument constructor or setToken, start()
 * writes it; otherwise start() reads a new one, which getToken then returns.
 */
package comm;

import comm.msg.MToken;

import java.io.IOException;

/**
 * This class holds an exchanged token.
 */

public class
TToken extends Transaction
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TToken.java,v 1.1 2000/01/10 13:26:37 builder Exp $";

    public static final byte type = (byte)'O';

    private MToken token = null;

    public
    TToken () {
    }

    public
    TToken (int arg_group, int arg_start, int arg_max)
    {
        this ();
        // The group is narrowed to a short, so values above 32767 wrap, e.g. 40000 becomes -25536.
        token = new MToken ((short)arg_group, arg_start, arg_max);
    }

    /**
     * Method to access the token.
     */
    public
    MToken getToken () {
        return (token);
    }

    /**
     * Method to set the token.
     */
    public
    void setToken (MToken arg_token) {
        token = arg_token;
    }
    
    public
    void start () throws IOException
    {
        if (token == null) {
            token = new MToken ();
            token.read (in);
        } else {
            token.write (out);
        }
    }
}
