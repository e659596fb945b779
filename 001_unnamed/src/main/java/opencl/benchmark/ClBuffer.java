package opencl.benchmark;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.jogamp.opencl.CLBuffer;

/**
 * A buffer of the OpenCL device with its host copy (a direct NIO buffer of the element type:
 * bytes, ints or floats). The host copy is filled here and moved to and from the device by the
 * {@link ClContext} that made the buffer.
 *
 * @param <T> the NIO buffer of the host copy
 */
public class ClBuffer<T extends Buffer>
{
	private final CLBuffer<T> memory;
	private final int type;

	ClBuffer(CLBuffer<T> memory, int type)
	{
		this.memory = memory;
		this.type = type;
	}

	CLBuffer<T> memory()
	{
		return memory;
	}

	/** The element type (one of {@link ClConstants}). */
	public int getType()
	{
		return type;
	}

	/** The host copy of the buffer. */
	public T getBuffer()
	{
		return memory.getBuffer();
	}

	public T buffer()
	{
		return getBuffer();
	}

	public T map()
	{
		return getBuffer();
	}

	/** The OpenCL id of the device buffer. */
	public long getId()
	{
		return memory.getID();
	}

	/** The size of the device buffer in bytes. */
	public long getSize()
	{
		return memory.getCLSize();
	}

	/** Puts the values at the start of the host copy (as ints whatever the element type). */
	public void writeInts(int[] values)
	{
		Buffer host = getBuffer();
		// A ByteBuffer host copy is written through an int view in its byte order; an IntBuffer
		// host copy is written directly.
		IntBuffer ints = host instanceof ByteBuffer ? ((ByteBuffer) host).asIntBuffer() : (IntBuffer) host;
		ints.rewind();
		// More values than the host copy holds throw BufferOverflowException.
		ints.put(values);
		// The host is rewound so a transfer to the device starts at its first byte.
		host.rewind();
	}

	public void putInts(int[] values)
	{
		writeInts(values);
	}

	/** Puts the values at the start of the host copy (as floats whatever the element type). */
	public void write(float[] values)
	{
		Buffer host = getBuffer();
		FloatBuffer floats = host instanceof ByteBuffer ? ((ByteBuffer) host).asFloatBuffer() : (FloatBuffer) host;
		floats.rewind();
		floats.put(values);
		host.rewind();
	}

	public void putFloats(float[] values)
	{
		write(values);
	}

	boolean isReleased()
	{
		return memory.isReleased();
	}

	void release()
	{
		// Releasing twice does nothing the second time.
		if (!memory.isReleased())
		{
			memory.release();
		}
	}
}
