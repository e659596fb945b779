package unnamed;

import java.util.List;

/** An entry of a property menu: a property row or a group of rows. */
public interface Node2 {
	/** Adds the lines that describe the entry, indented by the depth, to the list. */
	void appendDescription(List<String> lines, int depth);
}
