package unnamed;

public class RecordTable {
}
