package unnamed;

import net.miginfocom.swing.MigLayout;

/** Collects the three MigLayout constraint strings and makes the layout. */
public class LayoutBuilder {
	private String layoutConstraints = "";
	private String columnConstraints = "";
	private String rowConstraints = "";

	public LayoutBuilder() {
	}

	public LayoutBuilder(String layoutConstraints, String columnConstraints, String rowConstraints) {
		this.layoutConstraints = layoutConstraints;
		this.columnConstraints = columnConstraints;
		this.rowConstraints = rowConstraints;
	}

	/** A builder with the constraints of the given one. */
	public LayoutBuilder(LayoutBuilder other) {
		this(other.layoutConstraints, other.columnConstraints, other.rowConstraints);
	}

	/** Adds a column after the others (where a unit or hint follows the field). */
	public LayoutBuilder withSuffix(String column) {
		// The column is appended with no separator, so it carries its own brackets: "[grow]" then
		// "[]" gives "[grow][]".
		this.columnConstraints = columnConstraints + column;
		return this;
	}

	public LayoutBuilder layoutConstraints(String constraints) {
		this.layoutConstraints = constraints;
		return this;
	}

	public LayoutBuilder columnConstraints(String constraints) {
		this.columnConstraints = constraints;
		return this;
	}

	public LayoutBuilder rowConstraints(String constraints) {
		this.rowConstraints = constraints;
		return this;
	}

	public LayoutBuilder columns(String constraints) {
		return columnConstraints(constraints);
	}

	public LayoutBuilder rows(String constraints) {
		return rowConstraints(constraints);
	}

	public MigLayout build() {
		String constraints = layoutConstraints;
		// Fill is joined only while building; the stored constraints never hold it. "insets 0"
		// becomes "insets 0, fill", and an empty or null string becomes just "fill".
		if (fill) {
			constraints = constraints == null || constraints.isEmpty() ? "fill" : constraints + ", fill";
		}
		return new MigLayout(constraints, columnConstraints, rowConstraints);
	}

	/**
	 * Builds a new layout on every call.
	 */
	public MigLayout getLayout() {
		return build();
	}

	/**
	 * False by default, so the layout does not fill unless setFlag(true) is called.
	 */
	private boolean fill;

	/** The text shown with the rows laid out (none by default). */
	private String text = "";

	public void setText(String text) {
		this.text = text;
	}

	/** Whether the components fill the whole container (the MigLayout "fill" constraint). */
	public void setFlag(boolean fill) {
		this.fill = fill;
	}

	/** The constraints, as the layout takes them. */
	public String getLayoutConstraints() {
		return layoutConstraints;
	}

	public String getColumnConstraints() {
		return columnConstraints;
	}

	public String getRowConstraints() {
		return rowConstraints;
	}
}
