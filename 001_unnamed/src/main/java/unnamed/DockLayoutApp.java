package unnamed;

import bibliothek.extension.gui.dock.theme.FlatTheme;
import bibliothek.gui.DockController;
import bibliothek.gui.DockFrontend;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockGrid;
import bibliothek.gui.dock.util.PropertyKey;
import bibliothek.util.Path;
import layout.AppContext4;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Main class for the layout application.
 */
public class DockLayoutApp {

    /** The main window */
    JFrame frame;

    /** Guard for the left content panel */
    public SecondaryActionGuard secondaryGuard;

    /** Guard for the overview panel */
    public PrimaryActionGuard primaryGuard;

    private boolean preserveExisting = true;

    public PageDocument session = null;

    private static final String[] LABELS;

    // decodes the packed label strings
    static {
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\n';
        int pos = -1;
        int key = 97;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // continue with the second packed part
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            key = 17;
            secondPart = true;
        }
        LABELS = decoded;
    }


    /**
     * Starts the application.
     * 
     * @param args unused here
     */
    public static void main(String[] args) {
        // Schedule a job for the event dispatch thread:
        // creating and showing this application's GUI.
        EventQueue.invokeLater(new QzLauncher());
    }

    /**
     * Creates a new layoutApp
     */
    public DockLayoutApp() {
        try {
            File jarFile = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath());
            String home = jarFile.getAbsolutePath().replace(LABELS[4], " ");
            home = home.substring(0, home.lastIndexOf(File.separator));
            java.nio.file.Path logDir = Paths.get(home).resolve(LABELS[22]);
            Log.ensureDirectory(logDir);
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {
                Log.log.debug(Log.stackTraceOf(e));
            }
            String baseDir = null;
            String defaultDir = FileUtil.baseFolder.toAbsolutePath().toString();
            JFileChooser jfc = new JFileChooser(defaultDir);
            jfc.setDialogTitle(LABELS[2]);
            int returnValue = jfc.showOpenDialog(null);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                baseDir = jfc.getSelectedFile().getAbsolutePath();
            }
            if (baseDir == null) {
                return;
            }
            final File inputDir = new File(baseDir);
            if (inputDir.exists()) {
                if (JOptionPane.showConfirmDialog(null, LABELS[20], LABELS[12], JOptionPane.YES_NO_OPTION) == 0) {
                    preserveExisting = false;
                }

                PageDocument session = new PageDocument();
                session.openSource(baseDir, true, preserveExisting);
                SwingUtilities.invokeLater(new OpenSessionTask(this, session));
            } else {
                JOptionPane.showMessageDialog(null, LABELS[23] + baseDir + LABELS[8], LABELS[21], JOptionPane.ERROR_MESSAGE);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    void buildLayout(PageDocument session) {
        // DockController.disableCoreWarning(); (DockingFrames 1.1.2; the 1.1.1 on the classpath has no such call and prints no such warning)

        // create the frame 
        frame = new JFrame(LABELS[17]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE );
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int targetW = (int)Math.round(screenSize.width  * 0.80);
        int targetH = (int)Math.round(screenSize.height * 0.90);
        int posX    = (screenSize.width - targetW) / 2;
        int posY    = (screenSize.height - targetH) / 2;
        frame.setBounds(posX, posY, 822, 513);
        frame.setLocation(posX, posY);

        DockFrontend frontend = new DockFrontend(frame);
        frontend.getController().setTheme(new FlatTheme());
        frontend.setShowHideAction(true);

        ScreenDockStation screen = new ScreenDockStation(frontend.getOwner());

        frontend.getController().getProperties().set(PropertyKey.DOCK_STATION_TITLE, LABELS[5]);

        // create the overview panel
        OverviewDockable overviewDock = new OverviewDockable(new Path(LABELS[14]), null, session);
        overviewDock.setTreeTable(session.treeTable);

        frontend.addDockable(LABELS[10], overviewDock);
        // /NeverHide
        frontend.setHideable(overviewDock, false);


        // /Add a guard
        primaryGuard = new PrimaryActionGuard(overviewDock, session);
        frontend.getController().addActionGuard(primaryGuard);

        // create the left panel
        ContentDockable contentDock = new ContentDockable(new Path(LABELS[19]), null);
        frontend.addDockable(LABELS[6], contentDock);
        // it shall not be hidden
        frontend.setHideable(contentDock, false);
        // add secondaryGuard
        secondaryGuard = new SecondaryActionGuard(contentDock, session, false);
        frontend.getController().addActionGuard(secondaryGuard);
        session.controller.register(contentDock);

        // create the right panel
        ContentDockable contentDock2 = new ContentDockable(new Path(LABELS[7]), null);
        frontend.addDockable(LABELS[0], contentDock2);
        // it shall not be hidden
        frontend.setHideable(contentDock2, false);
        session.controller.register(contentDock2);

        

        Canvas cont1 = new Canvas(null, LABELS[1], LABELS[16]);        
        cont1.bind(session);
        cont1.setPreferredSize(new Dimension(800, 400));
        contentDock.setCanvas(cont1);

        Canvas cont2 = new Canvas(null, LABELS[11], LABELS[3]);
        cont2.bind(session);
        cont2.setPreferredSize(new Dimension(800, 400));
        contentDock2.setCanvas(cont2);
        
        
        // init components in frame
        GraphicsDevice defaultScreen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        int width = defaultScreen.getDisplayMode().getWidth();
        int height = defaultScreen.getDisplayMode().getHeight();
        int targetWidth = (int) (width * 0.80);
        int targetHeight = (int) (height * 0.80);
        int x0 = (width - targetWidth) / 2;
        int y0 = (height - targetHeight) / 4;
        frame.setBounds(x0, y0, targetWidth, targetHeight);
        SplitDockGrid content = new SplitDockGrid();
        SplitDockGrid totalContent = new SplitDockGrid();

        content.addDockable(0, 0, 1, 3, new Dockable[]{overviewDock});
        totalContent.addDockable(0, 0, 1, 1, new Dockable[]{contentDock});
        totalContent.addDockable(0, 1, 1, 1, new Dockable[]{contentDock2});
                
        SplitDockStation wsReference = new SplitDockStation();
        frontend.addRoot(LABELS[9], wsReference);
        wsReference.dropTree(totalContent.toTree());

        SplitDockStation wsMain = new SplitDockStation();
        wsMain.setSideSnapSize(50f);
        wsMain.dropTree(content.toTree());
        frontend.addRoot(LABELS[13], wsMain);
        frontend.addRoot(LABELS[15], screen);
        screen.setShowing(true);
        
        JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, wsMain, wsReference);
        pane.setOneTouchExpandable(true);
        pane.setContinuousLayout(true);
        pane.setResizeWeight(0);
        pane.setDividerLocation(350);
        this.frame.getContentPane().add(pane, LABELS[18]);
        
        this.frame.setFocusable(true);
        this.frame.setFocusTraversalKeysEnabled(true);
   
        session.leftPanel = cont1;
        session.rightPanel = cont2;
        session.leftTitle = contentDock;
        session.rightTitle = contentDock2;
        ImageEntry first = session.entries.get(0);
        session.showEntry(first, false);
        
        SwingUtilities.invokeLater(new FrameShower(this));
        this.session = session;
        new AppContext4(this);
    }

    // rethrows checked exceptions from the setup unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
