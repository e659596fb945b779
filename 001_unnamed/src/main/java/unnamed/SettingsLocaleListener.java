package unnamed;

import java.util.Locale;

/**
 * Shows the settings dialog's texts again in the language the user chose.
 */
class SettingsLocaleListener implements LocaleRegistry.Listener
{
	final SettingsDialog owner;

	SettingsLocaleListener(SettingsDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void localeChanged(Locale locale)
	{
		// Both calls run on every change of language, whatever locale is given.
		owner.updateTabIcons();
		owner.refreshState();
	}
}
