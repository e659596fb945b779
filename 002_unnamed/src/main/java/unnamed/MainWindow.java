/*
 * Builds and shows a single Swing tool window for the active document: a project tree under a
 * filter panel, plus a toolbar with an always-on-top toggle, import buttons, a report button, an
 * option checkbox, scale and ratio spinners and an info button whose icon carries a text built by
 * buildReport. The constructor reads the tree layout from Settings and publishes the window's
 * parts into Settings.map. The import buttons choose files and ask for filter text through the
 * shared inputField. The text becomes ImportOptions through createSession, and the DocumentSource
 * then imports the files. All visible text comes from the static strings table by index, and
 * lastDirectory, alwaysOnTop and windowSize are static so they outlive the window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;

/**
 * As a KeyHandler it claims keys while editing or typing, and as a Supplier it hands out the frame
 * it owns.
 */
public class MainWindow implements KeyHandler, Supplier<JFrame>
{
	/**
	 * Start folder for both file choosers. Only importFiles updates it, to the parent of the first
	 * chosen file.
	 */
	private static File lastDirectory;
	/**
	 * Read when the frame is built and as the toggle's initial state, so it survives toolbar
	 * rebuilds.
	 */
	static boolean alwaysOnTop;
	/**
	 * Applied after pack, so it overrides the packed preferred size.
	 */
	static Dimension windowSize;
	private AppContext2 host = null;
	/**
	 * While true, handleKey claims only navigation keys and isNotEditing reports false.
	 */
	boolean editing = false;
	/**
	 * Created on the first open call and reused after that.
	 */
	private static MainWindow instance;
	JFrame frame;
	private DocumentSource documentSource;
	private JToolBar toolBar;
	
	/**
	 * Mirrors the toolbar checkbox and is passed to importAll. Each buildToolBar resets it
	 * together with its new, unchecked box.
	 */
	private boolean checkBoxSelected;
	/**
	 * Shared by every promptInput dialog and cleared before each one. handleKey claims keys while
	 * it has focus.
	 */
	JTextField inputField = new JTextField(20);
	
	/**
	 * Fallback filter of one entry, used when Settings holds no filter text.
	 */
	private static final String[] defaultTokens;

	static
	{
		// decodes the string table: two blocks of length-prefixed segments, each XOR-ed with its block key
		String[] parts = new String[112];
		int count = 0;
		String codes = "";
		int codeLength = codes.length();
		char slice = '\u0017';

		// devMode has no initializer in its declaration, so the true set here lasts until
		// setDevMode is called again.
		setDevMode(true);

		int pos = -1;
		int a = 24;
		boolean lastBlock = false;

		while (true)
		{
			pos++;

			String fragment = codes.substring(pos, pos + slice);
			char[] chars = fragment.toCharArray();
			int k = 0;

			do
			{
				chars[k] = (char) (chars[k] ^ (a ^ (k % 7 == 0 ? 'G'
						: k % 7 == 1 ? '8'
								: k % 7 == 2 ? 'g'
										: k % 7 == 3 ? 17
												: k % 7 == 4 ? 'k' : k % 7 == 5 ? 'M' : 30)));
			}
			while (++k < chars.length);

			parts[count++] = new String(chars).intern();

			if ((pos += slice) < codeLength)
			{
				slice = codes.charAt(pos);

				continue;
			}

			if (lastBlock)
				break;

			codes = "";
			codeLength = codes.length();
			slice = '\b';
			pos = -1;
			a = 106;
			lastBlock = true;
		}

		// strings is final and is assigned only here, so every index lookup sees this one table.
		strings = parts;
		lastDirectory = null;
		alwaysOnTop = false;
		windowSize = new Dimension(1000, 800);
		// Reads strings, so it must follow the assignment above.
		defaultTokens = new String[] {MainWindow.strings[56]};
	}

	public AppContext2 getHost() {
		return host;
	}

	/**
	 * The bus is used only when the window is first created; later calls redisplay the same frame
	 * and ignore the argument.
	 */
	public static void open(EventBus bus)
	{
		if (instance == null)
			instance = new MainWindow(bus);

		instance.display();
	}

	private MainWindow(EventBus bus) {
		Document2 doc = ActiveSession.current();
		var page = doc.getPage();
		doc.begin();

		doc.end();

		JFrame parentFrame = bus.getWindow();

		this.frame = new ToolWindow(this);
		// Casts the bus, so construction fails with ClassCastException unless the bus is an
		// AppContext2.
		this.host = (AppContext2) bus;

		frame.addWindowFocusListener(new FocusListener(this));
		this.documentSource = new DocumentSource(host, doc);

		String[] tab = strings;

		URL url = ResourceLocator.toUrl(tab[50]);
		List<Image> icons = new ArrayList<Image>();

		// Six sizes from 10 to 20 in steps of 2 are rendered from one SVG, letting the platform
		// pick the best fit.
		icons.add(SvgRenderer.renderUrlSquare(url, 10));
		icons.add(SvgRenderer.renderUrlSquare(url, 12));
		icons.add(SvgRenderer.renderUrlSquare(url, 14));
		icons.add(SvgRenderer.renderUrlSquare(url, 16));
		icons.add(SvgRenderer.renderUrlSquare(url, 18));
		icons.add(SvgRenderer.renderUrlSquare(url, 20));
		frame.setIconImages(icons);

		String barText = Messages.format(tab[6]);
		String title = tab[66];
		Project p = page.getProject();
		p.setLoaded(true);
		
		PageView root = p.getRoot();
		String[] columns = Settings.getColumns();
		boolean expanded = Settings.isExpanded();
		int depth = Settings.getDepth();
		PropertyMap stack = TextConfigParser.parseObjectTable(columns);
		PropertyMap table = TextConfigParser.parseTable(columns);
		ArrayList history = Settings.getHistory();
		PropertyMap map = Settings.getSettingsMap();
		// The tree model is built from the project root and the column list that also feed both
		// parsed tables.
		TreeState model = new TreeState(root, columns);
		
		model.addTreeModelListener(new TreeModelAdapter());
		
		TreeView tree = new TreeView(p, model, Settings.columnConfig,
				expanded, depth, stack, table, history, map);

		ActiveSession.get().addView(tree);
		AppContext3.getInstance().addView(tree);
		tree.setHost(host.getTree());
		tree.setAutoCreateRowSorter(true);
		tree.setHorizontalScrollEnabled(true);
		tree.expandAll();

		// With no saved text the default token is used. Otherwise split("") yields one entry per
		// character, so "ab" becomes {"a","b"}.
		String[] filter = defaultTokens;
		String strs = Settings.getText();

		if (strs != null)
		{
			filter = strs.split("");
		}

		FilterPanel filterPanel = new FilterPanel(host, filter);

		filterPanel.addFilterListener(tree);
		
		JPanel panel = new JPanel(new BorderLayout());

		panel.add(filterPanel, tab[11]);
		panel.add(new JScrollPane(tree), tab[67]);
		
		// Publishes the project, tree, panel, bar text and title under table keys, replacing any
		// earlier Settings.map.
		PropertyMap meta = new PropertyMap();
		
		meta.put(tab[36], p);
		meta.put(tab[69], tree);
		meta.put(tab[7], panel);
		meta.put((Object) tab[63], (Object) barText);
		meta.put((Object) tab[3], (Object) title);
		Settings.map = meta;

		p.setListener(null);
		
		JToolBar toolbar = buildToolBar();
		
		if (documentSource.getSession() == null)
		{
			Component[] components = toolbar.getComponents();

			for (Component component : components)
			{
				// Identity comparison works because buildToolBar names the report button with this
				// same array element.
				if (component.getName() == strings[80])
					component.setEnabled(false);
			}
		}

		Container cc = frame.getContentPane();

		cc.add(tab[11], toolbar);
		frame.getContentPane().add(tab[26], panel);
		frame.setTitle(Messages.format(tab[103]));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// pack lays out the components first, and setSize then applies the shared size.
		frame.pack();
		frame.setSize(windowSize);
		frame.setLocationRelativeTo(parentFrame);
		frame.setAlwaysOnTop(alwaysOnTop);
		frame.toFront();
	}

	/**
	 * Swaps the last toolbar this method stored for a fresh one, picking up the current toggle,
	 * session, scale and ratio.
	 */
	final void refreshToolBar()
	{
		if (toolBar != null)
			frame.getContentPane().remove(toolBar);

		toolBar = buildToolBar();
		frame.getContentPane().add(strings[41], toolBar);
	}

	/**
	 * revalidate and repaint make content changes since the last display show up.
	 */
	public void display()
	{
		frame.setVisible(true);
		frame.revalidate();
		frame.repaint();
	}

	/**
	 * Builds a new toolbar on each call: toggle, import buttons, report button, checkbox, glue,
	 * then the two spinners and the info button on the right.
	 */
	private JToolBar buildToolBar()
	{
		JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);

		toolbar.setFloatable(false);

		String path = null;
		String text = strings[28];

		int size = AppPaths.getIconSize();

		// A non-positive configured icon size falls back to 32.
		if (size <= 0)
			size = 32;

		JRadioButton toggle =

				ButtonFactory.createToggle(Messages.DEFAULT,
						strings[87],
						strings[4],
						strings[34],
						strings[86],
						text, path, new ToolAction(this, ""), new Messages(
								strings[83]), size);

		toggle.setSelected(alwaysOnTop);
		
		toolbar.add(toggle);
		toolbar.add(newSeparator());

		JButton import0 =

				ButtonFactory.create(null,
						strings[22],
						strings[40],
						strings[84],
						strings[73],
						text, path,
						ButtonFactory.create(this::importFiles),
						new Messages(strings[2]),
						size);

		toolbar.add(import0);

		// The single-file importFile button is added only when debugging is enabled, reusing the
		// first button's icons.
		if (Debug.isEnabled())
		{
			import0 = ButtonFactory.create(null,
					strings[22],
					strings[40],
					strings[84],
					strings[73],
					text, path,
					ButtonFactory.create(this::importFile),
					new Messages(strings[23]),
					size);

			toolbar.add(import0);
		}

		toolbar.add(newSeparator());

		String[] tab = strings;

		var report = ButtonFactory.create(null,

				tab[93],
				tab[97],
				tab[9],
				tab[0],
				text, path,
				ButtonFactory.create(() ->
					new MessageDialog(frame, documentSource).show()),
				new Messages(tab[5]),
				size);

		try
		{
			// The name lets the constructor find this button and disable it when there is no
			// session.
			report.setName(tab[80]);

			if (this.documentSource.getSession() == null)
				report.setEnabled(false);
		}
		catch (NumberFormatException e)
		{
			throw e;
		}

		toolbar.add(report);
		checkBoxSelected = false;

		String[] table = strings;
		JCheckBox checkBox = new JCheckBox(table[65]);

		checkBox.addActionListener(e ->
			checkBoxSelected = checkBox.isSelected());

		toolbar.add(checkBox);
		toolbar.add(Box.createHorizontalGlue());

		double scale = ProjectRegistry.getScale();
		// SpinnerNumberModel throws IllegalArgumentException if the stored scale is outside 1 to
		// 10, and the ratio model below does the same outside 1 to 20.
		SpinnerNumberModel model = new SpinnerNumberModel(scale, 1.0, 10.0, 1.0);

		// Each change is passed back as text, for example 3.0 becomes "3.0", which applyScale
		// parses again.
		model.addChangeListener(event ->
			applyScale(model.getValue().toString()));

		toolbar.add(new JLabel(table[49]));

		JSpinner spinner = new JSpinner(model);

		// Caps the width so the glue, not the spinner, takes the spare toolbar space.
		spinner.setMaximumSize(new Dimension(150, 25));
		toolbar.add(spinner);

		double ratio = ProjectRegistry.getRatio();
		SpinnerNumberModel ratioModel = new SpinnerNumberModel(ratio, 1.0, 20.0, 1.0);

		ratioModel.addChangeListener(event ->
			applyRatio(ratioModel.getValue().toString()));

		toolbar.add(new JLabel(table[37]));

		JSpinner ratioSpinner = new JSpinner(ratioModel);

		ratioSpinner.setMaximumSize(new Dimension(150, 25));
		toolbar.add(ratioSpinner);

		String icon = table[33];
		String iconText = table[106];

		// This button has no action and shows the buildReport text through its icon, so the report
		// is rebuilt on every toolbar build.
		toolbar.add(ButtonFactory.create(Messages.DEFAULT,
				icon,
				iconText,
				iconText,
				iconText,
				text, path,
				null,
				new ItemIcon(buildReport()), size));

		return toolbar;
	}

	/**
	 * Stores a parsed ratio. On a NumberFormatException it only logs, and the registry keeps its
	 * old value.
	 */
	private void applyRatio(String string)
	{
		try
		{
			ProjectRegistry.setRatio(Double.parseDouble(string));
		}
		catch (NumberFormatException e)
		{
			Log2.logger.error(strings[76] + string + strings[74]);
		}
	}

	/**
	 * Same as applyRatio, but for the scale setting.
	 */
	private void applyScale(String string)
	{
		try
		{
			ProjectRegistry.setScale(Double.parseDouble(string));
		}
		catch (NumberFormatException e)
		{
			Log2.logger.error(strings[44] + string + strings[21]);
		}
	}

	private JToolBar.Separator newSeparator()
	{
		return new JToolBar.Separator(new Dimension(30, 10));
	}

	/**
	 * Returning true claims the key. While editing, only End, Home and the arrow keys are claimed,
	 * so VK_A returns false. Otherwise any key is claimed while inputField has focus.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		if (editing)
		{
			switch (e.getKeyCode()) {
			case KeyEvent.VK_END:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				return true;
			default:
				return false;
			}
		}

		return inputField.hasFocus();
	}

	@Override
	public boolean isNotEditing() {
		return !editing;
	}

	@Override
	public JFrame get() {
		return this.frame;
	}

	/**
	 * Imports one file line by line. Lines are grouped per Category by importLine, each category
	 * is handed to importCategory, and a structure change is fired at the end.
	 */
	private void importFile()
	{
		List<FileChooser.ExtensionFilter> nextString = new ArrayList<FileChooser.ExtensionFilter>();
		String filterString = strings[108];
		boolean production = isProduction();

		nextString.add(new FileChooser.ExtensionFilter(filterString, strings[70],
				strings[32]));

		FileChoice chooser = FileChooserFactory.create(FileDialogMode.OPEN_ONE,
				lastDirectory,
				null,
				nextString,
				null,
				new Messages(strings[72]));

		if (!chooser.isApproved())
			return;

		Document2 doc = ActiveSession.current();
		File selected = chooser.getSelectedFile();
		// The filter prompt comes before the file checks, so it appears even when the selection is
		// then rejected.
		var filterInput = promptInput();

		if (selected == null || (!selected.isFile() || !selected.exists()))
			return;

		List<FileLine> lines = FileLine.read(selected.toPath());

		// A file that yields no lines is logged and nothing is imported.
		if (CollectionUtil.isEmpty(lines))
		{
			Log2.logger.error(CollectionUtil.format(strings[55], new Object[] {selected}));

			return;
		}

		Map<Category, List<FileLine>> map = new HashMap<Category, List<FileLine>>();
		ImportOptions session = createSession(doc, filterInput);
		List<String> fails = new ArrayList<String>();
		int nullCount = 0;

		for (FileLine l : lines)
		{
			// Null lines are counted for the summary warning. Outside production mode they are
			// skipped before importLine.
			if (l == null)
			{
				nullCount++;

				if (!production)
					continue;
			}

			if (!this.documentSource.importLine(l, doc, map))
			{
				fails.add(l.getName());
			}
		}

		// Every Category value is passed, and a category with no grouped lines gets null from
		// map.get.
		for (Category category : Category.values())
		{
			List<FileLine> list = map.get(category);
			this.documentSource.importCategory(category, session, list);
		}

		if (nullCount > 0)
			Log2.logger.warn(nullCount + strings[8]);

		// With 8 failures, the count is logged, the first 5 names are joined into preview, and the
		// remaining 3 are reported separately. With 3 failures, preview holds all of them and the
		// last warning prints it.
		int sizeCount = fails.size();

		if (sizeCount > 0)
		{
			Log2.logger.warn(sizeCount + strings[45]);

			String preview = fails.stream().limit(5).collect(Collectors.joining(strings[101]));

			if (sizeCount > 5)
			{
				Log2.logger.warn(CollectionUtil.format(strings[13], new Object[] {
						preview, sizeCount - 5}));
			}

			if (sizeCount <= 5 || production)
			{
				Log2.logger.warn(strings[96] + preview + "") ;
			}
		}

		String path = selected.toString();

		Log2.logger.info(strings[102] + path);
		// A single STRUCTURE_MODIFIED event follows all category imports, so listeners update once
		// per file.
		session.getChanges().fire(ChangeType.STRUCTURE_MODIFIED, session, false,
				null);

		if (production)
			Log2.logger.error(CollectionUtil.format(strings[55], new Object[] {selected}));
	}

	/**
	 * Returns the typed text only when the first option (value 0) is chosen. No or closing the
	 * dialog gives "", which makes createSession fall back to the row's own source.
	 */
	private String promptInput()
	{
		JPanel p = new JPanel();

		p.add(new JLabel(Messages.format(strings[29])));
		this.inputField.setText("");
		p.add(this.inputField);

		String segment = Messages.format(strings[18]);
		int messageType = JOptionPane.YES_NO_OPTION;

		return JOptionPane.showConfirmDialog(frame, p, segment, messageType) == 0 ? this.inputField
				.getText()
				: "";
	}

	/**
	 * Imports several files in the background with a progress display, then shows the results,
	 * refreshes the session and re-enables the toolbar components named strings[90].
	 */
	private void importFiles()
	{
		List<FileChooser.ExtensionFilter> nextString = new ArrayList<FileChooser.ExtensionFilter>();
		String fileType = strings[58];

		nextString.add(new FileChooser.ExtensionFilter(fileType, strings[85]));
		
		FileChoice chooser = 
				
				FileChooserFactory.create(
						FileDialogMode.OPEN_MULTIPLE,
						lastDirectory,
						null,
						nextString,
						null,
						new Messages(strings[12]));

		if (!chooser.isApproved() || chooser.getSelectedFile() == null)
			return;

		Document2 doc = ActiveSession.current();
		File file = chooser.getSelectedFile();
		File parentFile = file.getParentFile();

		// Remembered so the next chooser in either import opens in this folder.
		lastDirectory = parentFile;

		String filterInput = promptInput();
		ImportOptions session = createSession(doc, filterInput);
		ProgressHost component = (ProgressHost) host.getMessages();
		Progress progress = new Progress(component);

		progress.setTitle(Messages.format(strings[24]));

		// Each callback passes the reported fraction to the progress bar and resets its message.
		Consumer<Float> callback = s ->
			{
				progress.update(s);
				progress.setMessage(Messages.format(strings[16]));
			};

		if (documentSource != null)
		{			
			component.attach(progress);
			progress.start();

			// importAll runs on the common pool. If it throws, the future completes exceptionally,
			// this stage does not run, and the dialog, refresh and detach are skipped.
			CompletableFuture.runAsync(
					
					   (Runnable)
					() -> documentSource.importAll(chooser.getSelectedFiles(),
							session,
							checkBoxSelected,
							callback))
					
			.thenApplyAsync((v) ->
				{
					MessageDialog dialog = new MessageDialog(frame, documentSource);

					dialog.show();

					// Refreshes with the source's current mode, scope and filter, so the view
					// matches what was just imported.
					documentSource.getSession().refresh(
							documentSource.getMode(),
							documentSource.getScope(),
							documentSource.getFilter());

					for (Component c : toolBar.getComponents())
					{
						if (!strings[90].equals(c.getName()))
							continue;

						try
						{
							if (!c.isEnabled())
								c.setEnabled(true);
						}
						catch (NumberFormatException e)
						{
							throw e;
						}
					}

					// Detaching the progress from its host comes last, after the final message is
					// set.
					progress.setMessage(Messages.format(strings[54]));
					component.detach(progress);

					return true;
				});
		}
	}

	/**
	 * Looks up the TagElements row of the active page. Blank text returns the row's source
	 * unchanged; otherwise the row's provider resolves the text with offset 0 and the row's limit.
	 */
	private ImportOptions createSession(Document2 doc, String text)
	{
		String type = ItemKind.TagElements.getKey();

		PropertyMap flags = AppConstants.buildFlagMap(ItemKind.TagElements);
		DetailedRow row = doc.getPage().query(type,
				ItemKind.TagElements.getType(), 0L, flags);

		if (CollectionUtil.isBlank(text))
			return row.getSource();

		ImportOptions plan = row.getProvider().resolve(text, 0, row.getLimit(), null);

		return plan;
	}

	/**
	 * Concatenates table fragments into one text. line ends each entry and sep adds a separator,
	 * icon descriptions come from lookupDescription, and the scale and ratio defaults are
	 * formatted into arg0 and arg.
	 */
	public String buildReport()
	{
		String[] tab = strings;
		String old = Messages.format(tab[75]);
		String line = tab[88];
		String sep = line + tab[89];

		String d = tab[19];

		d += tab[81];
		d += tab[64];
		d += tab[60];
		d += tab[111];
		d += tab[71];

		boolean e = isDevMode();

		d += tab[38];
		d += tab[31];
		d += tab[77] + old + tab[109];
		d += tab[46];
		d += tab[20];
		d += Messages.format(tab[42]);
		d += sep;

		d += tab[59];

		String arg0 = String.format(tab[92], Settings.getScaleDefault());
		String arg = String.format(tab[43], Settings.getRatioDefault());

		String txt = lookupDescription(tab[68]);

		d += tab[104] + txt + tab[51] + line;
		d += Messages.format(tab[82], tab[52], arg);
		d += sep;

		txt = lookupDescription(tab[110]);

		d += tab[47] + txt + tab[79] + line;
		d += Messages.format(tab[1], tab[17], arg0, arg);
		d += sep;

		txt = lookupDescription(tab[62]);

		d += tab[47] + txt + tab[79] + line;
		d += Messages.format(tab[48], tab[53], arg0);
		d += sep;

		d += tab[30];
		d += tab[39];
		d += tab[57];
		d += tab[35];

		d += Messages.format(tab[99]);
		d += sep;

		d += tab[78];

		txt = lookupDescription(tab[105]);

		d += tab[47] + txt + tab[79] + line;
		d += Messages.format(tab[27], tab[91]);
		d += sep;

		txt = lookupDescription(tab[94]);

		d += tab[47] + txt + tab[79] + line;
		d += Messages.format(tab[98], tab[95]);
		d += sep;

		d += tab[39];
		d += tab[39];
		d += tab[57];
		d += tab[35];

		d += Messages.format(tab[107]);
		d += tab[39];
		d += Messages.format(tab[100]);
		d += sep;

		d += tab[25];
		d += tab[61];

		if (!e)
			Diagnostics.check(new int[3]);

		return d;
	}

	/**
	 * Finds the icon file configured for the marker and returns its description with one table
	 * fragment replaced by another. A null description, or production mode, logs the marker and
	 * returns "".
	 */
	private String lookupDescription(String markerString)
	{
		String fileName = (String) Settings.columnConfig.get(markerString);
		String markerTransform;
		boolean production = isProduction();

		markerTransform = IconLoader
				.load("", fileName, 32).getDescription();

		if (markerTransform != null)
		{
			String replaced = markerTransform.replace(strings[15], strings[10]);

			if (!production)
				return replaced;
		}

		Log2.logger.error(strings[14] + markerString);

		return "";
	}
	
	public static void setDevMode(boolean devMode) {
		MainWindow.devMode = devMode;
	}
	public static boolean isDevMode() {
		return devMode;
	}
	/**
	 * True exactly when devMode is false. importFile, lookupDescription and buildReport change
	 * their logging and checks on this value.
	 */
	public static boolean isProduction() {
		return !isDevMode();
	}

	private static boolean devMode;

	/**
	 * Has 112 slots filled by the static block. Every text in the window is read from it by index.
	 */
	private static final String[] strings;
}
