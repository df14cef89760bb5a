/*
 * Uploads a local file to the peer over the transaction streams. start() reads a name length; zero
 * opens a file chooser, otherwise the name bytes follow. It then sends a success status, the file
 * size, length-prefixed chunks of up to 2048 bytes ended by a zero length, the name and a final
 * success status. A Swing timer inner class reads bytesRead and fileSize every 750 ms to refresh a
 * percentage in the shared view's status text. Any exception once the name is known sends a
 * failure status instead, possibly after part of the data has gone out.
 */
package comm;

import comm.msg.MStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.Timer;

import view.AppxFileSystemView;

/**
 *  TRecvFile is the transfer of a file object from the client to
 *  the server (i.e. the file is read on the local device and
 *  received by the server).
 */

public
class TRecvFile extends Transaction {
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TRecvFile.java,v 1.4.2.1 2000/11/22 15:41:56 builder Exp $";

    private int fileSize; 
    private String src;
    private int bytesRead;
    private Timer updateTimer;
    private String sizeString;
    private int pctComplete;

    public static final byte type = 73;
    
    class TRecvFileTimer implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                // The float divisor avoids integer division, which would give 0 until the end:
                // 512000 of 1024000 bytes gives 0.5 * 100 = 50. With fileSize 0 the result is NaN,
                // which the int cast turns into 0.
                pctComplete = (int) (bytesRead / (float) fileSize * 100);
                view.setStatusText("send: " + 
                                   src + ", " +
                                   pctComplete + "%" +
                                   " of " + sizeString + " bytes sent",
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

        count = in.readInt();

        // no file name from the server: let the user pick one
        if (count == 0) {
                     
            JFileChooser fd = new JFileChooser(AppxFileSystemView.getFileSystemView());
            
            fd.rescanCurrentDirectory();
            
            // If the chooser is cancelled, src stays null, new File(null) throws below and the
            // catch sends a failure status.
            if (fd.showDialog(view, "Open") == JFileChooser.APPROVE_OPTION) {
                src = fd.getSelectedFile().toString();
            }
        } else {
            byte[] buf = new byte[count];
            in.readFully(buf);
            src = new String(buf);
        }
    
        FileInputStream fis = null;
        try {
            File file = new File(src);
            fileSize = (int) file.length();
            
            // The size label is scaled by integer division, e.g. 2500000 gives "2M", 45000 gives
            // "45K", and exactly 1000 stays "1000".
            if(fileSize > 1000000) {
                sizeString = Integer.toString(fileSize/1000000) + "M";
            } else if(fileSize > 1000) {
                sizeString = Integer.toString(fileSize/1000) + "K";
            } else {
                sizeString = Integer.toString(fileSize);
            }
            fis = new FileInputStream(src);

            // The success status goes out only after the file opened, so an unreadable file
            // produces just the failure status from the catch.
            new MStatus(MStatus.CLIENT, true).write(out);
            
            out.writeInt(fileSize);

            //reset the progressbar
            view.setStatusText("send: " + 
                               src + ", " +
                               0 + "%" +
                               " of " + sizeString + " bytes sent",
                               0);
            view.repaint();
            
            // The first chunk is read before the timer starts, so the first tick already has a
            // value in bytesRead.
            len = fis.read(data);

            updateTimer = new Timer (750, new TRecvFileTimer()); 
            
            updateTimer.start();

            // read returns -1 at end of file, so the loop ends there. Each chunk is its length
            // followed by that many bytes.
            while (len > 0) {
                out.writeInt(len);
                out.write(data, 0, len);
                bytesRead += len;  
                len = fis.read(data);
            }
            
            // A zero length marks the end of the data for the receiver.
            out.writeInt(0);

            updateTimer.stop();

            view.setStatusText("send: " + 
                               src + ", " +
                               100 + "%" +
                               " of " + sizeString + " bytes sent",
                               100);
            view.repaint();
            
            fis.close();
            
            // The length counts chars, and writeBytes sends only the low byte of each char.
            out.writeInt(src.length());            
            out.writeBytes(src);
            new MStatus(MStatus.CLIENT, true).write(out);

        } 
        catch (Exception e) {
            // The timer is still null if the failure came before it was created.
            if (updateTimer != null)
                updateTimer.stop();
            if (fis != null)
                fis.close();
            new MStatus(MStatus.CLIENT, false).write(out);
        }
    }
}
