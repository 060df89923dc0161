import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

class ComposerButtonHandler implements ActionListener{
	private final Composer owner;
	ComposerButtonHandler(Composer owner){
		this.owner=owner;
	}
	/**
	 * Sends through the SMTP server and port in "user.dat", from the user name, logging in with
	 * the user name and password. A failure is printed and the window stays open.
	 */
	public void actionPerformed(ActionEvent ae){
		// A button's action command defaults to its label, so this matches the "Send" label set in
		// Composer.
		if (ae.getActionCommand().equals("Send")){
			try{
				String info[]=UserInfo.read();
				Properties props=new Properties();
				// The indexes follow the user.dat line order: 2 is the SMTP server, 3 the SMTP
				// port, 4 the user name, 5 the password.
				props.put("mail.smtp.host", info[2]);
				props.put("mail.smtp.port", info[3]);
				props.put("mail.smtp.auth", "true");
				MimeMessage msg=new MimeMessage(Session.getInstance(props));
				// The user name is also the From address, so the account needs a full mail address
				// there.
				msg.setFrom(new InternetAddress(info[4]));
				msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(owner.to.getText()));
				msg.setSubject(owner.subject.getText());
				msg.setText(owner.text.getText());
				// The window is closed only after this returns; any exception above skips the
				// close.
				Transport.send(msg, info[4], info[5]);
				((Window)owner).hide();
				((Window)owner).dispose();
			}catch(Exception e){ System.out.println(e);}
		}
	}
}
