/*
 * Performs a login: start writes the MLogin built in the constructor, then reads status replies,
 * reporting each step to the UserDialog when one is given.
 */
package comm;

import comm.msg.MLogin;
import comm.msg.MStatus;

import java.io.IOException;

import view.UserDialog;

/*
 * TLogin.java
 *
 * Login transaction.  This transaction will cause a login.
 *
 */

public class TLogin extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TLogin.java,v 1.10 1999/08/24 12:08:16 jdoe Exp $";

	private MLogin login;

	public boolean loginOK=false;
	public boolean serverOK=false;
	public byte remote_version;
  private UserDialog ud;

	public TLogin(String user,
		String password,
		String application,
		String database,
		String processType,
		String process,
    boolean remap,
    int version,
    UserDialog ud) {
    this.ud = ud;
		this.login = new MLogin(user,password,application,database,processType, process, remap, version);
	}

	/**
	 * The type comes from MLogin rather than from a constant in this class.
	 */
	public static byte type(){
		return(MLogin.type);
	}

	public void start() throws IOException {
    MStatus stat = new MStatus();
    if(ud != null) ud.updateStat("Sending Login transaction");	
    login.write(out);
    if(ud != null) ud.updateStat("Login sent, waiting for reply");
    stat.read(in);
    loginOK=stat.success;
    // A second status, for the server start, is read only when login succeeds, and remote_version
    // is set only when that status also reports success.
    if(loginOK) {
      if(ud != null) ud.updateStat("Login OK, starting server");
      stat.read(in);
      serverOK=stat.success;
      if(serverOK)
        remote_version=stat.version;
    }
	}
}
