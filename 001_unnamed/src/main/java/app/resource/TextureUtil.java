package app.resource;

import java.util.Objects;

import annotations.NonNull;

/** A reference to an image of the resource engine: where it is found (its locator). */
public class TextureUtil {
	@NonNull final ResourceLocator<?> locator;

	public TextureUtil(@NonNull ResourceLocator<?> locator) {
		this.locator = Objects.requireNonNull(locator);
	}

	public ResourceLocator<?> getLocator() {
		return locator;
	}

	/** @return the key of the image in its store (a path, a name) */
	public Object getSource() {
		return locator.getTarget();
	}

	@Override
	public boolean equals(Object o) {
		// References are equal by locator, so two references to one file written differently, such
		// as relative and absolute, are not equal.
		return o instanceof TextureUtil t && locator.equals(t.locator);
	}

	@Override
	public int hashCode() {
		return locator.hashCode();
	}

	@Override
	public String toString() {
		return locator.toString();
	}

	/** @return the reference to the image file, found in the file system */
	public static TextureUtil createRequest(ResourcePath ref) {
		// The path is used as written, not resolved.
		return new TextureUtil(new ResourceLocator<>(ResourceStore.DEFAULT, ref.toPath().toString()));
	}
}
