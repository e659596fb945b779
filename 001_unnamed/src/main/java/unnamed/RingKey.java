package unnamed;

/** The shape of a band of the sphere: its slice and stack in a grid of the given width, and its segments. */
public final class RingKey {
	final int slice;
	final int stack;
	final int width;
	final int segments;

	public RingKey(int slice, int stack, int width, int segments) {
		this.slice = slice;
		this.stack = stack;
		this.width = width;
		this.segments = segments;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RingKey k && k.slice == slice && k.stack == stack && k.width == width
				&& k.segments == segments;
	}

	@Override
	public int hashCode() {
		// It uses the same four fields as equals, so equal keys hash alike. Int overflow only
		// wraps, which does no harm to the hash.
		return ((slice * 31 + stack) * 31 + width) * 31 + segments;
	}
}
