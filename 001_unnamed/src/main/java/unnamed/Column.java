package unnamed;

public interface Column {
}
