/*
 * Writes a two-level document tree to an XML file and checks that the model is named after the
 * file and that each node appears as an item tagged with its depth.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The model file TreeRenderer.exportFile writes (ConfigReader.write): the document's whole tree. */
class TreeExportTest {

	@Test
	void writesTheWholeTreeNamedAfterTheFile(@TempDir Path dir) throws Exception {
		Document2 root = new Document2((Application2) null);
		root.setName("plant", false);
		Document2 child = new Document2((Application2) null);
		child.setName("pump", false);
		root.addChild(child);

		File file = dir.resolve("area1.xml").toFile();
		// The model name comes from the file name without its extension: area1.xml gives area1.
		ConfigReader.write(root, file);

		String xml = Files.readString(file.toPath(), StandardCharsets.UTF_8);
		// The XML is passed as the failure message so that a failing check shows the whole output.
		assertTrue(xml.contains("<model name=\"area1\""), xml);
		assertTrue(xml.contains("<item depth=\"0\">" + root.getLabel()), xml);
		// The child added under the root is written at depth 1, one below the root's 0.
		assertTrue(xml.contains("<item depth=\"1\">" + child.getLabel()), xml);
	}
}
