package app.resource;

/** The kind of source a resource node is read from. */
public enum ResourceType {
	/** A file on disk */
	FILE,
	/** Held in memory, with no source of its own */
	RAM,
	/** An entry of a jar on the class path, read as a stream */
	IN_JAR_STREAM,
	/** An entry of a zip archive, read as a stream */
	ZIP_STREAM,
	/** Not known */
	UNDEFINED
}
