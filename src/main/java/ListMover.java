import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "save to folder" dialog. It is modal, so the constructor returns only when Copy, Move or
 * Cancel has closed it, and folderNameText then holds the chosen folder ("" when none).
 */
class ListMover extends JDialog{
	JTextField folderName=new JTextField(20);
	/**
	 * Stays "" unless a button handler sets it; read it only after the constructor has returned.
	 */
	String folderNameText="";
	JLabel status=new JLabel(" ");
	String curFolder;
	JButton copy=new JButton("Copy");
	JButton move=new JButton("Move");
	JButton cancel=new JButton("Cancel");
	
	ListMover(String curFolder){
		super((Frame)null, "Save to folder", true);
		// Set before show() below, because the modal show() blocks and the handlers read it while
		// the dialog is open.
		this.curFolder=curFolder;
		copy.addActionListener(new LMButtonHandler(this));
		move.addActionListener(new LMButtonHandler(this));
		cancel.addActionListener(new LMButtonHandler(this));
		JPanel buttons=new JPanel();
		buttons.add(copy);
		buttons.add(move);
		buttons.add(cancel);
		// Four rows: the label, the name field, the buttons, the status line.
		getContentPane().setLayout(new GridLayout(4, 1));
		getContentPane().add(new JLabel("Folder name"));
		getContentPane().add(folderName);
		getContentPane().add(buttons);
		getContentPane().add(status);
		setSize(320, 160);
		show();
	}
}
