/*
 * Keyframe holds a pose matrix and an anchor point. From two such frames it derives the rotation
 * (axis and angle) and the anchor translation that carry one frame to the other. interpolateFrom
 * and interpolateTo store that motion in this frame, and in relative mode they also store a
 * duration in milliseconds. render then passes the stored motion to a Page3 as one numbered
 * action. toJson and fromJson move the flags, duration, pose text and anchor through a JsonObject,
 * using key names from a table built when the class loads.
 */
package unnamed;

import geom.Matrix42;
import geom.Point32;
import geom.Vector3;
import geom.Vector32;

import annotations.NonNull;

import java.math.BigDecimal;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jogamp.vecmath.AxisAngle4d;

public class Keyframe implements JsonMappable {
	private Matrix42 pose;
	/**
	 * Set by interpolation to the axis of the rotation delta, and passed to render as the action's
	 * origin.
	 */
	private Vector32 origin;
	/**
	 * Rotation angle in radians, taken from the AxisAngle4d delta.
	 */
	private double angle;
	/**
	 * Anchor translation between the two poses.
	 */
	private Vector32 target;
	/**
	 * Milliseconds; stays 0 unless a relative interpolation or setDuration changes it.
	 */
	private int duration = 0;
	private boolean relative;
	private boolean constrained = false;

	/**
	 * When true, toJson writes the pose as text.
	 */
	private boolean finished;

	private Point32 anchor;

	/**
	 * When true, toJson writes the anchor as a three-number array.
	 */
	private boolean committed;

	public boolean isFinished() {
		return finished;
	}

	public void finish() {
		finished = true;
	}

	public boolean isCommitted() {
		return committed;
	}

	public void commit() {
		committed = true;
	}

	public Keyframe() {
	}

	public Keyframe(JsonObject obj) {
		this.fromJson(obj);
	}

	/**
	 * Stores a new Matrix42 built from the argument rather than the argument itself; the other
	 * setters do the same for their points and vectors.
	 */
	public void setPose(@NonNull Matrix42 pose) {
		this.pose = new Matrix42(pose);
	}

	public Matrix42 getPose() {
		return pose;
	}

	public Point32 getAnchor() {
		return anchor;
	}

	public void setAnchor(@NonNull Point32 anchor) {
		this.anchor = new Point32(anchor);
	}

	public void setOrigin(@NonNull Vector32 origin) {
		this.origin = new Vector32(origin);
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public void setTarget(@NonNull Vector32 target) {
		this.target = new Vector32(target);
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isRelative() {
		return relative;
	}

	public boolean isConstrained() {
		return this.constrained;
	}

	public void setConstrained(boolean constrained) {
		this.constrained = constrained;
	}

	/**
	 * A source without a pose counts as the identity, but this frame's own pose is used as it is.
	 * The source anchor is moved by the product of this pose and the inverse source pose, and the
	 * difference between the two positions is the translation.
	 */
	public Pair<AxisAngle4d, Vector32> computeDeltaFrom(@NonNull Keyframe source) {
		Matrix42 src = source.getPose();
		if (src == null) {
			src = AngleUtil.identity();
		}
		Matrix42 dest = this.pose;

		Matrix42 srcInv = AngleUtil.inverse(src);

		// Compute position on the source pose.
		Matrix42 trans = AngleUtil.multiply(new Matrix42[]{dest, srcInv});

		Point32 pos = source.getAnchor();

		Point32 resolved = new Point32(pos);
		trans.transform(resolved);

		// Compute the translation of the anchor.
		Vector32 delta = VectorMath.delta(pos, resolved);

		// Compute the change in rotation.
		AxisAngle4d dRot = AngleUtil.rotationBetween(src, dest);

		// Rotations of 0.01 degrees or less are left as they are, so near-zero deltas are not
		// turned into almost full turns.
		if (this.constrained && Math.abs(dRot.getAngle()) > VectorMath.toRadians(0.01)) {
			this.flipRotation(dRot);
		}

		return new Pair<>(dRot, delta);
	}

	/**
	 * Mirror of computeDeltaFrom with the roles swapped: the target's missing pose defaults to the
	 * identity, and this frame's anchor is the one that gets moved.
	 */
	public Pair<AxisAngle4d, Vector32> computeDeltaTo(@NonNull Keyframe target) {
		Matrix42 dest = target.getPose();
		if (dest == null) {
			dest = AngleUtil.identity();
		}
		Matrix42 src = this.pose;

		Matrix42 srcInv = AngleUtil.inverse(src);

		// Compute position on the source pose.
		Matrix42 trans = AngleUtil.multiply(new Matrix42[]{dest, srcInv});

		Point32 pos = this.getAnchor();

		Point32 resolved = new Point32(pos);
		trans.transform(resolved);

		// Compute the translation of the anchor.
		Vector32 delta = VectorMath.delta(pos, resolved);

		// Compute the change in rotation.
		AxisAngle4d dRot = AngleUtil.rotationBetween(src, dest);

		if (this.constrained && Math.abs(dRot.getAngle()) > VectorMath.toRadians(0.01)) {
			this.flipRotation(dRot);
		}

		return new Pair<>(dRot, delta);
	}

	/**
	 * Expresses the same rotation the other way round, around the opposite axis.
	 */
	private void flipRotation(@NonNull AxisAngle4d rotation) {
		// Example: 0.5π around (0,0,1) becomes 1.5π around (0,0,-1), which is the same orientation
		// reached the other way.
		double backAngle = 2 * Math.PI - rotation.getAngle();
		rotation.set(-rotation.x, -rotation.y, -rotation.z, backAngle);
	}

	/**
	 * Used by the duration formula: distance units per second and degrees per second.
	 */
	public static final int UNIT_SCALE = 1;
	public static final int MAX_ANGLE = 30;

	/**
	 * Computes the motion from the given key frame to this one and stores it in this key frame.
	 */
	public void interpolateFrom(@NonNull Keyframe source, boolean relative) {
		this.relative = relative;

		Pair<AxisAngle4d, Vector32> deltas = this.computeDeltaFrom(source);
		AxisAngle4d rotation = deltas.getKey();
		Vector32 translation = deltas.getValue();

		if (this.relative) {
			// Example: a translation of length 2 and a rotation of 45 degrees give 2 and 1.5
			// seconds, so the duration is 2000 ms. The cast truncates any fraction of a
			// millisecond.
			double transDur = translation.length() / Keyframe.UNIT_SCALE;
			double rotDur = VectorMath.toDegrees(rotation.angle) / Keyframe.MAX_ANGLE;
			int duration = (int) (1000.0 * Math.max(transDur, rotDur));

			this.setDuration(duration);
		}

		// The rotation axis is stored as the origin and the translation as the target, the same
		// fields render reads.
		this.setOrigin(new Vector32(new Vector3(rotation.x, rotation.y, rotation.z)));
		this.setAngle(rotation.getAngle());
		this.setTarget(translation);
	}

	/**
	 * Computes the motion from this key frame to the given one and stores it in this key frame.
	 */
	public void interpolateTo(@NonNull Keyframe target, boolean relative) {
		this.relative = relative;

		Pair<AxisAngle4d, Vector32> deltas = this.computeDeltaTo(target);
		AxisAngle4d rotation = deltas.getKey();
		Vector32 translation = deltas.getValue();

		if (this.relative) {
			double transDur = translation.length() / Keyframe.UNIT_SCALE;
			double rotDur = VectorMath.toDegrees(rotation.angle) / Keyframe.MAX_ANGLE;
			int duration = (int) (1000.0 * Math.max(transDur, rotDur));

			this.setDuration(duration);
		}

		this.setOrigin(new Vector32(new Vector3(rotation.x, rotation.y, rotation.z)));
		this.setAngle(rotation.getAngle());
		this.setTarget(translation);
	}

	/**
	 * Adds the key frame information as an action on the given page.
	 */
	public void render(Page3 page, Point32 baseOffset, int actionNo) {
		// The last argument is always an empty string.
		page.addAction(
			actionNo,
			this.target,
			this.angle,
			this.origin,
			baseOffset,
			this.duration,
			""
		);
	}

	// Obfuscated JSON keys, decoded on class load.
	private static final String[] jsonKeys = decodeKeys();

	/**
	 * Fills a 16-slot table from two blocks; the second block starts writing at the slot count
	 * returned by the first.
	 */
	private static String[] decodeKeys() {
		String[] keys = new String[16];
		int count = decodeBlock("", '4', 55, keys, 0);
		decodeBlock("", ' ', 93, keys, count);
		return keys;
	}

	// Each chunk is preceded by a char holding its length, except the first one.
	private static int decodeBlock(String data, char firstLength, int key, String[] keys, int count) {
		int chunkLength = firstLength;
		int pos = 0;
		while (true) {
			keys[count++] = decodeChunk(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos >= data.length()) {
				return count;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * Each char is XORed with the block key and a rotating mask from seven values, and the result
	 * is interned.
	 */
	private static String decodeChunk(String chunk, int key) {
		int[] masks = {68, 45, 4, 6, 103, 43, 8};
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			chars[index] ^= key ^ masks[index % 7];
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	@Override
	public boolean toJson(@NonNull JsonObjectBuilder rootBuilder) {
		rootBuilder
			.add(Keyframe.jsonKeys[15], this.isFinished())
			.add(Keyframe.jsonKeys[2], this.isCommitted())
			.add(Keyframe.jsonKeys[7], this.isConstrained())
			.add(Keyframe.jsonKeys[11], this.getDuration())
			.add(Keyframe.jsonKeys[9], this.isRelative());

		if (this.isFinished()) {
			// Store in text:
			Matrix42 flatMat = VectorUtil.exportMatrix(this.getPose());
			String rawMat = AngleUtil.toText(flatMat);
			rootBuilder.add(Keyframe.jsonKeys[14], rawMat);
		}

		if (this.isCommitted()) {
			rootBuilder.add(Keyframe.jsonKeys[5], Keyframe.toJsonArray(VectorUtil.exportPoint(this.getAnchor())));
		}

		return false;
	}

	public static JsonArray toJsonArray(@NonNull Point32 vector) {
		return Json.createArrayBuilder()
			.add(vector.x)
			.add(vector.y)
			.add(vector.z)
			.build();
	}

	@Override
	public boolean fromJson(@NonNull JsonObject rootObj) {
		this.finished = rootObj.getBoolean(Keyframe.jsonKeys[12]);
		this.committed = rootObj.getBoolean(Keyframe.jsonKeys[13]);
		this.setConstrained(rootObj.getBoolean(Keyframe.jsonKeys[8]));
		this.setDuration(rootObj.getInt(Keyframe.jsonKeys[1]));
		this.relative = rootObj.getBoolean(Keyframe.jsonKeys[3]);

		if (rootObj.containsKey(Keyframe.jsonKeys[10])) {
			// Read from text:
			Matrix42 mat = AngleUtil.createMatrix();
			String rawMat = rootObj.getJsonString(Keyframe.jsonKeys[14]).getString();
			// The pose text has one matrix row per line, and each row is split into cells on a
			// separator taken from the key table.
			String[] rawRows = rawMat.split("\n");
			for (String rawRow : rawRows) {
				AngleUtil.readRow(rawRow.split(Keyframe.jsonKeys[4]), mat);
			}

			Matrix42 flatMat = VectorUtil.importMatrix(mat);
			this.setPose(flatMat);
		}

		if (rootObj.containsKey(Keyframe.jsonKeys[6])) {
			Point32 anchor = Keyframe.parseVector(rootObj.getJsonArray(Keyframe.jsonKeys[5]));
			// The stored anchor is converted with toWorld before it is set.
			this.setAnchor(VectorUtil.toWorld(anchor));
		}
		return false;
	}

	/**
	 * Accepts exactly three numbers, read through BigDecimal and narrowed to float. Any other size
	 * throws IllegalArgumentException with a message from the key table.
	 */
	public static Point32 parseVector(@NonNull JsonArray array) {
		if (3 == array.size()) {
			BigDecimal x = array.getJsonNumber(0).bigDecimalValue();
			BigDecimal y = array.getJsonNumber(1).bigDecimalValue();
			BigDecimal z = array.getJsonNumber(2).bigDecimalValue();

			return new Point32(x.floatValue(), y.floatValue(), z.floatValue());
		}

		throw new IllegalArgumentException(Keyframe.jsonKeys[0]);
	}
}
