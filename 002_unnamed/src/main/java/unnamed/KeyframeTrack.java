package unnamed;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import geom.Matrix42;

/**
 * The keyframe track of one map view in the edit dialog: its rows ({@link Keyframe}s, each a pose
 * taken for the view), the view and its properties when the track was made, the sequence
 * ({@link Callback}) it plays in, and the matrix that takes the view's later moves back to the
 * track's frame. (The 002 twin of the 001 item editor's {@code rig.Keyframe} set.)
 */
public class KeyframeTrack {

	/** Marks the edit dialog reads before walking a list (none are set: the lists are walked as they are). */
	private static String[] marks;

	private List<Keyframe> keyframes = new ArrayList<>();
	private MapView mapView;
	private PropertyMap properties;
	private Callback callback;
	private Matrix42 matrix;

	public static String[] getMarks() {
		return marks;
	}

	public void addKeyframe(Keyframe keyframe) {
		keyframes.add(keyframe);
	}

	/** Puts the row at the index (at the end when the index lies past it). */
	public void insertKeyframe(int index, Keyframe keyframe) {
		// The index is clamped to 0..size. With 3 rows, index 7 appends at 3 and index -2 inserts
		// at 0.
		keyframes.add(Math.max(0, Math.min(index, keyframes.size())), keyframe);
	}

	public void removeKeyframe(int index) {
		// An index outside the track does nothing rather than throwing.
		if (index >= 0 && index < keyframes.size()) {
			keyframes.remove(index);
		}
	}

	/** The row at the index; none outside the track. */
	public Keyframe getKeyframe(int index) {
		// Null outside 0..size-1.
		return index >= 0 && index < keyframes.size() ? keyframes.get(index) : null;
	}

	public List<Keyframe> getKeyframes() {
		// The live list: a caller's changes change the track.
		return keyframes;
	}

	public void setKeyframes(List<Keyframe> keyframes) {
		// Copied, so later changes to the given list do not change the track.
		this.keyframes = new ArrayList<>(keyframes);
	}

	public int getKeyframeCount() {
		return keyframes.size();
	}

	/** The row's label: where its pose stands (x, y, z), empty before one is taken. */
	public String getLabel(int index) {
		Keyframe keyframe = getKeyframe(index);
		if (keyframe == null || keyframe.getPose() == null) {
			return "";
		}
		Matrix42 pose = keyframe.getPose();
		// m03, m13 and m23 hold the pose's position. String.format uses the default locale, so the
		// decimal mark can be a comma, e.g. "1,500, 0,000, -2,250".
		return String.format("%.3f, %.3f, %.3f", pose.m03, pose.m13, pose.m23);
	}

	public MapView getMapView() {
		return mapView;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void setProperties(PropertyMap properties) {
		this.properties = properties;
	}

	/** The sequence the track plays in. */
	public Callback getCallback() {
		return callback;
	}

	/**
	 * Answers the same sequence as getCallback.
	 */
	public Callback getPlaybackCallback() {
		return callback;
	}

	/** The matrix from the view's present frame back to the track's. */
	public void setMatrix(Matrix42 matrix) {
		this.matrix = matrix;
	}

	/**
	 * Draws the rows' poses over the view: each pose's position seen from the view's camera as a small
	 * circle, the selected row's filled, the rows joined in their order.
	 */
	public void paint(Graphics2D graphics, ViewType viewType, AudioSource view, int selectedRow) {
		List<double[]> positions = new ArrayList<>();
		for (Keyframe keyframe : keyframes) {
			Matrix42 pose = keyframe.getPose();
			// A null stays in place for a row without a pose, so positions keep the row order that
			// selectedRow indexes.
			positions.add(pose == null ? null : new double[] { pose.m03, pose.m13, pose.m23 });
		}
		rig.Keyframe.paintPoints(graphics, view.getCanvas(), view.getWidth(), view.getHeight(), positions, selectedRow);
	}

	@Override
	public String toString() {
		// Starts empty when the track has no view.
		StringBuilder text = new StringBuilder(mapView != null ? mapView.getDisplayName() : "");
		for (int i = 0; i < keyframes.size(); i++) {
			text.append(" | ").append(getLabel(i));
		}
		if (matrix != null) {
			// Line breaks in the matrix text become spaces so the whole description stays on one
			// line.
			text.append(" | back ").append(matrix.toString().replace('\n', ' '));
		}
		return text.toString();
	}
}
