package unnamed;

public class ExportAction {
}
