package render;

import unnamed.EntryCloser;
import unnamed.EntryFlags;

/**
 * The renderer of a point-of-view canvas: the entry it shows (with its flags and the view's title),
 * and the pose the canvas is placed with (the entry's). The name {@code unnamed.RuntimeFlags} is the
 * program's run-time switches and {@code scene.RuntimeFlags} what a canvas picked last: other things.
 */
public class RuntimeFlags {

	private EntryCloser locator;
	private EntryFlags flags;
	private String title;
	private boolean linked;
	/** Whether the renderer shows its debugging overlay whatever the settings say. */
	private final boolean debugAlways;

	public RuntimeFlags(EntryCloser locator, EntryFlags flags, String title, boolean debugAlways) {
		this.locator = locator;
		this.flags = flags;
		this.title = title;
		this.debugAlways = debugAlways;
	}

	/** Shows another entry (null: none) under the given title and flags; {@code linked}: the view follows the 3D view. */
	public void update(EntryCloser locator, String title, boolean linked, EntryFlags flags) {
		// The constructor leaves linked false; only an update sets it.
		this.locator = locator;
		this.title = title;
		this.linked = linked;
		this.flags = flags;
	}

	/** The pose the canvas is placed with: the entry's; the identity where there is no entry. */
	public geometry.Transform getTransform() {
		if (locator != null)
			return locator.getTransform();
		// A fresh matrix on each call, so a caller may change the identity it gets without
		// touching another's.
		geometry.Transform identity = new geometry.Transform();
		identity.setIdentity();
		return identity;
	}

	public EntryCloser getLocator() {
		return locator;
	}

	/** Forgets the entry shown. */
	public void reset() {
		// Only the entry is dropped. The title, the flags and the linked switch keep their last
		// values.
		locator = null;
	}
}
