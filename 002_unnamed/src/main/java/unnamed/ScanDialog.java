/*
 * Runs a modeless window with a filterable result table on the left and, on the right, a 3D view
 * panel above an info panel. It registers itself with the controller's view observer. When a
 * document is opened, loadDocument stores the document and its branch source, and updateScene then
 * passes the matching scene branch groups to the viewer and points the camera at the document's
 * bounds. applyChanges pushes the info panel's color, size and filter settings into the document
 * and redraws. Settings events mark the dialog dirty unless reload is running, and confirmClose
 * asks before discarding dirty state.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import geom.Transform;

import org.jogamp.java3d.BranchGroup;

import scan.InfoPanel;

public class ScanDialog extends JDialog implements PathListener, ScanListener,
		PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Bound to Esc in the constructor, so Esc goes through the same confirmation as a normal
	 * close.
	 */
	ActionListener escapeAction = e -> confirmClose();
	
	/**
	 * Set by onSettingsChanged, and cleared by reload and by a confirmed close.
	 */
	private boolean dirty = false;
	
	private AppContext2 controller = null;
	
	/**
	 * Static, so it is shared by all instances, and each new dialog overwrites it.
	 */
	static ResourceLocator config;
	
	private AppContext session;
	
	/** Set while reloading so that changes are not marked as dirty. */
	boolean refreshing = false;
	
	private PathChooserPanel pathWatcher;
	
	JPanel panel;

	private InfoPanel infoPanel;
	/**
	 * Starts as FileUtil.EMPTY_PATH. loadDocument replaces it with the session directory only
	 * while it still equals that value.
	 */
	private Path selectedPath = FileUtil.EMPTY_PATH;
	
	protected ViewObserver observer =  null;
	
	private ScanDocument document = null;

	private boolean loaded = false;
	
	private FilterPanel filterPanel = null;

	private AudioDevice optionsPanel;
	
	public static final String CONFIG_KEY;
	/**
	 * Stays null until a document with a branch source is opened. applyChanges and updateScene
	 * check it before use.
	 */
	private DetailedRow branchSource;

	private static final String[] strings;

	static {
		String[] decoded = new String[17];
		int count = decodeStrings("", '\u0011', 115, decoded, 0);
		decodeStrings("", '\r', 111, decoded, count);
		strings = decoded;
		// Must come after strings is assigned, because it reads from the decoded table.
		CONFIG_KEY = strings[3];
	}

	/**
	 * Decodes the length-prefixed chunks of {@code data} into {@code target}
	 * starting at {@code index}, and returns the next free index.
	 */
	private static int decodeStrings(String data, int firstLength, int key,
			String[] target, int index) {
		int length = firstLength;
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + length)
					.toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) {
				return index;
			}
			length = data.charAt(position);
		}
	}

	private static int mask(int i) {
		switch (i % 7) {
			case 0:
				return 9;
			case 1:
				return 59;
			case 2:
				return 92;
			case 3:
				return 116;
			case 4:
				return 20;
			case 5:
				return 67;
			default:
				return 118;
		}
	}
	
	/**
	 * Create the dialog.
	 */
	public ScanDialog(final Window parent, final AppContext2 contextControl,
			final AppContext session,
			final ResourceLocator config) {
		// Modeless, so the parent window stays usable while the dialog is open.
		super(parent, Dialog.ModalityType.MODELESS);
		// Add icon
		Toolkit kit = Toolkit.getDefaultToolkit();
		String[] p = strings;
		URL url = ScanDialog.class.getResource(p[1]);
		setIconImage(kit.getImage(url));
		
		addWindowListener(new WindowCloseAdapter(this));
		addComponentListener(new ResizeListener(this));
		
		ScanDialog.config = config;
		
		this.controller = contextControl;
		this.session = session;
		// Register Esc key
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(escapeAction, key,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		setTitle(p[7]);
		// The controller's path is set to the session working directory before this dialog starts
		// listening to the observer.
		contextControl.setPath(session.getWorkingDir());
		
		observer = contextControl.getViewObserver();
		// Registering here is what routes document and settings events to onDocumentOpened and
		// onSettingsChanged.
		observer.addListener(this);
		
		// Options
		optionsPanel = createOptionsPanel();
		this.controller.registerView(optionsPanel);
		
		JPanel sidePanel = createSidePanel();
		
		infoPanel = new InfoPanel(this);
		
		JSplitPane rightSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				optionsPanel, infoPanel);
		rightSplitPane.addPropertyChangeListener(p[11], new TopDividerListener(this));
		rightSplitPane.setOneTouchExpandable(true);
		rightSplitPane.setContinuousLayout(true);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				sidePanel, rightSplitPane);
		splitPane.addPropertyChangeListener(p[16], new BottomDividerListener(this));
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setDividerLocation(0.6);
		// Gives the left side a quarter of any extra width when the window is resized.
		splitPane.setResizeWeight(0.25);
		getContentPane().add(p[9] , splitPane);

	    // Handle dialog close
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		pack();
		// Overrides the packed size with a fixed 800 by 500.
		setSize(800, 500);

		setLocationRelativeTo(contextControl.getWindow());

	}

	private JPanel createSidePanel() {
		String orientation = SettingsDialog2.getActiveId();
		ResultTable riskTable = controller.getResultTable();
		
		JPanel sidePanel = new JPanel(new BorderLayout());
		
		// The table may not be available
		if (riskTable == null) {
			Log2.logger.error(strings[8]);
			// When the controller has no table and an active id exists, the side panel is returned
			// empty.
			if (orientation != null) {
				return sidePanel;
			}
		}
		// The data is set before the row sorter is enabled, so sorting starts from the loaded
		// rows.
		riskTable.setData(controller.getTableData());
		riskTable.setAutoCreateRowSorter(true);
		
		// Create the filter panel
		String[] names = controller.getNames();
		FilterPanel filterPanel = new FilterPanel(controller, names);
		filterPanel.setTable(riskTable);
		
		String[] p = strings;
		sidePanel.add(filterPanel, p[12]);
		sidePanel.add(new JScrollPane(riskTable), p[10]);
		
		return sidePanel;
	}

	private AudioDevice createOptionsPanel() {
		ObjectRef options = new ObjectRef(this, controller, ViewMode.MANUAL, true, null) ;
		String[] p = strings;
		options.setTitleText(p[4]);
		options.setShowToolbar(false);
		// Turns off all three scan and UHD quality modes for this embedded view.
		options.setQualityEnabled(ImageQuality.SCAN, false, true);
		options.setQualityEnabled(ImageQuality.UHD, false, true);
		options.setQualityEnabled(ImageQuality.SCANUHD, false, true);

		options.setControlsVisible(false);
		options.setStatusVisible(false);
		options.setLegendVisible(false);
		options.setScaleVisible(false);
		options.setMinimumSize(new Dimension(300, 300));
		options.setPrimaryLabel(p[15]);
		options.setSecondaryLabel(p[2]);
		
		// Reads document and branchSource when the button is pressed, not when the panel is built.
		// It does nothing when the bounds are invalid.
		Consumer<DragInfo> d = jc -> {
			BoundingBox box = document.getBounds();
			if (!BoundingBox.isValid(box)) {
				return;
			}
			optionsPanel.getViewer().focusOn(
					box,
					branchSource.getViewDirection(), true);
		};
		// The focus button starts in the toggled state.
		NavigationToolbar.addButton(null, options, p[14], p[13], p[0], d).setToggled(true);

		
		options.getViewer().setViewMode(ViewMode.ESON);
		
		return options;
	}

	public void applyChanges() {
		if (document == null || branchSource == null) {
			return;
		}
		
		// Settings are applied as color, then size, then filter, and the scene is then rebuilt
		// with a camera refocus.
		document.apply(infoPanel.getColorSetting());
		document.apply(infoPanel.getSizeSetting());
		document.apply(infoPanel.getFilterSetting());
		
		updateScene(true);		
	}

	private void updateScene(boolean redraw) {
		HashSet<BranchGroup> all = new HashSet<>();
		if (branchSource != null) {
			// Groups without render options or without a branch in the viewer are skipped. The
			// HashSet keeps each branch only once.
			branchSource.forEachGroup(cluster -> {
				RenderOptions renderOptions = SceneLookup.find(cluster, optionsPanel.getViewer());
				if (renderOptions == null || renderOptions.branch == null) {
					return;
				}
				all.add(renderOptions.branch);
			});
		}
		// The default color transform is used only when the document has no colors of its own.
		// Otherwise null is passed.
		Transform transform = !document.hasColors()
				? ColorTransform.defaultTransform() : null;
		applyScene(all, transform, redraw);		
	}

	private void applyScene(final Collection<BranchGroup> all,
			final Transform transform, boolean redraw) {
		this.optionsPanel.getViewer().getView().setBranches(all, transform);
		// Branches are always replaced. The camera is moved only when redraw is true and the
		// bounds are valid.
		if (redraw) {
			// Make sure camera is pointing at the data
			BoundingBox box = document.getBounds();
			if (!BoundingBox.isValid(box)) {
				return;
			}
			optionsPanel.getViewer().focusOn(
					box,
					branchSource.getViewDirection(), true);
			
		}		
	}
	
	public boolean isLoaded() {
		return loaded;
	}

	public ScanDocument getDocument() {
		return document;
	}

	/**
	 * Applies the path chooser's path when it has changed.
	 */
	public void syncPath() {
		// An unchanged path returns early, so the controller is not told the same path again.
		if (pathWatcher.getPath().equals(selectedPath)) {
			return;
		}
		selectedPath = pathWatcher.getPath();
		setPath(selectedPath);
	}

	public void setPath(final Path path) {
		controller.setPath(path);
	}
	
	/**
	 * Reloads the path from the session.
	 */
	final void reload() {
		try {
			// While this flag is true, settings events caused by setting the path do not mark the
			// dialog dirty.
			refreshing = true;
			dirty = false;

			// Set path field
			pathWatcher.setEditing(false);
			pathWatcher.setPath(session.getWorkingDir());
			refreshing = false;
		} catch (Exception ex) {
			// Any failure during reload is only logged at debug level.
			Log2.logger.debug(Log2.format(ex));
		}
	}

	final void confirmClose() {
		int answer = JOptionPane.YES_OPTION;
		
		// Confirm when there are unsaved changes
		if (dirty) {
			String[] p = strings;
			String title = p[5];
			String message = p[6];
			// OK_OPTION has the same value as YES_OPTION, so OK continues. Cancel or closing the
			// prompt skips the reset.
			answer = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.OK_CANCEL_OPTION );
		}
		if  (answer == JOptionPane.YES_OPTION) {
			dirty = false;
			loaded = false;
			if (panel != null) {
				panel.setVisible(false);
			}
			
			// Reset local view settings
			session.setViewSettings(AppContext3.getInstance().getViewSettings());
			if (filterPanel != null) {
				filterPanel.reset();
			}
			showDialog( false);
			
			controller.dialogClosed();
		}
		// Runs whether or not the close was confirmed.
		dispose();
	}
	
	public void showDialog(boolean visible) {
		// The viewer is switched on or off together with the window's visibility.
		this.optionsPanel.setViewerActive(visible);
		setVisible(visible);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
	}

	@Override
	public void onSettingsChanged(PathEvent evt) {
		// Mark as dirty if not refreshing
		if (!refreshing) {
			dirty = true;
		}
		
		syncPath();
	}

	private void loadDocument(ScanDocument droppedDocument) {
		try {
			Path droppedPath = session.getWorkingDir();
			try {
				// Use the session path while no path has been selected
				if (selectedPath.equals(FileUtil.EMPTY_PATH)) {
					selectedPath = droppedPath;
				}
			} catch (Exception ex) {
				throw unwrap(ex);
			}
			
			try {
				document = droppedDocument;
				infoPanel.setDocument(document);
				// A null document leaves branchSource null, which makes applyChanges a no-op.
				branchSource = document != null
						? document.getBranchSource() : null;
			} catch (Exception ex) {
				throw unwrap(ex);
			}
			
			loaded = true;
		} catch (Exception ex) {
			Log2.logger.debug(Log2.format(ex));
			loaded = false;
		}		
	}

	@Override
	public void onDocumentOpened(DocumentEvent2 documentEvent) {
		// The event's document is cast to ScanDocument and then rendered with a camera refocus.
		loadDocument((ScanDocument) documentEvent.getDocument());
		updateScene(true);		
	}

	private static Exception unwrap(Exception ex) {
		return ex;
	}

	@Override
	public void onDocumentClosed(DocumentEvent2 documentEvent) {
	}

	@Override
	public void onDocumentChanged(DocumentEvent2 documentEvent) {
	}
}
