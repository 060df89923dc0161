import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

class Receiver{
	/**
	 * Keeps only the part after the last "/" or "\", so a header name cannot place the file
	 * outside the attachment folder.
	 */
	private static String baseName(String name){
		int cut=Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(cut+1);
	}
	
	void receiveMsg(String mailHost, int mailPort, String mailUser, String mailPass, String dir){
		Store store = null;
		Folder folder=null;
		try{
			Session session = Session.getDefaultInstance(System.getProperties(), null);
			session.setDebug(false);
			store = session.getStore("pop3");
			store.connect(mailHost, mailPort, mailUser, mailPass);
			folder = store.getDefaultFolder().getFolder(dir);
			// READ_WRITE is tried first; if the store refuses it, the folder is opened read-only
			// instead.
			try{    // open full access
				folder.open(Folder.READ_WRITE);
			}catch (MessagingException ex){  // open read only
				folder.open(Folder.READ_ONLY);
			}
			
			if (folder.getMessageCount() == 0) {
				System.out.println("Empty folder");
				folder.close(false);
				store.close();
				// An empty mailbox ends only the receive, so the cfg is not regenerated.
				return;
			}
			
			// message counter must be ready at this step
			Message[] msgs = folder.getMessages();
			int msgNum=0;
			// The next message number is one more than the largest numeric prefix before "_" or
			// "." among saved texts; files like "3.htm" and "3_a.txt" both give 3, and names
			// without a number are skipped.
			String names[]=(new File("./inbox/text")).list();
			int idx,k;
			for (idx=0; idx<names.length; idx++)
				try{
					k=names[idx].indexOf("_");
					if (k==-1) k=names[idx].indexOf(".");
					k=Integer.parseInt(names[idx].substring(0,k));
					if (k>msgNum) msgNum=k;
				}catch(Exception ex){}
			msgNum++;
			
			for (idx=0; idx < msgs.length; idx++){
				// ISO-8859-1 writes each char 0-255 as the same byte, so the message is saved
				// byte for byte.
				OutputStreamWriter fo=new OutputStreamWriter(new FileOutputStream("./inbox/text/"+msgNum+".htm"), "ISO-8859-1");
				String str;
				System.out.println("--------------------------");
				System.out.println("MESSAGE #" + (idx+1) + ":");
				InputStream is=msgs[idx].getInputStream();
				if (is==null) System.exit(0); // check for null
				if ((is instanceof BufferedInputStream)==false){
					is=new BufferedInputStream(is);  // make buffered
				}
				int i; boolean zn=false;
				if (msgs[idx].isMimeType("multipart/*")) {
					Multipart mp = (Multipart)msgs[idx].getContent();
					int n = mp.getCount();
					for (i = 0; i < n; i++) {
						Part part = mp.getBodyPart(i);
						String[] head = part.getHeader("Content-Disposition");
						if (head == null)
							continue;
						String cnt = "";
						for (int j=0; j< head.length; j++){
							// A header counts only if it contains "attachment" and "name="; the
							// name may be in single quotes, double quotes, or end at a space.
							zn=head[j].indexOf("attachment")>-1;
							k=0;
							if (zn){
								k=head[j].indexOf("name=");
								zn=k>-1;
							}
							if (zn){
								System.out.println(head[j]);
								str="";
								char z=head[j].charAt(k+5);
								int idx1=k+5; int idx2;
								if (z=='\''){idx2=head[j].indexOf("'",idx1+1); str=head[j].substring(idx1+1,idx2);}
								else if (z=='"'){idx2=head[j].indexOf("\"",idx1+1); str=head[j].substring(idx1+1,idx2);}
								else {
									idx2=head[j].indexOf(" ",idx1); if (idx2<0) idx2=head[j].length();
									str=head[j].substring(idx1,idx2);
								}
								
							//Attachment writing
								
								OutputStream fa=new BufferedOutputStream(new FileOutputStream("./inbox/attachment/"+msgNum+"_"+baseName(str)));
								InputStream isz = part.getInputStream();
								while ( (k=isz.read()) != -1){
									// The attachment's bytes are written as they are.
									fa.write(k);
								}
								fa.flush();
								fa.close();
								isz.close();
								k=0;
								zn=false;
							}
						}
					}
				}
				
				//Text extraction: the header lines, a blank line, then the body
				
				Enumeration lines=((MimeMessage)msgs[idx]).getAllHeaderLines();
				while (lines.hasMoreElements())
					fo.write(lines.nextElement()+"\n");
				fo.write("\n");
				while ( (k=is.read()) != -1){
					fo.write(k);
				}
				
				fo.flush();
				fo.close();
				msgNum++;
			}
		}catch(Exception e){ System.out.println(e);}
		// The folder and the store are closed after the run, even after an error.
		try{
			if (folder!=null && folder.isOpen()) folder.close(false);
			if (store!=null) store.close();
		}catch(Exception e){ System.out.println(e);}
		// The cfg for "inbox" is rebuilt after every run, even after an error.
		new GenerateCfg("inbox");
	}
}
