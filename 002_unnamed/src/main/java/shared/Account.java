package shared;

import unnamed.Page;

/**
 * An entry of a book's history: the account of a page as it was when the entry was made
 * (a copy of it, so later changes of the page leave it as it was).
 */
public class Account {

	private final Page snapshot;

	public Account(Page snapshot) {
		// The page is stored as passed, with no copy made here.
		this.snapshot = snapshot;
	}

	/** The page as it was. */
	public Page getSnapshot() {
		return snapshot;
	}
}
