package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** A group of a project's filter: the entries filed under one image, known by the image's name. */
public class Command3 {
	private final Filter2 owner;
	private final String name;
	private final List<EntryCloser> items = new ArrayList<>();
	private Path image;

	Command3(Filter2 owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The filter the group belongs to. */
	public Filter2 getOwner() {
		return owner;
	}

	void add(EntryCloser item) {
		items.add(item);
	}

	void setImage(Path image) {
		this.image = image;
	}
}
