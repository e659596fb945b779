package unnamed;

import java.awt.Component;
import java.io.File;

/**
 * Records what a view shows into a video file (RecordDialog's recording): Recorder's work (frames
 * taken {@value #FRAME_RATE} times a second from {@link #start(java.nio.file.Path)} on and written
 * through OpenCV's writer, Motion-JPEG, until {@link #stop()}) on a view of this part, the device.
 * The callback hears the progress (none while recording, as no end is known) and the time recorded so far.
 */
class RecordingTask extends Recorder {
	private AudioDevice device;

	RecordingTask(AudioDevice device, ProgressCallback callback) {
		// No file goes to Recorder here; a null callback is passed as null, since a method
		// reference on null would throw at once.
		super(null, callback == null ? null : callback::onProgress);
		this.device = device;
	}

	AudioDevice getDevice() {
		return device;
	}

	void setDevice(AudioDevice device) {
		this.device = device;
	}

	File getOutputFile() {
		return getFile();
	}

	@Override
	Component getView() {
		// The device set when asked is the view recorded, so setDevice changes it.
		return device;
	}
}
