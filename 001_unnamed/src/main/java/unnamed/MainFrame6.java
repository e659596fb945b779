/*
 * Builds and runs a Swing window that shows a project's shapes in six filtered tree-table tabs
 * beside a small 3D viewport, an outline panel and a larger scene view, topped by a toolbar of
 * action buttons. The constructor stores the project and settings, then buildLayout creates the
 * scene view, view tabs, shape tabs and toolbar in that order. Every ShapeTab is added to the
 * shared Settings6.listeners list, which later drives shape collection for export and the add,
 * remove and reload commands. Processing goes through prepareShapes, applyStates and a JobRunner
 * whose progress comes back to onProgress. Export asks for types and a target file, then writes
 * one combined report or one file per type through ReportWriter.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;

import shapeview.ReportWriter;
import shapeview.ResetAction;
import shapeview.WindowFocusHandler;

/**
 * As a ProgressListener it receives job progress in onProgress; as a KeyHandler it is registered
 * with the application only while the window is visible.
 */
public class MainFrame6 extends JFrame implements
		ProgressListener, KeyHandler {

	private static final String[] STRINGS;

	// Decodes the string table: two encoded blocks, each split into chunks whose
	// length is stored in the character following the previous chunk.
	static {
		// The table holds 131 slots, so the two blocks together must yield at most 131 chunks or
		// the store into decoded fails with an index error.
		String[] decoded = new String[131];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\b';
		// Position starts one before the block because each pass increments it before reading,
		// which also steps past the length character of the previous chunk.
		int position = -1;
		int key = 126;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by the character's index within its chunk,
				// so the same character decodes differently at different offsets.
				switch (index % 7) {
					case 0:
						mask = 68;
						break;
					case 1:
						mask = 60;
						break;
					case 2:
						mask = 87;
						break;
					case 3:
						mask = 101;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 121;
						break;
				}
				// Each character is XORed with the block key combined with the cyclic mask;
				// applying the same XOR again would restore the input.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After the chunk, position points at the character that holds the next chunk's
			// length.
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// Once the first block is used up, the loop switches to the second; finishing the
			// second ends decoding.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = ""
					.length();
			// The second block starts with its own first chunk length and key, and position goes
			// back to one before its start.
			chunkLength = '\u001a';
			position = -1;
			key = 62;
			secondBlock = true;
		}
		STRINGS = decoded;
	}

	private static final String HEADER_TEXT = STRINGS[48];
	private static final String BUTTON_TEXT = STRINGS[62];
	private static final int ICON_SIZE = 32;


	public static final String FRAME_NAME = STRINGS[59];
	public static final int DEFAULT_STATE = 0;

	/**
	 * Accepts a shape whose type name equals either of two constants.
	 */
	private static final Predicate<AbstractShape> EXPORT_TYPE_FILTER = t -> {
		if (!STRINGS[114].equals(t.getTypeName())) {
			return STRINGS[71].equals(t.getTypeName());
		} else {
			return true;
		}
	};
	private static final Predicate<AbstractShape> EXPORT_CATEGORY_FILTER =
			t -> STRINGS[3].equals(t.getCategory());
	private static final Predicate<AbstractShape> FIRST_TAB_FILTER =
			t -> STRINGS[96].equals(t.getTypeName());
	private static final Predicate<AbstractShape> SECOND_TAB_FILTER =
			t -> STRINGS[67].equals(t.getTypeName());
	private static final Predicate<AbstractShape> SIXTH_TAB_FILTER =
			t -> STRINGS[46].equals(t.getTypeName());
	/**
	 * Accepts only shapes of one type whose named property equals a given value; shapes of other
	 * types are rejected without reading the property.
	 */
	private static final Predicate<AbstractShape> FOURTH_TAB_FILTER = t -> {
		if (!STRINGS[3].equals(t.getTypeName())) {
			return false;
		} else return STRINGS[81]
				.equals(t.getProperty(STRINGS[68]));
	};
	private static final Predicate<AbstractShape> FIFTH_TAB_FILTER =
			t -> STRINGS[29].equals(t.getCategory());
	/**
	 * Accepts shapes of one type whose named property differs from a given value, including when
	 * the property is missing, since equals on the constant is false for null.
	 */
	private static final Predicate<AbstractShape> THIRD_TAB_FILTER = t -> {
		if (!STRINGS[8].equals(t.getTypeName())) {
			return false;
		} else return !STRINGS[82]
				.equals(t.getProperty(STRINGS[74]));
	};

	/**
	 * Set by the constructor, so getInstance returns the most recently built window.
	 */
	private static MainFrame6 instance;

	private Viewport3D viewport;
	/**
	 * Created on the first export and then reused by later exports.
	 */
	private OptionsDialog2 exportChecker;

	static final FileFilter projectFileFilter =
			new FileNameExtensionFilter(STRINGS[4],
					STRINGS[117]);

	static final FileFilter modelFileFilter =
			new FileNameExtensionFilter(STRINGS[89],
					STRINGS[28]);

	/**
	 * Passed to each tab's FilterPanel unless Settings6 supplies text for that tab's key.
	 */
	private static final String[] DEFAULT_SPLIT_TOKENS = {
			STRINGS[16],
			STRINGS[37],
			STRINGS[103],
			STRINGS[84],
			STRINGS[31],
			STRINGS[123],
			STRINGS[90],
			STRINGS[7],
			STRINGS[94]
	};

	Application2 project = null;
	Viewer3D sceneView = null;
	private PropertyMap settings = null;
	/**
	 * The job started by the last applyStates; a new run stops it before replacing it.
	 */
	private JobRunner task = null;
	/**
	 * Shared with TargetFinder runs and cleared at the start of each applyStates call.
	 */
	Config log = new Config();
	private String projectName = "";
	ProgressPanel progressDialog = new ProgressPanel();
	StatusPanel2 outline = null;

	private PropertyMap options = new PropertyMap();

	/**
	 * When true, handleKey claims the six navigation keys.
	 */
	public boolean navigationKeysConsumed = false;
	JRadioButton pinButton = null;
	long startTime;

	/**
	 * Remembers, per camera, the folder of the last file picked in an export, so the next export
	 * opens there.
	 */
	private Map<Camera, Path> folderByKey = new HashMap<>();

	static public MainFrame6 getInstance() {
		return instance;
	}

	public Application2 getProject() {
		return project;
	}

	public AbstractShape getSelection() {
		return sceneView != null ? sceneView.getSelected() : null;
	}

	public PropertyMap getOptions() {
		return options;
	}

	public String getProjectName() {
		return projectName;
	}

	public MainFrame6(Application2 project, PropertyMap configuration, String projectName, PropertyMap options) {
		// Set first so that code reached while building the layout, and later dialogs, can call
		// getInstance.
		instance = this;
		this.options = options;
		setAlwaysOnTop(false);
		this.project = project;
		this.projectName = projectName;
		this.settings = configuration;
		this.addWindowListener(new WindowCloser(this));
		this.addWindowFocusListener(new WindowFocusHandler(this));
		Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(STRINGS[106]));
		this.setIconImage(image);
		buildLayout(project);
		Settings6.apply(settings);
		setTitle(buildTitle());
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		// pack computes preferred sizes first; setSize then fixes the window at 1300 by 800
		// regardless of that result.
		pack();
		setSize(1300, 800);
		setLocationRelativeTo(project.getWindow());
	}

	private String buildTitle() {
		if (Feature.PLATINE_DETECTION.isOn()) {
			return Messages.get(
					STRINGS[129]
			);
		} else {
			return Messages.get(
					STRINGS[87]
			);
		}
	}

	private void buildLayout(Application2 app) {
		JSplitPane horizontalSplitPane;
		JSplitPane verticalSplitPane;
		JPanel mainPane = new JPanel(new BorderLayout(8, 8));
		mainPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// The scene view must exist before buildViewTabs, which passes it to the outline panel.
		sceneView = new Viewer3D(this, AppContext3.current(), true);
		sceneView.setMinimumSize(new Dimension(20, 20));
		project.addItemChangeListener(sceneView);
		project.register(sceneView.getCamera().getListener());
		project.register((Listenable) sceneView);
		AppContext3.current().register(sceneView);
		TargetFinder.addListener(sceneView);
		JTabbedPane shapeTabs = buildViewTabs();
		// The view tabs sit above the scene view; a resize weight of 0.25 gives the top a quarter
		// of any extra height.
		verticalSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, shapeTabs, sceneView);
		verticalSplitPane.setDividerLocation(0.3);
		verticalSplitPane.setOneTouchExpandable(true);
		verticalSplitPane.setResizeWeight(0.25);
		mainPane.add(verticalSplitPane, STRINGS[61]);
		EntityLoader loader = AppContext3.getDocument().getSession();
		JTabbedPane shapeEditTabs = buildTabs(loader);
		// The shape tabs go on the left and the view area on the right, with the divider placed at
		// 60 percent of the width.
		horizontalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, shapeEditTabs, mainPane);
		horizontalSplitPane.setOneTouchExpandable(true);
		horizontalSplitPane.setDividerLocation(0.6);
		horizontalSplitPane.setResizeWeight(0.25);
		getContentPane().add(STRINGS[65], createToolBar());
		getContentPane().add(STRINGS[110], horizontalSplitPane);
	}

	private JTabbedPane buildTabs(EntityLoader loader) {
		String tabName;
		ShapeTab shapeTab;
		PropertyMap currentShapeMinimumRange, currentShapeMaximumRange;
		// The filter, property key, tab name and tooltip lists are read by the same index, so all
		// four must list the tabs in the same order and have equal length.
		List<Predicate<AbstractShape>> shapeFilters = new ArrayList<Predicate<AbstractShape>>();
		shapeFilters.add(FIRST_TAB_FILTER);
		shapeFilters.add(SECOND_TAB_FILTER);
		shapeFilters.add(THIRD_TAB_FILTER);
		shapeFilters.add(FOURTH_TAB_FILTER);
		shapeFilters.add(FIFTH_TAB_FILTER);
		shapeFilters.add(SIXTH_TAB_FILTER);
		List<String> propertyNames = new ArrayList<String>();
		propertyNames.add(STRINGS[13]);
		propertyNames.add(STRINGS[108]);
		propertyNames.add(STRINGS[33]);
		propertyNames.add(STRINGS[18]);
		propertyNames.add(STRINGS[111]);
		propertyNames.add(STRINGS[70]);
		List<String> tabNames = new ArrayList<String>();
		tabNames.add(
				Messages.get(STRINGS[73])
		);
		tabNames.add(
				Messages.get(STRINGS[17])
		);
		tabNames.add(
				Messages.get(STRINGS[63])
		);
		tabNames.add(
				Messages.get(STRINGS[24])
		);
		tabNames.add(
				Messages.get(STRINGS[115])
		);
		tabNames.add(
				Messages.get(STRINGS[95])
		);
		List<String> tabTooltips = new ArrayList<String>();
		tabTooltips.add(Messages.get(STRINGS[56]));
		tabTooltips.add(Messages.get(STRINGS[77]));
		tabTooltips.add(Messages.get(STRINGS[130]));
		tabTooltips.add(Messages.get(STRINGS[97]));
		tabTooltips.add(Messages.get(STRINGS[36]));
		tabTooltips.add(Messages.get(STRINGS[104]));

		JTabbedPane tabbedPane = new JTabbedPane();

		int j;
		j = 0;
		// Each pass builds one tab: a ShapeTab registered with the project and App, loaded from
		// the session, then wrapped in a searchable tree table and filter panel.
		while (j < shapeFilters.size()) {
			Predicate<AbstractShape> tabFilter = shapeFilters.get(j);
			tabName = propertyNames.get(j);
			shapeTab = new ShapeTab(project, this, tabFilter);
			project.register(shapeTab);
			App.getInstance().register((AppListener) shapeTab);
			shapeTab.loadDocument(loader);
			Mesh treeTableModel = shapeTab.getMesh();
			// The tab's property key selects its column set, editability, alignment and saved
			// range entries from Settings6.
			String[] treeTableModelColumns = Settings6.itemsFor(tabName);
			boolean treeTableColumnsEditableByDefault = Settings6.isEnabledFor(tabName);
			int treeTableColumnsAlignment = Settings6.fontSizeFor(tabName);
			currentShapeMinimumRange = ConfigParser.getFilter(treeTableModelColumns);
			currentShapeMaximumRange = ConfigParser.getSettings(treeTableModelColumns);
			ArrayList<PropertyMap> currentShapeMinimumRangeFile = Settings6.entriesFor(tabName);
			PropertyMap currentShapeMaximumRangeFile = Settings6.extrasFor(tabName);
			TreeTableModel treeTableModel2 = new TreeTableModel(treeTableModel, treeTableModelColumns);
			treeTableModel2.addTreeModelListener(new TreeModelHandler());
			SearchableTreeTable shapeTreeTable = new SearchableTreeTable(shapeTab, treeTableModel2, Settings6.loadedProperties, treeTableColumnsEditableByDefault, treeTableColumnsAlignment, currentShapeMinimumRange, currentShapeMaximumRange, currentShapeMinimumRangeFile, currentShapeMaximumRangeFile);
			shapeTab.setTable(shapeTreeTable);
			AppContext3.current().register(shapeTreeTable);
			shapeTreeTable.setSource(project.getContext());
			// Lets the user sort rows by clicking column headers.
			shapeTreeTable.setAutoCreateRowSorter(true);
			String[] splitTokens = DEFAULT_SPLIT_TOKENS;
			String curr;
			// When Settings6 has text for this key, tokens taken from it replace the default list.
			curr = Settings6.textFor(tabName);
			if (curr != null) {
				splitTokens = curr.split("");
			}
			FilterPanel searchPane = new FilterPanel(project, splitTokens);
			searchPane.addFilterListener(shapeTreeTable);
			JPanel treeTableTabPanel = new JPanel(new BorderLayout());
			treeTableTabPanel.add(searchPane, STRINGS[30]);
			treeTableTabPanel.add(new JScrollPane(shapeTreeTable), STRINGS[110]);
			// Registering the tab here makes it visible to forEachShape, add, addAll, remove and
			// refreshLists.
			Settings6.listeners.add(shapeTab);
			tabbedPane.addTab(tabNames.get(j), null, treeTableTabPanel, tabTooltips.get(j));
			j++;
		}

		return tabbedPane;
	}

	private JTabbedPane buildViewTabs() {
		JTabbedPane tabbedPane = new JTabbedPane();
		buildViewport();
		tabbedPane.addTab(Messages.get(STRINGS[12]),
				null, viewport, Messages.get(STRINGS[69]));
		outline = new StatusPanel2(null, this, sceneView);
		tabbedPane.addTab(Messages.get(STRINGS[78]), null, new JScrollPane(outline), Messages.get(STRINGS[27]));
		// Index 1 is the outline tab, because it is the second tab added, so it shows first.
		tabbedPane.setSelectedIndex(1);
		return tabbedPane;
	}

	private void buildViewport() {
		// The viewport starts in manual mode with scan and UHD render modes off, no grid, axes or
		// smoothing, and orthographic projection with rotation disabled.
		viewport = new Viewport3DLite(this, project, ViewMode.MANUAL, true, null);
		viewport.setFlag(STRINGS[51]);
		viewport.setShowGrid(false);
		viewport.setModeEnabled(RenderMode.SCAN, false, true);
		viewport.setModeEnabled(RenderMode.UHD, false, true);
		viewport.setModeEnabled(RenderMode.SCANUHD, false, true);
		viewport.setAntialias(false);
		viewport.setAxesVisible(false);
		viewport.setAutoRotate(true);
		viewport.setSmoothing(false);
		viewport.getTree().setRotationEnabled(false);
		viewport.setMinimumSize(new Dimension(20, 20));
		viewport.setCaption(STRINGS[121]);
		viewport.setLabel(STRINGS[39]);
		viewport.setAlignment(Alignment.TOP);
		project.addItemChangeListener((ItemChangeListener) viewport);
		viewport.getTree().setExpandMode(ExpandMode.ESON);
		viewport.getTree().setProjection(Projection2.ORTHOGRAPHIC);
		project.register(viewport.getTree().getHandlers());
		project.registerView(viewport);
	}

	final AbstractShape getActiveShape() {
		return sceneView != null ? sceneView.getSelected() : null;
	}

	/**
	 * The viewport is activated and given the current document before the frame is shown; the
	 * scene view follows the frame's visibility after it.
	 */
	public void showWindow(boolean visible) {
		Document3 doc = AppContext3.getDocument();
		viewport.setActive(visible);
		if (visible) {
			viewport.attachDocument(doc);
		}
		setVisible(visible);
		if (sceneView != null) {
			sceneView.setActive(visible);
		}
	}

	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		// Buttons appear left to right as pin, save, clear, reset, import and export, with a wider
		// gap after the pin toggle.
		addPinButton(toolBar);
		toolBar.addSeparator(new Dimension(ICON_SIZE, ICON_SIZE));
		addQuinaryButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		addQuaternaryButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		addTertiaryButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		addSecondaryButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		addPrimaryButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		JLabel ll = new JLabel("");
		EmptyBorder b = new EmptyBorder(0, 20, 0, 10);
		ll.setBorder(b);
		ll.setMinimumSize(new Dimension(200, 30));
		toolBar.add(ll);
		toolBar.add(progressDialog);
		progressDialog.setVisible(false);
		String askProcess = Messages.get(STRINGS[42]);
		// Binds the toolbar with a blue titled border and passes importFiles as the callback for
		// the files it receives.
		new ActionBinder(toolBar, UiHelper.createTitledLineBorder(Color.BLUE, askProcess), true, this::importFiles);
		return toolBar;
	}

	private void addPrimaryButton(JToolBar toolBar) {
		Messages key =
				new Messages(STRINGS[98]);
		ExportAction adapter = new ExportAction(this, "");
		JButton button = ButtonFactory.createButton(null,
				ButtonFactory.createIcon(STRINGS[72]),
				STRINGS[62], null, adapter, key,
				ICON_SIZE);
		// All action buttons except the pin toggle are enabled only when the PLATINE_DETECTION
		// feature allows it.
		button.setEnabled(Feature.PLATINE_DETECTION.isAllowed());
		toolBar.add(button);
	}

	private void addSecondaryButton(JToolBar toolBar) {
		Messages key =
				new Messages(STRINGS[112]);
		ImportAction adapter =
				new ImportAction(this, "");
		JButton button =
				ButtonFactory.createButton(null, ButtonFactory.createIcon(STRINGS[11]),
						STRINGS[19],
						null, adapter, key, ICON_SIZE);
		button.setEnabled(Feature.PLATINE_DETECTION.isAllowed());
		toolBar.add(button);
	}

	private void addTertiaryButton(JToolBar toolBar) {
		Messages key =
				new Messages(STRINGS[2]);
		ResetAction adapter =
				new ResetAction(this, "");
		JButton button =
				ButtonFactory.createButton(null, ButtonFactory.createIcon(STRINGS[49]),
						STRINGS[62],
						null, adapter, key, ICON_SIZE);
		button.setEnabled(Feature.PLATINE_DETECTION.isAllowed());
		toolBar.add(button);
	}

	private void addQuaternaryButton(JToolBar toolBar) {
		Messages key =
				new Messages(STRINGS[128]);
		ClearAction adapter =
				new ClearAction(this, "");
		JButton button =
				ButtonFactory.createButton(null, ButtonFactory.createIcon(STRINGS[124]),
						STRINGS[62],
						null, adapter, key, ICON_SIZE);
		button.setEnabled(Feature.PLATINE_DETECTION.isAllowed());
		toolBar.add(button);
	}

	/**
	 * Returns true only when the user picks Yes, whose result value is 0; No or closing the dialog
	 * gives false.
	 */
	private boolean confirm(String title, String text) {
		int result = JOptionPane.showConfirmDialog(this,
				text, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		return result == 0;
	}

	private void addQuinaryButton(JToolBar toolBar) {
		EntityLoader loader = AppContext3.getDocument().getSession();
		Messages key =
				new Messages(STRINGS[88]);
		SaveAction adapter = new SaveAction(this,
				"", loader);
		JButton button = ButtonFactory.createButton(null,
				ButtonFactory.createIcon(STRINGS[21]),
				STRINGS[62],
				null, adapter, key, ICON_SIZE);
		button.setEnabled(Feature.PLATINE_DETECTION.isAllowed());
		toolBar.add(button);
	}

	private void addPinButton(JToolBar toolBar) {
		Messages key =
				new Messages(STRINGS[83]);
		PinAction adapter = new PinAction(this,
				"");
		pinButton = ButtonFactory.createToggleButton(null,
				ButtonFactory.createIcon(STRINGS[40],
						STRINGS[64]),
				STRINGS[62],
				null, adapter, key, ICON_SIZE);
		// The constructor has already called setAlwaysOnTop(false), so the toggle starts
		// unselected.
		pinButton.setSelected(isAlwaysOnTop());
		toolBar.add(pinButton);
	}

	/**
	 * Asks for export types, picks a file, writes the reports and then offers a follow-up on the
	 * target folder.
	 */
	final void exportDocument() {
		Document3 doc = AppContext3.getDocument();
		List<String> fileTypes;
		int option;

		if (exportChecker == null) {
			exportChecker = new OptionsDialog2(this);
		}
		// The options dialog is shown again while the selected type list comes back empty; a
		// dialog result of 2 leaves without exporting.
		for (fileTypes = null; CollectionUtil.isEmpty(fileTypes); fileTypes = exportChecker.getSelectedOptions()) {
			option = exportChecker.showDialog(this);
			if (option == 2) {
				return;
			}
		}

		// The chooser opens in the folder last used for the active camera, or in a folder resolved
		// for it.
		Path defaultDirectory = resolveFolder(AppContext3.getActiveCamera());
		File chooserFile = defaultDirectory.resolve(doc.getName()).toFile();
		ExtendedFileChooser chooser = new ExtendedFileChooser(defaultDirectory.toFile());
		chooser.setDialogTitle(
				Messages.get(
						STRINGS[116]
				)
		);

		chooser.setMultiSelectionEnabled(false);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// Error text returned by a single export; stays empty on success
		String message = "";

		// The first radio choice exports every selected type into one combined report; otherwise
		// each type gets its own file.
		if (exportChecker.isFirstRadioSelected()) {
			// Single export of all selected types into one report
			Predicate<AbstractShape> filter = null;
			for (String option2 : fileTypes) {
				if (option2.equals(STRINGS[3])) {
					// Filters are joined with or, so selecting two known types accepts shapes
					// matching either; unknown type strings add nothing.
					filter = filter == null ? EXPORT_CATEGORY_FILTER : filter.or(EXPORT_CATEGORY_FILTER);
				} else if (option2.equals(STRINGS[52])) {
					filter = filter == null ? SIXTH_TAB_FILTER : filter.or(SIXTH_TAB_FILTER);
				} else if (option2.equals(STRINGS[45])) {
					filter = filter == null ? FIFTH_TAB_FILTER : filter.or(FIFTH_TAB_FILTER);
				} else if (option2.equals(STRINGS[114])) {
					filter = filter == null ? EXPORT_TYPE_FILTER : filter.or(EXPORT_TYPE_FILTER);
				}
			}
			// If no selected type matched a known one there is nothing to export.
			if (filter == null) {
				return;
			}
			chooser.setDialogTitle(Messages.get(STRINGS[20]));
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);

			option = chooser.showSaveDialog(this);

			if (option != JFileChooser.APPROVE_OPTION) {
				return;
			}

			chooserFile = chooser.getSelectedFile();
			// Stores the chosen file's parent so the next export for this camera starts there.
			folderByKey.put(AppContext3.getActiveCamera(), chooserFile.toPath().getParent());

			// With prepare false and no counter, every shape accepted by the filter in any
			// registered tab is collected.
			List<AbstractShape> list = collectShapes(filter, false, null);
			if (CollectionUtil.isEmpty(list)) {
				JOptionPane.showMessageDialog(this, Messages.get(STRINGS[92]));
				return;
			}

			String selectedFilePath = chooserFile.getAbsolutePath();

			// The output name is the chosen path without its extension, followed by the formatted
			// current time and then the extension.
			String fileDate = (new SimpleDateFormat(STRINGS[10])).format(new Date());

			String fileExtension = FilenameUtils.getExtension(selectedFilePath);
			String absoluteFile = FilenameUtils.removeExtension(selectedFilePath) + "" + fileDate + "" +
					fileExtension;

			// An existing file with the stamped name stops the export after a message instead of
			// overwriting it.
			if (FileUtil.exists(absoluteFile)) {
				JOptionPane.showMessageDialog(this, STRINGS[53] + absoluteFile + STRINGS[44]);
				return;
			}

			// A non-null result is shown as an error message.
			message = ReportWriter.writeReport(list, selectedFilePath, absoluteFile);
			if (message != null) {
				JOptionPane.showMessageDialog(this, message);
			}
		} else {
			// One file per selected type
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setSelectedFile(chooserFile);
			option = chooser.showSaveDialog(this);
			if (option != JFileChooser.APPROVE_OPTION) {
				return;
			}

			chooserFile = chooser.getSelectedFile();
			folderByKey.put(AppContext3.getActiveCamera(), chooserFile.toPath().getParent());

			String fileName = chooser.getSelectedFile().getAbsolutePath();
			final String EXTENSION = STRINGS[50];
			// The export extension is removed once so each type's file can be named base plus type
			// suffix plus extension.
			if (fileName.endsWith(EXTENSION)) {
				fileName = fileName.substring(0, fileName.length() - EXTENSION.length());
			}
			// Types are written in the order selected; each known type picks its own name suffix,
			// column set and filter.
			for (int amount = 0; amount < fileTypes.size(); amount++) {
				String filteredPath = fileName;
				String[] columns = null;
				String suffix = STRINGS[119];
				Predicate<AbstractShape> filter = null;
				String defaultPath;
				String profile = fileTypes.get(amount);
				if (profile.equals(STRINGS[3])) {
					defaultPath = filteredPath + STRINGS[125] + EXTENSION;
					columns = Settings6.primaryItems();
					filter = EXPORT_CATEGORY_FILTER;
				} else if (profile.equals(STRINGS[46])) {
					defaultPath = filteredPath + STRINGS[35] + EXTENSION;
					columns = Settings6.secondaryItems();
					filter = SIXTH_TAB_FILTER;
				} else if (profile.equals(STRINGS[29])) {
					defaultPath = filteredPath + STRINGS[0] + EXTENSION;
					columns = Settings6.tertiaryItems();
					filter = FIFTH_TAB_FILTER;
				} else if (profile.equals(STRINGS[114])) {
					defaultPath = filteredPath + STRINGS[109] + EXTENSION;
					columns = Settings6.secondaryItems();
					filter = EXPORT_TYPE_FILTER;
				} else {
					// An unrecognised type leaves the path empty, so no file is written for it.
					defaultPath = "";
				}

				// The first failed write shows a message and skips all remaining types.
				if (!defaultPath.equals("")
						&& !ReportWriter.writeGroup(collectShapes(filter, false, null), columns, defaultPath, suffix)) {
					JOptionPane.showMessageDialog(this, Messages.get(STRINGS[5]));
					return;
				}
			}
		}

		// Only when an export finished with no error text does the user get a Yes or No question
		// naming the target folder.
		if (chooserFile != null && CollectionUtil.isEmptyText(message)) {
			Log.log.info(STRINGS[22] + chooserFile);
			Path targetDirectory = chooserFile.toPath().getParent();
			int shouldExport = JOptionPane.showConfirmDialog(this, Messages.get(
					STRINGS[9]
			) + targetDirectory + "\n" + Messages.get(STRINGS[47]), STRINGS[100], JOptionPane.YES_NO_OPTION);
			if (shouldExport != JOptionPane.YES_OPTION) {
				return;
			}
			// A Yes answer calls FileUtils2.clearDirectory on the chosen file's parent folder.
			FileUtils2.clearDirectory(targetDirectory);
			return;
		}
		// Reached when an error message was left from the combined export.
		Log.log.fatal(STRINGS[54]);
	}

	/**
	 * Walks every registered tab and returns the shapes the filter accepts; a null filter returns
	 * an empty list.
	 */
	private List<AbstractShape> collectShapes(Predicate<AbstractShape> filter, boolean prepare, Counter counter) {
		List<AbstractShape> collector = new ArrayList<>();
		if (counter != null) {
			counter.setCount(0);
		}
		forEachShape(shape -> {
			if (filter != null && filter.test(shape)) {
				// With prepare true only shapes carrying flag 2 are collected; matching shapes
				// without it are counted instead, so three matches with one flagged give a list of
				// one and a count of two.
				if (!prepare || shape.hasFlag((byte) 2)) {
					collector.add(shape);
					return;
				}
				if (counter != null) {
					counter.increment();
				}
			}
		});
		return collector;
	}

	/**
	 * A shape that appears in several tabs is passed to the consumer once per tab.
	 */
	private void forEachShape(Consumer<AbstractShape> task) {
		for (ShapeTab shapeTab : Settings6.listeners) {
			if (shapeTab == null) {
				continue;
			}
			shapeTab.forEachShape(task);
		}
	}

	/**
	 * Only files whose lower-cased extension equals the model filter's extension are imported; an
	 * empty array does nothing.
	 */
	void importFiles(File[] files) {
		if (files.length > 0) {
			EntityLoader loader = AppContext3.getDocument().getSession();
			for (File file : files) {
				String filePath = file.getAbsolutePath();
				String fileExtension = FilenameUtils.getExtension(filePath).toLowerCase();
				if (fileExtension.equals(STRINGS[28])) {
					importFile(loader, file);
				}
			}
		}
	}

	/**
	 * computeIfAbsent resolves a folder only the first time a camera is seen; later calls reuse
	 * the cached path.
	 */
	private Path resolveFolder(Camera key) {
		AppContext hh = AppContext.getInstance();
		Path folder = folderByKey.computeIfAbsent(
				key, ky -> ensureFolder(key, hh)
		);
		File dir = folder.toFile();
		// The directory is created again if it was removed since it was cached; failure is only
		// logged and the path is still returned.
		if (!dir.exists() && !dir.mkdirs()) {
			Logger log =
					Log.log;
			String msg1 = String.valueOf(folder);
			String msg2 = STRINGS[105] + msg1 + STRINGS[38];
			log.warn(msg2);
		}
		return folder;
	}

	/**
	 * Uses the camera's configured path and creates it if needed.
	 */
	private Path ensureFolder(Camera key, AppContext hh) {
		File dir = hh.getPath(key).toFile();
		if (!dir.exists() && !dir.mkdirs()) {
			String exportFolderOption = dir.getAbsolutePath();
			String message1 = STRINGS[14] + exportFolderOption;
			Log.log.error(message1);
			String dirPath = dir.getAbsolutePath();
			String ls = STRINGS[43] + dirPath;
			JOptionPane.showMessageDialog(getInstance(), ls, STRINGS[86], JOptionPane.WARNING_MESSAGE);
			// If the configured folder cannot be created, the user is warned and the camera's
			// fallback directory is used instead.
			return hh.getDirectory(key);
		}
		return dir.toPath();
	}

	/**
	 * Imports one file into the project and shows the result with the importer's log.
	 */
	private void importFile(EntityLoader loader, File file) {
		Logger log2 = Log.log;
		String fileName = file.getName();
		log2.info(STRINGS[60] + fileName);
		// A fresh Config collects this import's messages only and hides the frame's shared log
		// field.
		Config log = new Config();
		String extension = file.getName().trim();
		extension = extension.substring(extension.lastIndexOf("") + 1).toLowerCase();
		if (!extension.equals(STRINGS[26]) && !extension.equals(STRINGS[6])) {
			return;
		}
		// The element document supplies the asset descriptor the importer needs and is completed
		// before the import runs.
		Document2 services = loader.load(ElementKind.DacElements);
		AssetDescriptor descriptor = services.getAssetDescriptor();
		services.complete();
		// The returned boolean picks the success or failure text for the details dialog.
		boolean result = new DataImporter(project, log).importFile(file.getAbsolutePath(), descriptor, null);
		DetailsDialog detailsDlg =
				new DetailsDialog(Messages.get(STRINGS[55]), result ? Messages.get(STRINGS[23]) : Messages.get(STRINGS[79]), log.getText(), this);
		detailsDlg.saveDetails(STRINGS[118]);
		detailsDlg.setVisible(true);
	}

	/**
	 * Lets the user set two column counts between 0 and 100, starting from the current Settings6
	 * values.
	 */
	private void editColumnLimits() {
		String[] columnKeys = {
				Messages.get(STRINGS[101]),
				Messages.get(STRINGS[80])
		};
		Integer[] initial_input = {
				Settings6.countC,
				Settings6.countD
		};
		Integer[] min_input = {0, 0};
		Integer[] max_input = {100, 100};
		SpinnerDialogPanel dlg = new SpinnerDialogPanel(Messages.get(STRINGS[127]), true, "", this);
		Integer[] results = dlg.showSpinnerDialog(columnKeys, initial_input, min_input, max_input);
		boolean accept = results != null;
		// A null result means the dialog was cancelled, so both counts stay unchanged.
		if (accept) {
			Settings6.countC = results[0];
			Settings6.countD = results[1];
		}
	}

	/**
	 * Refreshes a shape only when it has pending changes, and resets the scene view as well as
	 * rebuilding it.
	 */
	public void focusShape(AbstractShape shape) {
		if (shape == null) {
			return;
		}
		if (shape.hasChanges()) {
			refreshShapeState(shape, true, true);
		}
	}

	/**
	 * Refreshes a recalculable shape, rebuilding the scene view without resetting it.
	 */
	public void refreshShape(AbstractShape shape) {
		if (shape == null) {
			return;
		}
		if (shape.isRecalculable()) {
			refreshShapeState(shape, true, false);
		}
	}

	/**
	 * Clears the shape's cache, stamps it with the current time, marks it unmodified and sends a
	 * recalculate notice before updating the views.
	 */
	public void refreshShapeState(AbstractShape reference, boolean rebuild, boolean reset) {
		if (reference != null) {
			reference.invalidateCache();
			reference.setTimestamp(new Date(), true);
			reference.setModified(false);
			reference.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
		// The scene view refreshes only when the reference is the selected object, compared by
		// identity; with a null reference it refreshes only when nothing is selected.
		if (sceneView != null && sceneView.getSelected() == reference) {
			sceneView.refresh(rebuild, reset);
		}
		if (outline != null) {
			outline.reload();
		}
	}

	/**
	 * Applies per-shape states, then starts a new TargetFinder job that reports progress to this
	 * window.
	 */
	public void applyStates(List<AbstractShape> pInfo, List<PropertyMap> pState) {
		if (log != null) {
			log.clear();
			log.add(STRINGS[93], STRINGS[34] + new Date().toString());
		}
		int i = 0;
		for (AbstractShape shape : pInfo) {
			// States are matched to shapes by position, so pState must hold at least as many
			// entries as pInfo.
			PropertyMap state = pState.get(i);
			PropertyMap shapeState = (PropertyMap) state.get(STRINGS[66]);
			// Only states flagged as selected are applied to their shape.
			boolean selected = state.getBoolean(STRINGS[15], false);
			if (selected) {
				shape.applyState(shapeState, selected);
			}
			i++;
		}
		// Any job still running from an earlier call is stopped before being replaced.
		if (task != null) {
			task.stop();
		}
		// If TargetFinder returns null, no job starts and no message is posted.
		task = TargetFinder.createResult(pInfo, pState, projectName, options, log);
		if (task != null) {
			task.addProgressListener(this);
			Messages message = new Messages(STRINGS[107]);
			project.postMessage(message, 0, Messages.LEVEL);
			task.start();
		}
	}

	/**
	 * Builds a default state for each kept shape and passes the two parallel lists to applyStates;
	 * arg1 skips locked shapes.
	 */
	public void prepareShapes(List<AbstractShape> arg0, boolean arg1, boolean arg2) {
		final List<AbstractShape> shapes = new ArrayList<>();
		final List<PropertyMap> shapeStates = new ArrayList<>();
		for (AbstractShape shape : arg0) {
			boolean locked = shape.isLocked();
			if (arg1 && locked) {
				continue;
			}
			// composite shapes are always kept, other shapes only when visible
			if (arg2 && !(shape instanceof CompositeShape) && shape.getVisibility() == 0) {
				continue;
			}
			shapes.add(shape);
			PropertyMap shapeState = new PropertyMap();
			shapeState.put(STRINGS[75], false);
			shapeState.put(STRINGS[57], false);
			// Shapes with parts get two numbered keys ending in 0 and 1 set to true; other shapes
			// get a single key set to true.
			if (shape.hasParts()) {
				for (int ibx = 0; ibx < 2; ibx++) {
					shapeState.put(STRINGS[120] + ibx, true);
				}
			} else {
				shapeState.put(STRINGS[32], true);
			}
			// This flag is true only for shapes of one specific type name.
			shapeState.put(STRINGS[41],
					shape.getTypeName().equals(STRINGS[114]));
			shapeStates.add(shapeState);
		}
		applyStates(shapes, shapeStates);
	}

	/**
	 * Records the start time, then prepares every given shape with no locked or visibility
	 * filtering.
	 */
	public void beginProcessing(List<AbstractShape> pInfo) {
		startTime = System.currentTimeMillis();
		prepareShapes(pInfo, false, false);
	}

	/**
	 * Recalculates the given shapes in place while the progress panel shows a status text, then
	 * reports how many were processed.
	 */
	public void processShapes(List<AbstractShape> list, boolean processHiddenShapes, boolean processOriginalShapesOnly) {
		int processedCount = 0;
		progressDialog.setVisible(true);
		progressDialog.setStatusText(STRINGS[76]);
		progressDialog.setLabelVisible(true);

		Log.log.info(STRINGS[99]);
		for (AbstractShape shape : list) {
			boolean locked = shape.isLocked();
			if (processHiddenShapes && locked) {
				continue;
			}
			// Since && binds tighter than ||, a shape that is not recalculable is skipped whatever
			// the flags are; for example five shapes with one locked under processHiddenShapes and
			// one not recalculable give a count of three.
			if (processOriginalShapesOnly && !(shape instanceof CompositeShape) && shape.getVisibility() == 0
					|| !shape.isRecalculable()) {
				continue;
			}
			processedCount++;
			refreshShapeState(shape, true, false);
		}

		// The outline is reloaded once after the loop rather than for each shape.
		outline.reload();

		Log.log.info(STRINGS[102]);

		progressDialog.setVisible(false);
		progressDialog.setStatusText("");
		JOptionPane.showMessageDialog(this, new Messages(STRINGS[122], processedCount),
				Messages.get(STRINGS[1]), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Reads the job, counts, event type and progress fraction from the report's data and schedules
	 * UI updates on the event thread.
	 */
	@Override
	public void onProgress(ProgressReport report) {
		PropertyMap data = report.getData();
		JobRunner task = (JobRunner) data.get(STRINGS[113]);
		// Each value must be present with the matching boxed type, or the cast or unboxing throws.
		int eventCount = (int) data.get(STRINGS[91]);
		int eventType = (int) data.get(STRINGS[58]);
		int remainingEvents = (int) data.get(STRINGS[126]);
		double progress = (double) data.get(STRINGS[25]);
		if (progressDialog != null) {
			// event type 3 closes the progress display
			if (eventType == 3) {
				SwingUtilities.invokeLater(new ClearProgressTask(this));
				SwingUtilities.invokeLater(new HideProgressTask(this));
			} else {
				SwingUtilities.invokeLater(new ShowProgressTask(this));
				// The fraction becomes a percentage, so 0.42 is shown as 42.
				SwingUtilities.invokeLater(new UpdateProgressTask(this, (int) (100.0 * progress)));
			}
		}
		// The progress fraction is also written back into the report's data under another key.
		data.put(STRINGS[85], progress);
	}

	/**
	 * Registers the key handler when shown and removes it when hidden, so handleKey is called only
	 * while the window is visible.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			Application2.current().addKeyHandler(this);
		} else {
			Application2.current().removeKeyHandler(this);
		}
		super.setVisible(b);
	}

	/**
	 * Returns true for Home, End and the four arrow keys only while navigationKeysConsumed is set;
	 * every other key is left to other handlers.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		if (!navigationKeysConsumed) {
			return false;
		}
		switch (e.getKeyCode()) {
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Collects the nodes of the selected shape's document and applies them to both views with that
	 * document's descriptor; with no selection or no document the set stays empty and the current
	 * document is used.
	 */
	public void refreshViews() {
		AbstractShape selection = getActiveShape();
		Set<Node4> origins = new HashSet<>();
		if (selection != null && selection.getDocument() != null) {
			selection.getDocument().forEachNode(origins::add);
		}
		Document3 doc = selection != null && selection.getDocument() != null ? selection.getDocument().getDescriptor() : AppContext3.getDocument();
		viewport.applyView(origins, doc, false);
		viewport.getTree().refresh();
		if (sceneView != null) {
			sceneView.applyView(origins, doc, false);
		}
	}

	/**
	 * Points the viewport tree and, if present, the scene view camera at the shape in look-at
	 * mode.
	 */
	public void lookAt(AbstractShape shape) {
		viewport.getTree().focusOn(shape, null, true, CameraMode.LOOKAT);
		if (sceneView != null) {
			sceneView.getCamera().focusOn(shape, null, true, CameraMode.LOOKAT);
		}
	}

	// The shape viewer's commands on the window's lists: the window's shapes are held by
	// its shape tabs (each takes the shapes its filter takes); the linked pairs are made anew after a change.

	/** Puts the shape into the lists of the tabs that take it. */
	public void add(AbstractShape shape) {
		// Every registered tab is offered the shape, and each tab's own add decides whether to
		// keep it.
		for (ShapeTab shapeTab : Settings6.listeners) {
			shapeTab.add(shape);
		}
		refreshLists();
	}

	/**
	 * Offers each shape to every tab, then reloads the lists once for the whole batch instead of
	 * once per shape.
	 */
	public void addAll(List<AbstractShape> shapes) {
		for (AbstractShape shape : shapes) {
			for (ShapeTab shapeTab : Settings6.listeners) {
				shapeTab.add(shape);
			}
		}
		refreshLists();
	}

	/** Takes the shape out of the lists of all tabs. */
	public void remove(AbstractShape shape) {
		// Each tab is asked to drop the shape, then the lists are refreshed.
		for (ShapeTab shapeTab : Settings6.listeners) {
			shapeTab.remove(shape);
		}
		refreshLists();
	}

	/** The tabs show their shapes again. */
	public void refreshLists() {
		// Links are marked stale before the tabs reload, so the reload does not reuse pairs built
		// before the change.
		Settings6.markLinksDirty();
		for (ShapeTab shapeTab : Settings6.listeners) {
			shapeTab.reload();
		}
	}
}
