package opencl.benchmark;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLPlatform;

import unnamed.Log;

/**
 * The program's OpenCL devices and the context on the one selected. The devices are looked up
 * once; where the machine has no OpenCL platform (or no OpenCL library) the context is not
 * available and lists no devices. The context is made when a device is selected and released
 * when it is hidden.
 */
public class ClContext
{
	private static ClContext instance;

	private final List<CLDevice> devices = new ArrayList<>();
	private final boolean available;
	private CLDevice selected;
	private CLContext context;
	private CLCommandQueue queue;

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
			Log.log.info("no OpenCL: " + e);
		}
		available = found;
		if (available)
		{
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
			CLContext created = CLContext.create(device);
			hide();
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
}
