/*
 * Carries the outcome of an invoke request back to the peer as a single 4-byte error code.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MInvokeReturn extends Message {
   static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MInvokeReturn.java,v 1.1 1998/11/11 14:47:30 devuser Exp $";
   /**
    * Message type code 47, kept separate from the MObjectEvent codes, though both share the same
    * error values 0 to 2.
    */
   static public final byte type = 47;
   static public final byte ERROR_NONE = 0;
   static public final byte ERROR_PROTOTYPE_NOT_SENT = 1;
   static public final byte ERROR_WRONG_NUMBER_OF_ARGUMENTS_SENT = 2;
   static public final byte ERROR_OBJECT_NOT_FOUND = 3;
   static public final byte ERROR_METHOD_NOT_FOUND = 4;

   private int error;

   public MInvokeReturn() {
      error = ERROR_NONE;
   }
   /**
    * Does not use obj, and leaves error at its default of 0, which is ERROR_NONE.
    */
   public MInvokeReturn(Object obj) {
   }
   public MInvokeReturn(int error) {
      this.error = error;
   }
   public int length() { return 8; }
   public void read(DataInputStream inStream) throws IOException {}
   public void setError(int error) { this.error = error; }
   /**
    * Writes only the error int, with nothing before it.
    */
   public void write(DataOutputStream outStream) throws IOException {
      outStream.writeInt(error);
   }
}
