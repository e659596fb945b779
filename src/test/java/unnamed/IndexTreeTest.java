/*
 * Covers the building blocks of the index builder. Entry reads a source's point count from its
 * first line and yields every n-th valid point. Fetcher is an octree node that finds the leaf for
 * a point, creating the nodes on its way and naming each child by its octant digit. CachedEntry
 * holds a node's record bytes until evict appends them to the node's file. CacheChunk groups
 * encoded records by leaf and drains them into a cache per node, and JobBuilder writes an index
 * file as a head, an entry table and the data, reporting the offset after each part.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Spliterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pieces the index builder rests on: reading a source, the octree nodes, the node cache and its eviction. */
class IndexTreeTest {

	/**
	 * A fresh folder for each test, so node files and index files never carry over.
	 */
	@TempDir
	Path dir;

	/**
	 * A cube from the origin to (side, side, side).
	 */
	private static BoundingBox cube(double side) {
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(side, side, side);
		return box;
	}

	@Test
	void entryReadsThePointCountAndEveryStepthPoint() throws Exception {
		Path file = dir.resolve("scan.pts");
		// The first line gives the count 4 and the malformed line is skipped; candidates(2) yields
		// every second valid point, the first and the third, so the x values are 1 and 7.
		Files.writeString(file, "4\n1 2 3 10\nnot a point\n4 5 6 20\n7 8 9 30\n10 11 12 40\n");
		Entry entry = new Entry(file);
		assertTrue(entry.load().get());
		assertEquals(1, entry.status());
		assertEquals(4, entry.getPointCount());
		List<Double> xs = new ArrayList<>();
		for (Iterator<Candidate> it = entry.candidates(2); it.hasNext();) {
			xs.add(it.next().getX());
		}
		assertEquals(List.of(1.0, 7.0), xs);
	}

	@Test
	void entryOfAMissingFileCannotLoad() throws Exception {
		Entry entry = new Entry(dir.resolve("missing.pts"));
		assertFalse(entry.load().get());
		assertEquals(-1, entry.status());
	}

	@Test
	void pointsFallInLeavesAtTheTreeDepth() {
		// With depth 2 each level halves the 8-unit cube, so leaves are 2-unit cubes: (1,1,1) lies
		// in octant 0 at both levels and gives "r00", and (7,7,7) gives "r77".
		Fetcher root = new Fetcher(dir, "t_", "r", cube(8), 2, 8);
		Fetcher leaf = root.locate(1, 1, 1);
		assertEquals("r00", leaf.getName());
		assertSame(leaf, root.locate(1.5, 0.5, 1.9));
		assertEquals("r77", root.locate(7, 7, 7).getName());
		assertNull(root.locate(9, 1, 1), "a point outside the root's cube falls in no node");
		List<String> order = new ArrayList<>();
		// Only the nodes created by the lookups above appear, level by level.
		root.visit(ShadingMode.BREADTH_FIRST, node -> order.add(node.getName()));
		assertEquals(List.of("r", "r0", "r7", "r00", "r77"), order);
	}

	@Test
	void drainedRecordsAreEvictedToTheNodeFile() throws Exception {
		// At depth 0 the root is the only node, and its file is named prefix + name + ".bin",
		// which gives t_r.bin.
		Fetcher root = new Fetcher(dir, "t_", "r", cube(8), 0, 8);
		CachedEntry entry = new CachedEntry(root);
		entry.append(new byte[] {1, 2, 3, 4}, 0, 4, 2);
		assertEquals(1, root.entryCount());
		assertEquals(2, root.getPointCount());
		// evict returns the bytes it wrote and removes the entry from the node.
		assertEquals(4, root.evict());
		assertEquals(0, root.entryCount());
		entry.append(new byte[] {5, 6}, 0, 2, 1);
		// The second append goes to the same file, so the file holds both appends in order: 1 to
		// 6.
		CacheChunk.evict(root, null, entry);
		File file = root.getFile();
		assertEquals(dir.resolve("t_r.bin").toFile(), file);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, Files.readAllBytes(file.toPath()));
		assertEquals(0, root.evict(), "evicted records are not written twice");
	}

	@Test
	void smallerEntriesAreEvictedFirst() {
		Fetcher a = new Fetcher(dir, "", "a", cube(1), 0, 8);
		Fetcher b = new Fetcher(dir, "", "b", cube(1), 0, 8);
		CachedEntry big = new CachedEntry(a);
		big.append(new byte[8], 0, 8, 1);
		CachedEntry small = new CachedEntry(b);
		small.append(new byte[2], 0, 2, 1);
		List<CachedEntry> entries = new ArrayList<>(List.of(big, small));
		// Entries sort by size, so the 2-byte entry comes before the 8-byte one.
		java.util.Collections.sort(entries);
		assertSame(small, entries.get(0));
	}

	/** A record form of three doubles, for the chunk's records. */
	private static final class XyzCodec implements Codec {
		public CodecType getType() { return CodecType.XYZ; }
		public PointLayout getLayout() { return new PointLayout(24); }
		/**
		 * Three 8-byte doubles make 24 bytes, the unit used for the chunk's buffer below.
		 */
		public int getSize() { return 24; }
		public boolean hasNormal() { return false; }
		public boolean hasFlag() { return false; }
		public boolean isBlocked() { return false; }
		public FileNode getFilter() { return null; }
		public Codec withFilter(FileNode filter) { return this; }
		public Iterator<Candidate> readPoints(int count, ByteBuffer buffer) { throw new UnsupportedOperationException(); }
		public Spliterator<Candidate> spliterator(ByteBuffer buffer) { throw new UnsupportedOperationException(); }

		@Override
		public boolean readPoint(DataInputStream in, MutablePoint target) throws IOException {
			// The doubles are narrowed to floats, which holds exactly for the whole-number test
			// points.
			target.setPosition((float) in.readDouble(), (float) in.readDouble(), (float) in.readDouble());
			return true;
		}

		@Override
		public void writePoint(DataOutputStream out, Candidate point) throws IOException {
			out.writeDouble(point.getX());
			out.writeDouble(point.getY());
			out.writeDouble(point.getZ());
		}
	}

	@Test
	void chunkRecordsAreGroupedByNodeAndDrainedIntoTheCache() throws Exception {
		Codec codec = new XyzCodec();
		Fetcher root = new Fetcher(dir, "", "r", cube(8), 1, 8);
		CacheChunk chunk = new CacheChunk("scan", ByteBuffer.allocate(10 * 24), 10);
		chunk.put(new Point3D(1, 1, 1), codec);
		chunk.put(new Point3D(7, 7, 7), codec);
		chunk.put(new Point3D(20, 1, 1), codec);
		chunk.put(new Point3D(2, 2, 2), codec);
		chunk.finish();
		// Four records of 24 bytes make 96.
		assertEquals(96, chunk.getTotal());
		assertEquals(24, chunk.group(codec, p -> root.locate(p.getX(), p.getY(), p.getZ())),
				"the record of the point outside the tree is dropped");
		Map<Fetcher, CachedEntry> cache = new HashMap<>();
		// Both (1,1,1) and (2,2,2) fall in the depth-1 leaf r0, so it gets 48 bytes and (7,7,7)'s
		// leaf gets 24, which makes 72 drained; 96 − 72 leaves 24.
		assertEquals(72, chunk.drainTo(cache, new byte[10 * 24]));
		assertEquals(24, chunk.getRemaining());
		Fetcher low = root.locate(1, 1, 1);
		assertEquals(48, cache.get(low).getSize());
		assertEquals(2, low.getPointCount());
		assertEquals(24, cache.get(root.locate(7, 7, 7)).getSize());
		chunk.reset();
		assertEquals(0, chunk.size());
		// reset empties the chunk and gives back the buffer's full 240 bytes.
		assertEquals(240, chunk.data.remaining());
	}

	@Test
	void anIndexFileHoldsItsHeadTheEntryTableAndTheData() throws Exception {
		JobBuilder<IndexTree> job = new JobBuilder<>(IndexTree.class, dir.resolve("out/index.idx"), null);
		job.start();
		job.writeMode = JobBuilder.STREAM_MODE;
		job.entryCount = 1;
		job.header = new java.io.ByteArrayOutputStream();
		// A 16-byte header; with one table entry, the reported offsets are 28 after the head, 44
		// after 16 bytes of table, and 49 after the 5 data bytes.
		job.header.write(new byte[16]);
		job.dataSize = 5;
		File file = job.getOutputFile();
		long written;
		try (DataOutputStream out = new DataOutputStream(new java.io.FileOutputStream(file))) {
			job.dataWriter = () -> {
				try {
					out.write(new byte[] {1, 2, 3, 4, 5});
					return 5;
				} catch (IOException e) {
					throw new java.io.UncheckedIOException(e);
				}
			};
			job.prepare();
			List<Long> steps = new ArrayList<>();
			written = job.write(out, steps::add);
			assertEquals(List.of(28L, 44L, 49L), steps, "head (28 bytes), then the table, then the data");
		}
		// The returned size matches the file length, so every byte written is counted.
		assertEquals(file.length(), written);
		job.finish();
		// save writes a .properties file next to the index file.
		job.save();
		assertTrue(Files.exists(dir.resolve("out/index.idx.properties")));
	}
}
