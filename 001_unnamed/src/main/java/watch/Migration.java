package watch;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;

import unnamed.Application2;
import unnamed.ProcessResult;

/**
 * The base of a watch over a folder of files: the events of a watch key
 * are handed to {@link #handleEvents}, which hands each file it takes on to {@link #processFile} through
 * {@link #a}. (Not the mods-folder move {@code unnamed.Migration}.)
 */
public abstract class Migration
{
	/** The application the watched files belong to. */
	protected final Application2 c;

	protected Migration(Application2 app)
	{
		// Subclasses reach the application through c.
		this.c = app;
	}

	/** What the watch is about. */
	protected abstract String getDescription();

	/** Handles one file of the folder that the event of the kind names. */
	protected abstract ProcessResult processFile(File file, WatchEvent.Kind<Path> kind);

	/** Handles the events of the key; only {@code creator} (when not null) is looked at. */
	protected abstract void handleEvents(WatchKey key, Path creator);

	/** Hands the file of the event (resolved to {@code path}) and the event's kind to {@link #processFile}. */
	@SuppressWarnings("unchecked")
	protected ProcessResult a(WatchEvent<?> event, Path path)
	{
		// The kind is cast unchecked to a path kind; the file comes from path, not from the
		// event's own context.
		return processFile(path.toFile(), (WatchEvent.Kind<Path>) event.kind());
	}
}
