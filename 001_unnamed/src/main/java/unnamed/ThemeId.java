package unnamed;

/**
 * The look and feel themes offered by {@link ThemeManager}, in the order of its
 * theme lists: {@link #getIndex()} is the position in those lists.
 */
public enum ThemeId
{
	AERO("Aero", "com.jtattoo.plaf.aero.AeroLookAndFeel"),
	FAST("Fast", "com.jtattoo.plaf.fast.FastLookAndFeel"),
	MCWIN("McWin", "com.jtattoo.plaf.mcwin.McWinLookAndFeel"),
	ALUMINIUM("Aluminium", "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel"),
	GRAPHITE("Graphite", "com.jtattoo.plaf.graphite.GraphiteLookAndFeel"),
	HIFI("HiFi", "com.jtattoo.plaf.hifi.HiFiLookAndFeel"),
	NOIRE("Noire", "com.jtattoo.plaf.noire.NoireLookAndFeel"),
	TEXTURE("Texture", "com.jtattoo.plaf.texture.TextureLookAndFeel"),
	NIMBUS("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

	private final String themeName;
	private final String className;

	ThemeId(String themeName, String className)
	{
		this.themeName = themeName;
		this.className = className;
	}

	public String getThemeName()
	{
		return themeName;
	}

	public String getClassName()
	{
		return className;
	}

	/**
	 * The index is the declaration order, so reordering the constants changes every index, and the
	 * theme lists must follow the same order.
	 */
	public int getIndex()
	{
		return ordinal();
	}

	public static ThemeId fromIndex(int index)
	{
		// A linear search: an index outside 0 to 8 gives null rather than an exception.
		for (ThemeId id : values())
		{
			if (id.getIndex() == index)
			{
				return id;
			}
		}
		return null;
	}
}
