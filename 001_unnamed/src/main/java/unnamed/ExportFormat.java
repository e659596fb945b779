package unnamed;

public enum ExportFormat {
}
