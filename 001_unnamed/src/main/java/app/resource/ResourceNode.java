package app.resource;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import annotations.NonNull;

/**
 * A node of the resource engine: a resource read from its source into content of type {@code T}
 * (for the resources of files, jars and zip archives a {@link ResourceHandle} that opens their stream).
 * The content is made when it is first asked for and kept until the node is invalidated; observers
 * added with {@link #withFilter(ItemObserver)} hold the node for their owners.
 *
 * @param <T> the content the node makes
 */
public abstract class ResourceNode<T> {
	/** 1 where the JDK writes the entry of a jar URL with a separator after the '!', else 0. */
	private static final int MODE = entryMode();

	@NonNull private final Class<T> type;
	@NonNull private final ResourceSettings sources;
	private final Set<ItemObserver<? super T>> observers = new LinkedHashSet<>();
	private T content;

	protected ResourceNode(@NonNull Class<T> type, @NonNull ResourceSettings sources) {
		this.type = Objects.requireNonNull(type);
		this.sources = Objects.requireNonNull(sources);
	}

	/**
	 * @return how the entry part of a jar URL starts: 1 where it starts with a separator to be dropped
	 *         before the entry is looked up in the jar, 0 where it does not
	 */
	public static int mode() {
		return MODE;
	}

	private static int entryMode() {
		try {
			// For this sample URL getPath gives "file:/a.jar!/b". The text after '!' is "/b", so
			// the result is 1.
			String path = new URL("jar:file:/a.jar!/b").getPath();
			return path.substring(path.indexOf('!') + 1).startsWith("/") ? 1 : 0;
		} catch (MalformedURLException e) {
			// A URL the JDK rejects gives 0.
			return 0;
		}
	}

	/**
	 * @return where the resource is found: its store and its key there (a node tells this or its
	 *         {@link #getResource()}; by default the file system, by the resource's name)
	 */
	public ResourceLocator<?> getLocator() {
		// getLocator and getResource default to each other. A node overrides at least one of them,
		// else the two call each other until the stack overflows.
		return new ResourceLocator<>(ResourceStore.DEFAULT, getResource().toString());
	}

	/** @return the resource the node reads (by default its locator) */
	public Object getResource() {
		return getLocator();
	}

	/** @return the kind of source the resource is read from */
	public abstract ResourceType getType();

	/**
	 * @return whether the source exists; {@code force} checks again instead of using the last answer (a node
	 *         tells this or {@link #prefetch(boolean)})
	 */
	public boolean checkExists(boolean force) {
		// checkExists and prefetch default to each other, and force is not passed on. A node
		// overrides one of them.
		return prefetch(false);
	}

	/** @return whether the source is there to be read (or may be fetched: {@code allowDownload}) */
	public boolean prefetch(boolean allowDownload) {
		return checkExists(false);
	}

	/**
	 * @return the size of the content, read first where {@code loadIfNecessary}; -1 where not known (a node
	 *         tells this or {@link #getMemorySize(boolean)})
	 */
	public long getSize(boolean loadIfNecessary) {
		// getSize and getMemorySize default to each other, so a node overrides one of them.
		return getMemorySize(loadIfNecessary);
	}

	/** @return the bytes the content takes in memory */
	public long getMemorySize(boolean forceLoad) {
		return getSize(forceLoad);
	}

	/** @return the length of the source in bytes; its size as known without reading it, where not told */
	public long getLength() {
		return getSize(false);
	}

	/** Makes the content from the source (a node makes it here or in {@link #createContent()}). */
	protected T createHandle() throws IOException {
		// createHandle and createContent default to each other, so a node overrides one of them.
		return createContent();
	}

	/** Makes the content from the source. */
	protected T createContent() throws IOException {
		return createHandle();
	}

	/**
	 * @return whether the node stands for the same source as the other node (a node tells this or
	 *         {@link #isSameSource(ResourceNode)})
	 */
	protected <R> boolean equalsResource(ResourceNode<R> o) {
		// equalsResource and isSameSource default to each other. A node overrides one of them,
		// since equals calls them.
		return isSameSource(o);
	}

	/** @return whether the other node reads the same source */
	protected <G> boolean isSameSource(ResourceNode<G> node) {
		return equalsResource(node);
	}

	/**
	 * @return whether the content must be checked against its source before it is handed out again (a
	 *         file may change or vanish on disk)
	 */
	boolean invalidateCheck() {
		// A node that does not override this never rechecks its source once the content is made.
		return false;
	}

	/** @return whether the content can be read from the source */
	public boolean isLoadable() {
		return checkExists(false);
	}

	/**
	 * Adds an observer that holds this node for its owner.
	 *
	 * @return this node
	 */
	public synchronized ResourceNode<T> withFilter(ItemObserver<? super T> filter) {
		// Null is rejected, and an observer already held is not added twice.
		observers.add(Objects.requireNonNull(filter));
		return this;
	}

	/**
	 * @return the content, made from the source when it is first asked for (and again after the node
	 *         was invalidated, or where the source has to be checked and is gone)
	 */
	public synchronized T getHandle() throws IOException {
		// The source is checked only while content is held. invalidate(false) keeps the observers.
		if (content != null && invalidateCheck() && !checkExists(true)) {
			invalidate(false);
		}
		if (content == null) {
			// A failed createHandle leaves content null, so the next call tries again. Content not
			// of type T throws ClassCastException here.
			content = type.cast(createHandle());
		}
		return content;
	}

	/**
	 * Drops the content made, so that it is made again from the source when next asked for.
	 *
	 * @param isReplacing whether a new source replaces the old one: the observers of the old one let go
	 */
	public synchronized void invalidate(boolean isReplacing) {
		content = null;
		if (isReplacing) {
			// Only a replaced source lets the observers go. A plain invalidate keeps them.
			observers.clear();
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		return o instanceof ResourceNode<?> n && equalsResource(n);
	}

	@Override
	public int hashCode() {
		ResourceLocator<?> locator = getLocator();
		// equals goes by equalsResource, so equal nodes need equal locators for this hash to
		// agree. A node with no locator hashes by identity.
		return locator == null ? System.identityHashCode(this) : locator.hashCode();
	}

	@Override
	public synchronized String toString() {
		return getClass().getSimpleName() + "[" + getType() + (content != null ? ", loaded" : "") + ", "
				+ observers.size() + " observers]";
	}

	/** @return the content made, without making it; null where it is not made */
	public synchronized T getContent() {
		return content;
	}

	/** @return whether the content is made */
	public synchronized boolean isLoaded() {
		return content != null;
	}

	/** The observer lets go of this node. */
	public synchronized void release(ItemObserver<?> observer) {
		// An observer that is not held is ignored.
		observers.remove(observer);
	}

	/** Closes the node: the content is dropped and the observers let go. */
	void close() {
		invalidate(true);
	}

	/** @return whether the node is there and its content made */
	public static boolean isValid(ResourceNode<?> node) {
		// A null node gives false.
		return node != null && node.isLoaded();
	}
}
