/*
 * Builds and runs a modal dialog for picking an item from the catalog tree table and for choosing
 * one of three row-display modes. buildUi must run before showDialog: it creates treeTable in
 * createTreeModel, selects the node for the given row, and only then builds the panels that read
 * that selection. showDialog loads the saved directory and mode, then blocks in setVisible until
 * confirm or exportJson disposes the window. Both exit paths store the mode in Session2 and apply
 * the session to the camera; exportJson also writes the catalog to a JSON file. Mouse releases on
 * the table call refreshDetails, which keeps the labels and star button in step with the selected
 * item.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import catalog.Catalog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class PathSelectionDialog extends JDialog implements MouseListener, KeyHandler {
   
	private static final long serialVersionUID = 1L;
	/**
	 * Table of 80 entries that the static initializer fills; every label, layout constraint,
	 * resource name and mode key is looked up here by index.
	 */
	private static final String[] strings;
	private static final String stringKey;
    /**
     * Bound to Escape in buildUi, so Escape takes the same save-and-close path as the cancel
     * button.
     */
    ActionListener cancelAction = event -> exportJson();
    private final AppContext2 appContext;
    private final ResourceLocator resourceLocator;
    private final Session2 session;
    private JLabel statusLabel;
    private JLabel nameLabel;
    private JLabel pathLabel;
    private JButton toggleButton;
    private JRadioButton primaryRadio;
    private JRadioButton defaultRadio;
    private JRadioButton secondaryRadio;
    @NonNull
    private Path lastPath = FileUtil.DEFAULT_PATH;    
    /**
     * Read by showDialog after the modal window closes to decide whether to return the selected
     * item or null.
     */
    private boolean confirmed = false;
    private FilterPanel treePanel = null;
    private JPanel tablePanel = null;
    private final ButtonGroup radioGroup = new ButtonGroup();
    private JTextField pathField;
    @Nullable
    private Row row;
    @Nullable
    protected ItemTreeTable treeTable = null;

    public PathSelectionDialog(@Nullable Window window, @NonNull AppContext2 appContext,
    		@NonNull Session2 session, @NonNull ResourceLocator resourceLocator, @Nullable Row row) {
    	super(window, Dialog.ModalityType.APPLICATION_MODAL);
        this.resourceLocator = Objects.requireNonNull(resourceLocator);
        this.appContext = Objects.requireNonNull(appContext);
        this.session = Objects.requireNonNull(session);
    	this.row = row;
    }

    /**
     * The steps run in this order because later ones depend on earlier ones. createTreeModel
     * creates treeTable, which the path panel, selectNode and createContentPanel all use. The node
     * is selected before the content panel is built, because createStatusPanel reads getResult()
     * to colour the star button. Returns this, so creation and showDialog can be chained.
     */
    public PathSelectionDialog buildUi() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        final Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
        Class<?> cls = PathSelectionDialog.class;
        setIconImage(defaultToolkit.getImage(cls.getResource(strings[35])));
		setTitle(Messages.get(strings[68]));
		addWindowListener(new WindowCloser(this));
		final Catalog treeSource = appContext.getCatalog();
		TreeTableModel treeModel = createTreeModel(treeSource);
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setBounds(100, 100, 700, 600);
        getContentPane().setLayout(new MigLayout(strings[79], strings[69], strings[22]));
        getContentPane().add(createPathPanel(), strings[71]);
        // With no row, the lookup falls back to a fixed identifier from the string table; findNode
        // maps the catalog entry to its tree node so the table opens with it selected.
        Mesh node = treeModel.findNode(treeSource.find(row == null ? strings[53] : row.getIdentifier()), null);
        treeTable.selectNode(node);
        getContentPane().add(createContentPanel(), strings[39]);
        refreshDetails();
        return this;
    }

    private JPanel createPathPanel() {
    	JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(strings[60], strings[76], strings[75]));
		// Read-only; it changes only through setPathText, and getSelectedPath parses its text.
		pathField = new JTextField();
		pathField.setEditable(false);
		panel.add(pathField, strings[77]);
		JButton button = new JButton();
		button.setIcon(IconLoader.load(strings[16], strings[33], 24));
		button.setMaximumSize(new Dimension(30, 30));
		// The folder is read from the text field when the button is clicked, not when the panel is
		// built, so it follows later changes made by loadFile.
		button.addActionListener(event -> Data.openFolder(getSelectedPath()));
		button.setToolTipText(Messages.get(strings[27]));
		panel.add(button, strings[66]);
		return panel;
    }

    private JPanel createContentPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout("", strings[10], strings[65]));
        panel.add(createTreePanel(), strings[47]);
        initTable();
        panel.add(tablePanel, strings[0]);
        panel.add(createStatusPanel(), strings[13]);
        panel.add(createRadioPanel(), strings[45]);
        return panel;
    }

    private JPanel createTreePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(strings[60], strings[46], strings[11]));
        // The filter panel works on the treeTable that already exists, so createTreeModel must
        // have run first.
        treePanel = new FilterPanel(appContext, ItemTreeTable.FILTER_MODE);
        treePanel.setTable(treeTable);
        panel.add(treePanel, strings[17]);
        return panel;
    }

    private void initTable() {
    	tablePanel = new JPanel();
    	tablePanel.setLayout(new MigLayout(strings[60], strings[4], strings[70]));
        JScrollPane pane = new JScrollPane(treeTable);
        treeTable.setHorizontalScrollEnabled(true);
		tablePanel.add(pane, strings[47]);
		// A second mouse listener on the table, next to the dialog itself that createTreeModel
		// registered, so double clicks are handled apart from the release-driven refreshDetails.
		treeTable.addMouseListener(new DoubleClickListener(this));
    }

    private JPanel createStatusPanel() {
    	JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout(strings[60], strings[70], strings[62]));
		nameLabel = new JLabel("");
		nameLabel.setFont(new Font(strings[73], Font.BOLD, 11));
		toggleButton = new JButton("");
		toggleButton.setBorderPainted(false);
		toggleButton.setContentAreaFilled(false);
		toggleButton.setFocusPainted(false);
		toggleButton.setOpaque(false);
		toggleButton.setFont(toggleButton.getFont().deriveFont(25.0f));
		toggleButton.setForeground(getResult().isMarked() ? Color.ORANGE : Color.GRAY);
		// Flips the marked flag of the selected item together with the button's colour and
		// tooltip. When the item is marked, the first branch unmarks it, but it returns only if
		// SettingsDialog2 reports an active id. With no active id the code falls through to the
		// lines below, so the item ends up marked again.
		toggleButton.addActionListener(event -> {
			String table = SettingsDialog2.getActiveId();
			if (getResult().isMarked()) {
                toggleButton.setForeground(Color.GRAY);
                getResult().setMarked(false);
                toggleButton.setSelected(false);
                toggleButton.setToolTipText(Messages.get(strings[24]));
                if (table != null) {
                    return;
                }
            }
            toggleButton.setForeground(Color.ORANGE);
            getResult().setMarked(true);
            toggleButton.setSelected(true);
            toggleButton.setToolTipText(Messages.get(strings[7]));
		});
		JPanel panel1 = new JPanel(new MigLayout(strings[58], strings[6], strings[2]));
		panel1.add(nameLabel, strings[41]);
		panel1.add(toggleButton);
		panel.add(panel1, strings[56]);
		pathLabel = new JLabel("");
		pathLabel.setFont(new Font(strings[21], Font.ITALIC, 10));
		panel.add(pathLabel, strings[37]);
		statusLabel = new JLabel(Messages.get(strings[55]));
		statusLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(statusLabel, strings[50]);
		panel.add(createButtonPanel(), strings[38]);
		return panel;
    }

    private JPanel createButtonPanel() {
    	JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(strings[36], strings[63], strings[72]));       
		// hasCurrentItem picks the label here and below also decides whether the icon and the
		// confirm button exist; it depends only on the constructor's row.
		JButton button = new JButton(Messages.get(hasCurrentItem() ? strings[51] : strings[59]));
		if (hasCurrentItem())
			button.setIcon(IconLoader.load(strings[25], strings[54], 16));
		panel.add(button, strings[78]);
		button.addActionListener(event -> exportJson());
		button.setActionCommand(strings[30]);       
		JButton button1;
		if (hasCurrentItem()) {
			button1 = new JButton(Messages.get(strings[42]));
			button1.setIcon(IconLoader.load(strings[25], strings[23], 16));
			panel.add(button1, strings[29]);    
			button1.addActionListener(event -> confirm());	
			button1.setActionCommand(strings[18]);
			// Enter triggers confirm through the default button, but only when there is a current
			// item.
			getRootPane().setDefaultButton(button1);
        }
        return panel;
    }

    private JPanel createRadioPanel() {
    	JPanel panel = new JPanel();
        panel.setLayout(
        		new MigLayout(strings[3], strings[34], strings[31]));
        panel.add(new JLabel(Messages2.get(strings[64])), strings[44]);
        primaryRadio = new JRadioButton(Messages2.get(strings[26]));
        primaryRadio.addActionListener(event -> updateRowHeight());
        // Primary is the initial choice; loadSelection later overrides it from the session, and
        // radioGroup keeps exactly one of the three selected.
        primaryRadio.setSelected(true);
        radioGroup.add(primaryRadio);
        panel.add(primaryRadio, strings[28]);
        defaultRadio = new JRadioButton(Messages2.get(strings[9]));
        defaultRadio.addActionListener(event -> updateRowHeight());
        radioGroup.add(defaultRadio);
        panel.add(defaultRadio, strings[43]);
        secondaryRadio = new JRadioButton(Messages2.get(strings[74]));
        secondaryRadio.addActionListener(event -> updateRowHeight());
        radioGroup.add(secondaryRadio);
        panel.add(secondaryRadio, strings[32]);
        return panel;
    }

    final boolean hasCurrentItem() {
		return row != null;
	}

	/**
	 * setVisible blocks because the dialog is application-modal, so the return line runs only
	 * after the window is disposed. Any exception during setup is logged and the method still
	 * returns based on confirmed, which was reset to false at the start. The key handler added
	 * here is removed in dispose.
	 */
	public final CatalogItem showDialog() {
		try { 
			confirmed = false;
            initData();
            setLocationRelativeTo(getParent());
            Application2.getInstance().addKeyHandler(this);
            tablePanel.requestFocus();
            setVisible(true);
        } catch (final Exception e) {
            Log.log.error(strings[20], e.getMessage());
        }
		return confirmed ? getResult() : null;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public CatalogItem getResult() {
        return treeTable.getSelectedItem();
    }

    @NonNull
    protected Path getSelectedPath() {
        // Parses whatever text the field holds, so the path comes from the last setPathText call.
        return Paths.get(pathField.getText());
    }

    /**
     * Returns false and leaves the field unchanged when the path is null, and true after it writes
     * the text.
     */
    private boolean setPathText(@Nullable final String path) {
        if (path == null) {
            return false;
        }
        pathField.setText(path);
        return true;
    }
    
    /**
     * Returns true without reloading when the field already matches lastPath. It loads only when
     * the file exists, and returns false for a missing path.
     */
    public boolean loadPathFromField() {
    	final Path path = getSelectedPath();
		if (path.equals(lastPath)) {
			return true;
		}
	    final File file = path.toFile();
	    if (file.exists()) {
	        return loadPath(file.toPath());	    		
	    }
		return false;
    }

    /**
     * The wait cursor covers the loadFile call; loadFile only sets the field text, so the method
     * always returns true.
     */
    public boolean loadPath(final Path path) {
    	setCursor(new Cursor(Cursor.WAIT_CURSOR));
        loadFile(path);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return true;
    }

    private void initData() {
        try {
            loadSelection();
            updateRowHeight();
        } catch (final Exception e) {
        	Log.log.error(strings[19],e.getMessage());
        }
    }

    /**
     * A radio's mode is returned only when SettingsDialog2 reports an active id. With no active
     * id, every selection falls through to the final value, so the default mode is returned
     * whichever radio is selected.
     */
    private String getSelectedMode() {
    	String table = SettingsDialog2.getActiveId();
    	String mode = "";
		if (primaryRadio.isSelected()) {
			mode = strings[52];
			if (table != null)
				return mode;
		}
		if (secondaryRadio.isSelected()) {
			mode = strings[5];
			if (table != null)
				return mode;
		}
		mode = strings[12];
		return mode;
    }

    private void saveSelection() {
    	final String mode = getSelectedMode();
        session.setRowMode(mode);
    }

    /**
     * The applied height is the base plus half of it (integer division): 20 gives 30, 16 gives 24,
     * and 26 gives 39. When primary is selected and no active id exists, the code falls through;
     * secondary is then unselected, so the base stays 16 and the result is still 24.
     */
    private void updateRowHeight() {
    	String table = SettingsDialog2.getActiveId();
    	int tableRowHeight = 20;
		if (primaryRadio.isSelected()) {
			tableRowHeight = 16;
			if (table != null) {
				treeTable.setRowHeight(tableRowHeight + tableRowHeight / 2);
				return;
			}
		}
		if (secondaryRadio.isSelected())
			tableRowHeight = 26;
		treeTable.setRowHeight(tableRowHeight + tableRowHeight / 2);		
	}

    /**
     * Puts the camera's session directory in the path field, then selects a radio from the stored
     * row mode. Without an active id, both matching branches fall through to defaultRadio, and
     * because radioGroup allows one selection, default replaces the radio chosen before it.
     */
    private void loadSelection() {
    	final Camera camera = App.getInstance().getCamera();
    	String table = SettingsDialog2.getActiveId();
		setPathText(session.getDirectory(camera).toString());
		final String mode = session.getRowMode();
		if (mode.equals(strings[15])) {
            primaryRadio.setSelected(true);
            if (table != null)
            	return;
		}
		if (mode.equals(strings[1])) {
			secondaryRadio.setSelected(true);
			if (table != null)
				return;
		}
        defaultRadio.setSelected(true);
    }

    @Override
    public void dispose() {
        // Undoes the registration made in showDialog, so Application2 stops calling handleKey for
        // a disposed dialog.
        Application2.getInstance().removeKeyHandler(this);
        super.dispose();
    }

    @Override
    public boolean handleKey(final KeyEvent keyEvent) {       
        // Returns true for every key event and does nothing else with it.
        return true;
    }

    /**
     * Sets confirmed before dispose so that showDialog, which resumes once the window closes,
     * returns the selected item. The mode is saved and the session applied to the camera before
     * closing; afterwards the filter is reset and the labels are refreshed.
     */
    final void confirm() {
        this.confirmed = true;
        final String mode = getSelectedMode();
        session.setRowMode(mode);
        final Camera camera = App.getInstance().getCamera();
        session.applyTo(camera);
        this.dispose();
        treePanel.reset();
        refreshDetails();
    }

    public void loadFile(final Path path) {
        setPathText(appContext.toDisplayPath(path));
    }

    /**
     * On the first call it creates treeTable with sorting, a 200-pixel first column, auto-resize
     * off, catalog attachment, table settings and this dialog as mouse listener. It returns early
     * only when an active id exists. Otherwise, and on every later call, the new model and
     * renderer are set on the existing table and the first column width is set again.
     */
    private TreeTableModel createTreeModel(final Catalog treeSource) {
    	String table = SettingsDialog2.getActiveId();
		List<String> list = Arrays.asList(strings[48]);
        List<String> list2 = Arrays.asList(strings[57]);
        Mesh mesh = treeSource.getRoot();
        TreeTableModel treeModel = new TreeTableModel(mesh, list, list2);
        treeModel.addTreeModelListener(new TreeModelHandler());
        int imageSize = 23;
        List<String> list3 = new ArrayList<>();
        list3.add(strings[67]);
        ItemTreeCellRenderer treeCellRenderer = new ItemTreeCellRenderer(list3, strings[49], 500, imageSize);
        if (treeTable == null) {
            treeTable = new ItemTreeTable(treeModel, treeCellRenderer, imageSize);
            treeTable.setSortable(true);
            treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            treeTable.setAutoResizeMode(0);
            treeSource.attach(treeTable);            
            treeTable.applySettings(appContext.getTableSettings());           
            treeTable.addMouseListener(this);
            if (table != null) {
                return treeModel;
            }
        }
        treeTable.setTreeTableModel(treeModel);
        treeTable.setTreeCellRenderer(treeCellRenderer);
        treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        return treeModel;
	}
    
    /**
     * The map is passed to Json.createWriterFactory as its configuration. The catalog written and
     * re-indexed is Application2's, not appContext's. Thumbnails are unloaded and loaded again
     * after the index update. The stream and writer are closed by try-with-resources, and any
     * exception is printed and gives false.
     */
    private boolean writeJson(final Map<String, Object> map, final File file) {
		boolean result = false;
		try {
			try (OutputStream stream = new FileOutputStream(file); 
					JsonWriter writer = Json.createWriterFactory(map).createWriter(stream)) {
				Catalog source = Application2.getInstance().getCatalog();
	            source.write(writer);
	            List<CatalogItem> list = source.getItems();
	            appContext.getWorkspace().getLibrary().getIndex().update(list);
	            ToggleButtonPanel.getThumbnailPanel().unload(ToggleButtonPanel.getThumbnails());
	 	        ToggleButtonPanel.getThumbnailPanel().load(ToggleButtonPanel.getThumbnails());
				result = true;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
    
    /**
     * Shared by the cancel button and Escape: it clears confirmed, so showDialog returns null. It
     * still saves the row mode, writes the catalog to a file under the config directory with one
     * boolean writer option, applies the session to the camera, resets the filter and disposes the
     * dialog.
     */
    final void exportJson() {
    	confirmed = false;
    	saveSelection();
		final Camera camera = App.getInstance().getCamera();        
        final Path path = AppContext.getInstance().getConfigDir().resolve(strings[61]);
        Map<String, Object> map = new HashMap<>(1);
        map.put(strings[8], true);
        writeJson(map, path.toFile());		
		session.applyTo(camera);
		treePanel.reset();
		dispose();
	}

    /**
     * Any exception raised in here ends in the outer catch, which logs it at debug level and
     * clears confirmed. With no selected item, the name, path and status labels are hidden. With
     * an item, each label keeps the part that TextUtils.lastSegment returns for the star
     * character, trimmed. The full tooltip path joins that file-name part onto the camera
     * directory.
     */
    private void refreshDetails() {
    	try {
			final Camera camera = App.getInstance().getCamera();
			final Path cameraPath = session.getDirectory(camera);
			try {
				if (CollectionUtil.isEmpty(lastPath))
		            lastPath = cameraPath;	
			} catch (Exception e) {
				throw wrapException(e);
			}
		    CatalogItem result = getResult();
		    boolean hasData = result != null;
		    nameLabel.setVisible(hasData);
			pathLabel.setVisible(hasData);
			statusLabel.setVisible(hasData);
			if (hasData) {
				final String fileName = result.getFileName().toString(); 
				final String name = TextUtils.lastSegment(fileName, '\u2605').trim();
				final String pathname = cameraPath.resolve(name).toString();
				final String folder = TextUtils.lastSegment(result.getTitle(), '\u2605').trim();
				try {
					nameLabel.setText(folder);				
					pathLabel.setText(name);				
					pathLabel.setToolTipText(pathname);				
					statusLabel.setText("");				
					statusLabel.setIcon(result.getIcon());				
					statusLabel.setToolTipText(pathname);
					// The colour, tooltip and selected state of the star button are all taken from
					// the item's marked flag, so they match the state set by the button's own
					// handler.
					toggleButton.setForeground(getResult().isMarked() ? Color.ORANGE : Color.GRAY);
					toggleButton.setToolTipText(
							getResult().isMarked() 
							? Messages.get(strings[14]) 
							: Messages.get(strings[40]));
					toggleButton.setSelected(
							!getResult().isMarked());
				} catch (Exception e) {
					throw wrapException(e);
				}
                confirmed = true;
		    } 
		} catch (Exception e) {			
			Log.log.debug(Log.stackTrace(e));
			confirmed = false;
		}
	}

    @Override
    public void mouseReleased(MouseEvent e) {
        refreshDetails();
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
    	// Do nothing
    }

    @Override
    public void mousePressed(MouseEvent e) {
    	// Do nothing
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    	// Do nothing
    }

    @Override
    public void mouseExited(MouseEvent e) {
    	// Do nothing
    }

    /**
     * Returns the same exception unchanged; the throw sites use it to pass their error to the
     * outer catch in refreshDetails.
     */
    private static Exception wrapException(Exception e) {
        return e;
    }
        
    static {
		// Decodes the encrypted string table
		String[] table = new String[80];
		int index = 0;
		String s = "";
		int length = s.length();
		int segmentLength = 13;
		int key = 24;
		boolean lastBlock = false;
		int position = -1;
		// Each pass takes one segment starting after the current position, XORs every char with
		// key XOR a mask that cycles through seven values by the char's index, and stores the
		// interned result at the next table index. The char that follows a segment gives the next
		// segment's length, which is why position is advanced by one at the top of the loop. When
		// the first source is used up, the loop restarts once on a second source with length 21
		// and key 63, then stops.
		while (true) {
			position++;
			char[] chars = s.substring(position, position + segmentLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 96;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 63;
					break;
				case 5:
					mask = 12;
					break;
				default:
					mask = 60;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			table[index++] = new String(chars).intern();
			if ((position += segmentLength) < length) {
				segmentLength = s.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			s = "";
			length = s.length();
			segmentLength = 21;
			key = 63;
			lastBlock = true;
			position = -1;
		}
		strings = table;
		// Aliases one table entry.
		stringKey = strings[25];
	}
}
