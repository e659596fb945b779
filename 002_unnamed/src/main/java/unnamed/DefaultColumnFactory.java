package unnamed;

/**
 * The column definition a property is made after when none is given.
 */
public class DefaultColumnFactory extends ColumnFactory {
}
