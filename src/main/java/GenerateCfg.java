import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Builds "<folder>.cfg" with one line per file in "<folder>/text", written as
 * "$subject$from$date$filename".
 */
class GenerateCfg{
	public GenerateCfg(String folder){
		
		System.out.println("Generating "+folder+".cfg");
		String path=folder+"/text/";
		File textDir=null;
		try{
			textDir=new File(path);
			if (textDir.isDirectory()==false){
				System.out.println(folder+" is not a directory");
				return;
			}
			File f=new File(folder+".cfg");
			if (f.exists()){
				f.delete();
				System.out.println("deleted previous cfg");
				f.createNewFile();
			}
			
			
			// "?" stands for a header that a file lacks; the values are reset for each file.
			String str, from="?", subject="?", date="?";
			String fileNames[];
			FileReader fr;
			BufferedReader br;
			int k, idx, fileNum;
			System.out.println("getting file list "+path);
			fileNames=textDir.list();
			for (idx=0; idx<fileNames.length; idx++)
				System.out.println("Found "+fileNames[idx]);
				
			OutputStreamWriter fo=new FileWriter(f);
			for (fileNum=0; fileNum<fileNames.length; fileNum++){
				from="?"; subject="?"; date="?";
				fr=new FileReader(path+fileNames[fileNum]);
				br=new BufferedReader(fr);
				while ((str=br.readLine())!=null){
					k=str.indexOf("Date:");
					if (k>-1){
						// Keeps at most 18 characters after "Date: " (trimmed), so "Date:
						// Mon, 1 Jan 2001 10:00:00" becomes "Mon, 1 Jan 2001 10".
						date=str.substring(k+5, Math.min(k+24, str.length())).trim();
					}
					k=str.indexOf("From:");
					if (k>-1){
						from=str.substring(k+5, str.length()).trim();
					}
					k=str.indexOf("Subject:");
					if (k>-1){
						subject=str.substring(k+8, str.length()).trim();
					}
				}
				
				// The file name goes last because readers of the cfg take the final "$" token as
				// the file name.
				str="$"+subject+"$"+from+"$"+date+"$"+fileNames[fileNum]+"\n";
				for (idx=0; idx<str.length(); idx++)
					fo.write(str.charAt(idx));
				fr.close();
				br.close();
				System.out.println(fileNames[fileNum]+" is configured! ");
			}
			fo.flush();
			fo.close();
		}catch(IOException e){
			System.out.println(e);
		}
	}
}
