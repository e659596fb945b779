package unnamed;

import geom.Point4;
import geom.Vector3;

/**
 * What an export job is asked for ({@link PlacementExporter#runExport}, the owner's request): whether to keep the
 * body's shape by extending its ends (always when a group is made) and whether to replace it with a group, the hints
 * the search starts from (a preset direction in its document, the walls' points), how the body is added
 * (to the document, with its shape, gap and plate flags, selected) and whether the job hands back its outcome text.
 */
public class ExportConfig {

	public boolean keepShape;
	public boolean createGroup;
	/**
	 * The direction the search starts from; presetDocument is the document it is given in.
	 */
	public Vector3 presetDirection;
	public Document2 presetDocument;
	/**
	 * The four wall points are a further hint for the search.
	 */
	public Point4 wallA;
	public Point4 wallB;
	public Point4 wallC;
	public Point4 wallD;
	/** Whether the body is added to its document. */
	public boolean addToDocument;
	/**
	 * The shape, gap and plate flags used when the body is added.
	 */
	public boolean applyShape;
	public boolean fillGaps;
	public boolean includePlate;
	/** Whether the body made is selected. */
	public boolean select;
	/** Whether the job hands back its outcome text (else null). */
	public boolean returnMessage;
}
