package merge;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

import org.jogamp.vecmath.Point3d;

import unnamed.AbstractSceneLoader;
import unnamed.Application2;
import unnamed.BaseDataReader;
import unnamed.Document3;
import unnamed.Element2;
import unnamed.ImportRequest;
import unnamed.Palette;
import unnamed.ParseContext;
import unnamed.PipingDataReader;

/**
 * The job of a tree import (a plant text file read into an element tree, see {@code TreeMergeTask}):
 * the element tree of the request's input file ({@link #getRoot()}) is gone through on an executor
 * ({@link #submit}): with {@link #pullUpOnlyChild} a group whose only child is a group takes that child's
 * children; every element is counted, an element without a name is an error (told to the sink). Not the
 * build's {@code unnamed.Job} (an action's work) nor {@code task.Job} (a background job of the UI).
 */
public class Job {
	/** Whether an only child that is a group is pulled up into its parent (the setting PULL_UP_ONLY_CHILD). */
	public static boolean pullUpOnlyChild;
	/** Whether the name prefix shared by the root's children is moved up to the root (read by the task). */
	public static boolean stripCommonPrefix;

	/** The counts of the last run: elements, errors (null before a run). */
	public int[] metadata;
	/** Where the tree is placed in the scene. */
	public Point3d origin = new Point3d();

	private final ParseContext sink;
	private Palette colorScheme;
	private ImportRequest importOptions;
	/**
	 * Starts as a no-op, so running without a callback needs no null check.
	 */
	private BiConsumer<Long, Long> progressCallback = AbstractSceneLoader.NO_OP_PROGRESS;
	private File file;
	private Element2 root;
	private int total;
	private int errors;

	/**
	 * A job for the program and program document given (the tree goes there through the task, which
	 * renders it; the job keeps neither, nor the tolerance and switches, which no line shows it use).
	 *
	 * @param sink where the job's lines go
	 */
	public Job(Application2 application, Document3 document, double tolerance, boolean merge, boolean notify,
			ParseContext sink) {
		this.sink = sink;
	}

	public void setColorScheme(Palette colorScheme) {
		this.colorScheme = colorScheme;
	}

	/** The request whose options the import follows. */
	public void setImportOptions(ImportRequest importOptions) {
		this.importOptions = importOptions;
	}

	/** Told the elements gone through and their count while the job runs. */
	public void setProgressCallback(BiConsumer<Long, Long> progressCallback) {
		this.progressCallback = progressCallback;
	}

	/**
	 * The file the import's result goes to.
	 *
	 * @throws IOException where its folder is missing or cannot be written
	 */
	public void setOutputFile(File file) throws Exception {
		// Made absolute first, so a bare file name gets the working folder as parent instead of
		// null.
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder == null || !folder.isDirectory() || !folder.canWrite()) {
			// On failure the file set before stays in place.
			throw new IOException("cannot write into " + folder);
		}
		this.file = file;
	}

	/** The element tree of the import's input file (read on first use); null where the file held none or no request is set. */
	public Element2 getRoot() {
		// After a failed read, or where the reader gives no tree, root stays null and the next
		// call reads again.
		if (root == null && importOptions != null) {
			BaseDataReader reader = new PipingDataReader(null);
			try {
				reader.loadFileChecked(importOptions.getInputFile());
				root = reader.getTree();
			} catch (Exception e) {
				// The failure goes to the sink only; the caller sees null.
				sink.error(importOptions.getInputFile() + ": " + e.getMessage());
			}
		}
		return root;
	}

	/** Goes through the tree on the executor; the future gives whether no element was in error. */
	public Future<Boolean> submit(Element2 tree, ExecutorService executor) {
		return executor.submit(() -> {
			// The whole tree is gathered first, so the total is known for every progress call.
			List<Element2> elements = new ArrayList<>();
			collect(tree, elements);
			// total and errors are written on the executor thread; read them through the getters
			// once the future is done.
			total = elements.size();
			errors = 0;
			long done = 0;
			for (Element2 element : elements) {
				if (element.getName() == null || element.getName().isEmpty()) {
					errors++;
					// Null and empty names both count; an element with no parent is named by the
					// output file, null where none was set.
					sink.error("element without a name under " + (element.getParent() != null ? element.getParent().getFullPath() : file));
				}
				// done runs from 1 to total, e.g. 3 of 3 after the last element.
				progressCallback.accept(++done, (long) total);
			}
			metadata = new int[] { total, errors };
			return errors == 0;
		});
	}

	/** The element and those below it, depth first; an only child that is a group is pulled up first where asked. */
	private static void collect(Element2 element, List<Element2> elements) {
		// A child with children counts as a group; each element is checked once, and the chain
		// continues as the recursion reaches the pulled-up children.
		if (pullUpOnlyChild && element.hasSingleChild() && element.getChild(0).hasChildren()) {
			Element2 child = element.getChild(0);
			// A copy is walked, so the loop does not depend on what moveTo does to the child's
			// list.
			for (Element2 grandChild : new ArrayList<>(child.getChildren())) {
				grandChild.moveTo(element);
			}
			// The emptied child leaves the tree and is never counted.
			element.removeChild(child);
		}
		elements.add(element);
		for (Element2 child : new ArrayList<>(element.getChildren())) {
			collect(child, elements);
		}
	}

	public int getTotal() {
		return total;
	}

	public int getErrors() {
		return errors;
	}
}
