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

	// (Part 06, StringTableCodec) A group as a plan of the project: a key plan is a plan image the entries are filed
	// under; its height is where its scan stations stand.

	/** The kind of plan the group is: a key plan when it has its image, else a point of view. */
	public PlanKind af() {
		return image != null ? PlanKind.KEYPLAN : PlanKind.POV;
	}

	/** The height of the plan: the mean height of its entries' centres (0 without entries). */
	public double G() {
		double sum = 0;
		for (EntryCloser item : items) {
			sum += item.getCenter().y;
		}
		return items.isEmpty() ? 0 : sum / items.size();
	}
}
