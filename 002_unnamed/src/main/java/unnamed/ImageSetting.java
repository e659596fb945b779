package unnamed;

import itemgroup.Setting;

/**
 * A row of the 3D map settings that shows a view of the settings (their histogram
 * label) under its label: the 002 form of {@link ViewSetting}, a row of the 002 menu.
 */
public class ImageSetting extends PropertyItem implements Setting {

	/**
	 * The map settings this row belongs to, fixed at construction.
	 */
	private final Map3DSettings owner;

	public ImageSetting(Map3DSettings owner, Messages label, Action2 key, Object target) {
		super(label, key, target);
		this.owner = owner;
	}
}
