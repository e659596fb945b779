package load;

import java.util.List;
import java.util.function.Consumer;

import unnamed.Document2;
import unnamed.Node4;

/**
 * A branch of a document read from a file: the document's own nodes, and the branches of the documents
 * below it. Not the build's {@code unnamed.Node3} (a range of a progress bar).
 */
public class Node3 {
	private final Document2 document;

	public Node3(Document2 document) {
		this.document = document;
	}

	/** Runs the visitor on this branch and on every branch below it. */
	public void accept(Consumer<Node3> visitor) {
		// The visitor gets this same wrapper for the document itself and a new Node3 for each one
		// below it.
		document.visit(each -> visitor.accept(each == document ? this : new Node3(each)));
	}

	/** The nodes of this branch's document (not those of the documents below it). */
	public List<Node4> getChildren() {
		return document.getNodes();
	}
}
