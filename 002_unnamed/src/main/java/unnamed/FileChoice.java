package unnamed;

public class FileChoice {
}
