package unnamed;

public class FileSource {
}
