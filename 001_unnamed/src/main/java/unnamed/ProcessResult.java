package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * The result of a render or processing step: the image it made (and its second, flipped
 * image), the size it was made for, and the status of the step.
 */
public class ProcessResult {

	/**
	 * These results are shared, so setImage called on one of them is seen by every holder.
	 */
	public static final ProcessResult SUCCESS = of(StatusCode.SUCCESS);
	public static final ProcessResult SKIP = of(StatusCode.SKIPPED);
	public static final ProcessResult FAIL = of(StatusCode.EXCEPTION);

	private BufferedImage image;
	private final BufferedImage secondary;
	private final Dimension size;
	private final StatusCode status;

	public ProcessResult(BufferedImage image, BufferedImage secondary, Dimension size, StatusCode status) {
		this.image = image;
		this.secondary = secondary;
		this.size = size;
		this.status = status;
	}

	/** A result with the status and no image. */
	public static ProcessResult of(StatusCode status) {
		return new ProcessResult(null, null, null, status);
	}

	/** The same images and size with another status. */
	public ProcessResult withStatus(StatusCode newStatus) {
		// The new result holds the same image objects as this one.
		return new ProcessResult(image, secondary, size, newStatus);
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getSecondary() {
		return secondary;
	}

	public Dimension getSize() {
		return size;
	}

	public StatusCode getStatus() {
		return status;
	}

	public boolean isSuccess() {
		return status == StatusCode.SUCCESS;
	}

	/** A step is prepared when its setup ended without a failure. */
	public boolean isPrepared() {
		// Only SUCCESS counts as prepared; a skipped step does not.
		return isSuccess();
	}
}
