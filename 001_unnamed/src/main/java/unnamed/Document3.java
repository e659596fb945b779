package unnamed;

import geometry.ClipPlane;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A document of the program at a place on disk: its name and title, its descriptive fields
 * (type, version, creator, owner, alias, reference), the values its texts fill in for their
 * {@code ${key}} tokens, and whether it has changed since it was read. The document types are
 * registered with the folder their documents lie in.
 */
public class Document3
{
	/** The document types registered, by the folder their documents are read from. */
	static final Map<Path, Class<? extends Document3>> registered = new LinkedHashMap<>();
	private static final Map<Path, Path> sharedFolders = new LinkedHashMap<>();

	protected String name;
	protected Path location;

	private String title;
	private String rawName;
	/**
	 * Type and version start empty, not null, so their tokens are always filled in, if only with
	 * nothing.
	 */
	private String type = "";
	private String version = "";
	private String creator;
	private Object owner;
	private String alias;
	private Object reference;
	private Object extra;
	private Date created;
	private boolean modified;
	private boolean open;
	private Visibility visibility = Visibility.ENABLED;
	private final Map<String, String> values = new LinkedHashMap<>();
	/** The descriptive fields read with the document (product, edition, publisher...), by name. */
	private final Map<String, Object> details = new LinkedHashMap<>();
	private final Options options = new Options();
	/** Whether the document was updated since it was published. */
	protected boolean updated;

	public Document3(String title, Path location, boolean modified)
	{
		this.title = title;
		this.location = location;
		this.modified = modified;
		// getFileName is null for a root path, and the name then stays null.
		if (location != null && location.getFileName() != null)
		{
			this.name = location.getFileName().toString();
		}
	}

	/**
	 * Registers the document type of the documents read from the folder, and the folder they
	 * share with other users.
	 */
	public static void register(Path folder, Class<? extends Document3> type, Path sharedFolder)
	{
		// The key is absolute and normalized, so "a/./b" and "a/b" reach the same entry.
		// Registering a folder again replaces its type.
		registered.put(folder.toAbsolutePath().normalize(), type);
		if (sharedFolder != null)
		{
			// A null shared folder leaves any shared folder registered before for the same folder
			// in place.
			sharedFolders.put(folder.toAbsolutePath().normalize(), sharedFolder);
		}
	}

	/**
	 * Reads the document at the path as a document of the type (made with its constructor
	 * taking the path); the type is registered for the document's folder. Null when the type
	 * can't be made or the document can't be read.
	 */
	public static <T extends Document3> T load(Path path, Class<T> type, Path sharedFolder)
	{
		// The folder stays registered even when the document then fails to load.
		register(path.toAbsolutePath().getParent(), type, sharedFolder);
		try
		{
			// getConstructor finds only public constructors. A missing one, or an exception thrown
			// inside the constructor, is a ReflectiveOperationException and ends in null.
			T document = type.getConstructor(Path.class).newInstance(path);
			return document.loadFrom(null, path) ? document : null;
		}
		catch (ReflectiveOperationException e)
		{
			Log.log.error(Log.stackTrace(e));
			return null;
		}
	}

	/** The name; without the extension unless asked for. */
	public String getName(boolean withExtension)
	{
		if (name == null || withExtension)
		{
			return name;
		}
		int dot = name.lastIndexOf('.');
		// "dot > 0" keeps a name that starts with a dot, such as ".project", whole. Only the last
		// extension goes: "a.tar.gz" gives "a.tar".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public String getName()
	{
		return getName(false);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Path getLocation()
	{
		return location;
	}

	/** The folder the document lies in. */
	public Path getDirectory()
	{
		if (location == null)
		{
			return null;
		}
		// A location that is itself a folder is its own directory. getParent is null for a root
		// path.
		return Files.isDirectory(location) ? location : location.toAbsolutePath().getParent();
	}

	/** Whether the document lies in a folder shared with other users. */
	public boolean isShared()
	{
		Path folder = getDirectory();
		if (folder == null)
		{
			return false;
		}
		Path absolute = folder.toAbsolutePath().normalize();
		// Path.startsWith compares whole name elements, so "/data/shared2" does not count as lying
		// under "/data/shared". Subfolders of a shared folder do count.
		return sharedFolders.values().stream().anyMatch(shared -> absolute.startsWith(shared.toAbsolutePath().normalize()));
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/** The name the document was made from, before it was read. */
	public void setRawName(String rawName)
	{
		this.rawName = rawName;
	}

	/** The text the document was made from: its raw name, else the content of its file. */
	public String readContent()
	{
		// A raw name wins even when the file exists.
		if (rawName != null)
		{
			return rawName;
		}
		// A missing file, a folder and a failed read all give "", so callers cannot tell them
		// apart. readString decodes UTF-8 and fails on bytes that are not UTF-8.
		if (location == null || !Files.isRegularFile(location))
		{
			return "";
		}
		try
		{
			return Files.readString(location);
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			return "";
		}
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}


	public void setCreator(String creator)
	{
		this.creator = creator;
	}


	public void setOwner(Object owner)
	{
		this.owner = owner;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}


	public void setReference(Object reference)
	{
		this.reference = reference;
	}


	public void setExtra(Object extra)
	{
		this.extra = extra;
	}


	public Date getCreationTime()
	{
		return created;
	}

	public void setCreated(Date created)
	{
		this.created = created;
	}


	public void markChanged(boolean changed)
	{
		this.modified = changed;
	}

	public Visibility getVisibility()
	{
		return visibility;
	}

	public void setVisibility(Visibility visibility)
	{
		this.visibility = visibility;
	}

	/** The value the texts fill in for the key: a value set, else the document's own fields. */
	public String getValue(String key)
	{
		// containsKey rather than a null check, so a value set to null hides the field of that
		// name; its token is then left in the text.
		if (values.containsKey(key))
		{
			return values.get(key);
		}
		switch (key)
		{
		case "name":
			return getName();
		case "title":
			return title;
		case "type":
			return type;
		case "version":
			return version;
		default:
			return null;
		}
	}

	public void setValue(String key, String value)
	{
		values.put(key, value);
		// Every set marks the document changed, even one that stores the same value again.
		modified = true;
	}

	/** Fills the {@code ${key}} tokens of the text with the document's values; unknown tokens stay. */
	public String replaceTokens(String text)
	{
		StringBuilder result = new StringBuilder();
		int from = 0;
		int start;
		// A key runs from just after "${" to the first '}', so "${a${b}" asks for the key "a${b".
		// Filled-in values are not scanned again, and text after an unclosed "${" is kept as it
		// is. Example: with name "doc.txt", "Hi ${name}, ${x" gives "Hi doc, ${x".
		while ((start = text.indexOf("${", from)) >= 0)
		{
			int end = text.indexOf('}', start);
			if (end < 0)
			{
				break;
			}
			String value = getValue(text.substring(start + 2, end));
			// A key with no value keeps its whole token, braces included, so the caller can still
			// see which tokens went unfilled.
			result.append(text, from, start).append(value != null ? value : text.substring(start, end + 1));
			from = end + 1;
		}
		return result.append(text.substring(from)).toString();
	}

	/** Whether the document's file is in place. */
	public boolean isInstalled()
	{
		return location != null && Files.exists(location);
	}


	/** Opens the document (after it was read): it is open until its models are released. */
	public void open(boolean afterExe, boolean forceOpen, boolean dragMode, Job plan, int docType)
	{
		// An open document is left alone unless forced, and the plan is then not triggered.
		if (open && !forceOpen)
		{
			return;
		}
		open = true;
		if (plan != null)
		{
			plan.trigger();
		}
	}

	/** Reads the document from the path: it then lies there, unchanged. */
	public boolean loadFrom(Job plan, Path path)
	{
		// On failure nothing changes: location, name and the changed flag keep their values.
		if (path == null || !Files.exists(path))
		{
			return false;
		}
		location = path;
		// A name already set is kept, so a document loaded from another path keeps its old name.
		if (name == null && path.getFileName() != null)
		{
			name = path.getFileName().toString();
		}
		modified = false;
		return true;
	}

	/** Writes the document: its values are then saved. */
	public boolean saveProject()
	{
		finishSave();
		return true;
	}

	/** Ends a save: the document is unchanged since. */
	public void finishSave()
	{
		modified = false;
	}

	/** Releases the models the open document holds: it is closed. */
	public void releaseModels()
	{
		open = false;
	}

	/** The stream the document's content is read through: a plain document reads it as it is. */
	public InputStream wrapStream(InputStream source) throws CryptoException
	{
		return source;
	}

	/** The path the document is being read from or written to: where it lies. */
	public Path getCurrentPath()
	{
		return location;
	}

	/** The folder the document works in: its own folder. */
	public Path getWorkDir()
	{
		return getDirectory();
	}

	/** Writes the document where it lies; answers whether it was written. */
	public boolean launchProject()
	{
		return saveProject();
	}

	/** Takes in a model read with the document; a plain document keeps none (subclasses apply it). */
	protected void applyModel(ModelInfo model, Document2 options)
	{
	}

	/** The descriptive field of that name, as read with the document; null when not set. */
	public Object getDetail(String key)
	{
		return details.get(key);
	}

	public void setProduct(String product) { details.put("product", product); }

	public void setEdition(String edition) { details.put("edition", edition); }

	public void setLabel(String label) { details.put("label", label); }

	public void setDescription(String description) { details.put("description", description); }

	public void setLanguage(String language) { details.put("language", language); }

	public void setPublisher(String publisher) { details.put("publisher", publisher); }

	public void setVendor(String vendor) { details.put("vendor", vendor); }

	public void setRestricted(boolean restricted) { details.put("restricted", restricted); }

	public void setSubject(String subject) { details.put("subject", subject); }

	public void setKeywords(String keywords) { details.put("keywords", keywords); }

	public void setRights(String rights) { details.put("rights", rights); }

	public void setSource(String source) { details.put("source", source); }

	public void setSeries(String series) { details.put("series", series); }

	public void setVolume(String volume) { details.put("volume", volume); }

	/** How the document is shown: whether it may be edited. */
	public Options getOptions()
	{
		return options;
	}

	/** How a document is shown. */
	public static class Options
	{
		private boolean editable = true;

		public boolean isEditable()
		{
			return editable;
		}

		public void setEditable(boolean editable)
		{
			this.editable = editable;
		}
	}

	/** The key the document is known under: its full name. */
	public String currentKey()
	{
		return getName(true);
	}

	/** The path the document is being read from or written to, as text; null when none. */
	public String getCurrentValue()
	{
		Path current = getCurrentPath();
		return current == null ? null : current.toString();
	}

	/** The name the document gets when saved to the place: its path there. */
	public String resolveLocation(LocationType type, boolean withExtension)
	{
		return type.getFolder().resolve(getName(withExtension)).toString();
	}

	/** The session the document is open in. */
	public Session2 getStation()
	{
		return Session2.getInstance();
	}

	/** The folder shared with other users that the document's folder was registered with, else its own folder. */
	public Path getSharedPath()
	{
		Path folder = getDirectory();
		if (folder == null)
		{
			return null;
		}
		// Only an exact match of the registered folder is found here, so a document in a subfolder
		// gets its own folder back, even where isShared says it is shared.
		Path shared = sharedFolders.get(folder.toAbsolutePath().normalize());
		return shared != null ? shared : folder;
	}

	/** The product the document was made for, as read with it. */
	public String getProductId()
	{
		return (String) details.get("product");
	}

	/** The path the document's licence is bound to (by the disk it lies on). */
	public Path getRawKey()
	{
		return location == null ? null : location.toAbsolutePath();
	}

	/** A stable identifier of the document, made from where it lies. */
	public UUID identifier()
	{
		// A name-based UUID from the normalized absolute path, so the same place gives the same
		// identifier in every run.
		String key = location == null ? String.valueOf(name) : location.toAbsolutePath().normalize().toString();
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
	}

	/** Takes the values of the settings (e.g. those a project is opened with). */
	public void applySettings(Map<String, String> settings)
	{
		settings.forEach(this::setValue);
	}

	/**
	 * Who may open the document: the users of its {@code users} value and the permissions of its
	 * {@code permissions} value (comma-separated); null when it names no users.
	 */
	public ProjectSecurity security()
	{
		String users = getValue("users");
		if (users == null)
		{
			return null;
		}
		String permissions = getValue("permissions");
		// Permissions may be absent and then give an empty list. A users value that is present but
		// blank still yields a security object, with no users in it.
		return new ProjectSecurity(splitList(users), permissions == null ? List.of() : splitList(permissions));
	}

	private static List<String> splitList(String text)
	{
		// Items are trimmed and blank ones dropped: "a, ,b " gives [a, b].
		List<String> items = new ArrayList<>();
		for (String item : text.split(","))
		{
			if (!item.isBlank())
			{
				items.add(item.trim());
			}
		}
		return items;
	}

	/** Whether the document was marked restricted when read. */
	public boolean isProtected()
	{
		// Only the Boolean true counts, as setRestricted stores it; an absent entry is false.
		return Boolean.TRUE.equals(details.get("restricted"));
	}

	/** Whether the document's content is kept protected (installed encrypted). */
	public boolean hasProtectedContent()
	{
		return isInstalled();
	}

	/** Attaches the document to the context it is opened in; a plain document attaches to none. */
	public boolean attach(AppContext context) throws LicenseException
	{
		return false;
	}

	public Object getOwner()
	{
		return owner;
	}

	/** How many entries of the document are open in its session. */
	public int getEntryCount()
	{
		// The entries are queried again on every call.
		return getStation().getEntries().query(this, false, false).size();
	}

	private Filter2 store;
	private Registry2 registry;
	private EntityLoader session;

	/** The store of the document's items, made on first use. */
	public Filter2 getStore()
	{
		if (store == null)
		{
			store = new Filter2();
		}
		return store;
	}

	/** The tree of the document's assets, made on first use; locked when the document may not be edited. */
	public Registry2 getRegistry()
	{
		if (registry == null)
		{
			// Editability is read only when the registry is first made; changing it later does not
			// lock or unlock this registry.
			registry = new Registry2(!options.isEditable(), null);
		}
		return registry;
	}

	/** The session the document's entities are loaded in, made on first use under the document's name. */
	public EntityLoader getSession()
	{
		if (session == null)
		{
			// The session takes the name at first use; a later setName does not reach it.
			session = new EntityLoader(0, getName(), null);
		}
		return session;
	}

	/** The location as text; empty when the document has none. */
	public String getPath()
	{
		return location == null ? "" : location.toString();
	}

	/* The author and the date a report of the document shows */

	private static int mode;

	/** The mode the document's pages are made in (0: images at their own size). */
	public static int getMode()
	{
		return mode;
	}

	/** The given name of the document's creator: the creator's name up to its first space (empty without a creator). */
	public String getGivenName()
	{
		// Trimming first keeps leading spaces from making an empty given name. Example: " Ann
		// Marie Lee " gives "Ann" here and "Marie Lee" as the family name.
		String author = creator == null ? "" : creator.trim();
		int space = author.indexOf(' ');
		return space < 0 ? author : author.substring(0, space);
	}

	/** The family name of the document's creator: the creator's name after its first space (empty when there is none). */
	public String getFamilyName()
	{
		String author = creator == null ? "" : creator.trim();
		int space = author.indexOf(' ');
		return space < 0 ? "" : author.substring(space + 1).trim();
	}

	/** The document's date in the format: when it was created, or today for a document without a date. */
	public String formatDate(java.text.SimpleDateFormat format)
	{
		return format.format(created != null ? created : new Date());
	}

	/** Where the document came from, as its description names it; its own name when none is named. */
	public String getSourceName()
	{
		Object source = details.get("source");
		return source != null ? source.toString() : getName();
	}

	/** The file the document came from, as its description names it; its own location when none is named. */
	public Path getSourcePath()
	{
		Object source = details.get("source");
		// Path.of throws on text that is not a valid path.
		return source != null ? Path.of(source.toString()) : location;
	}

	/** The document's description (its descriptive detail); null when not set. */
	public Object getDetail()
	{
		return details.get("description");
	}

	/** A direction of the document in the scene: the same (a project document has no frame of its own; see {@link Camera#toLocal}). */
	public geometry.Vector3 toWorldDirection(geometry.Vector3 direction)
	{
		return new geometry.Vector3(direction);
	}

	/** The items of the document (folders dropped on its views...), each under its asset. */
	public static class ItemRoot
	{
		private final List<ActionTarget> items = new ArrayList<>();
		private final Map<ActionTarget, AssetDescriptor> assets = new java.util.HashMap<>();

		/**
		 * Adds the item under the asset at the index (-1: at the end).
		 *
		 * @param flags  how the item is loaded
		 * @param select whether it becomes the selected item
		 * @param parent the item it goes under; null: the root
		 */
		public synchronized void add(ActionTarget item, AssetDescriptor asset, LoadFlags flags, boolean select, int index,
				ActionTarget parent)
		{
			// An index outside 0..size appends instead of throwing. Adding the same item twice
			// lists it twice, and its asset is replaced.
			if (index < 0 || index > items.size())
				items.add(item);
			else
				items.add(index, item);
			assets.put(item, asset);
		}
	}

	private final ItemRoot itemRoot = new ItemRoot();

	public ItemRoot getRoot()
	{
		return itemRoot;
	}

	/** The project file (point cloud) made for the document, the last one made; null while none is. */
	private ProjectFile2 projectFile;

	public ProjectFile2 getProjectFile()
	{
		return projectFile;
	}

	/** A project file was made for the document (ProjectFile2's constructor tells its owner). */
	void setProjectFile(ProjectFile2 file)
	{
		projectFile = file;
	}

	/** The project's filter: its entries and the groups they are filed under. */
	private Filter2 filter;

	public Filter2 getFilter()
	{
		if (filter == null)
		{
			filter = new Filter2();
		}
		return filter;
	}

	/** The workspace items of the document are put in: its tree of assets. */
	public Registry2 getWorkspace()
	{
		return getRegistry();
	}

	/** Mean radius of the earth in metres, the sphere {@link #toPoint} projects on. */
	private static final double EARTH_RADIUS = 6371000.0;

	/**
	 * A geographic position as a local point in metres: east and north of
	 * where the equator meets the prime meridian on a spherical earth (plate carree), and the
	 * altitude as it is. {@code degrees} says the angles are given in degrees, else in radians.
	 */
	public ClipPlane toPoint(double longitude, double latitude, double altitude, boolean degrees)
	{
		double lambda = degrees ? Math.toRadians(longitude) : longitude;
		double phi = degrees ? Math.toRadians(latitude) : latitude;
		// Example: a longitude of 1 degree gives 6371000 × 0.0174533 ≈ 111195 m east. A latitude
		// of 45 degrees gives ≈ 5003775 m north. The altitude stays in whatever unit it came in.
		return new ClipPlane(EARTH_RADIUS * lambda, EARTH_RADIUS * phi, altitude);
	}

	/** (ResourceLoader) What takes the nodes a model load reads into this document: its extra object, when that is one; else null (the loader adds them itself). */
	public NodeImporter getImporter()
	{
		return extra instanceof NodeImporter importer ? importer : null;
	}

	/** The placement the document's positions are given in; null: the scene's own. */
	private LibraryItem format;

	public LibraryItem getFormat()
	{
		return format;
	}

	public void setFormat(LibraryItem format)
	{
		this.format = format;
	}

	/**
	 * The scene point (x, y, z) in the coordinates of the projection (its
	 * transform applied); without a projection, or one without a transform, the point as it is.
	 */
	public geometry.Vector34 convertPoint(double x, double y, double z, placement.Projection projection)
	{
		org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(x, y, z);
		if (projection != null && projection.getMatrix() != null)
		{
			// Only the local copy p is transformed; x, y and z belong to the caller.
			projection.getMatrix().transform(p);
		}
		return new geometry.Vector34(p);
	}

	/** The point tree of the document's project file; null while it has none read. */
	public NodeTree getTree()
	{
		return projectFile != null ? projectFile.getScene() : null;
	}

	/** The folder the document keeps its caches in: "cache" in its folder. */
	public String getCacheDir()
	{
		Path folder = getDirectory();
		// Without a folder, "cache" is relative and resolves against the working directory.
		return (folder != null ? folder.resolve("cache") : Path.of("cache")).toString();
	}

	/**
	 * The turn the document's positions are given in: its placement's matrix (the
	 * identity without one); with {@code rotationOnly} the placement's shift is left out.
	 */
	public org.jogamp.java3d.Transform3D getRotation(boolean rotationOnly)
	{
		org.jogamp.java3d.Transform3D rotation = new org.jogamp.java3d.Transform3D();
		if (format != null && format.getMatrix() != null)
		{
			rotation.set(format.getMatrix());
			if (rotationOnly)
			{
				// Zeroing the translation keeps the rotation and any scale of the matrix.
				rotation.setTranslation(new org.jogamp.vecmath.Vector3d());
			}
		}
		return rotation;
	}

	/** Has the views draw the document again (after the OpenCL device changed). */
	public void refresh()
	{
		AppContext.getInstance().refreshViews();
	}

	/** The project's file. */
	public java.io.File getFile()
	{
		// Throws when the document has no location.
		return getLocation().toFile();
	}

	/**
	 * The point in the document's own frame: a project document has no frame of its
	 * own in the scene (see {@link Camera#toLocal(geometry.Vector3, Document3)}), so the same point; with
	 * {@code copy} a copy of it.
	 */
	public geometry.Vector34 localize(geometry.Vector34 point, boolean copy)
	{
		// Without copy, or for null, the same instance is returned, so changes to it reach the
		// caller's point.
		return copy && point != null ? new geometry.Vector34(point.x, point.y, point.z) : point;
	}

	/** The record of the document's own file; made on first use. */
	private DocumentRecord record;

	/**
	 * The record of the document's own file (its location, else its name): the element
	 * tree the document's traces go into ({@code toDocument}) and the path its reports are written beside.
	 */
	public synchronized DocumentRecord getDocument()
	{
		if (record == null)
		{
			// Without a location the record is keyed by the name as a relative path, or by an
			// empty path when there is no name. The method is synchronized so only one record is
			// ever made.
			record = DocumentRecord.create(location != null ? location : Path.of(java.util.Objects.toString(getName(), "")),
					(ElementKind) null, this);
		}
		return record;
	}

	/** Whether the project's views may be searched: it is the project open now. */
	public boolean isAccessible()
	{
		// Identity, not equals: an equal document that is not the current one does not count.
		return this == DocumentStore.getCurrent();
	}
}
