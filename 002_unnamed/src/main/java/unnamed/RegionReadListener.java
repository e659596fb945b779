package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

/**
 * How far the reading of an image (or a region of it) for a {@link TileExporter} is: the reader's
 * progress, scaled by the share of the export it stands for, moves the task's progress on from where the read
 * began; with {@code abortOnProgress} the read stops at its first progress. The 002 twin of
 * ReaderProgressListener (TiledImageRenderer's).
 */
class RegionReadListener implements IIOReadProgressListener {
	final TileExporter owner;
	private final float scale;
	private final Task target;
	private final boolean abortOnProgress;
	private final ImageReader reader;

	RegionReadListener(TileExporter owner, float scale, Task target, boolean abortOnProgress, ImageReader reader) {
		this.owner = owner;
		this.scale = scale;
		this.target = target;
		this.abortOnProgress = abortOnProgress;
		this.reader = reader;
	}

	@Override
	public void imageProgress(ImageReader source, float percentageDone) {
		// The read's share of the task: for example 50 percent done with scale 0.2 puts progress
		// 10 past the base the read began at.
		owner.updateProgress(target, true, owner.progressBase, percentageDone * scale, null);
		if (abortOnProgress) {
			// Requests the stop; the reader halts at its next check and calls readAborted below.
			reader.abort();
		}
	}

	@Override
	public void sequenceStarted(ImageReader source, int minIndex) {
		Log2.logger.debug("reading " + source + " from image " + minIndex);
	}

	@Override
	public void sequenceComplete(ImageReader source) {
		Log2.logger.debug("read " + source);
	}

	/**
	 * Starting or finishing an image needs nothing here, since the progress updates carry the
	 * moves.
	 */
	@Override
	public void imageStarted(ImageReader source, int imageIndex) {
	}

	@Override
	public void imageComplete(ImageReader source) {
	}

	@Override
	public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
	}

	/**
	 * Thumbnails count nothing towards the export's progress.
	 */
	@Override
	public void thumbnailProgress(ImageReader source, float percentageDone) {
	}

	@Override
	public void thumbnailComplete(ImageReader source) {
	}

	@Override
	public void readAborted(ImageReader source) {
		Log2.logger.debug("read aborted: " + source);
	}
}
