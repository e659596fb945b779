/*
 * Wraps a Path and forwards every Path operation to it unchanged, except toFile, which passes the
 * File through FileFactory.checkedFile. Paths returned by resolve, getParent, normalize and
 * similar methods come straight from the wrapped path and are not wrapped again. Only calls made
 * on this instance route toFile through the check. The URI and string constructors build the inner
 * path with Paths.get, which uses the default file system.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Iterator;

class PathWrapper implements Path {
	private Path path;
	
	PathWrapper(Path path) {
		this.path = path;
	}
	
	/**
	 * Paths.get throws IllegalArgumentException or FileSystemNotFoundException when the URI cannot
	 * be turned into a path.
	 */
	PathWrapper(URI uri) {
		this(Paths.get(uri));
	}
	
	/**
	 * Paths.get throws InvalidPathException when the string is not a valid path on the default
	 * file system.
	 */
	PathWrapper(String s) {
		this(Paths.get(s));
	}

	@Override
	public FileSystem getFileSystem() {
		return path.getFileSystem();
	}

	@Override
	public boolean isAbsolute() {
		return path.isAbsolute();
	}

	@Override
	public Path getRoot() {
		return path.getRoot();
	}

	@Override
	public Path getFileName() {
		return path.getFileName();
	}

	@Override
	public Path getParent() {
		return path.getParent();
	}

	@Override
	public int getNameCount() {
		return path.getNameCount();
	}

	@Override
	public Path getName(int index) {
		return path.getName(index);
	}

	@Override
	public Path subpath(int beginIndex, int endIndex) {
		return path.subpath(beginIndex, endIndex);
	}

	@Override
	public boolean startsWith(Path other) {
		return path.startsWith(other);
	}

	@Override
	public boolean startsWith(String other) {
		return path.startsWith(other);
	}

	@Override
	public boolean endsWith(Path other) {
		return path.endsWith(other);
	}

	@Override
	public boolean endsWith(String other) {
		return path.endsWith(other);
	}

	@Override
	public Path normalize() {
		return path.normalize();
	}

	@Override
	public Path resolve(Path other) {
		// The result is the inner path's own type, so a later toFile on it skips checkedFile.
		return path.resolve(other);
	}

	@Override
	public Path resolve(String other) {
		return path.resolve(other);
	}

	@Override
	public Path resolveSibling(Path other) {
		return path.resolveSibling(other);
	}

	@Override
	public Path resolveSibling(String other) {
		return path.resolveSibling(other);
	}

	@Override
	public Path relativize(Path other) {
		return path.relativize(other);
	}

	@Override
	public URI toUri() {
		return path.toUri();
	}

	@Override
	public Path toAbsolutePath() {
		return path.toAbsolutePath();
	}

	@Override
	public Path toRealPath(LinkOption... options) throws IOException {
		return path.toRealPath(options);
	}

	@Override
	public File toFile() {
		// This is the only method that does more than forward, so the File callers receive depends
		// on FileFactory.checkedFile.
		return FileFactory.checkedFile(path.toFile());
	}

	@Override
	public WatchKey register(WatchService watcher, WatchEvent.Kind<?>[] events,
			WatchEvent.Modifier... modifiers) throws IOException {
		return path.register(watcher, events, modifiers);
	}

	@Override
	public WatchKey register(WatchService watcher, WatchEvent.Kind<?>... events) throws IOException {
		return path.register(watcher, events);
	}

	@Override
	public Iterator<Path> iterator() {
		return path.iterator();
	}

	@Override
	public int compareTo(Path other) {
		return (path.compareTo(other));
	}
}
