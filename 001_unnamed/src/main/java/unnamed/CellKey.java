package unnamed;

public class CellKey {
}
