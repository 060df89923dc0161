import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

class LMButtonHandler implements ActionListener{
	private final ListMover owner;
	LMButtonHandler(ListMover owner){
		this.owner=owner;
	}
	public void actionPerformed(ActionEvent ae){
		String command=ae.getActionCommand();
		StringTokenizer st;
		BufferedReader br;
		OutputStreamWriter fo;
		File srcAtt, dstAtt;
		int i;
		// Copy installs "_temporary002.cfg" as "<folder>.cfg" and then copies every listed text
		// file with its attachments from curFolder.
		if (command.equals("Copy") ){
			owner.folderNameText=owner.folderName.getText();
			if (owner.folderNameText.equals("")){
				System.out.println("Null folder!");
				owner.status.setText("Specify folder name ");
				return;
			}
			copy:
			try{
				File tmp=new File("_temporary002.cfg");   // temporary rtc
				File cfg=new File(owner.folderNameText+".cfg");    // destination rtc
				File dir=new File(owner.folderNameText);           // folder
				File txt=new File(owner.folderNameText+"/text");  // text
				File att=new File(owner.folderNameText+"/attachment"); // attachment
				
				String str="", fileName="";
						
				// The result of delete is overwritten, so a missing old cfg does not stop the
				// copy; only the rename decides.
				boolean ok=cfg.delete();    // trying to delete old configuration file
				ok=tmp.renameTo(cfg);       // and now writing there our new one
				if (ok==false) {
					owner.status.setText("can't configure "+owner.folderNameText);
					// Leaving the labelled block skips the rest of the copy, but the window is
					// still closed below.
					break copy;
				}
				
				// creating new catalog folder if it does not exist
				if (dir.isDirectory()==false)
					ok=dir.mkdir();
				if (ok==false) {
					owner.status.setText("Can't create folder "+owner.folderNameText);
					break copy;
				}
				
				// creating new catalog text if it does not exist
				if (txt.isDirectory()==false)
					ok=txt.mkdir();
				if (ok==false) {
					owner.status.setText("Can't create text directory");
					break copy;
				}
				
				// creating new catalog attachment if it does not exist
				if (att.isDirectory()==false)
					ok=att.mkdir();
				if (ok==false) {
					owner.status.setText("Can't create attachment directory");
					break copy;
				}
				
				// reading information from configuration file
				FileReader fr=new FileReader(cfg);    // source rtc file
				br=new BufferedReader(fr);
				
				// reading rtc files line by line
				while ((str=br.readLine())!=null){
					// Only the last "$" token is kept, which is the file name field written by
					// GenerateCfg and Searcher.
					st=new StringTokenizer(str,"$");
					while (st.hasMoreTokens()){
						fileName=st.nextToken();
					}
					// Blank or token-free lines leave fileName holding the previous file name, so
					// that file is copied again.
					System.out.println(fileName);
					
					owner.status.setText("copying "+fileName);
					
					// copying text files
					File srcTxt=new File(owner.curFolder+"/text/"+fileName);
					File dstTxt=new File(owner.folderNameText+"/text/"+fileName);
					
					// copying attachments
					// An attachment "N_name" belongs to the message "N.htm".
					String[] lst=new File(owner.curFolder+"/attachment").list();
					for (int idx=0; idx<lst.length; idx++){
						if (lst[idx].split("_")[0].equals(fileName.split("\\.")[0])){
							srcAtt=new File(owner.curFolder+"/attachment/"+lst[idx]);
							dstAtt=new File(owner.folderNameText+"/attachment/"+lst[idx]);
							
							// copying one attachment byte for byte
							InputStream in=new FileInputStream(srcAtt);
							OutputStream fa=new FileOutputStream(dstAtt);
							in.transferTo(fa);
							fa.close();
							in.close();
						}
					}
					
					// copying text
					
					// ISO-8859-1 reads and writes every byte as the same char, as Receiver saved it.
					InputStreamReader in=new InputStreamReader(new FileInputStream(srcTxt), "ISO-8859-1");
					BufferedReader isr=new BufferedReader(in);
					fo=new OutputStreamWriter(new FileOutputStream(dstTxt), "ISO-8859-1");
					str="";
					while ((str=isr.readLine())!=null) {
						str+="\n";
						for (i=0; i<str.length(); i++)
							fo.write(str.charAt(i));
					}
					fo.flush();
					fo.close();
					in.close();
				}
				br.close();
			}catch(IOException ex){System.out.println(ex);}
			System.out.println("Files copied");
			owner.hide();
			owner.dispose();
		}
		
// Move cmd ============================================
		if (command.equals("Move") ){
			System.out.println("Move cmd received from user");
			owner.folderNameText=owner.folderName.getText();
			if (owner.folderNameText.equals("")){
				System.out.println("Null folder!");
				owner.status.setText("Specify folder name ");
				return;
			}
			move:
			try{
				File tmp=new File("_temporary002.cfg");   // temporary rtc
				File cfg=new File(owner.folderNameText+".cfg");    // destination rtc
				File dir=new File(owner.folderNameText);           // folder
				File txt=new File(owner.folderNameText+"/text");  // text
				File att=new File(owner.folderNameText+"/attachment"); // attachment
				String lst[];
				
				String str="", fileName="";
						
				boolean ok=cfg.delete();    // trying to delete old configuration file
				ok=tmp.renameTo(cfg);       // and now writing there our new one
				if (ok==false) {
					owner.status.setText("can't configure "+owner.folderNameText);
					break move;
				}
				
				// creating new catalog folder if it does not exist
				if (dir.isDirectory()==false)
					ok=dir.mkdir();
				if (ok==false) {
					owner.status.setText("Can't create folder "+owner.folderNameText);
					break move;
				}
				
				// creating new catalog text if it does not exist
				if (txt.isDirectory()==false)
					ok=txt.mkdir();
				if (ok==false) {
					owner.status.setText("Can't create text directory");
					break move;
				}
				
				// creating new catalog attachment if it does not exist
				if (att.isDirectory()==false)
					ok=att.mkdir();
				if (ok==false) {
					owner.status.setText("Can't create attachment directory");
					break move;
				}
				
				// reading information from configuration file
				FileReader fr=new FileReader(cfg);    // source rtc file
				br=new BufferedReader(fr);
				
				// reading rtc files line by line
				while ((str=br.readLine())!=null){
					st=new StringTokenizer(str,"$");
					while (st.hasMoreTokens()){
						fileName=st.nextToken();
					}
					owner.status.setText("copying "+fileName);
					
					// moving text and attachment files
					File srcTxt=new File(owner.curFolder+"/text/"+fileName);
					File dstTxt=new File(owner.folderNameText+"/text/"+fileName);
					
					// moving attachments
					lst=new File(owner.curFolder+"/attachment").list();
					for (int idx=0; idx<lst.length; idx++){
						if (lst[idx].split("_")[0].equals(fileName.split("\\.")[0])){
							srcAtt=new File(owner.curFolder+"/attachment/"+lst[idx]);
							dstAtt=new File(owner.folderNameText+"/attachment/"+lst[idx]);
							
							// copying one attachment byte for byte
							InputStream in=new FileInputStream(srcAtt);
							OutputStream fa=new FileOutputStream(dstAtt);
							in.transferTo(fa);
							fa.close();
							in.close();
							// The delete result is ignored, so a failed delete leaves the source
							// in place with no message.
							ok=srcAtt.delete();
						}
					}
					
					// copying text
					
					// ISO-8859-1 reads and writes every byte as the same char, as Receiver saved it.
					InputStreamReader in=new InputStreamReader(new FileInputStream(srcTxt), "ISO-8859-1");
					BufferedReader isr=new BufferedReader(in);
					fo=new OutputStreamWriter(new FileOutputStream(dstTxt), "ISO-8859-1");
					str="";
					while ((str=isr.readLine())!=null) {
						str+="\n";
						for (i=0; i<str.length(); i++)
							fo.write(str.charAt(i));
						System.out.println(str);
					}
					fo.flush();
					fo.close();
					in.close();
					ok=srcTxt.delete();
				}
				br.close();
			}catch(IOException ex){System.out.println(ex);}
			System.out.println("Files copied");
			owner.hide();
			owner.dispose();
		}
		
		if (command.equals("Cancel") ){
			System.out.println("Cancel cmd received from user");
			owner.hide();
			owner.dispose();
		}
	}
}
