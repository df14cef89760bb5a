package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

//---------------------------------------------------------------------------
//    Title:            MMenu
//    Description:      Class which is the Message that defines a mnu list
//---------------------------------------------------------------------------
public class MMenu extends Message
{
   static public final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MMenu.java,v 1.6.2.1 2000/12/15 23:22:31 devuser Exp $";
   static public final byte type = 81;

    //--- needed for parsing
    public byte     menuType = -1;
    public int      mnuCount;
    public int      dataLen;
    public byte[]   data;
    public Vector   mnuBlock;    //--- size of mnuCount

    //--- mnu data
    public String   menuLabel;
    public char     menuShortcut;
    public int      menuNo;
    public boolean  menuUse;
    public String   menuCommand;

    public MMenu() { }

    /**
     * Makes a copy of the class; the item list is cloned, the data array
     * and the items themselves are shared.
     */
    public MMenu duplicate () {
        // Call only after read, since mnuBlock is null until then. The copy gets its own Vector,
        // but the data array and the MMnu items are shared.
        MMenu   msext = new MMenu();

        msext.menuType     = menuType;
        msext.mnuCount     = mnuCount;
        msext.dataLen      = dataLen;
        msext.data         = data;
        msext.mnuBlock     = (Vector) mnuBlock.clone();
        msext.menuLabel    = menuLabel;
        msext.menuShortcut = menuShortcut;
        msext.menuNo       = menuNo;
        msext.menuUse      = menuUse;
        msext.menuCommand  = menuCommand;

        return msext;
    }

    public int length() {
        return ( 2 + 2);
    }

    //---------------------------------------------------------------------------
    //    Method:         parseData
    //    Description:    This private method parses the data.block field,
    //    then sets the mnu data.
    //---------------------------------------------------------------------------
    private void parseData() {
        String token;

        // Defaults remain for any key absent from the data: label null, shortcut ' ', number -1,
        // use false.
        menuLabel = null;
        menuShortcut = ' ';
        menuNo = -1;
        menuUse = false;
        menuCommand = null;
        if (dataLen > 0) {
          // Example: "@ST=File@SMN=F@SMT=3@USE=T" gives label "File", shortcut 'F', number 3 and
          // use true. Empty tokens are skipped, and a repeated key keeps its last value.
          StringTokenizer dataBlock = new StringTokenizer(new String (data), "@");
          while(dataBlock.hasMoreTokens()) {
            token = dataBlock.nextToken();
            if(token.startsWith("ST=")) {
                menuLabel = token.substring(3);
            } else if(token.startsWith("SMN=")) {
                // An empty value after SMN= or USE= throws StringIndexOutOfBoundsException, and a
                // non-numeric SMT= value throws NumberFormatException.
                menuShortcut = token.charAt(4);
            } else if(token.startsWith("SMT=")) {
                menuNo = Integer.parseInt(token.substring(4));
            } else if(token.startsWith("USE=")) {
                // Any value not starting with 'T' leaves menuUse false.
                if(token.charAt(4) == 'T')
                   menuUse = true;
            } else if(token.startsWith("SAC=")) {
                menuCommand = token.substring(4);
            }
          }
        }
    }

    //---------------------------------------------------------------------------
    //    Method:         read
    //    Description:    DataInputStream will be parsed into private variables
    //                    of the Object
    //---------------------------------------------------------------------------
    public void read(DataInputStream inStream) throws IOException {

        //--- Read in the fixed size data first
        this.menuType  = inStream.readByte();
        inStream.readByte();    //--- reserved
        this.mnuCount  = inStream.readShort();
        this.dataLen   = inStream.readShort();
        // The count is checked before it sizes the Vector, since a negative capacity would throw.
        // A dataLen of 0 or less is treated as empty data.
        if (this.mnuCount < 0)
            throw new IOException("Invalid menu item count: " + this.mnuCount);
        //--- Read in variable data if length is >0
        if (this.dataLen > 0) {
            this.data = new byte[this.dataLen];
            inStream.readFully(this.data);
        }
        else
            this.data = new byte[0];
        this.mnuBlock = new Vector(this.mnuCount);

        // Items follow the data block in stream order, each MMnu consuming its own bytes.
        for(int i = 0; i < this.mnuCount; i++) {
            MMnu mnu = new MMnu();
            mnu.read(inStream);
            this.mnuBlock.addElement(mnu);
        }
        // Runs after all items are read, so the stream is fully consumed even if parsing throws.
        parseData();
    } // end read

    public void write (DataOutputStream outStream) throws IOException
    {
    } // end write

} // end class MMenu
