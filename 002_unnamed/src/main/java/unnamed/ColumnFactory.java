package unnamed;

public class ColumnFactory {
}
