package unnamed;

public class FileChooser {
}
