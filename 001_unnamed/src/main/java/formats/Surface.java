package formats;

/**
 * A kind of data the program's files are written in, as the report writer and the import
 * dialog name it; the export formats are such kinds. (Not unnamed.Surface, the surface that
 * picks measure against.)
 */
public interface Surface {

	/** The kind taken when none is chosen. */
	Surface DEFAULT = new Surface() {
	};
}
