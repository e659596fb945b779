package unnamed;

public class FileType {
}
