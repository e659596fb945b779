package unnamed;

public interface DataSource {
}
