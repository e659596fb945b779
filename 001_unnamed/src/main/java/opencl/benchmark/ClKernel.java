package opencl.benchmark;

import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLKernel;

/**
 * A kernel of the program built on a {@link ClContext}: its arguments are set in order (or by
 * index) and it runs on the context's command queue over a one-dimensional range.
 */
public class ClKernel
{
	private final ClContext context;
	private final CLKernel kernel;

	ClKernel(ClContext context, CLKernel kernel)
	{
		this.context = context;
		this.kernel = kernel;
	}

	/** Checks that the kernel can be run (its program was not released since it was made). */
	public void prepare()
	{
		// Fails here with the kernel's name, so a released kernel is reported as such instead of
		// by an error from the queue.
		if (kernel.isReleased())
		{
			throw new ClException("the kernel " + kernel.name + " is released");
		}
	}

	/** The next arguments are set from the first one again. */
	public ClKernel rewind()
	{
		// The add and put methods set successive argument indices, so before setting arguments for
		// another run the index must go back to the first one.
		kernel.rewind();
		return this;
	}

	public ClKernel reset()
	{
		return rewind();
	}

	public ClKernel resetArgs()
	{
		return rewind();
	}

	public ClKernel rewindArgs()
	{
		return rewind();
	}

	/** Sets the next argument to the buffer. */
	public ClKernel addArg(ClBuffer<?> buffer)
	{
		// Takes the next argument index and moves it on by one.
		kernel.putArg(buffer.memory());
		return this;
	}

	public ClKernel addBuffer(ClBuffer<?> buffer)
	{
		return addArg(buffer);
	}

	public ClKernel putArg(ClBuffer<?> buffer)
	{
		return addArg(buffer);
	}

	public ClKernel putBuffer(ClBuffer<?> buffer)
	{
		return addArg(buffer);
	}

	public ClKernel setBuffer(ClBuffer<?> buffer)
	{
		return addArg(buffer);
	}

	/** Sets the next argument to local memory of the bytes (shared by a work group). */
	public ClKernel addLocal(int bytes)
	{
		// Only a size is passed, no value: each work group gets its own block of that many bytes.
		kernel.putNullArg(bytes);
		return this;
	}

	public ClKernel putLocal(int bytes)
	{
		return addLocal(bytes);
	}

	/** Sets the next argument to the value. */
	public ClKernel addFloat(float value)
	{
		kernel.putArg(value);
		return this;
	}

	public ClKernel setFloat(float value)
	{
		return addFloat(value);
	}

	/** Sets the next argument to the value. */
	public ClKernel addInt(int value)
	{
		kernel.putArg(value);
		return this;
	}

	public ClKernel putInt(int value)
	{
		return addInt(value);
	}

	public ClKernel setInt(int value)
	{
		return addInt(value);
	}

	/** Sets the argument at the index. */
	public ClKernel setArg(int index, int value)
	{
		kernel.setArg(index, value);
		return this;
	}

	public ClKernel setInt(int index, int value)
	{
		return setArg(index, value);
	}

	public ClKernel setIntArg(int index, int value)
	{
		return setArg(index, value);
	}

	public ClKernel setFloatArg(int index, float value)
	{
		kernel.setArg(index, value);
		return this;
	}

	public ClKernel setBufferArg(int index, ClBuffer<?> buffer)
	{
		kernel.setArg(index, buffer.memory());
		return this;
	}

	public ClKernel setBuffer(int index, ClBuffer<?> buffer)
	{
		return setBufferArg(index, buffer);
	}

	/** The largest work group the kernel runs in on the context's device. */
	public int maxWorkGroupSize()
	{
		// The device reports a long, narrowed to int to match the sizes enqueue takes.
		return (int) kernel.getWorkGroupSize(context.getDevice());
	}

	/**
	 * Queues the kernel over the range (a local size of 0 lets OpenCL choose it); when
	 * {@code wait} is set, returns after it has run.
	 */
	public void enqueue(int offset, int globalSize, int localSize, boolean wait)
	{
		try
		{
			// A nonzero localSize should divide globalSize. For example, 1024 over 64 runs but
			// 1000 over 64 is rejected by OpenCL, and that rejection surfaces as ClException
			// below.
			context.getQueue().put1DRangeKernel(kernel, offset, globalSize, localSize);
			// Without wait the call returns once the kernel is queued, so its results may not be
			// in the buffers yet.
			if (wait)
			{
				context.finish();
			}
		}
		catch (CLException e)
		{
			// Rethrown as the program's own exception, with the original exception as its cause.
			throw new ClException(e.getMessage(), e);
		}
	}

	public void enqueue(int offset, int globalSize, int localSize)
	{
		enqueue(offset, globalSize, localSize, false);
	}

	public void execute(int offset, int globalSize, int localSize)
	{
		enqueue(offset, globalSize, localSize, false);
	}

	public void setRange(int offset, int globalSize, int localSize)
	{
		enqueue(offset, globalSize, localSize, false);
	}

	public void run(int offset, int globalSize, int localSize, boolean wait)
	{
		enqueue(offset, globalSize, localSize, wait);
	}

	void release()
	{
		// Guarded so that releasing twice does nothing the second time.
		if (!kernel.isReleased())
		{
			kernel.release();
		}
	}
}
