/*
 * Edits, for one scene item at a time, a Keyframe whose Limb rows appear in a three-column table,
 * paints that set as a scene overlay and writes every stored set to a file. show() gets the single
 * shared dialog, closes any open session through confirmClose, then buildContent finds or creates
 * the item's Keyframe and builds the table, buttons and status label before showing the dialog.
 * Context-menu actions from getActions change currentSet, refresh the table (which also saves) and
 * toggle the apply and save buttons; applyChanges takes the snapshot that confirmClose restores
 * when changes are discarded. Scene and bus callbacks (onFolderEvent, onEvent, onPlaylistChanged)
 * keep the stored sets in step with item deletions and matrix changes. All these paths share
 * currentSet, currentItem, itemSets, hasChanges and snapshot.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Matrix4;
import geometry.Transform;
import geometry.Vector3;
import geometry.Vector34;
import rig.Keyframe;
import schedule.ChangeEvent3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Dialog for editing item properties.
 */
public class ItemEditorDialog extends JDialog implements KeyHandler, Traversable, Overlay, @NonNull SceneEvent, PlaylistListener, Searchable {
    /**
     * The dialog's own shown flag, set only by showDialog and hideDialog; isVisible(Context2)
     * reports it to the overlay system.
     */
    private boolean visible = false;
    private DefaultTableModel tableModel;
	
	/**
	 * The three header texts, filled once by the static block; refreshTable passes them again
	 * whenever it replaces the rows.
	 */
	private static final String[] columnHeaders;
	
    private JTable table;
    
	private JScrollPane tableScrollPane;
	
    private final Map<ChangeEvent3, Building> entryByItem = new HashMap<>();
    
	/**
	 * The item whose set is being edited; setCurrentItem keeps its selected flag consistent with
	 * this field.
	 */
	private ChangeEvent3 currentItem;  

    /**
     * The set shown in the table; table row i always stands for getLimb(i) of this set.
     */
    Keyframe currentSet;    
	
    /**
     * Every set created so far, at most one per item as matched by equals in buildContent;
     * saveToFile writes the whole list.
     */
    private List<Keyframe> itemSets = new ArrayList<>();
	
	/**
	 * True after a row edit until applyChanges or an accepted close; it makes confirmClose ask
	 * before discarding and drives the component named by strings[1] in setEnabledRecursive.
	 */
	private boolean hasChanges;   

	{
		this.hasChanges = false;
	}

	/**
	 * When false, draw paints nothing; the show-all toggle flips it.
	 */
	private boolean showAll = true;    
	
    private JButton applyButton;
    
    private JButton saveButton;

    /**
     * Rows of the first build only; later refreshes read currentSet directly.
     */
    private Object[][] rowData;
   
    private static final long serialVersionUID=1L;	

    /**
     * Escape goes through confirmClose, so pending changes still prompt; transient keeps the
     * lambda out of the dialog's serialized form.
     */
    private transient ActionListener escapeAction = e -> confirmClose();
    
    private static final String ownerComboName;
    
    private static final String labelName;
    
    private static final String buttonName;
    
    /**
     * Created by the first getInstance call; dispose does not clear it, so later show calls reuse
     * the same dialog.
     */
    private static ItemEditorDialog instance;
    
    /**
     * List copied by takeSnapshot into a new ArrayList, so later add, insert or remove calls on
     * the set's list leave it unchanged.
     */
    private List<Limb> snapshot;

    private JLabel statusLabel;
    
    private JPanel buttonPanel;

	private final static String fontName;

    public ItemEditorDialog(Window owner) {
        super(owner, JDialog.ModalityType.APPLICATION_MODAL);

        setLocationRelativeTo(owner);
        // Built as APPLICATION_MODAL but switched to modeless here, so the rest of the application
        // stays usable while the dialog is open.
        setModal(false);
        // The close button does nothing by itself; closing is handled by the WindowCloseHandler
        // attached next.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        attachWindowListener();
        bindEscapeKey();
        
        
		// Registering as an overlay is what makes draw run for each view paint.
		AppContext3.get().addOverlay(this);
		
		registerListeners();
	}

    /**
     * Retrieves or creates the singleton instance of {@code ItemEditorDialog}.
     *
     * This method ensures that only one instance of the {@code ItemEditorDialog} exists 
     * in the application. If the instance is null, it is created with the current 
     * application window as its owner. Once created, the instance is reused for 
     * subsequent calls.
     *
     * @return The singleton instance of {@code ItemEditorDialog}.
     */
	public static ItemEditorDialog getInstance() {
		if (instance == null) {
			// The owner is the application window at the first call; later calls keep that owner.
			instance = new ItemEditorDialog(AppContext3.get().getWindow());
		}
		return instance;
	}

    /**
     * Displays the item editor dialog for the given {@link ChangeEvent3}.
     *
     * If the {@code MainWindow2} is null (indicating no active game session), a 
     * warning message is displayed to the user. If an item is provided, the dialog 
     * builds its content to display the item's properties. If the item is null, 
     * an error is logged.
     */
	public static void show(@Nullable ChangeEvent3 item) {
		if (MainWindow2.getInstance() == null) {
			JFrame owner = AppContext3.get().getWindow();
			JOptionPane.showMessageDialog(owner, Messages.get(strings[46], new Object[0]), Messages.get(strings[48], new Object[0]), JOptionPane.WARNING_MESSAGE);
			return;
		}
		JDialog dialog = getInstance();		
		// An already open dialog is closed first: the status panel frame is stopped and disposed,
		// then confirmClose runs. If the user cancels that prompt, the dialog stays open, and
		// buildContent below still rebuilds it for the new item.
		if (dialog.isShowing()) {
			Controller4 statusPanel = MainWindow2.getInstance().getStatusPanel();
			if (statusPanel.getFrame().isShowing()) {
				statusPanel.stop();
				statusPanel.getFrame().dispose();				
			}
			((ItemEditorDialog) dialog).confirmClose();
		}
		if (item != null) {
			((ItemEditorDialog) dialog).buildContent(item);
		} else {
			// A null item is only logged; the dialog is not rebuilt.
			Log.logger.error(strings[30]);
		}
	}
    
	private void setCurrentItem(ChangeEvent3 lockedItem) {
		// The previous item is deselected first, so only the item held here keeps the selected
		// flag from this dialog; a null argument just clears it.
		if (currentItem != null) {
			currentItem.setSelected(false);
		}
		currentItem = lockedItem;
		if (currentItem != null) {
			currentItem.setSelected(true);			
		}
		// ChainTarget items are also selected through their own select and commit calls.
		if (currentItem instanceof ChainTarget) {
			ChainTarget target = (ChainTarget) currentItem;
			target.select(true, true);			
			target.commit();
		}
	}
	
    private void buildContent(@NonNull ChangeEvent3 item) {
    	setTitle(Messages.get(strings[31], new Object[0]));    
    	
        JPanel mainPanel = new JPanel(new BorderLayout());        
        
        TabDescriptor t = new TabDescriptor(strings[26], strings[6], strings[7]);        
                
        JPanel contentPanel = new JPanel(t.getLayout());        

        // Initialize button panel
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,10,10));
        
        // Selection happens first, so the search below compares against the new item.
        setCurrentItem(item);
        currentSet=null;        
        // Looks up the item's existing set by equals; the first match wins.
        for (Keyframe keyframe : itemSets) {
        	ChangeEvent3 setItem = keyframe.getItem();
        	if(currentItem.equals(setItem)){
        		currentSet=keyframe;
        		break;
        	}        		
        }
        
        // New item: a set with one empty Limb that carries the item's current attributes, kept in
        // itemSets so a later show for the same item reuses it.
        if(currentSet==null){
        	currentSet=new Keyframe();
        	currentSet.addLimb(new Limb());
        	currentSet.setItem(currentItem);
        	currentSet.setAttributes(currentItem.getAttributes());
        	itemSets.add(currentSet);
        }
                
        this.rowData = toRows(currentSet);
        this.tableModel = createTableModel(rowData);
        this.table = new JTable(tableModel);    
        
		// Edits in the value column (the mirrored flag) are copied to the Limb with the same
		// index. Whole-table events from setDataVector report column -1
		// (TableModelEvent.ALL_COLUMNS) and are ignored here.
		this.tableModel.addTableModelListener(
			e -> {
		        int row = e.getFirstRow();
		        int column = e.getColumn();
		        if(column==valueColumn){
		        	Boolean val = (Boolean) this.tableModel.getValueAt(row, column);
		        	Limb limb = currentSet.getLimb(row);
		        	if(limb!=null){
		        		limb.setMirrored(val.booleanValue());
		        		AppContext3.get().refreshViews();		        		
		        	}		        	
		        }
			}
	    );
		
		// Selection changes repaint the views, because draw passes the selected row to the set's
		// paint.
		this.table.getSelectionModel().addListSelectionListener(
	            e -> AppContext3.get().refreshViews()
		);
				
		initApplyButton();
        
        addHeaderLabel(contentPanel, strings[44]);        
        
        // Only this item goes into the combo, so addItemCombo leaves it disabled.
        List<ChangeEvent3>list = new ArrayList<ChangeEvent3>();
        list.add(item);
        addItemCombo(contentPanel,strings[52], list);        
        addSaveButton(contentPanel,strings[12]);       
        setupTable(table, contentPanel,strings[16]);     
        addAddRowButton(contentPanel,strings[37]);
        addShowAllToggle(contentPanel,strings[29]);
        // The status label is added to buttonPanel before the apply button, so it sits to the
        // apply button's left in the right-aligned flow.
        initStatusLabel();
        
        buttonPanel.add(applyButton);
        
		TitledBorder titled = UiHelper.createTitledBorder(strings[22], Color.GRAY, 2,
				new Font(fontName, Font.BOLD, 14));
		
		Border margin = BorderFactory.createEmptyBorder(10, 10, 0, 10);

		// Combine them
		Border finalBorder = BorderFactory.createCompoundBorder(margin, titled);
         
		contentPanel.setBorder(finalBorder);

        mainPanel.add(contentPanel);        
        mainPanel.add(buttonPanel, strings[2]);
        setContentPane(mainPanel);
        // The packed size becomes the minimum, so the dialog cannot be shrunk below its content.
        this.pack();        
        this.setMinimumSize(this.getSize());        
        showDialog();
        AppContext3.get().refreshViews();        
    }	
    
    private void addShowAllToggle(JPanel contentPanel,String pos) {
		Messages toggleLabel = new Messages(strings[21]);
		
		// The labels are chosen from the showAll value at build time.
		String onText = showAll ? strings[34] : strings[0];
		String offText = showAll ? strings[57] : strings[39];
				
		List<String>options = ButtonFactory.createOptions(onText, offText, offText, onText);
		
		JToggleButton toggleButton = ButtonFactory.createToggleButton(
				Messages.ICON,
				options,
				"",
				null,
				null,
				toggleLabel,32);
		
		toggleButton.setName(labelName);				
		toggleButton.addActionListener(
			e->{
				// draw reads showAll on every paint, so the repaint makes the overlay appear or
				// disappear at once.
				showAll = !showAll;
		        AppContext3.get().refreshViews();		        
			}
		);
		contentPanel.add(toggleButton,pos);		
	}
    
    private void initStatusLabel() {
    	statusLabel = new JLabel();
        Font font = statusLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12f);
        statusLabel.setFont(font);
        
		// The initial status is ready only when every limb of the set is enabled and locked.
		updateStatus(this.isComplete());
        
        buttonPanel.add(statusLabel);
	}

    private DefaultTableModel createTableModel(Object[][] data) {        
    	return new KeyframeTableModel(this,data,columnHeaders);
    }
   
    private void initApplyButton() {
        this.applyButton = new JButton(Messages.get(strings[25], new Object[0]));
        applyButton.setName(buttonName);
        // Starts disabled; setApplyEnabled turns it on after an edit and off again in
        // applyChanges.
        applyButton.setEnabled(false);
        applyButton.addActionListener(e -> applyChanges());
    }
   
    private void refreshTable() {
    	// Rebuilds all rows from currentSet, fits the scroll pane to them and writes every set to
    	// file, so each caller of refreshTable also saves.
    	tableModel.setDataVector(toRows(currentSet), columnHeaders);
        resizeTable(table,this.tableScrollPane);
        // setDataVector fires a structure change, after which JTable rebuilds its columns from the
        // model by default, so column 1's preferred width is set again after each refresh.
        setColumnWidths();
        saveToFile();
    }
    
    
    private void setColumnWidths() {
        TableColumn labelColumn = table.getColumnModel().getColumn(1);
        labelColumn.setPreferredWidth(100);

    }
    
    private static Object[][] toRows(@NonNull Keyframe keyframe) {
        int rowCount = keyframe.size();
        // Three cells per row: a label made from strings[18] and the 1-based index, the set's
        // label for that index, and the limb's mirrored flag in column 2 (valueColumn). For
        // example, index 0 gets the suffix 1.
        Object[][] rows = new Object[rowCount][3];
        for (int i = 0; i < rowCount; i++) {
            Limb limb = keyframe.getLimb(i);
            int idx = 0;
            rows[i][idx++] = strings[18]+(i + 1);
            rows[i][idx++] = keyframe.getLabel(i);
            rows[i][idx++] = limb.isMirrored();            
        }
        return rows;
    }   
    
    private void applyChanges() {
        // Clear cached and pooled values
        Context3 cameraMode = Context3.getInstance();

        if (cameraMode != null) {
            // Cached property values and pooled manipulators are cleared before the mode is reset.
            PropertyMap cache = cameraMode.getCache();
            if (cache != null) {
                cache.clear();
            }
        }

        ManipulatorPool.getInstance().clear();

        // Reset mode and selection
        AppContext3.get().setMode(EditorEvent.RELEASE_MANIPULATOR, null);        
        
        // The snapshot taken here is the state that a discarding close returns to; takeSnapshot
        // also writes the file.
        takeSnapshot();
    	setApplyEnabled(false);
        // Saving is allowed only once every limb is enabled and locked.
        saveButton.setEnabled(isComplete());
    }
    private boolean isComplete() {
    	// A set with no limbs counts as complete, because the loop has nothing to reject.
    	for(Limb limb:currentSet.getLimbs()) {
    		if(!limb.isEnabled()||!limb.isLocked()) {
    			return false;
    		}
    	}
    	return true;
    }
    
    private void updateStatus(boolean ready) {
    	// Both branches set icon, text and colour, then revalidate the panel so the label's new
    	// size takes effect.
    	if (ready) {
    		Icon icon = CollectionUtil.loadIcon(strings[38]);
    		statusLabel.setIcon(icon);
    		statusLabel.setText(Messages.get(strings[3], new Object[0]));
            statusLabel.setForeground(Color.GREEN);
            buttonPanel.revalidate();
            buttonPanel.repaint();
        } else {
    		Icon icon = CollectionUtil.loadIcon(strings[47]);
    		statusLabel.setIcon(icon);
            statusLabel.setText(Messages.get(strings[28], new Object[0]));
            statusLabel.setForeground(Color.WHITE);
            buttonPanel.revalidate();
            buttonPanel.repaint();
        }
	}

	private void takeSnapshot() {
        snapshot = new ArrayList<>(currentSet.getLimbs());       
        saveToFile();
    }
    
    private void restoreSnapshot() {
        // Restore the saved snapshot to the current set
    	if(snapshot!=null) {
    		currentSet.setLimbs(snapshot);    		
    	}        
    }
    
    private void setApplyEnabled(boolean enabled) {
        // The flag and the button are changed together so the close prompt matches what the button
        // shows.
        hasChanges = enabled;
        applyButton.setEnabled(enabled);
    }
    
    private void setupTable(JTable table, JPanel contentPanel,String pos) {
        table.setFillsViewportHeight(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setRowHeight(30);
        table.getTableHeader().setFont(new Font(fontName, Font.BOLD, 12));
        table.getTableHeader().setBackground(Color.GRAY);
        table.getTableHeader().setForeground(Color.WHITE); 
    	MouseAdapter mouseAdapter = createMouseListener(table);        
        table.addMouseListener(mouseAdapter);
        
        // Every column gets the same centering renderer.
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
        }
       
        // The scroll pane must exist before refreshTable, because resizeTable sizes it.
        this.tableScrollPane = new JScrollPane(table);
        refreshTable();        
        // The first snapshot is the set as loaded, so a discarding close returns to it unless
        // applyChanges has taken a newer one.
        takeSnapshot();  
        contentPanel.add(tableScrollPane, pos);
    }
    
    private MouseAdapter createMouseListener(JTable table) {
    	return new TableMouseListener(this, table);
	}

	private void resizeTable(JTable table,JScrollPane pane) {
        // Height is rows times row height plus the header; for example, 3 rows at 30 px with a 20
        // px header give 110 px. The width stays the pane's current width, which is 0 before the
        // pane has been laid out.
        int rowHeight = table.getRowCount() * table.getRowHeight();
        int headerHeight = table.getTableHeader().getPreferredSize().height;
        int totalHeight = rowHeight + headerHeight;
        pane.setPreferredSize(new Dimension(pane.getWidth(), totalHeight));
        pane.revalidate();
        pane.repaint();
        // Re-packing lets the dialog grow or shrink with the row count.
        this.pack();
    }
    
    private void addSaveButton(JPanel contentPanel,String pos) {
        Messages useLabel = new Messages(strings[9]);
        List<String>options = ButtonFactory.createOptions(strings[43]);
        saveButton = ButtonFactory.createButton(
        		useLabel,
				options,
				"",
				null,
				null,
				null,16
        );
        // Enabled only when the set is complete; row edits turn it off again.
        this.saveButton.setEnabled(isComplete());
        this.saveButton.addActionListener(e -> saveAndClose());
        contentPanel.add(saveButton, pos);     
    }
    
	/**
	 * Clears the same caches and releases the manipulator as applyChanges, hands the set's owner
	 * building to the status panel with the controller's position, rotation and scale, then
	 * disables the dialog's components.
	 */
	public void saveAndClose() {
		// Clear cached and pooled values
		Context3 cameraMode = Context3.getInstance();

		if (cameraMode != null) {
			PropertyMap cache = cameraMode.getCache();
			if (cache != null) {
				cache.clear();
			}
		}

		ManipulatorPool.getInstance().clear();

		// Reset mode and selection
		AppContext3.get().setMode(EditorEvent.RELEASE_MANIPULATOR, null);
		
		MainWindow2 session = MainWindow2.getInstance();
        Controller szControl = session.getController();
        Controller4 statusPanel = session.getStatusPanel();
        Building owner = currentSet.getOwner();
        statusPanel.setBuilding(owner);
        // setBuilding receives the owner even when it is null, but applyBuilding runs only for a
        // non-null owner.
        if(owner!=null) {
        	statusPanel.applyBuilding(owner, true, szControl.getPosition(), szControl.getRotation(), szControl.getScale());
        }
        
		statusPanel.refresh();
		statusPanel.applyCamera(szControl.getPosition(), szControl.getRotation(), szControl.getScale());
		setEnabledRecursive(this, false);
	}
	
	public void setEnabledRecursive(Container container, boolean enabled) {
		for (Component comp : container.getComponents()) {
			if (comp instanceof Container) {
				setEnabledRecursive((Container) comp, enabled); // Recursively apply to sub-containers
			}
			// Children are handled before the component itself. Name overrides apply: strings[27]
			// is always disabled, strings[36] is always enabled and strings[1] follows hasChanges;
			// every other component takes the given flag. The container passed in is not changed
			// itself.
			if (strings[27].equals(comp.getName())) {
				comp.setEnabled(false);
				continue;
			}
			if (strings[36].equals(comp.getName())) {
				comp.setEnabled(true);
				continue;
			}
			if (strings[1].equals(comp.getName())) {				
				comp.setEnabled(hasChanges);
				continue;
			}
			comp.setEnabled(enabled);
		}
	}    
  
    private void addAddRowButton(JPanel contentPanel,String pos) {
		
	  JButton addButton = new JButton(Messages.get(strings[10], new Object[0]));
      addButton.addActionListener(e -> appendRow());
      contentPanel.add(addButton, pos);  
    }
    
    private void insertRowAfterSelected() {
        Limb limb = new Limb();
        int selectedRow = this.table.getSelectedRow();
        // With no selection getSelectedRow is -1, so the new limb goes in at index 0.
        currentSet.insertLimb(selectedRow+1, limb);
        refreshTable();
        setApplyEnabled(true);
        // Save and status go to not-ready without consulting isComplete.
        saveButton.setEnabled(false);
        updateStatus(false);
        AppContext3.get().refreshViews();
    }    

    private void appendRow() {
        Limb limb = new Limb();
        currentSet.addLimb(limb);
        // Same follow-up as insertRowAfterSelected, but the limb goes at the end.
        refreshTable();
        setApplyEnabled(true);
        saveButton.setEnabled(false);
        updateStatus(false); 
        AppContext3.get().refreshViews();
    } 
    
    private void openSelected() {
    	int index=this.table.getSelectedRow();
    	// Binds the item to the selected limb's origin together with the set's attributes; a limb
    	// with no origin does nothing.
    	Matrix4 origin = currentSet.getLimb(index).getOrigin();
    	if(origin==null) {
    		return;
    	}
    	Cell.bind(currentItem, new Transform(origin), currentSet.getAttributes());
    }    
    
    private void deleteSelected() {
        int index=this.table.getSelectedRow();
        // Reached only from the menu entry that addDeleteItem offers for rows after the first.
        currentSet.removeLimb(index);
        refreshTable();
        // Status is recomputed here, since removing a limb can make the set complete; the save
        // button is left as it was.
        updateStatus(isComplete());
        setApplyEnabled(true);
        AppContext3.get().refreshViews();
    }
          
    public void addItemCombo(JPanel panel, String position, List<ChangeEvent3> availableOwners) {
        // Create JComboBox
        JComboBox<String> ownerDropdown = new JComboBox<>();
        ownerDropdown.setName(ownerComboName);

        // Populate the JComboBox with the item names
        for (ChangeEvent3 owner : availableOwners) {
        	ownerDropdown.addItem(owner.getName());
        }
        ownerDropdown.setPreferredSize(new Dimension(150, 25));
        // Enabled only when the list has other than exactly one entry.
        ownerDropdown.setEnabled(availableOwners.size() != 1);

        panel.add(ownerDropdown, position);
    }
        
    public void addHeaderLabel(JPanel panel,String position) {
        JLabel headerLabel = new JLabel(Messages.get(strings[4], new Object[0]));
        headerLabel.setFont(new Font(strings[51], Font.BOLD, 14));       
        panel.add(headerLabel,position);
    }   
    
    private void toggleVisibility() {
		if (this.visible) {
			hideDialog();
			return;
		}
		showDialog();
	}
    
    private void showDialog() {       
        // The flag is set before setVisible so isVisible already agrees during the first paint.
        this.visible=true;
        this.setVisible(this.visible);
    }

    private void hideDialog() {        
        this.visible=false;
        this.setVisible(this.visible);
    }    
    
    @Override
    public void dispose(){  
    	// Hides through hideDialog so the flag drops, unbinds the item with a null transform,
    	// clears its selection and repaints before the window resources are released.
    	hideDialog();
    	Cell.bind(currentItem, null,currentSet.getAttributes());
        if(this.currentItem!=null) {
        	this.currentItem.setSelected(false);
        }    
        AppContext3.get().refreshViews();        
        super.dispose();
    } 

    @Override
    public boolean handleKey(KeyEvent e) {	
		// Keys are never consumed here.
		return false;
	}
	
	protected void bindEscapeKey() {
	    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus.
	    rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	@Override
	public List<MenuEntry> getActions(ContextPopup popup){
        List<MenuEntry> actions = new ArrayList<>();
        
        // Entry order: open (only for an enabled limb), apply value, add row, then delete (only
        // for rows after the first).
        int index=this.table.getSelectedRow();
    	Limb limb = currentSet.getLimb(index);
    	if(limb!=null&&limb.isEnabled()) {
            addMenuItem(actions, strings[17], strings[53],this::openSelected);    		
    	}        
        addMenuItems(actions);
        addRowItems(actions);
        addDeleteItem(actions);        
        return actions;
	}
	
	private void addMenuItems(List<MenuEntry>actions) {
		// Define reusable properties for menu items
		String[] itemProperties = { strings[15], strings[42] };

		this.addMenuItem(actions, itemProperties[0], itemProperties[1], this::applyEditedValue);
	}

	private void updateSelectedRow(boolean toIndex) {
		int index=this.table.getSelectedRow();
    	Limb limb = currentSet.getLimb(index);
    	if(limb!=null) {    		
    	    // Stores the item's current position from its attributes and locks the limb; the table
    	    // is refreshed here only when toIndex is true.
    	    limb.setPosition(this.currentItem.extractPosition(this.currentItem.getAttributes()));
        	limb.lock();
        	if(toIndex) {
        		refreshTable();        		
        	}
    	}				
	}

	private Matrix4 computeSelectedValue() {
		PropertyMap map = currentItem.getAttributes();
		// A ChainTarget yields its own matrix data. Otherwise the result is the object's matrix
		// times the inverse of the origin matrix in the set's attributes, its offset from that
		// origin; an object still at the origin gives the identity.
		if (currentItem instanceof ChainTarget) {
			ChainTarget target = (ChainTarget) currentItem;
			Matrix4 m = new Matrix4(target.getMatrixData());
			return m != null ? m : Matrices.identity();
		}
		Matrix4 currentObjectMatrix = (Matrix4) map.get(strings[49]);
		Matrix4 inverseOriginMatrix = Matrices.inverse((Matrix4) currentSet.getAttributes().get(strings[19]));
		Matrix4 updatedDeviation = Matrices.multiply(new Matrix4[] { currentObjectMatrix, inverseOriginMatrix });
		// The identity is used when the product comes back null.
		return updatedDeviation != null ? updatedDeviation : Matrices.identity();
	}
	
	private void applyEditedValue() {
		int index=this.table.getSelectedRow();
    	Limb limb = currentSet.getLimb(index);
    	Matrix4 stackValue=computeSelectedValue();
    	// Sets the origin and enables the limb, and updateSelectedRow then locks it, so a limb
    	// passed through this action meets both isComplete conditions.
    	limb.setOrigin(stackValue);    	
	    limb.enable();
	    updateSelectedRow(false);
		// Only one refresh, since updateSelectedRow was told not to refresh.
		refreshTable();
	    setApplyEnabled(true);
	    updateStatus(isComplete());   
	    AppContext3.get().refreshViews();
	}  
	
	private void addRowItems(List<MenuEntry> actions) {	
		String[] itemProperties;
		int selectedRow = this.table.getSelectedRow();
		// Same label in both branches: the last row appends and any other row inserts after the
		// selection. An empty table with no selection gives -1 == -1 and appends.
		if(selectedRow==this.table.getRowCount()-1) {
			itemProperties=new String[] { strings[54],strings[23] };
			this.addMenuItem(actions, itemProperties[0], itemProperties[1], this::appendRow);
		}else {
			itemProperties=new String[] { strings[54],strings[23] };
			this.addMenuItem(actions, itemProperties[0], itemProperties[1], this::insertRowAfterSelected);
		}
	}
	
	private void addDeleteItem(List<MenuEntry> actions) {	
		int selectedRow = this.table.getSelectedRow();
		// The first row is never offered for deletion through the menu, and no selection (-1) gets
		// no entry either.
		if (selectedRow > 0) {
			String[] itemProperties = { strings[41], strings[55] };
			this.addMenuItem(actions, itemProperties[0], itemProperties[1], this::deleteSelected);
		}
    }
	
	public void addMenuItem(List<MenuEntry> actions,String text,String toolTip,Runnable handler) {
		Messages useLabel= new Messages(text);			
		actions.add(new ActionMenuItem(useLabel,toolTip,handler));			
	}

	/**
	 * @param graphics The Graphics object to draw on
	 * @param cameraMode The CameraMode used for rendering
	 * @param context The current painting context
	 */
	@Override
	public boolean draw(Graphics2D graphics, CameraMode cameraMode, Context2 context) {
		// Nothing is painted while the dialog is hidden, the context has no camera, or show-all is
		// off.
		if(!this.isShowing()) {
			return false;
		}
		if (context == null || context.getCamera() == null||!this.showAll) {
			return false;
		}
		Vector3 worldUp = new Vector3();
		Vector34 worldRight = new Vector34();
		Vector3 worldLook = new Vector3();
		
		context.getCamera().getCameraFrame(worldUp, worldRight, worldLook,null);
		
		if(this.currentSet!=null) {
			// The selected row lets the set mark that limb; it is -1 when nothing is selected.
			this.currentSet.paint(graphics,cameraMode,context,table.getSelectedRow());	
		}
		return true;
	}
	
	/**
	 * @param context The painting context
	 */
	@Override
	public boolean isVisible(Context2 context) {    
        return visible;
    }
    
	/**
	 * Confirms closing the dialog
	 */
	void confirmClose() {
        // choice starts at 0, the value of JOptionPane.YES_OPTION and OK_OPTION, so without
        // pending changes the dialog closes without asking.
        int choice = 0;
       
        if(this.hasChanges) {
        	choice = JOptionPane.showConfirmDialog(
                    this,
                    Messages.get(strings[33], new Object[0]),
                    Messages.get(strings[5], new Object[0]),
                    JOptionPane.OK_CANCEL_OPTION
            );
        }
        
        // OK maps to the same 0; Cancel or closing the prompt leaves everything as it is.
        if (choice == JOptionPane.YES_OPTION) {
            // After disposing, the flag is cleared, the limbs are rolled back to the last snapshot
            // and the file is written, so the file holds the restored set.
            dispose();
            setApplyEnabled(false);
            restoreSnapshot();
            saveToFile();
        }
    }
	
	/**
	 * Refreshes UI and views
	 */
	public void refreshFromModel(MainWindow2 session, Building building) {
		Controller4 szElement = session.getStatusPanel();
		Controller szControl = session.getController();
		// The building is detached from the status panel, each task's schedule is added back to
		// the controller, then the building is set and this set's item is selected. Every task is
		// cast to Cell.
		szElement.detachBuilding(building);
		building.getTasks().forEach(task -> {
			Cell cell=(Cell) task;
			Animation animation = cell.getSchedule();
			if (animation != null) {
				szControl.addAnimation(animation);
			}
		});
		
		szControl.setBuilding(building);		
		szControl.selectItem(currentSet.getItem());
	}   
    
    protected void attachWindowListener() {    	
    	addWindowListener(new WindowCloseHandler(this));
    }
	
	/**
	 * An item was deleted from the scene
	 */
	public void onItemRemoved(@NonNull ChangeEvent3 removedItem) {
		// Nothing happens before any set has been built.
		if(currentSet==null) {				
			return;	
		}
		MainWindow2 session = MainWindow2.getInstance();
		Controller4 statusPanel = session.getStatusPanel();
		TimeIntervalFrame statusFrame = statusPanel.getFrame();
		// Only removal of the current set's item stops the status panel and prompts a close; other
		// items are ignored here.
		if(removedItem.equals(currentSet.getItem())) {				
			 if(statusFrame.isShowing()) {
				statusPanel.stop();
				statusPanel.getFrame().dispose();					
			}
			 if(this.isShowing()) {					 
				 confirmClose();
			 }
		}
	
	}

	@Override
	public boolean overlaps(long resolvedId, long targetId) {		
		return false;
	}

	@Override
	public boolean hasMatches() {		
		return false;
	}

	/**
	 * The application switched state
	 */
	@Override
	public void onStateChanged(SceneState before, SceneState current) {
	}
	
	/**
	 * Rebuild dependencies in current submodel
	 */
	@Override
	public void onPlaylistChanged(SceneEvent e) {
		if (!(e instanceof Building)) {
			//not in submodel
			return;
		}
		Building newItem = (Building) e;
		Controller4 statusPanel = MainWindow2.getInstance().getStatusPanel();
		// Only the building of the current set triggers a refresh.
		if (newItem.equals(currentSet.getBuilding())) {
			ChangeEvent3 item = currentSet.getItem();
			// The item is selected while refreshFromModel runs, then its selected flag is set to
			// whether it is locked: a locked item stays selected, an unlocked one ends deselected.
			boolean saved = item!=null&&item.isLocked();			
			if(item!=null) {
				item.setSelected(true);
			}
			refreshFromModel(MainWindow2.getInstance(), newItem);
			if(item!=null) {
				item.setSelected(saved);
			}
			// Components follow the status panel's modified state, with the name overrides of
			// setEnabledRecursive.
			this.setEnabledRecursive(this,statusPanel.isModified());
		}
	}
	
	public boolean saveToFile() {
		// The file path comes from formatting strings[20] with the settings root directory and
		// strings[45].
		Path logDir = Paths.get(String.format(strings[20], AppRuntime.getSettings().getPaths().getRootDir(),strings[45]));
		File serializationFile = logDir.toFile();
		Map<String, Boolean> options = new HashMap<>(1);
		options.put(strings[24], true);
		try {
			// Every set in itemSets is written, not just the current one; an IOException is logged
			// and reported as false.
			IndexedList component = new IndexedList(1, this.getItemSets());
			Path path = serializationFile.toPath();
			return NumberParser.writeIndex(path, component);
		} catch (IOException ex) {
			Log.logger.error(ex.getMessage());
			return false;
		}
	}

	public List<Keyframe> getItemSets() {
		return itemSets;
	}

	public void setItemSets(List<Keyframe> itemSets) {
		this.itemSets = itemSets;
	}
	
	private void registerListeners() {
		AppContext3.get().addListener(this);
		Application.getBus().addListener(this);		
	}
	
	private Keyframe findItemSet(ChangeEvent3 item) {
		if (item == null) {
			return null;
		}

		Keyframe found = null;

		if (!CollectionUtil.isEmpty(itemSets)) {
			for (Keyframe candidate : itemSets) {
				// Reference equality, unlike the equals match in buildContent, so an equal but
				// distinct item object is not found.
				if (candidate.getItem() == item) { // reference equality
					found = candidate;
					break;
				}
			}
		}

		// currentSet is also checked when it is not in itemSets.
		if (found == null && this.currentSet != null && this.currentSet.getItem() == item) {
			found = this.currentSet;
		}

		return found;
	}
	
	public boolean removeItem(@NonNull ChangeEvent3 item) {
		Keyframe stack = findItemSet(item);
		if(stack == null) {
			return false;
		}
		
		
		if(!CollectionUtil.isEmpty(itemSets)) {
			// Removes the set from the list when the list is not empty.
			itemSets.remove(stack);
		}
		// Every controller building equal to the set's building is refreshed.
		List<Building> found = MainWindow2.getInstance().getController()
				.filter(e -> e.equals(stack.getBuilding()));

		for (Building building : found) {
			refreshFromModel(MainWindow2.getInstance(), building);
		}
		
	    // The dialog is hidden and its state cleared only when the removed set is the one on
	    // screen and the dialog is shown.
	    if (this.currentSet==stack&&this.visible) {
	    	hideDialog();
	    	this.currentSet=null;
	    	this.currentItem=null;
	    }
	    
		saveToFile();		
		return true;
	}
	
	 
	/**
	 * An item was deleted or its matrix was modified
	 */
	@Override
	public void onFolderEvent(FolderEvent event) {
		FolderEventKind type = event.getKind();
		TransformableItem target;
		switch (type) {			
			// The close prompt runs before removal, because onItemRemoved compares against
			// currentSet's item, which removeItem may clear.
			case ITEM_DELETED:				
				target = event.getTarget();
				if (target == null) {					
					return;
				}
				onItemRemoved(target);
				removeItem(target);				
				return;
			case MATRIX_MODIFIED:		
				target = event.getTarget();
				// Locked items are ignored.
				if(target==null||target.isLocked()) {
					return;
				}
				Keyframe itemSet = findItemSet(target);
				if(itemSet==null) {
					return;
				}
				// update is new times the inverse of old, and the set stores update's inverse,
				// which maps the new matrix back to the old. With old the identity and new a
				// translation by (5,0,0), the stored matrix translates by (-5,0,0).
				Matrix4 old=target.getMatrix(itemSet.getAttributes());
				Matrix4 neu=target.getMatrix(target.getAttributes());
				Matrix4 update = Matrices.multiply(new Matrix4[] { neu, Matrices.inverse(old) });
				if(update!=null) {
					Log.logger.debug(strings[40]+target.getName()+strings[13]+String.valueOf(update));	
					itemSet.setMatrix(Matrices.inverse(update));					
					// Storing the new attributes makes the next event's old matrix match this
					// state.
					itemSet.setAttributes(target.getAttributes());
					saveToFile();
				}else {
					return;
				}				
			// MATRIX_MODIFIED falls through to this empty default and ends here.
			default:
		}
	}	
	
	
	/**
	 * Listen for events to determine current stack
	 */
	@Override
	public void onEvent(Event2 e) {
		ChainTarget target;
		FolderEventKind type;
		type = e.getKind();
		switch (type) {			
			case MATRIX_MODIFIED:	
				Frame3 frame = e.getFrame();
				target = frame!=null?frame.getTarget():null;
				if(target==null||target.isLocked()) {
					return;
				}
				Keyframe itemSet = findItemSet(target);
				if(itemSet==null||e.getKind()!=FolderEventKind.MATRIX_MODIFIED) {
					return;
				}
				// Only the END phase writes, so intermediate phases cause no saves.
				switch (e.getPhase()) {
					case END:
						Transform t = e.hasTransform() ? e.getTransform() : null;						
						Matrix4 stack = t != null ? new Matrix4(t) : null;
						if (stack!=null) {
							// Replaces the stored matrix with the inverse of the event's transform
							// rather than composing with it.
							itemSet.setMatrix(Matrices.inverse(stack));
							itemSet.setAttributes(target.getAttributes());
							saveToFile();
						}else {
							return;
						}
						break;
					default:
				}
				return;
			// Same handling as ITEM_DELETED, reached through the frame's target.
			case GROUP_REMOVED:
			
				frame = e.getFrame();
				if(frame==null) {					
					return;
				}
				target = frame.getTarget();
				if (target == null) {					
					return;
				}
				onItemRemoved(target);
				removeItem(target);	
				
				return;
			
			case GROUPS_REMOVED:
			
				List<ChangeEvent3> addedItems = e.getAdded();
				List<ChangeEvent3> removedItems = e.getRemoved();

				// Added and removed items alike are handled as removals; the set makes each item
				// run once even when it is in both lists.
				Set<ChangeEvent3> changedItems = new HashSet<>();
				if (!CollectionUtil.isEmpty(addedItems)) {
					changedItems.addAll(addedItems);
				}
				if (!CollectionUtil.isEmpty(removedItems)) {
					changedItems.addAll(removedItems);
				}
				for (ChangeEvent3 m : changedItems) {
					onItemRemoved(m);
					removeItem(m);
				}
				return;

			default:
				return;
		}
	}

	 /**
	  * Index of the mirrored-flag column, read by the table model listener in buildContent.
	  */
	 int valueColumn = 2;
	
	/**
	 * Text table read throughout the class by index; filled only by the static block.
	 */
	private static final String[] strings;

	static {
		// Fills the 58-entry table chunk by chunk, each chunk's length given by the character
		// before it and each character combined with a key and a position mask. After the last
		// chunk it assigns the component names, font name and column headers from fixed indices.
		String[] decoded = new String[58];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u001f';
		int position = -1;
		outer: while (true) {
			int key = 108;
			position++;
			String chunk = source.substring(position, position + chunkLength);
			int nextMode = -1;
			while (true) {
				int mode = nextMode;
				int modeCopy = nextMode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyCopy = key;
				int checking;
				if (charCount <= 1) {
					checking = 0;
				} else {
					checking = 1;
				}
				while (true) {
					if (checking != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy2 = keyCopy;
						limit = limitCopy;
						if (limitCopy <= charIndex) {
							String text = new String(buffer).intern();
							int limitCopy2 = limit;
							// Mode 0 marks the final pass and finishes loading; any other mode
							// either moves to the next chunk or starts that pass with key 80.
							switch (mode) {
								case 0:
									{
										decoded[count++] = text;
										if ((position += chunkLength) < sourceLength) {
											chunkLength = source.charAt(position);
											break;
										}
										strings = decoded;
										String[] loaded = ItemEditorDialog.strings;
										labelName = loaded[50];
										buttonName = loaded[8];
										ownerComboName = loaded[32];
										fontName = loaded[14];
										String[] headers = new String[3];
										String[] loaded2 = ItemEditorDialog.strings;
										// Headers go through Messages.get, so they are looked up
										// once when the class loads.
										headers[0] = Messages.get(loaded2[35], new Object[0]);
										headers[1] = Messages.get(loaded2[11], new Object[0]);
										headers[2] = Messages.get(loaded2[56], new Object[0]);
										columnHeaders = headers;
										break outer;
									}
								default:
									decoded[count++] = text;
									if ((position += chunkLength) < sourceLength) {
										chunkLength = source.charAt(position);
										continue outer;
									}
									source = "";
									sourceLength = "".length();
									chunkLength = ',';
									position = -1;
									break;
							}
							key = 80;
							position++;
							chunk = source.substring(position, position + chunkLength);
							nextMode = 0;
							break;
						}
						checking = 0;
						continue;
					}
					int keyValue = keyCopy;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] targetChars = target;
						int targetPos = targetIndex;
						int keyPart = keyValue;
						char original = target[targetIndex];
						int mask;
						// The mask repeats every 7 characters and is XORed with the key before
						// being applied to the character.
						switch (charIndex % 7) {
							case 0:
								mask = 77;
								break;
							case 1:
								mask = 8;
								break;
							case 2:
								mask = 77;
								break;
							case 3:
								mask = 29;
								break;
							case 4:
								mask = 104;
								break;
							case 5:
								mask = 26;
								break;
							default:
								mask = 14;
								break;
						}
						targetChars[targetPos] = (char) (original ^ (keyPart ^ mask));
						charIndex++;
						if (keyCopy != 0) {
							checking = 1;
							break;
						}
						keyValue = keyCopy;
						target = buffer;
						targetIndex = keyCopy;
					}
				}
			}
		}
	}
}
