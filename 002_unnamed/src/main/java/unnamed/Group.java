package unnamed;

import geom.Point4;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of bodies of one radius through a line of points (the second part's path: {@link PlacementExporter} puts
 * one in place of a body it found, through the body's ends). As a {@link Unit2} it counts for its total length, and
 * its points are numbered from 1.
 */
public class Group extends Graphic implements SceneItem, Unit2 {

	private final Document2 document;
	private final List<Point4> points = new ArrayList<>();
	private double radius;
	private double totalLength;

	/** A group of the document; the bus is not read (the group posts no events of its own). */
	public Group(EventBus bus, Document2 document) {
		this.document = document;
	}

	public Document2 getDocument() {
		return document;
	}

	/** Takes the points (copies of them) as the group's vertices, and its radius. */
	public void setPoints(List<Point4> newPoints, float newRadius) {
		points.clear();
		for (Point4 point : newPoints) {
			points.add(new Point4(point));
		}
		radius = newRadius;
		recalculate();
	}

	/** The vertices (copies). */
	public List<Point4> getPoints() {
		List<Point4> copy = new ArrayList<>();
		for (Point4 point : points) {
			copy.add(new Point4(point));
		}
		return copy;
	}

	public double getRadius() {
		return radius;
	}

	public int getPointCount() {
		return points.size();
	}

	/** The length of the line through the points, as last worked out. */
	public double getTotalLength() {
		return totalLength;
	}

	/** Ends the building of the group: its length is worked out. */
	public void commit() {
		recalculate();
	}

	/** Brings the length up to date; with notify the structure change is reported. */
	public void update(boolean notify) {
		recalculate();
		if (notify) {
			notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
		}
	}

	/** A recalculation works the length out at once (later: on the next update). */
	public void notifyChange(ChangeType type, boolean later) {
		if (type == ChangeType.RECALCULATE_SHAPE && !later) {
			recalculate();
		}
	}

	private void recalculate() {
		double total = 0.0;
		for (int i = 1; i < points.size(); i++) {
			total += points.get(i).distance(points.get(i - 1));
		}
		totalLength = total;
	}

	@Override
	public double getValue() {
		return getTotalLength();
	}

	@Override
	public int getIndex() {
		return getPointCount();
	}

	@Override
	public String getTitle() {
		return getDisplayName();
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean isEditable() {
		return true;
	}
}
