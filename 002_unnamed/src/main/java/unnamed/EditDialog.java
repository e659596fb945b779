/*
 * A single shared, modeless Swing dialog for editing the keyframe track tied to one map view. A
 * table lists each keyframe with its label and a constrained checkbox. Buttons add keyframes,
 * apply pending edits and publish the track to the scheduler, and a context menu previews, poses,
 * inserts or removes keyframes. Tracks for every edited view live in the entries list, and save
 * writes them to a workspace file after most edits. The dialog also paints the current track over
 * the view and listens for model and item changes, so a moved or deleted view updates or drops its
 * track. buildContent must run before any table-based method, because it creates the table, model,
 * buttons and status label those methods use.
 */
package unnamed;

import calendar.Settings3;
import model.ModelListener;
import geom.Matrix42;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The several callback interfaces let one instance paint, supply a context menu, take keys and
 * hear model and item changes; handleKey, handleRange, isBlocking and viewStateChanged are no-ops.
 */
public class EditDialog extends JDialog implements KeyHandler, ContextProvider, Painter, @NonNull Observer2,
		ModelListener, ItemChangeListener {
	/**
	 * These four names are copied from the string table by the static initializer. They match the
	 * names given to the view combo box, the toggle button and the apply button, and the font used
	 * for table headers.
	 */
	private static final String boxName;
	private static final String toggleName;
	private static final String applyName;
	/**
	 * Created lazily by getInstance and shared by the static show entry point.
	 */
	private static EditDialog instance = null;
	private static final String fontName;
	private static final long serialVersionUID = 1L;
	/**
	 * Mirrors the last showDialog or hideDialog call; isCurrent reports it and toggleVisibility
	 * branches on it.
	 */
	private boolean visible = false;
	private DefaultTableModel tableModel;
	/**
	 * Three column titles, translated once when the class loads, so a later locale change does not
	 * reach them.
	 */
	private static final String[] headers;
	private JTable table;
	private JScrollPane scrollPane;
	private final Map<MapView, Callback> markers = new HashMap<>();
	private MapView selected;
	/**
	 * The track shown in the table; null until buildContent runs and again after removeTrack drops
	 * the shown track while visible. Table, menu and dispose code dereference it without a check,
	 * so they need buildContent to have run first.
	 */
	KeyframeTrack current;
	/**
	 * One track per edited view; save serialises this list, and setEntries swaps the reference
	 * without copying.
	 */
	private List<KeyframeTrack> entries = new ArrayList<>();
	/**
	 * True after an edit that has not been applied. It drives the apply button through setDirty
	 * and decides whether closeDialog asks for confirmation.
	 */
	private boolean dirty = false;
	/**
	 * When false, paint draws nothing; flipped by the toggle button.
	 */
	private boolean toggled = true;
	private JButton applyButton;
	private JButton publishButton;
	/**
	 * Only filled by buildContent; refreshTable rebuilds the model straight from current instead
	 * of using this array.
	 */
	private Object[][] rows;
	/**
	 * Transient because a lambda is not serialisable and JDialog is; routing Escape through
	 * closeDialog keeps the unsaved-changes prompt.
	 */
	private transient ActionListener escapeListener = event -> closeDialog();
	/**
	 * A copy of the keyframe list as it was at the last apply. Only the list is copied and the
	 * Keyframe objects are shared, so restoreBackup undoes added or removed keyframes but not
	 * changes made inside an existing keyframe.
	 */
	private List<Keyframe> backup;
	private JLabel statusLabel;
	private JPanel bottomPanel;

	public EditDialog(Window window) {
		// setModal(false) below turns the application-modal type passed here into modeless, so the
		// main window stays usable while editing.
		super(window, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(window);
		setModal(false);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Wires close handling, the Escape key, painting and the model/item listeners once per
		// instance, which is why the dialog is reached through getInstance.
		initWindowListener();
		registerEscape();
		EventBus.getInstance()
				.addPainter(this);
		registerListeners();
	}

	public static EditDialog getInstance() {
		// The first call creates the dialog owned by the event bus frame; later calls return that
		// same object.
		if (instance == null) {
			instance = new EditDialog(EventBus.getInstance()
					.getFrame());
		}
		return instance;
	}

	/**
	 * Warns and returns when there is no main window. If the dialog is already up, it stops and
	 * disposes a showing playback frame, then closes the dialog, which may prompt about unapplied
	 * edits, before building content for the new view. A null view builds nothing. The final error
	 * log is reached for a null view, or whenever getMarks returns a non-null array.
	 */
	public static void show(@Nullable MapView mapView) {
		String[] marks = KeyframeTrack.getMarks();
		MainWindow5 view = MainWindow5.getInstance();
		if (view == null) {
			JOptionPane.showMessageDialog(EventBus.getInstance()
					.getFrame(),
					Messages.get(strings[16], new Object[0]),
					Messages.get(strings[23], new Object[0]), JOptionPane.WARNING_MESSAGE);
			return;
		}
		final EditDialog dialog = getInstance();
		if (dialog.isShowing()) {
			Controller4 scheduler = MainWindow5.getInstance()
					.getNotifier();
			if (scheduler.getFrame()
					.isShowing()) {
				scheduler.stop();
				scheduler.getFrame()
						.dispose();
			}
			dialog.closeDialog();
		}
		if (mapView != null) {
			dialog.buildContent(mapView);
			if (marks == null) {
				return;
			}
		}
		Log2.LOGGER.error(strings[11]);
	}

	/**
	 * Moves the editing flag from the old selection to the new one. A DetailedRow selection is
	 * also marked selected and told to update its view.
	 */
	private void select(MapView selection) {
		if (selected != null) {
			selected.setEditing(false);
		}
		selected = selection;
		if (selected != null) {
			selected.setEditing(true);
		}
		if (selected instanceof DetailedRow) {
			DetailedRow detailed = (DetailedRow) selected;
			detailed.setSelected(true, true);
			detailed.updateView();
		}
	}

	/**
	 * Finds the track whose view equals the selection or creates one, then builds the whole panel.
	 * The publish button and status label read current through isComplete, so the track must be
	 * chosen before they are added. addTable's refresh also saves the file and takes the first
	 * backup.
	 */
	private void buildContent(@NonNull MapView mapView) {
		setTitle(Messages.get(strings[12], new Object[0]));
		String[] marks = KeyframeTrack.getMarks();
		JPanel panel = new JPanel(new BorderLayout());
		DialogLayout layout = new DialogLayout(strings[39], strings[9], strings[3]);
		JPanel panel2 = new JPanel(layout.createLayout());
		bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		select(mapView);
		// Reset so that a track from a previously shown view is never reused when the new view has
		// none.
		current = null;
		Iterator iterator = entries.iterator();
		// When getMarks is null this is a plain search that stops at the first track whose view
		// equals the selection; findTrack compares by identity instead.
		for (boolean first = marks != null; first || iterator.hasNext(); first = false) {
			KeyframeTrack track = (KeyframeTrack) iterator.next();
			MapView trackView = track.getMapView();
			if (selected.equals(trackView)) {
				current = track;
				if (marks == null) {
					break;
				}
			}
		}
		// A new track starts with one blank keyframe so the table has a row to pose.
		if (current == null) {
			current = new KeyframeTrack();
			current.addKeyframe(new Keyframe());
			current.setMapView(selected);
			current.setProperties(selected.getProperties());
			entries.add(current);
		}
		rows = toRows(current);
		tableModel = createTableModel(rows);
		table = new JTable(tableModel);
		// Only edits to the checkbox column are acted on. For example, ticking the third cell of
		// row 0 sets keyframe 0's constrained flag to true and repaints.
		tableModel.addTableModelListener(event -> {
			int firstRow = event.getFirstRow();
			int column = event.getColumn();
			if (column == valueColumn) {
				Boolean valueAt = (Boolean) tableModel.getValueAt(firstRow, column);
				Keyframe keyframe = current.getKeyframe(firstRow);
				if (keyframe != null) {
					keyframe.setConstrained(valueAt.booleanValue());
					EventBus.getInstance().refresh();
				}
			}
		});
		// Repainting on every selection change lets paint highlight the newly selected keyframe,
		// since it passes the selected row to the track.
		table.getSelectionModel().addListSelectionListener(event -> EventBus.getInstance().refresh());
		createApplyButton();
		addTitleLabel(panel2, strings[14]);
		List list = new ArrayList<>();
		list.add(mapView);
		addViewSelector(panel2, strings[38], list);
		addPublishButton(panel2, strings[46]);
		addTable(table, panel2, strings[30]);
		addAddButton(panel2, strings[7]);
		addToggleButton(panel2, strings[21]);
		addStatusLabel();
		bottomPanel.add(applyButton);
		TitledBorder border = UiHelper.createTitledBorder(strings[27], Color.GRAY, 2,
				new Font(strings[52], Font.BOLD, 14));
		panel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10), border));
		panel.add(panel2);
		panel.add(bottomPanel, strings[22]);
		setContentPane(panel);
		pack();
		// Fixing the minimum at the packed size stops the dialog from being shrunk below its
		// laid-out content.
		setMinimumSize(getSize());
		// After show has closed the dialog, visible is false, so this shows it. If the user
		// cancelled the close prompt, visible is still true and this call hides the rebuilt dialog
		// instead.
		toggleVisibility();
		EventBus.getInstance()
				.refresh();
	}

	/**
	 * The icon pair is chosen from toggled when the button is built. Each click flips toggled and
	 * repaints, so paint starts or stops drawing the track.
	 */
	private void addToggleButton(JPanel panel, String constraints) {
		Messages message = new Messages(strings[36]);
		String primaryIcon = toggled ? strings[18] : strings[54];
		String secondaryIcon = !toggled ? strings[17] : strings[26];
		List list = ButtonFactory.iconPaths(primaryIcon, secondaryIcon, secondaryIcon, primaryIcon);
		JToggleButton button = ButtonFactory.createToggleButton(Messages.EMPTY, list, "", null, null, message, 32);
		button.setName(strings[1]);
		button.addActionListener(event -> {
			toggled = !toggled;
			EventBus.getInstance()
					.refresh();
		});
		panel.add(button, constraints);
		return;
	}

	/**
	 * Needs bottomPanel and current to exist, because the initial status comes from isComplete.
	 */
	private void addStatusLabel() {
		statusLabel = new JLabel();
		Font font = statusLabel.getFont()
				.deriveFont(Font.BOLD | Font.ITALIC, 12.0F);
		statusLabel.setFont(font);
		updateStatus(isComplete());
		bottomPanel.add(statusLabel);
	}

	private DefaultTableModel createTableModel(Object[][] data) {
		return new KeyframeTableModel(this, data, headers);
	}

	/**
	 * Starts disabled; setDirty enables it once an edit is made.
	 */
	private void createApplyButton() {
		applyButton = new JButton(Messages.get(strings[25], new Object[0]));
		applyButton.setName(strings[41]);
		applyButton.setEnabled(false);
		applyButton.addActionListener(event -> applyChanges());
	}

	/**
	 * Rebuilds every row from current, so the row count always follows the keyframe count. It then
	 * resizes, restores column widths and writes the file, so each table change is persisted at
	 * once.
	 */
	private void refreshTable() {
		tableModel.setDataVector(toRows(current), headers);
		resizeScrollPane(table, scrollPane);
		adjustColumnWidths();
		save();
	}

	/**
	 * Reapplied after each refresh because setDataVector fires a structure change, and JTable by
	 * default recreates its columns from the model, losing preferred widths.
	 */
	private void adjustColumnWidths() {
		table.getColumnModel()
				.getColumn(1)
				.setPreferredWidth(100);
		return;
	}

	/**
	 * Builds three columns per keyframe: a fixed prefix plus the 1-based index, the track's label
	 * for that index, and the constrained flag. A track with 2 keyframes gives rows ending in 1
	 * and 2.
	 */
	private static Object[][] toRows(@NonNull KeyframeTrack track) {
		String[] marks = KeyframeTrack.getMarks();
		int rowCount = track.getKeyframeCount();
		Object[][] data = new Object[rowCount][3];
		for (int i = 0; i == 0 && marks != null || i < rowCount; ++i) {
			Keyframe keyframe = track.getKeyframe(i);
			int column = 0;
			data[i][column++] = strings[31] + (i + 1);
			data[i][column++] = track.getLabel(i);
			data[i][column++] = keyframe.isConstrained();
		}
		return data;
	}

	/**
	 * Commits the active document's properties, clears the manipulator pool and announces the
	 * release. It then takes the current keyframe list as the new backup (which also saves) and
	 * clears dirty. Publish becomes enabled only if every keyframe is complete.
	 */
	private void applyChanges() {
		ActiveDocument document = ActiveDocument.getInstance();
		PropertyMap properties = document != null ? document.getProperties() : null;
		if (properties != null) {
			properties.commit();
		}
		ManipulatorPool.getInstance()
				.clear();
		EventBus.getInstance()
				.dispatch(EditorEvent.RELEASE_MANIPULATOR, null);
		saveBackup();
		setDirty(false);
		publishButton.setEnabled(isComplete());
	}

	/**
	 * True only when every keyframe is both committed and finished; when getMarks is null an empty
	 * list yields true.
	 */
	private boolean isComplete() {
		boolean result = true;
		String[] marks = KeyframeTrack.getMarks();
		List list = current.getKeyframes();
		Iterator iterator = list.iterator();
		for (boolean first = marks != null; first || iterator.hasNext(); first = false) {
			Keyframe keyframe = (Keyframe) iterator.next();
			if (!keyframe.isCommitted() || !keyframe.isFinished()) {
				result = false;
			}
		}
		return result;
	}

	private void updateStatus(boolean complete) {
		String[] marks = KeyframeTrack.getMarks();
		// The complete branch returns early only when getMarks is null. Otherwise control falls
		// into the incomplete branch, which overwrites the icon, text and colour.
		if (complete) {
			Icon icon = CollectionUtil.loadIcon(strings[13]);
			statusLabel.setIcon(icon);
			statusLabel.setText(Messages.get(strings[48], new Object[0]));
			statusLabel.setForeground(Color.GREEN);
			if (marks == null) {
				bottomPanel.revalidate();
				bottomPanel.repaint();
				return;
			}
		}
		Icon icon = CollectionUtil.loadIcon(strings[55]);
		statusLabel.setIcon(icon);
		statusLabel.setText(Messages.get(strings[40], new Object[0]));
		statusLabel.setForeground(Color.WHITE);
		bottomPanel.revalidate();
		bottomPanel.repaint();
	}

	/**
	 * save is called here so the file matches the state just accepted as the backup.
	 */
	private void saveBackup() {
		backup = new ArrayList<>(current.getKeyframes());
		save();
	}

	/**
	 * backup stays null until addTable first calls saveBackup; before that, closing leaves the
	 * keyframes as they are.
	 */
	private void restoreBackup() {
		if (backup != null) {
			current.setKeyframes(backup);
		}
	}

	/**
	 * Keeps the apply button enabled exactly while edits are pending.
	 */
	private void setDirty(boolean dirty) {
		this.dirty = dirty;
		applyButton.setEnabled(dirty);
	}

	private void addTable(JTable table, JPanel panel, String constraints) {
		table.setFillsViewportHeight(true);
		String[] marks = KeyframeTrack.getMarks();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setRowHeight(30);
		table.getTableHeader()
				.setFont(new Font(strings[52], Font.BOLD, 12));
		table.getTableHeader()
				.setBackground(Color.GRAY);
		table.getTableHeader()
				.setForeground(Color.WHITE);
		table.addMouseListener(createMouseAdapter(table));
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		for (int i = 0; i == 0 && marks != null || i < table.getColumnModel()
				.getColumnCount(); ++i) {
			table.getColumnModel()
					.getColumn(i)
					.setCellRenderer(renderer);
		}
		// The scroll pane must exist before refreshTable, because resizeScrollPane sizes it. The
		// backup is taken afterwards so it matches the freshly loaded track.
		scrollPane = new JScrollPane(table);
		refreshTable();
		saveBackup();
		panel.add(scrollPane, constraints);
		return;
	}

	private MouseAdapter createMouseAdapter(final JTable table) {
		return new KeyframeTableMouseAdapter(this, table);

	}

	/**
	 * Sizes the pane to fit every row with no scrolling. For example, 3 rows at 30 px plus a 24 px
	 * header give 114 px. The current width is kept, and pack then grows or shrinks the dialog to
	 * match.
	 */
	private void resizeScrollPane(JTable table, JScrollPane pane) {
		int height = table.getRowCount() * table.getRowHeight() + table.getTableHeader()
				.getPreferredSize().height;
		pane.setPreferredSize(new Dimension(pane.getWidth(), height));
		pane.revalidate();
		pane.repaint();
		pack();
		return;
	}

	/**
	 * Starts enabled only when the current track is already complete.
	 */
	private void addPublishButton(JPanel panel, String constraints) {
		List list = ButtonFactory.iconPaths(strings[20]);
		publishButton = ButtonFactory.createButton(new Messages(strings[45]), list, "", null, null, null, 16);
		publishButton.setEnabled(isComplete());
		publishButton.addActionListener(event -> publish());
		panel.add(publishButton, constraints);
		return;
	}

	/**
	 * Runs the same commit and release steps as applyChanges, then hands the track's playback
	 * callback to the scheduler. A non-null callback is also applied against the controller's
	 * scene, camera and viewport. Finally it refreshes the scheduler and camera and disables the
	 * dialog's controls apart from the named exceptions.
	 */
	public void publish() {
		ActiveDocument document = ActiveDocument.getInstance();
		PropertyMap properties = document != null ? document.getProperties() : null;
		if (properties != null) {
			properties.commit();
		}
		ManipulatorPool.getInstance()
				.clear();
		EventBus.getInstance()
				.dispatch(EditorEvent.RELEASE_MANIPULATOR, null);
		MainWindow5 mainWindow = MainWindow5.getInstance();
		Settings3 controller = mainWindow.getController();
		Controller4 scheduler = mainWindow.getNotifier();
		Callback callback = current.getPlaybackCallback();
		scheduler.setBuilding(callback);
		if (callback != null) {
			scheduler.applyBuilding(callback, true, controller.getScene(), controller.getCamera(), controller.getViewport());
		}
		scheduler.refresh();
		scheduler.applyCamera(controller.getScene(), controller.getCamera(), controller.getViewport());
		setComponentsEnabled(this, false);
	}

	/**
	 * Recurses into each child container before setting the child itself. Components carrying
	 * three specific names get fixed treatment: one is always disabled, one always enabled, and
	 * one follows dirty. Every other component takes the enabled argument.
	 */
	public void setComponentsEnabled(Container container, boolean enabled) {
		String[] marks = KeyframeTrack.getMarks();
		Component[] components;
		for (int length = (components = container.getComponents()).length, i = 0; i == 0 && marks != null
				|| i < length; ++i) {
			Component component = components[i];
			if (component instanceof Container) {
				setComponentsEnabled((Container) component, enabled);
			}
			if (strings[0].equals(component.getName())) {
				component.setEnabled(false);
				if (marks == null) {
					continue;
				}
			}
			if (strings[34].equals(component.getName())) {
				component.setEnabled(true);
				if (marks == null) {
					continue;
				}
			}
			if (strings[43].equals(component.getName())) {
				component.setEnabled(dirty);
				if (marks == null) {
					continue;
				}
			}
			component.setEnabled(enabled);
		}
		return;
	}

	private void addAddButton(JPanel panel, String constraints) {
		JButton button = new JButton(Messages.get(strings[42], new Object[0]));
		button.addActionListener(event -> appendKeyframe());
		panel.add(button, constraints);
		return;
	}

	/**
	 * Inserts just after the selected row. For example, with row 2 selected the new keyframe lands
	 * at index 3; with no selection getSelectedRow is -1, so it goes to index 0. The status is set
	 * to incomplete and publish is disabled without calling isComplete.
	 */
	private void insertKeyframe() {
		Keyframe keyframe = new Keyframe();
		int selectedRow = table.getSelectedRow();
		current.insertKeyframe(selectedRow + 1, keyframe);
		refreshTable();
		setDirty(true);
		publishButton.setEnabled(false);
		updateStatus(false);
		EventBus.getInstance()
				.refresh();
	}

	/**
	 * Same bookkeeping as insertKeyframe, but always adds at the end of the track.
	 */
	private void appendKeyframe() {
		Keyframe keyframe = new Keyframe();
		current.addKeyframe(keyframe);
		refreshTable();
		setDirty(true);
		publishButton.setEnabled(false);
		updateStatus(false);
		EventBus.getInstance()
				.refresh();
	}

	/**
	 * Previews the selected keyframe's pose on the selected view with the track's properties. It
	 * does nothing when that keyframe has no pose.
	 */
	private void previewKeyframe() {
		int selectedRow = table.getSelectedRow();
		Matrix42 matrix = current.getKeyframe(selectedRow)
				.getPose();
		if (matrix == null) {
			return;
		}
		Event3.preview(selected, new Config2.Transform(matrix), current.getProperties());
	}

	/**
	 * The status is recomputed rather than forced to incomplete, because removing a keyframe can
	 * leave only complete ones. The publish button is not changed here.
	 */
	private void removeKeyframe() {
		int selectedRow = table.getSelectedRow();
		current.removeKeyframe(selectedRow);
		refreshTable();
		updateStatus(isComplete());
		setDirty(true);
		EventBus.getInstance()
				.refresh();
	}

	/**
	 * Lists each view's display name and disables the box when the list holds exactly one view,
	 * which is always the case from buildContent.
	 */
	public void addViewSelector(JPanel panel, String constraints, List<MapView> list) {
		JComboBox box = new JComboBox();
		box.setName(strings[56]);
		list.forEach(view -> box.addItem(view.getDisplayName()));
		box.setPreferredSize(new Dimension(150, 25));
		box.setEnabled(list.size() != 1);
		panel.add(box, constraints);
		return;
	}

	/**
	 * The label text comes from a fixed key; the constraints argument only places it in the
	 * layout.
	 */
	public void addTitleLabel(JPanel panel, String constraints) {
		JLabel label = new JLabel(Messages.get(strings[29], new Object[0]));
		label.setFont(new Font(strings[51], Font.BOLD, 14));
		panel.add(label, constraints);
		return;
	}

	private void toggleVisibility() {
		String[] marks = KeyframeTrack.getMarks();
		if (visible) {
			hideDialog();
			if (marks == null) {
				return;
			}
		}
		showDialog();
	}

	private void showDialog() {
		visible = true;
		setVisible(visible);
	}

	private void hideDialog() {
		visible = false;
		setVisible(visible);
	}

	/**
	 * Hides the dialog and clears any preview by passing a null transform. It then drops the
	 * editing flag and repaints before the Swing dispose, which dereferences current.
	 */
	@Override
	public void dispose() {
		hideDialog();
		Event3.preview(selected, null, current.getProperties());
		if (selected != null) {
			selected.setEditing(false);
		}
		EventBus.getInstance()
				.refresh();
		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		return false;
	}

	/**
	 * WHEN_IN_FOCUSED_WINDOW lets Escape fire no matter which child component has focus.
	 */
	protected void registerEscape() {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return;
	}

	@Override
	public List<MenuEntry> getMenuEntries(ContextRequest request) {
		ArrayList list = new ArrayList<>();
		addPreviewEntry(list);
		addSetMatrixEntry(list);
		addInsertEntry(list);
		addRemoveEntry(list);
		return list;
	}

	private void addSetMatrixEntry(List<MenuEntry> list) {
		addMenuEntry(list, strings[49], strings[35], this::applyViewMatrix);
		return;
	}

	/**
	 * Stores the selected view's snapshot as the keyframe's anchor and marks it finished. Passing
	 * false lets a caller that refreshes afterwards avoid a second refresh and file write.
	 */
	private void storeSnapshot(boolean refresh) {
		int selectedRow = table.getSelectedRow();
		Keyframe keyframe = current.getKeyframe(selectedRow);
		if (keyframe != null) {
			keyframe.setAnchor(selected.captureSnapshot(selected.getProperties()));
			keyframe.finish();
			if (refresh) {
				refreshTable();
			}
		}
	}

	/**
	 * A DetailedRow uses its own transform. Any other view combines its stored matrix property
	 * with the inverse of the matrix stored in the track's properties. A null product falls back
	 * to identity.
	 */
	private Matrix42 computeMatrix() {
		String[] marks = KeyframeTrack.getMarks();
		PropertyMap properties = selected.getProperties();
		Matrix42 matrix;
		if (selected instanceof DetailedRow) {
			DetailedRow detailed = (DetailedRow) selected;
			matrix = new Matrix42(detailed.getTransform());
			if (marks == null) {
				return matrix != null ? matrix
						: AngleUtil.identity();
			}
		}
		Matrix42 stored = (Matrix42) properties.get(strings[37]);
		Matrix42 inverse = AngleUtil.inverse((Matrix42) current.getProperties()
				.get(strings[44]));
		matrix = AngleUtil.multiply(new Matrix42[] { stored, inverse });
		return matrix != null ? matrix : AngleUtil.identity();
	}

	/**
	 * Sets the pose, commits the keyframe, then finishes it through storeSnapshot. Together these
	 * set both flags isComplete checks, so a posed row can make the track complete.
	 */
	private void applyViewMatrix() {
		int selectedRow = table.getSelectedRow();
		Keyframe keyframe = current.getKeyframe(selectedRow);
		keyframe.setPose(computeMatrix());
		keyframe.commit();
		storeSnapshot(false);
		refreshTable();
		setDirty(true);
		updateStatus(isComplete());
		EventBus.getInstance()
				.refresh();
	}

	/**
	 * Both actions share one label and icon. With 3 rows, selecting row 2 appends and selecting
	 * row 0 inserts at index 1. An empty table with no selection gives -1 == -1 and appends.
	 */
	private void addInsertEntry(List<MenuEntry> list) {
		int selectedRow = table.getSelectedRow();
		Runnable appendAction = () -> appendKeyframe();
		Runnable insertAction = () -> insertKeyframe();
		addMenuEntry(list, strings[2], strings[6],
				selectedRow == table.getRowCount() - 1 ? appendAction
						: insertAction);
		return;
	}

	/**
	 * Offered only when the selected row is above 0, so the first keyframe cannot be removed from
	 * the menu and nothing is offered without a selection.
	 */
	private void addRemoveEntry(List<MenuEntry> list) {
		if (table.getSelectedRow() > 0) {
			addMenuEntry(list, strings[47], strings[19], this::removeKeyframe);
			return;
		}
	}

	/**
	 * Offered only for committed keyframes, since previewKeyframe needs the pose that
	 * applyViewMatrix sets alongside commit.
	 */
	private void addPreviewEntry(List<MenuEntry> list) {
		int selectedRow = table.getSelectedRow();
		Keyframe keyframe = current.getKeyframe(selectedRow);
		if (keyframe != null && keyframe.isCommitted()) {
			addMenuEntry(list, strings[4], strings[5], this::previewKeyframe);
			return;
		}
	}

	public void addMenuEntry(List<MenuEntry> list, String labelKey, String iconKey, Runnable runnable) {
		Messages message = new Messages(labelKey);
		list.add(new BaseMenuItem(message, iconKey, runnable));
	}

	@Override
	public boolean paint(Graphics2D graphics, ViewType node, AudioSource device) {
		if (!isShowing()) {
			return false;
		}
		if (device == null || device.getCamera() == null) {
			return false;
		}
		if (!toggled) {
			return false;
		}
		geometry.Vector3 direction = new geometry.Vector3();
		geometry.Vector34 position = new geometry.Vector34();
		geometry.Vector3 upVector = new geometry.Vector3();
		device.getCamera()
				.getCameraFrame(direction, position, upVector, null);
		if (current != null) {
			current.paint(graphics, node, device, table.getSelectedRow());
		}
		return true;
	}

	@Override
	public boolean isCurrent(AudioSource device) {
		return visible;
	}

	/**
	 * JOptionPane returns 0 for OK, and answer also stays 0 when nothing is dirty, so a clean
	 * dialog closes without asking. On close, unapplied keyframe changes are reverted to the
	 * backup and the reverted state is saved.
	 */
	void closeDialog() {
		int answer = 0;
		if (dirty) {
			answer = JOptionPane.showConfirmDialog(this, Messages.get(strings[28], new Object[0]),
					Messages.get(strings[57], new Object[0]), JOptionPane.OK_CANCEL_OPTION);
		}
		if (answer == 0) {
			dispose();
			setDirty(false);
			restoreBackup();
			save();
		}
	}

	/**
	 * Detaches the callback from the scheduler, removes each item its events refer to, removes the
	 * callback itself and invalidates the current track's view.
	 */
	public void removeCallback(MainWindow5 mainWindow, Callback callback) {
		Controller4 scheduler = mainWindow.getNotifier();
		Settings3 controller = mainWindow.getController();
		scheduler.detachBuilding(callback);
		callback.getEvents()
				.forEach(event -> {
					Item2 item = ((Event3) event).getItem();
					if (item != null) {
						controller.removeItem(item);
					}
				});
		controller.removeCallback(callback);
		controller.invalidate(current.getMapView());
		return;
	}

	protected void initWindowListener() {
		addWindowListener(new EditDialogWindowListener(this));
		return;
	}

	/**
	 * Acts only for the view shown in the dialog. It stops a showing playback frame, then closes
	 * the dialog if visible, which may ask about unapplied edits.
	 */
	public void closeFor(@NonNull MapView view) {
		if (current == null) {
			return;
		}
		final Controller4 scheduler = MainWindow5.getInstance()
				.getNotifier();
		final TimeIntervalFrame frame = scheduler.getFrame();
		if (view.equals(current.getMapView())) {
			if (frame.isShowing()) {
				scheduler.stop();
				scheduler.getFrame()
						.dispose();
			}
			if (this.isShowing()) {
				closeDialog();
			}
		}
	}

	@Override
	public boolean handleRange(long start, long end) {
		return false;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public void viewStateChanged(ViewState oldState, ViewState newState) {
	}

	@Override
	public void updated(Observer2 observed) {
		if (observed instanceof Callback) {
			Callback callback = (Callback) observed;
			Controller4 scheduler = MainWindow5.getInstance()
					.getNotifier();
			if (callback.equals(current.getCallback())) {
				MapView view = current.getMapView();
				boolean wasEditing = view != null && view.isEditing();
				if (view != null) {
					view.setEditing(true);
				}
				removeCallback(MainWindow5.getInstance(), callback);
				if (view != null) {
					view.setEditing(wasEditing);
				}
				setComponentsEnabled(this, scheduler.isModified());
			}
		}
	}

	/**
	 * Builds the target path from the workspace root and a fixed file name, then writes all
	 * tracks. Returns false after logging when the write throws IOException.
	 */
	public boolean save() {
		File file = Paths
				.get(String.format(strings[24], ActiveSession.getInstance()
						.getWorkspace()
						.getRoot(), strings[32])).toFile();
		final Map<String, Object> options = new HashMap<>(1);
		options.put(strings[8], true);
		try {
			IndexedList keyframeFile = new IndexedList(1, getEntries());
			return NumberParser.writeIndex(file.toPath(), keyframeFile);
		} catch (IOException e) {
			Log2.LOGGER.error(e.getMessage());
			return false;
		}
	}

	/**
	 * Returns the live list, so callers' changes affect what save writes.
	 */
	public List<KeyframeTrack> getEntries() {
		return entries;
	}

	public void setEntries(List<KeyframeTrack> entries) {
		this.entries = entries;
	}

	private void registerListeners() {
		EventBus.getInstance()
				.addModelListener(this);
		AppContext3.getInstance()
				.addItemChangeListener(this);
	}

	/**
	 * Matches by identity. It falls back to current when entries holds no match, for example after
	 * setEntries has replaced the list.
	 */
	private KeyframeTrack findTrack(MapView view) {
		String[] marks = KeyframeTrack.getMarks();
		if (view == null) {
			return null;
		}
		KeyframeTrack track = null;
		if (!CollectionUtil.isEmpty(entries)) {
			Iterator iterator = entries.iterator();
			for (boolean first = marks != null; first || iterator.hasNext(); first = false) {
				KeyframeTrack candidate = (KeyframeTrack) iterator.next();
				if (candidate.getMapView() == view) {
					track = candidate;
					break;
				}
			}
		}
		if (track == null && current != null && current.getMapView() == view) {
			track = current;
		}
		return track;
	}

	/**
	 * Returns false when the view has no track. Otherwise it drops the track from entries, removes
	 * every controller callback equal to the track's callback, and clears the dialog's state if
	 * that track was on screen. The change is then saved.
	 */
	public boolean removeTrack(@NonNull MapView view) {
		String[] marks = KeyframeTrack.getMarks();
		KeyframeTrack track = findTrack(view);
		if (track == null) {
			return false;
		}
		if (!CollectionUtil.isEmpty(entries)) {
			entries.remove(track);
		}
		Iterator iterator = MainWindow5.getInstance()
				.getController()
				.findCallbacks(candidate -> candidate.equals(track.getCallback()))
				.iterator();
		for (boolean first = marks != null; first || iterator.hasNext(); first = false) {
			Callback callback = (Callback) iterator.next();
			removeCallback(MainWindow5.getInstance(), callback);
		}
		if (current == track && visible) {
			hideDialog();
			current = null;
			selected = null;
		}
		save();
		return true;
	}

	@Override
	public void onDocumentEvent(DocumentEvent2 event) {
		String[] marks = KeyframeTrack.getMarks();
		switch (event.getType()) {
			case ITEM_DELETED -> {
			}
			case MATRIX_MODIFIED -> {
				Graphic graphic = event.getGraphic();
				if (graphic == null && marks == null || graphic.isEditing() && marks == null) {
					return;
				}
				KeyframeTrack track = findTrack(graphic);
				if (track == null && marks == null) {
					return;
				}
				Matrix42 trackMatrix = graphic.getMatrix(track.getProperties());
				Matrix42 currentMatrix = graphic.getMatrix(graphic.getProperties());
				Matrix42 delta = AngleUtil.multiply(new Matrix42[] { currentMatrix, AngleUtil.inverse(trackMatrix) });
				if (delta != null) {
					Log2.LOGGER.debug(strings[50] + graphic.getDisplayName()
							+ strings[33] + delta);
					track.setMatrix(AngleUtil.inverse(delta));
					track.setProperties(graphic.getProperties());
					save();
					if (marks != null) {
						break;
					}
				}
				return;
			}
			default -> {
				return;
			}
		}
		Graphic graphic = event.getGraphic();
		if (graphic != null || marks != null) {
			closeFor(graphic);
			removeTrack(graphic);
		}
	}

	@Override
	public void itemsChanged(ChangeEvent3 event) {
		String[] marks = KeyframeTrack.getMarks();
		handleItems:
		{
			switch (event.getType()) {
				case MATRIX_MODIFIED -> {
					ImportOptions source = event.getSource();
					MapView view = source != null ? source.getRow() : null;
					if (view == null && marks == null || view.isEditing() && marks == null) {
						return;
					}
					KeyframeTrack track = findTrack(view);
					if (track == null && marks == null || event.getType() != ChangeType.MATRIX_MODIFIED) {
						return;
					}
					switch (event.getPhase()) {
						case END -> {
							Config2.Transform transform = event.hasTransform() ? event.getTransform() : null;
							Matrix42 matrix = transform != null ? new Matrix42(transform) : null;
							if (matrix != null) {
								track.setMatrix(AngleUtil.inverse(matrix));
								track.setProperties(view.getProperties());
								save();
							} else {
								return;
							}
						}
						default -> {
						}
					}
					if (marks != null) {
						break;
					}
					return;
				}
				case GROUP_REMOVED -> {
				}
				case GROUPS_REMOVED -> {
					break handleItems;
				}
				default -> {
					return;
				}
			}
			ImportOptions source = event.getSource();
			if (source == null && marks == null) {
				return;
			}
			DetailedRow row = source.getRow();
			if (row == null && marks == null) {
				return;
			}
			closeFor(row);
			removeTrack(row);
			if (marks == null) {
				return;
			}
		}
		List items = event.getItems();
		List relatedItems = event.getRelatedItems();
		// Merging items and related items into a set means a view named in both is closed and
		// removed only once.
		Set set = new HashSet<>();
		if (!CollectionUtil.isEmpty(items)) {
			set.addAll(items);
		}
		if (!CollectionUtil.isEmpty(relatedItems)) {
			set.addAll(relatedItems);
		}
		Iterator iterator = set.iterator();
		for (boolean first = marks != null; first || iterator.hasNext(); first = false) {
			MapView view = (MapView) iterator.next();
			closeFor(view);
			removeTrack(view);
		}
	}

	// Index of the table column holding the enabled checkbox.
	int valueColumn = 2;
	/**
	 * Text keys filled by the static initializer; the fixed indices used throughout the class
	 * point into this table.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		// The table has 58 slots, and each processed chunk fills the next index in turn.
		final String[] decoded = new String[58];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		// The first chunk is 8 characters long; after each chunk, the character that follows it
		// gives the next chunk's length.
		char chunkLength = '\b';
		int position = -1;
	decode:
		while (true) {
			int seed = 13;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				final int mode = stage;
				final char[] chars = chunk.toCharArray();
				final int charCount = chars.length;
				final int mix = seed;
				int charIndex = 0;
				boolean ready = charCount > 1;
				while (true) {
					if (ready) {
						if (charCount <= charIndex) {
							final String value = new String(chars).intern();
							switch (mode) {
								case 0: {
									decoded[index++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									// Once the last chunk is stored, the table is published and
									// the static names and translated headers are derived from it,
									// so they exist before any instance is built.
									strings = decoded;
									fontName = EditDialog.strings[52];
									applyName = EditDialog.strings[41];
									boxName = EditDialog.strings[56];
									toggleName = EditDialog.strings[1];
									headers = new String[] { Messages.get(EditDialog.strings[15], new Object[0]),
											Messages.get(EditDialog.strings[53], new Object[0]),
											Messages.get(EditDialog.strings[10], new Object[0]) };
									break decode;
								}
								default: {
									decoded[index++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue decode;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\b';
									position = -1;
									break;
								}
							}
							// The second pass uses a different seed and stage 0, whose case
							// publishes the table once input runs out.
							seed = 104;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						ready = false;
						continue;
					}
					int mixKey = mix;
					char[] target = chars;
					int targetIndex = charIndex;
					while (true) {
						final char original = target[targetIndex];
						int salt;
						// The salt cycles through seven values by character position and is
						// combined with the pass seed.
						switch (charIndex % 7) {
							case 0: {
								salt = 107;
								break;
							}
							case 1: {
								salt = 119;
								break;
							}
							case 2: {
								salt = 75;
								break;
							}
							case 3: {
								salt = 35;
								break;
							}
							case 4: {
								salt = 93;
								break;
							}
							case 5: {
								salt = 8;
								break;
							}
							default: {
								salt = 60;
								break;
							}
						}
						// Each character is XORed in place with seed XOR salt, so the chunk's char
						// array becomes the stored string.
						target[targetIndex] = (char) (original ^ (mixKey ^ salt));
						charIndex++;
						if (mix != 0) {
							ready = true;
							break;
						}
						mixKey = mix;
						target = chars;
						targetIndex = mix;
					}
				}
			}
		}
	}

}
