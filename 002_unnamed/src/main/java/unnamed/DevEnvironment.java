package unnamed;

import java.net.URL;
import java.security.CodeSource;

/**
 * Tells whether the program runs from a development tree (compiled classes) rather than from a jar.
 */
public final class DevEnvironment {
    private static final boolean active = detect();

    private DevEnvironment() {
    }

    public static boolean isActive() {
        return active;
    }

    private static boolean detect() {
        CodeSource source = DevEnvironment.class.getProtectionDomain().getCodeSource();
        if (source == null) {
            return false;
        }
        URL location = source.getLocation();
        // A path that does not end in .jar, such as a classes folder, counts as a development
        // tree; a null location does not.
        return location != null && !location.getPath().endsWith(".jar");
    }
}
