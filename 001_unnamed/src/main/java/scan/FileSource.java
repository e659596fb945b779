package scan;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

import unnamed.ArchiveFile;
import unnamed.FeatureType;
import unnamed.ItemTableHolder;
import unnamed.ScanResult;
import unnamed.SpriteEntry;

/**
 * A row of the scan table that is one scan of an archive file: the archive, the scan's name in it
 * (its key), the name the row shows and the run's colour switch. Part one's twin of part two's
 * {@code FileRow}. Not the file chooser base {@code unnamed.FileSource}.
 */
public class FileSource extends ScanResult {

	private final String key;
	private final boolean blackWhite;
	private SpriteEntry entry;

	public FileSource(ItemTableHolder table, File file, String key, String displayName, int position, boolean blackWhite) {
		// Every row of this class is typed E57RGBBW. The colour switch is only passed to the
		// archive reader.
		super(table, file, FeatureType.E57RGBBW, displayName, 0, -1, "");
		this.key = key;
		this.blackWhite = blackWhite;
		setPosition(position);
	}

	/** The scan of the archive this row stands for (the archive is read when first asked). */
	public SpriteEntry getEntry() {
		// The archive is read until the scan is found. A key with no match leaves entry null, so
		// each later call opens the archive again.
		if (entry == null) {
			for (SpriteEntry candidate : ArchiveFile.open(getFile(), blackWhite).getEntries()) {
				if (candidate.getName().equals(key)) {
					entry = candidate;
					break;
				}
			}
		}
		return entry;
	}

	/** The archive file's name without its extension. */
	public String getBaseName() {
		return FilenameUtils.getBaseName(getFile().getName());
	}

	/**
	 * The name the scan is written under: the row's name, the scan's name, its alias and its number
	 * (three digits), each when asked for, joined by "_". A non-zero {@code cutDirection} cuts the name
	 * at {@code cutText}: negative keeps what follows it, positive what comes before it.
	 */
	public String buildOutputName(int number, boolean withName, boolean withScanName, boolean withAlias, boolean withNumber,
			int cutDirection, String cutText) {
		StringBuilder name = new StringBuilder();
		if (withName) {
			name.append(getName());
		}
		if (withScanName || withAlias) {
			SpriteEntry scan = getEntry();
			// Empty names and aliases are left out, and so is their "_".
			if (withScanName && scan != null && !scan.getName().isEmpty()) {
				name.append('_').append(scan.getName());
			}
			if (withAlias && scan != null && !scan.getAlias().isEmpty()) {
				name.append('_').append(scan.getAlias());
			}
		}
		if (withNumber) {
			name.append('_').append(String.format("%03d", number));
		}
		// A leading "_" appears when the row's name is not asked for; it is dropped, so scan "S1"
		// with number 7 gives "S1_007".
		String result = name.length() > 0 && name.charAt(0) == '_' ? name.substring(1) : name.toString();
		if (cutDirection != 0) {
			int pos = result.indexOf(cutText);
			if (pos > -1) {
				// With "a_b_c" and cut text "b", negative keeps "_c" and positive keeps "a",
				// losing the character before the text too. Text not found leaves the name whole.
				result = cutDirection < 0 ? result.substring(pos + cutText.length()) : result.substring(0, Math.max(0, pos - 1));
			}
		}
		return result;
	}

	// --- ScanResult.applySettings: the scan's own name and alias

	@Override
	protected String getScanName() {
		SpriteEntry scan = getEntry();
		// A scan that is not found gives an empty name.
		return scan == null ? "" : scan.getName();
	}

	@Override
	protected String getScanAlias() {
		SpriteEntry scan = getEntry();
		return scan == null ? "" : scan.getAlias();
	}
}
