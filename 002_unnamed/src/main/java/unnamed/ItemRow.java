package unnamed;

public class ItemRow {
}
