package model;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * The diagnostics entry of an imported model: its name and the metadata the import
 * attached to it. Not the build's {@code unnamed.Diagnostics} (the program's static check state): PathMapper
 * imports this one.
 */
public class Diagnostics {
	private final String name;
	/**
	 * Metadata is kept in insertion order. Setting a key again keeps its first place in
	 * forEachMetadata.
	 */
	private final Map<String, Object> metadata = new LinkedHashMap<>();
	/** The keys whose value was read from the model's file (not set in this session). */
	private final Set<String> fromDisk = new HashSet<>();

	public Diagnostics(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Sets a metadata value; {@code fromDisk} tells whether it was read from the model's file. */
	public void setMetadata(String key, Object value, boolean fromDisk) {
		metadata.put(key, value);
		// The mark follows the last write: setting a value in this session after reading it from
		// disk clears the key's mark.
		if (fromDisk) {
			this.fromDisk.add(key);
		} else {
			this.fromDisk.remove(key);
		}
	}

	/** Hands each metadata key and value, in the order they were first set. */
	public void forEachMetadata(BiConsumer<Object, Object> action) {
		metadata.forEach(action);
	}
}
