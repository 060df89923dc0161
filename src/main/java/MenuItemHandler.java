import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Serves the menu items, dispatching on the item text.
 */
class MenuItemHandler implements ActionListener{
	private final Client client;
	MenuItemHandler(Client client){
		this.client=client;
	}
	public void actionPerformed(ActionEvent ae){
		String command=ae.getActionCommand();
		// The tests are not chained with else; each item text matches at most one of them.
		if (command.equals("Account"))
			new UserInfo();
		if (command.equals("Bye"))
			System.exit(0);
		if (command.equals("Compose"))
			new Composer();
		// Matches the menu item text exactly as spelled, "Recieve".
		if (command.equals("Recieve")){
			try{
				String info[]=UserInfo.read();
				// info[0] is the POP3 server and info[1] the port; a non-numeric port throws here
				// and is only printed.
				new Receiver().receiveMsg(info[0], Integer.parseInt(info[1]), info[4], info[5], "INBOX");
				// The inbox cfg is rebuilt by the receive; reloading shows the new mail.
				client.tabMod.generateMailList(client.curFolder);
				client.mailList.updateUI();
			}catch(Exception e){ System.out.println(e);}
		}
		if (command.equals("About"))
			JOptionPane.showMessageDialog(client, Client.TITLE+": a POP3 mail client", "About", JOptionPane.INFORMATION_MESSAGE);
	}
}
