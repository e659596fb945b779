package unnamed;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractListModel;

/**
 * A book: its pages, kept in its folder (a page's image under the folder of its state,
 * e.g. {@code loc_raw/}), the list the pages are shown in, and the history of what was done to them (newest first).
 */
public class Book {

	private final String name;
	private final Path folder;
	private final List<Page> pages = new ArrayList<>();
	private final Deque<shared.Account> history = new ArrayDeque<>();
	private final PageList pageList = new PageList();

	public Book(String name, Path folder) {
		this.name = name;
		this.folder = folder;
	}

	public String getName() {
		return name;
	}

	/** Where the page's image is kept in the book in the state: the state's folder, the page's file name. */
	public Path resolveLocation(Page page, PageState state) {
		// A page without a file name is stored under its name.
		String fileName = page.getFileName() != null ? page.getFileName() : page.getName();
		// E.g. a state named LOC_RAW and file p1.png give folder/loc_raw/p1.png; Locale.ROOT keeps
		// the lower-casing the same in every locale.
		return folder.resolve(state.name().toLowerCase(Locale.ROOT)).resolve(fileName);
	}

	/** What was done to the pages, newest first. */
	public Deque<shared.Account> getHistory() {
		// The deque itself, not a copy: callers change the book's history through it.
		return history;
	}

	/** Adds the page to the book (once). */
	public void addPage(Page page) {
		// A page already held is not added again, so the list shows it once.
		if (!pages.contains(page)) {
			pages.add(page);
		}
	}

	/** The list the book's pages are shown in. */
	public PageList getPageList() {
		return pageList;
	}

	/** The book's pages as a list model: {@link #refresh()} shows them again as the book holds them now. */
	public class PageList extends AbstractListModel<Page> {

		@Override
		public int getSize() {
			return pages.size();
		}

		@Override
		public Page getElementAt(int index) {
			return pages.get(index);
		}

		public void refresh() {
			// Reports the whole list as changed; Math.max keeps the end index at 0, not -1, when
			// there are no pages.
			fireContentsChanged(this, 0, Math.max(0, pages.size() - 1));
		}
	}
}
