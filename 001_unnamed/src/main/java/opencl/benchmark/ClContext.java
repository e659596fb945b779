package opencl.benchmark;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import unnamed.Log;

/**
 * The program's OpenCL devices and the context on the one selected. The devices are looked up
 * once; where the machine has no OpenCL platform (or no OpenCL library) the context is not
 * available and lists no devices. The context is made when a device is selected and released
 * when it is hidden.
 */
public class ClContext
{
	/**
	 * Made on first use under the class lock; contexts from create() are kept apart from it and
	 * never set or clear deviceChanged.
	 */
	private static ClContext instance;

	private final List<CLDevice> devices = new ArrayList<>();
	private final boolean available;
	private CLDevice selected;
	private CLContext context;
	private CLCommandQueue queue;

	/** Set when the device of the program's context changed: its programs must be built again. */
	private static volatile boolean deviceChanged;

	/** Set by the launcher's debug option. */
	private static volatile boolean debug;

	// the program being put together: its sources, defines, include folders and options
	private final StringBuilder sources = new StringBuilder();
	private final Map<String, String> defines = new LinkedHashMap<>();
	private final List<String> includes = new ArrayList<>();
	private final List<String> options = new ArrayList<>();
	private final List<String> missingSources = new ArrayList<>();
	private CLProgram program;
	private final List<ClKernel> kernels = new ArrayList<>();
	private final List<ClBuffer<?>> buffers = new ArrayList<>();
	private final List<ClBuffer<?>> registered = new ArrayList<>();

	ClContext()
	{
		boolean found = false;
		try
		{
			if (CLPlatform.isAvailable())
			{
				for (CLPlatform platform : CLPlatform.listCLPlatforms())
				{
					devices.addAll(Arrays.asList(platform.listCLDevices()));
				}
				found = !devices.isEmpty();
			}
		}
		catch (RuntimeException | LinkageError e)
		{
			// A missing OpenCL library gives an UnsatisfiedLinkError, a LinkageError, so the
			// context stays unavailable instead of failing the program.
			Log.log.info("no OpenCL: " + e);
		}
		available = found;
		if (available)
		{
			// The devices keep the platforms' order; the first one is taken until another is
			// selected.
			selected = devices.get(0);
		}
	}

	public static synchronized ClContext getInstance()
	{
		if (instance == null)
		{
			instance = new ClContext();
		}
		return instance;
	}

	public static ClContext instance()
	{
		return getInstance();
	}

	public static ClContext current()
	{
		return getInstance();
	}

	/** Whether the OpenCL work logs nothing but errors. */
	public static boolean isQuiet()
	{
		// Quiet means the log drops info messages, so only warnings and errors show.
		return !Log.log.isInfoEnabled();
	}

	/** Whether the OpenCL work logs its details. */
	public static boolean isVerbose()
	{
		return Log.log.isDebugEnabled();
	}

	/** Whether the OpenCL work reports its devices and buffers (the debug option, or a verbose log). */
	public static boolean isDebugEnabled()
	{
		return debug || isVerbose();
	}

	/** Turns the OpenCL debug reports on (the launcher's debug option). */
	public void enable()
	{
		debug = true;
	}

	public static boolean isTraceMode()
	{
		return Log.log.isTraceEnabled();
	}

	/** Whether another device was selected since the programs were built (see {@link #reset()}). */
	public static boolean needsReset()
	{
		return deviceChanged;
	}

	/** Puts the matrix into the buffer as 16 floats, row after row. */
	public static void putMatrix(FloatBuffer buffer, Matrix4d matrix)
	{
		// Row-major: element (row 1, column 2) goes to index 6, so kernels read m[row * 4 +
		// column].
		for (int row = 0; row < 4; row++)
		{
			for (int column = 0; column < 4; column++)
			{
				buffer.put((float) matrix.getElement(row, column));
			}
		}
	}

	/** Whether the context is made (the machine has OpenCL and the device could be taken). */
	public boolean initialize()
	{
		// When making the context fails, it stays not ready and the next call tries again.
		if (!isReady() && available)
		{
			selectDevice(selected);
		}
		return isReady();
	}

	/**
	 * A context of its own (for a benchmark) on the first device: ready when the machine has
	 * OpenCL and the context could be made on the device.
	 */
	public static ClContext create()
	{
		ClContext created = new ClContext();
		if (created.available)
		{
			created.selectDevice(created.selected);
		}
		return created;
	}

	/** Whether a context is made on the selected device. */
	public boolean isReady()
	{
		return context != null;
	}

	public boolean isInitialized()
	{
		return isReady();
	}

	/** The count rounded up to a whole number of the multiple (the size buffers are made with). */
	public int elementCount(int multiple, int count)
	{
		// Example: multiple 64 and count 100 give remainder 36, so 128; count 128 stays 128. A
		// multiple of 0 throws ArithmeticException.
		int remainder = count % multiple;
		return remainder == 0 ? count : count + multiple - remainder;
	}

	public int alignedSize(int multiple, int count)
	{
		return elementCount(multiple, count);
	}

	/** The largest work group the selected device runs; 0 without a device. */
	public int maxWorkGroupSize()
	{
		return selected == null ? 0 : selected.getMaxWorkGroupSize();
	}

	public int getMaxWorkGroupSize()
	{
		return maxWorkGroupSize();
	}

	/** The command queue of the context, made on first use; null while no context is made. */
	public synchronized CLCommandQueue queue()
	{
		// The context is made on the selected device alone, so its first device is that one.
		if (queue == null && context != null)
		{
			queue = context.getDevices()[0].createCommandQueue();
		}
		return queue;
	}

	public CLCommandQueue getQueue()
	{
		return queue();
	}

	/** Waits until the commands queued have run. */
	public void sync()
	{
		// Reads the queue without making one: with no queue nothing was queued, so this returns at
		// once.
		if (queue != null)
		{
			queue.finish();
		}
	}

	public void finish()
	{
		sync();
	}

	/** Releases the queue and the context at the end of the work. */
	public void cleanup()
	{
		hide();
	}

	public void cleanUp()
	{
		cleanup();
	}

	/** Releases the queue and the context after a failure. */
	public void dispose()
	{
		hide();
	}

	/** Whether the machine has an OpenCL device to compute on. */
	public boolean isAvailable()
	{
		return available;
	}

	public List<CLDevice> getDevices()
	{
		return devices;
	}

	/** The device the program computes on; null without OpenCL. */
	public CLDevice getSelectedDevice()
	{
		return selected;
	}

	public CLDevice getSelected()
	{
		return selected;
	}

	public CLDevice getDevice()
	{
		return selected;
	}

	/**
	 * Makes the context on the device, releasing the one on the device selected before;
	 * answers whether the device could be taken (it stays unchanged when not).
	 */
	public synchronized boolean selectDevice(CLDevice device)
	{
		if (!available || !devices.contains(device))
		{
			return false;
		}
		try
		{
			// The new context is made before the old one is released, so a failing create leaves
			// the old context in use.
			CLContext created = CLContext.create(device);
			// The program, kernels, buffers and queue all belong to the old context and go with
			// it.
			hide();
			// Selecting the same device again remakes the context but leaves deviceChanged as it
			// was.
			if (selected != device && this == instance)
			{
				deviceChanged = true;
			}
			context = created;
			selected = device;
			return true;
		}
		catch (RuntimeException e)
		{
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Releases the queue and the context made on the selected device; the devices stay listed. */
	public synchronized void hide()
	{
		// Kernels and the program go first, then buffers and the queue, and the context last, as
		// each depends on the context.
		releaseProgram();
		for (ClBuffer<?> buffer : buffers)
		{
			buffer.release();
		}
		buffers.clear();
		// Registered buffers are also in buffers, so they are released by the loop above.
		registered.clear();
		if (queue != null)
		{
			queue.release();
			queue = null;
		}
		if (context != null)
		{
			context.release();
			context = null;
		}
	}

	public boolean select(CLDevice device)
	{
		return selectDevice(device);
	}

	// ---- the program ----

	/**
	 * Adds a kernel source to the program being put together: the name of a source file of the
	 * program's resources, else a file path.
	 */
	public void addSource(String name)
	{
		// Resource names are looked up from the root; a name without a leading slash gets one.
		try (InputStream in = ClContext.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name))
		{
			if (in != null)
			{
				// The newline keeps one source's last line apart from the next source's first
				// line.
				sources.append(new String(in.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
				return;
			}
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
		}
		// Reached when no such resource exists or reading it failed.
		addSource(Paths.get(name));
	}

	/** Adds the kernel source file to the program being put together. */
	public void addSource(Path file)
	{
		try
		{
			sources.append(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).append('\n');
		}
		catch (IOException | RuntimeException e)
		{
			Log.log.error("no OpenCL source " + file + ": " + e);
			// A missing source blocks every build until reset() clears it.
			missingSources.add(file.toString());
		}
	}

	/** A folder the sources include files from. */
	public void addInclude(String folder)
	{
		includes.add(folder);
	}

	/** A macro the program is built with (an empty value defines the name alone). */
	public void addDefine(String name, String value)
	{
		// Defines keep the order they were added in; adding a name again replaces its value in the
		// first place. The value must not be null: buildOptions calls isEmpty on it.
		defines.put(name, value);
	}

	public void define(String name, String value)
	{
		addDefine(name, value);
	}

	public void build(String name, String value)
	{
		addDefine(name, value);
	}

	/** A build option of the compiler. */
	public void addOption(String option)
	{
		options.add(option);
	}

	/** The program built last; null while none is built. */
	public CLProgram program()
	{
		return program;
	}

	public CLProgram getProgram()
	{
		return program;
	}

	/** The options the program is built with: defines, include folders and the options added. */
	String buildOptions()
	{
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> define : defines.entrySet())
		{
			// Example: define N=4 and DEBUG="", include "cl" and an added option give "-D N=4 -D
			// DEBUG -I cl" followed by that option.
			text.append(" -D ").append(define.getKey());
			if (!define.getValue().isEmpty())
			{
				text.append('=').append(define.getValue());
			}
		}
		for (String folder : includes)
		{
			text.append(" -I ").append(folder);
		}
		for (String option : options)
		{
			text.append(' ').append(option);
		}
		return text.toString().trim();
	}

	/**
	 * Builds the program from the sources added; answers it, or null when there is no context, a
	 * source was missing or the compiler failed (the build log is logged).
	 */
	public synchronized CLProgram buildProgram(String name)
	{
		if (context == null || !missingSources.isEmpty() || sources.length() == 0)
		{
			Log.log.error("OpenCL program " + name + " not built: "
					+ (context == null ? "no context" : "missing sources " + missingSources));
			return null;
		}
		// The previous program and its kernels are gone even when this build fails; program() then
		// answers null.
		releaseProgram();
		CLProgram created = null;
		try
		{
			created = context.createProgram(sources.toString());
			created.build(buildOptions());
			program = created;
			return program;
		}
		catch (CLException e)
		{
			Log.log.error("OpenCL program " + name + ": " + e.getMessage()
					+ (created != null ? "\n" + created.getBuildLog() : ""));
			// A program that failed to build is released here, as nothing else keeps it.
			if (created != null)
			{
				created.release();
			}
			return null;
		}
	}

	public CLProgram loadProgram(String name)
	{
		return buildProgram(name);
	}

	public CLProgram build(String name)
	{
		return buildProgram(name);
	}

	/** Drops the program and what was put together for it; the device's programs count as rebuilt. */
	public synchronized void reset()
	{
		releaseProgram();
		sources.setLength(0);
		defines.clear();
		includes.clear();
		options.clear();
		missingSources.clear();
		// Sources, defines and options stay across builds until reset, so sources added after a
		// build are appended to the old ones.
		if (this == instance)
		{
			deviceChanged = false;
		}
	}

	private void releaseProgram()
	{
		// Kernels are made from the program, so they go before it.
		for (ClKernel kernel : kernels)
		{
			kernel.release();
		}
		kernels.clear();
		if (program != null)
		{
			if (!program.isReleased())
			{
				program.release();
			}
			program = null;
		}
	}

	/** The kernel of the built program; null without a program or when it has no such kernel. */
	public synchronized ClKernel kernel(String name)
	{
		if (program == null)
		{
			return null;
		}
		try
		{
			// Each call makes a new kernel, kept for release with the program; asking twice gives
			// two kernels.
			ClKernel kernel = new ClKernel(this, program.createCLKernel(name));
			kernels.add(kernel);
			return kernel;
		}
		catch (CLException e)
		{
			Log.log.error("no OpenCL kernel " + name + ": " + e.getMessage());
			return null;
		}
	}

	public ClKernel getKernel(String name)
	{
		return kernel(name);
	}

	public ClKernel createKernel(String name)
	{
		return kernel(name);
	}

	// ---- work sizes ----

	/** The count rounded up to a whole number of the kernel's work groups (the global size). */
	public int alignedSize(ClKernel kernel, int count)
	{
		// Example: a kernel whose largest work group is 256 and a count of 1000 gives 1024.
		return elementCount(kernel.maxWorkGroupSize(), count);
	}

	public int computeWorkGroups(ClKernel kernel, int count)
	{
		return alignedSize(kernel, count);
	}

	public int computeWorkSize(ClKernel kernel, int count)
	{
		return alignedSize(kernel, count);
	}

	public int getGlobalSize(ClKernel kernel, int count)
	{
		return alignedSize(kernel, count);
	}

	public int getGlobalWorkSize(ClKernel kernel, int count)
	{
		return alignedSize(kernel, count);
	}

	public int alignToWorkGroup(ClKernel kernel, int count)
	{
		return alignedSize(kernel, count);
	}

	/** The largest work group size of the kernel that divides the count (the count runs without rounding). */
	public int localWorkSize(ClKernel kernel, int count)
	{
		// Example: with 256 and a count of 1000 it steps down to 250. A prime count such as 997
		// falls to 1, and a count of 0 or less gives 1.
		int size = Math.max(1, Math.min(kernel.maxWorkGroupSize(), count));
		while (count % size != 0)
		{
			size--;
		}
		return size;
	}

	// ---- buffers ----

	/**
	 * A buffer of count items of the components of the type (one of {@link ClConstants}); its host
	 * copy holds floats for float buffers, ints for int buffers, else bytes.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends Buffer> ClBuffer<T> createBuffer(int count, int type, int components, Mem... flags)
	{
		// Byte buffers take elements times the type's size: an image of 4 CL_UCHAR components
		// takes width * height * 4 bytes. An unknown type throws in sizeOf before any buffer is
		// made.
		int elements = count * components;
		CLBuffer<?> memory;
		if (type == ClConstants.CL_FLOAT)
		{
			memory = context().createFloatBuffer(elements, flags);
		}
		else if (type == ClConstants.CL_INT)
		{
			memory = context().createIntBuffer(elements, flags);
		}
		else
		{
			memory = context().createByteBuffer(elements * ClConstants.sizeOf(type), flags);
		}
		// The caller's T must match the host copy: FloatBuffer for CL_FLOAT, IntBuffer for CL_INT,
		// else ByteBuffer. A mismatch shows only as a ClassCastException where the buffer is used.
		return track(new ClBuffer<>((CLBuffer<T>) memory, type));
	}

	public <T extends Buffer> ClBuffer<T> createBuffer(int count, int type, Mem... flags)
	{
		return createBuffer(count, type, 1, flags);
	}

	public <T extends Buffer> ClBuffer<T> allocate(int count, int type, int components, Mem... flags)
	{
		return createBuffer(count, type, components, flags);
	}

	public <T extends Buffer> ClBuffer<T> allocateBuffer(int count, int type, int components, Mem... flags)
	{
		return createBuffer(count, type, components, flags);
	}

	public <T extends Buffer> ClBuffer<T> allocateMapped(int count, int type, int components, Mem... flags)
	{
		return createBuffer(count, type, components, flags);
	}

	public <T extends Buffer> ClBuffer<T> createTypedBuffer(int count, int type, int components, Mem... flags)
	{
		return createBuffer(count, type, components, flags);
	}

	/** A buffer of count floats of the components (its host copy holds floats). */
	public ClBuffer<FloatBuffer> createFloatBuffer(int count, int type, int components, Mem... flags)
	{
		// The type argument is not used: the buffer always holds floats.
		return track(new ClBuffer<>(context().createFloatBuffer(count * components, flags), ClConstants.CL_FLOAT));
	}

	public ClBuffer<FloatBuffer> allocateFloats(int count, int type, int components, Mem... flags)
	{
		return createFloatBuffer(count, type, components, flags);
	}

	/** A buffer of count items of the components of the type whose host copy holds bytes. */
	public ClBuffer<ByteBuffer> createByteBuffer(int count, int type, int components, Mem... flags)
	{
		return track(new ClBuffer<>(context().createByteBuffer(count * components * ClConstants.sizeOf(type), flags), type));
	}

	/** A buffer of count records of the bytes each (records the kernels read field by field). */
	public ClBuffer<ByteBuffer> createRawBuffer(int count, int recordBytes, Mem... flags)
	{
		// The buffer is tagged CL_UCHAR, so sizes from getSize are bytes.
		return track(new ClBuffer<>(context().createByteBuffer(count * recordBytes, flags), ClConstants.CL_UCHAR));
	}

	public ClBuffer<ByteBuffer> createByteBuffer(int count, int recordBytes, Mem... flags)
	{
		return createRawBuffer(count, recordBytes, flags);
	}

	public ClBuffer<ByteBuffer> allocate(int count, int recordBytes, Mem... flags)
	{
		return createRawBuffer(count, recordBytes, flags);
	}

	/** A buffer of the 16 floats of a matrix, holding the matrix when one is given. */
	public ClBuffer<FloatBuffer> createMatrixBuffer(Matrix4d matrix)
	{
		ClBuffer<FloatBuffer> buffer = createFloatBuffer(16, ClConstants.CL_FLOAT, 1, Mem.READ_ONLY);
		if (matrix != null)
		{
			upload(buffer, matrix);
		}
		return buffer;
	}

	public ClBuffer<FloatBuffer> createStateBuffer(Matrix4d matrix)
	{
		return createMatrixBuffer(matrix);
	}

	public ClBuffer<FloatBuffer> allocate(Matrix4d matrix)
	{
		return createMatrixBuffer(matrix);
	}

	/** A buffer of the image's pixels (4 bytes a pixel, as ARGB ints), written to the device. */
	public ClBuffer<ByteBuffer> createImageBuffer(BufferedImage image, Mem... flags)
	{
		ClBuffer<ByteBuffer> buffer = createBuffer(image.getWidth() * image.getHeight(), ClConstants.CL_UCHAR, 4, flags);
		// The write is not waited for; the pixels stay in the host copy until the queue runs it.
		upload(image, buffer);
		return buffer;
	}

	public ClBuffer<ByteBuffer> createPixelBuffer(BufferedImage image, Mem... flags)
	{
		return createImageBuffer(image, flags);
	}

	public ClBuffer<ByteBuffer> allocateImage(BufferedImage image, Mem... flags)
	{
		return createImageBuffer(image, flags);
	}

	public ClBuffer<ByteBuffer> upload(BufferedImage image, Mem... flags)
	{
		return createImageBuffer(image, flags);
	}

	private CLContext context()
	{
		if (context == null)
		{
			// Every buffer maker throws this until a device has been selected.
			throw new ClException("no OpenCL context");
		}
		return context;
	}

	private synchronized <T extends Buffer> ClBuffer<T> track(ClBuffer<T> buffer)
	{
		buffers.add(buffer);
		return buffer;
	}

	/** The buffers made on the context and not released. */
	public synchronized List<ClBuffer<?>> getBuffers()
	{
		// A copy, so callers can walk it while buffers are released.
		return new ArrayList<>(buffers);
	}

	/** The buffers made and their bytes on the device. */
	public synchronized List<String> getMemoryInfo()
	{
		List<String> info = new ArrayList<>();
		long total = 0;
		for (ClBuffer<?> buffer : buffers)
		{
			info.add(buffer.getId() + ": " + buffer.getSize());
			total += buffer.getSize();
		}
		// Example: buffers of 64 and 4096 bytes give total 4160.
		info.add("total: " + total);
		return info;
	}

	/** The selected device, its memory and the buffers made on it. */
	public List<String> getInfo()
	{
		List<String> info = new ArrayList<>();
		info.add(selected == null ? "no OpenCL device" : selected.getName() + ", " + selected.getGlobalMemSize() + " bytes");
		info.addAll(getMemoryInfo());
		return info;
	}

	public void printDeviceInfo()
	{
		for (CLDevice device : devices)
		{
			Log.log.info((device == selected ? "* " : "  ") + device.getName() + " " + device.getVersion()
					+ ", " + device.getMaxComputeUnits() + " compute units, " + device.getGlobalMemSize() + " bytes");
		}
	}

	/** Logs the device, the program and the buffers made (after a failure). */
	public void logState()
	{
		Log.log.error("OpenCL " + getInfo() + ", program " + (program != null ? "built" : "not built")
				+ ", kernels " + kernels.size());
	}

	/** Buffers released together by {@link #releaseAll()}. */
	public synchronized void register(ClBuffer<?> buffer)
	{
		// The buffer stays in buffers as well; releaseAll releases it and removes it from both.
		registered.add(buffer);
	}

	public synchronized void releaseAll()
	{
		for (ClBuffer<?> buffer : registered)
		{
			release(buffer);
		}
		registered.clear();
	}

	/** Releases the buffer (null is ignored); answers null, the reference the caller keeps. */
	public synchronized <T extends Buffer> ClBuffer<T> release(ClBuffer<T> buffer)
	{
		if (buffer != null)
		{
			buffer.release();
			buffers.remove(buffer);
		}
		// Answers null so a caller can write "buffer = context.release(buffer)".
		return null;
	}

	public void releaseBuffer(ClBuffer<?> buffer)
	{
		release(buffer);
	}

	// ---- transfers ----

	/** Copies the host copy to the device; answers whether OpenCL took it. */
	public boolean write(ClBuffer<?> buffer, boolean wait)
	{
		try
		{
			// With no context getQueue answers null; the NullPointerException is reported as
			// false, not thrown. Without wait, the host copy must not change until the queue has
			// run the write.
			getQueue().putWriteBuffer(buffer.memory(), wait);
			return true;
		}
		catch (CLException | NullPointerException e)
		{
			Log.log.error("OpenCL write: " + e.getMessage());
			return false;
		}
	}

	public boolean enqueueWrite(ClBuffer<?> buffer, boolean wait)
	{
		return write(buffer, wait);
	}

	public boolean enqueueWrite(ClBuffer<?> buffer)
	{
		return write(buffer, false);
	}

	public boolean upload(ClBuffer<?> buffer, boolean wait)
	{
		return write(buffer, wait);
	}

	public boolean verify(ClBuffer<?> buffer, boolean wait)
	{
		return write(buffer, wait);
	}

	public boolean flush(ClBuffer<?> buffer)
	{
		return write(buffer, false);
	}

	/** Copies the device buffer to the host copy; answers whether OpenCL took it. */
	public boolean read(ClBuffer<?> buffer, boolean wait)
	{
		try
		{
			// Without wait, the host copy holds the device's data only after sync().
			getQueue().putReadBuffer(buffer.memory(), wait);
			return true;
		}
		catch (CLException | NullPointerException e)
		{
			Log.log.error("OpenCL read: " + e.getMessage());
			return false;
		}
	}

	public boolean enqueueRead(ClBuffer<?> buffer, boolean wait)
	{
		return read(buffer, wait);
	}

	public boolean download(ClBuffer<?> buffer, boolean wait)
	{
		return read(buffer, wait);
	}

	public boolean readBack(ClBuffer<?> buffer, boolean wait)
	{
		return read(buffer, wait);
	}

	/** Puts the matrix into the host copy of the buffer. */
	public void upload(ClBuffer<FloatBuffer> buffer, Matrix4d matrix)
	{
		FloatBuffer floats = buffer.getBuffer();
		// Rewound before so the matrix starts at the first float, and after so the transfer does.
		floats.rewind();
		putMatrix(floats, matrix);
		floats.rewind();
	}

	/** Puts the matrix into the buffer and copies it to the device. */
	public boolean writeMatrix(ClBuffer<FloatBuffer> buffer, Matrix4d matrix)
	{
		upload(buffer, matrix);
		return write(buffer, false);
	}

	/** Puts the image's pixels (ARGB ints) into the buffer and copies it to the device. */
	public boolean upload(BufferedImage image, ClBuffer<?> buffer)
	{
		// getRGB gives default ARGB ints whatever the image's own type; the buffer must hold width
		// * height ints.
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		buffer.writeInts(pixels);
		return write(buffer, false);
	}

	/** Copies the buffer from the device and puts its pixels (ARGB ints) into the image. */
	public boolean readImage(BufferedImage image, ClBuffer<?> buffer)
	{
		// The read is waited for, so the host copy holds the device's pixels before they are
		// copied out.
		if (!read(buffer, true))
		{
			return false;
		}
		Buffer host = buffer.getBuffer();
		IntBuffer ints = host instanceof ByteBuffer ? ((ByteBuffer) host).asIntBuffer() : (IntBuffer) host;
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		ints.rewind();
		// A buffer holding fewer than width * height ints throws BufferUnderflowException.
		ints.get(pixels);
		image.setRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
		return true;
	}

	/** Releases the program, the buffers, the queue and the context at the end of the work. */
	public void shutdown()
	{
		hide();
	}

	/** The scale the scenes are computed at: the settings' scale factor. */
	public float getSceneScale()
	{
		return unnamed.GraphicsSettings.scaleFactor;
	}

	/** The shortest time a frame may take, in milliseconds (0: unlimited). */
	public long getFrameTimeLimit()
	{
		return unnamed.FpsLimiter.getFrameTime();
	}

	/** How far the views draw, in scene units. */
	public long getRenderDistance()
	{
		return unnamed.ViewSettings.renderDistance;
	}

	/** Puts the point or vector into the buffer as an OpenCL float3 (x, y, z and the pad that makes it 16 bytes). */
	public static void write(java.nio.ByteBuffer buffer, org.jogamp.vecmath.Tuple3f value)
	{
		// Four floats, 16 bytes, in the buffer's byte order: the position moves on by 16 and the
		// pad is 0.
		buffer.putFloat(value.x).putFloat(value.y).putFloat(value.z).putFloat(0.0f);
	}
}
