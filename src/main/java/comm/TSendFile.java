/*
 * Downloads a file from the peer into a local file. start() reads the size, used only for the
 * progress text, and a name; an empty name opens a save chooser. After the output opens it sends a
 * success status, reads length-prefixed chunks until a zero length and writes each to the file,
 * then sends back the name and a final success status. A 750 ms Swing timer shows bytesRead as a
 * percentage of fileSize in the shared view. Any exception once the name is settled sends a
 * failure status.
 */
package comm;

import comm.msg.MStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.Timer;

import view.AppxFileSystemView;

/**
 *  TSendFile is the transfer of a file object from the server
 *  to the client (i.e. the file is sent from the server and
 *  written on the local device).
 */

public
class TSendFile extends Transaction {
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TSendFile.java,v 1.4.2.1 2000/11/22 15:41:57 builder Exp $";

    private int fileSize; 
    private String dst;
    private int bytesRead;
    private Timer updateTimer;
    private String sizeString;
    private int pctComplete;
    
    public static final byte type = (byte)'G';
    
    class TSendFileTimer implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                pctComplete = (int) (bytesRead / (float) fileSize * 100);
                view.setStatusText("recv: " + 
                                   dst + ", " +
                                   pctComplete + "%" +
                                   " of " + sizeString + " bytes read",
                                   pctComplete);
                view.repaint();
            }
            catch (Exception ex) {
                /*NOP*/
            }
        }
    };

    public
    void start() throws IOException {
        
        byte[] data = new byte[2048];
        int len;
        int count;
        
        fileSize = in.readInt();
        // Same scaling as the upload: 45000 gives "45K", 2500000 gives "2M".
        if(fileSize > 1000000) {
            sizeString = Integer.toString(fileSize/1000000) + "M";
        } else if(fileSize > 1000) {
            sizeString = Integer.toString(fileSize/1000) + "K";
        } else {
            sizeString = Integer.toString(fileSize);
        }

        count = in.readInt();
        // A zero count gives an empty array, so readFully reads nothing and dst is the empty
        // string.
        byte[] buf = new byte[count];
        in.readFully(buf);
        dst = new String(buf);
        
        // no file name from the server: let the user pick one
        if (count == 0) {
                     
            JFileChooser fd = new JFileChooser(AppxFileSystemView.getFileSystemView());
            
            fd.rescanCurrentDirectory();
            
            if (fd.showDialog(view, "Save") == JFileChooser.APPROVE_OPTION) {
                dst = fd.getSelectedFile().toString();
            }
        }
    
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dst);

            // Success is reported only after the output file opened.
            new MStatus(MStatus.CLIENT, true).write(out);
                
            len = in.readInt();

            view.setStatusText("recv: " + 
                               dst + ", " +
                               0 + "%" +
                               " of " + sizeString + " bytes read",
                               0);
            view.repaint();
            
            updateTimer = new Timer (750, new TSendFileTimer()); 
            
            updateTimer.start();

            // Each chunk length must fit the 2048-byte buffer; a larger one makes readFully throw,
            // and the catch sends a failure status.
            while (len != 0) {
                in.readFully(data, 0, len);
                bytesRead += len;
                fos.write(data, 0, len);
                len = in.readInt();
            }

            updateTimer.stop();

            view.setStatusText("recv: " + 
                               dst + ", " +
                               100 + "%" +
                               " of " + sizeString + " bytes read",
                               100);
            view.repaint();
            
            fos.close();
            
            // Sends the final local name back, which can differ from the one received if the
            // chooser picked it.
            out.writeInt(dst.length());
            out.writeBytes(dst);
            
            new MStatus(MStatus.CLIENT, true).write(out);

        } 
        catch (Exception e) {
            if (updateTimer != null)
                updateTimer.stop();
            if (fos != null)
                fos.close();
            new MStatus(MStatus.CLIENT, false).write(out);
        }
    }
}
