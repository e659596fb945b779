package render;

import opencl.benchmark.ClBuffer;
import unnamed.FileNode;

/**
 * The binding of an image's points to an OpenCL buffer: it is bound to the file node whose points
 * are uploaded, and hands out the buffer the kernels read them from.
 */
public interface Binding {

	/** Binds the points of the file node. */
	void bind(FileNode node);

	/** The buffer that holds the bound points. */
	ClBuffer buffer();
}
