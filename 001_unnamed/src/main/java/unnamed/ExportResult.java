package unnamed;

/**
 * What an export produced: the document exported, its label and count of parts, the format
 * written and whether the file was compressed, overwritten or changed.
 */
public class ExportResult {
	public String label;
	public int count;
	public boolean compressed;
	public boolean overwrite;
	public String format;
	public boolean modified;
	private Document2 source;

	public Document2 getSource() {
		return source;
	}

	public void setSource(Document2 source) {
		this.source = source;
	}
}
