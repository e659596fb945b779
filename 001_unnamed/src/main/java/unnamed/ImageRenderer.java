/*
 * Renders an image through an OpenCL kernel and reports progress to a listener. render creates a
 * blank ARGB image and a converted copy, then initialize builds the program, fetches the kernel
 * and allocates the item, pixel and state buffers, returning a status rather than throwing. render
 * then allocates an accumulator, sets kernel arguments, builds a Tracer from the view origin and
 * runs renderFrame and renderPair on those shared buffers before releasing them. Progress goes 0,
 * 10, 10 to 80 during the frame, 80, then 100 on success.
 */
package unnamed;

import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import static com.jogamp.opencl.CLMemory.Mem.READ_ONLY;
import static com.jogamp.opencl.CLMemory.Mem.READ_WRITE;

import annotations.NonNull;
import annotations.Nullable;

import app.resource.ScanQuality;

import geometry.Matrix4;
import geometry.Point2;
import geometry.Point3;
import geometry.Transform;

import opencl.benchmark.ClConstants;
import opencl.benchmark.ClContext;
import com.jogamp.opencl.CLException;
import opencl.benchmark.ClKernel;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

/**
 * Image rendering
 */
public class ImageRenderer extends AbstractOpenClRenderer {

	public static final ImageFormat imageFormat;

	public static final String text;

	@NonNull
	private Document3 context2;

	private static final String[] strings;

	static {
		// decodes the string table
		final String[] decoded = new String[25];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = '(';
		int key = 107;
		boolean lastBlob = false;
		int position = -1;
		// Position starts one before the chunk, so each pass first skips the length character. The
		// chunk's characters are XORed with key ^ a mask chosen by index mod 7 and interned into
		// the next slot. The character after the chunk gives the next chunk's length, and once the
		// first blob runs out the second is processed with its own key and first length, after
		// which the loop stops.
		while (true) {
			position++;
			final char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 60;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 62;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < blobLength) {
				chunkLength = blob.charAt(position);
			} else if (!lastBlob) {
				blob = "";
				blobLength = blob.length();
				chunkLength = '\'';
				key = 25;
				lastBlob = true;
				position = -1;
			} else {
				break;
			}
		}
		strings = decoded;
		// strings must be assigned first because text reads its slot 2.
		text = strings[2];
		imageFormat = ImageFormat.PNG;
	}

	public ImageRenderer(@Nullable Transform matrix, @NonNull Document3 context) {
		super();
		context2 = Objects.requireNonNull(context, strings[0]);

		setViewMatrix(matrix);
	}

	@Override
	@NonNull
	public Document3 createTarget() {
		return context2;
	}

	@Override
	protected int computeTileCount() {
		return 0;
	}

	@Override
	public boolean hasOutput() {
		return true;
	}

	@NonNull
	public ProcessResult createImage(final ScanQuality quality) {
		// A null quality falls back to ScanQuality.defaultDim, so render also accepts null.
		final ScanQuality dim = quality == null ? ScanQuality.defaultDim : quality;
		final BufferedImage image = new BufferedImage(dim.getWidth(), dim.getHeight(), BufferedImage.TYPE_INT_ARGB);
		// The second image is a converted copy of the blank image with the same pixel type, and
		// the result carries the two images as its image and its secondary.
		final BufferedImage flippedImage = ImageUtil.convert(image, true, image.getType());
		return new ProcessResult(image, flippedImage, null, StatusCode.SUCCESS);
	}

	/**
	 * Renders an image of the given view.
	 *
	 * @param matrix view transformation to render, identity if null
	 * @param viewScale size of the image to be output, default size if null
	 * @param listener receives the progress
	 */
	@NonNull
	public synchronized ProcessResult render(Transform matrix, final ScanQuality viewScale, @NonNull final ParseContext listener) {

		final long startTime = System.currentTimeMillis();

		ProcessResult task;

		if (matrix == null) {
			matrix = new Transform();
			matrix.setIdentity();
		}

		task = createImage(viewScale);

		listener.accept(0f, Messages.format(strings[23]));

		task = initialize(matrix, task);

		final Dimension size = task.getSize();
		final int pixelCount = size.width * size.height;

		final int workSize = getContext().computeWorkSize(kernel, pixelCount);

		try {
			if (!task.isSuccess()) {
				return ProcessResult.of(task.getStatus());
			}
		} catch (final RuntimeException e) {
			throw e;
		}

		try {
			accumulator = getContext().createTypedBuffer(1, ClConstants.CL_FLOAT, 1, READ_WRITE);

			// execution arguments
			final ClKernel renderer = getContext().getKernel(strings[12]);
			
			renderer.rewind();
			// Arguments go in order after rewind: the pixel buffer, then the pixel count, and the
			// range covers workSize items from offset 0.
			renderer.putArg(pixelBuffer).putInt(pixelCount);
			renderer.setRange(0, workSize, 0);

			if (accumulator == null) {
				releaseBuffers();
				return ProcessResult.of(StatusCode.ABORT);
			}

			// The camera origin is the translation column of the view matrix (m03, m13, m23).
			final Point3 origin = new Point3(matrix.m03, matrix.m13, matrix.m23);

			final Tracer cam = new Tracer(origin, null, getPixelScale());

			listener.accept(10f, Messages.format(strings[4]));

			final Point2 dim = cam.getSize();
			final double angle = Math.atan(getPixelScale());
			// The expression evaluates left to right as (dim.x / angle * dim.y) / angle. For a
			// pixel scale of 1, angle is about 0.785, so a 100 by 100 size gives about 16211.
			final long m = (long) (dim.x / angle * dim.y / angle);

			final KernelArgs args = new KernelArgs(cam, collectPasses(false), -1);

			// The mapping rescales frame progress to 0.7 * val + 10, so 0 to 100 becomes 10 to 80,
			// and a null value stays null.
			task = renderFrame(args,
					listener.map((final Float val, final String status) -> listener.accept(val == null ? null : 0.7f * val + 10f, status)),
					m, task);
		} catch (final Exception ex) {
			// Any exception while setting up or running the frame becomes OCL_KERNEL_ERROR, and
			// execution continues so the buffers are still released below.
			Log.log.error(strings[10] + ex.getMessage() + "\n" + Log.getStackTrace(ex));
			task = ProcessResult.of(StatusCode.OCL_KERNEL_ERROR);
		}

		listener.accept(80f, Messages.format(strings[16]));

		if (task.isSuccess()) {
			task = task.withStatus(renderPair(task.getImage(), task.getSecondary(), listener));
		}

		releaseBuffers();

		if (task.isSuccess()) {
			final long millis = System.currentTimeMillis();
			Log.log.debug(String.format(strings[7], (millis - startTime) / 1e3f));

			listener.accept(100f, Messages.format(strings[13]));
		} else {
			// Any non-success status, including one returned by renderPair, reports failure to the
			// listener.
			listener.fail(strings[20]);
		}

		return task;
	}

	@Override
	@NonNull
	protected ProcessResult initialize(@Nullable final Transform matrix, @NonNull final ProcessResult task) {
		// The steps run in a fixed order. Program and kernel failures give COMPILE_FAILED, buffer
		// problems give CREATE_BUFFERS, a missing or empty image gives UNPREPARED, and
		// cancellation gives ABORT.
		setViewMatrix(matrix);
		try {
			if (ClContext.needsReset()) {
				getContext().reset();
			}
		} catch (final RuntimeException e) {
			throw e;
		}
		

		Log.log.error(strings[18] + CollectionUtil.describe(getContext().getMemoryInfo()));

		final CLProgram program = getContext().buildProgram(strings[5]);

		try {
			if (program == null) {
				Log.log.error(strings[1]);
				return task.withStatus(StatusCode.COMPILE_FAILED);
			}
		} catch (final RuntimeException e) {
			throw e;
		}

		try {
			kernel = getContext().getKernel(strings[22]);

			if (kernel == null) {
				Log.log.error(strings[19]);
				return task.withStatus(StatusCode.COMPILE_FAILED);
			}
		} catch (final RuntimeException e) {
			throw e;
		}

		// initialize buffers
		try {
			if (!getSettings().prepareBuffers()) {
				return task.withStatus(StatusCode.CREATE_BUFFERS);
			}
		} catch (final RuntimeException e) {
			throw e;
		}

		try {
			if (!getSettings().prepareMode(getSettings().getDemoMode())) {
				return task.withStatus(StatusCode.CREATE_BUFFERS);
			}
		} catch (final RuntimeException e) {
			throw e;
		}

		final BufferedImage image = task.getImage();

		try {
			if (image == null) {
				Log.log.error(strings[21]);
				return task.withStatus(StatusCode.UNPREPARED);
			}
		} catch (final RuntimeException e) {
			throw e;
		}

		computeScale(image.getWidth());

		final int pixels = image.getWidth() * image.getHeight();

		try {
			// A zero-size image, or a width times height that wraps to a negative int, ends here.
			if (pixels <= 0) {
				Log.log.error(strings[3]);
				return task.withStatus(StatusCode.UNPREPARED);
			}
		} catch (final RuntimeException e) {
			throw e;
		}

		// a quarter of the device's largest allocation, capped
		final int maxBytes = (int) Math.min(getContext().getDevice().getMaxMemAllocSize() / 4f, 2.6786182E08f);
		// number of 20-byte items that fit
		final int itemCount = maxBytes / 20;

		// Dividing by workGroupSize and multiplying back makes total a whole number of groups, so
		// 6710886 items with groups of 256 pass 26214 to computeWorkSize.
		final int tasks = getContext().computeWorkSize(kernel, itemCount / workGroupSize);
		// global work size
		final int total = tasks * workGroupSize;

		try {
			// The item buffer holds total records of 20 bytes and is read-only for the kernel,
			// while the pixel buffer holds 28 bytes per pixel and is read-write.
			itemBuffer = getContext().createBuffer(total,
					20, new Mem[] { READ_ONLY });

			pixelBuffer = getContext().createBuffer(pixels, 28,
					new Mem[] { READ_WRITE });

			Log.log.debug(strings[14] + CollectionUtil.describe(getContext().getMemoryInfo()));
		} catch (final Exception ex) {
			Log.log.error(strings[8] + ex.getMessage()
					+ strings[9] + pixels + strings[6] + maxBytes + strings[24] + total + strings[15] + tasks);
			Log.log.error(Log.getStackTrace(ex));
			return task.withStatus(StatusCode.CREATE_BUFFERS);
		}

		try {
			// Two state buffers are created from a null matrix, and a CLException from either one
			// returns CREATE_BUFFERS.
			primaryState = getContext().createStateBuffer((Matrix4) null);
			secondaryState = getContext().createStateBuffer((Matrix4) null);
		} catch (final CLException ex) {
			Log.log.error(strings[17] + ex.getMessage() + strings[11]);
			Log.log.error(Log.getStackTrace(ex));
			return task.withStatus(StatusCode.CREATE_BUFFERS);
		}
 
		try {
			if (getSettings().isCancelled()) {
				return task.withStatus(StatusCode.ABORT);
			}
		} catch (final RuntimeException e) {
			throw e;
		}

		return task.withStatus(StatusCode.SUCCESS);
	}
}
