package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The record rows RowExporter and ExcelRowExporter write and read back (both exporters carry an empty
 * string table and can't load themselves): a document or outline row read back from its row keeps its
 * fields, and a row whose document no view shows has no view to number it.
 */
class RecordRowsTest {

	@Test
	void documentReadBackFromItsRowKeepsItsFields() {
		Document2 parent = new Document2();
		parent.setId(7);
		Document2 document = new Document2();
		document.setId(42);
		document.setName("north wall", false);
		document.setColor(Color.RED);
		// One second after the epoch. Read back, it is compared by its millisecond value.
		document.setCreated(new Date(1000));
		document.setEnabled(false);
		// The row only carries a parent id once the document has a parent.
		parent.addChild(document);

		PropertyMap row = document.toProperties();
		Document2 read = Document2.fromProperties(row);

		assertEquals(42, read.getId());
		assertEquals("north wall", read.getName());
		assertEquals(Color.RED, read.getColor());
		assertEquals(new Date(1000), read.getCreated());
		assertEquals(false, read.isEnabled());
		// The parent id is stored as a Long, so 7L is needed: an Integer 7 would not be equal.
		assertEquals(7L, row.get("parent"));
	}

	@Test
	void outlineRowKeepsItsCategoryLabel() {
		PropertyMap row = new DetailedRow().toPropertyMap();
		// The label is read from the category key.
		row.put("category", "walls");
		assertEquals("walls", DetailedRow.fromPropertyMap(row).getCategory().getLabel());
		// A new row has no category.
		assertNull(new DetailedRow().getCategory());
	}

	@Test
	void documentOutsideTheWorkspaceViewHasNoView() {
		// The App instance is shared, so its camera is cleared first so that no view exists.
		App.getInstance().setCamera(null);
		assertNull(App.findCamera(new Document2()));
		assertNull(AppContext3.solverFor(new DetailedRow()));
	}
}
