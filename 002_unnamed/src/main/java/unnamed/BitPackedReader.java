package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/**
 * Reads values packed with a bit width that is not a whole word: words are taken from the block
 * as needed, the values come from their bits, lowest bits first. The bits of the last word that
 * no value used are kept ({@link #remainingBits}) and the reader of the next block starts with them.
 */
class BitPackedReader extends ValueReader {
	private final int bitWidth;
	private final Supplier<Number> wordGetter;
	private final int wordBits;
	private final BigInteger mask;
	private final double offset;
	private final double scale;
	private BigInteger pending;
	int remainingBits;

	BitPackedReader(int bitWidth, Supplier<Number> wordGetter, int count, int wordBits, BitPackedReader previous,
			double offset, double scale) {
		super(null, count);
		this.bitWidth = bitWidth;
		this.wordGetter = wordGetter;
		this.wordBits = wordBits;
		// The low bitWidth bits set, e.g. bitWidth 12 gives 0xFFF.
		this.mask = BigInteger.ONE.shiftLeft(bitWidth).subtract(BigInteger.ONE);
		this.offset = offset;
		this.scale = scale;
		// Carries the unused bits of the previous block's last word, so a value split across two
		// blocks reads whole.
		this.pending = previous != null ? previous.pending : BigInteger.ZERO;
		this.remainingBits = previous != null ? previous.remainingBits : 0;
	}

	@Override
	Number read() {
		// Puts whole words above the pending bits until one value fits; e.g. bitWidth 12, wordBits
		// 8: two words give 16 bits, 4 left over.
		while (remainingBits < bitWidth) {
			BigInteger word = toUnsigned(wordGetter.get());
			pending = pending.or(word.shiftLeft(remainingBits));
			remainingBits += wordBits;
		}
		long raw = pending.and(mask).longValue();
		pending = pending.shiftRight(bitWidth);
		remainingBits -= bitWidth;
		return raw * scale + offset;
	}

	private BigInteger toUnsigned(Number word) {
		if (word instanceof BigInteger) {
			return (BigInteger) word;
		}
		// Read as unsigned: with wordBits 8, a word of -1 becomes 255, not a run of set bits.
		return BigInteger.valueOf(word.longValue()).and(BigInteger.ONE.shiftLeft(wordBits).subtract(BigInteger.ONE));
	}
}
