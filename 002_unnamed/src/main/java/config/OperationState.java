package config;

import java.util.ArrayList;
import java.util.List;

import unnamed.Bound;
import unnamed.Graphic;
import unnamed.SetOperation;

/**
 * The selection shapes that apply in every view, and how their regions combine: shown where any of them
 * shows points (union) or only where all do (intersection).
 */
public class OperationState {

	private final List<ShapeRecord> records = new ArrayList<>();
	/**
	 * Union is the combination until one is set.
	 */
	private SetOperation operation = SetOperation.UNION;

	/** The selection shape applied to the graphic, or null where it has none. */
	public Bound getAppliedBound(Graphic graphic) {
		for (ShapeRecord record : records) {
			// Graphics are matched by identity, not by equals.
			if (record.getGraphic() == graphic) {
				return record;
			}
		}
		return null;
	}

	/**
	 * The record goes in as given, without removing another one for the same graphic;
	 * getAppliedBound then answers with the earliest.
	 */
	public void addShape(ShapeRecord record) {
		records.add(record);
	}

	/** Gives the graphic the mode: its shape is replaced by one of that mode (none for NONE). */
	public void apply(Graphic graphic, SelectionMode mode) {
		// Any earlier shape of the graphic goes first, so apply leaves it at most one; null or
		// NONE only removes.
		records.removeIf(record -> record.getGraphic() == graphic);
		if (mode != null && mode != SelectionMode.NONE) {
			records.add(new ShapeRecord(graphic, mode));
		}
	}

	/** Takes every selection shape away. */
	public void clearSelection() {
		records.clear();
	}

	public SetOperation getOperation() {
		return operation;
	}

	public void setOperation(SetOperation operation) {
		this.operation = operation;
	}
}
