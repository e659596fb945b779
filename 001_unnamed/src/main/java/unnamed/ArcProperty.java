package unnamed;

import scene.PropertyKey;

/** The properties an ArcBar adds to those of its base: HEIGHT, the bar's thickness (a length). */
public enum ArcProperty implements PropertyKey {
    /**
     * Its description is its key text, "HEIGHT", as ArcBase's getPropertyDescriptions gives it.
     */
    HEIGHT
}
