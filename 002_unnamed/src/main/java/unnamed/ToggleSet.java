package unnamed;

/**
 * The six options of a scene object's entry, each a {@link ToggleValues}: the pivot along x, y and z
 * and three further parameters. The properties panel edits them in its six toggle rows; the
 * simulation window makes a slider of each.
 */
public class ToggleSet {

    /**
     * The six options are final and made eagerly, so they always exist. Editors change them in
     * place rather than replacing them.
     */
    public final ToggleValues first = new ToggleValues();
    public final ToggleValues second = new ToggleValues();
    public final ToggleValues third = new ToggleValues();
    public final ToggleValues fourth = new ToggleValues();
    public final ToggleValues fifth = new ToggleValues();
    public final ToggleValues sixth = new ToggleValues();
}
