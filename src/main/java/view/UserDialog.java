/*
 * Shows a non-modal login dialog prefilled from the static connection fields of AppxMain. On OK it
 * writes the edited host, port, user and password back to those fields, then asks main to connect.
 * A successful connect disposes of the dialog. A failed one keeps it open with main's status text
 * in the bottom label, so the values can be corrected and sent again. Cancel ends the program.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The login dialog: asks for the host, port, user and password and connects.
 */
public class UserDialog extends JDialog implements ActionListener {
  private AppxMain main;
  private JTextField hostField, portField, userField;
  private JPasswordField passField;
  /**
   * A single space gives the label a line of text height when the dialog is packed, so later
   * messages have room to show.
   */
  private JLabel status = new JLabel(" ");
  private JButton ok = new JButton("OK"), cancel = new JButton("Cancel");

  public UserDialog(AppxMain main, String look, String mode) {
    super((Frame) null, "APPX Login", false);
    this.main = main;
    hostField = new JTextField(AppxMain.host == null ? "" : AppxMain.host, 20);
    // A stored port of 0 is offered as 8060.
    portField = new JTextField(AppxMain.port == 0 ? "8060" : String.valueOf(AppxMain.port), 6);
    userField = new JTextField(AppxMain.user == null ? "" : AppxMain.user, 20);
    passField = new JPasswordField(AppxMain.pass == null ? "" : AppxMain.pass, 20);
    JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
    form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    form.add(new JLabel("Host:"));
    form.add(hostField);
    form.add(new JLabel("Port:"));
    form.add(portField);
    form.add(new JLabel("User:"));
    form.add(userField);
    form.add(new JLabel("Password:"));
    form.add(passField);
    JPanel buttons = new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    ok.addActionListener(this);
    cancel.addActionListener(this);
    JPanel south = new JPanel(new BorderLayout());
    south.add(buttons, BorderLayout.NORTH);
    south.add(status, BorderLayout.SOUTH);
    getContentPane().add(form, BorderLayout.CENTER);
    getContentPane().add(south, BorderLayout.SOUTH);
    // Enter in any field clicks OK.
    getRootPane().setDefaultButton(ok);
    // Packing first gives the final size that setLocationRelativeTo(null) centres on the screen.
    // setVisible comes last, so the dialog opens from within the constructor only once every field
    // is in place.
    pack();
    setLocationRelativeTo(null);
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancel)
      System.exit(0);
    // The checks run before anything is stored, so a blank user name or a port that does not parse
    // leaves every AppxMain field as it was.
    if (userField.getText().trim().length() == 0) {
      updateStat("Please enter a user name");
      return;
    }
    try {
      AppxMain.port = Integer.parseInt(portField.getText().trim());
    }
    catch (NumberFormatException ex) {
      updateStat("The port must be a number");
      return;
    }
    AppxMain.host = hostField.getText().trim();
    AppxMain.user = userField.getText().trim();
    AppxMain.pass = new String(passField.getPassword());
    if (main.connect(this))
      dispose();
    else
      updateStat(main.getStatusText());
  }

  /** Shows the progress of the login. */
  public void updateStat(String text) {
    status.setText(text);
  }
}
