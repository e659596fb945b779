package unnamed;

/**
 * Where a view places its overlay controls: centred, at the top, or not placed at all.
 */
public enum Alignment {
   CENTER,
   TOP,
   NONE
}
