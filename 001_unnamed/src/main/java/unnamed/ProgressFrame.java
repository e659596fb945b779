/*
 * Builds a Swing window with a start button, a status label and a progress bar. The start button
 * creates a CleanupTask, passing this frame for both arguments, and runs it on a new thread.
 * collectFiles walks a folder tree into PreviewExporter entries, and chooseDirectory asks the user
 * for a folder; neither is called within this class. All captions, layout keys and property names
 * come from the strings table that the static initializer fills. That initializer runs before the
 * constructor or main can use the table. main shows the frame and polls until it is hidden, then
 * deletes a file under a directory taken from a system property.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ProgressFrame extends JFrame
{
    /**
     * Set true in the static initializer just before executor is created, so the pool size there
     * is one.
     */
    private static boolean initialized;

    JProgressBar progressBar;

    JLabel statusLabel;

    private JButton startButton;

    private JToolBar toolBar;

    /**
     * Pool with one thread, created when the class loads and package-visible.
     */
    static final ExecutorService executor;
    
    /**
     * Fourteen strings read by fixed index, filled by the two unpack calls in the static
     * initializer.
     */
    private static final String[] strings;
    
    public ProgressFrame() throws HeadlessException
    {
        JPanel sidePanel = new JPanel();
        sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.Y_AXIS));

        JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);

        // Each click calls startWorker, which starts a new thread, so clicks made while a task
        // runs start further tasks.
        startButton = createButton(strings[12], "", event -> startWorker());

        toolbar.add(startButton);
        this.toolBar = toolbar;
        
        toolbar.setFloatable(false);
        // With the content pane's default BorderLayout, the string argument names the region that
        // receives the toolbar.
        getContentPane().add(strings[6], toolbar);

        // A range of 0 to 1000 allows progress in tenths of a percent; setValue(500) shows the bar
        // half full.
        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(strings[8]);

        // Only the width is forced to 400; the height keeps each component's own minimum.
        progressBar.setMinimumSize(new Dimension(400, progressBar.getMinimumSize().height));
        statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));

        sidePanel.add(statusLabel);
        sidePanel.add(progressBar);

        getContentPane().add(strings[13], sidePanel);

        progressBar.setValue(0);

        // pack sizes the frame to its preferred layout; main then replaces this with setSize(400,
        // 300).
        pack();
    }

    private void startWorker()
    {
        CleanupTask worker = new CleanupTask(this, this);

        new Thread(worker).start();
    }

    /**
     * Recursively appends one PreviewExporter per non-directory entry that
     * ImageFileProcessor.imageFilter accepts, depth first, into the caller's list. Directories are
     * only descended into if the filter accepts them, and any directory whose name contains
     * strings[11] is skipped.
     */
    final void collectFiles(final File folder, final ArrayList<PreviewExporter> images)
    {
        File[] files = folder.listFiles(ImageFileProcessor.imageFilter);

        // listFiles returns null when folder is not a directory or an I/O error occurs; the list
        // is then left unchanged.
        if (files == null) {
            return;
        }

        for (File file : files)
        {
            if (file.isDirectory())
            {
                if (file.getName().contains(strings[11])) continue;

                collectFiles(file, images);
            }

            else
            {
                EntryCloser source = new EntryCloser(file.toPath(), null);

                PreviewExporter image = new PreviewExporter(source);

                images.add(image);
            }
        }
    }

    /**
     * Returns the chosen directory, or null when the user cancels or closes the dialog.
     */
    final File chooseDirectory()
    {
        final JFileChooser chooser = new ExtendedFileChooser();

        chooser.setDialogTitle(strings[4]);

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        chooser.setAcceptAllFileFilterUsed(false);

        final String dir = strings[3];

        chooser.setCurrentDirectory(new File(dir));

        final String title = strings[9];

        // The approve button is labelled with strings[9] rather than a default caption.
        final int result = chooser.showDialog(this, title);

        if (result == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }

        return null;
    }

    private JButton createButton(String text, String tooltip,
        ActionListener actionListener)
    {
        JButton button = new JButton(text);
        button.setToolTipText(tooltip);

        button.addActionListener(actionListener);

        return button;
    }

    public static void main(String[] args) throws IOException
    {
        // Log is configured first, ahead of every use of Log.log below.
        Log.configure(strings[1]);

        ProgressFrame frame = new ProgressFrame();
        frame.setTitle(strings[7]);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // A fixed 400 by 300 size replaces the size computed by pack in the constructor.
        frame.setSize(new Dimension(400, 300));
        frame.setVisible(true);

        String tmpdir = System.getProperty(strings[5]);
        // A missing property gives an empty base, so tempPath resolves relative to the working
        // directory.
        if (tmpdir == null) tmpdir = "";

        final Path tempPath = Paths.get(tmpdir).resolve(strings[2]);

        // Polls twice a second while the frame is visible; DISPOSE_ON_CLOSE makes isVisible false
        // once the user closes it, which ends the wait.
        while(true)
        {
            if (frame.isVisible())
            {
               try
               {
                   Thread.sleep(500);
               }
               
               catch(InterruptedException e)
               {
                   // An interrupt is logged and the poll continues.
                   Log.log.debug(Log.stackTraceOf(e));
               }
               
               continue;
            }

            // If no file exists at tempPath, main returns without attempting a delete.
            if (!tempPath.toFile().exists()) {
                return;
            }

            // The log is flushed and a 100 ms pause follows before the delete below.
            Log.log.info(strings[0] + tempPath + strings[10]);
            Log.flush();
            
            try
            {
                Thread.sleep(100);
            }
            
            catch(InterruptedException e) 
            {
                Log.log.debug(Log.stackTraceOf(e));
            }

            break;
        }
        
        try
        {
            // deleteIfExists tolerates the file vanishing after the check above; any other I/O
            // failure is only logged at debug level.
            Files.deleteIfExists(tempPath);
        }
        
        catch(IOException e)
        {
            Log.log.debug(Log.stackTraceOf(e));
        }
    }
    
    // Splits a packed literal into its strings; every chunk after the first
    // is preceded by a char holding its length.
    private static int unpack(String packed, int firstLength, int key,
        String[] out, int count)
    {
        // Example: with firstLength 5, chunk one is chars 0 to 4. The char at index 5 gives the
        // next length n, so chunk two spans indices 6 to 5+n. The method returns the next free
        // slot in out, so a second call continues filling the same array.
        final int length = packed.length();
        int chunkLength = firstLength;
        int pos = 0;

        while (true)
        {
            out[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;

            if (pos >= length) {
                return count;
            }

            // The char's numeric value is used directly as a length, so one chunk holds at most
            // 65535 chars.
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Returns the text with each char XORed by key XOR a mask that repeats every seven positions,
     * interned so equal strings share one instance.
     */
    private static String decode(String text, int key)
    {
        final char[] chars = text.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        }
        while (i < chars.length);

        return new String(chars).intern();
    }
    
    static
    {
        // The UI strings are stored XOR-encoded in two packed literals.
        final String[] decoded = new String[14];
        int count = 0;
        // count carries over, so the second literal's strings follow the first's in the same
        // array.
        count = unpack("", 5, 21, decoded, count);
        unpack("", 29, 71, decoded, count);
        
        strings = decoded;
        
        initialized = true;
        // initialized was set true just above, so the condition always chooses a pool of one
        // thread.
        executor = Executors.newFixedThreadPool(initialized ? 1 : Runtime.getRuntime().availableProcessors());
    }
}
