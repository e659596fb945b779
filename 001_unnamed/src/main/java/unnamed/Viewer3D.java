/*
 * Shows one selected shape in a Java 3D view and aims an orthographic camera at it. The
 * constructor reads the window size from preferences and calls initScene, which builds the scene
 * graph and lays out the camera panel, with a toolbar if asked for. When exactly one AbstractShape
 * is selected, selection events store it in selected. updateSelection then rebuilds its highlight
 * and passes the viewer state to the PickHandler, and updateView points the camera at the shape's
 * frame. mode, viewMode and tool are combined by getModeName into the mode string that the
 * highlight, the frame lookup and the pick handler all use.
 */
package unnamed;

import clipping.ClipMode;

import geometry.Point2;
import geometry.Transform;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

import shapeview.EventHandler;
import shapeview.Geometry3;
import shapeview.Highlight;
import shapeview.Layer;
import shapeview.PlatformInfo;

public class Viewer3D extends Context2 implements ActionListener, Closeable, NodeListener {
	/**
	 * Filled once by the static block; the constants and all later string lookups index into it.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[21];
		int count = 0;
		// two encoded blocks of length-prefixed segments, each with its own key
		String data = "";
		int dataLength = data.length();
		// The first segment's length is given here; every later length is read from the char that
		// follows the previous segment.
		char segmentLength = 6;
		int key = 36;
		boolean lastBlock = false;
		// Starts at -1 so the increment at the top of the loop lands on 0 for the first segment
		// and steps past the length char after that.
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + segmentLength), key);
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			// At the end of the first block the loop switches to the second block with its own
			// first length and key; at the end of the second block it stops.
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			data = "";
			dataLength = data.length();
			segmentLength = 17;
			key = 121;
			pos = -1;
		}
		strings = decoded;
	}

	public static final String DEFAULT_TITLE = strings[20];
	public static final int DEFAULT_DIVISIONS = 5;
	public static final int MODE_TRANSLATE = 1;
	public static final int MODE_ROTATE = 2;
	public static final int VIEW_MODE_3D = 1;
	public static final int VIEW_MODE_2D = 2;
	public static final String DEFAULT_NAME = strings[5];
	/**
	 * Passed to the view's setScreenScale in initScene.
	 */
	public static final double SCREEN_SCALE = 0.25d;
	
	// Java 3D scene
	private TransformGroup vg;
	private BranchGroup scene;

	// event handler
	private PickHandler ph;
	private EventHandler eventHandler;
	
	// toolbar
	private MainToolBarPanel toolBarHelper;

	// window bounds
	private int[] windowBounds = new int[2];
	private int windowWidth = 500;
	private int windowHeight = 500;

	/**
	 * Receives the add, remove, refresh and list-refresh calls made for the current selection.
	 */
	private MainFrame6 editController; 
	
	// selected shape
	private AbstractShape selected = null;

	// modes
	private int mode = MODE_TRANSLATE;
	/**
	 * Together with mode and tool, this picks one of four names in getModeName.
	 */
	private int viewMode = VIEW_MODE_3D;
	/**
	 * In 2D view mode, the value 2 gives strings[12]; any other value gives strings[8].
	 */
	private int tool = 2;

	private boolean snapEnabled = true;
	private boolean gridEnabled = true;
	private boolean labelsEnabled = false;
	private boolean hintsEnabled = false;

	// locked
	private boolean locked = false;

	// selection listener
	StatusPanel2 selectionListener;

	/**
	 * Distance by which updateView moves the eye back along the frame's world view direction.
	 */
	private static final double DEFAULT_SCALE = 10d;

	/**
	 * XORs each char with key ^ mask, where the mask cycles through seven fixed values by char
	 * index, and interns the result.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 11;
				break;
			case 1:
				mask = 100;
				break;
			case 2:
				mask = 73;
				break;
			case 3:
				mask = 75;
				break;
			case 4:
				mask = 81;
				break;
			case 5:
				mask = 57;
				break;
			default:
				mask = 25;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public boolean isLocked() {
		return locked;
	}
	
	/**
	 * Returns early when the value is unchanged. Otherwise the value is stored before the
	 * highlight and camera are rebuilt, because both look up the frame with it.
	 */
	public void setLocked(boolean locked) {
		if (this.locked == locked) {
			return;
		}
		
		this.locked = locked;
		updateSelection(true);
		updateView();
	}

	public AbstractShape getSelected() {
		return selected;
	}
	
	public boolean isHighQuality() {
		// Kept in the static Settings6.flagThree, so the value is shared with everything else that
		// reads that field.
		return Settings6.flagThree;
	}

	public boolean isSnapEnabled() {
		return snapEnabled;
	}

	public boolean isGridEnabled() {
		return gridEnabled;
	}
	
	public boolean isLabelsEnabled() {
		return labelsEnabled;
	}

	public boolean isHintsEnabled() {
		return hintsEnabled;
	}

	public int getMode() {
		return mode;
	}

	public int getViewMode() {
		return viewMode;
	}

	public int getTool() {
		return tool;
	}

	public void setSnapEnabled(boolean enabled) {
		snapEnabled = enabled;
	}

	public void setGridEnabled(boolean enabled) {
		gridEnabled = enabled;
	}
	
	public void setLabelsEnabled(boolean enabled) {
		labelsEnabled = enabled;
	}

	public void setHintsEnabled(boolean enabled) {
		hintsEnabled = enabled;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public void setTool(int tool) {
		this.tool = tool;
	}

	public void setSelectionListener(StatusPanel2 listener) {
		selectionListener = listener;
	}

	/**
	 * @param highQuality
	 *            true for high quality, false for low quality
	 */
	public void setHighQuality(boolean highQuality) {
		Settings6.flagThree = highQuality;
		
		// Drops the shape's cache so it is rebuilt at the new quality; refreshShape is then called
		// even when nothing is selected.
		if (selected != null) {
			selected.invalidateCache();
		}
		
		editController.refreshShape(selected);
	}

	/**
	 * Returns false until initScene has created the handler.
	 */
	public boolean isPickReady() {
		if (ph == null) {
			return false;
		}
	
		return ph.isReady();
	}

	public PickHandler getPickHandler() {
		return ph;
	}

	/**
	 * Constructs scene viewer.
	 */
	public Viewer3D(MainFrame6 editController, AppContext3 appContext, boolean addToolBar) {
		super(appContext, false, true, CameraMode.VIEW3D);
		
		getCamera().setNavigationVisible(false);
		getCamera().setScaleBarVisible(false);
		setCloseAllowed(false);
		filterKeyListener = false;
		setMaximizeAllowed(false);
		setMinimizeAllowed(false);
		setResizeAllowed(false);
		layoutMode = Layout2.MANUAL;

		setViewId(strings[2]);
		setTitleKey(strings[5]);

		this.editController = editController;

		PropertyMap pm = getEnvironment().getPreferences();
		// Replaces the default two-element array; entries 0 and 1 become the window's x and y in
		// setBounds.
		windowBounds = pm.getAs(strings[9], int[].class);
		
		// The debug flag is read before setup; at the end, if a session exists, it is set to the
		// opposite of this value.
		boolean showDebugTemp = MainToolBarPanel.isDebug();
		windowWidth = pm.getInt(strings[11], 500);
		windowHeight = pm.getInt(strings[14], 500);

		getCamera().setExpandMode(ExpandMode.ESON);
		getCamera().setStatusVisible(false);

		setPickingEnabled(true);

		setRotateEnabled(false);
		setPanEnabled(true);

		setZoomEnabled(false);
		
		setZoomMode(ZoomMode.CHANGE_SCREEN_SCALE);
		
		// Registered on the application context singleton so item changes reach this viewer.
		eventHandler = new EventHandler(this);
		AppContext3.getInstance().addItemChangeListener(eventHandler);
		
		// Runs before setBounds and setViewPreset so the canvas scene and the camera layout are in
		// place first.
		initScene(addToolBar);
		
		setBounds(windowBounds[0], windowBounds[1], windowWidth, windowHeight);

		setViewPreset(ViewPreset.BIRDS_EYE);

		if (Workspace.getSession(false) != null) {
			MainToolBarPanel.setDebug(!showDebugTemp);
		}
	}

	private void initScene(boolean addToolBar) {
		// The graph is canvas root, then vg, then scene, then the pick handler.
		TransformGroup vp = canvas.getSceneRoot();
		
		vg = SceneNodes.createTransformGroup(strings[4], true);
		
		boolean showReleaseTemp = MainToolBarPanel.isRelease();

		// Lets vg's transform be written after the group is live.
		vg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		vp.addChild(vg);

		scene = new BranchGroup();
		scene.setPickable(true);
		// Detach and child write/extend rights allow the branch to be removed and its children
		// added or replaced while it is live.
		scene.setCapability(BranchGroup.ALLOW_DETACH);
		scene.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		scene.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		vg.addChild(scene);

		ph = new PickHandler();
		scene.addChild(ph);

		// Near and far clip planes are 0.01 and 1000.0 in view units.
		canvas.setFrontClipDistance(0.01);
		canvas.setBackClipDistance(1000.0);
		
		canvas.setHighlightColors(Settings6.highlightColor, Settings6.highlightColor);
		canvas.setHeadLightEnabled(false);

		canvas.setProjection(Projection2.ORTHOGRAPHIC);
		canvas.getView().setScreenScale(SCREEN_SCALE);
		getCamera().setDragEnabled(false);

		getCamera().rebuildView();

		toolBarHelper = new MainToolBarPanel(this);

		if (addToolBar) {
			setLayout(new BorderLayout());
			JToolBar jtb = toolBarHelper.getToolBar();
			
			add(strings[10], jtb);
			add(strings[3], getCamera());

			toolBarHelper.refresh();
		}

		// When the toolbar was added and the release flag is false, this also runs; the new
		// BorderLayout replaces the one set above before the camera is added again.
		if (!addToolBar || !showReleaseTemp) {
			setLayout(new BorderLayout());
			add(strings[0], getCamera());
		}

		if(getStatusBar() != null) {
			getStatusBar().setVisible(false);
		}
		
		toolBarHelper.refresh();
		
		// Builds a default frame from the axes (1,0,0) and (0,0,-1) and applies it before the
		// camera frame is read back.
		Frame2 defaultFrame = new Frame2();
		defaultFrame.set(new Vector3(1.0, 0.0, 0.0), new Vector3(0.0, 0.0, -1.0), false, false);

		canvas.setTransform(defaultFrame.toTransform(), null, false);

		Vector34 newTranslation = new Vector34();
		Vector3 translation = new Vector3(), scale = new Vector3();
		
		canvas.getCameraFrame(scale, newTranslation, translation, null);

		// The position passed to lookAt is the first vector read back plus the second one, and the
		// third vector's z is forced to 1.
		Vector34 position = new Vector34(newTranslation);
		position.add(scale);

		translation.z = 1;
		
		canvas.lookAt(newTranslation, translation, position, null, true, true);
	}

	@Override
	public Tool getDefaultTool() {
		return Tool.TRANSLATE;
	}
	
	/**
	 * With no limits there is no tool; any non-null limits give TRANSLATE.
	 */
	@Override
	protected Tool getToolFor(Limits limits) {
		if(limits == null) {
			return null;
		}
		
		return Tool.TRANSLATE;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
	}

	/**
	 * Needs a selection, a controller and flag 2 on the shape, like addSelected; the shape is
	 * passed as a one-element list to addAll.
	 */
	public void addSelectedToList() {
		if (selected == null) {
			return;
		}

		if (editController == null) {
			return;
		}

		if (!selected.hasFlag((byte) 2)) {
			return;
		}

		List<AbstractShape> selecteds = new ArrayList<AbstractShape>();
		selecteds.add(selected);
		editController.addAll(selecteds);
	}
	
	public void addSelected() {
		if (selected == null) {
			return;
		}

		if (editController == null) {
			return;
		}

		if (!selected.hasFlag((byte) 2)) {
			return;
		}
		
		editController.add(selected);
	}

	public void removeSelected() {
		if (selected == null) {
			return;
		}

		if (editController == null) {
			return;
		}

		if (!selected.hasFlag((byte) 2)) {
			return;
		}
		
		editController.remove(selected);
	}
	
	public void resetSelected() {
		if(selected == null) {
			return;
		}
		
		if(selected.canReset()) {
			selected.resetState();
		}
	}

	public void confirmDelete() {
		if (selected == null) {
			return;
		}

		Messages msg = new Messages(strings[18]);
		Messages tit = new Messages(strings[17]);

		// The shape is marked deleted only on OK; cancelling or closing the dialog leaves it as it
		// is.
		if (JOptionPane.showConfirmDialog(this, msg.toString(), tit.toString(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			selected.setDeleted(true);
		}
	}

	public void resetView() {
		// Orthographic projection is restored before the highlight and camera are rebuilt, and
		// then the listener is retargeted.
		canvas.setProjection(Projection2.ORTHOGRAPHIC);

		updateSelection(false);
		updateView();

		if (selectionListener != null) {
			selectionListener.setTarget(selected);
		}
		
		canvas.repaint();
	}

	/**
	 * clear is passed on to the pick handler; pick decides whether the camera is also re-aimed.
	 */
	public void refresh(boolean clear, boolean pick) {
		updateSelection(clear);

		if (pick) {
			updateView();
		}
	}
	
	public void updateSelection(boolean clear) {
		// Highlights are cleared in every layer first, so at most the current selection's
		// highlight remains.
		canvas.getLayers().forEachLayer((Consumer<Layer>) layer -> layer.clearHighlights());
		
		if (selected != null) {
			String modeName = getModeName();

			// the highlight is only built for these two modes
			if (modeName.equals(strings[19]) || modeName.equals(strings[13])) {
				Element2 e = selected.getElement();
				
				if (e != null && e.isVisible()) {
					Kind2 k = Kind2.of(selected.getKind());
					ActionEvent2 action = Kind2.of(selected.getKind()).getAction();
					
					if (action != null) {
						// get frame and get z coordinate
						Frame2 f = PlatformInfo.getFrame(selected, getModeName(), locked);
						Vector3 z = f != null ? f.getZAxis() : null;
						
						if (z != null) {
							// get offset scale
							double s = -100d;

							Transform t = new Transform(Matrices.identity());
							t.setTranslation(new Vector3(s * z.x, s * z.y, s * z.z));
							
							String n1 = getModeName(), n2 = Viewer3D.strings[6] + n1;
							
							Highlight h = new Highlight(action, t, true, n2);
							// The highlight is clipped in ISOLATE mode to the shape's element and
							// added to the layer for the shape's kind.
							h.setClip(e, ClipMode.ISOLATE);

							canvas.getLayers().get(k).addHighlight(h, true);
						}
					}
				}
			}
		}
		
		// Runs even with no selection, so the handler is also told when the selection is cleared.
		ph.update(selected, getModeName(), isGridEnabled(), isHintsEnabled(), isLabelsEnabled(), isLocked(), clear);
	}

	public void refreshAll() {
		ph.refresh(selected, getModeName(), isGridEnabled(), isHintsEnabled(), isLabelsEnabled(), isLocked());
		toolBarHelper.refresh();

		if (selectionListener != null) {
			selectionListener.setTarget(selected);
		}

		if (selected != null) {
			Handler.getInstance().shapeUpdated(selected);
		}
	}

	/**
	 * In 3D, MODE_TRANSLATE gives strings[15] and any other mode gives strings[7]. Any view mode
	 * other than VIEW_MODE_3D goes to the tool branch.
	 */
	public String getModeName() {
		if (viewMode == VIEW_MODE_3D) {
			if (mode == MODE_TRANSLATE) {
				return strings[15];
			} else {
				return strings[7];
			}
		} else {
			if (tool == 2) {
				return strings[12];
			} else {
				return strings[8];
			}
		}
	}

	/**
	 * Computes a look-at transform from t toward s, using the up vector of the shape's frame;
	 * without a frame or a transform the camera stays where it is.
	 */
	private void moveToCamera(Vector34 t, Vector34 s) {
		if (selected == null) {
			return;
		}

		Frame2 f = PlatformInfo.getFrame(selected, getModeName(), isLocked());

		if (f == null) {
			return;
		}

		Vector32 v = f.getUpVector();
		Transform tt = canvas.computeLookAt(t, null, s, null, new Vector3(v), selected.getKind());

		if (tt == null) {
			return;
		}

		canvas.setTransform(tt, null, false);
	}

	/**
	 * Updates the view based on changes to the selection variable.
	 */
	public void updateView() {
		if (selected == null) {
			return;
		}

		// The frame origin becomes the world target p1, and the eye p2 is placed DEFAULT_SCALE
		// units along the world view direction; for a world origin of (0,0,0) and a direction of
		// (0,0,1), the eye is at (0,0,10).
		Frame2 f = PlatformInfo.getFrame(selected, getModeName(), isLocked());

		if (f == null) {
			return;
		}

		Vec3 x = f.getOrigin();
		Vector32 v1 = f.getViewDirection();

		Vector34 p = new Vector34(x);
		Vector34 p1 = Geometry3.toWorldPoint(x, selected.getKind());
		Vector34 p2 = Geometry3.toWorld(p, selected.getKind());

		Vector3 v1a = Geometry3.toWorldDirection(v1, selected.getKind());

		p2.x += DEFAULT_SCALE * v1a.x;
		p2.y += DEFAULT_SCALE * v1a.y;
		p2.z += DEFAULT_SCALE * v1a.z;

		moveToCamera(p2, new Vector34(p1));
	}

	@Override
	public void onFolderEvent(FolderEvent evt) {
	}

	@Override
	public MapMarker pickMarker(int mx, int my, CacheSizer availableRAM,
			boolean addPolygon, boolean hybrid, int perSquareMeter, boolean test) {
		PlatformInfo vi = new PlatformInfo(canvas);
		
		// Returns null when the platform info is invalid, when there is no handler or selection,
		// or when the pick reports no hit.
		if (!vi.isValid()) {
			return null;
		}

		Point2 p = new Point2(mx, my);
				
		if (ph == null || selected == null) {
			return null;
		}
		
		PropertyMap info = ph.pick(getCamera(), mx, my);
		boolean hit = info != null ? info.getBoolean(Viewer3D.strings[16], false) : false;
			
		if (!hit) {
			return null;
		}
		
		Vector34 p3 = (Vector34) info.get(strings[1]);
		Geometry3.toWorld(p3, selected.getKind());
			
		return new MapMarker(new ExtendedPoint(p3));
	}

	@Override
	protected void onDispose() {
		super.onDispose();
		
		// Queues the dispose task on the Swing event thread after the superclass has finished its
		// own disposal.
		SwingUtilities.invokeLater(new DisposeTask(this));
	}

	@Override
	public void onSelectionEvent(SelectionEvent event) {
		SelectionEventType evtType = event.getType();
		
		switch(evtType) {
		case SELECTION_CHANGED:
			// Cleared first, so an empty selection, a multiple selection or a non-shape target
			// leaves nothing selected.
			selected = null;
			Set<ActionTarget> selectedShapes = event.getSelection();
			
			if(!CollectionUtil.isEmpty((Collection) selectedShapes) && selectedShapes.size() == 1) {
				ActionTarget oneShapeSelected = (ActionTarget) CollectionUtil.first(selectedShapes);
				selected = oneShapeSelected instanceof AbstractShape ? (AbstractShape)oneShapeSelected : null;
			}
			
			updateSelection(false);
			updateView();
			
			toolBarHelper.refresh();
			
			if (selectionListener != null) {
				selectionListener.setTarget(selected);
			}
			
			// Runs after the highlight, camera, toolbar and listener are updated for the new
			// selection.
			editController.refreshLists();
			break;
       case MULTI_SELECTION:
            break;
       case MULTI_SELECTION_LIGHT:
            break;
       case VIEW_CHANGED:
            break;
	   case HOVER_CHANGED:
	        break;
	   case UNDEFINED:
			break;
		}
	}

	@Override
	public void onNodeChanged(NodeValue nodeVal) {
		AbstractShape node = nodeVal.getSource();

		// Changes to any node other than the selected shape are ignored.
		if (selected != node) {
			return;
		}
		
		ShapeNodeState state = nodeVal.getInfo();
		
		switch(state) {
		// When detection finishes, the pick handler gets the current state and the camera is
		// re-aimed at the shape's frame.
		case DETECTION_FINISHED:
			ph.refresh(getSelected(), getModeName(), isGridEnabled(), isHintsEnabled(), isLabelsEnabled(), isLocked());
			updateView();
			break;
		default:
			break;
		}
		
	}
}
