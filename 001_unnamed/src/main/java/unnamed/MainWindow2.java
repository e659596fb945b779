package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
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
import planning.OpenFileAction;
import treetable.ItemSource2;

public class MainWindow2 extends JFrame implements NodeListener2, ExportListener, Listenable
    {
	public static final boolean ENABLED = true;
	public static final String	appName;
	public static int scrollIncrement = 30;

    Interpolator contentView = null;
	
    private AppContext2 config = null;
    
    Controller controller = null;
    
    JRadioButton alwaysOnTopToggle = null;
	private PropertyMap props = new PropertyMap();

    private JScrollPane scrollPane;
    
    boolean loaded = false;
    
    private JTabbedPane tabs; private HashMap<String, Integer> tabIndexes = new HashMap<>();
    
    private SummaryTable summaryTable;
    
    private DetailTable detailTable;
    private ReportTable reportTable;
    private AuditTable auditTable;
    private TreeOwner historyTable;
    
    BottomPanel bottomPanel;
    Controller4 statusPanel;
    
    private TreeTableModel treeModel;
    private LogTable logTable;
    private DeviceTable deviceTable;
    private Toolbox exportTable;
    
    JButton toggleButton;
    
	private final static String[] messages;
    static
    	{
    	String[] decoded = new String[206];
    	int count = 0;
    	String data = "";
    	int dataLength = "".length();
    	char chunkLength = '_';
    	int pos = -1;
    	int key = 32;
    	boolean lastPart = false;
    	while(true)
    		{
    		pos++;
    		char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
    		int index = 0;
    		// each char is xored with the part key and a rolling mask of seven values
    		do
    			{
    			int mask;
    			switch(index % 7)
    				{
    				case 0: mask = 32; break;
    				case 1: mask = 48; break;
    				case 2: mask = 81; break;
    				case 3: mask = 38; break;
    				case 4: mask = 126; break;
    				case 5: mask = 60; break;
    				default: mask = 57; break;
    				}
    			chars[index] = (char) (chars[index] ^ (key ^ mask));
    			index++;
    			}
    		while(index < chars.length);
    		decoded[count++] = new String(chars).intern();
    		pos += chunkLength;
    		if(pos < dataLength)
    			{
    			chunkLength = data.charAt(pos); // next chunk length is stored before the chunk
    			continue;
    			}
    		if(lastPart)
    			{
    			break;
    			}
    		data = "";
    		dataLength = "".length();
    		chunkLength = '\u000e';
    		pos = -1;
    		key = 30;
    		lastPart = true;
    		}
    	messages = decoded;
		appName = messages[127];
    	}
    
    public final static FileFilter spreadsheetFilter = new FileNameExtensionFilter(messages[50], messages[167]),
								    		documentFilter = new FileNameExtensionFilter(messages[125], messages[18], messages[33]),
								    		archiveFilter = new FileNameExtensionFilter(messages[203], messages[137]),
								    		audioFilter = new FileNameExtensionFilter(messages[142], messages[189]),
								    		videoFilter = new FileNameExtensionFilter(messages[173], messages[94]),
								    		imageFilter = new FileNameExtensionFilter(messages[152], messages[18]);
    
    protected final static String[] defaultColumns = { messages[86], messages[57] };
    protected final static String[] defaultHiddenColumns = { messages[0] };
    
    public Interpolator getContentView() { return this.contentView; } // getter
    
    public AppContext2 getConfig() { return this.config; } // getter
    
    public Controller getController() { return this.controller; } // getter
    
    public JScrollPane getScrollPane() { return this.scrollPane; } // getter

    public HashMap<String, Integer> getTabIndexes() { return this.tabIndexes; }
    
    public SummaryTable getSummaryTable() { return this.summaryTable; } // getter

    public DetailTable getDetailTable() { return this.detailTable; } // getter
    
    public AuditTable getAuditTable() { return this.auditTable; } // getter
    
    public TreeOwner getHistoryTable() { return this.historyTable; } // getter
    
    public BottomPanel getBottomPanel() { return this.bottomPanel; } // getter
    
    public Controller4 getStatusPanel() { return statusPanel; } // getter
    
    public DeviceTable getDeviceTable() { return deviceTable; } // getter
    
    public Toolbox getExportTable() { return exportTable; } // getter

    public JTabbedPane getTabs() { return tabs; } // getter
    
    public boolean isLoaded() { return loaded; }
	
	private long refreshIntervalNanos = 16666667L; // about 16.7ms time interval
	
	private void setRefreshRate(float fps)
		{
		this.refreshIntervalNanos = (long) (1.0f/MathUtil.clamp(fps, 0.1f, 60.0f) * 1E9f);
		} // sets the viewer refresh rate 
    
    public String lookupValue(String path)
		{
		if(props == null)
			{
			return "";
			}
		String val = ((String) props.get(path));
		val = val.replace("", "");
		String[] split = val.split(messages[46]);
		val = split[split.length-1]; // last part is the value
		return val;
		}
	
	public String lookupText(String path)
		{
		String out = "";
		if(props == null)
			{
			return "";
			}
		String val = ((String) props.get(path));
		val = val.replace("", "");
		String[] split = val.split(messages[100]);
		String text = split[0];
		// combine all but the last split value into one string
		for(int c = 1 ; c < split.length-1 ; c++)
			{
			text += "" + split[c];
			}
		out += text;
		return out;
		}
	
	// singleton of active instance
	private static MainWindow2 instance = null;

	public static MainWindow2 getInstance() { return instance; } // gets the active instance of this application

    public MainWindow2(AppContext2 config, PropertyMap props)
		{		
		synchronized (MainWindow2.class)
			{
			if (instance != null) // only one instance is allowed
				{
				throw new IllegalStateException(messages[89]);
				}
			instance = this;
			}
		
		this.props = props;
		
		this.config = config;
		
		{
		controller = new Controller(this.config);
		this.config.register(controller);
		Application2.getInstance().register(controller);
		Application2.getInstance().register(this);
		controller.register((NodeListener2) this);
		}
		
		// initialize the application UI
		setBounds(0, 0, 1000, 1000);
		setTitle(messages[164]);
		URL iconUrl = ResourceLocator.toUrl(messages[171]);
		Image iconImg = Toolkit.getDefaultToolkit().getImage(iconUrl);
		setIconImage(iconImg);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		this.setRefreshRate(30);
		
		// first table
		
		final ItemSource1 source1 = controller.getItemSource();
		Mesh data1 = source1.getData();
		
		String[] columns = AppSettings.firstTokens();
		boolean hasLimit = AppSettings.firstActive();
		int limit = AppSettings.firstLimit();
		
		AppSettings.firstName();
		
		PropertyMap types1 = TextConfigParser.parseObjectTable(columns);
		
		PropertyMap hidden1 = TextConfigParser.parseTable(columns);
		
		ArrayList settings1 = AppSettings.firstEntries();
		
		PropertyMap defaults1 = AppSettings.firstData();
		
		TreeTableModel model1 = new TreeTableModel(data1, columns);
		model1.addTreeModelListener(new TreeModelHandler());
		final CatalogTable table1 = new CatalogTable(source1, model1, columns, AppSettings.rootStore, hasLimit, limit, types1, hidden1, settings1, defaults1);
		
		// attempt to find a progress column and set it as a renderer
		{
		int progressCol = table1.getRendererColumn();
		if(progressCol != -1)
			{
			TreeProgressRenderer renderer = new TreeProgressRenderer(table1);
			try
				{
				table1.getColumnModel().getColumn(progressCol).setCellRenderer(renderer);
				}
			catch(Exception e)
				{
				Log.log.debug(Log.format(e));
				}
			}
		}
		
		controller.register(table1);
		
		table1.setExpandedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[74])), 20));
		table1.setCollapsedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[60])), 20));
		table1.setAutoCreateRowSorter(true); // enabled sorting on all columns
		
		final String[] selectedColumns1 = defaultColumns;
		
		String selected1 = (String) AppSettings.rootStore.get(messages[193]);
		String[] selectedColumns11;
		if(selected1 != null)
			{
			selectedColumns11 = selected1.split("");
			}
		else
			{
			selectedColumns11 = selectedColumns1;
			}
			
		final FilterPanel filterPanel = new FilterPanel(config, selectedColumns11);
		
		// attach a filter textfield to the table
		filterPanel.addFilterListener(table1);
		
		// assemble the tab panel
		final JPanel panel1 = new JPanel(new BorderLayout());
		panel1.add(filterPanel, messages[36]);
		final JScrollPane scrollPane1 = new JScrollPane(table1);
		panel1.add(scrollPane1, messages[72]);
		
		// second table
		
		final ItemSource2 source2 = controller.getSecondSource();
		Mesh data2 = source2.getData();
		
		columns = AppSettings.secondTokens();
		hasLimit = AppSettings.secondActive();
		limit = AppSettings.secondLimit();
		
		AppSettings.secondName();

		final PropertyMap types2 = TextConfigParser.parseObjectTable(columns);
		
		final PropertyMap hidden2 = TextConfigParser.parseTable(columns);
		
		ArrayList settings2 = AppSettings.secondEntries();
		
		defaults1 = AppSettings.firstData();
		
		treeModel = new TreeTableModel(data2, columns);
		treeModel.addTreeModelListener(new TreeModelHandler());
		reportTable = new ReportTable(source2, treeModel, columns, AppSettings.rootStore, hasLimit, limit, types2, hidden2, null, null);
		
		// attempt to find a progress column and set it as a renderer
		{
		int progressCol = reportTable.getRendererColumn();
		if(progressCol != -1)
			{
			TreeProgressRenderer renderer = new TreeProgressRenderer(reportTable);
			try
				{
				reportTable.getColumnModel().getColumn(progressCol).setCellRenderer(renderer);
				}
			catch(Exception e)
				{
				Log.log.debug(Log.format(e));
				}
			}
		}
		
		controller.register(reportTable);
		
		reportTable.setExpandedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[107])), 20));
		reportTable.setCollapsedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[29])), 20));
		reportTable.setAutoCreateRowSorter(true); // enabled sorting on all columns
		
		final String[] selectedColumns2 = defaultHiddenColumns;
		
		selected1 = (String) AppSettings.rootStore.get(messages[122]);
	
		if(selected1 != null)
			{
			selectedColumns11 = selected1.split("");
			}
		else
			{
			selectedColumns11 = selectedColumns2;
			}
			
		final FilterPanel filterPanel2 = new FilterPanel(config, selectedColumns11);
		
		// attach a filter textfield to the table
		filterPanel2.addFilterListener(reportTable);
		
		// assemble the tab panel
		final JPanel panel2 = new JPanel(new BorderLayout());
		panel2.add(filterPanel2, messages[159]);
		final JScrollPane scrollPane2 = new JScrollPane(reportTable);
		panel2.add(scrollPane2, messages[3]);
		
		// third table
		
		final ItemSource3 source3 = controller.getThirdSource();
		Mesh data3 = source3.getData();
		
		columns = AppSettings.thirdTokens();
		hasLimit = AppSettings.thirdActive();
		limit = AppSettings.thirdLimit();
		
		AppSettings.thirdName();
		
		final PropertyMap types3 = TextConfigParser.parseObjectTable(columns);
		
		final PropertyMap hidden3 = TextConfigParser.parseTable(columns);
		
		settings2 = AppSettings.secondEntries();
		
		defaults1 = AppSettings.firstData();
		
		treeModel = new TreeTableModel(data3, columns);
		treeModel.addTreeModelListener(new TreeModelHandler());
		detailTable = new DetailTable(source3, treeModel, columns, AppSettings.rootStore, hasLimit, limit, types3, hidden3, null, null);
		
		// attempt to find a progress column and set it as a renderer
		{
		int progressCol = detailTable.getRendererColumn();
		if(progressCol != -1)
			{
			TreeProgressRenderer renderer = new TreeProgressRenderer(detailTable);
			try
				{
				detailTable.getColumnModel().getColumn(progressCol).setCellRenderer(renderer);
				}
			catch(Exception e)
				{
				Log.log.debug(Log.format(e));
				}
			}
		}
		
		controller.register(detailTable);
		
		detailTable.setExpandedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[107])), 20));
		detailTable.setCollapsedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[29])), 20));
		detailTable.setAutoCreateRowSorter(true); // enabled sorting on all columns
		
		final String[] selectedColumns3 = defaultHiddenColumns;
		
		selected1 = (String) AppSettings.rootStore.get(messages[169]);
		
		if(selected1 != null)
			{
			selectedColumns11 = selected1.split("");
			}
		else
			{
			selectedColumns11 = selectedColumns3;
			}
		
		final FilterPanel filterPanel3 = new FilterPanel(config, selectedColumns11);
		
		// attach a filter textfield to the table
		filterPanel3.addFilterListener(detailTable);
		
		// assemble the tab panel
		final JPanel panel3 = new JPanel(new BorderLayout());
		panel3.add(filterPanel3, messages[159]);
		final JScrollPane scrollPane3 = new JScrollPane(detailTable);
		panel3.add(scrollPane3, messages[3]);
		
		// fourth table
		
		final ItemSource4 source4 = controller.getFourthSource();
		controller.register(source4);
		Mesh data4 = source4.getAltData();
		
		columns = AppSettings.fourthTokens();
		hasLimit = AppSettings.fourthActive();
		limit = AppSettings.fourthLimit();
		
		AppSettings.fourthName();
		
		final PropertyMap types4 = TextConfigParser.parseObjectTable(columns);
		
		final PropertyMap hidden4 = TextConfigParser.parseTable(columns);
		
		final ArrayList settings4 = AppSettings.fourthEntries();
		
		defaults1 = AppSettings.firstData();
		
		TreeTableModel model4 = new TreeTableModel(data4, columns);
		model4.addTreeModelListener(new TreeModelHandler());
		summaryTable = new SummaryTable(source4, model4, columns, AppSettings.rootStore, hasLimit, limit, types4, hidden4, settings4, null);
		
		// attempt to find a progress column and set it as a renderer
		{
		int progressCol = summaryTable.getRendererColumn();
		if(progressCol != -1)
			{
			TreeProgressRenderer renderer = new TreeProgressRenderer(summaryTable);
			try
				{
				summaryTable.getColumnModel().getColumn(progressCol).setCellRenderer(renderer);
				}
			catch(Exception e)
				{
				Log.log.debug(Log.format(e));
				}
			}
		}
		
		source4.register(summaryTable);
		
		summaryTable.setExpandedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[107])), 20));
		summaryTable.setCollapsedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[29])), 20));
		summaryTable.setAutoCreateRowSorter(true); // enabled sorting on all columns
		
		final String[] selectedColumns4 = defaultHiddenColumns;
		
		selected1 = (String) AppSettings.rootStore.get(messages[178]);
		if(selected1 != null)
			{
			selectedColumns11 = selected1.split("");
			}
		else
			{
			selectedColumns11 = selectedColumns4;
			}
		
		final FilterPanel filterPanel4 = new FilterPanel(config, selectedColumns11);
		
		// attach a filter textfield to the table
		filterPanel4.addFilterListener(summaryTable);
		
		// assemble the tab panel
		final JPanel panel4 = new JPanel(new BorderLayout());
		panel4.add(filterPanel4, messages[159]);
		final JScrollPane scrollPane4 = new JScrollPane(summaryTable);
		panel4.add(scrollPane4, messages[3]);
		
		// fifth table
		
		final ItemSource5 source5 = controller.getFifthSource();
		controller.register(source5);
		Mesh data5 = source5.getData();
		
		columns = AppSettings.fifthTokens();
		hasLimit = AppSettings.fifthActive();
		limit = AppSettings.fifthLimit();
		
		AppSettings.fifthName();
		
		final PropertyMap types5 = TextConfigParser.parseObjectTable(columns);
		
		final PropertyMap hidden5 = TextConfigParser.parseTable(columns);
		
		settings2 = AppSettings.fifthEntries();
		
		final PropertyMap defaults5 = AppSettings.fifthData();
		
		TreeTableModel model5 = new TreeTableModel(data5, columns);
		model5.addTreeModelListener(new TreeModelHandler());
		auditTable = new AuditTable(source5, model5, columns, AppSettings.rootStore, hasLimit, limit, types5, hidden5, settings2, defaults5);
		
		// attempt to find a progress column and set it as a renderer
		{
		int progressCol = auditTable.getRendererColumn();
		if(progressCol != -1)
			{
			TreeProgressRenderer renderer = new TreeProgressRenderer(auditTable);
			try
				{
				auditTable.getColumnModel().getColumn(progressCol).setCellRenderer(renderer);
				}
			catch(Exception e)
				{
				Log.log.debug(Log.format(e));
				}
			}
		}
		
		source5.register(auditTable);
		
		auditTable.setExpandedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[107])), 20));
		auditTable.setCollapsedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[29])), 20));
		auditTable.setAutoCreateRowSorter(true); // enabled sorting on all columns
		
		final String[] selectedColumns5 = defaultHiddenColumns;
		
		selected1 = (String) AppSettings.rootStore.get(messages[179]);

		if(selected1 != null)
			{
			selectedColumns11 = selected1.split("");
			}
		else
			{
			selectedColumns11 = selectedColumns5;
			}
		
		final FilterPanel filterPanel5 = new FilterPanel(config, selectedColumns11);
		
		// attach a filter textfield to the table
		filterPanel5.addFilterListener(auditTable);
		
		// assemble the tab panel
		final JPanel panel5 = new JPanel(new BorderLayout());
		panel5.add(filterPanel5, messages[159]);
		final JScrollPane scrollPane5 = new JScrollPane(auditTable);
		panel5.add(scrollPane5, messages[3]);
		
		// sixth table
		
		final ItemSource6 source6 = controller.getSixthSource();
		controller.register(source6);
		Mesh data6 = source6.getData();
		
		columns = AppSettings.sixthTokens();
		hasLimit = AppSettings.sixthActive();
		limit = AppSettings.sixthLimit();
		
		AppSettings.sixthName();
		
		final PropertyMap types6 = TextConfigParser.parseObjectTable(columns);
		
		final PropertyMap hidden6 = TextConfigParser.parseTable(columns);
		
		settings2 = AppSettings.sixthEntries();
		
		defaults1 = AppSettings.firstData();
		
		TreeTableModel model6 = new TreeTableModel(data6, columns);
		model6.addTreeModelListener(new TreeModelHandler());
		historyTable = new TreeOwner(source6, model6, columns, AppSettings.rootStore, hasLimit, limit, types6, hidden6, settings2, null);
		
		// attempt to find a progress column and set it as a renderer
		{
		int progressCol = historyTable.getRendererColumn();
		if(progressCol != -1)
			{
			TreeProgressRenderer renderer = new TreeProgressRenderer(historyTable);
			try
				{
				historyTable.getColumnModel().getColumn(progressCol).setCellRenderer(renderer);
				}
			catch(Exception e)
				{
				Log.log.debug(Log.format(e));
				}
			}
		}
		
		source6.register(historyTable);
		
		historyTable.setExpandedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[107])), 20));
		historyTable.setCollapsedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[29])), 20));
		historyTable.setAutoCreateRowSorter(true); // enabled sorting on all columns
		
		final String[] selectedColumns6 = defaultHiddenColumns;
		
		selected1 = (String) AppSettings.rootStore.get(messages[32]);
		if(selected1 != null)
			{
			selectedColumns11 = selected1.split("");
			}
		else
			{
			selectedColumns11 = selectedColumns6;
			}
		
		final FilterPanel filterPanel6 = new FilterPanel(config, selectedColumns11);
		
		// attach a filter textfield to the table
		filterPanel6.addFilterListener(historyTable);
		
		// assemble the tab panel
		final JPanel panel6 = new JPanel(new BorderLayout());
		panel6.add(filterPanel6, messages[159]);
		final JScrollPane scrollPane6 = new JScrollPane(historyTable);
		panel6.add(scrollPane6, messages[3]);
		
		// log table
		
		final ItemSource7 source7 = controller.getSeventhSource();
		controller.register(source7);
		Mesh data7 = source7.getData();
		
		columns = AppSettings.seventhTokens();
		hasLimit = AppSettings.seventhActive();
		limit = AppSettings.seventhLimit();
		
		AppSettings.seventhName();
		
		final PropertyMap types7 = TextConfigParser.parseObjectTable(columns);
		
		final PropertyMap hidden7 = TextConfigParser.parseTable(columns);
		
		settings2 = AppSettings.seventhEntries();
		
		defaults1 = AppSettings.firstData();
		
		TreeTableModel model7 = new TreeTableModel(data7, columns);
		model7.addTreeModelListener(new TreeModelHandler());
		logTable = new LogTable(source7, model7, columns, AppSettings.rootStore, hasLimit, limit, types7, hidden7, settings2, null);
		
		// attempt to find a progress column and set it as a renderer
		{
		int progressCol = logTable.getRendererColumn();
		if(progressCol != -1)
			{
			TreeProgressRenderer renderer = new TreeProgressRenderer(logTable);
			try
				{
				logTable.getColumnModel().getColumn(progressCol).setCellRenderer(renderer);
				}
			catch(Exception e)
				{
				Log.log.debug(Log.format(e));
				}
			}
		}
		
		source7.register(logTable);
		
		logTable.setExpandedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[107])), 20));
		logTable.setCollapsedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[29])), 20));
		logTable.setAutoCreateRowSorter(true); // enabled sorting on all columns
		
		final String[] selectedColumns7 = defaultHiddenColumns;
		
		selected1 = (String) AppSettings.rootStore.get(messages[90]);

		if(selected1 != null)
			{
			selectedColumns11 = selected1.split("");
			}
		else
			{
			selectedColumns11 = selectedColumns7;
			}
		
		final FilterPanel filterPanel7 = new FilterPanel(config, selectedColumns11);
		
		// attach a filter textfield to the table
		filterPanel7.addFilterListener(logTable);
		
		// assemble the tab panel
		final JPanel panel7 = new JPanel(new BorderLayout());
		panel7.add(filterPanel7, messages[159]);
		final JScrollPane scrollPane7 = new JScrollPane(logTable);
		panel7.add(scrollPane7, messages[3]);
		
		// device table
		
		final ItemSource8 source8 = controller.getEighthSource();
		controller.register(source8);
		Mesh data8 = source8.getData();
		
		columns = AppSettings.eighthTokens();
		AppSettings.eighthActive(); // hasLimit keeps the log table's value
		limit = AppSettings.eighthLimit();
		
		AppSettings.eighthName();
		
		final PropertyMap types8 = TextConfigParser.parseObjectTable(columns);
		
		final PropertyMap hidden8 = TextConfigParser.parseTable(columns);
		
		settings2 = AppSettings.eighthEntries();
		
		defaults1 = AppSettings.eighthData();
		
		TreeTableModel model8 = new TreeTableModel(data8, columns);
		model8.addTreeModelListener(new TreeModelHandler());
		deviceTable = new DeviceTable(source8, model8, columns, AppSettings.rootStore, hasLimit, limit, types8, hidden8, settings2, defaults1);
		
		// attempt to find a progress column and set it as a renderer
		{
		int progressCol = deviceTable.getRendererColumn();
		if(progressCol != -1)
			{
			TreeProgressRenderer renderer = new TreeProgressRenderer(deviceTable);
			try
				{
				deviceTable.getColumnModel().getColumn(progressCol).setCellRenderer(renderer);
				}
			catch(Exception e)
				{
				Log.log.debug(Log.format(e));
				}
			}
		}
		
		source8.register(deviceTable);
		
		deviceTable.setExpandedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[107])), 20));
		deviceTable.setCollapsedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[29])), 20));
		deviceTable.setAutoCreateRowSorter(true); // enabled sorting on all columns
		deviceTable.setHorizontalScrollEnabled(true);
		
		final String[] selectedColumns8 = defaultHiddenColumns;
		
		selected1 = (String) AppSettings.rootStore.get(messages[131]);

		if(selected1 != null)
			{
			selectedColumns11 = selected1.split("");
			}
		else
			{
			selectedColumns11 = selectedColumns8;
			}
		
		final FilterPanel filterPanel8 = new FilterPanel(config, selectedColumns11);
		
		// attach a filter textfield to the table
		filterPanel8.addFilterListener(deviceTable);
		
		// assemble the tab panel
		final JPanel panel8 = new JPanel(new BorderLayout());
		panel8.add(filterPanel8, messages[159]);
		final JScrollPane scrollPane8 = new JScrollPane(deviceTable);
		panel8.add(scrollPane8, messages[3]);
		
		// export table, standard edition only
		
		final JPanel panel9;
		
		if(Environment4.isStandard())
			{
		final ItemSource9 source9 = controller.getNinthSource();
		controller.register(source9);
		Mesh data9 = source9.getData();
		
		columns = AppSettings.ninthTokens();
		AppSettings.ninthActive(); // hasLimit keeps the log table's value
		limit = AppSettings.ninthLimit();
		
		AppSettings.ninthName();
		
		final PropertyMap types9 = TextConfigParser.parseObjectTable(columns);
		
		final PropertyMap hidden9 = TextConfigParser.parseTable(columns);
		
		settings2 = AppSettings.eighthEntries();
		
		final PropertyMap defaults9 = AppSettings.ninthData();
		
		TreeTableModel model9 = new TreeTableModel(data9, columns);
		model9.addTreeModelListener(new TreeModelHandler());
		exportTable = new Toolbox(source9, model9, columns, AppSettings.rootStore, hasLimit, limit, types9, hidden9, settings2, defaults9);
		
		// attempt to find a progress column and set it as a renderer
		{
		int progressCol = exportTable.getRendererColumn();
		if(progressCol != -1)
			{
			TreeProgressRenderer renderer = new TreeProgressRenderer(exportTable);
			try
				{
				exportTable.getColumnModel().getColumn(progressCol).setCellRenderer(renderer);
				}
			catch(Exception e)
				{
				Log.log.debug(Log.format(e));
				}
			}
		}
		
		source9.register(exportTable);
		
		exportTable.setExpandedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[107])), 20));
		exportTable.setCollapsedIcon(Environment2.loadIcon(ResourceLocator.toUrl((String) config.getProperties().get(messages[29])), 20));
		exportTable.setAutoCreateRowSorter(true); // enabled sorting on all columns
		
		final String[] selectedColumns9 = defaultHiddenColumns;
		
		selected1 = (String) AppSettings.rootStore.get(messages[43]);

		if(selected1 != null)
			{
			selectedColumns11 = selected1.split("");
			}
		else
			{
			selectedColumns11 = selectedColumns9;
			}
		
		final FilterPanel filterPanel9 = new FilterPanel(config, selectedColumns11);
		
		// attach a filter textfield to the table
		filterPanel9.addFilterListener(exportTable);
		
		// assemble the tab panel
		panel9 = new JPanel(new BorderLayout());
		panel9.add(filterPanel9, messages[159]);
		final JScrollPane scrollPane9 = new JScrollPane(exportTable);
		panel9.add(scrollPane9, messages[3]);
			}
		else
			{
			panel9 = null;
			}
		
		contentView = new Interpolator(this);
		
		// create the layout for contentPanel
		final JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", messages[124], messages[204]));
		
		// add the scroll panel to contentPanel
		scrollPane = new JScrollPane(contentView);
	    
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    
		contentView.setScrollPane(scrollPane);
		
	    contentView.totalHeight();
		Dimension dim1 = new Dimension(getWidth(), getHeight());
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		scrollPane.setSize(dim1);
		contentPanel.add(scrollPane, messages[21]);
		
		final JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		final JButton runBtn = new JButton(messages[205]);
		runBtn.addActionListener(e ->
			{
			if(controller.isActive())
				{
				controller.setActive(false);
				runBtn.setText(messages[34]);
				}
			else
				{
				controller.setActive(true);
				runBtn.setText(messages[13]);
				}
			controller.apply(Interpolator.topRowOffset, Interpolator.headerHeight, Interpolator.leftOffset, Interpolator.itemRowHeight, Interpolator.itemHeight, Interpolator.labelFontSize);
			int contentHeight = contentView.totalHeight();
			Dimension dim = new Dimension(getWidth(), contentHeight);
			contentView.setPreferredSize(dim);
			repaint();
			});
		toolbar.add(runBtn);
		
		contentPanel.add(toolbar, messages[19]);
		
		contentView.setPreferredSize(dim1);
		
		bottomPanel = null;
		controller.setProject(null);
		bottomPanel = new BottomPanel(this, null);
		JScrollPane bottomPane = new JScrollPane(bottomPanel);
	    bottomPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	    bottomPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    bottomPanel.setScrollPane(bottomPane);
		int bottomHeight = bottomPanel.totalHeight();
		Dimension dim2 = new Dimension(getWidth(), bottomHeight);
		bottomPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		bottomPanel.setPreferredSize(dim2);
		
		JToolBar toolbar2 = createToolBar();
		
		// create layout for tabPanel containing the tables
		JPanel tabPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		tabPanel.setLayout(new MigLayout("", messages[54], messages[5]));
		
		tabs = new JTabbedPane();
		
		int tabIndex = 0;
		if(Environment4.isPremium())
			{
			tabs.addTab(messages[177], null, contentPanel, messages[52]);
			tabIndexes.put(messages[177], tabIndex++);
			}
		if(Environment4.isPremium())
			{
			tabs.addTab(messages[110], null, panel1, messages[97]);
			tabIndexes.put(messages[110], tabIndex++);
			}
		if(Environment4.isPremium())
			{
			tabs.addTab(messages[161], null, panel3, messages[170]);
			tabIndexes.put(messages[161], tabIndex++);
			tabs.addTab(messages[42], null, panel4, messages[99]);
			tabIndexes.put(messages[42], tabIndex++);
			tabs.addTab(messages[151], null, panel6, messages[133]);
			tabIndexes.put(messages[151], tabIndex++);
			}
		tabs.addTab(messages[165], null, panel8, messages[20]);
		tabIndexes.put(messages[165], tabIndex++);
		if(Environment4.isStandard())
			{
			tabs.addTab(messages[190], null, panel9, messages[48]);
			tabIndexes.put(messages[104], tabIndex++);
			}
		tabs.addTab(messages[118], null, panel7, messages[78]);
		tabIndexes.put(messages[118], tabIndex++);
		tabs.addTab(messages[185], null, panel5, messages[146]);
		tabIndexes.put(messages[185], tabIndex++);
		if(Environment4.isStandard())
			{
			tabs.addTab(messages[176], null, bottomPane, messages[197]);
			tabIndexes.put(messages[176], tabIndex++);
			}
		tabs.addTab(messages[145], null, panel2, messages[139]);
		tabIndexes.put(messages[145], tabIndex++);
		
		tabs.addChangeListener(new TabChangeListener(this)); // add change listener to detect tab changes
		
		tabPanel.add(tabs, messages[192]);

		int max = 32; // text display limit
		String imageFile = messages[37];
		Messages tabSummary = new Messages(null, buildTabSummary());
		
		toggleButton = ButtonFactory.createButton(null, imageFile, imageFile, imageFile, imageFile, messages[56], null, new NoOpAction(this, ""), tabSummary, max);
		toggleButton.setSelected(false);
		tabPanel.add(toggleButton, messages[199]);
		
		Map<String, String> normalImages = new HashMap<>();
		normalImages.put(messages[85], lookupValue(messages[85]));
		normalImages.put(messages[38], lookupValue(messages[111]));
		normalImages.put(messages[75], lookupValue(messages[93]));
		normalImages.put(messages[128], lookupValue(messages[120]));
		normalImages.put(messages[26], lookupValue(messages[155]));
		normalImages.put(messages[25], lookupValue(messages[25]));
		
		Map<String, String> normalTexts = new HashMap<>();
		normalTexts.put(messages[85], lookupText(messages[85]));
		normalTexts.put(messages[111], lookupText(messages[111]));
		normalTexts.put(messages[93], lookupText(messages[93]));
		normalTexts.put(messages[120], lookupText(messages[120]));
		normalTexts.put(messages[155], lookupText(messages[155]));
		normalTexts.put(messages[25], lookupText(messages[25]));
		
		long rate = refreshIntervalNanos / 1000000; // in milliseconds
		
		statusPanel = new Controller4(rate, normalImages, normalTexts);
		
		statusPanel.setSources(this.getController().getMode(), this.getController().getFilter(), this.getController().getOptions());
		statusPanel.setContentView(this.getContentView());
		statusPanel.setBottomPanel(this.getBottomPanel());
		if(AppRuntime.getInstance().getActive() != null)
			{
			Registry registry = Registry.createDefault();
			statusPanel.setRegistry(registry);
			}
		statusPanel.setItemEditor(ItemEditorDialog.getInstance());
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(messages[159], toolbar2);
		mainPanel.add(messages[3], tabPanel);

		setContentPane(mainPanel);
		tabs.getSelectedIndex();
		Dimension dim = new Dimension(getWidth(), 4000);
		setPreferredSize(dim);
		setFocusable(true);
		requestFocusInWindow();

		Settings5.load(new String[2]);
		}
    
    final String buildTabSummary()
    	{
    	String description = messages[186];
    	
    	String tooltip = messages[103];
    	tooltip += messages[53];
    	if(description != null)
    		{
    		tooltip += messages[9];
    		tooltip += description;
    		tooltip += messages[195]; 
    		}
    	
    	if(tabIndexes.containsKey(messages[141])
		   && tabs.getSelectedIndex() == tabIndexes.get(messages[177]))
    		{
    		tooltip += messages[47];
    		tooltip += messages[35];
    		tooltip += messages[76];
    		tooltip += messages[123]; tooltip += messages[23];
    		tooltip += messages[135];
    		tooltip += messages[126];
    		tooltip += messages[201]; tooltip += messages[162];
    		tooltip += messages[135];
    		tooltip += messages[126];
    		tooltip += messages[11];
    		tooltip += messages[4];
    		tooltip += messages[109];
    		tooltip += messages[126];
    		tooltip += messages[2];
    		tooltip += messages[12];
    		tooltip += messages[126];
    		tooltip += messages[112]; tooltip += messages[121];
    		tooltip += messages[106];
    		tooltip += messages[126];
    		}
    	else if(tabIndexes.containsKey(messages[44])
    			&& tabs.getSelectedIndex() == tabIndexes.get(messages[176]))
			{
			tooltip += messages[62]; tooltip += messages[135];
			tooltip += messages[126];
			tooltip += messages[149]; tooltip += messages[28];
			tooltip += messages[135];
			tooltip += messages[126];
			tooltip += messages[194]; tooltip += messages[63];
			tooltip += messages[154];
			tooltip += messages[126];
			tooltip += messages[67]; tooltip += messages[119];
			tooltip += messages[126];
			}
		else if(tabIndexes.containsKey(messages[163])
				&& tabs.getSelectedIndex() == tabIndexes.get(messages[110]))
			{
			tooltip += messages[87]; tooltip += messages[59];
			tooltip += messages[126];
			tooltip += messages[138]; tooltip += messages[82];
			tooltip += messages[126];
			}
		else if(tabIndexes.containsKey(messages[183])
				&& tabs.getSelectedIndex() == tabIndexes.get(messages[145]))
			{
			tooltip += messages[166]; tooltip += messages[117];
			tooltip += messages[126];
			tooltip += messages[91]; tooltip += messages[134];
			tooltip += messages[126];
			}
		else if(tabIndexes.containsKey(messages[88])
				&& tabs.getSelectedIndex() == tabIndexes.get(messages[161]))
			{
			tooltip += messages[83]; tooltip += messages[71];
			tooltip += messages[126];
			}
		else if(tabIndexes.containsKey(messages[132])
				&& tabs.getSelectedIndex() == tabIndexes.get(messages[42]))
			{
			tooltip += messages[147]; tooltip += messages[45];
			tooltip += messages[126];
			tooltip += messages[105]; tooltip += messages[84];
			tooltip += messages[126];
			tooltip += messages[68]; tooltip += messages[15];
			tooltip += messages[126];
			}
		else if(tabIndexes.containsKey(messages[102])
				&& tabs.getSelectedIndex() == tabIndexes.get(messages[151]))
			{
			tooltip += messages[188]; tooltip += messages[55];
			tooltip += messages[126];
			tooltip += messages[16]; tooltip += messages[24];
			tooltip += messages[126];
			tooltip += messages[92]; tooltip += messages[158];
			tooltip += messages[126];
			}
		else if(tabIndexes.containsKey(messages[130])
				&& tabs.getSelectedIndex() == tabIndexes.get(messages[185]))
			{
			tooltip += messages[81]; tooltip += messages[7];
			tooltip += messages[126];
			tooltip += messages[27]; tooltip += messages[69];
			tooltip += messages[126];
			tooltip += messages[150]; tooltip += messages[172];
			tooltip += messages[126];
			tooltip += messages[49]; tooltip += messages[95];
			tooltip += messages[126];
			tooltip += messages[136]; tooltip += messages[157];
			tooltip += messages[126];
			}
		else if(tabIndexes.containsKey(messages[101])
				&& tabs.getSelectedIndex() == tabIndexes.get(messages[118]))
			{
			tooltip += messages[196]; tooltip += messages[79];
			tooltip += messages[126];
			}
		else if(tabIndexes.containsKey(messages[31])
				&& tabs.getSelectedIndex() == tabIndexes.get(messages[165]))
			{
			tooltip += messages[17]; tooltip += messages[40];
			tooltip += messages[126];
			}
		
		tooltip += messages[143];
		tooltip += messages[191];
		return tooltip;
    	} // builds the description for the currently selected tab
    
    private JToolBar createToolBar()
    	{
    	final JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
    	toolBar.setFloatable(false);
    	
    	JButton btn = null;
    	final MainWindow2 window = this;
    	int maximumTextLimit = 32;
    	
    	{ // always on top toggle
    	String tooltip = messages[70];
    	String imageFile = messages[148];
    	String imageFileRollover = messages[198];
    	String imageFilePressed = messages[30],
    			imageFileSelected = messages[1];
    	String command = null;
    	
    	final Messages messageStrategy = new Messages(messages[61]);
    	
    	AlwaysOnTopAction actionListener = new AlwaysOnTopAction(this, "", window);
		
    	alwaysOnTopToggle =
    			ButtonFactory.createToggle(null, imageFile, imageFileRollover, imageFilePressed, 
    			imageFileSelected, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
    	
    	alwaysOnTopToggle.setSelected(window.isAlwaysOnTop());
    	}
    	
    	toolBar.add(alwaysOnTopToggle);
    	
    	{ // disabled button
    	btn = 
    			ButtonFactory.createButton(Messages.DEFAULT, "", "", "", 
    			"", "", "", null, null, maximumTextLimit);
    	
    	btn.setEnabled(false);
    	
    	toolBar.add(btn);
    	}
    	
    	String command = null;
    	
    	if(Environment4.isPremium())
    		{
	    	String imageFile = lookupValue(messages[156]);
	    	String tooltip = lookupText(messages[22]);
	    	
			final Messages messageStrategy = new Messages(messages[113]);
			
			PremiumAction actionListener = new PremiumAction(this, "", window);
			
			btn = 
					ButtonFactory.createButton(Messages.DEFAULT, imageFile, imageFile, imageFile, 
					imageFile, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
			
			toolBar.add(btn);
    		}
    	
    	if(!Environment4.isTrial())
    		{
	    	String imageFile = lookupValue(messages[180]);
	    	String tooltip = lookupText(messages[160]);
	    	
			final Messages messageStrategy = new Messages(messages[73]);
			
			DetailAction actionListener = new DetailAction(this, "", window);
			
			btn = 
					ButtonFactory.createButton(Messages.DEFAULT, imageFile, imageFile, imageFile, 
					imageFile, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
			
			toolBar.add(btn);
    		}
    	
    	if(Environment4.isPremium())
    		{
	    	String imageFile = lookupValue(messages[108]);
	    	String tooltip = lookupText(messages[187]);
	    	
	    	final Messages messageStrategy = new Messages(messages[140]);
	    	
	    	FilterAction actionListener = new FilterAction(this, "", window);
	    	
	    	btn = 
	    			ButtonFactory.createButton(Messages.DEFAULT, imageFile, imageFile, imageFile, 
	    			imageFile, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
	    	
	    	toolBar.add(btn);
	    	}
    	
    	if(Environment4.isPremium())
    		{
	    	String imageFile = lookupValue(messages[64]);
	    	String tooltip = lookupText(messages[200]);
	    	
	    	final Messages messageStrategy = new Messages(messages[96]);
	    	
	    	PrintAction actionListener = new PrintAction(this, "", window);
	    	
	    	btn = 
	    			ButtonFactory.createButton(Messages.DEFAULT, imageFile, imageFile, imageFile, 
	    			imageFile, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
	    	
	    	toolBar.add(btn);
	    	}
    	
    	if(!Environment4.isTrial())
	    	{ // copy selection
	    	String imageFile = lookupValue(messages[77]);
	    	String tooltip = lookupText(messages[6]);
	    	
	    	final Messages messageStrategy = new Messages(messages[182]);
	    	
	    	CopyAction actionListener = new CopyAction(this, "", window);
	    	
	    	btn = 
	    			ButtonFactory.createButton(Messages.DEFAULT, imageFile, imageFile, imageFile, 
	    			imageFile, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
	    	
	    	toolBar.add(btn);
	    	}
    	
    	if(Environment4.isPremium())
    		{ // pin selection
	    	String imageFile = lookupValue(messages[202]);
	    	String tooltip = lookupText(messages[25]);
	    	
	    	final Messages messageStrategy = new Messages(messages[8]);
	    	
	    	PinAction actionListener = new PinAction(this, "");
	    	
	    	btn = 
	    			ButtonFactory.createButton(Messages.DEFAULT, imageFile, imageFile, imageFile, 
	    			imageFile, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
	    	
	    	toolBar.add(btn);
	    	
		    	{ // mirror
		    	String imageFile2 = lookupValue(messages[175]);
		    	String tooltip2 = lookupText(messages[80]);
		    	
		    	final Messages messageStrategy2 = new Messages(messages[41]);
		    	
		    	MirrorAction actionListener2 = new MirrorAction(this, "", window);
		    	
		    	btn = 
		    			ButtonFactory.createButton(Messages.DEFAULT, imageFile2, imageFile2, imageFile2, 
		    			imageFile2, tooltip2, command, actionListener2, messageStrategy2, maximumTextLimit);
		    	
		    	toolBar.add(btn);
		    	}
	    	}
    	
    	if(Environment4.isStandard())
	    	{ // open file
	    	String imageFile = lookupValue(messages[80]);
	    	String tooltip = lookupText(messages[80]);
	    	
	    	final Messages messageStrategy = new Messages(messages[65]);
	    	
	    	OpenFileAction actionListener = new OpenFileAction(this, "", window);
	    	
	    	btn = 
	    			ButtonFactory.createButton(Messages.DEFAULT, imageFile, imageFile, imageFile, 
	    			imageFile, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
	    	
	    	toolBar.add(btn);
	    	
		    	{ // import file
		    	String imageFile2 = lookupValue(messages[80]);
		    	String tooltip2 = lookupText(messages[80]);
		    	
		    	final Messages messageStrategy2 = new Messages(messages[98]);
		    	
		    	ImportFileAction actionListener2 = new ImportFileAction(this, "", window);
		    	
		    	btn = 
		    			ButtonFactory.createButton(Messages.DEFAULT, imageFile2, imageFile2, imageFile2, 
		    			imageFile2, tooltip2, command, actionListener2, messageStrategy2, maximumTextLimit);
		    	
		    	toolBar.add(btn);
		    	}
	    	}
    	
    	{ // info dialog
    	String imageFile = lookupValue(messages[184]);
    	String tooltip = lookupText(messages[168]);
    	
    	final Messages messageStrategy = new Messages(messages[174]);
    	
    	OpenInfoDialogAction actionListener = new OpenInfoDialogAction(this, "");
    	
    	btn = 
    			ButtonFactory.createButton(Messages.DEFAULT, imageFile, imageFile, imageFile, 
    			imageFile, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
    	
    	toolBar.add(btn);
    	}
    	
    	{ // create item
    	String imageFile = lookupValue(messages[114]);
    	String tooltip = lookupText(messages[181]);
    	
    	final Messages messageStrategy = new Messages(messages[14]);
    	
    	CreateItemAction actionListener = new CreateItemAction(this, "");
    	
    	btn = 
    			ButtonFactory.createButton(Messages.DEFAULT, imageFile, imageFile, imageFile, 
    			imageFile, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
    	
    	toolBar.add(btn);
    	}
    	
    	if(!Environment4.isTrial())
    		{ // apply item
	    	String imageFile = lookupValue(messages[115]);
	    	String tooltip = lookupText(messages[58]);
	    	
	    	final Messages messageStrategy = new Messages(messages[10]);
	    	
	    	ApplyItemAction actionListener = new ApplyItemAction(this, "", window);
	    	
	    	btn = 
	    			ButtonFactory.createButton(Messages.DEFAULT, imageFile, imageFile, imageFile, 
	    			imageFile, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
	    	
	    	toolBar.add(btn);
	    	}
    	
    	{ // refresh view
    	String imageFile = lookupValue(messages[39]);
    	String tooltip = lookupText(messages[85]);
    	
    	final Messages messageStrategy = new Messages(messages[129]);
    	
    	RefreshViewAction actionListener = new RefreshViewAction(this, "");
    	
    	btn = 
    			ButtonFactory.createButton(Messages.DEFAULT, imageFile, imageFile, imageFile, 
    			imageFile, tooltip, command, actionListener, messageStrategy, maximumTextLimit);
    	
    	toolBar.add(btn);
    	}
    	
    	return toolBar;
    	} // builds the toolbar for this ui
    
    @SuppressWarnings("unused")
	private static JButton createButton(String label, String shortText, ActionListener actionListener)
    	{
		JButton button = new JButton(label);
		button.setToolTipText(shortText);
		button.addActionListener(actionListener);
		return button;
    	} // creates a generic button instance
    
    private boolean isEnabledFor(String fileName)
    	{
    	boolean enableExportButton = controller.hasKey(fileName);

    	if(contentView != null)
	    	{
	    	controller.apply(Interpolator.topRowOffset, Interpolator.headerHeight, Interpolator.leftOffset, Interpolator.itemRowHeight, Interpolator.itemHeight, Interpolator.labelFontSize); // apply all changes as callback
		    }
    	
    	return enableExportButton;
    	}
    
    @Override
    	public void onCreated(ValueCellA descriptor)
    	{
		Calendar calendar = this.controller.getCalendar();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		this.contentView.getViewDate().set(year, month, day, hour, min, sec);
	    int contentHeight = contentView.totalHeight();
		Dimension dim = new Dimension(getWidth(), contentHeight);
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		contentView.setPreferredSize(dim);
		this.contentView.revalidate();
    	} // updates layout height as items change

	@Override
	public void onRenamed(ValueCellA descriptor)
	{
		
	}
        
    @Override
    	public void onMoved(ValueCellA descriptor)
    	{
    	}

	@Override
	public void onOpened(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onSaved(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onLoaded(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onStarted(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onStopped(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onDeleted(ValueCellA descriptor)
        {
	Calendar calendar = this.controller.getCalendar();
	if(calendar == null) {
	calendar = Calendar.getInstance(); }

	int hour = calendar.get(Calendar.HOUR_OF_DAY);
	int min = calendar.get(Calendar.MINUTE);
	int sec = calendar.get(Calendar.SECOND);
	int year = calendar.get(Calendar.YEAR);
	int month = calendar.get(Calendar.MONTH);
	int day = calendar.get(Calendar.DAY_OF_MONTH);
	this.contentView.getViewDate().set(year, month, day, hour, min, sec);
	    int contentHeight = contentView.totalHeight();
	Dimension dim = new Dimension(getWidth(), contentHeight);
	scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
	contentView.setPreferredSize(dim);
	this.contentView.revalidate();
        }

	@Override
	public void onChanged(ValueCellA descriptor)
	{
	}

	@Override
	public void onSelected(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onExpanded(ValueCellA descriptor)
	{

		
	}

	@Override
	public void onCollapsed(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onLocked(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onUnlocked(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onDeselected(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onHidden(ValueCellA descriptor)
	{

		
	}

	@Override
	public void onShown(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onSorted(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onFiltered(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onUpdated(ValueCellA descriptor)
    	{
    	}

	@Override
	public void onRefreshed(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onClosed(ValueCellA descriptor)
	{
		
	}

	@Override
	public void onItemRemoved(ItemEvent2 model)
		{
		Camera view = (Camera) model.getProperties().get(messages[66]);
		if(view == null) { return; }
		this.loadFromFile(view);
		}

	@Override
	public void onItemAdded(ItemEvent2 source)
	{
		
	}

	@Override
	public void onSessionStarted(ModelChangeEvent event) {

	}

	@Override
	public void onSessionFinished(ModelChangeEvent event) {

	}

	@Override
	public void onGroupChanged(ContextWrapper context)
	{
		
	}

	@Override
	public void onItemSelected(ItemEvent2 source)
	{
		
	}
   
    public boolean loadFromFile(@NonNull Camera view)
    	{
    	boolean result = false;
		Path path = Paths.get(view.getFilePath(), messages[51]);
		File file = path.toFile();
		
		if(!file.exists()) // if the file does not exist
			{
			Log.log.debug(messages[116] + file.getAbsolutePath());
			return result;
			}
		
		try
			{
			try(FileInputStream fis = new FileInputStream(path.toFile()))
				{
				BinaryReader source = new BinaryReader(fis);
				if(contentView != null)
					{
					EventDispatcher3 ed = EventDispatcher3.getInstance();
					ed.dispatch(ed.createEvent(new Object[]{ messages[153] }));
					loaded = controller.load(source, null, view.getOptions()); // load all objects from disk
					controller.apply(Interpolator.topRowOffset, Interpolator.headerHeight, Interpolator.leftOffset, Interpolator.itemRowHeight, Interpolator.itemHeight, Interpolator.labelFontSize); // apply all changes callback
					}
				result = true;
				}
		} catch (Exception e) // catch any/all errors, checked and unchecked
			{
			result = false;
			Log.log.error(messages[144] + Log.format(e));
			}
		
		return result;
		} // loads a set of nodes from disk

	// passes a scene item to the scene editor's current selection
	public static void dispatchEvent(SceneItem node)
		{
		SceneEditor app = SceneEditor.getInstance();

		if(app == null) { return; }

		if(node instanceof Node4)
			{
			app.selectActor((Actor) node);
			if(app.getSelection() == null) { return; }

			// add node to the selected item
			app.attachNode((Node4) node, app.getSelection(), null);
			}
		else if(node instanceof Document2)
			{
			if(app.getSelection() == null) { return; }

			// add the document to the selected item
			app.attachDocument((Document2) node, app.getSelection(), null);
			}
		}
    
	/** The program refreshed its views: the window is drawn again. */
	@Override
	public void refresh(TableEvent event)
		{
		repaint();
		}
    
	/** The checker of the plan's documents (ActionDispatcher.showValidationResult), made once. */
	private planning.PlanValidator validator;

	public planning.PlanValidator getValidator()
		{
		if(validator == null) { validator = new planning.PlanValidator(); }
		return validator;
		}
}
