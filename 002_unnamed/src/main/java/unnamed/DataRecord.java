package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A record of a binary result file; a reader fills the same record again for each entry it reads.
 */
interface DataRecord {
	/**
	 * The same record is filled again for each entry, so a caller that keeps values must copy them
	 * before the next read.
	 */
	void read(ByteBuffer buffer) throws IOException;
}
