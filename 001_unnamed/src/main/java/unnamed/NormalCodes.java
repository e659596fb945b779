package unnamed;

/**
 * Packs a unit normal into one int: each component, from -1..1, as an unsigned number of {@code bits} bits,
 * x in the lowest bits, then y, then z.
 */
public final class NormalCodes {
	private NormalCodes() {
	}

	public static int encode(float x, float y, float z, int bits) {
		final int max = (1 << bits) - 1;
		// Each bits value up to 10 keeps all three components within the int. With 10 bits the max
		// is 1023 and z starts at bit 20.
		return quantize(x, max) | quantize(y, max) << bits | quantize(z, max) << 2 * bits;
	}

	private static int quantize(float v, int max) {
		final float c = Math.max(-1f, Math.min(1f, v));
		// Example with max 1023: -1 gives 0, 0 gives round(511.5) = 512, and 1 gives 1023. NaN
		// gives 0.
		return Math.round((c + 1f) * 0.5f * max);
	}
}
