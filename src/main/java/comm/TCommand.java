package comm;

import comm.msg.MFunction;

import java.io.IOException;

/*
 * TCommand.java
 *
 * A transaction that is sent by the server and that causes the
 * client to perform some operation.
 */

public class TCommand extends Transaction {
	static public final String what_str ="@(#)Appx $Header: /src/cvs/appx/Joe/comm/TCommand.java,v 1.5 1999/08/24 12:08:13 jdoe Exp $";

	public static final byte type=4;

  public byte command;

  private MFunction function;

  public TCommand() {
  }

  public TCommand(int serial, byte command) {
    this();
    function = new MFunction(serial, command);
  }

	public void start() throws IOException {
    // Direction depends on construction: with no function, one is read and its command copied out.
    // With a function from the (serial, command) constructor, it is written instead.
    if(function == null) {
		  function = new MFunction();
      function.read(in);
      command = function.command;
    } else
      function.write(out);
	}
}
