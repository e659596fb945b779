package app.resource;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import javax.imageio.ImageIO;

import org.jogamp.java3d.ImageComponent;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

import annotations.Nullable;

/**
 * A texture read from an image of the resource engine (see {@link TextureUtil}): the image is read
 * when the texture is first asked for, at once ({@link #getHandle()}) or in the background
 * ({@link #getFuture()}). {@link #empty()} names no image and is never loaded.
 */
public class TextureTask extends ResourceNode<Texture> {
	/**
	 * With no request, this task reports RAM, has no locator, never exists, and fails to load with
	 * FileNotFoundException.
	 */
	private static final TextureTask EMPTY = new TextureTask(null, ResourceSettings.DEFAULT);

	@Nullable private final TextureUtil request;
	private CompletableFuture<Texture> future;

	TextureTask(@Nullable TextureUtil request, ResourceSettings sources) {
		super(Texture.class, sources);
		this.request = request;
	}

	/** @return the texture of no image: it is never loaded */
	public static TextureTask empty() {
		return EMPTY;
	}

	/** Adds the observer (see {@link #withFilter(ItemObserver)}). @return this task */
	public TextureTask observe(ItemObserver<? super Texture> observer) {
		withFilter(observer);
		return this;
	}

	/** @return the texture, read in the background when first asked for */
	public synchronized CompletableFuture<Texture> getFuture() {
		if (future == null) {
			// The future is made once under the lock and runs on the common ForkJoinPool. A failed
			// future is kept, so later calls return the same failure.
			future = CompletableFuture.supplyAsync(() -> {
				try {
					return getHandle();
				} catch (IOException e) {
					// join throws this exception with an UncheckedIOException cause, while get
					// reports the UncheckedIOException.
					throw new CompletionException(new UncheckedIOException(e));
				}
			});
		}
		return future;
	}

	/** @return the texture read, null where it is not read yet */
	public Texture getSource() {
		return getContent();
	}

	@Override
	public ResourceType getType() {
		// Asks the store for a new node on each call.
		return request == null ? ResourceType.RAM : request.getLocator().getDescriptor().getType();
	}

	@Override
	public ResourceLocator<?> getLocator() {
		return request == null ? null : request.getLocator();
	}

	@Override
	public boolean checkExists(boolean force) {
		return request != null && request.getLocator().getDescriptor().checkExists(force);
	}

	@Override
	public long getSize(boolean loadIfNecessary) {
		Texture texture = getContent();
		if (texture == null || texture.getImage(0) == null) {
			return 0;
		}
		ImageComponent image = texture.getImage(0);
		// Counts 4 bytes per pixel of the first image, so 1024x512 gives 2097152. loadIfNecessary
		// is not used, and the result is 0 before loading.
		return 4L * image.getWidth() * image.getHeight();
	}

	@Override
	protected Texture createHandle() throws IOException {
		if (request == null) {
			throw new FileNotFoundException("no image named for the texture");
		}
		// The stream is closed on every path, including the failures below.
		try (InputStream in = request.getLocator().getDescriptor().getHandle().openStream()) {
			BufferedImage image = ImageIO.read(in);
			// ImageIO.read gives null for a format no reader knows.
			if (image == null) {
				throw new IOException("not an image: " + request);
			}
			return new TextureLoader(image).getTexture();
		}
	}

	@Override
	protected <R> boolean equalsResource(ResourceNode<R> o) {
		// Tasks are equal by request, so all tasks with no request are equal.
		return o instanceof TextureTask t && Objects.equals(request, t.request);
	}
}
