package unnamed;

/**
 * The second column of a {@link ColumnarTableModel}: the text of a row's values.
 */
public class ValueColumn implements Attribute {
	private final ColumnarTableModel model;
	private final String name;

	public ValueColumn(ColumnarTableModel model, String name) {
		this.model = model;
		this.name = name;
	}

	public ColumnarTableModel getModel() {
		return model;
	}

	@Override
	public String toString() {
		// toString returns the name, which is the text shown for this column.
		return name;
	}
}
