package app.resource;

/**
 * Where a resource is looked up: among the program's own packaged resources, or as a file.
 */
public enum ResourceScope {
	/** The resources packaged with the program (its class path) */
	APP_PACKAGE,
	/** The file system */
	GENERIC
}
