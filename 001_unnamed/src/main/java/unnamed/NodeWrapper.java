package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/** Carries a tree node through drag and drop inside the program. */
public class NodeWrapper implements Transferable {
	public static final DataFlavor DATA_FLAVOR = new DataFlavor(NodeWrapper.class, "Node");
	/**
	 * This is the same instance as DATA_FLAVOR, so either name is supported.
	 */
	public static final DataFlavor FLAVOR = DATA_FLAVOR;

	private final Object value;

	public NodeWrapper(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public Object getContent() {
		return value;
	}

	/** A wrapper is only useful while it carries a node. */
	public boolean isValid() {
		return value != null;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {DATA_FLAVOR};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DATA_FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// This hands over the wrapper itself, not the carried value; receivers read it with
		// getValue or getJob.
		return this;
	}

	/** The job this wrapper carries, if the node it carries is one (a row of a job table). */
	public task.Job getJob() {
		// Any other value gives null, and so does a null value.
		return value instanceof task.Job job ? job : null;
	}
}
