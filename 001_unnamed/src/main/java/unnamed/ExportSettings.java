package unnamed;

public enum ExportSettings {
}
