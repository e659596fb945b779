package unnamed;

import java.util.function.Consumer;

import org.jogamp.vecmath.Matrix4d;

/**
 * An item that moves as one chain: a transform is applied to the whole chain from its base
 * transform (see {@link Cell#applyMatrix}), an edit selects and commits it as one, and a loaded
 * model hands its export result on with it. Any item of the model (a folder, an edited item)
 * may be one, so the editors test for it with {@code instanceof}.
 */
public interface ChainTarget extends schedule.ChangeEvent3 {

	/** Selects the chain; {@code members} selects its links too, {@code notify} tells the views. */
	void select(boolean members, boolean notify);

	/** Makes the current state of the chain its stored one. */
	void commit();

	/** A locked chain takes no edits. */
	boolean isLocked();

	/** The attributes of the chain, as for any edited item. */
	PropertyMap getAttributes();

	/** The matrix the chain now stands at. */
	Matrix4d getMatrixData();

	/** The transform a new matrix is composed with before it is applied to the chain. */
	Matrix4d getBaseTransform();

	/** Whether the chain must be reset before a transform is applied to it. */
	boolean needsReset();

	/**
	 * Resets the chain; needsReset tells whether this must happen before a transform is applied.
	 */
	void reset();

	boolean isActive();

	void setEnabled(boolean enabled);

	/** Hands the chain and every link of it, in order, to the visitor. */
	void visitAll(Consumer<? super ChainTarget> visitor);

	/**
	 * The export result a loaded model hands on with the chain.
	 */
	ExportResult getExportResult();

	/**
	 * Stores the export result that a loaded model hands on with the chain.
	 */
	void setExportResult(ExportResult result);
}
