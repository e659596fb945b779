package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class, constructor or method that is part of the API the program hands to
 * plugins and text templates; keep it when renaming or removing members.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiMarker {
}
