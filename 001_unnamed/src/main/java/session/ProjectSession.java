package session;

import java.nio.file.Path;

import app.resource.ScanQuality;

import unnamed.Converter;
import unnamed.Dataset;
import unnamed.FeatureType;
import unnamed.ParseContext;
import unnamed.ProcessResult;
import unnamed.StatusCode;

/**
 * A run that makes the panorama image of a scan item (a point of interest) from its original
 * image: converted at the quality into the output folder under the item's key. An image already there is kept
 * unless the run is forced.
 */
public class ProjectSession {
	private final Path original;
	private final FeatureType type;
	private final ScanQuality quality;
	private final String name;
	private String key;
	private Path output;
	private boolean force;
	private String resultName;

	private ProjectSession(Path original, FeatureType type, ScanQuality quality, String name) {
		this.original = original;
		this.type = type;
		this.quality = quality;
		this.name = name;
	}

	/**
	 * A run for the original image (of the kind, at the quality, named so); the output goes to the base folder
	 * until another is given. {@code shared} and {@code keepSource} are as the caller passes them: this run reads
	 * the original and never changes it.
	 */
	public static ProjectSession create(Dataset.Source original, Path base, FeatureType type, ScanQuality quality, String name,
			boolean shared, boolean keepSource) {
		ProjectSession session = new ProjectSession(original.getPath(), type, quality, name);
		// Without key(), the key is the name, and the image file is named after it.
		session.key = name;
		session.output = base;
		return session;
	}

	public ProjectSession key(String key) {
		this.key = key;
		return this;
	}

	public ProjectSession output(String folder) {
		// A relative folder resolves against the working directory.
		this.output = Path.of(folder);
		return this;
	}

	public ProjectSession force(boolean force) {
		this.force = force;
		return this;
	}

	/**
	 * Makes the image when the step before succeeded; whether the image is there. The result's name is the
	 * key with the quality (e.g. {@code key_8K}).
	 */
	public boolean run(ProcessResult previous, Object unused, ParseContext context, boolean quiet) {
		// A null previous result counts as success. Any other status than SUCCESS stops the run
		// without output.
		if (previous != null && previous.getStatus() != StatusCode.SUCCESS) {
			return false;
		}
		// For example, key "poi12" at label "8K" gives "poi12_8K.jpg" in the output folder. The
		// name is set before the skip below, so it is known even when nothing is converted.
		resultName = key + "_" + quality.getLabel();
		Path target = output.resolve(resultName + ".jpg");
		// An image already there is kept, and the run reports true without converting.
		if (!force && target.toFile().isFile()) {
			return true;
		}
		if (!quiet) {
			context.info("Converting " + original + " (" + type + ", " + name + ") to " + target);
		}
		// The result is whatever the conversion reports.
		return new Converter(quality).convert(original, target, context);
	}

	/** The name of the image the run made (null before it ran). */
	public String getResultName() {
		return resultName;
	}
}
