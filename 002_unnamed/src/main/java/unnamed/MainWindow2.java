/*
 * Builds the main result window: a frame with a toolbar, a filterable result table and, when
 * TableSettings enables split view, a side detail panel of scan options. The constructor wires a
 * Controller to the application and preferences, builds a tree model and ResultTable from
 * TableSettings, and lays the parts out. Selection events set a primary selection and its partner,
 * which are pushed into the detail panel according to enable flags that also set the toolbar's
 * radio buttons. Progress messages become Swing tasks queued on the event thread. A static table
 * of strings, decoded once at class initialization, supplies log texts, map keys, an icon name and
 * layout constraints.
 */
package unnamed;

import config.SelectionMode;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.apache.logging.log4j.Logger;

public class MainWindow2 extends JFrame 
	implements MessageListener, KeyHandler, KeyEventHandler, LifecycleListener {
	
	public static final double defaultRatio = 0.5;
	
	public static final String defaultLabel;
	
	public static final int initialState = 0;
	
	/**
	 * Most recently constructed window; assigned in the constructor, so getInstance returns null
	 * until one has been built.
	 */
	private static MainWindow2 instance; 
	
	/**
	 * Stays null unless TableSettings.splitEnabled was true at construction; every method here
	 * that touches it checks for null first.
	 */
	private OptionsDialog detailPanel;
	
	AxisNode selection;
	
	/**
	 * Partner of the selection, recomputed whenever setSelection runs and null whenever the
	 * selection is null.
	 */
	private AxisNode secondarySelection;
	
	public Controller controller;
	
	AppContext2 application = null;
	
	Context options = new Context();
	
	private String label = "";
	
	ViewState handler = new ViewState();
	
	/**
	 * Gates handleKey; while false, no key is reported as navigation.
	 */
	boolean keysEnabled = false;
	
	long timestamp;
	
	private Attributes3 state = 
			new Attributes3();
	
	private JRadioButton firstRadio = 
			null;
	
	private JRadioButton secondRadio = 
			null;
	
	private JRadioButton thirdRadio = 
			null;
	
	/**
	 * Enable flags read when the toolbar is built to set the radio buttons' initial state; the
	 * setters below change only the flags, not the buttons.
	 */
	private boolean firstEnabled = true;
	
	private boolean secondEnabled = true;
	
	private boolean thirdEnabled = true;
	
	/**
	 * Shared by all windows; set to an empty string during class initialization, and several
	 * branches test it for null.
	 */
	private static String session;
	
	public static MainWindow2 getInstance() {
		return instance;
	}
	
	public AxisNode getSelection() {
		return selection;
	}
	
	public AppContext2 getApplication() {
		return application;
	}
	
	public String getLabel() {
		return label;
	}
	
	public boolean isFirstEnabled() {
		return firstEnabled;
	}
	
	public boolean isSecondEnabled() {
		return secondEnabled;
	}
	
	public boolean isThirdEnabled() {
		return thirdEnabled;
	}
	
	public void setFirstEnabled(boolean s) {
		firstEnabled = s;
	}
	
	public void setSecondEnabled(boolean t) {
		secondEnabled = t;
	}
	
	public void setThirdEnabled(boolean u) {
		thirdEnabled = u;
	}
	
	public MainWindow2(AppContext2 application, Attributes3 attributes2, 
			String label, Attributes3 state) {
		Context2 context = 
				Session2.getContext();
		
		String currentSession = 
				MainWindow2.getSession();
		
		Category2 category = 
				context.getCategory();
		
		Logger v = 
				Log.v;
		
		String[] strings3 = MainWindow2.strings;
		
		v.info(strings3[5]);
		
		// Published before the controller and listeners are built, so code reached from them can
		// find this window through getInstance.
		instance = this;
		setAlwaysOnTop(false);
		this.application = application;
		this.label = label;
		this.state = state;
		this.addWindowListener(new WindowCloser(this));
		addWindowFocusListener(new WindowFocusHandler(this));
		URL imageURL = AppConfig.toUrl(strings3[20]);
		setIconImage(Toolkit.getDefaultToolkit().getImage(imageURL));
		// The controller must exist before it is added as application and preference listener and
		// before the table is built from its root node.
		controller = new Controller(this.application, this);
		
		this.application.addListener(controller);
		
		AppPrefs.get().addListener(
				(PrefsListener) this.controller);
		
		controller.bind(this);
		controller.setCategory(category);
		Node2 rootNode = this.controller.getRootNode();
		String[] columns = TableSettings.getColumns();
		
		String columnText = "";
		
		// Joins the configured columns, one per line, for the log
		if (columns != null) {
			// The loop alternates between a bounds check and an append; when currentSession is
			// null, the first column is appended before the first check. For columns {"a","b"} the
			// text becomes "a\nb\n".
			int index = 0;
			boolean checkBounds = currentSession != null;
			while (true) {
				if (checkBounds) {
					if (index >= columns.length) {
						break;
					}
					checkBounds = false;
				} else {
					columnText = columnText + columns[index] + "\n";
					index++;
					checkBounds = true;
				}
			}
		}
		
		Log.v.info(MainWindow2.strings[13] + columnText);
		boolean sortable = TableSettings.isSortable();
		int sortIndex = TableSettings.getSortIndex();
		Attributes3 objectMap = 
				Index.parseObjectTable(columns);
		Attributes3 categoryMap = 
				Index.parseTable(columns);
		ArrayList filterList = 
				TableSettings.getFilters();
		Attributes3 attributes = 
				TableSettings.getAttributes();
		TreeModel model = 
				new TreeModel(rootNode, columns);
		
		model.addTreeModelListener(new TreeModelAdapter());
		
		ResultTable table = 
				new ResultTable(this.controller, 
						model, this.state, sortable, 
						sortIndex, objectMap, 
						categoryMap, filterList, 
						attributes);
		
		controller.setTable(table);
		
		Session2.get().register(table);
		
		table.setSource(this.application.getSource());
		
		table.setAutoCreateRowSorter(true);
		
		String[] names5 = this.application.getColumnNames();
		
		String nameFilter = TableSettings.getNameFilter();
		
		if (nameFilter != null) {
			// String.split with an empty pattern yields one entry per character, so a filter of
			// "xyz" gives the names x, y and z.
			names5 = nameFilter.split("");
		}
		
		FilterPanel filters = new FilterPanel(this.application, names5);
		
		filters.setTable(table);
		JPanel left = new JPanel(new BorderLayout());
		
		strings3 = MainWindow2.strings;
		
		left.add(filters, strings3[27]);
		left.add(new JScrollPane(table), strings3[19]);
		
		JToolBar toolbar = createToolBar();
		getContentPane().add(strings3[23], toolbar);
		
		// Only this branch creates the detail panel; otherwise the table panel is added on its
		// own.
		if (TableSettings.splitEnabled) {
			createDetailPanel();
			JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, this.detailPanel);
			
			split.setOneTouchExpandable(true);
			split.setDividerLocation(0.6);
			split.setResizeWeight(0.25);
			getContentPane().add(strings3[15], split);
			if (currentSession == null)
				getContentPane().add(MainWindow2.strings[15], left);
		} else {
			getContentPane().add(MainWindow2.strings[15], left);
		}
		String string4 = 
				Messages.getMessage(MainWindow2.strings[7], new Object[0]);
		
		setTitle(string4);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		// pack lays out the components first; the fixed 1300 by 800 size set next replaces the
		// packed size.
		pack();
		setSize(1300, 800);
		setLocationRelativeTo(application.getOwner());
		
		if (Checks.getPendingCheck() != null) {
			MainWindow2.setSession("");
		}
	}
	
	private void createDetailPanel() {
		
		// Registers the panel, its view matrix and an OptionsListener wrapping it with the
		// application and the event bus, so the panel receives application and item-panel events
		// directly.
		detailPanel = new OptionsPanel(this, application, 
				ScanMode.MANUAL, true, null);
		
		OptionsDialog panel = this.detailPanel;
		
		String[] strings3 = MainWindow2.strings;
		
		panel.setHeading(strings3[2]);
		detailPanel.setCollapsed(false);
		detailPanel.addScanType(ScanType.SCAN, false, true);
		detailPanel.addScanType(ScanType.UHD, false, true);
		detailPanel.addScanType(ScanType.SCANUHD, false, true);
		detailPanel.setResizable(false);
		detailPanel.setShowToolbar(false);
		detailPanel.setShowFooter(true);
		detailPanel.setShowHeader(false);
		detailPanel.setMinimumSize(new Dimension(20, 20));
		detailPanel.setHelpText(strings3[18]);
		detailPanel.setTooltip(strings3[24]);
		detailPanel.setButtonAlignment(ButtonAlignment.TOP);
		application.addItemPanelListener(detailPanel);
		detailPanel.getViewState().setMode(ViewMode.ESON);
		application.addListener(detailPanel.getViewState().getMatrix());
		application.addListener(detailPanel);
		OptionsListener listener= new OptionsListener(this.detailPanel);
		AppContext2.getEventBus().register(listener);
	}
	
	/**
	 * Only refreshes the old selection's item view; unlike highlight, it adds no filter.
	 */
	private void clearHighlight(AxisNode oldSelection) {
		if (detailPanel == null) return;
		if (oldSelection != null) {
			Context2 node = 
					oldSelection.getNode();
			ItemView view = 
					detailPanel.getViewState().getMatrix().get(node);
			if (view != null) {
				view.refresh();
			}
		}
	}
	
	/**
	 * Refreshes the new selection's item view and, when its bounds are valid, calls expand(0.5) on
	 * them and adds an isolating filter built from those bounds and the node, provided
	 * RangeFilter.create returns a filter that reports itself applicable.
	 */
	private void highlight(AxisNode newSelection) {
		if (detailPanel == null) return;
		if (newSelection != null) {
			Context2 node = 
					newSelection.getNode();
			ItemView view = 
					detailPanel.getViewState().getMatrix().get(node);
			if (view != null) {
				view.refresh();
				Bounds2 bounds = 
						newSelection.getBounds();
				boolean valid = 
						Bounds2.isValid(bounds);
				if (valid)  {
					bounds.expand(0.5d);
					RangeFilter rangeFilter = 
							RangeFilter.create(bounds, newSelection.getNode());
					if (rangeFilter != null) {
						if (rangeFilter.isApplicable()) {
							IsolateFilter filter = 
									new IsolateFilter(newSelection.getNode().getName(), 
											null, 
											true, 
											strings[17]);
							filter.setFilter(
									rangeFilter, SelectionMode.ISOLATE);
							view.addItem(filter, true);
						}
					}	
				}
			}
		}
	}
	
	public void onForward(PageFile pageFile) {
		if (detailPanel != null) {
			detailPanel.setPageFile(pageFile);
		}
	}
	
	/**
	 * Activates the detail panel and hands it the session context before the frame becomes
	 * visible; hiding the window leaves the panel active.
	 */
	public void showWindow(boolean show) {
		Context2 context = 
				Session2.getContext();
		
		if (show) {
			if (detailPanel != null) {
				detailPanel.setActive(show);
				detailPanel.setContext(context);
			}
		}
		setVisible(show);
	}

	/**
	 * Builds two etched groups: three radio buttons whose selected state comes from the enable
	 * flags, and one export button; every button gets size 26 and a null second message bundle.
	 */
	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(0);
		toolBar.setFloatable(false);
		
		String[] strings3 = MainWindow2.strings;
		
		String prefix = strings3[12];
		
		Messages messages2 = null;
		int buttonSize = 26;
		JToolBar grp4 = new JToolBar();
		
		javax.swing.border.Border compound = 
				BorderFactory.createCompoundBorder(
						new EtchedBorder(), new EmptyBorder(0, 1, 0, 1));
		
		grp4.setBorder(compound);
		
		Messages messages = Messages.bundle;
		JRadioButton button2 = ButtonFactory.
				createRadioButton(messages, strings3
						[3], strings3[6], 
						strings3[6], 
						strings3[6], prefix, 
						null, new SelectFirstAction(
								this, ""), messages2, buttonSize);
		
		grp4.add(button2);
		firstRadio = button2;
		firstRadio.setSelected(isFirstEnabled());
		button2 = ButtonFactory.createRadioButton(messages, strings3[21], strings3[21], strings3[21], strings3[21], prefix, null
				, new SelectSecondAction(this, ""),
				messages2, buttonSize);
		
		grp4.add(button2);
		secondRadio = button2;
		secondRadio.setSelected(isSecondEnabled());
		button2 = ButtonFactory.createRadioButton(messages, strings3[8], strings3[26], 
				strings3[4], strings3[22], prefix, null, new SelectThirdAction(this, ""),
				messages2, buttonSize);
		
		grp4.add(button2);
		thirdRadio = button2;
		thirdRadio.setSelected(isThirdEnabled());
		toolBar.add(grp4);
		toolBar.addSeparator();
		JToolBar grp8 = new JToolBar();
		grp8.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		ExportAction action = new ExportAction(this, "");
		grp8.add(ButtonFactory.createButton(null, 
				ButtonFactory.createIcon(new String[] { strings3[25] }), prefix, null, 
				action, messages2, buttonSize));
		toolBar.add(grp8);
		toolBar.addSeparator();
		toolBar.invalidate();
		return toolBar;
	}
	
	@Override
	public void onProgress(LogMessage message) {
		
		String currentSession = 
				MainWindow2.getSession();
		// The Integer and Double entries are unboxed directly, so a missing or null value throws
		// NullPointerException.
		Attributes3 map = message.getAttributes();
		TaskSequence seq = 
				(TaskSequence) 
				map.get(MainWindow2.strings[10]);
		
		int number = 
				(Integer) 
				map.get(MainWindow2.strings[9]);
		
		int integer1 = 
				(Integer) 
				map.get(MainWindow2.strings[0]);
		
		int top = 
				(Integer) 
				map.get(MainWindow2.strings[11]);
		
		double ratio = 
				(Double) 
				map.get(MainWindow2.strings[1]);
		
		// Every path ends by writing the ratio back under strings[14], including the early return.
		// Status 3 schedules hiding the progress display; with a session present it stops there,
		// otherwise the bar is still reset and updated.
		if (handler != null) {
			if (integer1 == 3) {
				SwingUtilities.invokeLater(new HideProgressTask(this));
				if (currentSession != null) {
					Double dbl = Double.valueOf(ratio);
					map.put(MainWindow2.strings[14], dbl);
					return;
				}    
			}
			SwingUtilities.invokeLater(new ResetProgressTask(this));
			// The ratio is scaled to a percentage and truncated: 0.456 gives 45.
			int increment_weight = (int) (100 * ratio);
			
			SwingUtilities.invokeLater(new UpdateProgressTask(this, increment_weight));
		}
		Double obj = Double.valueOf(ratio);
		
		map.put(MainWindow2.strings[14], obj);
	}
	
	@Override
	public void setVisible(boolean visible) {
	
		String currentSession = 
				MainWindow2.getSession();
		
		// Hiding unregisters from the event bus; showing registers, but with no session the
		// registration is undone at once, so the window stays registered only while visible with a
		// session.
		if (!visible) {
			AppContext2.getEventBus().unregister(this);
		} else {
			AppContext2.getEventBus().register(this);
			if (currentSession == null) {
				AppContext2.getEventBus().unregister(this);
			}
		}
		super.setVisible(visible);
	}
	
	@Override
	public boolean handleKey(KeyEvent event) {
		// Reports, without consuming the event, whether the key is one of the six navigation keys;
		// returns false for every key while keysEnabled is false.
		boolean navigation = false;
		boolean enabled = this.keysEnabled;
		if (enabled) {
			int code = event.getKeyCode();
			switch (code) {
				case KeyEvent.VK_HOME: 
				case KeyEvent.VK_END: 
				case KeyEvent.VK_LEFT: 
				case KeyEvent.VK_UP  : 
				case KeyEvent.VK_RIGHT : 
				case KeyEvent.VK_DOWN  : 
					navigation = true;
					break;
				default :
					break;
			}
		}
		return navigation;
	}
	
	public void setSelection(AxisNode node) {
		// A null or non-selectable node clears both the selection and its partner; the view is
		// refreshed in either case.
		this.selection = (node != null && node.isSelectable()) 
				? node : null;
		
		this.secondarySelection = (selection != null) 
				? selection.getPartner() : null;
		
		refreshSelection(true);
	}
	
	public void refreshSelection(boolean refreshView) {
		if (detailPanel == null) return;
		// Builds the set passed to the detail panel: the selection when the first flag is on, and
		// its partner when the third flag is on; the second flag is not consulted. With no
		// selection the set is empty and the session context is used. Example: first on, third
		// off, partner present gives a one-item set.
		Set items = new HashSet();
		AxisNode item = selection;
		
		if (item != null) {
			if (firstEnabled) {
				items.add(item);
			}
			if (thirdEnabled && secondarySelection != null) {
				items.add(secondarySelection);
			}
		}
		Context2 context = 
				item != null ? item.getNode() 
				: Session2.getContext();
		
		detailPanel.update(items, context, false);
		
		if (refreshView) {
			detailPanel.getViewState().refresh();
		}
	}
	
	@Override
	public void onSelectionEvent(SelectionEvent event) {
		
		SelectionEventType type = 
				event.getEventType();
		
		// Only SELECTION_CHANGED is handled, taking the event's first item as the new selection.
		switch (type) {
		case SELECTION_CHANGED:
			setSelection(Lists.firstOf(event.getItems()));
			break;
		default:
			break;
		}
	}

	/**
	 * Lifecycle callbacks are accepted but have no effect.
	 */
	@Override
	public void onStart(LifecycleEvent event) {}

	@Override
	public void onStop(LifecycleEvent event) {}
	
	@Override
	public void onPause(LifecycleEvent event) {}
	
	@Override
	public void onResume(LifecycleEvent event) {}
	
	@Override
	public void onFinish(LifecycleEvent event) {}
	
	public static void setSession(String value) {
		session = value;
	}

	public static String getSession() {
		return session;
	}

	/**
	 * Table of 28 strings filled during class initialization; fixed indexes into it serve as log
	 * texts, map keys, an icon name and layout constraints.
	 */
	private static final String[] strings;
	
	static {
		// The session is set before the table is filled, so it is not null right after
		// initialization.
		setSession("");
		String[] registry = new String[28];
		int count = 0;
		// The two blocks are decoded in sequence into one registry, each continuing from the count
		// the previous call returned.
		count = decodeBlock("", 12, 67, registry, count);
		count = decodeBlock("", 24, 103, registry, count);
		strings = registry;
		defaultLabel = strings[16];
	}
	
	/**
	 * Decodes a block of length-prefixed entries into the registry; the
	 * first entry's length is given, every further entry is preceded by
	 * a char holding its length.
	 */
	private static int decodeBlock(String block, int firstLength, int key, 
			String[] registry, int count) {
		int max = block.length();
		int len = firstLength;
		int k = 0;
		while (true) {
			// Stores each decoded entry at the next free slot and returns the slot count once the
			// offset reaches the block's end.
			registry[count++] = decode(block.substring(k, k + len), key);
			k += len;
			if (k >= max) {
				return count;
			}
			len = block.charAt(k);
			k++;
		}
	}
	
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int j = 0;
		do {
			int mask;
			switch (j % 7) {
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 30;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 49;
					break;
				default:
					mask = 114;
					break;
			}
			// Each char is XORed with the key combined with a mask chosen by its position modulo
			// 7; the result is interned so equal strings share one instance.
			chars[j] = (char) (chars[j] ^ (key ^ mask));
			j++;
		} while (j < chars.length);
		return new String(chars).intern();
	}
}
