package unnamed;

public class IndexMetadata {
}
