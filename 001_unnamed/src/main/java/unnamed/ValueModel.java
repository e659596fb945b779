package unnamed;

/**
 * The model behind a value editor (a field or spinner with its unit): the value it edits. A
 * {@link ModelValue} reads and writes the value through it.
 */
public class ValueModel
{
	private Object value;

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	// A model made for an amount: its editor, a spinner in the amount's unit.

	private javax.swing.JComponent editor;

	void setEditor(javax.swing.JComponent editor)
	{
		this.editor = editor;
	}

	/** The amount edited, in its unit. */
	public Quantity getQuantity()
	{
		// Throws ClassCastException when the value held is not a Quantity.
		return (Quantity) value;
	}

	/** The component that edits the value. */
	public javax.swing.JComponent getEditorComponent()
	{
		return editor;
	}

	/** The component shown for the value: its editor. */
	public javax.swing.JComponent getComponent()
	{
		// The same component as getEditorComponent; null until setEditor is called.
		return editor;
	}
}
