package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Folders (relative to the development source tree) whose jars a plugin needs on its class path.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginConfig {
    /**
     * Each entry is a folder path relative to the development source tree; the jars found in it
     * join the plugin's class path.
     */
    String[] dependencyDirs();
}
