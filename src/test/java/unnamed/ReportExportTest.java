/*
 * Checks how report items write themselves out: a node's text lines for the data and detail files,
 * a traced path's binary record with its vertices moved by a transform, the tab-indented tree
 * lines of documents and nodes, node collection and title prefixes, quantity kinds, locked nodes,
 * a document's creator and date fields, and dialog rows bound through getter and setter lambdas.
 * Each test builds a small tree of Document2 and Node4 objects and compares the exact strings or
 * bytes produced.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geometry.RotationMatrix;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the report writer (ReportWriter itself can't load: empty string table) rests on: what a node
 * writes into the data, header and binary files, the report's tree lines, the nodes it collects.
 */
class ReportExportTest {

	/**
	 * Only the name and id are set, so the node starts with no properties and no detail rows.
	 */
	private static Node4 node(String name, long id) {
		Node4 node = new Node4();
		node.setName(name);
		node.setId(id);
		return node;
	}

	@Test
	void nodeWritesItsDataAndElementRowsOneItemALine() throws Exception {
		Node4 node = node("wall", 7);
		// A fresh node has neither summary nor detail; one property gives it a summary and one
		// entry gives it detail.
		assertFalse(node.hasSummary());
		assertFalse(node.hasDetail());
		node.put("height", 2.5, false);
		Element4 row = new Element4();
		row.setName("p1");
		node.addEntry(row);
		assertTrue(node.hasSummary());
		assertTrue(node.hasDetail());

		StringWriter data = new StringWriter();
		try (BufferedWriter writer = new BufferedWriter(data)) {
			node.writeTo(writer);
		}
		// The data lines are the name, the id, three tab-separated flags, then one key=value line
		// per property; the expected text has nothing else.
		assertEquals("wall\n7\nfalse\tfalse\tfalse\nheight=2.5\n", data.toString());

		StringWriter detail = new StringWriter();
		try (BufferedWriter writer = new BufferedWriter(detail)) {
			node.writeDetailTo(writer);
		}
		// The detail file starts with the node name, then one line per entry holding its name and
		// state, separated by a tab.
		assertEquals("wall\np1\tENABLED\n", detail.toString());
		assertEquals("wall", node.getAttribute(Attribute.NAME));
	}

	@Test
	void tracedPathWritesItsVerticesThroughTheRotation(@TempDir Path dir) throws Exception {
		// The path gets only a name and one point, so the other numeric fields of its record are
		// expected as zeros.
		Progress path = new Progress(null, null);
		path.setName("trace");
		path.setPoints(List.of(new Point3d(1, 2, 3)));
		RotationMatrix shift = new RotationMatrix();
		// The matrix carries only a translation of 10 along x, so the vertex (1, 2, 3) is written
		// as (11, 2, 3).
		shift.setTranslation(new Vector3d(10, 0, 0));
		Path file = dir.resolve("nodes.bin");
		try (ReportStream stream = new ReportStream(file.toFile())) {
			path.writeTo(stream, shift);
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file.toFile()))) {
			// The record reads back as the name in UTF form, a long id of 0, three booleans, two
			// ints of 0, the vertex count 1, then each vertex as three doubles.
			assertEquals("trace", in.readUTF());
			assertEquals(0L, in.readLong());
			// The three flags are read only to move past them; their values aren't checked.
			in.readBoolean();
			in.readBoolean();
			in.readBoolean();
			assertEquals(0, in.readInt());
			assertEquals(0, in.readInt());
			assertEquals(1, in.readInt());
			assertEquals(11.0, in.readDouble(), 1e-9);
			assertEquals(2.0, in.readDouble(), 1e-9);
			assertEquals(3.0, in.readDouble(), 1e-9);
		}
	}

	@Test
	void reportTreeHasALinePerItemWithItsColourIndex() {
		Document2 root = new Document2();
		root.setName("site", false);
		root.setColor(Color.RED);
		Document2 floor = new Document2();
		floor.setName("floor", false);
		root.addChild(floor);
		floor.addNode(node("wall", 1));

		// The colour list starts with one null slot; the root's red is added at index 1, and items
		// without a colour get index 0, so the list ends with two entries.
		List<Color> colors = new ArrayList<>();
		colors.add(null);
		List<String> lines = new ArrayList<>();
		root.appendLines(lines, 0, root, colors, null);
		// Each line is the item name after one tab per depth level, then a tab and its colour
		// index.
		assertEquals(List.of("site\t1", "\tfloor\t0", "\t\twall\t0"), lines);
		assertEquals(2, colors.size());

		List<String> detailed = new ArrayList<>();
		// With a unit and a true flag each line carries the unit and true after the name instead
		// of a colour index; floor is passed as the root, so it sits at depth 0.
		floor.appendLines(detailed, 0, floor, null, "mm", true);
		assertEquals(List.of("floor\tmm\ttrue", "\twall\tmm\ttrue"), detailed);
	}

	@Test
	void collectedNodesAndTheirLabelPrefix() {
		Document2 root = new Document2();
		root.setName("site", false);
		Document2 floor = new Document2();
		floor.setName("floor", false);
		root.addChild(floor);
		Node4 wall = node("wall", 1);
		floor.addNode(wall);

		// collectNodes walks a document's subtree down to its nodes, and on a node returns just
		// that node.
		assertEquals(List.of(wall), Document2.collectNodes(root));
		assertEquals(List.of(wall), Document2.collectNodes(wall));
		// With true the prefix is the parent document's name followed by a dot, without the
		// floor's own name; with false it is empty.
		assertEquals("site.", floor.titlePrefix(floor, true));
		assertEquals("", floor.titlePrefix(floor, false));
	}

	@Test
	void measuresTellTheirKindByTheirUnit() {
		// A bare float given to Quantity.of is taken as a length; area and time units give their
		// own kinds.
		assertEquals(UnitKind.LENGTH, Quantity.of(2f).getKind());
		assertEquals(UnitKind.SURFACE, new Quantity<>(AreaUnit.METRE2, 1).getKind());
		assertEquals(UnitKind.TIME, new Quantity<>(Unit.SECONDS, 1).getKind());
	}

	@Test
	void ruleCheckSetsPropertiesButLeavesLockedNodesAlone() {
		Document2 doc = new Document2();
		Node4 free = node("door", 1);
		Node4 locked = node("door", 2);
		// The locked attribute is stored like any property under the attribute's text, and that
		// alone makes the node read-only.
		locked.put(Attribute.LOCKED.toString(), true, false);
		doc.addNode(free);
		doc.addNode(locked);
		AssetDescriptor descriptor = new AssetDescriptor();
		descriptor.setDocument(doc);

		// getNodes lists the document's nodes in the order they were added, locked ones included.
		assertEquals(List.of(free, locked), descriptor.getNodes());
		assertFalse(free.isReadOnly());
		assertTrue(locked.isReadOnly());
		// apply stores the name and value in the node's details as one name=value string.
		Action2.apply(free, "fire", "EI30");
		assertEquals(List.of("fire=EI30"), free.getDetails());
	}

	@Test
	void reportAuthorAndDateOfADocument() {
		Document3 doc = new Document3("report", null, false);
		// The creator string is split at its first space: the first word is the given name and the
		// rest the family name; a document with no creator gives an empty family name.
		doc.setCreator("Ada Lovelace King");
		assertEquals("Ada", doc.getGivenName());
		assertEquals("Lovelace King", doc.getFamilyName());
		doc.setCreated(new java.util.Date(0));
		java.text.SimpleDateFormat year = new java.text.SimpleDateFormat("yyyy");
		// The format is pinned to UTC so that the epoch date formats as 1970 whatever the default
		// time zone.
		year.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		assertEquals("1970", doc.formatDate(year));
		assertEquals("", new Document3("report", null, false).getFamilyName());
	}

	/** A dialog's setting rows (DocumentDialog's family) are written on the dialog through their functions. */
	static class Form implements Accessor {
		/**
		 * The one field both bindings below read and write.
		 */
		String label = "";
		@Override public String getName() { return "form"; }
	}

	@Test
	void dialogRowsWriteThroughTheirBindingButReadOnlyOnesTakeNothing() {
		Form form = new Form();
		// A row is made from a binding type, a key, a getter, a setter that reports success and a
		// visibility function; the setter here always succeeds.
		Action2 editable = Accessor.create(BindingType.STRING, "label", (Form f) -> f.label,
				(Form f, String v) -> { f.label = v; return true; }, f -> Visibility.ENABLED);
		Action2 shown = Accessor.create(BindingType.STRING_LOG, "status", (Form f) -> f.label,
				(Form f, String v) -> { f.label = v; return true; }, f -> Visibility.READ_ONLY);

		// The editable row writes the value; the read-only row refuses, so the label keeps plan.
		assertTrue(form.setValue(editable, "plan", true));
		assertFalse(form.setValue(shown, "other", true));
		assertEquals("plan", form.label);
		List<String> lines = new ArrayList<>();
		// bind ties each row to the form, and its description line is the key, a colon and the
		// current value.
		BindingType.bind(new Action2[] { editable }, form)[0].appendDescription(lines, 0);
		assertEquals(List.of("label: plan"), lines);
	}
}
