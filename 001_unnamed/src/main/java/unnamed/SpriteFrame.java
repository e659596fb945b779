package unnamed;

import java.util.function.Consumer;

/**
 * A frame made from a sprite entry of an archive (a column schema): the entry, the columns its colour and its
 * six buffers are read from, the mover told each step, the mask of the columns taken and the
 * effect switches (high colour columns, mirrored in y, looping). The view's frame is
 * {@link Frame2}; this one only carries what its entry chose.
 */
public class SpriteFrame {

	final ColumnSchema entry;
	final int red;
	final int green;
	final int blue;
	final int[] buffers;
	final Consumer<Double> mover;
	final int mask;
	final boolean useHigh;
	final boolean mirrorY;
	final boolean loop;

	public SpriteFrame(ColumnSchema entry, int red, int green, int blue, int bufferB, int bufferC, int bufferD, int bufferA, int bufferE, int bufferF,
			Consumer<Double> mover, int mask, boolean useHigh, boolean mirrorY, boolean loop) {
		this.entry = entry;
		this.red = red;
		this.green = green;
		this.blue = blue;
		// Callers pass the buffers starting with B, but they are stored A to F, so index 0 holds
		// A.
		this.buffers = new int[] {bufferA, bufferB, bufferC, bufferD, bufferE, bufferF};
		this.mover = mover;
		this.mask = mask;
		this.useHigh = useHigh;
		this.mirrorY = mirrorY;
		this.loop = loop;
	}
}
