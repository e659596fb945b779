package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * The base of the providers that build the property rows of an object (a location, a device's
 * calibration...): the rows every object has, which a subclass adds to its own and shows or hides
 * slot by slot. The slots are those of the property menu ({@link PropertyMenu}): the full rows are
 * transparency, colour, drawn, drawn in the map, drawn in 3D, details, propagate and name; the
 * summary the creator, the remove button and the creation date. A hidden slot gives no row.
 */
public abstract class BasePropertyProvider {

	/**
	 * One size for every button row, the details button included.
	 */
	private static final int BUTTON_SIZE = 16;

	/** The summary rows of the object. */
	public abstract Node2 createSummary(Accessor be);

	/** The full rows of the object. */
	public abstract List<Node2> createFullProperties(Accessor be);

	/** The rows of the object's basic settings. */
	public abstract List<Node2> createBasicProperties(Accessor be);

	/** The rows every object has: its full rows, its basic settings as a group, then its summary. */
	public List<Node2> createProperties(Accessor be) {
		// The list is copied so that adding the group and summary leaves the subclass's list
		// unchanged.
		List<Node2> rows = new ArrayList<>(createFullProperties(be));
		// The basic settings form one group without a title, placed between the full rows and the
		// summary.
		rows.add(new Group2(null, createBasicProperties(be)));
		rows.add(createSummary(be));
		return rows;
	}

	public Node2 buildSummary(Accessor be, Visibility showCreator, Visibility showRemove, Visibility showDate) {
		List<Node2> rows = new ArrayList<>();
		// A slot is left out only when HIDDEN; any other visibility is handed to its row. The rows
		// come in the order creator, remove, date.
		if (showCreator != Visibility.HIDDEN) {
			rows.add(textRow(Attribute.CREATOR, be, showCreator));
		}
		if (showRemove != Visibility.HIDDEN) {
			rows.add(buttonRow(AttributeKind.REMOVE, be, showRemove, JButton.class));
		}
		if (showDate != Visibility.HIDDEN) {
			rows.add(textRow(Attribute.DATE_CREATED, be, showDate));
		}
		return new Group2(Messages.EMPTY, rows);
	}

	public List<Node2> buildFullProperties(Accessor be, Visibility showTransparency, Visibility showColor,
			Visibility showDrawn, Visibility showDrawnInMap, Visibility showDrawnIn3d, Visibility showDetails,
			Visibility showPropagate, Visibility showName) {
		// The rows follow a fixed order, not the order of the parameters: colour, the three drawn
		// toggles, details, transparency, propagate, name.
		List<Node2> rows = new ArrayList<>();
		if (showColor != Visibility.HIDDEN) {
			// Colour and transparency take no visibility, so every value other than HIDDEN gives
			// the same row.
			rows.add(new PropertyItem(new Messages(RenderFlag.COLOR.name()), RenderFlag.COLOR, be));
		}
		if (showDrawn != Visibility.HIDDEN) {
			rows.add(buttonRow(RenderFlag.DRAWN, be, showDrawn, JToggleButton.class));
		}
		if (showDrawnInMap != Visibility.HIDDEN) {
			rows.add(buttonRow(RenderFlag.DRAWN_IN_MAP, be, showDrawnInMap, JToggleButton.class));
		}
		if (showDrawnIn3d != Visibility.HIDDEN) {
			rows.add(buttonRow(RenderFlag.DRAWN_IN_3D, be, showDrawnIn3d, JToggleButton.class));
		}
		if (showDetails != Visibility.HIDDEN) {
			rows.add(createDetailsItem(be, showDetails));
		}
		if (showTransparency != Visibility.HIDDEN) {
			rows.add(new PropertyItem(new Messages(RenderFlag.TRANSPARENCY.name()), RenderFlag.TRANSPARENCY, be));
		}
		if (showPropagate != Visibility.HIDDEN) {
			rows.add(buttonRow(Toggle.PROPAGATE, be, showPropagate, JCheckBox.class));
		}
		if (showName != Visibility.HIDDEN) {
			// The name row is a text field bound to NAME, with SHOWNAME as its kind.
			rows.add(new TextItem(new Messages(Attribute.NAME.toString()), Attribute.NAME, AttributeKind.SHOWNAME, be, null,
					new ComponentConfig(Messages.EMPTY, Messages.EMPTY, showName, JTextField.class), null));
		}
		return rows;
	}

	/**
	 * The rows of the basic settings: the level selection is the subclass's; the generic, EXIF and
	 * BATMAN slots add no row of their own here, as in the property menu (its extra items).
	 */
	public List<Node2> buildBasicProperties(Accessor be, Visibility showLevelSelection, Visibility showGenerics,
			Visibility showEXIF, Visibility showBATMAN) {
		// All four arguments are ignored. Each call returns a new empty list, so a caller may add
		// to it.
		return new ArrayList<>();
	}

	/** The details button of the object; on its own it only logs that nothing is bound to it. */
	public PropertyItem createDetailsItem(Accessor be, Visibility showDetails) {
		ButtonFactory interaction = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, null, BUTTON_SIZE, showDetails, false,
				JButton.class, null, null, new ButtonAction(this, ""));
		return new ButtonProperty(new Messages(AttributeKind.LOCALIZE.name()), AttributeKind.LOCALIZE, be, interaction, null);
	}

	private static Node2 textRow(Attribute key, Accessor be, Visibility visibility) {
		return new TextItem(new Messages(key.toString()), key, null, be, null,
				new ComponentConfig(Messages.EMPTY, Messages.EMPTY, visibility, JTextField.class), null);
	}

	private static Node2 buttonRow(Action2 key, Accessor be, Visibility visibility,
			Class<? extends javax.swing.AbstractButton> type) {
		ButtonFactory interaction = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, null, BUTTON_SIZE, visibility, false, type);
		return new ButtonProperty(new Messages(key.toString()), key, be, interaction, null);
	}
}
