package formats;

/**
 * A file format the import dialog offers (ExportFormat is one): what its files allow to set before
 * they are imported. Not the build's {@code unnamed.ExportSettings} (the kinds of a tile export's
 * source files).
 */
public interface ExportSettings {
}
