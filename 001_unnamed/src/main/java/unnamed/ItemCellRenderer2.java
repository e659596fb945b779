package unnamed;

public class ItemCellRenderer2 {
}
