/*
 * Mirrors one directory tree into another as a FileVisitor for Files.walkFileTree: each directory
 * is recreated and each file is copied to the same path relative to the target root. Directories
 * are created before their entries are visited, so each copied file has an existing parent.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/** A {@link FileVisitor} which can copy all the files in the directory to another location. */
class CopyTreeVisitor implements FileVisitor<Path> {

	final unnamed.PageProcessor owner;
	private final Path sourceRoot;
	private final Path targetRoot;

	CopyTreeVisitor( unnamed.PageProcessor owner, Path sourceRoot, Path targetRoot ) {
		this.owner = owner;
		this.sourceRoot = sourceRoot;
		this.targetRoot = targetRoot;
	}


	@Override
	public FileVisitResult preVisitDirectory( Path source, BasicFileAttributes attr ) throws IOException {
		Path relative = sourceRoot.relativize( source );
		FileUtil.createDirectory(targetRoot.resolve( relative ), false );
		return FileVisitResult.CONTINUE;
	}


	@Override
	public FileVisitResult visitFile( Path source, BasicFileAttributes attr ) throws IOException {
		// For example, with source root /a and target root /t, the file /a/b/c.png is copied to
		// /t/b/c.png.
		Path relative = sourceRoot.relativize( source );
		// Without REPLACE_EXISTING, a target file that already exists makes this copy throw.
		Files.copy( source, targetRoot.resolve( relative ), StandardCopyOption.COPY_ATTRIBUTES );
		return FileVisitResult.CONTINUE;
	}


	@Override
	public FileVisitResult visitFileFailed( Path source, IOException exc ) throws IOException {
		// Rethrowing ends the walk and passes the exception out of walkFileTree.
		throw exc;
	}


	@Override
	public FileVisitResult postVisitDirectory( Path source, IOException exc ) throws IOException {
		return FileVisitResult.CONTINUE;
	}

}
