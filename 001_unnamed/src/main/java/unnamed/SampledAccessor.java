package unnamed;

import java.util.function.Supplier;

/**
 * Reads values of a bit width that is no whole unit from a stream of wider units, lowest bits first.
 * Bits left over in the last unit carry on into the readout of the next buffer.
 */
class SampledAccessor extends DelegatingSupplier {

	/** Bits of one value **/
	private final int bits;
	/** Bits of one unit of the source **/
	private final int unitBits;
	private final double bias;
	private final double valueScale;
	/** Bits of the current unit not read yet **/
	int bitOffset = 0;

	SampledAccessor(int bits, Supplier<Number> source, int totalSamples, int unitBits,
			SampledAccessor previous, double bias, double scale) {
		super(source, totalSamples);
		this.bits = bits;
		this.unitBits = unitBits;
		this.bias = bias;
		this.valueScale = scale;
		if (previous != null) {
			lastValue = previous.lastValue;
			// Taking over the leftover bits and their count lets a value split across two buffers
			// be read whole.
			bitOffset = previous.bitOffset;
		}
	}

	@Override
	public Number get() {
		long sample = 0;
		int filled = 0;
		while (filled < bits) {
			if (bitOffset == 0) {
				lastValue = super.get().longValue();
				bitOffset = unitBits;
			}
			int take = Math.min(bits - filled, bitOffset);
			// In Java a long shifted by 64 wraps to a shift of 0, so a full 64-bit take needs its
			// own mask and its own reset.
			long mask = take == Long.SIZE ? -1L : (1L << take) - 1;
			// With 12-bit values in 8-bit units, the first value takes all 8 bits of unit one and
			// 4 of unit two. That leaves 4 bits for the next value.
			sample |= (lastValue & mask) << filled;
			lastValue = take == Long.SIZE ? 0 : lastValue >>> take;
			bitOffset -= take;
			filled += take;
		}
		lastIndex++;
		// Raw 100 with scale 0.5 and bias 10 gives 60.0.
		return sample * valueScale + bias;
	}
}
