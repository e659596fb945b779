package render;

import app.resource.ItemObserver;

import com.jogamp.opencl.CLMemory;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import opencl.benchmark.ClBuffer;
import opencl.benchmark.ClConstants;
import opencl.benchmark.ClContext;
import unnamed.Candidate;
import unnamed.FileNode;

/**
 * The image of a file node's points that the OpenCL depth passes upload: its binding puts the node's points
 * (x, y, z as floats) into a buffer the kernels read; it is held for the observers attached to it.
 */
public class ImageFile {

	private final WeakReference<FileNode> node;
	private final Set<ItemObserver<?>> observers = new LinkedHashSet<>();
	private final Binding binding = new PointBinding();

	public ImageFile(FileNode node) {
		// The node is held weakly, so the image alone keeps no node alive. The factory's weak map
		// relies on that to drop entries.
		this.node = new WeakReference<>(node);
	}

	/** The binding that uploads the node's points. */
	public Binding binding() {
		return binding;
	}

	/** Holds the image for the observer. */
	public synchronized void attach(ItemObserver<?> observer) {
		observers.add(observer);
	}

	/** The observer no longer holds the image. */
	public synchronized void detach(ItemObserver<?> observer) {
		observers.remove(observer);
	}

	/** Whether an observer holds the image. */
	public synchronized boolean isAttached(ItemObserver<?> observer) {
		return observers.contains(observer);
	}

	/** Hands out one image per file node (kept while the node is). */
	public static class Factory {
		private final Map<FileNode, ImageFile> images = new WeakHashMap<>();

		public synchronized ImageFile imageFor(FileNode node) {
			// Asking twice for the same node gives the same image while the node lives.
			return images.computeIfAbsent(node, ImageFile::new);
		}
	}

	/** Binds a node's points into a float buffer of three components per point. */
	private class PointBinding implements Binding {
		private ClBuffer<FloatBuffer> buffer;

		@Override
		public void bind(FileNode bound) {
			// A null argument binds the node the image was made for.
			FileNode source = bound != null ? bound : node.get();
			List<Candidate> points = source.candidates(1, true).toList();
			// Three floats per point, x then y then z: 100 points make 300 values.
			float[] values = new float[3 * points.size()];
			int i = 0;
			for (Candidate point : points) {
				values[i++] = (float) point.getX();
				values[i++] = (float) point.getY();
				values[i++] = (float) point.getZ();
			}
			// At least one element is allocated, so a node without points does not ask for a
			// zero-size buffer. Each bind makes a new buffer in place of the last.
			buffer = ClContext.instance().createBuffer(Math.max(1, points.size()), ClConstants.CL_FLOAT, 3,
					CLMemory.Mem.READ_ONLY);
			buffer.write(values);
		}

		@Override
		public ClBuffer buffer() {
			return buffer;
		}
	}
}
