/*
 * Tests DetailedRow: nesting with a depth-first walk, dotted label prefixes, collecting rows that
 * have a colour, a round trip through a property map with state and visibility, and id numbering
 * that moves past ids read back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DetailedRowTest {

	@Test
	void rowsNestAndAreWalkedDepthFirst() {
		DetailedRow root = new DetailedRow(null);
		root.setLabel("root", false);
		DetailedRow a = new DetailedRow(null);
		a.setLabel("a", false);
		DetailedRow b = new DetailedRow(null);
		b.setLabel("b", false);
		root.addChild(a);
		a.addChild(b);
		List<String> names = new ArrayList<>();
		// The walk is pre-order, so each row comes before its children: root, a, then b.
		root.forEachRow(r -> names.add(r.getName()));
		assertEquals(List.of("root", "a", "b"), names);
		assertEquals(root, a.getParent());
		// The prefix is made from the ancestors' names, each followed by a dot, which gives
		// "root.a." for b.
		assertEquals("root.a.", b.labelPrefix(b, true));
		b.setColor(Color.RED);
		List<DetailedRow> recolored = new ArrayList<>();
		// Only b was given a colour, so it is the only row collected from the whole tree.
		root.collectRecolored(recolored);
		assertEquals(List.of(b), recolored);
	}

	@Test
	void stateAndTableFieldsRoundTrip() {
		DetailedRow row = new DetailedRow();
		row.setLabel("grp", false);
		row.setState(DocumentState.OUTPENDING, true);
		assertTrue(row.getStatus().contains("PENDING"));
		// Writing to a property map and reading it back keeps both the id and the name.
		DetailedRow back = DetailedRow.fromPropertyMap(row.toPropertyMap());
		assertEquals(row.getId(), back.getId());
		assertEquals("grp", back.getName());
		row.setVisibility(false, null, false, null, null, true);
		assertFalse(row.isActive());
	}

	@Test
	void aNewRowTakesAnIdAfterTheIdsReadBack() {
		DetailedRow read = new DetailedRow();
		PropertyMap fields = read.toPropertyMap();
		// Raising the stored id by 100 before reading it back checks that reading moves the id
		// counter, so a row made afterwards gets a larger id.
		fields.put("id", read.getId() + 100);
		DetailedRow back = DetailedRow.fromPropertyMap(fields);
		assertTrue(new DetailedRow().getId() > back.getId());
	}
}
