package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * What the 002 property menu (ItemGroupProvider, LogErrorAction: their class init fails, empty string tables)
 * rests on: an entry's row is shown when the item's store holds a value for its column or the value switches
 * it on; an entry message resolves to its column; a group of rows describes itself indented.
 */
class ItemGroupTest {

	private static Divider entry(String name) {
		return new Divider(name, new Messages(name), null, null);
	}

	@Test
	void anEntryIsShownForTheStoreThatHoldsAValueForIt() {
		DetailedRow row = new DetailedRow();
		row.setLabel("wall", false);
		assertEquals("wall", row.title());
		Divider link = entry("link");
		Divider flag = entry("flag");
		// With no value in the store the entry is HIDDEN. Once a value is written it becomes
		// ENABLED.
		assertEquals(ButtonState.HIDDEN, link.state(row));
		row.write(link, "https://example.invalid", false);
		row.write(flag, Boolean.FALSE, false);
		assertEquals(ButtonState.ENABLED, link.state(row));
		// A stored Boolean.FALSE is not active, while the integer 1 is.
		assertFalse(AppState.isActive(row.read(flag)));
		assertTrue(AppState.isActive(1));
	}

	@Test
	void anEntryMessageResolvesToItsColumnAndNoMessageToNothing() {
		Divider column = entry("comment");
		assertEquals(column, AppState.resolve(new EntryMessage(column), new ColumnFactory()).column);
		// No message resolves to null rather than to a column.
		assertNull(AppState.resolve(null, new ColumnFactory()));
	}

	@Test
	void aGroupDescribesItsRowsOneLevelDeeper() {
		ItemGroup group = new ItemGroup(new Messages("details"), List.of(
				new ItemRow(new Messages("colour"), RenderFlag.COLOR, null, null),
				new CommandSetting(new Messages("propagate"), Toggle.PROPAGATE, null,
						new ButtonFactory(Messages.EMPTY, Messages.EMPTY, null, 16, ButtonState.ENABLED, false, javax.swing.JCheckBox.class), null)));
		List<String> lines = new ArrayList<>();
		group.appendDescription(lines, 0);
		// The group's own line comes first, then one line per row, indented by two spaces below
		// level 0.
		assertEquals(3, lines.size());
		assertTrue(lines.get(1).startsWith("  ") && lines.get(1).contains("colour"));
		assertTrue(lines.get(2).contains("propagate"));
	}
}
