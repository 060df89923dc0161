/*
 * Builds and shows the compose window, with To and Subject fields in a two-by-two grid at the top,
 * a scrollable message area in the centre and Send at the bottom. Sending is done by
 * ComposerButtonHandler, which reads the fields through this window.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The compose window: To, Subject and the message text. Send mails it through the account's SMTP
 * server.
 */
class Composer extends JFrame{
	JTextField to=new JTextField(30);
	JTextField subject=new JTextField(30);
	JTextArea text=new JTextArea();
	JButton send=new JButton("Send");
	
	Composer(){
		super("Compose");
		JPanel head=new JPanel(new GridLayout(2, 2));
		head.add(new JLabel("To"));
		head.add(to);
		head.add(new JLabel("Subject"));
		head.add(subject);
		// The handler keeps this window so it can read to, subject and text, and close the window
		// once the send succeeds.
		send.addActionListener(new ComposerButtonHandler(this));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("North", head);
		getContentPane().add(new JScrollPane(text));
		getContentPane().add("South", send);
		setSize(480, 360);
		show();
	}
}
