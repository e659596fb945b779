package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public class FileNode {

	private static final AtomicLong created = new AtomicLong();

	private final long sequence = created.incrementAndGet();

	/** The order the node was made in: nodes made later have higher numbers. */
	public long getSequence() {
		return sequence;
	}

	/* A node of an index tree: the name of its file and the number of points stored in it (Part 10) */

	String name = "";
	long pointCount;

	public String getName() {
		return name;
	}

	public long getPointCount() {
		return pointCount;
	}
}
