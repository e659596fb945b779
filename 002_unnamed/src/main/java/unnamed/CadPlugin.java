package unnamed;

import java.io.File;
import java.util.List;

/**
 * A plugin loaded by {@link PluginLoader}: it registers its readers with the program, tells which
 * files it accepts and adds its entries to menus.
 */
public interface CadPlugin {
    boolean register(EventBus eventBus, PluginLoader pluginLoader);

    boolean accepts(File file);

    VersionRange getReadOptions();

    VersionRange getWriteOptions();

    void setClassLoader(ClassLoader classLoader);

    void process(Object source, List<MenuEntry> entries);

    boolean isAvailable();

    /** The plugin is known under the name of its class (the name {@link PluginLoader} loads it by). */
    default String getId() {
        // The runtime class, so each implementation is known by its own class name.
        return getClass().getName();
    }

    /** A plugin is usable when it reads some file versions. */
    default boolean isValid() {
        // Write options are not needed: a plugin that only reads is still valid.
        return getReadOptions() != null;
    }
}
