package unnamed;

import java.util.ArrayList;
import java.util.List;

import task.Job;

/**
 * A job over a group of shapes, each with its attribute map: the job works
 * on the shapes one after the other, each taking its attributes and being recalculated, and
 * writes a line for each shape done in the run's log under the transformation's label. The
 * properties it is given are what it works on (its {@link #getProperties() properties}).
 */
public class GroupJob extends Job {

	private final List<AbstractShape> shapes;
	private final List<PropertyMap> attributes;
	private final String transformation;
	private final Config config;

	public GroupJob(ProgressPanel progressPanel, String name, List<AbstractShape> shapes, List<PropertyMap> attributes,
			String transformation, PropertyMap properties, Config config) {
		super(progressPanel);
		// Copies, so later changes to the caller's lists do not reach the running job.
		this.shapes = new ArrayList<>(shapes);
		this.attributes = new ArrayList<>(attributes);
		this.transformation = transformation;
		this.config = config;
		setLabel(name);
		if (properties != null) {
			getProperties().putAll(properties);
		}
	}

	/** Each shape takes its attributes and is recalculated; the number of shapes done. */
	@Override
	protected Integer doInBackground() {
		int done = 0;
		// Cancellation is checked only before each shape, so a shape already started is finished
		// and counted.
		for (int i = 0; i < shapes.size() && !isCancelled(); i++) {
			AbstractShape shape = shapes.get(i);
			// Attributes pair with shapes by index; a shape past the end of the attribute list
			// gets null.
			shape.applyState(i < attributes.size() ? attributes.get(i) : null, true);
			shape.runDefaultAction();
			done++;
			if (config != null) {
				config.log(transformation, shape.getDisplayName());
			}
			// Whole percent by integer division: 3 of 8 shapes gives 300 / 8 = 37.
			setProgress(100 * done / shapes.size());
		}
		return done;
	}
}
