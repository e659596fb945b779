package unnamed;

public class FileNode {
}
