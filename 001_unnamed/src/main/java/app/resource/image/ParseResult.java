package app.resource.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import javax.imageio.ImageReadParam;

import annotations.NonNull;
import annotations.Nullable;
import app.resource.ResourceCache;
import app.resource.ResourceHandle;
import app.resource.ResourceLocator;
import app.resource.ResourceNode;
import app.resource.ResourceSettings;
import app.resource.Target;
import app.resource.TextureUtil;

/**
 * A node of the resource engine whose content is an image (the engine's ParseResult; app.resource.ParseResult
 * is an image file as it was read for an entry, another class): the image is loaded by {@link #loadImage()} when
 * first asked for, handed over in the form its {@link Target} needs, and kept while the cache is used.
 */
public abstract class ParseResult extends ResourceNode<BufferedImage> {
	/** The cache of the source nodes the image is read from. */
	@NonNull protected final ResourceCache cache;
	/**
	 * The form the image is handed over in. A null given to the constructor stands as Target.ANY,
	 * so this field is never null.
	 */
	@NonNull private final Target storage;
	/** How the image is read: the whole image, at full resolution. */
	private final ImageReadParam hints = new ImageReadParam();
	/**
	 * On by default, so a loaded image is kept until invalidate is called.
	 */
	private boolean useCache = true;
	/**
	 * Read and written only under this object's lock. It is true only while a loaded image holds
	 * its source, and it tells invalidate whether releaseCache is owed.
	 */
	private boolean attached;

	protected ParseResult(@Nullable Target storage, @NonNull ResourceCache cache) {
		super(BufferedImage.class, ResourceSettings.DEFAULT);
		this.storage = storage != null ? storage : Target.ANY;
		this.cache = Objects.requireNonNull(cache);
	}

	/** @return the reference the image is read from */
	@NonNull public abstract TextureUtil getResource();

	/** @return the image read from the source; null where it cannot be read */
	protected abstract BufferedImage loadImage() throws IOException;

	/** @return whether the source of the image is there */
	public abstract boolean isValid();

	/** Makes the source ready ahead; @return whether it could be made */
	public abstract boolean prefetch(boolean allowDownload);

	/** @return the file the image is read from; null where it is read from another source */
	public abstract Path getFile();

	/** @return the bytes the image takes in memory (0 where it is not loaded) */
	public abstract long getMemorySize(boolean greedy);

	/** @return whether the other node reads the same source */
	protected abstract <G> boolean isSameSource(ResourceNode<G> node);

	/** Lets go of the source node the image was read from. */
	protected abstract void releaseCache();

	/** @return the width of the image, read from its header where it is not loaded; 0 where unknown */
	public abstract int getWidth2();

	/** @return the height of the image, read from its header where it is not loaded; 0 where unknown */
	public abstract int getHeight2();

	/** @return whether this image was read from the other node's source and still holds it */
	public abstract boolean matches(ResourceNode<? extends ResourceHandle> o);

	/** Whether the loaded image is kept; where it is not, it is read again when next asked for. */
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	/** @return how the image is read */
	protected ImageReadParam getHints() {
		return hints;
	}

	/** @return whether the image was loaded from its source and the source is still held */
	public synchronized boolean isAttached() {
		return attached;
	}

	@Override
	public ResourceLocator<?> getLocator() {
		return getResource().getLocator();
	}

	@Override
	public boolean checkExists(boolean force) {
		return isValid();
	}

	@Override
	public long getSize(boolean loadIfNecessary) {
		// Loading is tried only when asked for and nothing is loaded yet. A failed load gives -1
		// instead of the exception.
		if (loadIfNecessary && !isLoaded()) {
			try {
				getHandle();
			} catch (IOException e) {
				return -1;
			}
		}
		// The result is also -1 where loading was not asked for and nothing is loaded.
		return isLoaded() ? getMemorySize(false) : -1;
	}

	@Override
	protected BufferedImage createHandle() throws IOException {
		// The node counts as attached only where the resolved image is not null. A null image
		// leaves nothing to release later.
		BufferedImage image = storage.resolve(loadImage());
		// The flag is written under the lock because isAttached and invalidate read it under the
		// same lock.
		synchronized (this) {
			attached = image != null;
		}
		return image;
	}

	@Override
	public synchronized BufferedImage getHandle() throws IOException {
		BufferedImage image = super.getHandle();
		// Without the cache the image is dropped, with its source, right after it is handed out.
		// The next call reads it again, and the caller keeps the image it got.
		if (!useCache) {
			invalidate(false);
		}
		return image;
	}

	@Override
	public synchronized void invalidate(boolean isReplacing) {
		super.invalidate(isReplacing);
		// The flag is cleared before releaseCache, so a second invalidate releases nothing.
		if (attached) {
			attached = false;
			releaseCache();
		}
	}

	@Override
	protected <R> boolean equalsResource(ResourceNode<R> o) {
		// Two resources are equal when they read the same source.
		return isSameSource(o);
	}
}
