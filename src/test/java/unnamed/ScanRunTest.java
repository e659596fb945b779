/*
 * Covers the pieces a scan window run depends on. ArgParser turns command-line words into folder
 * options. FileScanner writes the entry list from EntryCloser images that have .properties
 * sidecars. CopyJob copies an output folder tree to a backup folder. FileUtil creates, checks and
 * deletes folders. The last test clears the licence on the shared Session2 to show the scan window
 * is refused, then puts the licence back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the scan window's run rests on: its options, the entry list, the backup copy, the folders. */
class ScanRunTest {

	@TempDir
	Path dir;

	@Test
	void commandLineGivesTheFolders() {
		Map<ArgParser, String> options = ArgParser.parse(
				new String[] {"-folder-output-path", "out", "stray", "-FOLDER-INPUT-PATH", "in", "-folder-input-path"});
		assertEquals("in", options.get(ArgParser.FOLDER_INPUT_PATH));
		assertEquals("out", options.get(ArgParser.FOLDER_OUTPUT_PATH));
		// A null argument array gives an empty map instead of throwing.
		assertTrue(ArgParser.parse(null).isEmpty());
	}

	/**
	 * Each entry is a 4 by 4 image plus a sidecar .properties file with the same base name, which
	 * is where the entry's values come from.
	 */
	private EntryCloser entry(String name, String sidecar) throws Exception {
		Path image = dir.resolve(name + ".png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
		Files.writeString(dir.resolve(name + ".properties"), sidecar);
		return new EntryCloser(image, null);
	}

	@Test
	void entryListLeavesFlaggedEntriesOutAndTellsTheHighestNumber() throws Exception {
		List<EntryCloser> entries = new ArrayList<>();
		entries.add(entry("a", "id=7\nposition=1,2,3\nweight.WEIGHTED=5\n"));
		entries.add(entry("b", "id=40\nflagged=true\n"));
		// The sidecar key weight.WEIGHTED supplies the weight for that flag, here 5.
		assertEquals(5L, entries.get(0).weightOf(EntryFlags.WEIGHTED));
		Path list = dir.resolve("out/list.txt");
		StringBuilder report = new StringBuilder();

		// With false, flagged entries are left out, so only a is written and the highest id
		// returned is 7 rather than 40.
		assertEquals(7, FileScanner.scan(entries, list.toFile(), false, report));
		List<String> lines = Files.readAllLines(list);
		assertEquals(1, lines.size());
		// Each line starts with the id, the file name and x, y and z with six decimals, separated
		// by semicolons.
		assertTrue(lines.get(0).startsWith("7;a.png;1.000000;2.000000;3.000000;"));
		assertTrue(report.toString().contains("1 flagged"));

		assertEquals(40, FileScanner.scan(entries, list.toFile(), true, new StringBuilder()));
		// The list file is rewritten on each run rather than appended to, so it holds two lines
		// and not three.
		assertEquals(2, Files.readAllLines(list).size());
	}

	@Test
	void copyJobCopiesTheOutputFolder() throws Exception {
		Path output = dir.resolve("output");
		Files.createDirectories(output.resolve("nodes"));
		Files.writeString(output.resolve("index.idx"), "0123456789");
		Files.writeString(output.resolve("nodes/n1.bin"), "abcdefghij");
		List<Float> progress = new ArrayList<>();
		List<String> log = new ArrayList<>();

		CopyJob copy = new CopyJob(new JobBuilder<>(IndexTree.class, output), dir.resolve("backup"));
		copy.run(progress::add, log::add);

		assertEquals("abcdefghij", Files.readString(dir.resolve("backup/nodes/n1.bin")));
		assertEquals("0123456789", Files.readString(dir.resolve("backup/index.idx")));
		// Progress ends at 100 once the copy is done.
		assertEquals(100f, copy.getProgress());
		assertEquals(2, log.size());
		assertTrue(copy.getStartTime() > 0);
	}

	@Test
	void foldersAreMadeWritableEmptiedAndDeleted() throws Exception {
		Path folder = dir.resolve("x/y");
		// If the folder is missing and creation is not asked for, the result is false; with true
		// the folder chain x/y is created.
		assertFalse(FileUtil.makeWritable(folder, false));
		assertTrue(FileUtil.makeWritable(folder, true));
		assertTrue(FileUtil.isEmptyFolder(folder));
		Files.writeString(folder.resolve("f.txt"), "f");
		assertFalse(FileUtil.isEmptyFolder(folder));
		// Deleting with true removes the folder together with its contents.
		assertTrue(FileUtil.delete(dir.resolve("x"), true));
		assertFalse(Files.exists(dir.resolve("x")));
	}

	@Test
	void scanWindowIsRefusedWithoutALicence() {
		Session2 session = Session2.getInstance();
		AppConfig2 before = session.getLicense();
		// Session2 is a shared singleton, so the licence is cleared only for this check and
		// restored in finally for the tests that follow.
		session.setLicence(null);
		try {
			assertFalse(LicenseCheck.isLicensed(session, Feature.MSCREATOR_SCAN));
		} finally {
			session.setLicence(before);
		}
	}
}
