package unnamed;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.nio.file.Path;
import java.util.function.BiConsumer;

import javax.swing.Timer;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.videoio.VideoWriter;

/**
 * Records what a view shows into a video file (RecordingDialog's recorder): from {@link #start(Path)}
 * on it takes the picture of the view on the screen {@value #FRAME_RATE} times a second and writes
 * it as a frame (OpenCV's writer, Motion-JPEG); {@link #stop()} closes the file. The view may be
 * changed while recording; the frames keep the size of the first. The listener hears the progress
 * (none while recording, as no end is known) and the time recorded so far.
 */
class Recorder
{
	static final int FRAME_RATE = 25;

	private AudioSource source;
	private final BiConsumer<Float, String> progressListener;
	private File file;
	private VideoWriter writer;
	/**
	 * Not null exactly while recording.
	 */
	private Timer timer;
	private Robot robot;
	private Dimension size;
	private int frames;

	Recorder(AudioSource source, BiConsumer<Float, String> progressListener)
	{
		this.source = source;
		this.progressListener = progressListener;
	}

	AudioSource getSource()
	{
		return source;
	}

	void setSource(AudioSource source)
	{
		this.source = source;
	}

	File getFile()
	{
		return file;
	}

	/** The view whose picture is recorded: the source (RecordingTask names its device). */
	Component getView()
	{
		return source;
	}

	/** Opens the file and starts taking frames; false when the view is not shown or the file can't be written. */
	boolean start(Path path)
	{
		Component source = getView();
		// A second start while recording is refused; sizes under 2 would round down to 0 below (1
		// & ~1 is 0).
		if (timer != null || source == null || !source.isShowing() || source.getWidth() < 2 || source.getHeight() < 2) {
			return false;
		}
		try {
			robot = new Robot();
		} catch (AWTException | SecurityException e) {
			Log.log.error(e);
			return false;
		}
		// The native OpenCV library has to be loaded before a VideoWriter is made.
		nu.pattern.OpenCV.loadLocally();
		// the encoder takes even sizes only
		size = new Dimension(source.getWidth() & ~1, source.getHeight() & ~1);
		file = path.toFile();
		// Motion-JPEG at FRAME_RATE frames a second; the frame size is fixed here for the whole
		// file.
		writer = new VideoWriter(file.getPath(), VideoWriter.fourcc('M', 'J', 'P', 'G'), FRAME_RATE,
				new Size(size.width, size.height));
		// A writer that fails to open is released and no timer is started, so stop answers false.
		if (!writer.isOpened()) {
			writer.release();
			writer = null;
			return false;
		}
		frames = 0;
		// A delay of 1000 / 25 = 40 ms; a Swing Timer fires on the event thread, so grabFrame runs
		// there.
		timer = new Timer(1000 / FRAME_RATE, event -> grabFrame());
		timer.start();
		return true;
	}

	private void grabFrame()
	{
		Component source = getView();
		// While the view is hidden no frames are taken, so the time shown counts only frames
		// written.
		if (writer == null || source == null || !source.isShowing()) {
			return;
		}
		// Taken at the view's current position but always at the size from start.
		Point origin = source.getLocationOnScreen();
		BufferedImage shot = robot.createScreenCapture(new Rectangle(origin, size));
		// TYPE_3BYTE_BGR has the byte order of CV_8UC3, so the raster's bytes go into the Mat as
		// they are (width × height × 3 bytes).
		BufferedImage frame = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = frame.createGraphics();
		g.drawImage(shot, 0, 0, null);
		g.dispose();
		Mat mat = new Mat(size.height, size.width, CvType.CV_8UC3);
		mat.put(0, 0, ((DataBufferByte)frame.getRaster().getDataBuffer()).getData());
		writer.write(mat);
		// Frees the native memory of each frame at once.
		mat.release();
		frames++;
		if (progressListener != null) {
			// Time from the frames written: 1530 frames / 25 = 61 s, shown as "01:01"; progress
			// stays null while recording.
			int seconds = frames / FRAME_RATE;
			progressListener.accept(null, String.format("%02d:%02d", seconds / 60, seconds % 60));
		}
	}

	/** Stops taking frames and closes the file; true when a video with at least one frame was written. */
	boolean stop()
	{
		if (timer == null) {
			return false;
		}
		timer.stop();
		timer = null;
		// Releasing the writer finishes and closes the file.
		writer.release();
		writer = null;
		if (progressListener != null) {
			// 1f reports the end.
			progressListener.accept(1f, null);
		}
		// False when no frame was taken, e.g. when stopped before the first 40 ms tick.
		return frames > 0 && file.isFile();
	}
}
