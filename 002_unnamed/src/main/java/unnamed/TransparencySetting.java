package unnamed;

/**
 * The settings row of the item's transparency (the render flag's value in the
 * item's store), laid out with its own layout.
 */
public class TransparencySetting extends ItemRow {

	public TransparencySetting(Messages label, RenderFlag flag, ColumnFactory target, LayoutBuilder layout) {
		// This adds nothing of its own: the label, flag, store and layout all go to ItemRow.
		super(label, flag, target, layout);
	}
}
