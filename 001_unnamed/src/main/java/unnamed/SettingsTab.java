package unnamed;

import javax.swing.ImageIcon;

/**
 * The tabs of the settings dialog, in the order they are shown.
 */
public enum SettingsTab
{
	GENERAL("General", "general.png"),
	SHARING("Sharing", "sharing.png"),
	BINDINGS("Bindings", "bindings.png"),
	INTERFACE("Interface", "interface.png"),
	SYSTEM("System", "system.png");

	private final String titleKey;
	private final String iconName;

	SettingsTab(String titleKey, String iconName)
	{
		this.titleKey = titleKey;
		this.iconName = iconName;
	}

	public String getTitle()
	{
		// Looked up on every call, so the title follows a change of language.
		return Messages.get(titleKey);
	}

	public String getIconName()
	{
		return iconName;
	}

	public ImageIcon getIcon()
	{
		// Loaded anew on every call, at size 24.
		return IconLoader.load("", iconName, 24);
	}

	/** The tab at the index, or null past the last one. */
	public static SettingsTab byIndex(int index)
	{
		SettingsTab[] tabs = values();
		// Negative indexes give null too, not only indexes past the last tab.
		return index >= 0 && index < tabs.length ? tabs[index] : null;
	}
}
