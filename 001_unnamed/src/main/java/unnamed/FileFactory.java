/*
 * Static factories that wrap a Path, URI or path string in a PathWrapper, and a File, URI, path
 * string or parent-and-child pair in a CheckedFile or LockedFile, while returning the plain Path
 * or File type; log sends formatted messages to the shared logSink.
 */
package unnamed;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class FileFactory{
	/**
	 * Shared by all callers of log, so replacing it redirects every message this class logs.
	 */
	static LogSink logSink = LogSink.NOP;

	static void log(String message,Object... args){
		// Formatting happens before the sink is called, so a pattern with a placeholder but no
		// matching argument throws here.
		logSink.accept(String.format(message,args));
	}
	public static Path pathOf(Path path){
		return new PathWrapper(path);
	}
	public static Path pathOfUri(URI fileUri){
		return new PathWrapper(fileUri);
	}
	public static Path pathOfString(String pathString){
		return new PathWrapper(pathString);
	}
	
	public static File checkedFile(File file){
		return new CheckedFile(file);
	}
	public static File checkedFileUri(URI fileUri){
		return new CheckedFile(fileUri);
	}
	public static File checkedChildFile(File parent,String child){
		return new CheckedFile(parent,child);
	}
	public static File checkedFileName(String pathName){
		return new CheckedFile(pathName);
	}
	/**
	 * Parent is a string here, unlike checkedChildFile, which takes a File parent.
	 */
	public static File checkedFileParts(String parent,String child){
		return new CheckedFile(parent,child);
	}

	public static File lockedFile(File file){
		return new LockedFile(file);
	}
	public static File lockedFileUri(URI fileUri){
		return new LockedFile(fileUri);
	}
	public static File lockedChildFile(File parent,String child){
		return new LockedFile(parent,child);
	}
	public static File lockedFileName(String pathName){
		return new LockedFile(pathName);
	}
	public static File lockedFileParts(String parent,String child){
		return new LockedFile(parent,child);
	}
}
