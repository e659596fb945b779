package unnamed;

/**
 * The first column of a {@link ColumnarTableModel}: a row's name (a graphic's label with the rows
 * above it, a row's description).
 */
public class KeyColumn implements Attribute {
	private final ColumnarTableModel model;
	private final String name;

	public KeyColumn(ColumnarTableModel model, String name) {
		this.model = model;
		this.name = name;
	}

	public ColumnarTableModel getModel() {
		return model;
	}

	@Override
	public String toString() {
		// The column prints as the name it was given.
		return name;
	}
}
