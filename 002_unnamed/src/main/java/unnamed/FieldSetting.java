package unnamed;

import javax.swing.AbstractButton;

/**
 * A settings row that shows a value of the item as text in the component the
 * spec describes, with a button beside it (none where no button is described) that does the attribute's
 * kind of work on it (follow the link, show the name...).
 */
public class FieldSetting extends ItemRow {
	final AttributeKind kind;
	final ComponentSpec field;
	final AbstractButton button;

	public FieldSetting(Messages label, Action2 key, AttributeKind kind, Object target, LayoutBuilder layout, ComponentSpec field,
			ButtonFactory buttons) {
		super(label, key, target, layout);
		this.kind = kind;
		this.field = field;
		// Each row gets a new button from the factory; a null factory means no button.
		this.button = buttons == null ? null : buttons.create();
	}

	/** A text row without a button. */
	public FieldSetting(Messages label, Action2 key, Object target, ComponentSpec field, LayoutBuilder layout) {
		// Passes a null kind and no buttons; note that this signature takes field before layout,
		// the other way round.
		this(label, key, null, target, layout, field, null);
	}
}
