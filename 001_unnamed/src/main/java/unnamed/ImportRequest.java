package unnamed;

public class ImportRequest {
}
