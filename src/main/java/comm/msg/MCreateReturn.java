/*
 * Reports the outcome of an object-creation request as two 4-byte ints, the handle then an error
 * code, which is why length is 8. The no-argument constructor starts at ERROR_NONE with handle 0.
 * read consumes nothing, so this message only carries data when it is written.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *	Message returned from client/server when asked to create an object.
 */
public class MCreateReturn
			extends Message
	{
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MCreateReturn.java,v 1.1 1998/11/11 14:47:29 devuser Exp $";

	public static final byte type = 46;		// server -> client


	public static final byte ERROR_NONE = 0;
	public static final byte ERROR_PROTOTYPE_NOT_SENT = 1;
	public static final byte ERROR_WRONG_NUMBER_OF_ARGUMENTS_SENT = 2;
	public static final byte ERROR_CLASS_NOT_FOUND = 3;
	public static final byte ERROR_CONSTRUCTOR_NOT_FOUND = 4;

	private int error;
	private int handle;


	public MCreateReturn() {
		error = ERROR_NONE;
		handle = 0;
		}


	public MCreateReturn(int handle, int error) {
		this.handle = handle;
		this.error = error;
		}


	public int length() {
		return 8;
		}


	public void read(DataInputStream in)
		throws IOException
	{

	}


	public void setError(int error) {
		this.error = error;
		}


	public void setHandle(int handle) {
		this.handle = handle;
		}


	/**
	 * The error codes are byte constants, but they go out as full ints.
	 */
	public void write(DataOutputStream out)
		throws IOException
	{
		out.writeInt(handle);
		out.writeInt(error);
	}
}
