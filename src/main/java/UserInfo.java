import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The Account window. Save writes the fields to "user.dat", one a line, in this order: POP3
 * server, POP3 port, SMTP server, SMTP port, user name, password.
 */
class UserInfo extends JFrame{
	/**
	 * This order fixes the line order in user.dat, and every info[] index used by the handlers
	 * depends on it.
	 */
	static String labels[]={"POP3 server", "POP3 port", "SMTP server", "SMTP port", "User name", "Password"};
	JTextField fields[]=new JTextField[labels.length];
	JButton save=new JButton("Save");
	
	UserInfo(){
		super("Account");
		// One row per label plus a last row for Save: 7 rows of 2 columns.
		getContentPane().setLayout(new GridLayout(labels.length+1, 2));
		for (int i=0; i<labels.length; i++){
			// Only the last field, the password, is masked; the handler still writes its text as
			// typed.
			fields[i]=i==labels.length-1 ? new JPasswordField(15) : new JTextField(15);
			getContentPane().add(new JLabel(labels[i]));
			getContentPane().add(fields[i]);
		}
		save.addActionListener(new UserInfoButtonHandler(this));
		getContentPane().add(save);
		addWindowListener(new WindowEventHandler(this));
		setSize(320, 240);
		show();
	}
	
	/**
	 * Reads "user.dat" back in the order Save writes it.
	 */
	static String[] read() throws IOException{
		// readLine returns null past the end, so a short file leaves null entries; a missing file
		// throws.
		String info[]=new String[labels.length];
		BufferedReader br=new BufferedReader(new FileReader("user.dat"));
		for (int i=0; i<info.length; i++)
			info[i]=br.readLine();
		br.close();
		return info;
	}
}
