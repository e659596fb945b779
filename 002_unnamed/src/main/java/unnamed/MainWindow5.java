package unnamed;

import annotations.NonNull;
import calendar.ResetAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;
import calendar.FileSource;
import calendar.Settings3;

public class MainWindow5 extends JFrame implements ModelSource, EventObserver, Listenable {
	public static final boolean debugMode = true;
	private static final String[] strings;

	// decodes the packed string table
	static {
		String[] decoded = new String[206];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000b';
		int position = -1;
		int key = 33;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 68;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 88;
						break;
					case 4:
						mask = 68;
						break;
					case 5:
						mask = 111;
						break;
					default:
						mask = 103;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\b';
			position = -1;
			key = 98;
			secondPart = true;
		}
		strings = decoded;
	}

	public static final String TITLE = strings[33];
	public static int SCROLL_UNIT_INCREMENT = 30;
	public final static FileFilter archiveFilter =
		new FileNameExtensionFilter(strings[61], strings[51]);
	public final static FileFilter documentFilter =
		new FileNameExtensionFilter(strings[59], strings[195], strings[168]);
	public final static FileFilter mediaFilter =
		new FileNameExtensionFilter(strings[171], strings[196]);
	public final static FileFilter textFilter =
		new FileNameExtensionFilter(strings[142], strings[72]);
	public final static FileFilter dataFilter =
		new FileNameExtensionFilter(strings[73], strings[99]);
	public final static FileFilter imageFilter =
		new FileNameExtensionFilter(strings[4], strings[195]);
	protected final static String[] leftColumns = {
		strings[163], strings[60]
	};
	protected final static String[] emptyColumns = {
		strings[188]
	};
	CalendarView eventPanel = null;
	private AppContext2 settings = null;
	Settings3 controller = null;
	JRadioButton alwaysOnTopButton = null;
	private PropertyMap resources = new PropertyMap();
	private JScrollPane scrollPane;
	boolean loaded = false;
	private JTabbedPane tabs;
	private HashMap<String, Integer> tabIndexes = new HashMap<>();
	private NodeTable fileTable;
	private DirTable dirTable;
	private SpanTable logTable;
	private QueueTable queueTable;
	private TaskTreeTable historyTable;
	CalendarPanel calendarPanel = null;
	Controller4 notifier;
	private TreeState treeModel;
	private SummaryTable summaryTable;
	private DetailsTable detailsTable;
	private ReportTable reportTable;
	JButton toggleButton;
	private long frameIntervalNanos = (long) (1e9f / 60.0f); // default ~16.67 ms

	public CalendarView getEventPanel() { return this.eventPanel; }
	public AppContext2 getSettings() { return this.settings; }
	public Settings3 getController() { return this.controller; }
	public JScrollPane getScrollPane() { return this.scrollPane; }
	public HashMap<String, Integer> getTabIndexes() { return this.tabIndexes; }
	public NodeTable getFileTable() { return this.fileTable; }
	public DirTable getDirTable() { return this.dirTable; }
	public QueueTable getQueueTable() { return this.queueTable; }
	public TaskTreeTable getHistoryTable() { return this.historyTable; }
	public CalendarPanel getCalendarPanel() { return this.calendarPanel; }
	public Controller4 getNotifier() { return this.notifier; }
	public DetailsTable getDetailsTable() { return this.detailsTable; }
	public ReportTable getReportTable() { return this.reportTable; }
	public JTabbedPane getTabs() { return this.tabs; }

	public boolean isLoaded() { return this.loaded; }

	private void setFrameRate(float fps) {
		this.frameIntervalNanos = (long) (1.0f / CollectionUtil.clamp(fps, 0.1f, 60.0f) * 1e9f);
	}

	// last separated part of the resource value
	public String lookupLabel(String key) {
		if (resources == null) {
			return "";
		}
		String[] parts = ((String) resources.get(key)).replace("", "").split(strings[20]);
		return parts[parts.length - 1];
	}

	// resource value joined from all separated parts but the last
	public String lookupText(String key) {
		if (resources == null) {
			return "";
		}
		String[] parts = ((String) resources.get(key)).replace("", "").split(strings[24]);
		String text = parts[0];
		for (int i = 1; i < parts.length - 1; i++) {
			text = text + "" + parts[i];
		}
		return text + "";
	}

	public MainWindow5(AppContext2 context, PropertyMap resources) {
		synchronized (MainWindow5.class) {
			if (instance != null) {
				throw new IllegalStateException(strings[205]);
			}
			instance = this;
		}
		this.resources = resources;
		this.settings = context;
		this.controller = new Settings3(this.settings);
		this.settings.register(controller);
		Application2.getInstance().register(controller);
		Application2.getInstance().register(this);
		this.controller.addSource(this);
		setBounds(0, 0, 1000, 1000);
		setTitle(strings[6]);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
			ResourceLocator.toUrl(strings[112])
		));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setFrameRate(30.0f);
		Itinerary itinerary = controller.getItinerary();
		PageView root = itinerary.buildTree();
		String[] controlPanelTokens = AppSettings.firstTokens();
		boolean active = AppSettings.firstActive();
		int limit = AppSettings.firstLimit();
		AppSettings.firstName();
		PropertyMap settings = TextConfigParser.parseObjectTable(controlPanelTokens);
		PropertyMap formats = TextConfigParser.parseTable(controlPanelTokens);
		ArrayList entries = AppSettings.firstEntries();
		PropertyMap store = AppSettings.firstData();
		TreeState model = new TreeState(root, controlPanelTokens);
		model.addTreeModelListener(new TreeModelHandler());
		ItineraryTable itineraryTable = new ItineraryTable(itinerary, model, controlPanelTokens, AppSettings.rootStore, active, limit, settings, formats, entries, store);
		int idx = itineraryTable.getSortColumn();
		if (idx != -1) {
			ColumnRenderer renderer = new ColumnRenderer(itineraryTable);
			try {
				itineraryTable.getColumnModel().getColumn(idx).setCellRenderer(renderer);
			} catch (Exception cause) {
				Log2.logger.debug(Log2.formatTrace(cause));
			}
		}
		controller.addView(itineraryTable);
		PropertyMap properties = this.settings.getProperties();
		itineraryTable.setExpandedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) properties.get(strings[164])), 20
		));
		itineraryTable.setCollapsedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[138])), 20
		));
		itineraryTable.setAutoCreateRowSorter(true);
		String[] visibleColumns;
		String columnsValue = (String) AppSettings.rootStore.get(strings[30]);
		visibleColumns = leftColumns;
		if (columnsValue != null) {
			visibleColumns = columnsValue.split("");
		}
		FilterPanel filterPanel = new FilterPanel(this.settings, visibleColumns);
		filterPanel.addFilterListener(itineraryTable);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(filterPanel, strings[180]);
		panel.add(new JScrollPane(itineraryTable), strings[203]);
		SpanSet activity = controller.getSpanSet();
		root = activity.toResult();
		controlPanelTokens = AppSettings.secondTokens();
		active = AppSettings.secondActive();
		limit = AppSettings.secondLimit();
		AppSettings.secondName();
		settings = TextConfigParser.parseObjectTable(controlPanelTokens);
		formats = TextConfigParser.parseTable(controlPanelTokens);
		entries = AppSettings.secondEntries();
		store = AppSettings.firstData();
		this.treeModel = new TreeState(root, controlPanelTokens);
		model.addTreeModelListener(new TreeModelHandler());
		logTable = new SpanTable(activity, treeModel, controlPanelTokens, AppSettings.rootStore, active, limit, settings, formats, null, null);
		idx = logTable.getSortColumn();
		if (idx != -1) {
			ColumnRenderer renderer = new ColumnRenderer(logTable);
			try {
				logTable.getColumnModel().getColumn(idx).setCellRenderer(renderer);
			} catch (Exception cause) {
				Log2.logger.debug(Log2.formatTrace(cause));
			}
		}
		controller.addView(logTable);
		logTable.setExpandedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[42])), 20
		));
		logTable.setCollapsedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[90])), 20
		));
		logTable.setAutoCreateRowSorter(true);
		columnsValue = (String) AppSettings.rootStore.get(strings[184]);
		visibleColumns = emptyColumns;
		if (columnsValue != null) {
			visibleColumns = columnsValue.split("");
		}
		filterPanel = new FilterPanel(this.settings, visibleColumns);
		filterPanel.addFilterListener(logTable);
		JPanel panel1 = new JPanel(new BorderLayout());
		panel1.add(filterPanel, strings[116]);
		panel1.add(new JScrollPane(logTable), strings[197]);
		FileSource fileSource = controller.getFileSource();
		root = fileSource.buildTree();
		controlPanelTokens = AppSettings.thirdTokens();
		active = AppSettings.thirdActive();
		limit = AppSettings.thirdLimit();
		AppSettings.thirdName();
		settings = TextConfigParser.parseObjectTable(controlPanelTokens);
		formats = TextConfigParser.parseTable(controlPanelTokens);
		entries = AppSettings.secondEntries();
		store = AppSettings.firstData();
		this.treeModel = new TreeState(root, controlPanelTokens);
		model.addTreeModelListener(new TreeModelHandler());
		dirTable = new DirTable(fileSource, treeModel, controlPanelTokens, AppSettings.rootStore, active, limit, settings, formats, null, null);
		idx = dirTable.getSortColumn();
		if (idx != -1) {
			ColumnRenderer renderer = new ColumnRenderer(dirTable);
			try {
				dirTable.getColumnModel().getColumn(idx).setCellRenderer(renderer);
			} catch (Exception cause) {
				Log2.logger.debug(Log2.formatTrace(cause));
			}
		}
		controller.addView(dirTable);
		dirTable.setExpandedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[42])), 20
		));
		dirTable.setCollapsedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[90])), 20
		));
		dirTable.setAutoCreateRowSorter(true);
		columnsValue = (String) AppSettings.rootStore.get(strings[153]);
		visibleColumns = emptyColumns;
		if (columnsValue != null) {
			visibleColumns = columnsValue.split("");
		}
		filterPanel = new FilterPanel(this.settings, visibleColumns);
		filterPanel.addFilterListener(dirTable);
		JPanel panel2 = new JPanel(new BorderLayout());
		panel2.add(filterPanel, strings[116]);
		panel2.add(new JScrollPane(dirTable), strings[197]);
		NodeContext nodeContext = controller.getNodeContext();
		controller.addView(nodeContext);
		root = nodeContext.buildTree();
		controlPanelTokens = AppSettings.fourthTokens();
		active = AppSettings.fourthActive();
		limit = AppSettings.fourthLimit();
		AppSettings.fourthName();
		settings = TextConfigParser.parseObjectTable(controlPanelTokens);
		formats = TextConfigParser.parseTable(controlPanelTokens);
		entries = AppSettings.fourthEntries();
		store = AppSettings.firstData();
		TreeState contentsModel = new TreeState(root, controlPanelTokens);
		model.addTreeModelListener(new TreeModelHandler());
		fileTable = new NodeTable(nodeContext, contentsModel, controlPanelTokens, AppSettings.rootStore, active, limit, settings, formats, entries, null);
		idx = fileTable.getSortColumn();
		if (idx != -1) {
			ColumnRenderer renderer = new ColumnRenderer(fileTable);
			try {
				fileTable.getColumnModel().getColumn(idx).setCellRenderer(renderer);
			} catch (Exception cause) {
				Log2.logger.debug(Log2.formatTrace(cause));
			}
		}
		nodeContext.addView(fileTable);
		fileTable.setExpandedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[42])), 20
		));
		fileTable.setCollapsedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[90])), 20
		));
		fileTable.setAutoCreateRowSorter(true);
		columnsValue = (String) AppSettings.rootStore.get(strings[62]);
		visibleColumns = emptyColumns;
		if (columnsValue != null) {
			visibleColumns = columnsValue.split("");
		}
		filterPanel = new FilterPanel(this.settings, visibleColumns);
		filterPanel.addFilterListener(fileTable);
		JPanel panel3 = new JPanel(new BorderLayout());
		panel3.add(filterPanel, strings[116]);
		panel3.add(new JScrollPane(fileTable), strings[197]);
		LogSource logSource = controller.getLogSource();
		controller.addView(logSource);
		root = logSource.buildTree();
		controlPanelTokens = AppSettings.fifthTokens();
		active = AppSettings.fifthActive();
		limit = AppSettings.fifthLimit();
		AppSettings.fifthName();
		settings = TextConfigParser.parseObjectTable(controlPanelTokens);
		formats = TextConfigParser.parseTable(controlPanelTokens);
		entries = AppSettings.fifthEntries();
		store = AppSettings.fifthData();
		TreeState queueModel = new TreeState(root, controlPanelTokens);
		model.addTreeModelListener(new TreeModelHandler());
		queueTable = new QueueTable(logSource, queueModel, controlPanelTokens, AppSettings.rootStore, active, limit, settings, formats, entries, store);
		idx = queueTable.getSortColumn();
		if (idx != -1) {
			ColumnRenderer renderer = new ColumnRenderer(queueTable);
			try {
				queueTable.getColumnModel().getColumn(idx).setCellRenderer(renderer);
			} catch (Exception cause) {
				Log2.logger.debug(Log2.formatTrace(cause));
			}
		}
		logSource.addView(queueTable);
		queueTable.setExpandedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[42])), 20
		));
		queueTable.setCollapsedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[90])), 20
		));
		queueTable.setAutoCreateRowSorter(true);
		columnsValue = (String) AppSettings.rootStore.get(strings[27]);
		visibleColumns = emptyColumns;
		if (columnsValue != null) {
			visibleColumns = columnsValue.split("");
		}
		filterPanel = new FilterPanel(this.settings, visibleColumns);
		filterPanel.addFilterListener(queueTable);
		JPanel panel4 = new JPanel(new BorderLayout());
		panel4.add(filterPanel, strings[116]);
		panel4.add(new JScrollPane(queueTable), strings[197]);
		QueueSource queueSource = controller.getQueueSource();
		controller.addView(queueSource);
		root = queueSource.buildTree();
		controlPanelTokens = AppSettings.sixthTokens();
		active = AppSettings.sixthActive();
		limit = AppSettings.sixthLimit();
		AppSettings.sixthName();
		settings = TextConfigParser.parseObjectTable(controlPanelTokens);
		formats = TextConfigParser.parseTable(controlPanelTokens);
		entries = AppSettings.sixthEntries();
		store = AppSettings.firstData();
		TreeState historyModel = new TreeState(root, controlPanelTokens);
		model.addTreeModelListener(new TreeModelHandler());
		historyTable = new TaskTreeTable(queueSource, historyModel, controlPanelTokens, AppSettings.rootStore, active, limit, settings, formats, entries, null);
		idx = historyTable.getTargetIndex();
		if (idx != -1) {
			ColumnRenderer renderer = new ColumnRenderer(historyTable);
			try {
				historyTable.getColumnModel().getColumn(idx).setCellRenderer(renderer);
			} catch (Exception cause) {
				Log2.logger.debug(Log2.formatTrace(cause));
			}
		}
		queueSource.addView(historyTable);
		historyTable.setExpandedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[42])), 20
		));
		historyTable.setCollapsedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[90])), 20
		));
		historyTable.setAutoCreateRowSorter(true);
		columnsValue = (String) AppSettings.rootStore.get(strings[55]);
		visibleColumns = emptyColumns;
		if (columnsValue != null) {
			visibleColumns = columnsValue.split("");
		}
		filterPanel = new FilterPanel(this.settings, visibleColumns);
		filterPanel.addFilterListener(historyTable);
		JPanel panel5 = new JPanel(new BorderLayout());
		panel5.add(filterPanel, strings[116]);
		panel5.add(new JScrollPane(historyTable), strings[197]);
		ModelEventBroadcaster eventBroadcaster = controller.getEventBroadcaster();
		controller.addView(eventBroadcaster);
		root = eventBroadcaster.buildTree();
		controlPanelTokens = AppSettings.seventhTokens();
		active = AppSettings.seventhActive();
		limit = AppSettings.seventhLimit();
		AppSettings.seventhName();
		settings = TextConfigParser.parseObjectTable(controlPanelTokens);
		formats = TextConfigParser.parseTable(controlPanelTokens);
		entries = AppSettings.seventhEntries();
		store = AppSettings.firstData();
		TreeState summaryModel = new TreeState(root, controlPanelTokens);
		model.addTreeModelListener(new TreeModelHandler());
		summaryTable = new SummaryTable(eventBroadcaster, summaryModel, controlPanelTokens, AppSettings.rootStore, active, limit, settings, formats, entries, null);
		idx = summaryTable.getRendererColumn();
		if (idx != -1) {
			ColumnRenderer renderer = new ColumnRenderer(summaryTable);
			try {
				summaryTable.getColumnModel().getColumn(idx).setCellRenderer(renderer);
			} catch (Exception cause) {
				Log2.logger.debug(Log2.formatTrace(cause));
			}
		}
		eventBroadcaster.register(summaryTable);
		summaryTable.setExpandedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[42])), 20
		));
		summaryTable.setCollapsedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[90])), 20
		));
		summaryTable.setAutoCreateRowSorter(true);
		columnsValue = (String) AppSettings.rootStore.get(strings[67]);
		visibleColumns = emptyColumns;
		if (columnsValue != null) {
			visibleColumns = columnsValue.split("");
		}
		filterPanel = new FilterPanel(this.settings, visibleColumns);
		filterPanel.addFilterListener(summaryTable);
		JPanel panel6 = new JPanel(new BorderLayout());
		panel6.add(filterPanel, strings[116]);
		panel6.add(new JScrollPane(summaryTable), strings[197]);
		StatsSource statsSource = controller.getStatsSource();
		controller.addView(statsSource);
		root = statsSource.buildTree();
		controlPanelTokens = AppSettings.eighthTokens();
		AppSettings.eighthActive();
		limit = AppSettings.eighthLimit();
		AppSettings.eighthName();
		settings = TextConfigParser.parseObjectTable(controlPanelTokens);
		formats = TextConfigParser.parseTable(controlPanelTokens);
		entries = AppSettings.eighthEntries();
		store = AppSettings.eighthData();
		TreeState statsModel = new TreeState(root, controlPanelTokens);
		model.addTreeModelListener(new TreeModelHandler());
		detailsTable = new DetailsTable(statsSource, statsModel, controlPanelTokens, AppSettings.rootStore, active, limit, settings, formats, entries, store);
		idx = detailsTable.getSortColumn();
		if (idx != -1) {
			ColumnRenderer renderer = new ColumnRenderer(detailsTable);
			try {
				detailsTable.getColumnModel().getColumn(idx).setCellRenderer(renderer);
			} catch (Exception cause) {
				Log2.logger.debug(Log2.formatTrace(cause));
			}
		}
		statsSource.addView(detailsTable);
		detailsTable.setExpandedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[42])), 20
		));
		detailsTable.setCollapsedIcon(Painter.scaleIcon(
			ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[90])), 20
		));
		detailsTable.setAutoCreateRowSorter(true);
		detailsTable.setHorizontalScrollEnabled(true);
		columnsValue = (String) AppSettings.rootStore.get(strings[149]);
		visibleColumns = emptyColumns;
		if (columnsValue != null) {
			visibleColumns = columnsValue.split("");
		}
		filterPanel = new FilterPanel(this.settings, visibleColumns);
		filterPanel.addFilterListener(detailsTable);
		JPanel panel7 = new JPanel(new BorderLayout());
		panel7.add(filterPanel, strings[116]);
		panel7.add(new JScrollPane(detailsTable), strings[197]);
		JPanel panel8 = null;
		if (EditionValidator.isEnterprise()) {
			CalendarSource calendarSource = controller.getCalendarSource();
			controller.addView(calendarSource);
			root = calendarSource.buildTree();
			controlPanelTokens = AppSettings.ninthTokens();
			AppSettings.ninthActive();
			limit = AppSettings.ninthLimit();
			AppSettings.ninthName();
			settings = TextConfigParser.parseObjectTable(controlPanelTokens);
			formats = TextConfigParser.parseTable(controlPanelTokens);
			entries = AppSettings.eighthEntries();
			store = AppSettings.ninthData();
			TreeState reportModel = new TreeState(root, controlPanelTokens);
			model.addTreeModelListener(new TreeModelHandler());
			reportTable = new ReportTable(calendarSource, reportModel, controlPanelTokens, AppSettings.rootStore, active, limit, settings, formats, entries, store);
			idx = reportTable.getRendererColumn();
			if (idx != -1) {
				ColumnRenderer renderer = new ColumnRenderer(reportTable);
				try {
					reportTable.getColumnModel().getColumn(idx).setCellRenderer(renderer);
				} catch (Exception cause) {
					Log2.logger.debug(Log2.formatTrace(cause));
				}
			}
			calendarSource.addView(reportTable);
			reportTable.setExpandedIcon(Painter.scaleIcon(
				ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[42])), 20
			));
			reportTable.setCollapsedIcon(Painter.scaleIcon(
				ResourceLocator.toUrl((String) this.settings.getProperties().get(strings[90])), 20
			));
			reportTable.setAutoCreateRowSorter(true);
			columnsValue = (String) AppSettings.rootStore.get(strings[82]);
			visibleColumns = emptyColumns;
			if (columnsValue != null) {
				visibleColumns = columnsValue.split("");
			}
			filterPanel = new FilterPanel(this.settings, visibleColumns);
			filterPanel.addFilterListener(reportTable);
			panel8 = new JPanel(new BorderLayout());
			panel8.add(filterPanel, strings[116]);
			panel8.add(new JScrollPane(reportTable), strings[197]);
		}
		eventPanel = new CalendarView(this);
		JPanel eventContainer = new JPanel();
		eventContainer.setLayout(new MigLayout("", strings[189], strings[155]));
		scrollPane = new JScrollPane(eventPanel);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		eventPanel.setScrollPane(scrollPane);
		eventPanel.getPreferredHeight();
		Dimension eventPanelSize = new Dimension(this.getWidth(), this.getHeight());
		scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT_INCREMENT);
		scrollPane.setSize(eventPanelSize);
		eventContainer.add(scrollPane, strings[66]);
		JToolBar eventToolbar = new JToolBar();
		eventToolbar.setFloatable(false);
		JButton recordButton = new JButton(strings[200]);
		recordButton.addActionListener(listener -> {
			if (controller.isRecording()) {
				controller.setRecording(false);
				recordButton.setText(strings[182]);
			} else {
				controller.setRecording(true);
				recordButton.setText(strings[190]);
			}
			controller.applyLayout(CalendarView.headerHeight, CalendarView.headerBottom, CalendarView.labelWidth, CalendarView.itemGap, CalendarView.itemRowHeight, CalendarView.itemTextHeight);
			int height = eventPanel.getPreferredHeight();
			Dimension size = new Dimension(this.getWidth(), height);
			eventPanel.setPreferredSize(size);
			this.repaint();
		});
		eventToolbar.add(recordButton);
		eventContainer.add(eventToolbar, strings[198]);
		eventPanel.setPreferredSize(eventPanelSize);
		calendarPanel = null;
		controller.setMarker(null);
		calendarPanel = new CalendarPanel(this, null);
		// initialize scrollpane
		JScrollPane calendarScroller = new JScrollPane(calendarPanel);
		calendarScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		calendarScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		calendarPanel.setScrollPane(calendarScroller);
		int maxHeight = calendarPanel.getPreferredHeight();
		Dimension calendarPanelSize = new Dimension(this.getWidth(), maxHeight);
		calendarScroller.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT_INCREMENT);
		calendarPanel.setPreferredSize(calendarPanelSize);
		JToolBar toolBar = createToolBar();
		FlowLayout layout = new FlowLayout(FlowLayout.CENTER);
		JPanel mainPanel = new JPanel(layout);
		mainPanel.setLayout(new MigLayout("", strings[87], strings[14]));
		tabs = new JTabbedPane();
		int tabIndex = 0;
		try {
			if (EditionValidator.isPro()) {
				tabs.addTab(strings[31], null, eventContainer, strings[91]);
				tabIndexes.put(strings[31], tabIndex++);
			}
		} catch (Exception cause) {
			throw cause;
		}
		try {
			if (EditionValidator.isPro()) {
				tabs.addTab(strings[40], null, panel, strings[95]);
				tabIndexes.put(strings[40], tabIndex++);
			}
		} catch (Exception cause) {
			throw cause;
		}
		try {
			if (EditionValidator.isPro()) {
				tabs.addTab(strings[129], null, panel2, strings[181]);
				tabIndexes.put(strings[129], tabIndex++);
				tabs.addTab(strings[83], null, panel3, strings[21]);
				tabIndexes.put(strings[83], tabIndex++);
				tabs.addTab(strings[125], null, panel5, strings[144]);
				tabIndexes.put(strings[125], tabIndex++);
			}
		} catch (Exception cause) {
			throw cause;
		}
		try {
			tabs.addTab(strings[174], null, panel7, strings[52]);
			tabIndexes.put(strings[174], tabIndex++);
			if (EditionValidator.isEnterprise()) {
				tabs.addTab(strings[13], null, panel8, strings[53]);
				tabIndexes.put(strings[124], tabIndex++);
			}
		} catch (Exception cause) {
			throw cause;
		}
		try {
			tabs.addTab(strings[105], null, panel6, strings[108]);
			tabIndexes.put(strings[105], tabIndex++);
			tabs.addTab(strings[172], null, panel4, strings[158]);
			tabIndexes.put(strings[172], tabIndex++);
			if (EditionValidator.isEnterprise()) {
				tabs.addTab(strings[76], null, calendarScroller, strings[16]);
				tabIndexes.put(strings[76], tabIndex++);
			}
		} catch (Exception cause) {
			throw cause;
		}
		tabs.addTab(strings[45], null, panel1, strings[10]);
		tabIndexes.put(strings[45], tabIndex++);
		tabs.addChangeListener(new TabChangeListener(this));
		mainPanel.add(tabs, strings[132]);
		toggleButton = ButtonFactory.create(
			null, strings[11], strings[11], strings[11], strings[11], strings[88], null,
			new NoOpAction(this, ""), new Messages(
				null, buildSummary()
			), 32
		);
		toggleButton.setSelected(false);
		mainPanel.add(toggleButton, strings[41]);
		Map<String, String> tips = new HashMap<>();
		tips.put(strings[176], lookupLabel(strings[176]));
		tips.put(strings[202], lookupLabel(strings[120]));
		tips.put(strings[166], lookupLabel(strings[47]));
		tips.put(strings[193], lookupLabel(strings[147]));
		tips.put(strings[134], lookupLabel(strings[64]));
		tips.put(strings[159], lookupLabel(strings[159]));
		Map<String, String> words = new HashMap<>();
		words.put(strings[176], lookupText(strings[176]));
		words.put(strings[120], lookupText(strings[120]));
		words.put(strings[47], lookupText(strings[47]));
		words.put(strings[147], lookupText(strings[147]));
		words.put(strings[64], lookupText(strings[64]));
		words.put(strings[159], lookupText(strings[159]));
		notifier = new Controller4(frameIntervalNanos / 1000000L, tips, words);
		notifier.setSources(controller.getPrimary(), controller.getSecondary(), controller.getTertiary());
		notifier.register(this.getEventPanel());
		notifier.register(this.getCalendarPanel());
		if (AppRuntime.getInstance().getActive() != null) {
			Registry registry = Registry.createDefault();
			notifier.setRegistry(registry);
		}
		notifier.register(EditDialog.getInstance());
		JPanel primary = new JPanel();
		primary.setLayout(new BorderLayout());
		primary.add(strings[116], toolBar);
		primary.add(strings[197], mainPanel);
		setContentPane(primary);
		tabs.getSelectedIndex();
		Dimension mainSize = new Dimension(this.getWidth(), 4000);
		try {
			this.setPreferredSize(mainSize);
			setFocusable(true); // ensures that the frame can receive keyboard events
			requestFocusInWindow();
		} catch (Exception cause) {
			throw cause;
		}
	}

	final String buildSummary() {
		String prefix = strings[110];
		String text = strings[23] + strings[46];
		if (prefix != null) {
			text = text + strings[39] + prefix + strings[140];
		}
		if (this.tabIndexes.containsKey(strings[199]) && this.tabs.getSelectedIndex() == tabIndexes.get(strings[31])) {
			text += strings[9];
			text += strings[92];
			text += strings[35];
			text += strings[146];
			text += strings[121];
			text += strings[19];
			text += strings[44];
			text += strings[192];
			text += strings[80];
			text += strings[19];
			text += strings[44];
			text += strings[54];
			text += strings[36];
			text += strings[85];
			text += strings[44];
			text += strings[127];
			text += strings[89];
			text += strings[44];
			text += strings[79];
			text += strings[122];
			text += strings[63];
			text += strings[44];
		} else if (this.tabIndexes.containsKey(strings[119]) && this.tabs.getSelectedIndex() == tabIndexes.get(strings[76])) {
			text += strings[175];
			text += strings[19];
			text += strings[44];
			text += strings[156];
			text += strings[75];
			text += strings[19];
			text += strings[44];
			text += strings[150];
			text += strings[162];
			text += strings[56];
			text += strings[44];
			text += strings[104];
			text += strings[136];
			text += strings[44];
		} else if (this.tabIndexes.containsKey(strings[101]) && this.tabs.getSelectedIndex() == tabIndexes.get(strings[40])) {
			text += strings[84];
			text += strings[77];
			text += strings[44];
			text += strings[128];
			text += strings[15];
			text += strings[44];
		} else if (this.tabIndexes.containsKey(strings[38]) && this.tabs.getSelectedIndex() == tabIndexes.get(strings[45])) {
			text += strings[201];
			text += strings[123];
			text += strings[44];
			text += strings[135];
			text += strings[143];
			text += strings[44];
		} else if (this.tabIndexes.containsKey(strings[179]) && this.tabs.getSelectedIndex() == tabIndexes.get(strings[129])) {
			text += strings[137];
			text += strings[115];
			text += strings[44];
		} else if (this.tabIndexes.containsKey(strings[71]) && this.tabs.getSelectedIndex() == tabIndexes.get(strings[83])) {
			text += strings[170];
			text += strings[151];
			text += strings[44];
			text += strings[98];
			text += strings[97];
			text += strings[44];
			text += strings[2];
			text += strings[157];
			text += strings[44];
		} else if (this.tabIndexes.containsKey(strings[183]) && this.tabs.getSelectedIndex() == tabIndexes.get(strings[125])) {
			text += strings[178];
			text += strings[81];
			text += strings[44];
			text += strings[3];
			text += strings[131];
			text += strings[44];
			text += strings[78];
			text += strings[186];
			text += strings[44];
		} else if (this.tabIndexes.containsKey(strings[103]) && this.tabs.getSelectedIndex() == tabIndexes.get(strings[172])) {
			text += strings[26];
			text += strings[167];
			text += strings[44];
			text += strings[86];
			text += strings[93];
			text += strings[44];
			text += strings[107];
			text += strings[126];
			text += strings[44];
			text += strings[1];
			text += strings[94];
			text += strings[44];
			text += strings[173];
			text += strings[17];
			text += strings[44];
		} else if (this.tabIndexes.containsKey(strings[114]) && this.tabs.getSelectedIndex() == tabIndexes.get(strings[105])) {
			text += strings[12];
			text += strings[130];
			text += strings[44];
		} else if (this.tabIndexes.containsKey(strings[187]) && this.tabs.getSelectedIndex() == tabIndexes.get(strings[174])) {
			text += strings[152];
			text += strings[22];
			text += strings[44];
		}
		text += strings[145];
		return text + strings[68];
	}

	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		this.alwaysOnTopButton = ButtonFactory.createToggle(
			null, strings[48], strings[185], strings[74], strings[5], strings[70], null,
			new AlwaysOnTopAction(this, "", this), new Messages(strings[194]), 32
		);
		this.alwaysOnTopButton.setSelected(this.isAlwaysOnTop());
		toolBar.add(this.alwaysOnTopButton);
		JButton spacer = ButtonFactory.create(Messages.DEFAULT, "", "", "", "", "", "", null, null, 32);
		spacer.setEnabled(false);
		toolBar.add(spacer);
		if (EditionValidator.isPro()) {
			String option = lookupLabel(strings[25]);
			String mention = lookupText(strings[0]);
			toolBar.add(ButtonFactory.create(
				Messages.DEFAULT, option, option, option, option, mention, null,
				new ArchiveAction(this, "", this), new Messages(strings[102]), 32
			));
		}
		if (!EditionValidator.isTrial()) {
			String choice = lookupLabel(strings[37]);
			String comment = lookupText(strings[43]);
			toolBar.add(ButtonFactory.create(
				Messages.DEFAULT, choice, choice, choice, choice, comment, null,
				new DocumentAction(this, "", this), new Messages(strings[191]), 32
			));
		}
		if (EditionValidator.isPro()) {
			String projectors = lookupLabel(strings[18]);
			String cues = lookupText(strings[109]);
			toolBar.add(ButtonFactory.create(
				Messages.DEFAULT, projectors, projectors, projectors, projectors, cues, null,
				new ExportAction(this, "", this), new Messages(strings[8]), 32
			));
		}
		if (EditionValidator.isPro()) {
			String items = lookupLabel(strings[117]);
			String states = lookupText(strings[118]);
			toolBar.add(ButtonFactory.create(
				Messages.DEFAULT, items, items, items, items, states, null,
				new SaveDataAction(this, "", this), new Messages(strings[32]), 32
			));
		}
		if (!EditionValidator.isTrial()) {
			String browser = lookupLabel(strings[7]);
			String fouls = lookupText(strings[165]);
			toolBar.add(ButtonFactory.create(
				Messages.DEFAULT, browser, browser, browser, browser, fouls, null,
				new SaveReportAction(this, "", this), new Messages(strings[177]), 32
			));
		}
		if (EditionValidator.isPro()) {
			String shifts = lookupLabel(strings[65]);
			String swap = lookupText(strings[159]);
			toolBar.add(ButtonFactory.create(
				Messages.DEFAULT, shifts, shifts, shifts, shifts, swap, null,
				new PrintAction(this, ""), new Messages(strings[57]), 32
			));
			String window = lookupLabel(strings[106]);
			String zoom = lookupText(strings[160]);
			toolBar.add(ButtonFactory.create(
				Messages.DEFAULT, window, window, window, window, zoom, null,
				new RenameAction(this, "", this), new Messages(strings[29]), 32
			));
		}
		if (EditionValidator.isEnterprise()) {
			String files = lookupLabel(strings[160]);
			String events = lookupText(strings[160]);
			toolBar.add(ButtonFactory.create(
				Messages.DEFAULT, files, files, files, files, events, null,
				new OpenFileAction(this, "", this), new Messages(strings[34]), 32
			));
			String directory = lookupLabel(strings[160]);
			String items = lookupText(strings[160]);
			toolBar.add(ButtonFactory.create(
				Messages.DEFAULT, directory, directory, directory, directory, items, null,
				new OpenFolderAction(this, "", this), new Messages(strings[161]), 32
			));
		}
		String map = lookupLabel(strings[113]);
		String view = lookupText(strings[111]);
		toolBar.add(ButtonFactory.create(
			Messages.DEFAULT, map, map, map, map, view, null,
			new ClearAction(this, ""), new Messages(strings[58]), 32
		));
		String camera = lookupLabel(strings[141]);
		String supply = lookupText(strings[133]);
		toolBar.add(ButtonFactory.create(
			Messages.DEFAULT, camera, camera, camera, camera, supply, null,
			new ResetAction(this, ""), new Messages(strings[139]), 32
		));
		if (!EditionValidator.isTrial()) {
			String filters = lookupLabel(strings[69]);
			String commodities = lookupText(strings[49]);
			toolBar.add(ButtonFactory.create(
				Messages.DEFAULT, filters, filters, filters, filters, commodities, null,
				new ReloadAction(this, "", this), new Messages(strings[169]), 32
			));
		}
		String handler = lookupLabel(strings[100]);
		String target = lookupText(strings[176]);
		toolBar.add(ButtonFactory.create(
			Messages.DEFAULT, handler, handler, handler, handler, target, null,
			new HelpAction(this, ""), new Messages(strings[96]), 32
		));
		return toolBar;
	}

	private static JButton createButton(String text, String tooltip, ActionListener listener) {
		JButton button = new JButton(text);
		button.setToolTipText(tooltip);
		button.addActionListener(listener);
		return button;
	}

	// generic check for settings availability
	private boolean checkSetting(String key) {
		boolean value = controller.hasSetting(key);
		if (this.eventPanel != null) {
			controller.applyLayout(CalendarView.headerHeight, CalendarView.headerBottom, CalendarView.labelWidth, CalendarView.itemGap, CalendarView.itemRowHeight, CalendarView.itemTextHeight);
		}
		return value;
	}

	public boolean loadFile(@NonNull CameraSolver Console) {
		String storageDirectory = Console.getFilePath();
		Path path = Paths.get(storageDirectory, strings[204]);
		File core = path.toFile();
		if (!core.exists()) {
			Log2.logger.debug(strings[148] + core.getAbsolutePath());
			return false;
		}
		try (FileInputStream stream = new FileInputStream(path.toFile())) {
			BinaryReader bytes = new BinaryReader(stream);
			if (this.eventPanel != null) {
				Messages2 messages = Messages2.getInstance();
				messages.print(messages.lookup(strings[50]));
				this.loaded = controller.loadStream(bytes, null, Console.getOptions());
				controller.applyLayout(CalendarView.headerHeight, CalendarView.headerBottom, CalendarView.labelWidth, CalendarView.itemGap, CalendarView.itemRowHeight, CalendarView.itemTextHeight);
			}
			return true;
		} catch (Exception cause) {
			Log2.logger.error(strings[154] + Log2.formatTrace(cause));
		}
		return false;
	}

	@Override
	public void onTimeChanged(CalendarItemEvent event) {
		Calendar current = this.controller.getCalendar();
		int hour = current.get(Calendar.HOUR_OF_DAY);
		int minute = current.get(Calendar.MINUTE);
		int second = current.get(Calendar.SECOND);
		int year = current.get(Calendar.YEAR);
		int month = current.get(Calendar.MONTH);
		int day = current.get(Calendar.DATE);
		this.eventPanel.getCalendar().set(year, month, day, hour, minute, second);
		int height = this.eventPanel.getPreferredHeight();
		Dimension size = new Dimension(this.getWidth(), height);
		this.scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT_INCREMENT);
		this.eventPanel.setPreferredSize(size);
		this.eventPanel.revalidate();
	}

	@Override
	public void onItemChanged(CalendarItemEvent event) {}

	@Override
	public void onItemSelected(CalendarItemEvent event) {}

	@Override
	public void onItemResized(CalendarItemEvent event) {}

	@Override
	public void onItemDragged(CalendarItemEvent event) {}

	@Override
	public void onItemMoved(CalendarItemEvent event) {}

	@Override
	public void onItemFocused(CalendarItemEvent event) {}

	@Override
	public void onItemAdded(CalendarItemEvent event) {}

	@Override
	public void onItemRemoved(CalendarItemEvent event) {}

	@Override
	public void onTimeUpdated(CalendarItemEvent event) {
		Calendar current = this.controller.getCalendar();
		if (current == null) {
			current = Calendar.getInstance();
		}
		int hour = current.get(Calendar.HOUR_OF_DAY);
		int minute = current.get(Calendar.MINUTE);
		int second = current.get(Calendar.SECOND);
		int year = current.get(Calendar.YEAR);
		int month = current.get(Calendar.MONTH);
		int day = current.get(Calendar.DATE);
		this.eventPanel.getCalendar().set(year, month, day, hour, minute, second);
		int height = this.eventPanel.getPreferredHeight();
		Dimension size = new Dimension(this.getWidth(), height);
		this.scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT_INCREMENT);
		this.eventPanel.setPreferredSize(size);
		this.eventPanel.revalidate();
	}

	@Override
	public void onItemBlurred(CalendarItemEvent event) {}

	@Override
	public void onItemClosed(CalendarItemEvent event) {}

	@Override
	public void onItemHovered(CalendarItemEvent event) {}

	@Override
	public void onItemUnhovered(CalendarItemEvent event) {}

	@Override
	public void onItemPressed(CalendarItemEvent event) {}

	@Override
	public void onItemReleased(CalendarItemEvent event) {}

	@Override
	public void onItemClicked(CalendarItemEvent event) {}

	@Override
	public void onItemOpened(CalendarItemEvent event) {}

	@Override
	public void onItemLinked(CalendarItemEvent event) {}

	@Override
	public void onItemUnlinked(CalendarItemEvent event) {}

	@Override
	public void onItemLocked(CalendarItemEvent event) {}

	@Override
	public void onItemUnlocked(CalendarItemEvent event) {}

	@Override
	public void onItemMarked(CalendarItemEvent event) {}

	@Override
	public void onSelectionChanged(SelectionEvent event) {}

	@Override
	public void onSelectionCleared(SelectionEvent event) {}

	@Override
	public void onEntryAdded(FileEvent event) {}

	@Override
	public void onEntryRemoved(EntryEvent event) {}

	@Override
	public void onFileOpened(FileEvent event) {
		CameraSolver Console = (CameraSolver) event.getData().get(strings[28]);
		if (Console == null) {
			return;
		}
		loadFile(Console);
	}

	@Override
	public void onFileClosed(FileEvent event) {}

	public static void handleEntry(SceneObject entry) {
		EventBus bus = EventBus.getInstance();
		if (bus == null) {
			return;
		}
		if (entry instanceof Graphic) {
			bus.addMap((MapView) entry);
			Graphic graphic = (Graphic) entry;
			if (bus.getCurrent() == null) {
				return;
			}
			bus.dispatch(graphic, bus.getCurrent(), null);
		} else {
			if (entry instanceof DetailedRow) {
				DetailedRow row = (DetailedRow) entry;
				if (bus.getCurrent() == null) {
					return;
				}
				bus.dispatch(row, bus.getCurrent(), null);
			}
		}
	}

	public static MainWindow5 getInstance() {
		return instance;
	}
	private static MainWindow5 instance;

	/** The program refreshed its views: the window is drawn again. */
	@Override
	public void refresh(TableEvent event) {
		repaint();
	}
}
