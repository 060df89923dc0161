/*
 * Opens a 640 by 480 window titled with the message file name and shows that file as plain text.
 * Only names containing ".htm" are read, from "<folder>/text/<name>", and only then is the window
 * shown; any other name leaves the frame hidden.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFrame;

class FileTextViewer extends JFrame {
  Container frameContainer;
  TextArea content = new TextArea();

  FileTextViewer(String file, String folder) {
    super(file);
    setSize(640, 480);
    frameContainer = getContentPane();
    frameContainer.setLayout(new BorderLayout());
    frameContainer.add(content);
    if (file.indexOf(".htm") > -1) {
      file = folder + "/text/" + file;
      // try-with-resources closes the reader even when a read throws.
      try (InputStreamReader fr = new FileReader(file)) {
        String text = "";
        String lineText;
        BufferedReader br = new BufferedReader(fr);
        while ((lineText = br.readLine()) != null) {
          text += lineText + "\n";
          System.out.println(lineText);
        }
        content.setText(text);
        this.show();
      } catch (IOException e) {
        System.out.println(e);
      }
    }
  }
}
