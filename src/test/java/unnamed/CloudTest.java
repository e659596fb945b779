package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Matrix4;

/**
 * What the point cloud layer (PointCloudLayer, empty string table: it cannot load) rests on: the
 * import of a point file into an index its project file reads back, its entries written and read,
 * its placement lines, the point formats it offers, and the cancel button of its import.
 */
class CloudTest {

	@TempDir
	Path dir;

	private final List<String> messages = new java.util.ArrayList<>();

	/** A report that keeps the messages it is given (ProgressReporter has an empty string table). */
	private static ParseContext log(List<String> messages) {
		// logMessage calls are recorded. Methods returning boolean answer false and all others
		// null.
		return (ParseContext) java.lang.reflect.Proxy.newProxyInstance(ParseContext.class.getClassLoader(),
				new Class<?>[] {ParseContext.class}, (proxy, method, args) -> {
					if (method.getName().equals("logMessage")) {
						messages.add((String) args[0]);
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
	}

	@Test
	void importKeepsThePointsInsideTheBoundaryAndTheIndexReadsBack() throws Exception {
		Path source = dir.resolve("scan.xyz");
		// Of the four points, (9, 9, 9) lies outside the -1…3 boundary, so three are kept. min and
		// max are taken from the kept points, 0…2, not from the boundary.
		Files.writeString(source, "0 0 0\n1 1 1\n2 2 2\n9 9 9\n");
		Path folder = Files.createDirectories(dir.resolve("cache/7"));
		BoundingBox boundary = new BoundingBox();
		boundary.include(-1, -1, -1);
		boundary.include(3, 3, 3);

		assertTrue(IndexTree.build(source, CodecType.XYZ, folder.resolve("work"), folder.resolve("points.idx"),
				boundary, null, 100, log(messages)));

		// The work folder is removed once the build is done.
		assertFalse(Files.exists(folder.resolve("work")));
		// the root node file holds the three records (LegacyCodec, which reads them back, cannot load: empty string table)
		assertEquals(3L * LegacyCodec.HEADER_SIZE, Files.size(folder.resolve("r.bin")));
		java.util.Properties head = new java.util.Properties();
		try (var in = Files.newInputStream(folder.resolve("points.idx"))) {
			head.load(in);
		}
		assertEquals("0.0 0.0 0.0", head.getProperty("min"));
		assertEquals("2.0 2.0 2.0", head.getProperty("max"));
	}

	@Test
	void aScanArchiveCannotBeImported() throws Exception {
		Path source = Files.writeString(dir.resolve("scan.e57"), "ASTM-E57");
		// An E57 source fails: no index is written and exactly one message is logged.
		assertFalse(IndexTree.build(source, CodecType.E57, dir.resolve("work"), dir.resolve("points.idx"), null,
				null, 100, log(messages)));
		assertFalse(Files.exists(dir.resolve("points.idx")));
		assertEquals(1, messages.size());
	}

	@Test
	void anEntrySavedIsReadBackAndEntriesAreMadeFromTheirLines() throws Exception {
		// type becomes the mode id (12), and name and id are read. Lines with other keys are kept
		// as details.
		Node4 node = EntryFactory.create(List.of("type=12", "name=cut", "id=5", "side=left"), null);
		assertEquals(12, node.getModeId());
		assertEquals("cut", node.getName());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		node.save(new Writer2(new DataOutputStream(bytes), 1, 0));
		Node4 back = EntryFactory.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null,
				null, null, null);

		assertEquals(12, back.getModeId());
		assertEquals("cut", back.getName());
		assertEquals(5, back.getId());
		assertEquals(List.of("side=left"), back.getDetails());
	}

	@Test
	void placementLinesFillTheRowsTheyName() {
		Matrix4 m = AngleMath.identity();
		// The line is split into key and value. matrix1 fills row 1: (1, 3) = 7 and (1, 0) = 0,
		// while row 0 keeps the identity's 1.
		AngleMath.parse("matrix1=0 1 0 7".split("="), m);
		assertEquals(7.0, m.getElement(1, 3));
		assertEquals(0.0, m.getElement(1, 0));
		assertEquals(1.0, m.getElement(0, 0));
	}

	@Test
	void theCloudGroupOffersThePointFormats() {
		// The CLOUD group knows pts but not obj; GROUP finds OBJ.
		assertEquals(CodecType.PTS, FilterUtil.CLOUD.find(new FileExtension("pts")));
		assertNull(FilterUtil.CLOUD.find(new FileExtension("obj")));
		assertEquals(ExportFormat.OBJ, FilterUtil.GROUP.find(new FileExtension("obj")));
	}

	@Test
	void theCancelButtonTriggersTheJobAndWithoutOneDoesNothing() {
		AtomicInteger triggered = new AtomicInteger();
		// Without a job, actionPerformed does nothing, so the count stays 1.
		new NullSafeTriggerAction(null, "", triggered::incrementAndGet).actionPerformed(null);
		new NullSafeTriggerAction(null, "", null).actionPerformed(null);
		assertEquals(1, triggered.get());
	}
}
