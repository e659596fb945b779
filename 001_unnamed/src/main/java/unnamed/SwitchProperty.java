package unnamed;

import java.util.List;

import javax.swing.JToggleButton;

/**
 * The first row of an object's properties: the switch that shows the object or not (a toggle
 * button) and, where its visibility is not hidden (a developer's build), an info line naming the
 * object's kind and name.
 */
public class SwitchProperty extends ButtonProperty {
	private final Visibility infoVisibility;

	/**
	 * Private, so instances come only from create.
	 */
	private SwitchProperty(Visibility switchVisibility, Visibility infoVisibility, Accessor target) {
		super(new Messages(RenderFlag.DRAWN.name()), RenderFlag.DRAWN, target,
				new ButtonFactory(Messages.EMPTY, Messages.EMPTY, null, 16, switchVisibility, false, JToggleButton.class), null);
		this.infoVisibility = infoVisibility;
	}

	public static SwitchProperty create(Visibility switchVisibility, Visibility infoVisibility, Accessor target) {
		return new SwitchProperty(switchVisibility, infoVisibility, target);
	}

	@Override
	public void appendDescription(List<String> lines, int depth) {
		super.appendDescription(lines, depth);
		// Every visibility except HIDDEN adds the info line. It is indented one level below depth
		// at two spaces per level, so depth 1 gives four spaces.
		if (infoVisibility != Visibility.HIDDEN) {
			Accessor object = (Accessor) target;
			lines.add("  ".repeat(depth + 1) + object.getClass().getSimpleName() + " " + object.getName());
		}
	}
}
