package unnamed;

/**
 * The program's projects: the launcher opens the project of the document the user chose,
 * which then stands in the profile's list of projects.
 */
public class App
{
	private static App instance;

	/** The view the user works in; null while no project is shown. */
	private Camera camera;

	/** The program's workspace: its views. */
	public static App getInstance()
	{
		// Made on first use.
		if (instance == null)
		{
			instance = new App();
		}
		return instance;
	}

	public static App getWorkspace()
	{
		return getInstance();
	}

	public Camera getCamera()
	{
		return camera;
	}

	/** The view the item is shown in: the workspace has one view, the one the user works in. */
	public static Camera getCamera(Executable item)
	{
		return getInstance().getCamera();
	}

	public void setCamera(Camera camera)
	{
		this.camera = camera;
		// Listeners are told after the field is set, so they read the new camera from getCamera.
		for (AppListener listener : appListeners)
		{
			listener.cameraChanged(camera);
		}
	}

	/**
	 * Opens the project of the document for the session: its entry in the profile's list is
	 * found or made. Null when the document is no project.
	 */
	public static Document3 openProject(Document3 document, Session2 session, ProfileStore profiles)
	{
		// A document that is no project returns null without touching the profiles or the current
		// document.
		if (!(document instanceof ProjectFile opened))
		{
			return null;
		}
		// The profile entry is made before the document becomes current.
		profiles.ensureEntry(session, opened);
		DocumentStore.setCurrent(opened);
		return opened;
	}

	/** The main project: the one of the program's root folder. */
	public ActivationConfig getMain()
	{
		return ActivationConfig.forPath(AppContext.getInstance().getRootDirectory(), false);
	}

	/** Whether the program runs with restricted rights: its main project's activation says so. */
	public static boolean isRestricted()
	{
		return getInstance().getMain().isRestricted();
	}

	/** The stations (scanner positions) of the project, and those of the projects shared with it. */
	private final java.util.List<view.Actor> stations = new java.util.ArrayList<>();
	private final java.util.List<view.Actor> foreignStations = new java.util.ArrayList<>();
	/** The scans of the project, and those of the projects shared with it. */
	private final java.util.List<Scan> scans = new java.util.ArrayList<>();
	private final java.util.List<Scan> foreignScans = new java.util.ArrayList<>();

	/** The project's stations, with those of shared projects where asked. */
	public java.util.List<view.Actor> getStations(boolean includeForeign)
	{
		// Copies, with the project's own stations first, so callers can change the result without
		// changing the workspace.
		java.util.List<view.Actor> result = new java.util.ArrayList<>(stations);
		if (includeForeign)
		{
			result.addAll(foreignStations);
		}
		return result;
	}

	/** The project's scans, with those of shared projects where asked. */
	public java.util.List<Scan> getScans(boolean includeForeign)
	{
		java.util.List<Scan> result = new java.util.ArrayList<>(scans);
		if (includeForeign)
		{
			result.addAll(foreignScans);
		}
		return result;
	}

	/** Whether there are stations of shared projects to show or hide. */
	public static boolean isForeignStationsEnabled()
	{
		return !getInstance().foreignStations.isEmpty();
	}

	/** The open project document when it is of the given kind; none otherwise. */
	public <T> T getComponent(Class<T> type)
	{
		Document3 current = DocumentStore.getCurrent();
		return type.isInstance(current) ? type.cast(current) : null;
	}

	/**
	 * The view the document is shown in: the workspace's view when the document
	 * lies in the tree of that view's documents, else null.
	 */
	public static Camera findCamera(Document2 document)
	{
		Camera view = getInstance().getCamera();
		if (view == null || document == null)
		{
			return null;
		}
		// Walks up the parents, comparing by identity with the view's document tree.
		for (Document2 d = document; d != null; d = d.getParent())
		{
			if (d == view.getDocuments())
			{
				return view;
			}
		}
		return null;
	}

	/** The id an item is known by in removal events: an entry's key; null for anything else. */
	public static String idOf(Object item)
	{
		return item instanceof EntryCloser ? ((EntryCloser) item).getKey() : null;
	}

	/** The registry the project's entries are known by their ids in: the program's projects. */
	public static App getRegistry()
	{
		return getInstance();
	}

	/** The entry of the given id (its path, see {@link #getId}); null where no image file lies there. */
	public EntryCloser findById(String id)
	{
		// A blank id gives null before any path is made.
		if (id == null || id.trim().isEmpty())
		{
			return null;
		}
		java.nio.file.Path path = java.nio.file.Path.of(id.trim());
		// Each call makes a new entry, so two lookups of one id give distinct objects.
		return java.nio.file.Files.isRegularFile(path) ? new EntryCloser(path, null, true) : null;
	}

	/** The id of the entry: its key. */
	public String getId(EntryCloser entry)
	{
		return idOf(entry);
	}

	/** Whether the entry's file lies in the folder of the level. */
	public boolean isInGroup(Command2 group, EntryCloser entry)
	{
		java.nio.file.Path base = group.getBaseDirectory();
		// Both paths are made absolute and normalized so relative paths and ".." compare by where
		// they lie. Path.startsWith compares whole name elements, so "/data/scans2" is not inside
		// "/data/scans".
		return base != null && entry.getPath().toAbsolutePath().normalize().startsWith(base.toAbsolutePath().normalize());
	}

	/** The item as the given type: itself where it is one, else for an entry its document where that is one; null otherwise. */
	public static <T> T castTo(Object item, Class<T> type)
	{
		if (type.isInstance(item))
		{
			return type.cast(item);
		}
		if (item instanceof EntryCloser entry && type.isInstance(entry.getDocument()))
		{
			return type.cast(entry.getDocument());
		}
		return null;
	}

	// The workspace's session and its chooser of the import folder

	public Session2 getSession()
	{
		return Session2.getInstance();
	}

	public FolderChooser getFolderChooser()
	{
		// A new chooser on every call; nothing is kept between calls.
		return new FolderChooser();
	}

	/** (ResourceLoader) A model can be read for the asset when the asset has a document to take it. */
	public static boolean isCompatible(AssetDescriptor asset, Document3 project)
	{
		return asset != null && asset.getDocument() != null;
	}

	/** The registry's items shown through a projection (of the stations and scans, with those of shared projects where asked). */
	public java.util.List<GroupItem> getItems(boolean includeForeign)
	{
		// Stations come before scans; items that are not GroupItems are left out.
		java.util.List<GroupItem> items = new java.util.ArrayList<>();
		for (Object item : getStations(includeForeign))
		{
			if (item instanceof GroupItem groupItem)
			{
				items.add(groupItem);
			}
		}
		for (Object item : getScans(includeForeign))
		{
			if (item instanceof GroupItem groupItem)
			{
				items.add(groupItem);
			}
		}
		return items;
	}

	/** What is told when the workspace's camera is replaced (the detail window's controller). */
	private final java.util.List<AppListener> appListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	public void register(AppListener listener)
	{
		// A listener registered twice is told once.
		if (!appListeners.contains(listener))
		{
			appListeners.add(listener);
		}
	}

	/** The workspace's views: its one view, none while no project is shown. */
	public java.util.List<Camera> getCameras()
	{
		// List.of cannot hold null, so the case with no camera gives the empty list.
		return camera == null ? java.util.List.of() : java.util.List.of(camera);
	}

	/** The handler (the browser's table) takes the program's key presses (through the bus). */
	public void register(KeyHandler handler)
	{
		EventBus.getInstance().register(handler);
	}

	/** Whether the workspace takes a selection: it shows a view, or no view is asked for. */
	public boolean isReady(boolean viewNeeded)
	{
		return !viewNeeded || camera != null;
	}

	/** The views, those of shared projects too where asked (no line lists foreign ones yet). */
	public java.util.List<Camera> getCameras(boolean includeForeign) {
		return getCameras();
	}

	/** Whether the program shows the detail of a developer's build (the program's debug switch). */
	public static boolean isDebug()
	{
		return Debug.isEnabled();
	}

	/** The project the program works on; an empty one while no program runs. */
	public static Project getProject()
	{
		Application2 program = Application2.getCurrent();
		// With no program, every call returns a new empty project, so changes made to it are not
		// kept.
		return program != null ? program.getProject() : new Project();
	}

	/** The program's licence state: the licence context made last; null when there is none. */
	public AppContext4 getState()
	{
		return AppContext4.getCurrent();
	}

	/** The point sets the workspace highlights, each rendered as a pass. */
	private final java.util.List<EventDispatcher> highlights = new java.util.ArrayList<>();

	/** The point sets the workspace highlights (the renderers' passes). */
	public java.util.List<EventDispatcher> getHighlights()
	{
		// A copy, so callers cannot add or remove highlights through it.
		return new java.util.ArrayList<>(highlights);
	}

	/** The depth elements the renderers' texture buffer holds: the project's scans. */
	public java.util.List<Scan> getDepthElements()
	{
		return getScans(false);
	}

	/** The view the project is shown in: the workspace's view while it is the open project. */
	public static Camera findCamera(Document3 project)
	{
		// Compared by identity with the current document.
		return project != null && project == DocumentStore.getCurrent() ? getInstance().getCamera() : null;
	}

	/**
	 * A point of the camera's view in the document's coordinates: the view transform undone
	 * (the workspace's camera where none is given); a project document's points are scene points ({@link Camera#toWorld}).
	 */
	public static geometry.Vector34 toDocument(geometry.Vector34 point, Camera view, Document3 document)
	{
		// The view transform is undone first, then the point is taken into the document's
		// coordinates.
		return Camera.toWorld(Camera.fromDisplay(point, null, view), document);
	}

	/** A point of the document in the camera's view ({@link #toDocument} undone). */
	public static geometry.Vector34 fromDocument(geometry.Vector34 point, Document3 document, Camera view)
	{
		return Camera.toDisplay(Camera.toWorld(point, document), view, null);
	}

	/**
	 * The direction given in one document's frame, in another's. A document has no frame
	 * of its own in the scene (see {@link Camera#toLocal}), so it is the same direction (a copy); null for none.
	 */
	public static geometry.Direction project(geometry.Direction direction, Document2 from, Document2 to)
	{
		// A copy, so the caller may change the result without changing the given direction.
		return direction == null ? null : new geometry.Direction(direction);
	}

	/**
	 * The settings a search starts from: the options of the default profile (null while
	 * none is loaded).
	 */
	public static PropertyMap getDefaults()
	{
		return Settings2.getDefaultProfileOptions();
	}

	/**
	 * A point of the document in the frame the view's shapes are built in: a project
	 * document's points are scene points ({@link Camera#toClipPlane}), so the view changes nothing.
	 */
	public static geometry.ClipPlane toLocal(geometry.ClipPlane point, Document3 document, Camera view)
	{
		return Camera.toClipPlane(point, document);
	}
}
