package view;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This class implements the About APPX dialog box.
 */
public class AboutDialog extends JFrame {
	/**
	 * Shown as "Unknown" until setServerPid is called.
	 */
	private String serverPid = "Unknown";
	public static final String clientVersion = "4.1.3.c";

	/**
	 * default constructor
	 */
	public AboutDialog() {
		this("About APPX");
	}

	/**
	 * constructor
	 * 
	 * @param name the name of this frame
	 */
	public AboutDialog(String name) {
		super(name);
		// Built hidden; the table is only created and the frame shown by showIt.
		setVisible(false);
	}

	/**
	 * setter for server's PID
	 * 
	 * @param pid the server's PID
	 */
	public void setServerPid(String pid) {
		serverPid = pid;
	}

	/**
	 * builds and shows the dialog
	 */
	public void showIt() {
		// create a JTable to represent the about version info:
		// client version and server process
		String[][] rowData = new String[2][2];
		String[] columnNames = {"Label","Value"};

		rowData[0][0] = "Client Version";
		rowData[0][1] = clientVersion;
		rowData[1][0] = "Server Process";
		rowData[1][1] = serverPid;

		JTable versions = new JTable(rowData, columnNames);

		// buld the layout
		getContentPane().setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(versions);

		// add to layout
		getContentPane().add("Center",scrollPane);

		// size the frame
		setSize(250,150);
	
		// make it so that the user cannot select cells in the table
		versions.setRowSelectionAllowed(false);
		// All three selection modes are disabled, so the table is display only.
		versions.setColumnSelectionAllowed(false);
		versions.setCellSelectionEnabled(false);
		versions.clearSelection();

		setVisible(true);
	}
}
