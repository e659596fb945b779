package unnamed;

/**
 * The styles of the property menus' rows as tab descriptors: those of {@link UiHelper}, whose
 * styles they are.
 */
public final class ComponentUtil {
	private ComponentUtil() {
	}

	/**
	 * Each call wraps the style UiHelper gives in a new descriptor.
	 */
	public static TabDescriptor createPrimaryStyle() {
		return new TabDescriptor(UiHelper.createPrimaryStyle());
	}

	public static TabDescriptor createSecondaryStyle() {
		return new TabDescriptor(UiHelper.createSecondaryStyle());
	}

	public static TabDescriptor createDefaultStyle() {
		return new TabDescriptor(UiHelper.createDefaultStyle());
	}
}
