package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of a point record: its fields in the order they are stored, and its size in bytes,
 * given or (when -1) the sum of the fields' sizes.
 */
public class PointLayout {
	private final int size;
	private final List<LayoutField> fields;

	public PointLayout(int size) {
		this(size, null);
	}

	public PointLayout(int size, List<LayoutField> fields) {
		this.size = size;
		// The given list is copied, so later changes to it do not reach the layout.
		this.fields = fields == null ? new ArrayList<>() : new ArrayList<>(fields);
	}

	public void addField(LayoutField field) {
		fields.add(field);
	}

	public List<LayoutField> getFields() {
		return fields;
	}

	public int getSize() {
		// A size of 0 or more wins; a negative size sums the fields, e.g. fields of 4, 4 and 8
		// bytes give 16.
		if (size >= 0) {
			return size;
		}
		int sum = 0;
		for (LayoutField field : fields) {
			sum += field.getSize();
		}
		return sum;
	}
}
