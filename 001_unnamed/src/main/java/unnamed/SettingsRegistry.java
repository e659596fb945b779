package unnamed;

/**
 * The application's registry of settings and notifications, handed to the tasks it creates.
 */
public class SettingsRegistry {
}
