/*
 * A docking panel that hosts one Viewer and gives it toolbar actions: pin, auto-move, an action
 * button, select, reset, and undo/redo, unless touch-screen mode is set. setViewer attaches the
 * viewer and then refreshes the title and controls. refreshState turns the viewer's busy state and
 * its current HitFlags into boolean flags, and syncActionStates copies those flags into the check
 * actions. While that copy runs, `updating` is true, so selection listeners can ignore changes the
 * code makes itself. Viewer events relabel undo/redo and redraw the canvas, and activation
 * restores saved flags. Disposal is routed onto the Swing event dispatch thread. All labels come
 * from textTable, which the static initializer fills.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class ViewDockable2 extends DockNode
	implements ViewerHolder, DockActivityListener
{
	/**
	 * These four keys are assigned from entries of textTable at the end of the static initializer.
	 */
	private static final String stringKeyA;
	private static final String stringKeyC;
	private static final String stringKeyB;
	private static final String stringKeyD;

	private static final String emptyText = "";
	private static final String emptyTitle = "";

	@Nullable
	private Viewer viewer = null;
	@Nullable
	private SimpleSelectableAction autoMoveAction = null;

	/**
	 * refreshState recomputes these flags from the viewer. Only gridVisible starts as true.
	 */
	private boolean moveAllowed, pinned, undoEnabled, synced, gridVisible;
	/**
	 * This is true while controls are changed by code, so the auto-move listener does not treat
	 * those changes as user clicks.
	 */
	boolean updating;

	private SimpleButtonAction redoButton, undoButton;
	/**
	 * This holds the HitFlags captured by reload. showViewer applies them again when it is called
	 * with load set.
	 */
	private HitFlags savedItem;
	private String viewKey;

	/**
	 * The dock path is textTable[25] followed by the id. Actions are built before setViewer
	 * because setViewer ends in refreshControls, which reads those action fields.
	 */
	public ViewDockable2(@NonNull Environment ctx, int id, String viewKey)
	{
		super(ctx, new Path(textTable[25]+id));

		moveAllowed = false;
		pinned = false;
		undoEnabled = false;
		synced = false;
		gridVisible = true;
		updating = false;
		this.viewKey = viewKey;

		this.setLayout(new BorderLayout());

		initComponents();

		DefaultDockActionSource source = createActionSource();
		initActions(source);
		this.setActionOffers(source);
		setViewer(getContext());

		if (Diagnostics.current() != null)
			Util.check(new String[4]);
	}

	private void initActions(DefaultDockActionSource source)
	{
		// In touch-screen mode no action is created and every action field stays null.
		// refreshControls also skips its state sync in that mode, so the null fields are never
		// used there.
		if (AppFlags.TOUCH_SCREEN.isSet()) return;
		addPinAction(source);
		addMoveAction(source);
		addActionButton(source);
		addSelectButton(source);
		addResetButton(source);
		addHistoryButtons(source);
	}

	@Override
	protected final DefaultDockActionSource createActionSource()
	{
		// The source starts empty, and its hint places it left of all other action sources.
		return new DefaultDockActionSource(
			new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL),
			new DockAction[0]);
	}


	@Nullable
	public Viewer getViewer()
	{
		return viewer;
	}

	protected boolean hasViewer()
	{
		return (getViewer() != null);
	}

	public Viewer getCurrentViewer()
	{
		return getViewer();
	}

	public boolean getMoveAllowed()
	{
		return moveAllowed;
	}

	public boolean getPinned()
	{
		return pinned;
	}

	public boolean getUndoEnabled()
	{
		return undoEnabled;
	}

	/**
	 * This saves the viewer's current HitFlags into savedItem and clears the viewer's flags. It
	 * then disposes the panel through disposeSafely, so the disposal runs on the event dispatch
	 * thread.
	 */
	public void reload()
	{
		String[] ss = Util.strings();
		if (!hasViewer())
		{
			Log2.LOG.error(textTable[6]);
			if (ss == null)
			{
				savedItem = getViewer().getHitFlags();
				getViewer().setFlags(null);
			}
		}
		else
		{
			savedItem = getViewer().getHitFlags();
			getViewer().setFlags(null);
		}
		disposeSafely();
	}

	/**
	 * Any previous viewer is unbound first. A non-null viewer is attached and added as a child
	 * component. Passing null leaves the panel with no viewer and an empty title.
	 */
	public void setViewer(@Nullable Viewer ref)
	{
		if (hasViewer())
		{
			getViewer().unbind(this);
		}

		if (ref != null)
		{
			ref.attach(this);
			this.add(ref);
		}

		this.viewer = ref;

		this.updateTitle();
		this.refreshControls();
	}

	/**
	 * The title is built as the viewer title, a separator, an optional panel label, the document
	 * name, a separator, and the item label. If the item has an ENTRY property, its text is added
	 * next, and a space follows. With no current item, the title is the viewer title plus a fixed
	 * suffix.
	 */
	public void updateTitle()
	{
		if (!this.hasViewer())
		{
			this.setTitleText(emptyTitle);
			return;
		}

		HitFlags item = getViewer().getHitFlags();
		if (item == null)
		{
			this.setTitleText(getViewer().getTitle() + textTable[30]);
			return;
		}

		String txt = item.getDocument().getMeta().getName();
		String label = item.getLabel();
		label = txt + textTable[20] + label;

		if (AppContext3.isEnabled())
		{
			String panel = AppContext3.resolve((Object) item).getLabel();
			label = panel + textTable[15] + label;
		}

		txt = getViewer().getTitle();
		String title = txt + textTable[31] + label;

		Object prim = item.get(PropertyKey.ENTRY);
		if (prim != null)
		{
			txt = prim.toString();
			title = title + textTable[14] + txt + "";
		}

		txt = this.getViewer().isPaused() ? "" : "";
		title = title + ' ' + txt;

		txt = title;
		this.setTitleText(txt);
	}

	private void doUndo()
	{
		if (this.hasViewer()) getViewer().undo();
	}

	private void doRedo()
	{
		if (this.hasViewer()) getViewer().redo();
	}

	/**
	 * This leaves every flag unchanged when there is no viewer or no current item. A busy viewer
	 * forces both undoEnabled and moveAllowed to false. For example, an item with DEFAULT on a
	 * busy viewer gives undoEnabled false, then pinned false, and the pin action is disabled.
	 */
	public void refreshState()
	{
		Viewer viewer = this.getViewer();
		if (null == viewer) return;

		HitFlags item = viewer.getHitFlags();
		if (null == item) return;

		boolean isLocked = viewer.isBusy();

		this.undoEnabled = item.hasFlag(TileKind.DEFAULT) && !isLocked;
		// pinned needs undoEnabled, so it must be computed after the line above.
		this.pinned = this.getUndoEnabled() && viewer.canUndo();

		if (this.pinAction != null) pinAction.setEnabled(this.getUndoEnabled());
		// gridVisible is only re-read from the viewer when a grid action exists.
		if (this.gridAction != null) this.gridVisible = !viewer.isGridHidden();
		this.synced = viewer.isSynced();
		this.moveAllowed = item.hasOption(TileKind.MOVABLE) && !isLocked;
		if (this.autoMoveAction != null) this.autoMoveAction.setEnabled(this.getMoveAllowed());
	}

	/**
	 * The catch only logs the error, so `updating` is always reset after it. Without that reset,
	 * the auto-move listener would ignore every later click.
	 */
	public void refreshControls()
	{
		this.updating = true;
		try
		{
			if (!AppFlags.TOUCH_SCREEN.isSet())
			{
				this.refreshState();
				this.syncActionStates();
			}
			this.updateTitle();
		}
		catch (Exception e)
		{
			Log2.LOG.error(e.getStackTrace());
		}
		this.updating = false;
	}

	private void syncActionStates()
	{
		if (autoMoveAction != null) autoMoveAction.setSelected(this.isFollowing());
		if (pinAction != null) pinAction.setSelected(this.pinned);
		// The grid check is shown inverted, because a selected grid action means the grid is
		// hidden.
		if (gridAction != null) gridAction.setSelected(!gridVisible);
		if (syncAction != null) syncAction.setSelected(this.synced);
	}


	/**
	 * Both buttons are kept in fields so that onEvent can later change their text, tooltip and
	 * enabled state.
	 */
	private void addHistoryButtons(DefaultDockActionSource source)
	{
		String title = textTable[16];
		undoButton = ActionFactory.create(source, title, textTable[7], 18, event -> this.doUndo());
		title = textTable[22];
		redoButton = ActionFactory.create(source, title, textTable[26], 18, event -> this.doRedo());
	}

	private void addActionButton(DefaultDockActionSource source)
	{
		String title = textTable[4];
		// The viewer is looked up when the button is clicked, not when it is created.
		ActionFactory.create(source, title, textTable[17], 18, event -> this.getViewer().reset());
	}

	private void addSelectButton(DefaultDockActionSource source)
	{
		PropertyMap properties = this.getContext().getProperties();
		String title = properties.getText((Object) textTable[10], textTable[11]);

		ActionFactory.create(source, title, textTable[37], 18, event -> this.selectCurrent());
	}

	/**
	 * This shows the current item through the context. It does nothing when there is no viewer or
	 * no item.
	 */
	private void selectCurrent()
	{
		Viewer view = this.getViewer();
		HitFlags item = (view != null) ? view.getHitFlags() : null;
		if (null != item)
			this.getContext().show(item, true, true);
	}

	private void addMoveAction(DefaultDockActionSource source)
	{
		autoMoveAction = new SimpleSelectableAction.Check();

		autoMoveAction.setText(Messages.get(textTable[5]));
		autoMoveAction.setIcon(IconLoader.load(textTable[28], textTable[9], 18));
		autoMoveAction.setSelectedIcon(IconLoader.load(textTable[19], textTable[40], 18));

		// `updating` is set around the first setSelected so the listener added below cannot call
		// applyMove during setup.
		this.updating = true;
		autoMoveAction.setSelected(false);
		this.updating = false;

		autoMoveAction.addSelectableListener((action, dockables) -> {
			if (!this.updating) applyMove(autoMoveAction.isSelected());
		});
		source.add(autoMoveAction);
	}

	/**
	 * A request to enable moving is dropped when moving is not allowed, and the check is left
	 * unchanged. A busy viewer triggers a refresh, which resets the check from the real state. A
	 * null tile kind is logged and replaced by DEFAULT. The kind is updated only when withMove
	 * returns a non-null value.
	 */
	private void applyMove(boolean isChecked)
	{
		if ((isChecked && !this.getMoveAllowed()))
			return;
		if (this.getViewer().isBusy())
		{
			this.refreshControls();
			return;
		}
		TileKind kind = this.getViewer().getTileKind();
		if (kind == null)
		{
			Log2.LOG.error(textTable[41]);
			kind = TileKind.DEFAULT;
		}
		TileKind result = kind.withMove(isChecked);
		this.refreshControls();
		if (null != result)
			this.getViewer().setTileKind(result);
	}

	public void toggleMove()
	{
		// A null tile kind counts as not moving, so the request becomes true.
		this.applyMove(!(getViewer().getTileKind() != null && getViewer().getTileKind().isMoving()));
	}

	private boolean isFollowing()
	{
		return (viewer != null && viewer.isFollowing());
	}

	private void addPinAction(DefaultDockActionSource source)
	{
		pinAction = new SimpleSelectableAction.Check();

		pinAction.setText(Messages.get(textTable[13]));
		pinAction.setIcon(IconLoader.load(textTable[19], textTable[12], 18));
		pinAction.setSelectedIcon(IconLoader.load(textTable[19], textTable[3], 18));

		pinAction.addSelectableListener(new PinListener(this));
		source.add(pinAction);
	}

	/**
	 * This follows the same steps as applyMove, but an enable request on a kind that is already
	 * undoing returns before anything changes.
	 */
	public void applyUndo(boolean isChecked)
	{
		if ((isChecked && !this.getUndoEnabled()))
			return;
		if (this.getViewer().isBusy())
		{
			this.refreshControls();
			return;
		}
		TileKind kind = this.getViewer().getTileKind();
		if (kind == null)
		{
			Log2.LOG.error(textTable[2]);
			kind = TileKind.DEFAULT;
		}
		if (isChecked && kind.isUndoing()) return;
		TileKind result = kind.withUndo();
		this.refreshControls();
		if (null != result)
			this.getViewer().setTileKind(result);
	}

	public void toggleUndo()
	{
		// This passes true only when the tile kind is non-null and not undoing, so a null kind
		// sends false.
		this.applyUndo(getViewer().getTileKind() != null && !getViewer().getTileKind().isUndoing());
	}

	SimpleSelectableAction pinAction;

	private void addSyncAction(DefaultDockActionSource source)
	{
		syncAction = new SimpleSelectableAction.Check();

		syncAction.setText(Messages.get(textTable[0]));
		syncAction.setIcon(IconLoader.load(textTable[19], textTable[1], 18));
		syncAction.setSelectedIcon(IconLoader.load(textTable[19], textTable[24], 18));

		syncAction.addSelectableListener(new SyncListener(this));
		source.add(syncAction);
	}

	SimpleSelectableAction syncAction;

	/**
	 * After the viewer is updated, refreshControls reads `synced` back from the viewer instead of
	 * taking it from the argument.
	 */
	public void setSynced(boolean isChecked)
	{
		this.getViewer().setSynced(isChecked);
		this.refreshControls();
	}

	public void toggleSynced()
	{
		this.setSynced(!(this.synced));
	}

	SimpleSelectableAction gridAction;

	private void addGridAction(DefaultDockActionSource source)
	{
		gridAction = new SimpleSelectableAction.Check();

		gridAction.setText(Messages.get(textTable[39]));
		gridAction.setIcon(IconLoader.load(textTable[19], textTable[18], 18));
		gridAction.setSelectedIcon(IconLoader.load(textTable[19], textTable[8], 18));

		gridAction.addSelectableListener(new GridListener(this));
		source.add(gridAction);
	}

	private void addResetButton(DefaultDockActionSource source)
	{
		SimpleButtonAction button = new SimpleButtonAction();
		button.setText(Messages.get(textTable[42]));
		button.setIcon(IconLoader.load(textTable[19], textTable[32], 18));
		button.addActionListener(this::resetView);
		source.add(button);
	}

	/**
	 * The viewer stores a hidden flag, so the visible value is inverted before it is passed on.
	 */
	public void setGridVisible(boolean visible)
	{
		this.gridVisible = (visible);
		this.getViewer().setGridHidden(!(this.gridVisible));
		this.refreshControls();
	}

	public void toggleGridVisible()
	{
		this.setGridVisible(!(this.gridVisible));
	}

	/**
	 * super.dispose runs first. The viewer is deactivated and released only if it is still open.
	 */
	@Override
	public synchronized void dispose()
	{
		super.dispose();
		if (this.hasViewer() && getViewer().isOpen())
		{
			getViewer().setActive(false);
			getViewer().release();
		}
	}

	@Override
	public void activate()
	{
		this.showViewer(true);
	}

	/**
	 * The local savedItem shadows the field. When nothing is saved and load is true, an item is
	 * picked from the current AppContext3; a failed pick returns false before any activation. A
	 * picked item is applied but not stored in the field. When load is false, the viewer's flags
	 * are left as they are.
	 */
	public synchronized boolean showViewer(boolean load)
	{
		HitFlags savedItem = this.savedItem;
		if (savedItem == null && load)
		{
			savedItem = AppContext3.current().pick(true);
			if (savedItem == null)
			{
				Log2.LOG.error(textTable[21]);
				return false;
			}

			String msg = savedItem.getLabel();
			Log2.LOG.warn(textTable[34]+msg);
		}
		super.activate();
		getViewer().setActive(true);
		getDockParent().setFrontDockable(this);
		getContext().fire(EditorEvent.SHOW_POV_WINDOW, this);
		if (load) getViewer().setFlags(savedItem);
		return true;
	}

	@Override
	public void onEvent(final ViewEvent event)
	{
		// Both base labels are fetched before the switch. The history branch uses them to rebuild
		// the button text.
		String redo = Messages.get(textTable[23]);
		String[] ss = Util.strings();
		String undo = Messages.get(textTable[33]);

		switch (event.getType())
		{
			// With no undo entries, the undo button is disabled and shows only its plain label.
			// Otherwise it is enabled and shows the label of the first entry.
			case EVT_TYPE_HISTORY_CHANGE:
				String[] reverse = getViewer().getUndoLabels();
				undoState:
				{
					if (reverse.length == 0)
					{
						this.undoButton.setEnabled(false);
						this.undoButton.setText(undo);
						this.undoButton.setTooltip(null);

						// The labelled break skips the enabled branch once the button has been
						// disabled.
						if (ss != null) break undoState;
					}

					this.undoButton.setEnabled(true);
					this.undoButton.setText(undo + textTable[27] + reverse[0]);
					this.undoButton.setTooltip(undo+textTable[31] + reverse[0]);
				}

				String[] forward = getViewer().getRedoLabels();
				if (forward.length == 0)
				{
					this.redoButton.setEnabled(false);
					this.redoButton.setText(redo);
					this.redoButton.setTooltip(null);

					if (ss != null) return;
				}

				this.redoButton.setEnabled(true);
				this.redoButton.setText(redo+textTable[31] + forward[0]);
				this.redoButton.setTooltip(redo+textTable[31] + forward[0]);
				// When the string flags are absent, control falls through into the redraw cases.
				if (ss != null) return;
				// without the string flags, continues with the repaint below
			case EVT_TYPE_FINISHED:
			case EVT_TYPE_IMAGE_OK:
				Viewer view = getViewer();
				if (view != null || ss == null)
				{
					view.getRenderer().getCanvas().redraw();
					this.refreshControls();
				}
		}
	}

	/**
	 * This returns false only when there is no viewer. After loading, an open viewer is shown
	 * without reapplying saved flags, and a closed one causes the panel to be disposed.
	 */
	public boolean loadState(Element src, Task task)
	{
		String[] ss = Util.strings();
		Viewer viewer = this.getViewer();
		if (null == viewer) return false;

		viewer.loadState(src, task);
		this.updateTitle();
		this.refreshControls();

		if (viewer.isOpen())
		{
			this.showViewer(false);
			if (ss != null) return true;
		}

		disposeSafely();
		return true;
	}

	/**
	 * On the event dispatch thread, dispose runs directly. On any other thread, invokeAndWait
	 * blocks until the dispatch thread has run it. After an interrupt, the thread's interrupt flag
	 * is set again so callers can still see it.
	 */
	private void disposeSafely()
	{
		String[] ss = Util.strings();
		if (SwingUtilities.isEventDispatchThread())
		{
			dispose();
			if (ss != null) return;
		}
		try
		{
			SwingUtilities.invokeAndWait(this::dispose);
		}
		catch (InvocationTargetException e)
		{
			Log2.LOG.error(e.toString());
		}
		catch (InterruptedException e)
		{
			Log2.LOG.error(e.toString());
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * This is empty unless there is both a viewer and a current item. In that case the item label
	 * is placed after a fixed prefix.
	 */
	public String getDescription()
	{
		String tag = emptyTitle;
		Viewer source = getViewer();
		if (null != source)
		{
			HitFlags ref = source.getHitFlags();
			if (null != ref)
			{
				tag = ref.getLabel();
				tag = textTable[38] + tag + "";
			}
		}
		return tag;
	}

	/**
	 * The property key is the view key plus a fixed suffix. This returns null when the property is
	 * missing.
	 */
	@Override
	protected java.nio.file.Path getPath()
	{
		PropertyMap source = getContext().getProperties();
		String key = getViewKey()+textTable[29];
		Object val;
		val = source.get(key);
		if (val == null) return null;
		return Paths.get(val.toString());
	}

	private String getViewKey()
	{
		return viewKey;
	}

	@Override
	@Nullable
	public AudioDevice getViewerRef()
	{
		return this.getViewer();
	}

	@Override
	public Component getComponent() {return this.getCurrentViewer();}

	private void resetView(ActionEvent event)
	{
		this.getViewer().reset();
	}

	// Decodes the string table from its encoded chunks.
	static {
		String[] table = new String[43];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 17;
		int key = 37;
		int pos = -1;
		boolean lastPass = false;
		while (true) {
			pos++;
			// Each step takes chunkLength characters that start just after the length marker at
			// pos.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 59;
						break;
					case 1:
						mask = 13;
						break;
					case 2:
						mask = 111;
						break;
					case 3:
						mask = 121;
						break;
					case 4:
						mask = 88;
						break;
					case 5:
						mask = 63;
						break;
					default:
						mask = 70;
						break;
				}
				// Each character is XORed with the pass key combined with one of seven masks,
				// chosen by the character's index mod 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				// The character that follows a chunk gives the length of the next chunk.
				chunkLength = data.charAt(pos);
				continue;
			}
			// A second pass runs with new data, key and chunk length. The loop ends once that pass
			// has used up its data.
			if (lastPass) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 37;
			pos = -1;
			key = 67;
			lastPass = true;
		}

		textTable = table;
		stringKeyB = table[7];
		stringKeyC = table[35];
		stringKeyD = table[36];
		stringKeyA = table[26];
	}

	private static final String[] textTable;
}
