package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the folders a plugin loads its native libraries from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NativeLibraries {
    /**
     * Kept at run time and placed on types, so these paths can be read from the plugin's class by
     * reflection.
     */
    String libraryPath();

    String nativePath();
}
