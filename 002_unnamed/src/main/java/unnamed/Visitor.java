package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks the cells of a conversion (CloudProcessor) and writes their points in passes: while walking,
 * each cell's points (which stand one cell after another behind the source page file's header, in walk
 * order) are cut into passes of at most {@link #PASS_POINTS} points, each counted in the writer's
 * {@code passIndex}; {@link #runPass} then copies one pass from the source page file to its pass file.
 */
public class Visitor implements CellKey.Action, AutoCloseable {

	/** The most points a pass holds: as many as the point loader's buffers take. */
	static final int PASS_POINTS = PointCloudLoader.BUFFER_SIZE;

	private final CloudProcessor processor;
	private final RandomAccessFile in;
	/** Each pass: where its points start in the source page file, and their length in bytes. */
	private final List<long[]> passes = new ArrayList<>();
	private long offset = PageFile.HEADER_SIZE;

	/** Opens the source page file of the conversion for reading. */
	public Visitor(CloudProcessor processor) throws IOException {
		this.processor = processor;
		this.in = new RandomAccessFile(processor.source.getPath(), "r");
	}

	@Override
	public boolean visit(CellKey cell) {
		long bytes = cell.byteSize();
		// Bytes per pass. A point size of 0 counts as 1 so the loop still moves on. E.g. 1000
		// points per pass at 16 bytes gives 16000-byte passes, and a 40000-byte cell makes passes
		// of 16000, 16000 and 8000.
		long passBytes = (long) PASS_POINTS * Math.max(1, cell.getPointSize());
		// A cell of 0 bytes adds no pass.
		for (long start = 0; start < bytes; start += passBytes) {
			passes.add(new long[] { offset + start, Math.min(passBytes, bytes - start) });
			// passIndex grows in step with the passes list, so a pass number from it indexes that
			// list.
			processor.writer.passIndex++;
		}
		// Cells lie back to back in walk order, so the next one starts right after this one.
		offset += bytes;
		return true;
	}

	/** Copies the points of pass {@code index} to the writer's pass file. */
	public void runPass(short index) throws IOException {
		// index must be below the number of passes found by the walk so far.
		long[] pass = passes.get(index);
		byte[] points = new byte[(int) pass[1]];
		in.seek(pass[0]);
		in.readFully(points);
		Files.write(processor.writer.passFile(index), points);
	}

	/** Closes the source page file. */
	@Override
	public void close() throws IOException {
		in.close();
	}
}
