/*
 * Holds one record of four Point4 coordinates, a sequence number and several optional text fields,
 * filled through string setters. Numeric fields start at Integer.MIN_VALUE and empty strings
 * become null, so both act as unset markers. copyRotated turns the record into a Route, optionally
 * shifting each x by an angle taken from the entry.
 */
package unnamed;

import geometry.Point4;

import java.util.ArrayList;
import java.util.List;

class PositionSet {
	final Point4[] points;
	int sequence;
	String label;
	String code;
	String title;
	String description;
	String comment;
	String remark;
	String note;

	// Log format, stored encoded and decoded once at class load
	private static final String logMessage;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 37;
					break;
				case 4:
					key = 103;
					break;
				case 5:
					key = 112;
					break;
				default:
					key = 84;
					break;
			}
			chars[index] = (char) (chars[index] ^ (85 ^ key));
			index++;
		} while (index < chars.length);
		logMessage = new String(chars).intern();
	}

	PositionSet() {
		points = new Point4[4];
		sequence = Integer.MIN_VALUE;
		label = null;
		code = null;
		title = null;
		description = null;
		comment = null;
		remark = null;
		note = null;

		// The counter is read before the points are built and written back, incremented, only when
		// Settings5 has an instance, so each such construction raises the shared counter by one.
		int counter = LocatorUtil.getCounter();

		for (int zI = 0; zI < points.length; zI++) {
			points[zI] = new Point4();
			points[zI].x = Integer.MIN_VALUE;
			points[zI].y = Integer.MIN_VALUE;
		}

		if (Settings5.getInstance() != null) {
			counter++;
			LocatorUtil.setCounter(counter);
		}
	}

	/**
	 * index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public Point4 getPoint(int index) {
		return points[index];
	}

	public int getX(int index) {
		return (int) getPoint(index).x;
	}

	public int getY(int index) {
		return (int) getPoint(index).y;
	}

	public void setX(int index, String value) {
		// Passes Integer.MIN_VALUE, the same value the constructor uses to mark a coordinate as
		// unset.
		getPoint(index).x = NumberParser.parse(value, Integer.MIN_VALUE);
	}

	public void setY(int index, String value) {
		getPoint(index).y = NumberParser.parse(value, Integer.MIN_VALUE);
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(String value) {
		this.sequence = NumberParser.parse(value, Integer.MIN_VALUE);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = "".equals(value) ? null : value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String value) {
		this.code = "".equals(value) ? null : value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = "".equals(value) ? null : value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = "".equals(value) ? null : value;
	}

	/**
	 * Returns the comment field, which setDisplayName writes.
	 */
	public String getDisplayName() {
		return comment;
	}

	public void setDisplayName(String value) {
		this.comment = "".equals(value) ? null : value;
	}

	/**
	 * Derived rather than stored: returns title when it is set and description otherwise;
	 * setComment writes remark instead.
	 */
	public String getComment() {
		return getTitle() != null ? getTitle() : getDescription();
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Writes remark, which getRemark reads back; emptiness is tested with CollectionUtil.isEmpty
	 * rather than the "" check the other setters use.
	 */
	public void setComment(String value) {
		this.remark = CollectionUtil.isEmpty(value) ? null : value;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Writes note, which getNote reads back.
	 */
	public void setRemark(String value) {
		this.note = CollectionUtil.isEmpty(value) ? null : value;
	}

	public Route copyRotated(boolean resetCenter, EntryCloser entry, int maxAngle) {
		LocatorUtil.getCounter();

		List<Point4> newPoints = new ArrayList<Point4>(points.length);
		for (Point4 source : points) {
			newPoints.add(new Point4(source));
		}

		if (resetCenter) {
			// Maps an entry angle in radians onto 0..maxAngle: with maxAngle 360 and an angle of
			// π/2, 180 + 90 = 270, so angle becomes 270, while -π gives 0; the int cast truncates
			// toward zero.
			int angle = (int) (maxAngle * (180.0 + 180.0 * (entry.getAngle() / Math.PI)) / 360.0);

			// An entry angle below -π makes the result negative, and it is then raised by one
			// maxAngle.
			if (angle < 0.) {
				angle += maxAngle;
			}
			String name = entry.getName();
			double pAngle = (double) angle / maxAngle;
			Log.logger.info(logMessage, name, pAngle);

			for (int i = 0; i < newPoints.size(); i++) {
				// Takes the source x from points rather than from the new list; with maxAngle 360,
				// angle 270 and x 100, the new x is 10.
				newPoints.get(i).x = (points[i].x + angle) % maxAngle;
			}
		}

		Route result = new Route();
		result.setPolarPoints(newPoints, maxAngle, entry);

		return result;
	}
}
