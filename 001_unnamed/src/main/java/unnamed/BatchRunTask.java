/*
 * Runs a list of cases in the background, each a clip plane paired with a document, and builds one
 * node per case through ShapeBuilder, sharing a single SessionContext and asset descriptor. Each
 * built node gets its problem check stored on it, a name from a running case number, and a
 * ScaledElement entry in runs. When exportImages is set, an enlarged envelope around the node is
 * added to extras as an exclusion filter. Later cases whose local point lies inside that envelope
 * are marked done and skipped. The done and failed arrays run parallel to cases, and a registry
 * result opened at the start is closed at the end or in onCancel.
 */
package unnamed;

import task.Job;
import clipping.ClipMode;
import clipping.FilterEntry;
import geometry.ClipPlane;

import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

@Deprecated
public class BatchRunTask extends Job {

	/**
	 * Set only when an Application2 instance exists at construction.
	 */
	private SettingsRegistry service;
	private ParseContext result;
	private Document3 project;

	private List<Pair<ClipPlane, Document3>> cases;
	/**
	 * True once a case was processed or covered by an earlier envelope; such cases are skipped.
	 */
	private boolean[] done;
	private boolean[] failed;
	private boolean exportImages;
	private boolean includeResults;
	private boolean includeMeshes;
	private boolean includeLogs;
	private boolean skipErrors;
	private int level;
	private List<Element3> runs;
	/**
	 * Filters passed to every build and check; it grows during the run, so later cases see the
	 * exclusions from earlier ones.
	 */
	private List<Element3> extras;
	private final static String[] strings;

	public List<Element3> getExtras() {
		return this.extras;
	}

	/**
	 * Both lists are copied, so changes the caller makes afterwards do not affect the run; null
	 * extras becomes an empty list, and both flag arrays are sized from the copied cases.
	 */
	public BatchRunTask(Document3 project, List<Pair<ClipPlane, Document3>> cases, List<Element3> extras,
			boolean skipErrors, int level, boolean exportResults, boolean includeResults, boolean includeMeshes,
			boolean includeLogs, ProgressPanel progressPanel) {
		super(progressPanel);
		this.project = project;
		if (Application2.getInstance() != null) {
			this.service = Application2.getInstance().getRegistry();
		}
		this.cases = new ArrayList<Pair<ClipPlane, Document3>>();
		this.cases.addAll(cases);
		this.extras = new ArrayList<Element3>();
		if (extras != null) {
			this.extras.addAll(extras);
		}
		this.done = new boolean[this.cases.size()];
		this.failed = new boolean[this.cases.size()];
		this.runs = new ArrayList<Element3>();
		this.skipErrors = skipErrors;
		this.level = level;
		this.exportImages = exportResults;
		this.includeResults = includeResults;
		this.includeMeshes = includeMeshes;
		this.includeLogs = includeLogs;
	}

	@Override
	public Integer doInBackground() {
		super.prepare();
		String mode = Job.getMode();
		setProgress(0);
		// This handle is closed at the end of the run or in onCancel.
		this.result = (ParseContext) service.show(new Object[]{strings[1], 0});
		if (progressPanel != null) {
			progressPanel.update(true, true, true, Messages.format(strings[3], new Object[0]),
					0);
			ManagerTriggerAction managerTriggerAction = new ManagerTriggerAction(this, "");
			progressPanel.setAction(managerTriggerAction);
		}
		Document2 document = project.getSession().getCurrent(true);
		AssetDescriptor assetDescriptor = project.getRegistry().b(document.getId());
		if (0 != 0) {
			Log.log.error(strings[4]);
			int percent = 100;
			this.getProgressPanel().setProgressValue(Math.min(percent, 100));
			this.setProgress(Math.min(percent, 100));
			if (progressPanel != null) {
				progressPanel.setAllVisible(false);
			}
			return null;
		}
		int caseNumber = 1;
		int size = this.cases.size();
		// One context is reused for all cases; only its case changes per iteration, through
		// setCase.
		SessionContext context = new SessionContext(null, true, 0.0, 0.5);
		context.setDefaults(App.getDefaults());
		context.outputDir = project.getDirectory();
		context.reference = null;
		context.active = false;
		context.reference = null;
		context.includeResults = includeResults;
		context.includeMeshes = includeMeshes;
		int index = 0;
		boolean finished = false;
		do {
			// Cancellation is checked only at the start of each case.
			if (this.isCancelled()) {
				this.setStepFinished(true);
				return null;
			}
			this.setStepFinished(false);
			// caseNumber rises only for built nodes, so names stay consecutive: if case 1 fails,
			// cases 0 and 2 get numbers 1 and 2.
			String name = strings[8] + caseNumber;
			Pair<ClipPlane, Document3> pair = this.cases.get(index);
			context.setCase(pair.getKey(), pair.getValue());
			Node4 node = (Node4) ShapeBuilder.buildItem(context, this.extras, this.skipErrors, this.level, assetDescriptor, null, this.includeLogs, true, true, true, false, "");
			if (node != null) {
				ProblemSet problemSet = node.check(context.getParameters(), this.extras, this.skipErrors, this.level);
				if (problemSet != null) {
					node.put(strings[5], (Object) problemSet.toString(), false);
				}
				node.setName(name, true);
				this.runs.add(new ScaledElement(node, node.getCamera()));
				if (this.exportImages) {
					Node4 envelope;
					if (node instanceof Progress) {
						Progress progress = (Progress) node;
						// The radius is scaled by one plus marginRatio, so radius 10 with a ratio
						// of 0.1 gives 11.
						double d = (1.0 + Settings2.marginRatio) * progress.getRadius(false);
						Progress grown = new Progress(null, this.project);
						grown.set(progress.getCenter(false), d);
						envelope = grown;
					} else {
						// Any node that is not a Progress must be a Measure, otherwise this cast
						// throws.
						Measure measure = (Measure) node;
						// Half the length is scaled the same way, so length 20 with a ratio of 0.1
						// gives 11.
						double d = (1.0 + Settings2.marginRatio) * measure.getLength(false) / 2.0;
						Measure grown = new Measure(null, this.project);
						grown.set(measure.getPoint(0, false), measure.getPoint(1, false), d);
						envelope = grown;
					}
					if (envelope != null) {
						envelope.finish();
						envelope.put(strings[7], node, false);
						this.extras.add(new FilterEntry(envelope, ClipMode.EXCLUDE));
						// marks later cases inside the envelope as done
						int next = index + 1;
						boolean firstPass = mode == null;
						while (next < size) {
							firstPass = false;
							if (!this.done[next]) {
								Pair<ClipPlane, Document3> other = this.cases.get(next);
								// Each later plane is converted into the envelope camera's local
								// frame before the containment test.
								ClipPlane clipPlane = App.toLocal(other.getKey(), other.getValue(), envelope.getCamera());
								if (((Node) envelope).matches(clipPlane.getX(), clipPlane.getY(), clipPlane.getZ())) {
									this.done[next] = true;
								}
							}
							next++;
						}
					}
				}
				this.failed[index] = false;
				++caseNumber;
				if (mode == null) {
					// When Job.getMode() returns null, a built case is still flagged as failed.
					this.failed[index] = true;
				}
			} else {
				this.failed[index] = true;
			}
			// Set whatever the outcome, so a failed case is never retried.
			this.done[index] = true;
			this.setStepFinished(true);
			index++;
			// finds the next open case
			boolean allDone = true;
			int candidate = index;
			boolean firstCheck = mode == null;
			while (candidate < size) {
				firstCheck = false;
				if (!this.done[candidate]) {
					index = candidate;
					allDone = false;
					break;
				}
				candidate++;
			}
			// With a non-null mode the loop breaks here; otherwise finished still ends it after
			// the progress update.
			if (allDone) {
				finished = true;
				if (mode != null) {
					break;
				}
			}
			// Uses integer division after float scaling, so index 3 of 8 gives 37.
			int percent = (int) (100.0f * index / size);
			if (percent % 1 == 0 && percent != 0) {
				this.getProgressPanel().setProgressValue(Math.min(percent, 100));
				this.setProgress(Math.min(percent, 100));
			}
			this.getProgressPanel().setProgressValue(Math.min(percent, 100));
			Log.log.debug(strings[6] + index);
			if (index >= size) {
				finished = true;
			}
		} while (!finished);
		this.setProgress(Math.min(100, 100));
		if (this.progressPanel != null) {
			this.progressPanel.setAllVisible(false);
		}
		ActionListener listener = event -> {};
		// The status goes to 100 before the handle is closed and the final message is shown with a
		// listener that does nothing.
		this.service.updateStatus(this.result, new Object[]{strings[9], 100});
		this.service.close(this.result);
		this.service.showMessage(strings[0], listener);
		return null;
	}

	@Override
	public void onCancel() {
		super.onCancel();
		if (this.progressPanel != null) {
			this.progressPanel.setAllVisible(false);
		}
		this.service.close(this.result);
		this.service.show(new Object[]{strings[2]});
	}

	// String table: length-prefixed entries, each char masked with the blob key and a 7-step pattern
	static {
		// Ten slots match the highest index used, strings[9].
		String[] decoded = new String[10];
		int count = 0;
		String[] blobs = { "", "" };
		char[] firstLengths = { '\u0014', '\t' };
		int[] keys = { 21, 34 };
		int[] mask = { 1, 83, 58, 34, 74, 85, 117 };
		for (int blobIndex = 0; blobIndex < blobs.length; blobIndex++) {
			String blob = blobs[blobIndex];
			int length = blob.length();
			// The first length comes from firstLengths; each later length is the blob char right
			// after the previous segment, skipped by the increment below.
			int segmentLength = firstLengths[blobIndex];
			int position = 0;
			while (true) {
				char[] chars = blob.substring(position, position + segmentLength).toCharArray();
				int charIndex = 0;
				do {
					// The mask repeats every seven chars, so char 9 uses mask[2] combined with the
					// blob's key.
					chars[charIndex] = (char) (chars[charIndex] ^ (keys[blobIndex] ^ mask[charIndex % 7]));
					charIndex++;
				} while (charIndex < chars.length);
				decoded[count++] = new String(chars).intern();
				position += segmentLength;
				if (position >= length) {
					break;
				}
				segmentLength = blob.charAt(position);
				position++;
			}
		}
		strings = decoded;
	}
}
