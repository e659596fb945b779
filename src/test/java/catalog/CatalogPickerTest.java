/*
 * Builds a two-entry catalog and checks two things: selecting an entry's node in the tree table
 * reads that entry back, and writing the catalog produces a JSON array that keeps each entry's
 * mark and file.
 */
package catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonWriter;

import org.junit.jupiter.api.Test;

import unnamed.CatalogItem;
import unnamed.ItemTreeCellRenderer;
import unnamed.ItemTreeTable;
import unnamed.Mesh;
import unnamed.TreeTableModel;

/** The path picker's catalog: the row of an entry found by key and selected, read back; the JSON it writes. */
class CatalogPickerTest {

	private static Catalog catalog() {
		// Entry keys "a" and "b", titles "First" and "Second", one file each.
		return new Catalog(List.of(new CatalogItem("a", "First", Path.of("a.json"), null, false),
				new CatalogItem("b", "Second", Path.of("b.json"), null, true)));
	}

	@Test
	void theRowOfAnEntryIsSelectedAndReadBack() {
		Catalog catalog = catalog();
		TreeTableModel model = new TreeTableModel(catalog.getRoot(), List.of("Name"), List.of("title"));
		ItemTreeTable table = new ItemTreeTable(model, new ItemTreeCellRenderer(List.of(), "*", 500, 23), 23);
		// Every node is expanded before any row is selected.
		table.expandAll();
		Mesh row = model.findNode(catalog.find("b"), null);
		table.selectNode(row);
		assertEquals("Second", table.getSelectedItem().getTitle());
		// Selecting the node found for an unknown key leaves no item selected.
		table.selectNode(model.findNode(catalog.find("missing"), null));
		assertNull(table.getSelectedItem());
	}

	@Test
	void theCatalogIsWrittenWithItsMarks() {
		Catalog catalog = catalog();
		// Only the first entry is marked.
		catalog.find("a").setMarked(true);
		StringWriter out = new StringWriter();
		try (JsonWriter writer = Json.createWriter(out)) {
			catalog.write(writer);
		}
		JsonArray array = Json.createReader(new StringReader(out.toString())).readArray();
		assertEquals(2, array.size());
		// The array keeps catalog order: index 0 is "a", which carries its mark, and index 1 is
		// "b", whose file is written as its path string.
		assertTrue(array.getJsonObject(0).getBoolean("marked"));
		assertEquals("b.json", array.getJsonObject(1).getString("file"));
	}
}
