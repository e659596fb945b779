/*
 * Starts the application and builds its docking window. main first asks the user for a file. If
 * none is chosen, exportFileList lets the user pick a directory, walks it with a FileCollector and
 * writes the collected entries to a list file in that directory, whose path is then used. When the
 * resulting path exists, a PageEditor is loaded and handed to StartupTask on the event thread.
 * buildWindow lays out a ConnectWindow with a file-list dockable and a content dockable, wires
 * both into the editor, shows the first page and queues the frame to be shown.
 */
package unnamed;

import bibliothek.extension.gui.dock.theme.FlatTheme;
import bibliothek.gui.DockController;
import bibliothek.gui.DockFrontend;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockGrid;
import bibliothek.gui.dock.util.PropertyKey;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class FileListExporter {

	/**
	 * Name of the export file written into the chosen directory, taken from the decoded table once
	 * the static block has filled it.
	 */
	private static String outputFileName;
	/**
	 * Decoded texts, addressed by index and filled once by the static block; the index fixes which
	 * text each dialog, dock key or file-name part gets.
	 */
	private static final String[] strings;

	static {
		// The decoder fills these slots in order across both passes, so the total segment count
		// must not exceed 25.
		String[] decoded = new String[25];
		int count = 0;
		String packed = "";
		int segmentLength = 14;
		int key = 95;
		int start = -1;
		boolean lastPart = false;
		int[] mask = { 116, 27, 118, 50, 12, 109, 105 };

		// Decodes the length-prefixed segments of two packed strings
		while (true) {
			// start begins at -1 so this step lands on the first character; on later rounds it
			// skips the length character read below.
			start++;
			char[] items = packed.substring(start, start + segmentLength).toCharArray();
			for (int i = 0; i < items.length; i++) {
				// Each character is XORed with the pass key combined with a mask entry that cycles
				// every seven positions.
				items[i] = (char) (items[i] ^ (key ^ mask[i % 7]));
			}
			decoded[count++] = new String(items).intern();
			start += segmentLength;
			if (start < packed.length()) {
				// The character after a segment gives the length of the next one.
				segmentLength = packed.charAt(start);
				continue;
			}
			// When the first packed string runs out, the second pass begins with its own length
			// and key; after the second pass the loop ends.
			if (lastPart) {
				break;
			}
			packed = "";
			segmentLength = 17;
			key = 57;
			start = -1;
			lastPart = true;
		}
		strings = decoded;
		outputFileName = strings[20];
	}

	public static void main(String[] args) {
		// Read once here; it decides below whether main returns right after scheduling startup.
		boolean skipEditor = PageEditor.isVerbose();
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception err) {
			Log.log.debug(Log.describe(err));
		}

		ResourceLocator.setBaseDir(strings[5]);
		String defaultDirectory = FileUtil.baseFolder.toAbsolutePath().toString();
		String path = "";

		// An empty path means no file was given, so the user is asked to choose one.
		if (path == null || path.equals("")) {
			JFileChooser chooser = new JFileChooser(defaultDirectory);
			chooser.setDialogTitle(strings[4]);
			if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
				path = chooser.getSelectedFile().getAbsolutePath();
		}

		// If the chooser was cancelled, a file list is exported instead, and its path takes the
		// place of the chosen file.
		if (path == null || path.equals("")) {
			path = exportFileList(defaultDirectory);
		}

		// Nothing was chosen or written, so there is nothing to open.
		if (path == null || path.equals("")) {
			return;
		}

		// The editor is loaded here, but the window is built later, on the event thread, by
		// StartupTask.
		if (new File(path).exists()) {
			PageEditor gui = new PageEditor();
			gui.setFilePath(path, true);
			SwingUtilities.invokeLater(new StartupTask(gui));
			if (skipEditor)
				return;
		}
		JOptionPane.showMessageDialog(
				null,
				strings[16] + path + strings[0],
				strings[13], JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * Returns the path of the written list file, or an empty string when the user cancels, the
	 * collector yields no files or the user declines to overwrite.
	 */
	private static String exportFileList(String defaultDirectory) {
		String exported = "";
		File outDir = null;
		boolean skipEditor = PageEditor.isVerbose();
		int nExit = 0;

		JFileChooser chooser = new JFileChooser(defaultDirectory);
		chooser.setDialogTitle(strings[14]);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		// The body runs once unless skipEditor is true; even then it stops as soon as a directory
		// is chosen or the dialog is cancelled.
		do {
			if (!(nExit == 0)) {
				break;
			}
			if (outDir != null) {
				break;
			}
			if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				outDir = chooser.getSelectedFile();
			} else {
				// cancelled
				nExit = 1;
			}
		} while (skipEditor);

		if (outDir != null) {
			Path dirPath = Paths.get(outDir.getAbsolutePath());
			FileCollector collector = new FileCollector(strings[24]);
			try {
				// An IOException from the walk is only logged, so the collector may still hold a
				// partial list.
				Files.walkFileTree(dirPath, collector);
			} catch (IOException exx2) {
				Log.log.debug(Log.describe(exx2));
			}
			// finish is called after the walk and before files is read.
			collector.finish();
			int overwrite = JOptionPane.OK_OPTION;

			if (collector.files != null) {
				try {

						exported = outDir + File.separator + outputFileName;


						File outFile = new File(exported);
						// An existing list file is replaced only after confirmation; declining
						// leaves overwrite unequal to OK_OPTION, so nothing is written and the
						// empty string is returned.
						if (outFile.exists()) {
							overwrite = JOptionPane.showConfirmDialog(null,
									strings[9], strings[19],
									JOptionPane.OK_CANCEL_OPTION);
							if (overwrite == JOptionPane.OK_OPTION) {
								File backupFile = new File(exported + strings[22]);

								// The old file is moved aside under the same name plus a suffix
								// before the new one is created.
								outFile.renameTo(backupFile);
							}
						}

						if (overwrite == JOptionPane.OK_OPTION) {
							// write export file
							FileWriter outStream = new FileWriter(exported);
							PrintWriter writer = new PrintWriter(outStream);
							String ts = strings[21];

							// One line per collected item, each prefixed by the same two fixed
							// texts.
							for (String item : collector.files) {
								String entry = strings[6] + ts + item;
								writer.println(entry);
							}
							writer.close();
							return exported;
						}

				} catch (IOException exx1) {
					Log.log.debug(Log.describe(exx1));
				}

			}
		}

		return exported;
	}

	/**
	 * Must run after the editor has loaded its pages, because it ends by displaying the first
	 * page.
	 */
	static void buildWindow(final PageEditor gui) {

		// DockController.disableCoreWarning(); (DockingFrames 1.1.2; the 1.1.1 on the classpath has no such call and prints no such warning)


		final ConnectWindow frame = new ConnectWindow(gui, strings[7]);

		// Determine the screen size
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();

		// Determine the new location of the window
		int w = screenSize.width;
		int h = screenSize.height;
		double scaleFactor = 0.8;
		// For a 1920 by 1080 screen this gives 1536 by 972, placed at 192, 54, which centres it.
		w = (int) Math.round(w * scaleFactor);
		h = (int) Math.round(h * 0.9);
		int s = (screenSize.width - w) / 2;
		int t = (screenSize.height - h) / 2;

		frame.setBounds(s, t, w, h);

		frame.setLocation(s, t);

		final DockFrontend frontend = new DockFrontend(frame);

		frontend.getController().setTheme(new FlatTheme());
		frontend.setShowHideAction(true);

		ScreenDockStation screen = new ScreenDockStation(frontend.getOwner());



		frontend.getController().getProperties()
				.set(PropertyKey.DOCK_STATION_TITLE, strings[23]);

		FileListPanel fileListPanel = new FileListPanel(new bibliothek.util.Path(
				strings[17]), null, gui);

		fileListPanel.setTable(gui.table);

		frontend.addDockable(strings[10], fileListPanel);
		frontend.setHideable(fileListPanel, false);

		ContentDockable contentdockable = new ContentDockable(new bibliothek.util.Path(
				strings[2]), null);

		frontend.addDockable(strings[15], contentdockable);
		frontend.setHideable(contentdockable, false);

		frontend.getController().addActionGuard(
				new DockActionGuard(contentdockable, gui));

		gui.panel.register(contentdockable);


		Canvas canvas = new Canvas(null,
				strings[12], strings[8]);
		canvas.setEditor(gui);

		canvas.setPreferredSize(new Dimension(800, 400));

		contentdockable.setCanvas(canvas);



		GraphicsDevice graphicsDevice = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		int width = graphicsDevice.getDisplayMode().getWidth();
		int height = graphicsDevice.getDisplayMode().getHeight();
		// These bounds replace the earlier ones. For a 1920 by 1080 display the frame is 1536 by
		// 864 at 192, 54, centred horizontally and with the vertical margin split one quarter
		// above and three quarters below.
		int area = (int) (width * 0.8);
		int area2 = (int) (height * 0.8);
		int areaX = (width - area) / 2;
		int areaY = (height - area2) / 4;
		frame.setBounds(areaX, areaY, area, area2);

		// SplitDockGrids for grid-based layouts of the hierarchy
		SplitDockGrid filelistpanelGrid = new SplitDockGrid();
		SplitDockGrid contentGrid = new SplitDockGrid();
		// The file list takes one column spanning three rows of its grid, and the content fills a
		// single cell of its own grid.
		filelistpanelGrid.addDockable(0, 0, 1, 3, fileListPanel);
		contentGrid.addDockable(0, 0, 1, 1, contentdockable);

		SplitDockStation contentArea = new SplitDockStation();
		frontend.addRoot(strings[3], contentArea);

		contentArea.dropTree(contentGrid.toTree());

		// Create the treepanel
		SplitDockStation treepanelStation = new SplitDockStation();

		treepanelStation.setSideSnapSize(50);
		treepanelStation.dropTree(filelistpanelGrid.toTree());
		frontend.addRoot(strings[18], treepanelStation);
		frontend.addRoot(strings[11], screen);
		screen.setShowing(true);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				treepanelStation, contentArea);
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		// A weight of 0.0 gives all extra width to the content area, so the tree side stays at the
		// 350-pixel divider.
		splitPane.setResizeWeight(0.0);
		splitPane.setDividerLocation(350);
		frame.getContentPane().add(splitPane,
				strings[1]);
		frame.setFocusable(true);
		frame.setFocusTraversalKeysEnabled(true);


		// Viewer and header are assigned before the first page is displayed.
		gui.viewer = canvas;
		gui.header = contentdockable;


		// Requires pages to hold at least one entry.
		gui.displayPage(gui.pages.get(0), false);
		// Showing is queued so it happens after this layout work has finished.
		SwingUtilities.invokeLater(new FrameShower2(frame));

	}

}
