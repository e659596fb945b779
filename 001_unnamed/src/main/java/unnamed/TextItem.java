package unnamed;

import javax.swing.AbstractButton;

/**
 * A row of a property menu that shows a property of an object as text in the component the
 * configuration describes, with a button beside it (none where no button is described) that
 * does the attribute's kind of work on it (follow the link, show the name...).
 */
public class TextItem extends PropertyItem {
	final AttributeKind kind;
	final ComponentConfig field;
	final AbstractButton button;

	public TextItem(Messages label, Action2 key, AttributeKind kind, Object target, LayoutBuilder layout, ComponentConfig field,
			ButtonFactory button) {
		super(label, key, target, layout);
		this.kind = kind;
		this.field = field;
		// The button is created once, here; with no factory the field stays null.
		this.button = button == null ? null : button.create();
	}

	/** A text row without a button. */
	public TextItem(Messages label, Action2 key, Object target, ComponentConfig field, LayoutBuilder layout) {
		// Has no kind and no button, so such a row does no attribute work.
		this(label, key, null, target, layout, field, null);
	}
}
