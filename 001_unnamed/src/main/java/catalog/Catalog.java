package catalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonWriter;
import javax.swing.JTable;

import unnamed.CatalogItem;
import unnamed.Mesh;
import unnamed.NodeWrapper;

/**
 * The catalog of entries the path picker (PathSelectionDialog) lists and marks: its entries by key,
 * the tree of rows a table shows them in (a root row, one row per entry), the tables that show it
 * (redrawn when an entry is marked), and its JSON form (one object per entry: key, title, file,
 * marked). (The build's {@code unnamed.Catalog} is the profile's list of projects, another thing.)
 */
public class Catalog {

	/**
	 * The map is keyed by entry key and keeps insertion order. An entry whose key came earlier
	 * replaces the earlier entry in that earlier place.
	 */
	private final Map<String, CatalogItem> items = new LinkedHashMap<>();
	private final List<JTable> views = new ArrayList<>();

	public Catalog(List<CatalogItem> entries) {
		for (CatalogItem item : entries) {
			items.put(item.getKey(), item);
			// Every entry is handed the catalog, including one that a later entry with the same
			// key replaces.
			item.setCatalog(this);
		}
	}

	/** The rows of the catalog: a root row with one row for each entry, in the catalog's order. */
	public Mesh getRoot() {
		// A new tree is built on each call, so rows built earlier are not updated.
		Mesh root = new Mesh();
		for (CatalogItem item : items.values()) {
			Mesh row = new Mesh();
			row.setWrapper(new NodeWrapper(item));
			root.addMesh(row);
		}
		root.buildProperties();
		return root;
	}

	/** The entry kept under the key; null where there is none. */
	public CatalogItem find(String key) {
		return items.get(key);
	}

	/** A table that shows the catalog: it is redrawn when an entry changes. */
	public void attach(JTable table) {
		// A table is attached only once, so it repaints once per change.
		if (!views.contains(table)) {
			views.add(table);
		}
	}

	/** An entry changed (was marked or unmarked): the tables showing the catalog are redrawn. */
	public void changed(CatalogItem item) {
		// Every attached table is repainted, whichever entry changed.
		for (JTable view : views) {
			view.repaint();
		}
	}

	/** Writes the entries as a JSON array: key, title, file (empty where none) and mark of each. */
	public void write(JsonWriter writer) {
		JsonArrayBuilder array = Json.createArrayBuilder();
		for (CatalogItem item : items.values()) {
			// A null file name is written as "", because the JSON builder takes no null string.
			array.add(Json.createObjectBuilder()
					.add("key", item.getKey())
					.add("title", item.getTitle())
					.add("file", item.getFileName() == null ? "" : item.getFileName().toString())
					.add("marked", item.isMarked()));
		}
		writer.writeArray(array.build());
	}

	public List<CatalogItem> getItems() {
		// Callers get a copy, so changes to the list do not reach the catalog.
		return new ArrayList<>(items.values());
	}
}
