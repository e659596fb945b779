package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * Writes, beside the tiles exported for an entry, what they are: the entry they come from, the
 * image format of the tiles and the layers the entry has.
 */
public final class MetadataWriter {

	private MetadataWriter() {
	}

	public static void write(Path file, EntryCloser entry, ImageFormat format) throws IOException {
		Properties properties = new Properties();
		properties.setProperty("entry", entry.getLabel());
		properties.setProperty("source", entry.getPath().toString());
		properties.setProperty("format", format.getName());
		// Flags are listed in the order EntryFlags declares them, joined by commas. An entry with
		// no flags gives an empty value.
		properties.setProperty("layers", Arrays.stream(EntryFlags.values())
				.filter(entry::hasFlag)
				.map(Enum::name)
				.collect(Collectors.joining(",")));
		// Creates the file or overwrites one already there.
		try (Writer out = Files.newBufferedWriter(file)) {
			// A null comment writes no comment line, but Properties.store still writes a date line
			// and escapes keys and values.
			properties.store(out, null);
		}
	}
}
