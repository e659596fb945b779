package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads the records of a binary result file one after the other from its buffer; the offset is
 * where the record being read starts.
 */
class RecordReader {
	final ByteBuffer buffer;
	int offset;

	RecordReader(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	boolean hasRemaining() {
		return buffer.hasRemaining();
	}

	DataRecord read(DataRecord record) throws IOException {
		// Taken before the read moves the buffer, so it still holds where this record began.
		offset = buffer.position();
		record.read(buffer);
		return record;
	}
}
