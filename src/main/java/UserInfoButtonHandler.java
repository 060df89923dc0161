/*
 * Handles the Account window's Save button. It writes each field's text and a newline to user.dat
 * in field order, then hides and disposes the window; a write failure is printed, and the window
 * still closes.
 */
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

class UserInfoButtonHandler implements ActionListener{
	private final UserInfo owner;
	UserInfoButtonHandler(UserInfo owner){
		this.owner=owner;
	}
	public void actionPerformed(ActionEvent ae){
		if (ae.getActionCommand().equals("Save")){
			try{
				// FileWriter replaces any earlier user.dat, so only the last saved account is
				// kept.
				OutputStreamWriter fo=new FileWriter("user.dat");
				for (int i=0; i<owner.fields.length; i++)
					fo.write(owner.fields[i].getText()+"\n");
				fo.close();
			}catch(IOException ex){System.out.println(ex);}
			((Window)owner).hide();
			((Window)owner).dispose();
		}
	}
}
