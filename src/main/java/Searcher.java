/*
 * Collects the names of inbox text files that have a line containing the key, reading each file
 * only until its first match.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class Searcher{
	String searcher(String key){
		String str="", line;
		FileReader fr;
		BufferedReader br;
		String names[]=(new File(".\\mails\\inbox\\text")).list();
		boolean ok;
		for (int idx=0;idx<names.length; idx++){
			try{
				fr=new FileReader(".\\mails\\inbox\\text\\"+names[idx]);
				br=new BufferedReader(fr);
				ok=false;
				while ((line=br.readLine())!=null){
					if (line.indexOf(key)>-1){
						ok=true; break;
					}
				}
				br.close();
				if (ok){
					// Blank fields keep the cfg line layout, so the file name stays the last "$"
					// token.
					str+="$ $ $ $ "+names[idx]+"\n";
				}
			}catch(Exception ex) {System.out.println(ex);}
		}
		return str;
	}
}
