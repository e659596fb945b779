/*
 * Is a command-line tool. For each argument path, in parallel, it opens the archive, takes its
 * SpriteEntry, counts the entries on each row and each column index, and summarizes both count
 * arrays. Collecting the ordered parallel stream to a list keeps the argument order, so the
 * results print in that order, followed by a closing label taken from the labels table.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class PathStatsMain {
	private static final String[] labels;

	public static void main(final String...args) {
		final Function<String, PathStats> pathStatsFunct = s -> {
			final Path path = Paths.get(s);
			final ArchiveFile aaf = ArchiveFile.open(path, false);
			final SpriteEntry ms = aaf.getEntry();
			// The arrays are sized by the entry's row and column counts; a read index outside
			// those ranges throws ArrayIndexOutOfBoundsException.
			final int[] sFirstCounts = new int[ms.getRow()];
			final int[] sSecondCounts = new int[ms.getColumn()];
			//Count the entries per row and per column
			for(NumericSeries leader : ms) {
					// Each i below leader.index yields one row and one column value, and each adds
					// one to its array.
					for (int i = 0; i < leader.index; i += 1) {
						final int localRow = leader.getValue(i, ms.bufferF).intValue();
						final int localColumn = leader.getValue(i, ms.bufferE).intValue();
						ms.hasPosition();
						sFirstCounts[localRow] += 1;
						sSecondCounts[localColumn] += 1;
					}
			}
			// For example, row counts {2,0,1} summarize to count=3, sum=3, min=0, average=1.0 and
			// max=2.
			final IntSummaryStatistics firstStats = IntStream.of(sFirstCounts).summaryStatistics();
			final IntSummaryStatistics secondStats = IntStream.of(sSecondCounts).summaryStatistics();
			return new PathStats(path, firstStats, secondStats);
		};
		final List<PathStats> collected = Stream.of(args).parallel().map(pathStatsFunct).collect(Collectors.toList());
		for (PathStats stats : collected) {
			System.out.println(labels[0] + stats.path);
			System.out.println(labels[3] + stats.firstStats);
			System.out.println(labels[2] + stats.secondStats);
			System.out.println();
		}
		System.out.println(labels[1]);
	}

	static {
		//Decode the label table
		final String[] decoded = new String[4];
		// The chars are XOR-ed with key ^ mask, where mask cycles by index mod 7 and length chars
		// separate the parts; a second blob with key 94 follows the first.
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int partLength = 10;
		int position = -1;
		int key = 116;
		boolean secondBlob = false;
		while (true) {
			position++;
			final char[] chars = blob.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 86;
						break;
					case 1:
						mask = 78;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 107;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 75;
						break;
					default:
						mask = 102;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < blobLength) {
				partLength = blob.charAt(position);
				continue;
			}
			if (secondBlob) {
				break;
			}
			secondBlob = true;
			blob = "";
			blobLength = blob.length();
			partLength = 10;
			position = -1;
			key = 94;
		}
		labels = decoded;
	}
}
