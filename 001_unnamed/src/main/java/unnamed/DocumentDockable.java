/*
 * Hosts a PovPanel that shows one document (an EntryCloser) inside a dock, and gives it dock
 * actions to step through history, refresh the scene, locate the document, and switch the
 * document's lock and active flags. The constructor builds the action source, adds the actions
 * unless the device is a touch screen, and installs an empty PovPanel. showView picks a document,
 * opens the view and brings the dockable to the front. detach keeps the current document in
 * pendingDocument and then closes. refresh reads the cached flags back from the view and document,
 * then pushes them into the check actions and the title. The refreshing field stops action
 * listeners from reacting while refresh sets the actions.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class DocumentDockable extends BaseViewDockable
		implements PropertyListener, Visitable {

	private static final String EMPTY_TEXT_A = "";
	private static final String EMPTY_TEXT_B = "";

	private static final String[] stringTable;
	private static final String textOne;
	private static final String textTwo;
	private static final String textThree;
	private static final String textFour;

	// Decodes the string table: each chunk is XORed with a seed and a 7-step key.
	static {
		// The table has 43 slots, so every stringTable index used in this class must be below 43.
		String[] table = new String[43];
		int index = 0;
		String encoded = "";
		int length = "".length();
		int shift = 24;
		int position = -1;
		int seed = 121;
		int operation = -1;
		// Each pass decodes a chunk of shift characters into the next slot, then reads the next
		// chunk's length from the character just after it. When the first source runs out, the
		// source, seed and length are replaced once. Setting operation to 0 then ends the loop
		// once that second source is also spent.
		while (true) {
			position++;
			String chunk = encoded.substring(position, position + shift);
			char[] chars = chunk.toCharArray();
			int i = 0;
			do {
				char current = chars[i];
				// The key depends on the character's place in the chunk modulo 7, so the ninth
				// character (i = 8) uses case 1, just as the second does.
				final int key = switch (i % 7) {
					case 0 -> 58;
					case 1 -> 109;
					case 2 -> 54;
					case 3 -> 99;
					case 4 -> 14;
					case 5 -> 65;
					default -> 29;
				};
				chars[i] = (char) (current ^ (seed ^ key));
				i++;
			} while (i < chars.length);
			// Interning makes equal decoded strings share one instance.
			String result = new String(chars).intern();
			table[index++] = result;
			position += shift;
			if (position < length) {
				shift = encoded.charAt(position);
				continue;
			}
			if (operation == 0) {
				break;
			}
			encoded = "";
			length = "".length();
			shift = 3;
			position = -1;
			seed = 95;
			operation = 0;
		}
		stringTable = table;
		String[] text = stringTable;
		textOne = text[24];
		textTwo = text[35];
		textFour = text[0];
		textThree = text[9];
	}

	@Nullable
	private PovPanel view;

	@Nullable
	private SimpleSelectableAction toggleAction;
	/**
	 * editable, playable, visibleFlag, reversed and hidden are caches that refreshState fills; the
	 * actions read them in syncActions.
	 */
	private boolean editable;
	SimpleSelectableAction pinAction;
	private boolean playable;
	private boolean visibleFlag;
	SimpleSelectableAction mirrorAction;
	private boolean reversed;
	SimpleSelectableAction hiddenAction;
	private boolean hidden;
	/**
	 * True while refresh or setup sets actions in code, so the toggle listener can tell these
	 * changes from user clicks.
	 */
	boolean refreshing;
	private SimpleButtonAction secondaryButton;
	private SimpleButtonAction primaryButton;
	/**
	 * The document kept by detach, which showView reopens in preference to asking the project for
	 * one.
	 */
	private EntryCloser pendingDocument;
	private String key;

	@Nullable
	public PovPanel getView() {
		return view;
	}

	protected boolean hasView() {
		return getView() != null;
	}

	public PovPanel getCurrentView() {
		return getView();
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isPlayable() {
		return playable;
	}

	public boolean isVisibleFlag() {
		return visibleFlag;
	}

	public DocumentDockable(@NonNull AppContext5 context, int index, String key) {
		// The dock id is a fixed prefix plus the index, so dockables built with different indexes
		// get different paths.
		super(context, new Path(stringTable[4] + index));

		String[] flags = DockableItem.getStrings();

		view = null;
		toggleAction = null;
		editable = false;
		pinAction = null;
		playable = false;
		visibleFlag = false;
		mirrorAction = null;
		reversed = false;
		hiddenAction = null;
		hidden = true;
		refreshing = false;

		this.key = key;

		setLayout(new BorderLayout());
		start();

		DefaultDockActionSource source = createActionSource();
		addActions(source);
		setActionOffers(source);
		// The view is set last, so the refresh inside setView finds the actions that were just
		// created and syncs their states.
		setView(new PovPanel(null, getContext().getView(), false, false));

		if (Settings5.findValue() != null) {
			DockableItem.verify(new String[4]);
		}
	}

	private void addActions(DefaultDockActionSource source) {
		// On touch screens no action is created, so the action fields stay null and refresh skips
		// them.
		if (Feature.TOUCH_SCREEN.isSupported()) {
			return;
		}
		addPinAction(source);
		addToggleAction(source);
		addRefreshAction(source);
		addSourceAction(source);
		addActionButton(source);
		addButtons(source);
	}

	@Override
	protected final DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource(
				new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
	}

	/**
	 * The document is saved before it is cleared from the view, so a later showView(true) reopens
	 * it without prompting.
	 */
	public void detach() {
		String[] o = DockableItem.getStrings();
		if (!hasView()) {
			Log.log.error(stringTable[13]);
			if (o == null) {
				pendingDocument = getView().getLocator();
				getView().setDocument(null);
			}
		} else {
			pendingDocument = getView().getLocator();
			getView().setDocument(null);
		}
		closeOnEdt();
	}

	/**
	 * The new view is registered with openObject(this) and added to the layout before the field is
	 * replaced; then the title and action states are recomputed from it.
	 */
	public void setView(@Nullable PovPanel view) {
		boolean hadView = hasView();
		if (hadView) {
			getView().isVisibleFor(this);
		}
		if (view != null) {
			view.openObject(this);
			add(view);
		}
		this.view = view;
		updateTitle();
		refresh();
	}

	/**
	 * Builds one of three titles: EMPTY_TEXT_A when there is no view; the view title plus a suffix
	 * when the view has no document; otherwise the view title, the owner label and the document
	 * name, with a debug id in front when debugging and the document's own title after it when one
	 * is set.
	 */
	public void updateTitle() {
		if (!hasView()) {
			setTitleText(EMPTY_TEXT_A);
			return;
		}
		EntryCloser document = getView().getLocator();
		if (document == null) {
			setTitleText(getView().getTitle() + stringTable[19]);
			return;
		}
		String title;
		String ownerLabel = document.getParent().getLabel();
		String type = document.getName();
		title = ownerLabel + stringTable[27] + type;
		if (App.isDebug()) {
			title = App.idOf(document) + stringTable[3] + title;
		}
		title = getView().getTitle() + stringTable[41] + title;
		final Object value = document.getTitle();
		if (value != null) {
			String string = String.valueOf(value);
			title = title + stringTable[36] + string + EMPTY_TEXT_B;
		}
		title += " " + (getView().isAnimating() ? EMPTY_TEXT_A : EMPTY_TEXT_B);
		setTitleText(title);
	}

	private void rewind() {
		if (hasView()) {
			getView().stepBack();
		}
	}

	private void forward() {
		if (hasView()) {
			getView().stepForward();
		}
	}

	/**
	 * Both visibleFlag and editable are forced false while the view can close. Example: if VISIBLE
	 * is set, canClose is false and isColor is false, then visibleFlag is true and playable is
	 * false, so the pin action is enabled but unchecked.
	 */
	public void refreshState() {

		PovPanel povPanel = getView();
		if (povPanel == null) {
			return;
		}

		EntryCloser doc = povPanel.getLocator();
		if (doc == null) {
			return;
		}

		boolean deleteView = povPanel.canClose();

		visibleFlag = doc.hasFlag(EntryFlags.VISIBLE) && !deleteView;
		playable = isVisibleFlag() && povPanel.isColor();

		if (pinAction != null) {
			pinAction.setEnabled(isVisibleFlag());
		}

		// hidden is only refreshed when the hidden action exists; otherwise it keeps its last
		// value.
		if (hiddenAction != null) {
			hidden = !povPanel.isLocked();
		}

		reversed = povPanel.isRendererActive();

		editable = doc.hasFlag(EntryFlags.EDITABLE) && !deleteView;

		if (toggleAction != null) {
			toggleAction.setEnabled(isEditable());
		}
	}

	/**
	 * Any exception is logged and not thrown, and refreshing is reset afterwards, so the title
	 * update is not lost to a failing view call.
	 */
	public void refresh() {
		refreshing = true;
		try {
			if (!Feature.TOUCH_SCREEN.isSupported()) {
				refreshState();
				syncActions();
			}
			updateTitle();
		} catch (Exception e1) {
			Log.log.error(e1.getStackTrace());
		}
		refreshing = false;
	}

	private void syncActions() {
		if (toggleAction != null) {
			toggleAction.setSelected(isViewSelected());
		}
		if (pinAction != null) {
			pinAction.setSelected(playable);
		}
		if (hiddenAction != null) {
			// The action is checked when the view is not hidden, the reverse of the cached flag.
			hiddenAction.setSelected(!hidden);
		}
		if (mirrorAction != null) {
			mirrorAction.setSelected(reversed);
		}
	}

	private void addButtons(DefaultDockActionSource source) {
		// The primary button steps back and the secondary one steps forward; propertyChanged sets
		// their labels from the view's history.
		primaryButton = DockActions.addButton(source, stringTable[2], stringTable[33], 18,
				e -> rewind());
		secondaryButton = DockActions.addButton(source, stringTable[15], stringTable[1], 18,
				e -> forward());
	}

	private void addRefreshAction(DefaultDockActionSource source) {
		DockActions.addButton(source, stringTable[17], stringTable[37], 18,
				e -> getView().refreshScene());
	}

	private void addSourceAction(DefaultDockActionSource source) {
		PropertyMap type = getContext().getConfig();

		// The button label comes from the configuration and falls back to a fixed default when the
		// key is missing.
		DockActions.addButton(source, type.getOrDefault(stringTable[12], stringTable[28]),
				stringTable[38], 18, e -> showDocument());
	}

	private void showDocument() {
		PovPanel view = getView();
		EntryCloser document = (view != null) ? view.getLocator() : null;
		if (document != null) {
			getContext().getView().localize(document, true, true);
		}
	}

	private void addToggleAction(DefaultDockActionSource source) {
		toggleAction = new SimpleSelectableAction.Check();
		toggleAction.setText(Messages.get(stringTable[7]));
		toggleAction.setIcon(IconLoader.load(stringTable[34], stringTable[31], 18));
		toggleAction.setSelectedIcon(
				IconLoader.load(stringTable[32], stringTable[29], 18));
		refreshing = true;
		toggleAction.setSelected(false);
		refreshing = false;
		// Only user changes reach applyState; changes made while refreshing is true are ignored.
		toggleAction.addSelectableListener((action, changed) -> {
			if (!refreshing) {
				applyState(toggleAction.isSelected());
			}
		});
		source.add(toggleAction);
	}

	/**
	 * Locking is refused unless the document is editable. If the view can close, only a refresh
	 * runs, which resets the checkbox. Missing flags are logged and replaced with VISIBLE before
	 * withLocked is applied.
	 */
	private void applyState(boolean toggled) {
		if (toggled && !isEditable()) {
			return;
		} else if (getView().canClose()) {
			refresh();
			return;
		}
		EntryFlags locked = getView().getCurrentFlags();
		if (locked == null) {
			Log.log.error(stringTable[23]);
			locked = EntryFlags.VISIBLE;
		}
		EntryFlags modified = null;
		modified = locked.withLocked(toggled);
		refresh();
		if (modified != null) {
			getView().setFlags(modified);
		}
	}

	/**
	 * Locks when the flags are missing or unlocked, and unlocks otherwise; for example, a locked
	 * document leads to applyState(false).
	 */
	public void onTogglePressed() {
		applyState((getView().getCurrentFlags() == null)
				|| !getView().getCurrentFlags().isLocked());
	}

	private boolean isViewSelected() {
		return view != null && view.hasPanorama();
	}

	private void addPinAction(DefaultDockActionSource source) {
		pinAction = new SimpleSelectableAction.Check();
		pinAction.setText(Messages.get(stringTable[11]));
		pinAction.setIcon(IconLoader.load(stringTable[32], stringTable[5], 18));
		pinAction.setSelectedIcon(
				IconLoader.load(stringTable[32], stringTable[14], 18));
		pinAction.addSelectableListener(new PanelToggleListener(this));
		source.add(pinAction);
	}

	/**
	 * A request to play is ignored when visibleFlag is false, or when the flags are already
	 * active. Any other call flips the flags with toggled() after a refresh.
	 */
	public void changeState(boolean playing) {
		if (playing && !isVisibleFlag()) {
			return;
		} else if (getView().canClose()) {
			refresh();
			return;
		}
		EntryFlags active = getView().getCurrentFlags();
		if (active == null) {
			Log.log.error(stringTable[20]);
			active = EntryFlags.VISIBLE;
		}
		if (playing && active.isActive()) {
			return;
		}
		EntryFlags hiddenState = null;
		hiddenState = active.toggled();
		refresh();
		if (hiddenState != null) {
			getView().setFlags(hiddenState);
		}
	}

	public void toggleHiddenState() {
		// Passes true only when flags exist and are not active, so missing flags lead to
		// changeState(false).
		changeState(
				(getView().getCurrentFlags() != null) && !getView().getCurrentFlags().isActive());
	}

	private void addMirrorAction(DefaultDockActionSource source) {
		mirrorAction = new SimpleSelectableAction.Check();
		mirrorAction.setText(Messages.get(stringTable[42]));
		mirrorAction.setIcon(IconLoader.load(stringTable[32], stringTable[6], 18));
		mirrorAction.setSelectedIcon(
				IconLoader.load(stringTable[32], stringTable[21], 18));
		mirrorAction.addSelectableListener(new SecondToggleListener(this));
		source.add(mirrorAction);
	}

	/**
	 * The field is not set here; refresh reads it back from isRendererActive, so it follows what
	 * the view actually did.
	 */
	public void setReversed(boolean reversed) {
		getView().setDisplayEnabled(reversed);
		refresh();
	}

	public void togglePlayback() {
		setReversed(!reversed);
	}

	private void addVisibleAction(DefaultDockActionSource source) {
		hiddenAction = new SimpleSelectableAction.Check();
		hiddenAction.setText(Messages.get(stringTable[39]));
		hiddenAction.setIcon(IconLoader.load(stringTable[32], stringTable[26], 18));
		hiddenAction.setSelectedIcon(
				IconLoader.load(stringTable[32], stringTable[22], 18));
		hiddenAction.addSelectableListener(new InvertedToggleListener(this));
		source.add(hiddenAction);
	}

	private void addActionButton(DefaultDockActionSource source) {
		SimpleButtonAction stopAction = new SimpleButtonAction();
		stopAction.setText(Messages.get(stringTable[30]));
		stopAction.setIcon(IconLoader.load(stringTable[32], stringTable[8], 18));
		stopAction.addActionListener(e -> onTogglePressed());
		source.add(stopAction);
	}

	/**
	 * The view is locked exactly when hidden is false; refresh then syncs the action.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		getView().setLocked(!this.hidden);
		refresh();
	}

	public void toggleHidden() {
		setHidden(!hidden);
	}

	@Override
	public synchronized void onClose() {
		super.onClose();
		if (hasView() && getView().isOpen()) {
			getView().setOpen(false);
			getView().onDestroy();
		}
	}

	@Override
	public void onShow() {
		showView(true);
	}

	/**
	 * pendingDocument takes priority. When it is empty and a document is wanted, the project
	 * chooses one, and the method returns false only if none is chosen. With assignDocument false,
	 * the view keeps its current document, as restore needs.
	 */
	public synchronized boolean showView(boolean assignDocument) {

		EntryCloser document = pendingDocument;
		if ((document == null) && assignDocument) {
			document = App.getProject().chooseDocument(true);
			if (document == null) {
				Log.log.error(stringTable[18]);
				return false;
			}
			Log.log.warn(stringTable[16] + document.getName());
		}

		super.onShow();
		getView().setOpen(true);
		getDockParent().setFrontDockable(this);
		getContext().getView().fireEvent(EditorEvent.SHOW_POV_WINDOW, this);

		if (assignDocument) {
			getView().setDocument(document);
		}

		return true;
	}

	/**
	 * Image-ready, finished and history-change events go on to refresh the application and this
	 * dockable; every other event returns at once.
	 */
	@Override
	public void propertyChanged(PropertyEvent event) {
		String[] o = DockableItem.getStrings();
		final String secondaryAction = Messages.get(stringTable[24]);
		final String primaryAction = Messages.get(stringTable[35]);
		switch (event.getProperty()) {
			case EVT_TYPE_IMAGE_OK:
			case EVT_TYPE_FINISHED:
				break;
			case EVT_TYPE_HISTORY_CHANGE: {
				// Each button label adds the first entry of its history list to the action name.
				String[] backHistory = getView().getBackHistory();
				if (backHistory.length == 0) {
					primaryButton.setEnabled(false);
					primaryButton.setText(primaryAction);
					primaryButton.setTooltip(null);
				}

				if (backHistory.length != 0 || o == null) {
					primaryButton.setEnabled(true);
					primaryButton.setText(primaryAction + stringTable[25] + backHistory[0]);
					primaryButton.setTooltip(primaryAction + stringTable[41] + backHistory[0]);
				}

				String[] forwardHistory = getView().getForwardHistory();
				if (forwardHistory.length == 0) {
					secondaryButton.setEnabled(false);
					secondaryButton.setText(secondaryAction);
					secondaryButton.setTooltip(null);
				}

				if (forwardHistory.length != 0 || o == null) {
					secondaryButton.setEnabled(true);
					secondaryButton.setText(secondaryAction + stringTable[41] + forwardHistory[0]);
					secondaryButton.setTooltip(secondaryAction + stringTable[41] + forwardHistory[0]);
				}
				if (o != null) {
					return;
				}
				break;
			}
			default:
				return;
		}
		PovPanel data = getView();
		if (data != null || o == null) {
			data.getApplication().refresh();
			refresh();
		}
	}

	/**
	 * Loads the view state from XML and returns false only when there is no view. An open view is
	 * shown again without being given a new document; a view that is not open is closed.
	 */
	public boolean restore(Element element, Job job) {
		String[] o = DockableItem.getStrings();
		PovPanel v = getView();
		if (v == null) {
			return false;
		}
		v.loadFromXml(element, job);
		updateTitle();
		refresh();
		if (v.isOpen()) {
			showView(false);
			if (o != null) {
				return true;
			}
		}
		closeOnEdt();
		return true;
	}

	/**
	 * On the event dispatch thread onClose runs directly; from any other thread invokeAndWait
	 * blocks until it has run there. If the wait is interrupted, the thread's interrupt flag is
	 * set again.
	 */
	private void closeOnEdt() {
		String[] flags = DockableItem.getStrings();
		if (SwingUtilities.isEventDispatchThread()) {
			onClose();
			if (flags != null) {
				return;
			}
		}
		try {
			SwingUtilities.invokeAndWait(this::onClose);
		} catch (InvocationTargetException e2) {
			Log.log.error(e2.toString());
		} catch (InterruptedException e2) {
			Log.log.error(e2.toString());
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Returns EMPTY_TEXT_A when there is no view or document; otherwise a fixed prefix, the
	 * document name and EMPTY_TEXT_B.
	 */
	public String describeDocument() {
		PovPanel povPanel = getView();
		if (povPanel != null && povPanel.getLocator() != null) {
			String name = povPanel.getLocator().getName();
			return stringTable[40] + name + EMPTY_TEXT_B;
		}
		return EMPTY_TEXT_A;
	}

	@Override
	protected java.nio.file.Path getDataPath() {
		// The configuration key is this dockable's key plus a fixed suffix; when no value is
		// stored under it, the method returns null and no path is built.
		PropertyMap properties = getContext().getConfig();
		Object object = properties.get(getKey() + stringTable[10]);
		if (object == null) {
			return null;
		}
		String path = object.toString();
		return Paths.get(path);
	}

	private String getKey() {
		return key;
	}

	@Override
	@Nullable
	public AudioSource getPayload() {
		// The view itself is returned as the payload, so this is null whenever there is no view.
		return getView();
	}

	/**
	 * The view as a component.
	 */
	@Override
	public Component getViewComponent() {
		return getCurrentView();
	}
}
