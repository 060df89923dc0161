/*
 * Drives the Swing mail client end to end. Each test empties the working folder, lays out folders
 * of message files, starts Client on the event thread and works its buttons and dialogs, then
 * checks the listed rows, the files on disk and the .cfg files. A GreenMail server on free ports
 * acts as the SMTP and POP3 account for the receive and compose tests. Most clicks go through
 * invokeAndWait, so assertions run after the handler ends. Buttons that open the modal ListMover
 * go through invokeLater and a latch instead. closeAll disposes every window and stops GreenMail,
 * so nothing carries into the next test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

/**
 * Each job of the mail client as the program joins it, in the scratch mail folder that Surefire
 * starts the tests in (target/mail).
 */
public class ClientTest {
    /**
     * Holds each byte value from 0 to 255 once, so attachment copies and downloads are checked
     * byte for byte rather than as text.
     */
    static final byte[] BINARY = new byte[256];
    static {
        for (int i = 0; i < BINARY.length; i++) {
            BINARY[i] = (byte) i;
        }
    }
    Client client;
    GreenMail greenMail;

    @Before
    public void emptyMailFolder() {
        // Guards the recursive delete below: it runs only when the working directory is named
        // mail, so a run started anywhere else fails here instead of wiping that folder.
        assertEquals("mail", new File("").getAbsoluteFile().getName());
        for (File f : new File(".").listFiles()) {
            delete(f);
        }
    }

    @After
    public void closeAll() throws Exception {
        // Disposal runs on the event thread and takes every window, including a modal dialog left
        // open by a failed test, so window() in the next test never finds a stale one.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // Null when the test never started GreenMail.
        if (greenMail != null) {
            greenMail.stop();
        }
    }

    static void delete(File f) {
        File[] inside = f.listFiles();
        // listFiles returns null for a plain file, which ends the recursion; directories are
        // emptied first because File.delete does not remove a non-empty directory.
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        f.delete();
    }

    /**
     * Lays out a folder with attachment and text subfolders and one message file holding a header
     * block, a blank line and the body. The fixed Date header keeps the listed date column
     * predictable.
     */
    static void message(String folder, String file, String subject, String body) throws IOException {
        new File(folder + "/attachment").mkdirs();
        new File(folder + "/text").mkdirs();
        Files.writeString(Path.of(folder, "text", file), "From: bob@localhost\nSubject: " + subject
                + "\nDate: Mon, 1 Jan 2001 10:00:00 +0000\n\n" + body + "\n");
    }

    static String read(String file) throws IOException {
        return Files.readString(Path.of(file));
    }

    void start() throws Exception {
        SwingUtilities.invokeAndWait(() -> client = new Client());
    }

    /** Clicks on the event thread and returns once the click's handler has ended. */
    static void click(AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Clicks a button that opens the modal ListMover; the latch opens when its handler ends. */
    static CountDownLatch clickLater(AbstractButton b) {
        CountDownLatch done = new CountDownLatch(1);
        // invokeLater because the dialog is modal: doClick stays inside the dialog's show until
        // Copy, Move or Cancel closes it, and invokeAndWait would hold the test thread that has to
        // fill the dialog.
        SwingUtilities.invokeLater(() -> {
            b.doClick();
            done.countDown();
        });
        return done;
    }

    static <T extends Window> T window(Class<T> type) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, since windows open on the event
        // thread. Only showing windows count, so disposed ones are passed over.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        // fail throws, so the return below only meets Java's rule that the method returns a value.
        fail("no " + type.getName() + " window");
        return null;
    }

    /** What the click printed. */
    static String printed(AbstractButton b) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Handlers report failures with System.out.println, so swapping System.out captures them;
        // autoflush puts each line in bytes, and finally restores the stream even if the click
        // throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            click(b);
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    /** The listed rows as "subject|from|date|file", sorted, since folders list in any order. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Message rows start at row 1 in these expectations, and the loop ends at the first row
        // with an empty file column; with two messages, rows 1 and 2 are read and row 3 stops it.
        for (int i = 1; !client.tabMod.getValueAt(i, 3).equals(""); i++) {
            rows.add(client.tabMod.getValueAt(i, 0) + "|" + client.tabMod.getValueAt(i, 1) + "|"
                    + client.tabMod.getValueAt(i, 2) + "|" + client.tabMod.getValueAt(i, 3));
        }
        // Natural String order, so expected lists are written sorted by subject first.
        rows.sort(null);
        return rows;
    }

    List<String> folders() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < client.folders.getChildCount(); i++) {
            names.add(client.folders.getChildAt(i).toString());
        }
        return names;
    }

    void select(String folder) throws Exception {
        for (int i = 0; i < client.folders.getChildCount(); i++) {
            TreeNode node = client.folders.getChildAt(i);
            // The tests expect this selection alone to switch client.curFolder and the listed
            // rows; a name with no matching node selects nothing.
            if (node.toString().equals(folder)) {
                SwingUtilities.invokeAndWait(() -> client.foldersTree.setSelectionPath(
                        new TreePath(((DefaultMutableTreeNode) node).getPath())));
            }
        }
    }

    static List<String> files(String dir) {
        String[] names = new File(dir).list();
        // Sorted so comparisons do not depend on the order the file system lists names.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    /** Save List or Save Selected to Folder, then the given dialog button with the folder name. */
    void saveToFolder(AbstractButton toolbarButton, String folder, String dialogButton) throws Exception {
        // The toolbar click blocks in the modal dialog, so it goes through clickLater. The dialog
        // button is clicked with invokeAndWait while the dialog's modal loop runs, and the latch
        // then confirms the toolbar handler finished.
        CountDownLatch done = clickLater(toolbarButton);
        ListMover mover = window(ListMover.class);
        mover.folderName.setText(folder);
        click(dialogButton.equals("Copy") ? mover.copy : mover.move);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** File > Account, as a new user fills it for the GreenMail in the test. */
    void account() throws Exception {
        // The client opens an Account window at start, as startListsInboxAndFolders checks, so it
        // is disposed first to make window() return the one opened below.
        for (Window w : Window.getWindows()) {
            if (w instanceof UserInfo) {
                w.dispose();
            }
        }
        click(client.fileUserInfo);
        UserInfo info = window(UserInfo.class);
        // Both servers are on the loopback address at GreenMail's ports, in the order UserInfo
        // writes user.dat: POP3 host and port, SMTP host and port, user name, password.
        String[] typed = {"127.0.0.1", "" + greenMail.getPop3().getPort(), "127.0.0.1",
                "" + greenMail.getSmtp().getPort(), "alice@localhost", "secret"};
        for (int i = 0; i < typed.length; i++) {
            info.fields[i].setText(typed[i]);
        }
        click(info.save);
        // Save writes each field and a newline, so the file is the six values joined by newlines
        // plus one final newline.
        assertEquals(String.join("\n", typed) + "\n", read("user.dat"));
        assertFalse(info.isShowing());
    }

    void startGreenMail() {
        // dynamicPort picks free ports, so runs do not clash with servers already on the fixed
        // test ports.
        greenMail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3));
        greenMail.start();
        // Login and address are both alice@localhost, the user name the account form types;
        // Recieve and Send log in with it.
        greenMail.setUser("alice@localhost", "alice@localhost", "secret");
    }

    @Test
    public void startListsInboxAndFolders() throws Exception {
        message("inbox", "1.htm", "Hello", "first");
        message("inbox", "2.htm", "Lunch", "second");
        new File("Work").mkdir();
        start();
        // The expected date column stops at 10, the part of the Date header before its first time
        // colon.
        assertEquals(Arrays.asList("Hello|bob@localhost|Mon, 1 Jan 2001 10|1.htm",
                "Lunch|bob@localhost|Mon, 1 Jan 2001 10|2.htm"), rows());
        assertTrue(folders().containsAll(Arrays.asList("inbox", "Work")));
        assertTrue(client.isShowing());
        // Start also opens the Account window.
        assertTrue(window(UserInfo.class).isShowing());
    }

    @Test
    public void openFolderListsItsMessages() throws Exception {
        message("inbox", "1.htm", "Hello", "first");
        message("Work", "7.htm", "Plans", "third");
        // A message with an empty Subject header and no body; its row is expected to show an empty
        // subject.
        Files.writeString(Path.of("Work/text/8.htm"),
                "From: bob@localhost\nSubject:\nDate: Mon, 1 Jan 2001 10:00:00\n");
        new File("Big").mkdir();
        // Big has no text files, only a cfg of 60 identical lines, so its 60 rows can only come
        // from Big.cfg.
        Files.writeString(Path.of("Big.cfg"), "$Hi$bob$Mon$9.htm\n".repeat(60));
        start();
        // Deleted after start, so selecting Work has to rebuild Work.cfg from Work/text, which the
        // next assertion checks.
        new File("Work.cfg").delete();
        select("Work");
        assertEquals("Work", client.curFolder);
        assertTrue(new File("Work.cfg").exists());
        assertEquals(Arrays.asList("Plans|bob@localhost|Mon, 1 Jan 2001 10|7.htm",
                "|bob@localhost|Mon, 1 Jan 2001 10|8.htm"), rows());
        select("Big");
        assertEquals(60, rows().size());
    }

    @Test
    public void searchListsMessagesHoldingTheText() throws Exception {
        message("inbox", "1.htm", "Hello", "a Needle here");
        message("inbox", "2.htm", "Lunch", "nothing");
        start();
        // Mixed case against Needle in the body: the search is expected to ignore case and match
        // body text, not only subjects.
        client.searchField.setText("nEEDLE");
        click(client.searchButton);
        assertEquals(Arrays.asList("Hello|bob@localhost|Mon, 1 Jan 2001 10|1.htm"), rows());
        // Searching leaves the current folder unchanged.
        assertEquals("inbox", client.curFolder);
    }

    @Test
    public void viewSelectedShowsTextInFolderNamedWithCapitals() throws Exception {
        message("inbox", "1.htm", "Hello", "first");
        message("Work", "7.htm", "Plans", "the plan");
        start();
        select("Work");
        // Row 1 is the only message in Work.
        client.mailList.setRowSelectionInterval(1, 1);
        click(client.viewSelected);
        FileTextViewer viewer = window(FileTextViewer.class);
        assertEquals("7.htm", viewer.getTitle());
        assertTrue(viewer.content.getText().contains("the plan"));
    }

    @Test
    public void saveListCopiesAndMovesMessagesWithAttachments() throws Exception {
        message("inbox", "1.htm", "Hello", "first");
        message("inbox", "2.htm", "Lunch", "second");
        // Appends 0xE9, which is not valid UTF-8 on its own, so the copy must keep raw bytes; text
        // holds the expected file.
        Files.write(Path.of("inbox/text/2.htm"), new byte[]{(byte) 0xE9, '\n'},
                StandardOpenOption.APPEND);
        byte[] text = Files.readAllBytes(Path.of("inbox/text/2.htm"));
        // Attachments carry their message's number as a prefix, as 2_report.txt does for 2.htm
        // further down.
        Files.write(Path.of("inbox/attachment/1_note.txt"), BINARY);
        start();

        CountDownLatch done = clickLater(client.saveListToFolder);
        ListMover mover = window(ListMover.class);
        click(mover.copy);
        // Copy with an empty folder name only sets this status, with its trailing space, and keeps
        // the dialog open.
        assertEquals("Specify folder name ", mover.status.getText());
        assertTrue(mover.isShowing());
        click(mover.cancel);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Cancel created no folder: only inbox, inbox.cfg and _temporary002.cfg are present.
        assertEquals(Arrays.asList("_temporary002.cfg", "inbox", "inbox.cfg"), files("."));

        saveToFolder(client.saveListToFolder, "Work", "Copy");
        assertEquals(Arrays.asList("1.htm", "2.htm"), files("Work/text"));
        assertArrayEquals(BINARY, Files.readAllBytes(Path.of("Work/attachment/1_note.txt")));
        assertArrayEquals(text, Files.readAllBytes(Path.of("Work/text/2.htm")));
        // One cfg line for each copied message.
        assertEquals(2, read("Work.cfg").split("\n").length);
        assertTrue(folders().contains("Work"));
        // Copy leaves the inbox as it was.
        assertEquals(Arrays.asList("1.htm", "2.htm"), files("inbox/text"));

        saveToFolder(client.saveListToFolder, "Moved", "Move");
        assertEquals(Arrays.asList("1.htm", "2.htm"), files("Moved/text"));
        assertArrayEquals(BINARY, Files.readAllBytes(Path.of("Moved/attachment/1_note.txt")));
        assertArrayEquals(text, Files.readAllBytes(Path.of("Moved/text/2.htm")));
        // Move leaves both inbox subfolders empty.
        assertEquals(0, files("inbox/text").size() + files("inbox/attachment").size());
    }

    @Test
    public void saveSelectedCopiesThatMessageAlone() throws Exception {
        message("inbox", "1.htm", "Hello", "first");
        message("inbox", "2.htm", "Lunch", "second");
        start();
        // Folder listing order is not fixed, so the row holding 2.htm is looked up first.
        int row = client.tabMod.getValueAt(1, 3).equals("2.htm") ? 1 : 2;
        client.mailList.setRowSelectionInterval(row, row);
        saveToFolder(client.saveSelectedToFolder, "Kept", "Copy");
        assertEquals(Arrays.asList("2.htm"), files("Kept/text"));
        // The cfg line layout is $subject$from$date$file, one message per line.
        assertEquals("$Lunch$bob@localhost$Mon, 1 Jan 2001 10$2.htm\n", read("Kept.cfg"));
        assertTrue(folders().contains("Kept"));
    }

    @Test
    public void recieveFetchesMailWithTheAccountSaved() throws Exception {
        startGreenMail();
        // Created here because no message() call builds the inbox in this test.
        new File("inbox/text").mkdirs();
        new File("inbox/attachment").mkdirs();
        ServerSetup smtp = greenMail.getSmtp().getServerSetup();
        // The non-ASCII body in UTF-8 checks that the saved text keeps the é.
        GreenMailUtil.sendMessageBody("alice@localhost", "bob@localhost", "Hello", "first caf\u00e9 body",
                "text/plain; charset=UTF-8", smtp);
        GreenMailUtil.sendAttachmentEmail("alice@localhost", "carol@localhost", "Report", "see it",
                BINARY, "application/octet-stream", "report.txt", "the report", smtp);
        start();
        account();

        // Recieve reads user.dat, fetches INBOX over POP3 and reloads the list; the two messages
        // become 1.htm and 2.htm in arrival order.
        click(client.msgRecieve);
        assertEquals(Arrays.asList("1.htm", "2.htm"), files("inbox/text"));
        String first = read("inbox/text/1.htm");
        // The saved text is the whole message as the POP3 server returns it, headers first.
        assertTrue(first.startsWith("Return-Path:") && first.contains("\nSubject: Hello\n"));
        assertTrue(first.contains("\n\nfirst caf\u00e9 body"));
        // The attachment is saved under its message number and file name, with its bytes
        // unchanged.
        assertArrayEquals(BINARY, Files.readAllBytes(Path.of("inbox/attachment/2_report.txt")));
        List<String> rows = rows();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("Hello|bob@localhost|") && rows.get(0).endsWith("|1.htm"));
        assertTrue(rows.get(1).startsWith("Report|carol@localhost|") && rows.get(1).endsWith("|2.htm"));
        assertEquals(2, read("inbox.cfg").split("\n").length);

        greenMail.purgeEmailFromAllMailboxes();
        // With the server mailbox empty, the receive prints a line containing Empty folder and
        // keeps the earlier files and rows.
        assertTrue(printed(client.msgRecieve).contains("Empty folder"));
        assertEquals(Arrays.asList("1.htm", "2.htm"), files("inbox/text"));
        assertEquals(2, rows().size());
        assertTrue(client.isShowing());
    }

    @Test
    public void composeSendsFromTheAccountUser() throws Exception {
        startGreenMail();
        start();
        account();

        click(client.msgCompose);
        Composer composer = window(Composer.class);
        composer.to.setText("bob@localhost");
        composer.subject.setText("Hi Bob");
        composer.text.setText("See you at noon");
        click(composer.send);
        // SMTP delivery finishes on GreenMail's side, so the test waits up to five seconds for one
        // message.
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        MimeMessage sent = greenMail.getReceivedMessages()[0];
        // From is the account user name, the fifth line of user.dat.
        assertEquals("alice@localhost", sent.getFrom()[0].toString());
        assertEquals("bob@localhost", sent.getAllRecipients()[0].toString());
        assertEquals("Hi Bob", sent.getSubject());
        assertEquals("See you at noon", GreenMailUtil.getBody(sent));
        assertFalse(composer.isShowing());

        click(client.msgCompose);
        composer = window(Composer.class);
        // The double @ makes InternetAddress.parse throw AddressException; the handler prints it,
        // sends nothing and leaves the window open.
        composer.to.setText("bob@@localhost");
        assertTrue(printed(composer.send).contains("AddressException"));
        assertEquals(1, greenMail.getReceivedMessages().length);
        assertTrue(composer.isShowing());
    }

    @Test
    public void generateCfgWritesOneLineForEachTextFile() throws Exception {
        message("Work", "1.htm", "Hello", "first");
        // The constructor alone writes Work.cfg.
        new GenerateCfg("Work");
        assertEquals("$Hello$bob@localhost$Mon, 1 Jan 2001 10$1.htm\n", read("Work.cfg"));
        new File("Empty").mkdir();
        new GenerateCfg("Empty");
        // A folder with no messages gets no cfg file at all.
        assertFalse(new File("Empty.cfg").exists());
    }

    @Test
    public void receiverNumbersAfterTheSavedFiles() throws Exception {
        startGreenMail();
        message("inbox", "3.htm", "Old", "old");
        // 3_a.txt must not disturb the numbering: the new message takes 4.htm, one after the
        // highest saved number, 3.
        Files.writeString(Path.of("inbox/text/3_a.txt"), "");
        GreenMailUtil.sendTextEmail("alice@localhost", "bob@localhost", "New", "new",
                greenMail.getSmtp().getServerSetup());
        // Same arguments the Recieve menu passes: POP3 host, port, user name, password and folder.
        new Receiver().receiveMsg("127.0.0.1", greenMail.getPop3().getPort(), "alice@localhost",
                "secret", "INBOX");
        assertArrayEquals(new String[]{"3.htm", "3_a.txt", "4.htm"}, files("inbox/text").toArray());
    }
}
