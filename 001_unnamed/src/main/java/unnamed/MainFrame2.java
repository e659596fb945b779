/*
 * Builds a window with a searchable tree table, a filter panel and a toolbar, and adds a 3D detail
 * view in a split pane when the detail view is enabled in configuration. The constructor connects
 * a controller and the table to the application context, then lays out the window. Selection goes
 * from onSelectionEvent through setSelectedItem to updateSelection, which sends the selected item
 * and its parent to the detail view according to three toolbar-backed flags. A static level
 * counter, shared by every instance, decides whether progress reports only open a dialog or also
 * show the window and zoom. Every label, key and layout position comes from a static string table
 * that is filled when the class is initialised.
 */
package unnamed;

import clipping.ClipMode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

@SuppressWarnings({"serial", "javadoc" })
public class MainFrame2 extends JFrame implements ProgressListener, KeyHandler, Closeable, Visible 
{
	// Assigned in the constructor, so it holds the most recently constructed frame, and null
	// before any frame has been constructed.
	private static MainFrame2 				instance;
	
	public static MainFrame2 getInstance() {
		return instance;
	}
	
	private Viewport3D 						detailView;
	// Only set through setSelectedItem, which stores null for an item that is not selectable.
	Node4 				selectedItem;
	private Node4						selectedParent;

	public Node4 getSelectedItem() {
		return this.selectedItem;
	}

	// Static, so one value is shared by every frame; the static initialiser sets it to 0 and the
	// constructor may raise it.
	private static int 						level;
	
	public static void setLevel(int level1) {
		level = level1;
	}

	public static int getLevel() {
		return level;
	}
	
	// Maps level 0 to 114 and any other level to 0; the constructor stores this value plus one as
	// the next level.
	public static int levelCode(){
		if(MainFrame2.getLevel() != 0){
			return 0;
		}else{
			return 114;
		}
	}
	
	public static final double 				SPLIT_RATIO    = 0.50;

	public static final int 				DEFAULT_MODE   = 0;
	
	public Controller3 controller;

	public Application2 getContext() {
		return this.context;
	}

	public String getFrameName() {
		return this.name;
	}

	Application2 context = null;
	Config options = new Config();

	private String name = "";

	ProgressPanel helper = new ProgressPanel();

	boolean keyNavEnabled        = false;
	long lastTime;

	private PropertyMap data          = new PropertyMap();
	
	// Filled once by the static initialiser, and indexed by position everywhere else in the class.
	private final static String[] strings;
	public final static String DEFAULT_TAG;

	// Decodes the string table from two encoded blocks of length-prefixed chunks.
	static {
		String[] decoded = new String[28];
		int count = 0;
		setLevel(0);
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 15;
		int offset = -1;
		int key = 119;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask repeats every seven characters according to the position inside the
				// current chunk, and is combined with the block key before the XOR.
				switch (pos % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 2;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// Each chunk after the first gets its length from the character just past the previous
			// chunk; when a block runs out, the loop moves to the second block with its own key
			// and starting length, and it stops after that block.
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 14;
			offset = -1;
			key = 118;
		}
		
		strings = decoded;
		DEFAULT_TAG = strings[15];
	}
	
	private JRadioButton 					modeButton  = null;
	private JRadioButton 					viewButton   = null;
	private JRadioButton 					filterButton    = null;
	
	// The three flags start as true, so each toolbar button starts selected and updateSelection
	// includes both the item and its parent.
	private boolean 						selectedFlag  = true;
	private boolean 						parentFlag    = true;
	private boolean 						childFlag     = true;

	private void createDetailView() {
		// Runs only when the detail view is enabled; otherwise detailView stays null and every
		// method that uses it returns without doing anything.
		this.detailView = new DetailWindow(this, this.context, ViewMode.MANUAL, true , null );
		this.detailView.setFlag(MainFrame2.strings[19]);
		this.detailView.setShowGrid(false);
		this.detailView.setModeEnabled(RenderMode.SCAN, false, true);
		this.detailView.setModeEnabled(RenderMode.UHD, false, true);
		this.detailView.setModeEnabled(RenderMode.SCANUHD, false, true);
		this.detailView.setAntialias(false);
		this.detailView.setTransparent(false);
		this.detailView.setAutoRotate(true);
		this.detailView.setSmoothing(false);
		this.detailView.setMinimumSize(new Dimension(20, 20));
		this.detailView.setLabel(MainFrame2.strings[20]);
		this.detailView.setCaption(MainFrame2.strings[21]);
		this.detailView.setAlignment(Alignment.TOP);
		// The view is registered as an item listener, its tree handlers are registered and the
		// view itself is registered, so the context can reach it before it is added to the layout.
		this.context.addItemChangeListener((ItemChangeListener) this.detailView);
		(this.detailView.getTree()).setExpandMode(ExpandMode.ESON);
		this.context.register((this.detailView.getTree()).getHandlers());
		this.context.registerView(this.detailView);

		ViewPainter painter = new ViewPainter(this.detailView);
		EventBus.getInstance().addPainter(painter);
	}
	
	// Does nothing when there is no detail view, no item or no handler for the item's document.
	private void clearHighlight(Node4 item) {
		if (this.detailView == null) return;
	
		if (item != null) {
			Handler3 handler = (this.detailView.getTree()).getHandlers().find(item.getDocument());
			if (handler != null) {
				handler.reset();
			}
		}
	}

	// Resets the handler first so that at most one highlight is active, then adds an isolating
	// clip only when the item's box is valid and the image built from it has elements.
	private void applyHighlight(Node4 item) {
		if (this.detailView == null) return;
	
		if (item != null) {
			Handler3 handler = (this.detailView.getTree()).getHandlers().find(item.getDocument());
			if (handler != null) {
				handler.reset();
				
				BoundingBox box = item.E();
				if (BoundingBox.isValid(box)) {
					// Scales the box by 0.5 before the image is built from it.
					box.scale(0.5);
					ImageFormat2 image = ImageFormat2.create(box, item.getDocument());
					if ((image != null) && (image.hasElements())) {
						final String name = item.getDocument().getTitle();
						EventDispatcher event = new EventDispatcher(name, null, true, MainFrame2.strings[3]);
						
						event.apply(image, ClipMode.ISOLATE);
	
						handler.add(event, true);
					}
				}
			}
		}
	}
	
	public void forwardEvent(NodeTree nodeTree) {
		if (this.detailView != null) {
			this.detailView.setNodeTree(nodeTree);
		}
	}

	// The constructor reads levelCode before anything else runs, so the level written at the end
	// depends on the level as it was when construction began.
	public MainFrame2(Application2 context, PropertyMap settings, String name,
			PropertyMap data) {
		int code = MainFrame2.levelCode();
		
		// The loader is fetched before the controller exists and is passed to it once the window
		// and registrations are set up.
		EntityLoader loader = AppContext3.getDocument().getSession();
		Log.log.info(MainFrame2.strings[25]);
		MainFrame2.instance = this;

		this.setAlwaysOnTop(false);
		this.context = context;
		this.name = name;
		this.data = data;

		this.addWindowListener(new WindowCloser(this));
		this.addWindowFocusListener(new FocusTracker3(this));

		URL url = ResourceLocator.toUrl(MainFrame2.strings[9 ]);
		Image image = Toolkit.getDefaultToolkit().getImage(url);
		this.setIconImage(image);

		this.controller = new Controller3(this.context, this);
		this.context.register(this.controller);
		App.getInstance().register((AppListener) this.controller);
		this.controller.setWindow(this);
		this.controller.setLoader(loader);

		Mesh mesh = controller.getMesh();

		String[] tags = AppConfig.getTags();

		// Puts each tag on its own line so that the whole list appears in a single log entry.
		String buffer = "";
		if (tags != null) {
			for (String tag : tags){
				buffer += tag + "\n";
			}
		}
		Log.log.info(MainFrame2.strings[1] + buffer);

		boolean active = AppConfig.isActive();
		int threadCount = AppConfig.getThreadCount();
		PropertyMap filter = ConfigParser.getFilter(tags);
		PropertyMap settings2 = ConfigParser.getSettings(tags);
		ArrayList entries = AppConfig.getEntries();
		PropertyMap section = AppConfig.getSection();
		TreeTableModel model = new TreeTableModel(mesh, tags);
		model.addTreeModelListener(new TreeModelHandler());

		SearchableTreeTable table = new SearchableTreeTable(this.controller, model, this.data,
				active, threadCount, filter, settings2, entries, section);
		this.controller.setTable(table);
		AppContext3.getCurrent().register(table);
		table.setSource(this.context.getSource());
		table.setAutoCreateRowSorter(true);

		String[] items = this.context.getItems();

		String filename = AppConfig.getInputPath();
		// A configured input path takes the place of the items supplied by the context.
		if (filename != null) {
			items = filename.split("");
		}

		FilterPanel filterPanel = new FilterPanel(this.context, items);
		filterPanel.addFilterListener(table);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(filterPanel, MainFrame2.strings[13]);
		panel.add(new JScrollPane(table), MainFrame2.strings[17]);

		JToolBar toolBar = this.createToolBar();
		this.getContentPane().add(MainFrame2.strings[8], toolBar);

		if (AppConfig.enabled) {
			this.createDetailView();

			// The divider starts at 60% of the width, and a resize weight of 0.25 gives a quarter
			// of any extra width to the table side.
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, this.detailView);
			splitPane.setOneTouchExpandable(true);
			splitPane.setDividerLocation(0.6);
			splitPane.setResizeWeight(0.25);

			this.getContentPane().add(MainFrame2.strings[27], splitPane);
		} else {
			this.getContentPane().add(MainFrame2.strings[27], panel);
		}
		
		this.setTitle(Messages.get(MainFrame2.strings[4], new Object[0]));
		// The window is hidden, not disposed, when closed, so showWindow can show it again.
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.pack();

		// Set after pack, so this fixed 1300x800 size replaces the size pack computed.
		this.setSize(1300, 800);
		this.setLocationRelativeTo(context.getFrame());
		
		// Example: if the level was 0, code is 114 and the level becomes 115; if it was any other
		// value, code is 0 and the level becomes 1.
		if(Settings5.getActiveSettings() != null){
			MainFrame2.setLevel(code + 1);
		}
	}

	public void showWindow(boolean flag) {
		Document3 document = AppContext3.getDocument();
		// The unbraced if covers only the detail-view setup, so setVisible runs for both true and
		// false.
		if (flag)
			if (this.detailView != null) {
				this.detailView.setFullscreen(flag);
				this.detailView.attachDocument(document);
			}
		this.setVisible(flag);
	}

	private JToolBar createToolBar() {
		JToolBar mainToolbar = new JToolBar(JToolBar.HORIZONTAL);
		mainToolbar.setFloatable(false);

		String dummy = MainFrame2.strings[6];

		JToolBar secondaryToolbar = new JToolBar();
		secondaryToolbar.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		this.modeButton = ButtonFactory.createRadioButton(Messages.GROUP,
				MainFrame2.strings[23], MainFrame2.strings[18],
				MainFrame2.strings[18], MainFrame2.strings[18], dummy, null,
				new ToggleVisibleAction(this, ""), null,
				26);
		secondaryToolbar.add(this.modeButton);
		// Each radio button starts selected or not according to its backing flag, so the buttons
		// match updateSelection when the window opens.
		this.modeButton.setSelected(this.isSelectedFlag());

		this.viewButton = ButtonFactory.createRadioButton(Messages.GROUP,
				MainFrame2.strings[26], MainFrame2.strings[26],
				MainFrame2.strings[26], MainFrame2.strings[26], dummy, null,
				new ViewAction(this, ""), null, 26);
		secondaryToolbar.add(this.viewButton);
		this.viewButton.setSelected(this.isParentFlag());

		this.filterButton = ButtonFactory.createRadioButton(Messages.GROUP,
				MainFrame2.strings[7], MainFrame2.strings[14],
				MainFrame2.strings[2], MainFrame2.strings[22], dummy, null,
				new ToggleLockAction(this, ""), null, 26);
		secondaryToolbar.add(this.filterButton);
		this.filterButton.setSelected(this.isChildFlag());

		mainToolbar.add(secondaryToolbar);
		mainToolbar.addSeparator();


		JToolBar exportToolbar = new JToolBar();
		exportToolbar.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		ExportAction exportAction = new ExportAction(this, "");
		exportToolbar.add(ButtonFactory.createButton(null,
				ButtonFactory.joinLabels(new String[] { MainFrame2.strings[24] }), dummy, null, exportAction, null, 26));
		mainToolbar.add(exportToolbar);
		mainToolbar.addSeparator();

		mainToolbar.invalidate();
		return mainToolbar;
	}

	public boolean isSelectedFlag() {
		return this.selectedFlag;
	}

	public boolean isParentFlag() {
		return this.parentFlag;
	}

	public boolean isChildFlag() {
		return this.childFlag;
	}

	public void setSelectedFlag(boolean flag) {
		this.selectedFlag = flag;
	}

	public void setParentFlag(boolean flag) {
		this.parentFlag = flag;
	}

	public void setChildFlag(boolean flag) {
		this.childFlag = flag;
	}

	@Override
	public void onTaskUpdate(ProgressReport report) {
		// Each lookup is cast and unboxed, so a missing entry or a value of another type throws
		// before any task is queued.
		PropertyMap properties = report.getData();
		
		JobRunner job        = (JobRunner) properties.get(MainFrame2.strings[12]);
		int threadIndex      = ((Integer) properties.get(MainFrame2.strings[5])).intValue();
		int totalBlocks      = ((Integer) properties.get(MainFrame2.strings[16])).intValue();

		int blockIndex       = MainFrame2.getLevel();
		int blockSize        = ((Integer) properties.get(MainFrame2.strings[10]))
				.intValue();
		double fitness       = ((Double) properties.get(MainFrame2.strings[11]))
				.doubleValue();
		
		if (this.helper != null) {

			// When totalBlocks is 3 and the level is 0, only the dialog is queued; the fitness is
			// stored and the method returns before the window and zoom tasks are queued.
			if (totalBlocks == 3) {
				SwingUtilities.invokeLater(new ShowDialogTask(this));
				if(blockIndex == 0) {
					properties.put(MainFrame2.strings[0] , Double.valueOf(
							fitness));
					return;
				}
			}

			// Work is handed to the Swing event thread with invokeLater, so this method can be
			// called from any thread.
			SwingUtilities.invokeLater(new ShowWindowTask(this));

			// Fitness is turned into a whole-number percentage by truncation, for example 0.759
			// gives 75.
			SwingUtilities.invokeLater(new ZoomTask(this, (int) (100.0 * fitness)));
		}
		
		// The fitness is written back into the report's own map in both paths, so the caller can
		// read it after this method returns.
		properties.put(MainFrame2.strings[0] , Double.valueOf(fitness));
	}

	@Override
	public void setVisible(boolean flag) {
		int code = MainFrame2.levelCode();
		if (flag) {
			// Registers this frame as a key handler only while it is visible, so hidden frames
			// receive no keys.
			Application2.current().addKeyHandler(this);
		} else {
			Application2.current().removeKeyHandler(this);
		}
		super.setVisible(flag);
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		// With key navigation enabled, the arrow, Home and End keys return true and every other
		// key returns false; with it disabled, every key returns false.
		if (this.keyNavEnabled) {
			switch (event.getKeyCode()) {
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
				return true;

			default:
				return false;
			}
		} else {
			return false;
		}
	}

	public void setSelectedItem(Node4 item) {
		// A non-selectable item is treated the same as no selection, and the parent is recorded
		// only for an item that is kept.
		this.selectedItem = item != null && item.isSelectable() ? item : null;
		this.selectedParent = selectedItem != null ? selectedItem.getParent()
				: null;

		updateSelection(true );
	}

	public void updateSelection(boolean updateTree) {
		if (this.detailView == null) {
			return;
		}

		Set<Node4> items = new HashSet<Node4>();
		if (selectedItem != null) {
			// selectedFlag adds the item and childFlag adds its parent, and a set ignores
			// duplicates, so the view gets zero, one or two nodes.
			if (selectedFlag) {
				items.add(selectedItem);
			}
			if (childFlag && selectedParent != null) {
				items.add(selectedParent);
			}
		}

		// With no selection, the view falls back to the current application document.
		Document3 document = selectedItem != null ? selectedItem.getDescriptor() : AppContext3.getDocument();
		this.detailView.applyView(items, document, false);
		if (updateTree) {
			this.detailView.getTree().refresh();
		}
	}
	
	@Override
	public void onSelectionEvent(SelectionEvent event) {
		// Only a change of selection is handled; the first node of the selection becomes the
		// selected item and all other event types are ignored.
		switch ((event.getType())) {
		case SELECTION_CHANGED:
			setSelectedItem(CollectionUtil.first(event.getSelection()));
			break;
		default:
			break;
		}
	}

	// These StateListener callbacks have no effect on this frame.
	@Override
	public void onEventA(StateListener stateTracker) {
	}

	@Override
	public void onEventB(StateListener stateTracker) {
	}

	@Override
	public void onEventC(StateListener stateTracker) {
	}

	@Override
	public void onEventD(StateListener stateTracker) {
	}

	@Override
	public void onEventE(StateListener stateTracker) {
	}

}
