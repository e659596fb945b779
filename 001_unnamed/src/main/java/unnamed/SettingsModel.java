package unnamed;

/**
 * What holds the settings a settings panel edits (the user's session, {@link Session2}); the
 * panels keep it and hand it on.
 */
public interface SettingsModel
{
}
