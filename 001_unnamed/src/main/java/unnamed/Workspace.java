package unnamed;

import java.nio.file.Path;

/**
 * The folder a project works in: its settings and the files it makes lie under it.
 */
public class Workspace {
	private final Path root;

	public Workspace(Path root) {
		this.root = root;
	}

	/** The workspace folder. */
	public Path getRoot() {
		return root;
	}

	/** The document the user works in: the open project. */
	public static Document3 getDocument() {
		return DocumentStore.getCurrent();
	}

	private static Workspace session;

	/**
	 * The workspace of the session: the open project's folder (made when first asked for where
	 * {@code create} is set); null where there is none.
	 */
	public static synchronized Workspace getSession(boolean create) {
		Document3 project = DocumentStore.getCurrent();
		Path folder = project != null ? project.getDirectory() : null;
		// A new workspace is made only when create is set, and then only if there is none or the
		// open project's folder differs. Otherwise the old one is kept, even with no project open.
		// With no project and no session, create gives a workspace whose root is null.
		if ((session == null || (folder != null && !folder.equals(session.root))) && create)
			session = new Workspace(folder);
		return session;
	}

	/** The root of the workspace's assets: what is added to the project goes under it. */
	private AssetDescriptor rootAsset;

	public synchronized AssetDescriptor getRootAsset() {
		// Made on first request; the same descriptor is returned after that.
		if (rootAsset == null)
			rootAsset = new AssetDescriptor();
		return rootAsset;
	}

	/** The row the user works in: the session's current row; null when none is. */
	public DetailedRow getCurrentRow() {
		return ActiveSession.getCurrentRow();
	}

	/** The workspace of the running session (made when there is none yet). */
	public static Workspace getCurrent() {
		return getSession(true);
	}

	/** The workspace's root folder, as text. */
	public String getRootDir() {
		return getRoot().toString();
	}
}
