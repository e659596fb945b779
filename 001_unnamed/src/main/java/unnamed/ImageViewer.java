package unnamed;

import app.resource.DepthFrame;
import resource.DepthMode;
import app.resource.ItemObserver;
import app.resource.ParseMode;
import app.resource.ParseResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ImageViewer extends JFrame
{
    private PovPanel view;

    private JButton folderButton;
    private JButton imageButton;
    private JButton exportButton;
    private BufferedImage image = null;
    private Component imagePanel = null;

    // Decodes the string table: two blocks of length-prefixed chunks, XOR-encoded with key 54 and 117
    static {
        String[] stringsArray = new String[42];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        outer:
        while (true) {
            int key = 54;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int block = -1;
            while (true) {
                char[] charArray = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 127;
                            break;
                        case 1:
                            mask = 24;
                            break;
                        case 2:
                            mask = 25;
                            break;
                        case 3:
                            mask = 104;
                            break;
                        case 4:
                            mask = 79;
                            break;
                        case 5:
                            mask = 122;
                            break;
                        default:
                            mask = 43;
                            break;
                    }
                    charArray[index] = (char) (charArray[index] ^ (key ^ mask));
                    index++;
                } while (index < charArray.length);
                String value = new String(charArray).intern();
                switch (block) {
                    case 0:
                        stringsArray[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        stringsArray[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0002';
                        offset = -1;
                        break;
                }
                key = 117;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                block = 0;
            }
        }
        strings = stringsArray;
    }

    public ImageViewer()
    {
        boolean isLeftHandedSystem = false;

        boolean isTrackingMouse = true;

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        view = new PovPanel(null, null, isTrackingMouse, isLeftHandedSystem);
        view.getCanvas().getView().setFrontClipPolicy(2);
        view.getCanvas().getView().setBackClipPolicy(2);
        view.getCanvas().setBackClipDistance(136.0);
        view.getCanvas().setFrontClipDistance(0.1);

        folderButton = createFolderButton();
        imageButton = createImageButton();
        exportButton = createExportButton();

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.add(folderButton);
        toolBar.add(imageButton);
        toolBar.add(exportButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(strings[29], toolBar);
        getContentPane().add(strings[9], view);
        imagePanel = view;

        pack();
    }

    private JButton createButton(String label, String description, ActionListener actionListener)
    {
        JButton button = new JButton(label);
        button.setToolTipText(description);
        button.addActionListener(actionListener);
        return button;
    }

    private JButton createFolderButton()
    {
        if (System.getenv(strings[25]) == null)
        {
            return createButton(strings[28], strings[18], e -> showFileDialog(e, strings[15], strings[3], strings[38]));
        }

        return createButton(strings[24], strings[1], e -> showFileDialog(e, strings[15], strings[7], strings[38]));
    }

    private JButton createImageButton()
    {
        if (System.getenv(strings[25]) == null)
        {
            return createButton(strings[26], strings[41], e -> showFileDialog(e, strings[11], strings[31], strings[40]));
        }

        return createButton(strings[39], strings[0], e -> showFileDialog(e, strings[15], strings[36], strings[27]));
    }

    private JButton createExportButton()
    {
        if (System.getenv(strings[5]) == null)
        {
            return createButton(strings[16], strings[4], e -> showFileDialog(e, Messages2.getString(strings[12]), strings[3], strings[22]));
        }

        return createButton(strings[17], strings[21], e -> showFileDialog(e, Messages2.getString(strings[37]), strings[7], strings[19]));
    }

    private void showFileDialog(ActionEvent actionEvent, String title, String startDirectory, String description)
    {
        ExtendedFileChooser fileChooser = new ExtendedFileChooser();
        fileChooser.setCurrentDirectory(new File(startDirectory));
        fileChooser.setDialogTitle(title);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setAcceptAllFileFilterUsed(false);

        int result = fileChooser.showDialog(this, strings[20]);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile = fileChooser.getSelectedFile();

            if (description.equals(strings[34]))
            {
                loadFile(selectedFile);
            }
            if (description.equals(strings[27]))
            {
                loadImage(selectedFile);
            }
            if (description.equals(strings[19]))
            {
                ImagePacker imagePacker = new ImagePacker();
                imagePacker.processFolder(selectedFile);
            }
        }
    }

    public boolean openDocument(EntryCloser instanceManager)
    {
        if (view != null)
        {
            view.setLocator(instanceManager, null, null, true, null, null, true);
            if (instanceManager != null)
            {
                return true;
            }
        }
        return false;
    }

    public boolean loadFile(File file)
    {
        if (FileChecks.isMissing(file))
        {
            return false;
        }
        setTitle(strings[6] + file.getPath());

        EntryCloser entryCloser = new EntryCloser(file.toPath().toAbsolutePath(), null, true);
        int resized = 4096;
        boolean resample = false;
        try
        {
            Path folder;
            if (file.isDirectory())
            {
                folder = file.toPath();
            }
            else
            {
                folder = file.getParentFile().toPath();
            }
            // oversized images inside the library directory are backed up and shrunk
            Path libraryPath = Paths.get(strings[32]);

            boolean isLibraryImage = folder.startsWith(libraryPath.toAbsolutePath());
            if (isLibraryImage)
            {
                Context reader = entryCloser.getContext();
                if (reader == null)
                {
                    Log.log.error(strings[35]);
                }
                else
                {
                    ParseResult f = reader.parse(EntryFlags.IMAGE, ParseMode.NONE);
                    if (f != null && f.isValid())
                    {
                        Path outputFile = f.getPath();
                        Object owner = new Object();
                        ItemObserver imageLease = ItemObserver.create(owner);
                        f.addObserver(imageLease);
                        BufferedImage entrySpace2 = f.getImage();
                        DepthFrame depthFrame = DepthFrame.from(entrySpace2, DepthMode.COLOR);

                        if (entrySpace2.getWidth() > resized)
                        {
                            //create backup image
                            setTitle(strings[23]);
                            Path boundaryImage = FileUtil.withSuffix(outputFile, strings[14]);
                            ImageUtil.write(entrySpace2, boundaryImage.toFile(), ImageFormat.PNG);

                            //resize and store over original image
                            depthFrame = depthFrame.resize(resized, resample);
                            setTitle(strings[13]);
                            ImageUtil.write(depthFrame.getImage(), outputFile.toFile(), ImageFormat.PNG);

                        }
                        f.removeObserver(imageLease);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.log.debug(Log.getStackTrace(ex));
        }

        return openDocument(entryCloser);
    }

    private void loadImage(File file)
    {
        try
        {
            String filename = file.getAbsolutePath();

            String extension = filename.substring(filename.length() - 3, filename.length());
            ImagePacker imagePacker = new ImagePacker();

            try
            {
                if (extension.equals(strings[30]))
                {
                    image = ImageIO.read(file);

                }
            }
            catch (IOException ex)
            {
                throw ex;
            }
            getContentPane().remove(imagePanel);
            imagePanel = new ImagePanel(image);
            getContentPane().add(strings[8], imagePanel);
            repaint();

        }
        catch (IOException ex)
        {
            Log.log.debug(Log.getStackTrace(ex));
        }

    }

    public static void main(String[] args)
    {
        Log.init(strings[10]);

        ImageViewer imageViewer = new ImageViewer();

        imageViewer.setTitle(strings[2]);
        imageViewer.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        imageViewer.setSize(new Dimension(1600, 900));
        imageViewer.setVisible(true);
    }

    private static final String[] strings;
}
