/*
 * Builds a Swing mail window with a folder tree on the left, a message table in the center, a
 * search and save toolbar on top and a status text field at the bottom. Each folder's message list
 * comes from a "<folder>.cfg" file whose lines hold four "$"-separated fields, and ListTableModel
 * parses these into a string array whose row 0 holds the column titles. Selecting a tree node sets
 * curFolder and reloads the table. The buttons read rows back from the model to search message
 * files under "<curFolder>/text/", write chosen rows to a temporary cfg file before constructing
 * ListMover, or open a FileTextViewer. POP3Session sends one POP3 command per call over a socket
 * and reads its reply line, and Reciever uses it to print one LIST reply per message.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class Client extends JFrame {
    public static int WIDTH = 690;
    public static int HEIGHT = 460;
    public static String TITLE = "EMAIL";
    /**
     * Name of the folder whose "<name>.cfg" fills the table and whose "<name>/text/" directory
     * holds the message files; tree selection changes it. It must stay declared above tabMod,
     * because field initializers run in order and the ListTableModel constructor reads it.
     */
    public String curFolder = "inbox";
    Container frameContainer;
    JTextField textField = new JTextField(15);
    JTextField searchField = new JTextField(15);
    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu("File");
    JMenuItem fileUserInfo = new JMenuItem("Account");
    JMenuItem fileBye = new JMenuItem("Bye");
    JMenu msgMenu = new JMenu("Messages");
    JMenuItem msgCompose = new JMenuItem("Compose");
    JMenuItem msgRecieve = new JMenuItem("Recieve");
    JMenu helpMenu = new JMenu("Help");
    JMenuItem helpAbout = new JMenuItem("About");
    JSeparator separator = new JSeparator();
    JButton saveSelectedToFolder = new JButton();
    JButton saveListToFolder = new JButton();
    JButton searchButton = new JButton();
    JButton viewSelected = new JButton();
    JLabel fromLabel = new JLabel("                                                                     From                                   Subject                                  Date                                  File");
    JLabel subLabel = new JLabel("Subject");
    JLabel dateLabel = new JLabel("Date");
    JLabel fileLabel = new JLabel("File");
    JToolBar toolBar = new JToolBar();
    MetalLookAndFeel metalLF = new MetalLookAndFeel();
    JScrollPane foldersScrollPane = new JScrollPane();
    JTree foldersTree;
    /**
     * Created during field initialization with this half-built frame, so its constructor counts
     * and loads "inbox.cfg" (the starting curFolder) before the Client constructor body runs.
     * mailList shares this model, so every reload of tabMod shows in the table.
     */
    ListTableModel tabMod = new ListTableModel(this);
    JTable mailList = new JTable(tabMod);
    JPanel mailListPanel = new JPanel();
    JPanel toolsPanel = new JPanel();
    Renderer renderer = new Renderer(this);
    /**
     * Root of the folder tree. setupTree adds one child per subdirectory of the working directory,
     * and the save buttons and MyThread append a child for each destination name.
     */
    DefaultMutableTreeNode folders = new DefaultMutableTreeNode("Folders");

    /**
     * The tree and model must exist before layoutComponents adds them, so buildGUI runs first; the
     * account check in getUserInfo comes after the frame is shown.
     */
    public Client() {
        super(TITLE);
        buildGUI();
        setupEventHandlers();
        setSize(WIDTH, HEIGHT);
        show();
        getUserInfo();
    }

    /**
     * A UserInfo is created only when "user.dat" is absent from the working directory; the file's
     * presence alone is the test.
     */
    void getUserInfo() {
        if (!new File("user.dat").exists()) {
            new UserInfo();
        }
    }

    void buildGUI() {
        setupMenuBar();
        setupTree();
        layoutComponents();
    }

    void setupMenuBar() {
        fileMenu.add(fileUserInfo);
        fileMenu.add(fileBye);
        msgMenu.add(msgCompose);
        msgMenu.add(msgRecieve);
        helpMenu.add(helpAbout);
        menuBar.add(fileMenu);
        menuBar.add(msgMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
    }

    void setupTree() {
        // GenerateCfg is called for the starting folder and then for each subdirectory name, all
        // before the table is loaded below.
        new GenerateCfg(curFolder);
        try {
            File file;
            String files[];
            // "./" is the working directory, and new File(files[i]) resolves against the same
            // directory, so the bare names returned by list() are enough. If list() returns null,
            // the loop throws, the catch prints it, and the tree keeps only the nodes added before
            // that.
            file = new File("./");
            files = file.list();
            for (int i = 0; i < files.length; i++) {
                if (new File(files[i]).isDirectory()) {
                    DefaultMutableTreeNode o = new DefaultMutableTreeNode(files[i]);
                    new GenerateCfg(files[i]);
                    folders.add(o);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        try {
            // generateMailList treats a missing cfg file as an empty folder, so this message
            // appears only when reading an existing file fails.
            tabMod.generateMailList(curFolder);
        } catch (Exception e) {
            System.out.println("Inbox not found!");
        }
        // The JTree is built after the children are added, so they show at start; children added
        // later need foldersTree.updateUI() to appear.
        foldersTree = new JTree(folders);
    }

    public void layoutComponents() {
        try {
            // The look and feel is set on UIManager and then pushed to the components already
            // created, since they took their UI delegates when they were constructed.
            UIManager.setLookAndFeel(metalLF);
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception e) {
            System.out.println(e);
        }
        frameContainer = getContentPane();
        frameContainer.setLayout(new BorderLayout());
        foldersTree.setCellRenderer(renderer);
        foldersTree.addTreeSelectionListener(new TreeHandler());
        foldersScrollPane.getViewport().add(foldersTree);
        textField.setBounds(100, 100, 200, 200);
        toolBar.add(searchField);
        // No action command is set, so each button's command is its label text. ButtonHandler
        // compares against these exact strings, so renaming a label means changing the matching
        // test.
        searchButton.setLabel("Search");
        saveSelectedToFolder.setLabel("Save Selected to Folder");
        saveListToFolder.setLabel("Save List to Folder");
        viewSelected.setLabel("View Selected");
        searchButton.addActionListener(new ButtonHandler());
        saveListToFolder.addActionListener(new ButtonHandler());
        saveSelectedToFolder.addActionListener(new ButtonHandler());
        viewSelected.addActionListener(new ButtonHandler());
        toolBar.addSeparator();
        toolBar.add(searchButton);
        toolBar.addSeparator();
        toolBar.add(saveSelectedToFolder);
        toolBar.addSeparator();
        toolBar.add(saveListToFolder);
        toolBar.addSeparator();
        toolBar.add(viewSelected);
        toolBar.addSeparator();
        mailList.setBounds(0, 20, 600, 400);
        mailList.setGridColor(Color.blue);
        mailList.setShowGrid(false);
        fromLabel.setBounds(0, 0, 400, 20);
        // The constraint names are BorderLayout positions; mailList, added without one, takes the
        // center.
        frameContainer.add("West", foldersScrollPane);
        frameContainer.add("South", textField);
        // A component has one parent, so adding toolBar to the frame below takes it out of
        // toolsPanel, and the frame's north ends up holding it.
        toolsPanel.add("North", toolBar);
        mailListPanel.add(fromLabel);
        frameContainer.add("North", toolBar);
        frameContainer.add(mailList);
    }

    void setupEventHandlers() {
        addWindowListener(new WindowHandler(this));
        fileUserInfo.addActionListener(new MenuItemHandler(this));
        fileBye.addActionListener(new MenuItemHandler(this));
        msgCompose.addActionListener(new MenuItemHandler(this));
        msgRecieve.addActionListener(new MenuItemHandler(this));
        helpAbout.addActionListener(new MenuItemHandler(this));
    }

    public static void main(String args[]) {
        new Client();
    }

    /**
     * Closing the main window ends the whole JVM, so any message windows opened from it close too.
     */
    public static class WindowHandler extends WindowAdapter {
        private final Client client;

        public WindowHandler(Client client) {
            this.client = client;
        }

        public void windowClosing(WindowEvent e) {
            System.exit(0);
        }
    }


    class ButtonHandler implements ActionListener {
        /**
         * Each branch tests the command separately. The labels all differ, so one click runs at
         * most one branch.
         */
        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            System.out.println(cmd + "  cmd revceived");
            if (cmd.equals("Search")) {
                // Besides returning the matches, Searcher reloads tabMod from them, so the table
                // then lists only the matching messages.
                Searcher searcher = new Searcher();
                String result = searcher.searcher(searchField.getText());
                System.out.print(result);
            }
            if (cmd.equals("View Selected")) {
                // Column 3 holds the message file name. getSelectedRow() is -1 when nothing is
                // selected, and then nothing is shown.
                if (mailList.getSelectedRow() > -1)
                    new FileTextViewer(tabMod.detailedList[mailList.getSelectedRow()][3], curFolder);
            }
            if (cmd.equals("Save List to Folder")) {
                String text = "";
                String folderPath = "";
                // Row 0 holds the column titles, so collecting starts at row 1 and stops at the
                // first row whose file column is empty. Example: a folder cfg with 3 full lines
                // fills rows 1 to 3, row 4 is blank, and the loop leaves with 3 lines of text. A
                // line with fewer than four fields has a blank file column and ends the collection
                // there.
                int i = 1;
                boolean n = true;
                try {
                    while (n) {
                        String fileName = (String) tabMod.getValueAt(i, 3);
                        String date = (String) tabMod.getValueAt(i, 2);
                        String from = (String) tabMod.getValueAt(i, 0);
                        String subject = (String) tabMod.getValueAt(i, 1);

                        n = fileName.equals("") ? false : true;
                        if (!n) {
                            break;
                        }
                        // Same layout that generateMailList parses: a leading "$" makes the first
                        // split token empty, and columns 0 to 3 are written in order, so reloading
                        // the file puts each value back in its own column.
                        text += "$" + from + "$" + subject + "$" + date + "$" + fileName + "\n";
                        i++;
                    }
                    // The rows go to a fixed file in the working directory, replaced on every save
                    // and closed before ListMover is constructed below.
                    File file = new File("_temporary002.cfg");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    OutputStreamWriter osw = new FileWriter(file);
                    for (i = 0; i < text.length(); i++) {
                        osw.write(text.charAt(i));
                    }
                    osw.flush();
                    osw.close();
                } catch (IOException ex) {
                    System.out.println(ex);
                }
                ListMover m = new ListMover(curFolder);
                // A non-empty folderNameText becomes a new tree child and is given to GenerateCfg;
                // an empty one only prints a message.
                folderPath = m.folderNameText;
                System.out.println(" null returned " + folderPath);
                if (!folderPath.equals("")) {
                    DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(folderPath);
                    new GenerateCfg(folderPath);
                    folders.add(node2);
                    // A node made just above has no children, so isLeaf is true and the else
                    // branch runs; both branches put the same text in the status field.
                    if (!node2.isLeaf()) {
                        textField.setText("false");
                        System.out.println("false");
                    } else {
                        textField.setText("false");
                        System.out.println("false");
                    }
                    // folders is changed directly rather than through the tree model, so updateUI
                    // is what makes the new child visible.
                    foldersTree.updateUI();
                } else {
                    System.out.println(" null returned");
                }
            }
            if (cmd.equals("Save Selected to Folder")) {
                String text = "";
                String folderPath = "";
                boolean n = true;
                // With no selection the row is -1 and nothing is saved.
                int i = mailList.getSelectedRow();
                // The || short-circuits, so getValueAt is never called with row -1. A selected row
                // with an empty file column, such as a blank spare row, also saves nothing.
                n = i < 0 || ((String) tabMod.getValueAt(i, 3)).equals("") ? false : true;
                if (n) {
                    try {
                        text = "";
                        String fileName = (String) tabMod.getValueAt(i, 3);
                        String date = (String) tabMod.getValueAt(i, 2);
                        String from = (String) tabMod.getValueAt(i, 0);
                        String subject = (String) tabMod.getValueAt(i, 1);
                        text += "$" + from + "$" + subject + "$" + date + "$" + fileName + "\n";
                        File file = new File("_temporary002.cfg");
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        OutputStreamWriter osw = new FileWriter(file);
                        // i is reused here as the character index, because the selected row was
                        // already read into the strings above.
                        for (i = 0; i < text.length(); i++) {
                            osw.write(text.charAt(i));
                        }
                        osw.flush();
                        osw.close();
                    } catch (IOException ex) {
                        System.out.println(ex);
                    }
                    ListMover m = new ListMover(curFolder);
                    folderPath = m.folderNameText;
                    System.out.println(" null returned " + folderPath);
                    if (!folderPath.equals("")) {
                        DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(folderPath);
                        new GenerateCfg(folderPath);
                        folders.add(node2);
                        if (!node2.isLeaf()) {
                            textField.setText("false");
                            System.out.println("false");
                        } else {
                            textField.setText("false");
                            System.out.println("false");
                        }
                        foldersTree.updateUI();
                    } else {
                        System.out.println(" null returned");
                    }
                }
            }
        }
    }

    /**
     * Shows a toggle button's text and its new selected state in the status field, e.g. "Bold true
     * ".
     */
    public class ItemHandler implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            AbstractButton b = (AbstractButton) e.getItem();
            String result = b.getText();
            if (b.isSelected()) {
                result = b.getText() + " true ";
            } else {
                result = b.getText() + " false ";
            }
            textField.setText(result);
        }
    }

    public class TreeHandler implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            TreePath tp = e.getPath();
            String toDisplay;
            // The last path component is the clicked node, and its text becomes the folder name.
            // Example: clicking "inbox" gives the path Folders, inbox with a count of 2, so
            // curFolder becomes "inbox". Clicking the root gives "Folders", and if no Folders.cfg
            // exists the table shows only blank rows.
            toDisplay = tp.getPathComponent(tp.getPathCount() - 1).toString();
            if (tp.getPathCount() > 3) {
                toDisplay = toDisplay + ": ";
                toDisplay +=
                        (Integer.toString((int) (Math.random() * 50))) + " Messages";
            }
            textField.setText(toDisplay);
            // curFolder takes the displayed text, suffix included when one is added, and later
            // search and view actions build file paths from it.
            curFolder = toDisplay;
            try {
                new GenerateCfg(curFolder);
                tabMod.generateMailList(curFolder);
                // generateMailList fires no table-model events and may have replaced the whole
                // array with a larger one, so updateUI is called to make the table redraw from the
                // new rows.
                mailList.updateUI();
            } catch (IOException f) {
                System.out.println(f);
            }
        }
    }

    /**
     * Inner class, so it needs an enclosing Client; ListTableModel gets one with client.new
     * FileReading().
     */
    public class FileReading {
        public FileReading() {
        }

        /**
         * Prints each line of the named file to standard output.
         */
        public FileReading(String file) throws IOException {
            String text = "";
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            while ((text = br.readLine()) != null) {
                System.out.println(text);
            }
            fr.close();
        }

        /**
         * Counts the lines of "<folder>.cfg", one message per line. A file that can't be opened
         * prints the exception and counts as 0. Example: an inbox.cfg with 10 lines returns 10.
         */
        public int getNumberOfMails(String folder) {
            int numberOfMails = 0;
            System.out.println("Opening " + folder);
            try {
                FileReader fr = new FileReader(folder + ".cfg");
                BufferedReader br = new BufferedReader(fr);
                while (br.readLine() != null) {
                    numberOfMails++;
                }
                fr.close();
            } catch (IOException e) {
                System.out.println(e);
            }
            System.out.println(numberOfMails + " Mails in " + folder);
            return numberOfMails;
        }

    }

    /*************************************************************************************

     List Table Model

     *************************************************************************************/

    public static class ListTableModel extends AbstractTableModel {
        /**
         * Used to count a folder's lines before each load, so the array can be sized.
         */
        FileReading rd;
        int numberOfRows;
        String columnNames[];
        /**
         * Row 0 holds the titles, each later row holds one cfg line, and unused rows hold empty
         * strings. The buttons and Searcher read it through getValueAt, and View Selected reads it
         * directly.
         */
        public String detailedList[][];
        private final Client client;

        public ListTableModel(Client client) {
            this.client = client;
            rd = client.new FileReading();
            // The row count is set here from the starting folder, plus 50 spare rows and one
            // header row. generateMailList makes room for a longer folder loaded later.
            this.numberOfRows = rd.getNumberOfMails(client.curFolder) + 50;
            this.columnNames = new String[]{"Subject", "From", "Date", "File"};
            this.detailedList = new String[numberOfRows][columnNames.length];
            for (int i = 0; i < columnNames.length; i++) {
                detailedList[0][i] = columnNames[i];
            }
            try {
                generateMailList(client.curFolder);
            } catch (IOException e) {
                System.out.println(e);
            }
        }

        /**
         * The count includes the title row, which JTable therefore shows as its first data row.
         * Example: 10 inbox lines give 60 rows, made up of the titles, 10 messages and 49 blank
         * rows.
         */
        public int getRowCount() {
            return numberOfRows;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * A row outside 0 to numberOfRows - 1 throws ArrayIndexOutOfBoundsException. Callers that
         * walk the rows rely on a blank spare row to stop them first.
         */
        public Object getValueAt(int row, int col) {
            return detailedList[row][col];
        }

        public void generateMailList(String folder) throws IOException {
            // A folder with more lines than the rows gets a larger table, with 50 spare rows.
            int rows = rd.getNumberOfMails(folder) + 50;
            // The array only grows. Example: with 60 rows, a 20-line folder needs 70, so a new
            // 70-row array is made that keeps the title row. A 5-line folder keeps the 60 rows and
            // blanks rows 1 to 59.
            if (rows > numberOfRows) {
                String titles[] = detailedList[0];
                detailedList = new String[rows][columnNames.length];
                detailedList[0] = titles;
                numberOfRows = rows;
            }
            // Every data row is blanked first, which clears entries from the previous folder that
            // the new file does not overwrite.
            for (int i = 1; i < numberOfRows; i++) {
                for (int j = 0; j < columnNames.length; j++) {
                    detailedList[i][j] = "";
                }
            }
            String lineText = "";
            int i = 0, j = 0; // first row is used to display column names
            File f = new File(folder + ".cfg");
            if (f.exists()) {
                FileReader fr = new FileReader(f);
                BufferedReader br = new BufferedReader(fr);
                while ((lineText = br.readLine()) != null) {
                    j = 0;
                    i++;
                    // The fields follow the leading '$', and an empty field keeps its column.
                    // Modulo 4 wraps extra fields back onto earlier columns.
                    String tokens[] = lineText.split("\\$", -1);
                    // Example: "$a$b$$f" splits into "", "a", "b", "", "f", which fills columns 0
                    // to 3 with a, b, empty and f. A line with six fields puts its fifth and sixth
                    // fields back into columns 0 and 1, and a line with no "$" fills nothing and
                    // stays blank.
                    for (int t = 1; t < tokens.length; t++) {
                        detailedList[i][j++ % columnNames.length] = tokens[t];
                    }
                }
                fr.close();
            } else {
                for (i = 1; i < numberOfRows; i++) {
                    for (j = 0; j < columnNames.length; j++) {
                        detailedList[i][j] = "";
                    }
                }
            }
        }
    }


    /**
     * POP3 client over a plain socket. connect must run first to open the streams and log in;
     * after that, each method sends one command and checks that the reply line starts with '+'.
     * Multi-line replies are then read by getData.
     */
    public class POP3Session {
        protected Socket pop3Sock;
        protected DataInputStream inStream;
        protected DataOutputStream outStream;
        public String host;
        public int port;
        public String userName;
        public String password;

        public POP3Session() {
        }

        public POP3Session(String host, int port, String userName, String password) {
            this.host = host;
            this.port = port;
            this.userName = userName;
            this.password = password;
        }

        /**
         * POP3 replies begin with "+OK" or "-ERR", so only the first character is tested. An empty
         * reply line makes charAt throw StringIndexOutOfBoundsException.
         */
        protected boolean isErrorResponse(String buffer) {
            return (buffer.charAt(0) != '+');
        }

        public int getMessageCount() throws IOException {
            String buffer = doCommand("STAT");
            if (isErrorResponse(buffer)) {
                throw new IOException(buffer);
            }
            try {
                // The count sits between the first space after "+OK" and the next space. Example:
                // "+OK 2 320" gives substring(4, 5), which is "2". A reply with no second space
                // makes indexOf return -1, so substring throws, and the catch turns that into
                // "Invalid response".
                return Integer.valueOf(buffer.substring(4, buffer.indexOf(' ', 4)));
            } catch (Exception e) {
                throw new IOException("Invalid response - " + buffer);
            }
        }

        public String[] getHeaders() throws IOException {
            // LIST without a number gives a status line and then one "number size" line per
            // message, up to a lone ".", and getData collects those lines.
            String bufString = doCommand("LIST");
            if (isErrorResponse(bufString)) {
                throw new IOException(bufString);
            }
            return getData();
        }

        /**
         * With a number, LIST answers on one line, so the whole status line, such as "+OK 1 120",
         * is returned.
         */
        public String getHeader(int msgNum) throws IOException {
            String bufString = doCommand("LIST " + msgNum);
            if (isErrorResponse(bufString)) {
                throw new IOException(bufString);
            }
            return bufString;
        }

        public String[] getMessage(int msgNum) throws IOException {
            String bufString = doCommand("RETR " + msgNum);
            if (isErrorResponse(bufString)) {
                throw new IOException(bufString);
            }
            return getData();
        }

        public String[] getMessageHead(int msgNum, int numLines)
                throws IOException {
            // TOP returns the headers plus the first numLines lines of the body, and getData reads
            // them the same way as for RETR.
            String bufString = doCommand("TOP " + msgNum + " " + numLines);
            if (isErrorResponse(bufString)) {
                throw new IOException(bufString);
            }
            return getData();
        }

        public void deleteMessage(int msgNum) throws IOException {
            // DELE only marks the message for deletion; RSET unmarks all marked messages, and QUIT
            // ends the session.
            String bufString = doCommand("DELE " + msgNum);
            if (isErrorResponse(bufString)) {
                throw new IOException(bufString);
            }
        }

        public void reset() throws IOException {
            String bufString = doCommand("RSET");
            if (isErrorResponse(bufString)) {
                throw new IOException(bufString);
            }
        }

        public void quit() throws IOException {
            String bufString = doCommand("QUIT");
            if (isErrorResponse(bufString)) {
                throw new IOException(bufString);
            }
        }

        public void connect() throws IOException {
            pop3Sock = new Socket(host, port);
            inStream = new DataInputStream(pop3Sock.getInputStream());
            outStream = new DataOutputStream(pop3Sock.getOutputStream());
            // The server greets first, so each reply then answers the command just sent.
            inStream.readLine();

            String bufString = doCommand("USER " + userName);
            if (isErrorResponse(bufString)) {
                throw new IOException(bufString);
            }

            bufString = doCommand("PASS " + password);
            if (isErrorResponse(bufString)) {
                throw new IOException(bufString);
            }
        }

        /**
         * Closing the socket also closes its streams. Setting pop3Sock to null makes a second
         * close do nothing.
         */
        public void close() throws IOException {
            if (pop3Sock != null)
                pop3Sock.close();
            pop3Sock = null;
        }

        protected String doCommand(String command) throws IOException {
            // writeBytes writes the low byte of each char, and POP3 needs the CRLF line ending.
            // The reply is read with DataInputStream.readLine, which maps each byte to one char.
            outStream.writeBytes(command + "\r\n");
            return inStream.readLine();
        }

        /**
         * Reads a multi-line reply after its status line. A lone "." ends it, and a line starting
         * with "." has that first dot removed, so "..x" becomes ".x". If the stream ends before
         * the lone ".", readLine returns null and an IOException is thrown instead of a partial
         * result.
         */
        protected String[] getData() throws IOException {
            Vector v = new Vector();
            String bufData;

            while ((bufData = inStream.readLine()) != null) {
                if (bufData.equals("."))
                    break;
                if ((bufData.length() > 0) && (bufData.charAt(0) == '.'))
                    bufData = bufData.substring(1);
                v.addElement(bufData);
            }

            if (bufData == null)
                throw new IOException("Connection closed.");

            String dbuffer[] = new String[v.size()];
            v.copyInto(dbuffer);
            return dbuffer;
        }
    }

    /*************************************************************************************

     Text Display

     *************************************************************************************/

    public static class TextDisplayFrame extends JFrame {
        public int WIDTH;
        public int HEIGHT;
        public String TITLE;
        Container frameContainer;
        JTextArea textfield;
        private final Client client;

        /**
         * Shows the window first, then reads "email.eml" from the working directory into the text
         * area. Each line is preceded by "\n", so the text starts with an empty line. A read error
         * prints the exception, and the area stays empty because setText runs only after the whole
         * file is read.
         */
        TextDisplayFrame(Client client) {
            super("Message details");
            this.client = client;
            WIDTH = 400;
            HEIGHT = 400;
            TITLE = "message details";
            textfield = new JTextArea(300, 300);
            setSize(WIDTH, HEIGHT);
            frameContainer = getContentPane();
            frameContainer.setLayout(new BorderLayout());
            frameContainer.add(textfield);
            show();
            try {
                String text = "";
                String lineText;
                FileReader fr = new FileReader("email.eml");
                BufferedReader br = new BufferedReader(fr);

                while ((lineText = br.readLine()) != null) {
                    text += "\n";
                    text += lineText;
                }
                textfield.setText(text);
                System.out.println(text);
                fr.close();
            } catch (IOException e) {
                System.out.println(e);
            }
        }
    }

    /*************************************************************************************

     Reciever

     *************************************************************************************/


    public class Reciever extends POP3Session {
        /**
         * The whole session runs in the constructor: log in, read the message count, print the
         * LIST reply for each message, then send QUIT and close.
         */
        Reciever(String host, int port, String userName, String password) {
            super();
            this.host = host;
            this.port = port;
            this.userName = userName;
            this.password = password;
            try {
                // If connect fails, the error is printed, the socket is closed and nothing more is
                // asked of the server.
                connect();

            } catch (IOException e) {
                System.out.println(e);
                try {
                    close();
                } catch (IOException k) {
                    System.out.println(k);
                }
                return;
            }
            int msgCount = 0;
            try {
                msgCount = getMessageCount();
                // POP3 message numbers start at 1
                for (int i = 1; i <= msgCount; i++) {
                    System.out.println(getHeader(i));
                }
                quit();
                close();
            } catch (IOException e) {
                System.out.println(e);
            }
        }
    }

    /*************************************************************************************

     Searcher

     *************************************************************************************/

    class Searcher {
        String searcher(String textToFind) {
            String results = "";
            String text = "";
            String textToFind1 = textToFind.toUpperCase();
            // Each listed message's file under "<curFolder>/text/" is searched case-insensitively,
            // and the search stops at the first empty file name. Each message is added to the
            // results at most once because of the break.
            int i = 1;
            boolean n = true;
            try {
                while (n) {
                    String fileName = (String) tabMod.getValueAt(i, 3);
                    n = fileName.equals("") ? false : true;
                    if (!n) {
                        break;
                    }
                    System.out.println(textToFind1 + " is bieng searched in " + fileName);
                    // File names come from column 3 and are opened under the current folder's text
                    // directory. A file that can't be opened throws into the catch below, which
                    // ends the search with the matches found so far and without reloading the
                    // table.
                    FileReader fr = new FileReader(curFolder + "/text/" + fileName);
                    BufferedReader br = new BufferedReader(fr);
                    while ((text = br.readLine()) != null) {
                        // Example: searching for "hello" compares "HELLO" against each upper-cased
                        // line, so the line "Say Hello" matches.
                        if (text.toUpperCase().indexOf(textToFind1) > -1) {
                            results +=
                                    "$" + tabMod.getValueAt(i, 0) + "$"
                                            + tabMod.getValueAt(i, 1) + "$"
                                            + tabMod.getValueAt(i, 2) + "$"
                                            + fileName + "\n";
                            break;
                        }

                    }
                    fr.close();
                    i++;
                }
                // The matches are written in the cfg line format and then loaded as the folder
                // "_temporary001", so the table shows only them. curFolder is not changed, so View
                // Selected still opens files from the searched folder.
                File f = new File("_temporary001.cfg");
                f.delete();
                OutputStreamWriter osw = new FileWriter(f);
                text = results;
                for (i = 0; i < text.length(); i++) {
                    osw.write(text.charAt(i));
                }
                osw.close();
                tabMod.generateMailList("_temporary001");
                mailList.updateUI();
                return results;
            } catch (IOException e) {
                System.out.println(e);
            }
            return results;
        }
    }

    /**
     * All the work runs in the constructor, on the thread that constructs it, and run() is not
     * overridden. It repeats the end of the save buttons: it reads ListMover's folderNameText and,
     * if that is non-empty, adds it to the tree.
     */
    static class MyThread extends Thread {
        private final Client client;

        MyThread(Client client) {
            this.client = client;
            String folderPath = "";
            ListMover m = new ListMover(client.curFolder);
            folderPath = m.folderNameText;
            System.out.println(" null returned " + folderPath);
            if (!folderPath.equals("")) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(folderPath);
                new GenerateCfg(folderPath);
                client.folders.add(node);
                if (!node.isLeaf()) {
                    client.textField.setText("false");
                    System.out.println("false");
                } else {
                    client.textField.setText("false");
                    System.out.println("false");
                }
                client.foldersTree.updateUI();
            } else {
                System.out.println(" null returned");
            }
        }
    }
}
