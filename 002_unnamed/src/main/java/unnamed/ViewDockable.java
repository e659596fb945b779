/*
 * A dockable panel hosts a single 3D viewer component and lets it be torn down and rebuilt without
 * losing the camera. When a viewer is built it is registered with the model, both as a view and as
 * a model listener, and its camera is attached. When it is disposed, those registrations are
 * undone. Before a rebuild, the camera transform, view state, zoom and snap setting are copied
 * into fields and then reapplied to the new viewer. Unloading and applying share a loading flag,
 * which makes a call that arrives during another one return at once.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

import geom.Point4;
import geom.Transform;

public class ViewDockable extends DockNode {

	/**
	 * Camera state is kept here across viewer rebuilds. It is filled by loadSettings or
	 * refreshView and read back in refreshView. Zoom starts at 20, and that value is applied when
	 * no earlier viewer has been captured.
	 */
	private Transform matrix = null;
	private Point4 viewState = null;
	private double zoom = 20;
	private Boolean snapEnabled = true;
	private ObjectRef view = null;
	/**
	 * Set while apply or a deferred unload is running. Both methods return early while it is set.
	 */
	private boolean loading = false;
	private SimpleSelectableAction toggleAction = null;
	private String selectedIconName;
	private String iconName;

	@Override
	protected final DefaultDockActionSource createActionSource() {
		final LocationHint locationHint = new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL);
		return new DefaultDockActionSource(locationHint);
	}

	public ObjectRef getView() { return view; }

	public ObjectRef getViewComponent() {
		return getView();
	}

	public boolean isLoading() { return loading; }
	public void setLoading(boolean value) { loading = value; }

	/**
	 * The icon names must be set before addActions, because addToggleAction loads its icons from
	 * these fields. The viewer is created before the actions are added so that the action lambdas
	 * have a view to call.
	 */
	public ViewDockable(Environment environment, String sheetId, String tabId, int lane, String instanceId) {
		super (environment, new Path(instanceId));
		selectedIconName = strings[24];
		iconName = strings[13];
		initialize();
		DefaultDockActionSource source = createActionSource();
		setLayout(new BorderLayout());
		createViewer(sheetId, tabId, lane);
		addActions(source);
		setActionOffers(source);
	}


	private void addActions(DefaultDockActionSource source) {
		// The navigate button is offered only when the event bus is not restricted. The other
		// buttons are always added.
		if(!EventBus.getInstance().isRestricted()) addNavigateButton(source);
		addToggleAction(source);
		addHelpButton(source);
		ActionButtons.addButton(source, strings[15], strings[4], 18, (ActionEvent e) -> view.triggerAction());
		addPopupButton(source);
	}


	private void addNavigateButton(DefaultDockActionSource source) {
		SimpleButtonAction action = new SimpleButtonAction();
		action.setText(Messages.get(strings[19]));
		action.setIcon(IconLoader.load("", strings[1], 18));
		action.addActionListener((ActionEvent e) -> {
			getModel().navigate();
		});
		source.add(action);
	}


	private void addToggleAction(DefaultDockActionSource source) {
		toggleAction = new SimpleSelectableAction.Check();
		toggleAction.setText(Messages.get(strings[9]));
		toggleAction.setIcon(IconLoader.load("", iconName, 18));
		toggleAction.setSelectedIcon(IconLoader.load("", selectedIconName, 18));
		toggleAction.addSelectableListener((action, dockables) -> onToggle());
		source.add(toggleAction);
	}


	/**
	 * Copies the check state into the viewer, then relabels the action to match its new state.
	 */
	private void onToggle() {
		view.setToggleState(toggleAction.isSelected());
		updateToggleText();
	}


	private void updateToggleText() {
		toggleAction.setText(toggleAction.isSelected() ? Messages.get(strings[3]) : Messages.get(strings[23]));
	}


	private void addPopupButton(DefaultDockActionSource source) {
		SimpleButtonAction action = new SimpleButtonAction();
		action.setText(Messages.get(strings[22]));
		action.setIcon(IconLoader.load(strings[11], strings[5], 18));
		action.addActionListener((ActionEvent e) -> {
			togglePopup();
		});
		source.add(action);
	}


	/**
	 * Reuses the manager's shared settings dialog, opens it on tab 2 centred on the root window,
	 * and flips its visibility. A second click therefore hides it again.
	 */
	public void togglePopup() {
		SettingsDialog2 dialog = getManager().getSettingsDialog();
		dialog.selectTab(2);
		dialog.setLocationRelativeTo(getController().findRootWindow());
		dialog.setVisible(!dialog.isVisible());
	}


	private void addHelpButton(DefaultDockActionSource source) {
		SimpleButtonAction action = new SimpleButtonAction();
		action.setText(Messages.get(strings[0]));
		action.setIcon(IconLoader.load(strings[14], strings[8], 18));
		action.addActionListener(this::showHelp);
		source.add(action);
	}


	@Override
	public synchronized void unload() {
		if(isLoading()) return;
		setLoading(true);
		// The teardown is deferred to the Swing event thread. The loading flag is cleared only at
		// the end of that deferred task, so an overlapping unload or apply is ignored until then.
		SwingUtilities.invokeLater(() -> {
			try {
				super.unload();
			} catch (Exception ex) {
				Log2.logger.error(strings[6]);
				return;
			}
			// Camera settings are read after the viewer is deactivated but before it is disposed,
			// so they can be restored the next time the view is applied.
			if(view != null && view.isActive()) {
				view.setActive(false);
				loadSettings();
				view.prepareDispose();
				disposeView();
			}
			getManager().setViewActive(this, false);
			setLoading(false);
		});
	}


	/**
	 * Snapshots the viewer's snap flag, camera matrix, view state and zoom into fields. It needs a
	 * live view whose camera is still attached.
	 */
	public void loadSettings() {
		snapEnabled = view.isSnapEnabled();
		Transform3D transform3d = view.getCamera().getTransform();
		matrix = new Transform();
		transform3d.get(matrix);
		viewState = view.getCamera().getViewState((CameraSolver) null);
		zoom = view.getCamera().getZoom();
	}


	@Override
	public void apply() {
		// Does nothing while a load or unload is in progress, or when the model is not working.
		if(isLoading() || !getModel().isWorking()) return;
		setLoading(true);
		super.apply();
		// Rebuilds the viewer with the saved camera before activating it. Only then are the
		// current session bound, the manager notified and a 3D update command fired.
		refreshView();
		view.setActive(true);
		ActiveSession document = SessionHolder.getCurrent();
		view.setSession(document);
		updateView();
		getManager().setViewActive(this, true);
		getModel().fireCommand(EditorEvent.UPDATE_3DVIEW, null);
		setLoading(false);
	}


	public boolean isSnapEnabled() { return view.isActive(); }


	@Override
	public String getPlainTitle() {
		return buildTitle(null);
	}

	@Override
	public String getTitleText() {
		// Takes the worker of any solver that has one. Its presence changes which title details
		// the view returns.
		PageWorker worker = AppContext3.getInstance().getSolvers(true).stream()
			.map(CameraSolver::getWorker)
			.filter(Objects::nonNull)
			.findAny()
			.orElse(null);
		List<String> list = getView().getTitleDetails(worker != null);
		// Progress is scaled to a percentage before formatting, so a progress of 0.25 is passed as
		// 25.
		if(worker != null && worker.isRunning() && worker.isTiled()) {
			String tiles = MessageFormat.format(Localizer.text(strings[12]), worker.getProgress() * 100);
			list.add(tiles);
		}
		return buildTitle(list);
	}


	/**
	 * Uses the tab id as the title, or a localized fallback when the tab id is null. For details a
	 * and b, the result is the title, then one separator, then a and b joined by another
	 * separator. An empty list leaves only the title.
	 */
	public String buildTitle(List<String> list) {
		String title = getView().getTabId() != null ? getView().getTabId() : Messages.get(strings[17]);
		if(!CollectionUtil.isEmpty(list)) {
			String details = String.join(strings[18], list);
			title = title + strings[20] + details;
		}
		return title;
	}


	@Override
	protected boolean isVisibleAllowed() {
		if(!super.isVisibleAllowed()) return false;
		// Visible only when the superclass allows it, image quality is above VERY_LOW and the
		// model is working.
		boolean hasImages = getModel().getQualityLevel() != QualityLevel.VERY_LOW;
		boolean isWorking = getModel().isWorking();
		boolean visible = hasImages && isWorking;
		return visible;
	}

	@Override
	protected boolean isEnabledCheck() {
		if(!getModel().isWorking() && EditionValidator.isValid()) return false;
		return true;
	}

	@Override
	protected java.nio.file.Path getPath() {
		return Paths.get(strings[16], strings[21]);
	}

	@Override
	protected String getStatusText() {
		// The checks run in priority order. Low quality gives its own message first, then the
		// edition message with the licence edition name, and otherwise the superclass text.
		boolean hasImages = getModel().getQualityLevel() != QualityLevel.VERY_LOW;
		if(!hasImages) return Messages.get(strings[10]);
		boolean isWorking = getModel().isWorking();
		if(!isWorking && !EditionValidator.isValid()) return Messages.get(strings[2], AppRegistry.getInstance().getLicense().getEdition().getName());
		return super.getStatusText();
	}

	/**
	 * Any previous viewer is disposed first, so the model never holds two registrations from this
	 * dock. The new viewer starts with no toolbar, scroll bars, auto-adjust or border, with three
	 * quality modes enabled, and with the given sheet, tab and lane.
	 */
	private synchronized ObjectRef createViewer(String sheetId, String tabId, int lane) {
		disposeView();
		view = new ObjectRef(getModel(), ScanMode.AUTOMATIC, true, null);
		view.setToolbarVisible(false);
		view.setScrollBarsVisible(false, false);
		view.setInteractive(true);
		view.setQualityEnabled(ImageQuality.SCAN, true, true);
		view.setQualityEnabled(ImageQuality.UHD, true, true);
		view.setQualityEnabled(ImageQuality.SCANUHD, true, true);
		view.setAutoAdjust(false);
		view.setBorderVisible(false);
		view.setMinimumSize(new Dimension(20,20));
		view.setSheetId(sheetId);
		view.setTabId(tabId);
		view.setLane(lane);
		view.setButtonAlignment(ButtonAlignment.CENTER);
		getModel().addView(view);
		getModel().addModelListener((ModelListener) view);
		view.getCamera().attach();
		add(view);
		return view;
	}

	/**
	 * Can be called with or without an existing viewer. Without one, the new viewer gets null
	 * sheet and tab ids and lane -1, and only the stored camera fields are applied.
	 */
	public void refreshView() {

		//keep the current view matrix to reapply
		if(view != null) {
			if(matrix == null) matrix = new Transform();
			view.getCamera().getTransform().get(matrix);
			viewState = view.getCamera().getViewState((CameraSolver) null);
			zoom = view.getCamera().getZoom();
		}

		createViewer(
				view != null ? view.getSheetId() : null,
				view != null ? view.getTabId() : null,
				view != null ? view.getLane() : -1);

		//reapply the view transform
		if(matrix != null) view.getCamera().setTransform(matrix, null, false);
		if(viewState != null) view.getCamera().setViewState(viewState, null);
		view.getCamera().setZoom((float) zoom);

		//restore snap
		if(snapEnabled != null) view.getCamera().runWhenReady(true, () -> view.setSnapEnabled(snapEnabled));

	}


	/**
	 * Undoes each registration made in createViewer, then clears the content pane. A failure while
	 * clearing is logged and not rethrown.
	 */
	private synchronized void disposeView() {
		if(view == null) return;
		view.release();
		getModel().removeView(view);
		getModel().removeModelListener((ModelListener) view);
		view.getCamera().detach();
		try {
			getContentPane().removeAll();
		} catch (Exception ex) { Log2.logger.error(strings[7]); }
	}


	@Override
	public BaseView getBaseView() {
		return getView();
	}

	@Override
	public Component getDisplayComponent() {
		return getViewComponent();
	}


	/**
	 * Filled once by the static initializer. The methods index into it for message keys, icon
	 * names, path parts and title separators.
	 */
	private static final String[] strings;

	// Decodes two blocks of length-prefixed, XOR-masked entries into the string table
	static {
		String[] table = new String[25];
		int next = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkSize = 24;
		int pos = -1;
		int mode = 96;
		while (true) {
			// Each entry is a run of chunkSize characters. Every character is XORed with the
			// current mode combined with one of seven keys, chosen by the character's position
			// modulo 7. The character that follows a run gives the length of the next one.
			pos++;
			String chunk = encoded.substring(pos, pos + chunkSize);
			char[] data = chunk.toCharArray();
			int x = 0;
			do {
				int key;
				switch (x % 7) {
				case 0: key = 51; break;
				case 1: key = 121; break;
				case 2: key = 114; break;
				case 3: key = 93; break;
				case 4: key = 102; break;
				case 5: key = 71; break;
				default: key = 99; break;
				}
				data[x] = (char) (data[x] ^ (mode ^ key));
				x++;
			} while (x < data.length);
			table[next++] = (new String(data)).intern();
			pos += chunkSize;
			if (pos < encodedLength) {
				chunkSize = encoded.charAt(pos);
				continue;
			}
			// The loop stops after the second block has been read, which is the block that sets
			// mode to 1.
			if (mode == 1) {
				break;
			}
			// switch to the second block
			encoded = "";
			encodedLength = "".length();
			chunkSize = 15;
			pos = -1;
			mode = 1;
		}
		strings = table;
	}

}
