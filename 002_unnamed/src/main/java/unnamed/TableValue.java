package unnamed;

/**
 * The value a table editor works on: the table itself stands for it, the rows being the settings
 * of the editor's store (see {@link TableSettings}).
 */
public class TableValue {
}
