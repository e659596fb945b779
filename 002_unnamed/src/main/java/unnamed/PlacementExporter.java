/*
 * Finds a body near a start point in a document, and can grow it along its axis and turn it into a
 * group, logging each stage to the run context's config and reporting progress through
 * PropagationEffect. runExport copies the owner's settings into a RunContext, then calls
 * buildGroup. buildGroup calls buildBody, which calls buildLayer; buildLayer builds search rays
 * and lets bestCandidate sample a box on each ray and pick the best fit. Growing an end is done by
 * stepPlacement, which repeats tryPlacementStep: sample the segment ahead, find where the free run
 * stops with findCutoff, then shape strips to re-aim the ray. Every stage checks the context for
 * cancellation and returns null once it is cancelled.
 */
package unnamed;

import geom.Canvas;
import geom.Coordinate;
import geom.IntPoint;
import geom.Point2;
import geom.Tuple2;
import geom.Point4;
import geom.Vector2;
import geom.Vector3;
import geom.Vector32;
import geom.VectorBase;

import annotations.NonNull;
import annotations.Nullable;

import fitting.Candidate;
import fitting.Intersection;
import fitting.Segment;

import sampling.Runner;
import sampling.ShapeQuery;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Runs the placement search for an export job and builds the resulting body or group. */
public class PlacementExporter {

	public static final boolean skipRefine = false;

	public static final boolean enableExport = true;

	public static final boolean logSteps = false;

	/** Selects the sampler-based search in createBody. */
	public static boolean useFastSearch = false;

	/** Passed on to buildLayer. */
	public static boolean verbose = false;

	public static final double minStepRatio = 0.08;

	public static final double maxStepRatio = 0.2;

	public static final double minAngleRatio = 0.08;

	public static final double maxAngleRatio = 0.2;

	/**
	 * Table of message fragments and file names, filled once by the static block and read by index
	 * throughout the class.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		// Room for 85 entries; count is the next free slot, one entry per decoded chunk.
		String[] decoded = new String[85];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// The first chunk length is fixed. Each later length is read from the character that
		// follows a chunk.
		char chunkLength = '\u0013';
		int position = -1;
		// Each character is XORed with key ^ mask. The key changes for the second input block.
		int key = 3;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period seven over the character's index within its chunk,
				// so equal characters at different positions get different masks.
				switch (index % 7) {
					case 0:
						mask = 35;
						break;
					case 1:
						mask = 94;
						break;
					case 2:
						mask = 33;
						break;
					case 3:
						mask = 120;
						break;
					case 4:
						mask = 93;
						break;
					case 5:
						mask = 41;
						break;
					default:
						mask = 30;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so that equal entries share one instance.
			decoded[count++] = new String(chars).intern();
			// Moves position to the length character of the next chunk. The position++ at the top
			// of the loop then skips that character before the substring is taken.
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			// Two input blocks are processed. When the first runs out, the state is reset with key
			// 39 and lastBlock set, and the second block's end stops the loop.
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0013';
			position = -1;
			key = 39;
			lastBlock = true;
		}
		strings = decoded;
	}

	/** Main export path. Builds the body or group for the owner and reports progress through
	 *  PropagationEffect.
	 *  @return the result message if the configuration asks for it, else null */
	public static String runExport(Owner owner, int mode, Map<CellKey, CellKey> pairingCache) {
		// Unpacks the owner's job fields. fromGroups and directionHint are passed on as bothSides
		// and boundaryMode to every sampling call below.
		List<Bound> shatterBoundaries = owner.items;
		Point4 referenceCoordinate = owner.origin;
		Document2 document = owner.document;
		boolean bothSides = owner.fromGroups;
		int boundaryMode = owner.directionHint;
		Path outputDir = owner.scratchDataPath;
		Object data = owner.request;
		ImportOptions options = owner.importOptions;

		// The depth settings go both into the RunContext and, when useObb is set, into
		// context.rules.configure.
		boolean useObb = Settings.useDepth;
		double minSize = Settings.depthWeight;
		double maxSize = Settings.depthBias;

		RunContext context = new RunContext(owner, useObb, minSize, maxSize);
		context.bind(referenceCoordinate, document);
		context.setItems(shatterBoundaries);
		context.outputDir = outputDir;
		context.cache = null;
		context.active = true;

		// Default effect name. It is replaced by owner.name when that is not blank, and replaced
		// again for Body results further down.
		String effectName = strings[31] + mode;
		// Clearing context.body makes buildBody create a new body instead of refitting an existing
		// one in place.
		context.body = null;
		context.cache = null;
		context.keepShape = false;
		context.createGroup = false;

		// The assert only runs with assertions enabled. Otherwise a request of another type leaves
		// exportConfig null, and keepShape and createGroup stay false.
		assert data instanceof ExportConfig : strings[26];
		ExportConfig exportConfig = (data instanceof ExportConfig) ? (ExportConfig) data : null;

		if (exportConfig != null) {
			context.keepShape = exportConfig.keepShape;
			context.createGroup = exportConfig.createGroup;

			// The group is built from the body's endpoints after they have been extended, so
			// asking for a group also turns on extension of both ends.
			if (context.createGroup) {
				context.keepShape = true;
			}

			if (useObb) {
				context.rules.configure(useObb, minSize, maxSize);
			}

			// With a preset direction, collectFromNormal returns a single ray along it instead of
			// searching for directions.
			if (exportConfig.presetDirection != null) {
				context.presetDirection = exportConfig.presetDirection;
				context.presetDocument = exportConfig.presetDocument;
			}

			// The walls are copied only when both A and B are present; C and D are copied with
			// them even if they are null.
			if (exportConfig.wallA != null && exportConfig.wallB != null) {
				context.wallA = exportConfig.wallA;
				context.wallB = exportConfig.wallB;
				context.wallC = exportConfig.wallC;
				context.wallD = exportConfig.wallD;
			}
		}

		String resultMessage = "";

		PropagationEffect detectEffect = new PropagationEffect(owner);
		detectEffect.setPhase(Phase.DETECT);

		// Cancellation is checked before any search, and a failed DETECT effect is dispatched so
		// the listener still gets a final state.
		if (owner.isCancelled()) {
			detectEffect.setState(State.DONE_FAIL);
			resultMessage = strings[37];
			Dispatcher.dispatch(new EffectTask(detectEffect));
			return exportConfig.returnMessage ? resultMessage : null;
		}
		// ONGOING is dispatched before the search so that progress shows while buildGroup runs.
		detectEffect.setState(State.ONGOING);
		Dispatcher.dispatch(new EffectTask(detectEffect));

		context.config.record(strings[4], strings[60], true);
		List<Bound> excludeBoundaries = null;
		Stopwatch stopwatch = new Stopwatch();

		// No boundaries are excluded here (excludeBoundaries is null), and shape saving is always
		// requested.
		SceneItem resultItem = buildGroup(context, excludeBoundaries, bothSides, boundaryMode, options,
				pairingCache, exportConfig.addToDocument, true, exportConfig.applyShape, exportConfig.fillGaps,
				exportConfig.includePlate, "\t");

		context.config.record(strings[4], strings[3] + Log2.formatDuration(stopwatch.elapsedMillis()), true);

		PropagationEffect doneEffect = new PropagationEffect(owner);
		doneEffect.setPhase(Phase.DETECT);

		if (resultItem != null) {
			context.config.record(strings[4], strings[19], true);
			Stopwatch stopwatch2 = new Stopwatch();

			// The analysis text is stored in the body's properties under a table key and also
			// logged. A null analysis skips both.
			ProblemSet analysis = ((Body) resultItem).analyze(context.getConstraints(), excludeBoundaries, bothSides, boundaryMode);
			if (analysis != null) {
				String contextPreview = analysis.toString();
				((Body) resultItem).getProperties().put(strings[20], (Object) contextPreview);
				context.config.record(strings[4], strings[41] + contextPreview, true);
			}
			context.config.record(strings[4], strings[62] + Log2.formatDuration(stopwatch2.elapsedMillis()), true);

			if (!CollectionUtil.isBlank(owner.name)) {
				effectName = owner.name;
			}

			// owner.name is used as the MessageFormat pattern, and the diameter, taken in metres
			// and converted to inches, is its argument. For example, a pattern with {0} and a
			// diameter of 0.0508 m gives the pattern text with the formatted 2-inch value. A null
			// name gives an empty name.
			if (resultItem instanceof Body) {
				float diameter = ((Body) resultItem).getDiameter(false);
				Quantity<Units> heightQuantity = new Quantity<>(Units.METRE, diameter);
				effectName = MessageFormat.format(owner.name != null ? owner.name : "",
						heightQuantity.to(Units.INCH).format(1));
			}

			((Body) resultItem).setName(effectName);

			// The group-modified event is fired only when the body has a document with an event
			// source.
			if (((Body) resultItem).getDocument() != null && ((Body) resultItem).getDocument().getEvents() != null) {
				((Body) resultItem).getDocument().getEvents().fire(ChangeType.GROUP_MODIFIED, options, false);
			}

			if (exportConfig.select) {
				ActiveSession.get().select(resultItem);
			}

			doneEffect.setState(State.DONE_SUCCESS);

			// A group reports its total length and its point count minus one, so the two-point
			// group made in buildGroup reports a level of 1. A body reports its own length and a
			// level of 1.
			double amount = (resultItem instanceof Group)
					? ((Group) resultItem).getTotalLength()
					: ((Body) resultItem).getLength(false);

			int count = (resultItem instanceof Group)
					? ((Group) resultItem).getPointCount() - 1
					: 1;

			doneEffect.setAmount(amount);
			doneEffect.setLevel(count);
			doneEffect.setGraphic((Graphic) resultItem);
			resultMessage = strings[34];
		} else {
			doneEffect.setState(State.DONE_FAIL);
			resultMessage = strings[50];
		}

		// The done effect is dispatched on both success and failure.
		Dispatcher.dispatch(new EffectTask(doneEffect));
		Log2.logger.debug(strings[16] + resultMessage);

		// The message is returned only when the config asks for it; otherwise callers get null.
		return exportConfig.returnMessage ? resultMessage : null;
	}

	/** Builds the body and optionally extends its ends and replaces it with a group.
	 *  @return the body or group, or null */
	public static SceneItem buildGroup(@NonNull RunContext context, List<Bound> excludeBoundaries,
			boolean bothSides, int boundaryMode, ImportOptions importOptions,
			Map<CellKey, CellKey> pairingCache, boolean addToDocument, boolean saveShape,
			boolean applyShape, boolean fillGaps, boolean includePlate, @NonNull String indent) {

		Stopwatch stopwatch = new Stopwatch();

		// Without caller options, the options come from the active session's current row, and only
		// when a solver is active. If neither exists, the document stays null.
		ImportOptions options = importOptions;
		if (options == null) {
			CameraSolver activeSolver = ActiveSession.currentSolver();
			DetailedRow layer = (activeSolver != null) ? ActiveSession.currentRow() : null;
			options = (layer != null) ? layer.getImportOptions() : null;
		}

		Document2 document = (options != null) ? options.document() : null;

		context.config.record(strings[4], indent + strings[17], true);

		// overrideSize -1.0 reaches buildLayer as the density. searchSolutions then tries several
		// default strip widths, and bestCandidate uses the fitted size instead of a given one.
		// With extendEnds false the body is fitted to the volume limits but not grown here.
		Body resultBody = buildBody(context, excludeBoundaries, bothSides, boundaryMode,
				-1.0, false, false, options, pairingCache, saveShape, applyShape, fillGaps, includePlate, indent + '\t');

		context.config.record(strings[4], indent + strings[38] + Log2.formatDuration(stopwatch.elapsedMillis()), true);

		if (resultBody == null) {
			return null;
		}

		if (context.isCancelled()) {
			return null;
		}

		// The item is added with the resolved options, while the event carries the caller's
		// importOptions, which may be null.
		if (addToDocument && document != null && document.getStation() != null && document.getEvents() != null) {
			document.getStation().addItem(resultBody, options, new LoadFlags(applyShape, fillGaps, includePlate), saveShape, -1, null);
			document.getEvents().fire(ChangeType.ITEM_ADDED, importOptions, false, resultBody);
		}

		// Extension runs only with keepShape. Step 0 grows the start end backwards and step 1
		// grows the far end forwards, because stepPlacement picks the end and direction from the
		// index.
		if (context.keepShape) {
			Stopwatch subStopwatch = new Stopwatch();

			Path shapeDir = (context.outputDir != null)
					? context.outputDir.resolve(strings[77])
					: null;

			// Extend both ends of the body
			for (int stepIndex = 0; stepIndex < 2; stepIndex++) {
				// Each end gets its own debug subfolder, named from a table entry plus the step
				// index, when an output directory exists.
				Path stepDir = (shapeDir != null)
						? shapeDir.resolve(strings[84] + stepIndex).resolve(strings[48])
						: null;

				stepPlacement(stepIndex, resultBody, excludeBoundaries,
						context.getConstraints(), context.rules, bothSides,
						boundaryMode, addToDocument, stepDir, context, indent + '\t');
			}

			context.config.record(strings[4], indent + strings[79] + Log2.formatDuration(subStopwatch.elapsedMillis()), true);

			String dimsStr = CollectionUtil.join(resultBody.getDimensions(false), " ");
			String widthStr = CollectionUtil.format(Float.valueOf(resultBody.getWidth(false)));
			String lengthStr = CollectionUtil.format(Float.valueOf(resultBody.getLength(false)));
			String logMsg = strings[33] + dimsStr + strings[73] + widthStr + strings[51] + lengthStr;
			context.config.record(strings[4], indent + logMsg, true);
		}

		// Without createGroup, the (possibly extended) body is the result.
		if (!context.createGroup) {
			return resultBody;
		}

		if (context.isCancelled()) {
			return null;
		}

		context.config.record(strings[4], indent + strings[72], true);
		new Stopwatch();

		// The group takes the body's two endpoints, with half the body's diameter as the radius
		// value, and is committed before it is added to the station.
		Group exportGroup = new Group(null, resultBody.getDocument());
		List<Point4> bodyPoints = new ArrayList<>();
		bodyPoints.add(resultBody.getEndpoint(0, false));
		bodyPoints.add(resultBody.getEndpoint(1, false));
		exportGroup.setPoints(bodyPoints, 0.5F * resultBody.getDiameter(false));
		exportGroup.commit();

		// Remove original body and replace with group
		List<SceneItem> itemsToDelete = new ArrayList<>();
		itemsToDelete.add(resultBody);
		if (EventBus.instance() != null) {
			EventBus.instance().dispatch(EditorEvent.DELETE_ITEMS, itemsToDelete);
		}

		// The group is added only when the caller passed importOptions; options taken from the
		// session do not count here.
		if (document != null && importOptions != null && document.getStation() != null && document.getEvents() != null) {
			document.getStation().addItem(exportGroup, importOptions,
					new LoadFlags(resultBody.isApplyShape(), resultBody.isFillGaps(), resultBody.isIncludePlate()),
					saveShape, -1, null);
			document.getEvents().fire(ChangeType.GROUP_MODIFIED, importOptions, false);
		}

		// A pairing result of -1 deletes the group again, and the method then returns null.
		if (PairTest.pair(context, exportGroup, excludeBoundaries, bothSides,
				boundaryMode, pairingCache, true, true, true, indent) == -1) {
			List<SceneItem> groupToDelete = new ArrayList<>();
			groupToDelete.add(exportGroup);
			if (EventBus.instance() != null) {
				EventBus.instance().dispatch(EditorEvent.DELETE_ITEMS, groupToDelete);
			}
			exportGroup = null;
		}

		// A surviving group is updated and its shape recalculated before it is returned.
		if (exportGroup != null) {
			exportGroup.update(false);
			exportGroup.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}

		return exportGroup;
	}

	/** Builds the body from a layer, aligns it with the volume limits and optionally extends its ends.
	 *  @return the body, or null */
	public static Body buildBody(@NonNull RunContext context, List<Bound> excludeBoundaries,
			boolean bothSides, int boundaryMode, double overrideSize, boolean extendEnds,
			boolean addToDocument, ImportOptions importOptions, Map<CellKey, CellKey> pairingCache,
			boolean saveShape, boolean applyShape, boolean fillGaps, boolean includePlate,
			@NonNull String indent) {

		// A body left in the context is refitted in place with the new layer's axis. Otherwise the
		// new layer body becomes the result.
		Body previousBody = context.body;

		ImportOptions options = importOptions;
		// Options come from the caller first, then from the previous body's parent, then from the
		// active session's current row.
		if (options == null) {
			if (previousBody != null && previousBody.getParent() != null) {
				options = previousBody.getParent().getImportOptions();
			} else {
				CameraSolver activeSolver = ActiveSession.currentSolver();
				if (activeSolver != null) {
					DetailedRow layer = ActiveSession.currentRow();
					options = (layer != null) ? layer.getImportOptions() : null;
				}
			}
		}

		Document2 document = (options != null) ? options.document() : null;

		// A previous body from another document cannot be refitted, so the run fails with a DETECT
		// failure effect.
		if (previousBody != null && previousBody.getDocument() != document) {
			String errorMsg = indent + strings[30];
			context.config.record(strings[4], errorMsg, true);
			PropagationEffect.launch(context.owner, Phase.DETECT, State.DONE_FAIL, null, errorMsg);
			return null;
		}

		// The start point is resolved for this document. When it cannot be resolved, a table
		// placeholder is logged instead of coordinates.
		Point4 resolvedPoint = context.pointFor(document);
		String startPointStr = (resolvedPoint != null) ? CollectionUtil.join(resolvedPoint, " ") : strings[29];
		String logMsg = strings[49] + startPointStr;
		context.config.record(strings[4], indent + logMsg, true);

		Stopwatch stopwatch = new Stopwatch();
		// Settings.defaultDepth is the search depth, and overrideSize is passed on as the density,
		// which sets the sizes of the sampling boxes.
		Body layerBody = buildLayer(context, excludeBoundaries, bothSides, boundaryMode,
				document, Settings.defaultDepth, overrideSize, verbose, pairingCache, indent + '\t');

		logMsg = strings[47] + Log2.formatDuration(stopwatch.elapsedMillis());
		context.config.record(strings[4], indent + logMsg, true);

		if (layerBody == null) {
			return null;
		}

		if (context.isCancelled()) {
			return null;
		}

		// Align the body with the volume limits
		Point4 volumeStart = context.volumeStart(document);
		Point4 volumeEnd = context.volumeEnd(document);
		if (volumeStart != null && volumeEnd != null && !extendEnds) {
			Point4 layerStart = layerBody.getEndpoint(0, false);
			Vector3 edgeDirection = layerBody.getDirection(false);

			CurveData curveData = new CurveData();
			curveData.setOrigin((Tuple3d) layerStart);
			curveData.setNormal(new Vector32(edgeDirection), false);

			double startOffset = curveData.toLocalZ(volumeStart.x, volumeStart.y, volumeStart.z);
			double endOffset = curveData.toLocalZ(volumeEnd.x, volumeEnd.y, volumeEnd.z);

			layerBody.setAxis(curveData.toWorldPoint(0.0, 0.0, startOffset),
					curveData.toWorldPoint(0.0, 0.0, endOffset), 0.5 * layerBody.getDiameter(false));
			layerBody.updateGeometry();
			layerBody.rebuild();
		}

		if (context.isCancelled()) {
			return null;
		}

		// The layer body only provides geometry when a previous body exists; it is not added to
		// the document in that case.
		Body targetBody = previousBody != null ? previousBody : layerBody;

		if (previousBody != null) {
			// The previous body takes the new endpoints and half-diameter. The change events fire
			// only when the caller asked for document updates.
			previousBody.setAxis(layerBody.getEndpoint(0, false), layerBody.getEndpoint(1, false),
					0.5 * layerBody.getDiameter(false));
			previousBody.updateGeometry();
			previousBody.rebuild();

			if (addToDocument) {
				previousBody.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
				previousBody.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
			}
		} else {
			// The flags are set even when the body is not added, so a later addItem in buildGroup
			// can read them back.
			LoadFlags flags = new LoadFlags(applyShape, fillGaps, includePlate);
			layerBody.setFlags(flags);

			if (addToDocument && document != null && document.getStation() != null && document.getEvents() != null) {
				document.getStation().addItem(layerBody, options, flags, saveShape, -1, null);
				document.getEvents().fire(ChangeType.ITEM_ADDED, options, false, layerBody);
			}
		}

		if (!extendEnds) {
			return targetBody;
		}

		Stopwatch scaleStopwatch = new Stopwatch();

		Path scaleDir = (context.outputDir != null)
				? context.outputDir.resolve(strings[42])
				: null;

		// Two passes: pass 0 grows the start end and pass 1 grows the far end, with a cancellation
		// check before each.
		for (int iteration = 0; iteration < 2; iteration++) {
			if (context.isCancelled()) {
				return null;
			}

			Path iterDir = (scaleDir != null)
					? scaleDir.resolve(strings[28] + iteration).resolve(strings[57])
					: null;

			stepPlacement(iteration, targetBody, excludeBoundaries,
					context.getConstraints(), context.rules, bothSides,
					boundaryMode, addToDocument, iterDir, context, indent + '\t');
		}

		logMsg = strings[5] + Log2.formatDuration(scaleStopwatch.elapsedMillis());
		context.config.record(strings[4], indent + logMsg, true);

		return targetBody;
	}

	/** Single-normal variant of collectDirections.
	 *  @return list of rays */
	private static List<CurveData> collectDirectionsFrom(@NonNull Vector32 seedNormal,
			Point4 anchorPoint, double offset, double coneAngle, int steps,
			boolean fullSphere, boolean sampleCones) {
		// Wraps the single normal in a list so collectDirections can treat it as one seed.
		List<Vector32> input = new ArrayList<>();
		input.add(seedNormal);
		return collectDirections(input, anchorPoint, offset, coneAngle, steps,
				fullSphere, sampleCones);
	}

	/** Build search rays. Collects the seed normals, optionally the six axis directions and
	 *  directions sampled in a cone around each seed (or around no seed if there are none).
	 *  Each direction becomes a ray starting at the anchor point moved by the offset.
	 *  @return list of rays, one per collected direction */
	private static List<CurveData> collectDirections(@Nullable List<Vector32> seedNormals,
			Point4 anchorPoint, double offset, double coneAngle, int steps,
			boolean fullSphere, boolean sampleCones) {
		// Counts the non-null seeds. Only when at least one exists are seeds added before the axis
		// and cone directions.
		int resolvedCount = 0;

		for (Vector32 seed : seedNormals) {
			if (seed != null) {
				resolvedCount++;
			}
		}

		List<Vector32> allNormals = new ArrayList<>();

		if (resolvedCount > 0) {
			for (Vector32 seedNormal : seedNormals) {
				if (seedNormal == null) {
					continue;
				}
				// Every direction goes through PolyhedronFactory.addVertex. Whether repeats are
				// merged depends on that call and on its last flag, which is false for seeds and
				// axes and true for cone samples.
				PolyhedronFactory.addVertex(seedNormal, allNormals, false);
			}
		}

		// The six signed axis directions are added so that the search also covers directions
		// unrelated to the seeds.
		if (fullSphere) {
			PolyhedronFactory.addVertex(new Vector32(0.0F, 0.0F, 1.0F), allNormals, false);
			PolyhedronFactory.addVertex(new Vector32(0.0F, 0.0F, -1.0F), allNormals, false);
			PolyhedronFactory.addVertex(new Vector32(-1.0F, 0.0F, 0.0F), allNormals, false);
			PolyhedronFactory.addVertex(new Vector32(1.0F, 0.0F, 0.0F), allNormals, false);
			PolyhedronFactory.addVertex(new Vector32(0.0F, -1.0F, 0.0F), allNormals, false);
			PolyhedronFactory.addVertex(new Vector32(0.0F, 1.0F, 0.0F), allNormals, false);
		}

		if (sampleCones) {
			// Cones are sampled around each non-null seed. An empty seed list instead samples with
			// a null axis; a list holding only nulls adds no cone samples.
			if (!CollectionUtil.isEmpty((Collection<?>) seedNormals)) {
				for (Vector32 seed : seedNormals) {
					if (seed == null) {
						continue;
					}
					geometry.Vector3[] faces = PolyhedronFactory.sampleCircle(steps, new geometry.Vector3(seed), coneAngle, true);
					for (int faceIndex = 0; faceIndex < faces.length; faceIndex++) {
						PolyhedronFactory.addVertex(new Vector32(faces[faceIndex]), allNormals, true);
					}
				}
			} else {
				geometry.Vector3[] fallbackFaces = PolyhedronFactory.sampleCircle(steps, null, coneAngle, true);
				for (int faceIndex = 0; faceIndex < fallbackFaces.length; faceIndex++) {
					PolyhedronFactory.addVertex(new Vector32(fallbackFaces[faceIndex]), allNormals, true);
				}
			}
		}

		List<CurveData> directions = new ArrayList<>();

		// One ray per direction, starting at the anchor moved by offset along that direction. With
		// an offset of 0, every ray starts at the anchor itself.
		for (Vector32 direction : allNormals) {
			CurveData ray = new CurveData();
			ray.setNormal(direction, true);
			ray.setOrigin((Tuple3d) VectorMath.translate(anchorPoint, ray.getNormal(), offset));
			directions.add(ray);
		}

		return directions;
	}

	/** Extends one end of the body step by step until the search stops before the end of a step.
	 *  @return true if the end moved */
	public static boolean stepPlacement(int edgeIndex, @NonNull Body body, List<Bound> excludeBoundaries,
			List<Constraint> constraints, ShapePrefs rules,
			boolean bothSides, int boundaryMode,
			boolean refresh, Path outputDir, Reporter searchState,
			@NonNull String indent) {

		Document2 document = body.getDocument();
		// The body's width is the size measure for every derived length here: step length, bin
		// size, window length and strip sizes.
		double bodyLength = body.getWidth(false);
		double stepLength = Sizing.searchLength(bodyLength);

		Point4 startPoint = body.getEndpoint(0, false);
		Point4 endPoint = body.getEndpoint(1, false);
		Vector3 bodyDirection = body.getDirection(false);

		// Index 0 grows the start point against the body direction; any other index grows the end
		// point along it.
		Point4 basePoint = (edgeIndex == 0) ? startPoint : endPoint;
		Vector3 stepDirection = (edgeIndex == 0)
				? new Vector3(-bodyDirection.x, -bodyDirection.y, -bodyDirection.z)
				: new Vector3(bodyDirection);

		CurveData stepRay = new CurveData();
		stepRay.setOrigin((Tuple3d) basePoint);
		stepRay.setNormal(new Vector32(stepDirection), true);

		double accumulatedLength = 0.0;
		boolean blocked = false;
		int totalSteps = 0;

		String logMsg = indent + strings[6] + edgeIndex;
		if (searchState != null && searchState.config != null) {
			searchState.config.record(strings[4], logMsg, true);
		}

		// Collect boundary points for point picking
		List<Point4> boundaryPoints = new ArrayList<>();
		boundaryPoints.add(startPoint);
		boundaryPoints.add(endPoint);

		Stopwatch stopwatch = new Stopwatch();

		// Keep stepping while each step reaches its full length
		while (!blocked) {
			if (Reporter.checkCanceled(searchState)) {
				return false;
			}

			Attempt attemptResult = tryPlacementStep(stepRay, bodyLength, document,
					accumulatedLength, stepLength, totalSteps, excludeBoundaries,
					constraints, bothSides, boundaryMode, outputDir,
					searchState != null ? searchState.config : null, indent);

			// A null attempt means there were no samples ahead or the cutoff was at bin 0, so the
			// end stays where the previous step left it.
			if (attemptResult == null) {
				break;
			}

			for (Intersection hit : attemptResult.hits) {
				boundaryPoints.add(hit.getPoint());
			}

			CurveData pickedRay = PointPicker.pick(boundaryPoints);

			// The step counts as blocked unless it reached its last bin. For example, with 20
			// bins, a step without a cutoff (effective cutoff 19) continues, while a cutoff at 7
			// ends the loop after this step.
			blocked = attemptResult.getCutoffIndex() != attemptResult.getBinCount() - 1;
			stepRay = new CurveData(attemptResult.getCurve());

			// When there are strip hits, the picked ray replaces the step ray. Its origin is moved
			// by its axial distance to basePoint, so that lengths measured along it stay relative
			// to the original end.
			if (pickedRay != null && attemptResult.hits != null && attemptResult.hits.size() > 0) {
				CurveData adjustedRay = new CurveData(pickedRay);
				double distance = adjustedRay.axialDistance(basePoint);
				adjustedRay.setOrigin((Tuple3d) VectorMath.translate(adjustedRay.getOrigin(), adjustedRay.getDirection(), distance));
				stepRay = adjustedRay;
			}

			// The end is placed from basePoint along the current ray by the accumulated length, so
			// each step recomputes the end from the base rather than from the previous end.
			accumulatedLength += attemptResult.getLength();
			body.setEndPoint(edgeIndex, VectorMath.translate(basePoint, stepRay.getDirection(), accumulatedLength));
			body.updateGeometry();

			if (refresh) {
				body.rebuild();
				body.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
				body.update(false);
			}

			totalSteps++;
		}

		long elapsedMs = stopwatch.elapsedMillis();
		String totalStr = CollectionUtil.formatDecimal(Double.valueOf(accumulatedLength), 2);
		String timeStr = Log2.formatDuration(elapsedMs);

		String completionMsg = indent + strings[27] + edgeIndex
				+ strings[32] + totalStr
				+ strings[14] + timeStr;

		// Milliseconds per unit of length are added only when the end moved, which also avoids
		// dividing by zero. For example, 300 ms over 1.5 units logs 200 ms.
		if (accumulatedLength != 0.0) {
			String msPerUnit = Log2.formatDuration((long) ((float) elapsedMs / (float) accumulatedLength));
			completionMsg = completionMsg + strings[65] + msPerUnit + strings[22];
		}

		if (searchState != null && searchState.config != null) {
			searchState.config.record(strings[4], completionMsg, true);
		}

		if (accumulatedLength != 0.0) {
			return true;
		}
		return false;
	}

	/** One step along the ray: samples the segment ahead, finds the cutoff and shapes strips along
	 *  the reachable part.
	 *  @return the step, or null */
	private static Attempt tryPlacementStep(@NonNull CurveData stepRay, double bodyLength,
			Document2 document, double accumulatedLength, double stepLength, int stepCount,
			List<Bound> excludeBoundaries, List<Constraint> constraints, boolean bothSides,
			int boundaryMode, Path outputDir, Config log, @NonNull String indent) {

		// The bin size equals the sample spacing, so a bin holds about one row of samples along
		// the ray.
		double sampleSpacing = Sizing.cellSize(bodyLength);

		CurveData translatedRay = new CurveData(stepRay);
		double binSize = sampleSpacing;

		// The window length in bins, at least Settings.minSamples. For example, a window of 0.5
		// with 0.05 bins gives 10.
		int minRun = (int) (Sizing.windowLength(bodyLength) / binSize);
		if (minRun < Settings.minSamples) {
			minRun = Settings.minSamples;
		}
		// Bins in a full step, truncated. For example, a step of 1.0 with 0.05 bins gives 20.
		int binCount = (int) (stepLength / binSize);

		translatedRay.getOrigin();
		// Samples only the segment of this step, starting accumulatedLength along the ray.
		List<Sample> samples = buildSegment(translatedRay, document, bodyLength, accumulatedLength,
				stepLength, excludeBoundaries, constraints, bothSides, boundaryMode,
				sampleSpacing, 1);

		if (CollectionUtil.isEmpty((Collection<?>) samples)) {
			return null;
		}

		// The shape curve starts where this step starts, so distances along it run from 0 to
		// stepLength.
		CurveData shapeCurve = new CurveData(translatedRay);
		shapeCurve.setOrigin((Tuple3d) VectorMath.translate(translatedRay.getOrigin(), translatedRay.getDirection(), accumulatedLength));

		int cutoffIndex = findCutoff(shapeCurve, bodyLength, stepCount, samples, stepLength,
				binSize, sampleSpacing, minRun, Settings.cutSpacing, outputDir, log,
				indent + '\t');

		// A cutoff at bin 0 leaves nothing reachable, so there is no step.
		if (cutoffIndex == 0) {
			return null;
		}

		// Without a cutoff the whole step is usable
		int effectiveCutoff = cutoffIndex;
		// A cutoff of -1 means no stop was found, so the last bin is used. With 20 bins of 0.05,
		// maxLength is 19 × 0.05 = 0.95.
		if (effectiveCutoff == -1) {
			effectiveCutoff = binCount - 1;
		}
		double maxLength = effectiveCutoff * binSize;

		double plateSize = Sizing.margin(bodyLength);
		double stripWidth = Sizing.stride(bodyLength);
		// Strips are spaced by one sixth of what remains after two strip widths, and only strips
		// that fit within the reachable length are shaped. For example, step 1.0 and width 0.1
		// give a spacing of 0.1333, and maxLength 0.95 gives (0.95 - 0.1) / 0.1333 = 6 strips. A
		// reachable length shorter than one strip gives none.
		double stripSpacing = (stepLength - stripWidth - stripWidth) / 6;
		int stripCount = (int) ((maxLength - stripWidth) / stripSpacing);
		List<Intersection> plateHits = new ArrayList<>();

		for (int stripIndex = 0; stripIndex < stripCount; stripIndex++) {
			double stripOffset = stripSpacing * stripIndex;
			List<Point2> boundaryVectors = new ArrayList<>();
			List<Integer> sampleIndices = new ArrayList<>();

			// Samples inside the strip, in the plane across the curve
			for (int i = 0; i < samples.size(); i++) {
				Point4 samplePoint = samples.get(i).getPoint();
				double distToCurve = shapeCurve.axialDistance(samplePoint);

				if (distToCurve > stripOffset && distToCurve < stripOffset + stripWidth) {
					double offsetX = shapeCurve.offsetX((Coordinate) samplePoint);
					double offsetY = shapeCurve.offsetY(samplePoint);
					boundaryVectors.add(new Point2(offsetX, offsetY));
					sampleIndices.add(Integer.valueOf(i));
				}
			}

			CurveData stripCurve = new CurveData(shapeCurve);
			stripCurve.setOrigin((Tuple3d) VectorMath.translate(shapeCurve.getOrigin(), shapeCurve.getDirection(), stripOffset));

			double shapeRatio = Settings.stepLength;
			// Each strip is shaped at its own origin with a label made from the step and strip
			// numbers. The shaper's intersection at the local origin is the strip's hit.
			Shaper stripShaper = Shaper.create(stripCurve, plateSize, plateSize, boundaryVectors, sampleIndices,
					shapeRatio, bodyLength, outputDir,
					strings[55] + stepCount + strings[53] + stripIndex,
					false, null, Sizing.cellSize(bodyLength), Sizing.offsetX(bodyLength),
					Sizing.offsetY(bodyLength), Settings.tolerance);

			Intersection stripResult = (stripShaper != null) ? stripShaper.intersect(0.0, 0.0) : null;

			if (stripResult != null) {
				plateHits.add(stripResult);
			}
		}

		// The attempt carries the ray it started from, the reachable length, the bin layout, the
		// effective cutoff and the strip hits that stepPlacement passes to the point picker.
		return new Attempt(translatedRay, accumulatedLength, maxLength,
				binSize, binCount, effectiveCutoff, plateHits);
	}

	/** Create a candidate from samples and configure its output files.
	 *  @return Candidate, or null */
	public static Candidate createCandidate(CurveData curve, double width, double height,
			List<Sample> samples, String label, double bodyLength, double tolerance,
			double maxDeviation, Coordinate contextInfo, boolean debugMode,
			Path outputDir, double stripWidth, double threshold) {

		// No samples means no candidate, and nothing is written.
		if (CollectionUtil.isEmpty((Collection<?>) samples)) {
			return null;
		}

		double sampleSpacing = Sizing.cellSize(bodyLength);
		Candidate result = new Candidate(curve, label, width, height, sampleSpacing, stripWidth, samples);
		result.setDebug(debugMode);
		// The candidate is configured before its reference is set, and the output folder is
		// created before two images and two data files, with indices 0 and 1, are exported.
		result.configure(bodyLength, tolerance, maxDeviation, outputDir, threshold, contextInfo);
		result.setReference(contextInfo);

		if (outputDir != null) {
			FileUtils2.ensureExists(outputDir, true);
			result.exportImage(outputDir.resolve(strings[18]).toString(), 0);
			result.exportImage(outputDir.resolve(strings[43]).toString(), 1);
			result.exportData(outputDir.resolve(strings[59]).toString(), 0);
			result.exportData(outputDir.resolve(strings[67]).toString(), 1);
		}

		return result;
	}

	/** Creates a body between two points.
	 *  @return the body */
	public static Body createPlate(Point4 startPoint, Point4 endPoint, Document2 document, double distance) {
		// The distance is the value passed to setAxis after the two points, which the other
		// callers in this class fill with half a diameter. The body is committed before it is
		// returned.
		Body plate = new Body(null, document);
		plate.setAxis(startPoint, endPoint, distance);
		plate.commit();
		return plate;
	}

	/** Builds a body near the edge from startPoint to endPoint, either with the sampler or from
	 *  rays around the edge direction.
	 *  @return resolved Body, or null */
	public static Body createBody(Point4 startPoint, Point4 endPoint, double density,
			Document2 document, ImportOptions importOptions, @NonNull RunContext context,
			List<Bound> excludeBoundaries, boolean bothSides, int boundaryMode,
			Map<CellKey, CellKey> pairingCache, int normalIndex, Path outputDir,
			@NonNull String indent) {

		Vector3 edgeVector = VectorMath.vectorBetween((Coordinate) endPoint, startPoint);
		CurveData testRay = new CurveData();

		testRay.setNormal(new Vector32(VectorMath.vectorBetween((Coordinate) startPoint, endPoint)), false);
		testRay.setOrigin((Tuple3d) startPoint);

		String label = "";
		context.config.record(strings[4],
				indent + strings[63] + normalIndex + strings[58] + CollectionUtil.join(startPoint, " "),
				true);

		Body resultBody = null;

		// The fast search tries five offsets along the edge, at -5, -3, -1, 1 and 3 times the
		// density, with a 45° cone. The first body that the sampler returns wins, and null is
		// returned if all five fail.
		if (useFastSearch) {
			double testRange = 5.0;
			double span = 2.0 * testRange;
			int numSplits = 5;
			double stepSize = span / numSplits;

			// Try offsets along the edge until one gives a body
			for (int split = 0; split < numSplits; split++) {
				resultBody = Sampler.fit(VectorMath.offset(startPoint, edgeVector, (-testRange + split * stepSize) * density),
						edgeVector, 0.7853981633974483, density, context.getConstraints(), excludeBoundaries,
						document, importOptions, bothSides, boundaryMode, outputDir, label, context.rules,
						context.config, indent);

				if (resultBody != null) {
					return resultBody;
				}
			}
			return resultBody;
		}

		// The normal search moves one density along the edge and builds rays from the edge
		// direction: rays offset by 1.5 density, one 90° cone ring, and the six axes.
		Point4 adjustedStartPoint = VectorMath.offset(startPoint, edgeVector, 1.0 * density);
		Vector32 originNormal = new Vector32(edgeVector);
		originNormal.normalize();

		List<CurveData> candidateRays = collectDirectionsFrom(originNormal, adjustedStartPoint,
				1.5 * density, 1.5707963267948966, 1, true, true);

		// Keep the rays that do not point against the edge direction
		List<CurveData> alignedRays = new ArrayList<>();
		for (CurveData candidate : candidateRays) {
			if (VectorMath.dot((VectorBase) candidate.getNormal(), (VectorBase) originNormal) < -Settings.angleTolerance) {
				continue;
			}
			alignedRays.add(candidate);
		}

		// Not anchored and not keeping normals, so each ray's normal is turned away from the start
		// point before its box is sampled.
		resultBody = bestCandidate(alignedRays, document, context, excludeBoundaries,
				bothSides, boundaryMode, density, startPoint, false, false,
				label, outputDir, pairingCache, context.config, "\t" + indent);

		return resultBody;
	}

	/** Samples a box on each candidate ray and keeps the candidate with the most hits.
	 *  @return body for the best candidate, or null */
	private static Body bestCandidate(List<CurveData> candidates, Document2 document,
			@NonNull RunContext context, List<Bound> excludeBoundaries,
			boolean bothSides, int boundaryMode, double density,
			@NonNull Point4 startPoint, boolean anchored, boolean keepNormal,
			String label, Path outputDir, Map<CellKey, CellKey> pairingCache,
			Config log, @NonNull String indent) {

		List<Constraint> constraints = context.getConstraints();
		// The search stops early once a candidate reaches this many hits, and a final result needs
		// at least this many.
		int minSamples = Settings.minCount;
		double sampleSpacing = Sizing.cellSize(density);

		// The box depth also depends on whether the search is anchored at the start point.
		double boxDepth = Sizing.extent(density, anchored);
		double plateSize = Sizing.margin(density);

		Path debugDir = (outputDir != null) ? outputDir.resolve(label + strings[66]) : null;
		if (debugDir != null) {
			FileUtils2.ensureExists(debugDir, true);
		}
		FileUtils2.prepare(debugDir, false);

		Candidate bestResult = null;
		int candidateIndex = -1;

		for (CurveData baseCurve : candidates) {
			if (context.isCancelled()) {
				return null;
			}
			candidateIndex++;

			Vector32 adjustedNormal;
			// With keepNormal, the ray's normal is used as given. Otherwise it is negated when the
			// vector from the start point to the ray's position has a negative dot product with
			// it.
			if (keepNormal) {
				adjustedNormal = baseCurve.getNormal();
			} else {
				// Turn the normal so it points away from the start point
				double dot = VectorMath.dot(VectorMath.vectorBetween((Coordinate) startPoint, baseCurve.getPosition()), baseCurve.getNormal());
				adjustedNormal = new Vector32(baseCurve.getNormal());
				if (dot < 0.0) {
					adjustedNormal.negate();
				}
			}

			String tag = CollectionUtil.join(baseCurve.getNormal(), "");
			String candidateLabel = strings[64] + candidateIndex + "" + tag;

			Path candidateDir = (debugDir != null) ? debugDir.resolve(candidateLabel) : null;

			CurveData scaledCurve = new CurveData();
			scaledCurve.setNormal(adjustedNormal, true);
			scaledCurve.setPosition((Tuple3d) baseCurve.getPosition());

			// The box is built on the adjusted ray, with plateSize/2 for the two cross dimensions
			// and boxDepth/2 for the third, and sampled as the only query.
			BoxBody box = BoxBody.create(scaledCurve, document, plateSize / 2.0, plateSize / 2.0, boxDepth / 2.0);
			List<ShapeQuery> queries = new ArrayList<>();
			queries.add(new ShapeQuery(box));

			List<Sample> boxSamples = Runner.collect(queries, constraints,
					excludeBoundaries, document, bothSides, boundaryMode,
					null, 0, PointSample::new, pairingCache, sampleSpacing, 1);

			if (context.isCancelled()) {
				return null;
			}

			if (candidateDir != null) {
				CollectionUtil.touch(candidateDir, candidateLabel, true);
			}

			// Anchored searches pass the start point as the reference for fitting; otherwise no
			// reference is given.
			Candidate candidate = searchSolutions(scaledCurve, boxSamples, density,
					anchored ? startPoint : null, keepNormal, candidateDir, candidateLabel);

			if (candidate == null) {
				continue;
			}

			Pair<?, ?> endpoints = candidate.getEndpoints();
			List<Intersection> outcomes = candidate.getHits();

			if (endpoints == null || outcomes == null) {
				continue;
			}

			VectorMath.vectorBetween((Coordinate) ((Point4[]) endpoints.getKey())[0], ((Point4[]) endpoints.getKey())[1]);

			// The candidate with more hits replaces the current best; ties keep the earlier ray.
			if (bestResult == null || outcomes.size() > bestResult.getHits().size()) {
				bestResult = candidate;
			}

			if (bestResult.getHits().size() >= minSamples) {
				break;
			}
		}

		// After the loop the best candidate still needs minSamples hits. For example, with a
		// minimum of 5, a best candidate with 4 hits gives null.
		if (bestResult != null && bestResult.getEndpoints() != null && bestResult.getHits().size() >= minSamples) {
			int sampleCount = bestResult.getHits().size();
			String msg = indent + strings[82] + sampleCount + strings[21];

			if (log != null) {
				log.record(strings[4], msg, true);
			}

			// Use the given size if positive, otherwise the fitted one
			return createPlate(((Point4[]) bestResult.getEndpoints().getKey())[0],
					((Point4[]) bestResult.getEndpoints().getKey())[1], document,
					density > 0.0 ? density : ((Double) bestResult.getEndpoints().getValue()).doubleValue());
		}

		return null;
	}

	/** Fits a plane through the start point, projects the nearby samples onto it, traces the
	 *  contour around the start point and fits a segment to it. Writes a debug image if an
	 *  output directory is given.
	 *  @return plane and segment, or null */
	private static Pair<CurveData, Segment> fitOutline(@NonNull Point4 startPoint,
			Document2 document, List<Sample> samples,
			double sampleSpacing, Path outputDir) {

		// Samples more than 2% of the spacing off the plane are ignored. For example, a spacing of
		// 0.01 keeps samples within 0.0002.
		double maxDist = 0.02 * sampleSpacing;

		// BoundaryFinder is asked for three times as many directions as Hit.fit then uses.
		int numDirections = Settings.minSize;
		int totalDirections = 3 * numDirections;

		List directions = BoundaryFinder.find(
				startPoint, document, 100, sampleSpacing, samples, totalDirections);

		if (directions == null) {
			Log2.logger.error(strings[23]);
			return null;
		}

		Hit hit = Hit.fit(directions, numDirections, true);
		if (hit == null || hit.direction == null) {
			Log2.logger.debug(strings[46]);
			return null;
		}

		// The plane passes through the start point, with the fitted direction as its normal; local
		// x and y lie in the plane.
		CurveData curveData = new CurveData();
		curveData.setOrigin((Tuple3d) startPoint);
		curveData.setNormal(new Vector32(hit.direction), false);

		double maxX = 0.0;
		double maxY = 0.0;
		List<Point2> relativeSamples = new ArrayList<>();

		// Project the samples close to the plane
		for (Sample sample : samples) {
			if (Math.abs(curveData.toLocalZ(sample.getX(), sample.getY(), sample.getZ())) > maxDist) {
				continue;
			}

			double relX = curveData.toLocalX(sample.getX(), sample.getY(), sample.getZ());
			double relY = curveData.toLocalY(sample.getX(), sample.getY(), sample.getZ());
			relativeSamples.add(new Point2(relX, relY));

			if (Math.abs(relX) > maxX) {
				maxX = Math.abs(relX);
			}
			if (Math.abs(relY) > maxY) {
				maxY = Math.abs(relY);
			}
		}

		double canvasWidth = 2.0 * maxX;
		double canvasHeight = 2.0 * maxY;

		// The canvas corner is two spacings beyond the farthest sample, and the grid has three
		// extra cells. For example, maxX 0.1 with spacing 0.01 gives a corner x of -0.12 and
		// ceil(20) + 3 = 23 columns.
		Canvas canvas = new Canvas(-(float) maxX - 2.0F * (float) sampleSpacing, -(float) maxY - 2.0F * (float) sampleSpacing);

		int resX = (int) Math.ceil(canvasWidth / sampleSpacing) + 3;
		int resY = (int) Math.ceil(canvasHeight / sampleSpacing) + 3;

		ContourTracer contourTracer = new ContourTracer(canvas, resX, resY, sampleSpacing, false);
		contourTracer.addPoints(relativeSamples, 1, null, false, true);
		contourTracer.process();

		// Contours are looked for only in a window of radius 1 around the cell that holds the
		// start point (local 0, 0).
		IntPoint startCell = contourTracer.toCell(0.0, 0.0);
		int radius = 1;

		List<Integer> cells = contourTracer.findContoursInWindow(startCell.x, startCell.y, radius, radius);
		if (CollectionUtil.isEmpty((Collection<?>) cells)) {
			Log2.logger.debug(strings[15]);
			return null;
		}

		// Collect the points of all contour segments in the matching cells
		List<Tuple2> combinedVectors = new ArrayList<>();

		// Pixel indices are taken as positions in relativeSamples, since the points were added in
		// that order.
		for (Integer cellIndex : cells) {
			List<ContourSegment> segments = (List<ContourSegment>) contourTracer.getSegments().get(cellIndex);
			if (CollectionUtil.isEmpty((Collection<?>) segments)) {
				continue;
			}
			for (ContourSegment seg : segments) {
				List<Integer> pointIndices = seg.getPixelIndices();
				if (CollectionUtil.isEmpty((Collection<?>) pointIndices)) {
					continue;
				}

				for (Integer idx : pointIndices) {
					combinedVectors.add((Tuple2) relativeSamples.get(idx.intValue()));
				}
			}
		}

		if (CollectionUtil.isEmpty((Collection<?>) combinedVectors)) {
			Log2.logger.debug(strings[2]);
			return null;
		}

		Segment segment = new Segment(combinedVectors);

		// For debugging, the full segment is drawn in green and the clipped segment in red. Rows
		// are flipped because image y grows downwards.
		if (outputDir != null) {
			int width = contourTracer.getColumns();
			int height = contourTracer.getRows();
			BufferedImage image = contourTracer.render(contourTracer.getSegments(), width, height, 50);

			BufferedImage paintImage = new BufferedImage(width, height, image.getType());
			Graphics2D graphics = paintImage.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics.drawImage(image, 0, 0, width, height, null);

			Point2 contourStart = segment.getStart();
			Point2 contourEnd = segment.getEnd();
			IntPoint startIntersection = contourTracer.toCell(contourStart.x, contourStart.y);
			IntPoint endIntersection = contourTracer.toCell(contourEnd.x, contourEnd.y);
			Point2 startPoint2 = new Point2(startIntersection.x, height - 1 - startIntersection.y);
			Point2 endPoint2 = new Point2(endIntersection.x, height - 1 - endIntersection.y);

			Point2 clippedStart = segment.getClippedStart();
			Point2 clippedEnd = segment.getClippedEnd();
			IntPoint clipStart = contourTracer.toCell(clippedStart.x, clippedStart.y);
			IntPoint clipEnd = contourTracer.toCell(clippedEnd.x, clippedEnd.y);
			Point2 clipStart2 = new Point2(clipStart.x, height - 1 - clipStart.y);
			Point2 clipEnd2 = new Point2(clipEnd.x, height - 1 - clipEnd.y);

			Painter.drawLine(graphics, startPoint2, endPoint2, Color.GREEN, null, null);
			Painter.drawLine(graphics, clipStart2, clipEnd2, Color.RED, null, null);
			graphics.dispose();

			// The file name includes the spacing times 1000, formatted with a table pattern.
			String resolutionStr = String.format(strings[25], Double.valueOf(sampleSpacing * 1000.0));
			String extension = ImageFormat.JPG.getExtension();
			ImageUtil.write(paintImage, outputDir.resolve(strings[76] + resolutionStr + extension), ImageFormat.JPG);
		}

		return new Pair<>(curveData, segment);
	}

	/** Samples a temporary body along the segment ahead of the ray.
	 *  @return list of samples */
	private static List<Sample> buildSegment(CurveData segmentCurve, Document2 document,
			double bodyLength, double accumulatedLength, double stepLength,
			List<Bound> excludeBoundaries, List<Constraint> constraints,
			boolean bothSides, int boundaryMode, double sampleSpacing, int priority) {

		// A temporary body covers the step from accumulatedLength to accumulatedLength +
		// stepLength along the curve. Its size is bodyLength × Settings.surfaceScale, and it is
		// committed before it is queried.
		double boxSize = bodyLength * Settings.surfaceScale;
		Point4 segmentOrigin = VectorMath.translate(segmentCurve.getOrigin(), segmentCurve.getDirection(), accumulatedLength);
		Point4 segmentEnd = VectorMath.translate(segmentOrigin, segmentCurve.getDirection(), stepLength);

		Body debugBox = new Body(null, document);
		debugBox.setAxis(segmentOrigin, segmentEnd, boxSize);
		debugBox.commit();

		List<ShapeQuery> debugBoxes = new ArrayList<>();
		debugBoxes.add(new ShapeQuery(debugBox));

		// Sampled without a pairing cache, at the given spacing and priority.
		return Runner.collect(debugBoxes, constraints,
				excludeBoundaries, document, bothSides, boundaryMode,
				null, 0, PointSample::new, null, sampleSpacing, priority);
	}

	/** Bins the samples along the curve into hits inside the body and hits near its surface, then
	 *  scans windows of minRun bins for an obstruction or a run of sparse bins.
	 *  @return cutoff bin, -1 if none was found */
	private static int findCutoff(@NonNull CurveData curve, double bodyLength, int stepCount,
			@NonNull List<Sample> samples, double stepLength, double binSize,
			double sampleSpacing, int minRun, double clearanceRatio,
			Path outputDir, Config log, @NonNull String indent) {

		Stopwatch stopwatch = new Stopwatch();
		// The clearance band is a fraction of the body size, and it separates inside hits from
		// surface hits.
		double clearance = clearanceRatio * bodyLength;

		int numBins = (int) (stepLength / binSize);
		Histogram insideHits = new Histogram(numBins, binSize, 0.0);
		Histogram surfaceHits = new Histogram(numBins, binSize, 0.0);

		for (Sample sample : samples) {
			Point4 samplePoint = sample.getPoint();
			double offsetX = curve.offsetX((Coordinate) samplePoint);
			double offsetY = curve.offsetY(samplePoint);
			double along = curve.axialDistance(samplePoint);

			// radial is the distance from the axis minus the body size. For example, with size 0.1
			// and clearance 0.02, a sample 0.07 from the axis (radial -0.03) is an inside hit,
			// 0.11 (radial 0.01) is a surface hit, and 0.13 is ignored.
			double radial = Math.sqrt(offsetX * offsetX + offsetY * offsetY) - bodyLength;

			if (radial < -clearance) {
				insideHits.add(along);
				continue;
			}
			if (radial < clearance) {
				surfaceHits.add(along);
			}
		}

		if (log != null) {
			log.record(strings[75], indent + strings[0] + stepCount + strings[11]
					+ Log2.formatDuration(stopwatch.elapsedMillis()), true);
		}

		int resultPosition = -1;
		// The surface threshold applies to a whole window, so it is the per-bin minimum times
		// minRun.
		double minSurfaceHits = minRun * Sizing.minWallCount(bodyLength, binSize);
		double maxInsideHits = Sizing.maxInsideCount(bodyLength, binSize);

		if (log != null) {
			log.record(strings[4], strings[52] + bodyLength + strings[35] + binSize, true);
			log.record(strings[4], strings[61] + minSurfaceHits + strings[44] + maxInsideHits, true);
			log.record(strings[4], strings[78] + minRun, true);
		}

		int sparseRuns = 0;
		int firstSparse = -1;
		// Windows of minRun bins start at bins 0 to numBins - minRun - 1. With numBins no larger
		// than minRun, no window is scanned and -1 is returned.
		int lastStart = numBins - minRun;

		Stopwatch scanStopwatch = new Stopwatch();

		for (int curPos = 0; curPos < lastStart; curPos++) {
			int surfaceCount = 0;
			int insideCount = 0;
			int lastInsideHit = -1;

			for (int innerPos = 0; innerPos < minRun; innerPos++) {
				if (curPos + innerPos < surfaceHits.getBinCount()) {
					surfaceCount += surfaceHits.getCount(curPos + innerPos);
				}

				if (curPos + innerPos < insideHits.getBinCount()) {
					int hits = insideHits.getCount(curPos + innerPos);
					insideCount += hits;
					if (hits > 0) {
						lastInsideHit = curPos + innerPos;
					}
				}
			}

			// sparseRuns counts sparse windows whether or not they are adjacent, and firstSparse
			// keeps the earliest one.
			if (surfaceCount < minSurfaceHits) {
				if (firstSparse == -1) {
					firstSparse = curPos;
				}
				sparseRuns++;
			}

			// Obstruction: stop between the last inside hit and the current position
			if (insideCount > maxInsideHits) {
				String logMessage = indent + strings[83] + stepCount + strings[80] + curPos
						+ strings[36] + insideCount + strings[40] + maxInsideHits + "";

				if (log != null) {
					log.record(strings[4], logMessage, true);
				}

				// The stop is halfway between the last inside hit and the bin before the window,
				// using integer division, and clamped at 0. For example, a last hit at 12 with the
				// window at 8 gives (12 + 7) / 2 = 9. A result of 0 makes tryPlacementStep return
				// null.
				resultPosition = Math.max(lastInsideHit > -1 ? (lastInsideHit + curPos - 1) / 2 : curPos - 1, 0);
				break;
			}

			if (sparseRuns == minRun) {
				String logMessage = indent + strings[83] + stepCount + strings[13] + curPos
						+ strings[1] + surfaceCount + strings[39] + minSurfaceHits + "";

				if (log != null) {
					log.record(strings[4], logMessage, true);
				}

				// Once minRun sparse windows have been seen, the stop is one bin before the first
				// of them, clamped at 0.
				resultPosition = Math.max(firstSparse - 1, 0);
				break;
			}

			// At the last window, any earlier sparse window still sets the stop. Without one the
			// result stays -1, meaning the whole step is clear.
			if (curPos == lastStart - 1 && firstSparse != -1) {
				resultPosition = Math.max(firstSparse - 1, 0);
				break;
			}
		}

		if (log != null) {
			String logMessage = indent + strings[83] + stepCount + strings[45]
					+ resultPosition + strings[9]
					+ Log2.formatDuration(scanStopwatch.elapsedMillis());
			log.record(strings[4], logMessage, true);
		}

		if (outputDir != null) {
			// Both charts share one vertical scale and mark the chosen stop.
			int maxCount = Math.max(insideHits.getPeak(), surfaceHits.getPeak());
			String tag = CollectionUtil.join(curve.getNormal(), "");
			insideHits.exportChart(numBins, maxCount, outputDir.resolve(strings[24] + stepCount + "" + tag).toString(),
					List.of(Integer.valueOf(resultPosition)));

			String tag2 = CollectionUtil.join(curve.getNormal(), "");
			surfaceHits.exportChart(numBins, maxCount, outputDir.resolve(strings[81] + stepCount + "" + tag2).toString(),
					List.of(Integer.valueOf(resultPosition)));
		}

		return resultPosition;
	}

	/** Runs one AngleSearchTask per strip width, waits for all of them and keeps the candidate
	 *  with the most hits.
	 *  @return best Candidate, or null */
	private static Candidate searchSolutions(@NonNull CurveData curve, List<Sample> samples,
			double bodyLength, Coordinate contextInfo, boolean keepNormal,
			Path outputDir, String tag) {

		if (outputDir != null) {
			CollectionUtil.touch(outputDir, tag, true);
		}

		if (CollectionUtil.isEmpty((Collection<?>) samples)) {
			return null;
		}

		Point4 origin = curve.getOrigin();
		Vector3 direction = new Vector3(curve.getDirection());

		CurveData baseCurve = new CurveData();
		baseCurve.setOrigin((Tuple3d) origin);
		baseCurve.setNormal(new Vector32(direction), false);

		double plateSize = Sizing.margin(bodyLength);
		double tolerance = Sizing.offsetX(bodyLength);
		double maxDeviation = Sizing.offsetY(bodyLength);

		double[] stripWidths;
		// A body length of -1 tries every default strip width; otherwise a single stride is
		// derived from the length.
		if (bodyLength == -1.0) {
			stripWidths = Sizing.defaultScales();
		} else {
			stripWidths = new double[1];
			stripWidths[0] = Sizing.stride(bodyLength);
		}

		// Both maps are shared with the tasks by index. Each task is expected to store its
		// candidate and set its flag, and the flags are set up before any task starts.
		Map<Integer, Candidate> candidates = new HashMap<>();
		Map<Integer, AtomicBoolean> done = new HashMap<>();

		for (int index = 0; index < stripWidths.length; index++) {
			done.put(index, new AtomicBoolean(false));
		}

		for (int index = 0; index < stripWidths.length; index++) {
			double stripWidth = stripWidths[index];
			new AngleSearchTask(null, outputDir, stripWidth, baseCurve, plateSize, samples, tag, bodyLength,
					tolerance, maxDeviation, contextInfo, keepNormal, done, index, candidates).execute();
		}

		// Wait until every task has set its flag
		boolean allDone = false;
		// Polls every 10 ms until every flag is set. An interrupt is logged and polling goes on.
		while (!allDone) {
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				Log2.logger.error(strings[69]);
				Log2.logger.error(Log2.stackTrace(e));
			}
			int pending = 0;
			for (AtomicBoolean flag : done.values()) {
				if (!flag.get()) {
					pending++;
				}
			}
			if (pending == 0) {
				allDone = true;
			}
		}

		Candidate best = null;
		// The candidate with the most hits wins, and ties keep the lower index.
		for (int index = 0; index < stripWidths.length; index++) {
			Candidate candidate = candidates.get(index);
			if (candidate == null || candidate.getHits() == null) {
				continue;
			}
			if (best == null || candidate.getHits().size() > best.getHits().size()) {
				best = candidate;
			}
		}

		if (best == null || best.getEndpoints() == null) {
			return null;
		}

		Point4 entryPoint = ((Point4[]) best.getEndpoints().getKey())[0];
		Point4 exitPoint = ((Point4[]) best.getEndpoints().getKey())[1];
		// The best candidate is returned only when both endpoints exist and a vector between them
		// can be formed.
		return (entryPoint != null && exitPoint != null ? VectorMath.vectorBetween((Coordinate) entryPoint, exitPoint) : null) != null
				? best : null;
	}

	/** Rays for the layer search: a single ray along the preset direction if there is one,
	 *  otherwise rays around the directions found from the contours near the start point.
	 *  @return list of rays */
	private static List<CurveData> collectFromNormal(@NonNull Point4 startPoint, Document2 document,
			double density, Vector3 presetDirection, Document2 presetDocument,
			double coneAngle, List<Constraint> constraints, List<Bound> excludeBoundaries,
			boolean bothSides, int boundaryMode, Map<CellKey, CellKey> pairingCache,
			Path outputDir) {

		List<CurveData> result = new ArrayList<>();
		List<Vector32> vectorList = new ArrayList<>();

		// A preset direction is converted from its own document into this one, normalised, and
		// used as the only ray from the start point.
		if (presetDirection != null) {
			Vector3 transformedVector = Preferences3.transform(presetDirection, presetDocument, document);

			Vector3 unitVector = new Vector3(transformedVector);
			unitVector.normalize();

			Vector32 normalizedVector = new Vector32(unitVector);

			CurveData presetRay = new CurveData();
			presetRay.setOrigin((Tuple3d) startPoint);
			presetRay.setNormal(normalizedVector, true);

			result.add(presetRay);
			return result;
		}

		// The cosine of 2°, about 0.99939, is passed on as the similarity threshold used to drop
		// repeated directions.
		double minCos = Math.cos(VectorMath.toRadians(2.0F));

		// Samples are collected around the start point within a radius derived from the density.
		// traceContours returns null when there are none, and only the axis and cone directions
		// remain.
		List<Vector3> dirs = traceContours(density, startPoint, document,
				Runner.collectAround(startPoint, document, Sizing.searchRadius(density), null,
						constraints, excludeBoundaries, bothSides, boundaryMode,
						PointSample::new, 2, pairingCache),
				minCos, outputDir);

		if (!CollectionUtil.isEmpty((Collection<?>) dirs)) {
			for (Vector3 dir : dirs) {
				if (dir == null) {
					continue;
				}
				Vector32 convertedDir = new Vector32(dir);
				convertedDir.normalize();
				vectorList.add(convertedDir);
			}
		}

		// With offset 0, every ray starts at the start point: the contour directions, the six
		// axes, and two-step cone samples around each direction.
		result = collectDirections(vectorList, startPoint, 0.0, coneAngle, 2, true, true);

		return result;
	}

	/** Fits the contour around the start point at several spacings and collects the distinct
	 *  directions.
	 *  @return directions, or null without samples */
	public static List<Vector3> traceContours(double density, @NonNull Point4 startPoint,
			Document2 document, List<Sample> samples, double similarity, Path outputDir) {

		if (CollectionUtil.isEmpty((Collection<?>) samples)) {
			return null;
		}

		// One outline fit is made per spacing, each at twice that spacing, so a coarse and a fine
		// contour can give different directions.
		double[] spacings = Sizing.scales(density);
		List<Vector3> directions = new ArrayList<>();

		for (int i = 0; i < spacings.length; i++) {
			Pair<CurveData, Segment> pair = fitOutline(startPoint, document, samples,
					2.0 * spacings[i], outputDir);

			CurveData segmentData = pair != null ? (CurveData) pair.getKey() : null;
			Segment segment = pair != null ? (Segment) pair.getValue() : null;

			if (segmentData == null || segment == null) {
				continue;
			}

			Vector2 segmentVector = segment.getDirection();
			// The segment's in-plane direction is mapped back to world space with no normal
			// component.
			Vector3 entryPoint = segmentData.toWorldVector(segmentVector.x, segmentVector.y, 0.0);

			boolean isDuplicate = false;
			for (Vector3 existing : directions) {
				// A direction is kept only if it is not similar to one already kept. The list can
				// end up empty when every fit fails.
				if (VectorMath.isSimilar(entryPoint, existing, similarity, true)) {
					isDuplicate = true;
					break;
				}
			}
			if (!isDuplicate) {
				directions.add(entryPoint);
			}
		}

		return directions;
	}

	/** Builds a body for the layer at the context's start point.
	 *  @return the body, or null */
	public static Body buildLayer(@NonNull RunContext context, List<Bound> excludeBoundaries,
			boolean bothSides, int boundaryMode, Document2 document,
			double searchDepth, double density, boolean verboseLog,
			Map<CellKey, CellKey> pairingCache, @NonNull String indent) {

		// Without a start point in this document the run fails at once with a DETECT failure
		// effect.
		Point4 localPoint = context.pointFor(document);
		if (localPoint == null) {
			String errorMsg = indent + strings[70];
			context.config.record(strings[4], errorMsg, true);
			PropagationEffect.launch(context.owner, Phase.DETECT, State.DONE_FAIL, null, errorMsg);
			return null;
		}

		String logMsg = indent + strings[74];
		context.config.record(strings[4], logMsg, true);

		if (context.presetDirection != null) {
			logMsg = indent + strings[8] + CollectionUtil.join(context.presetDirection, " ");
			context.config.record(strings[4], logMsg, true);
		}

		if (context.wallA != null) {
			logMsg = indent + strings[68] + CollectionUtil.join(context.wallA, " ");
			context.config.record(strings[4], logMsg, true);
		}

		if (context.wallB != null) {
			logMsg = indent + strings[56] + CollectionUtil.join(context.wallB, " ");
			context.config.record(strings[4], logMsg, true);
		}

		// Rays come from the preset direction or from the contours, with 30° cones around each
		// direction.
		List<CurveData> candidates = collectFromNormal(localPoint, document, density,
				context.presetDirection, context.presetDocument, 0.5235987755982988,
				context.getConstraints(), excludeBoundaries,
				bothSides, boundaryMode, pairingCache, context.outputDir);

		logMsg = indent + strings[10];
		context.config.record(strings[4], logMsg, true);

		// Anchored at the start point and keeping each ray's normal as given, so boxes are not
		// reoriented away from the start.
		Body resultBody = bestCandidate(candidates, document, context, excludeBoundaries,
				bothSides, boundaryMode, density, localPoint, true, true,
				strings[54], context.outputDir, pairingCache, context.config, "\t" + indent);

		// No candidate with enough hits fails the run with a DETECT failure effect.
		if (resultBody == null) {
			logMsg = indent + strings[71];
			context.config.record(strings[4], logMsg, true);
			PropagationEffect.launch(context.owner, Phase.DETECT, State.DONE_FAIL, null, logMsg);
			return null;
		}

		String formattedDims = CollectionUtil.join(resultBody.getDimensions(false), " ");
		String bodyWidth = CollectionUtil.format(Float.valueOf(resultBody.getWidth(false)));
		String completionMsg = indent + strings[7] + formattedDims
				+ strings[12] + bodyWidth;
		context.config.record(strings[4], completionMsg, true);

		return resultBody;
	}

	/** Extends both ends of the body against the template's constraint.
	 *  @return true if either end moved */
	@Deprecated
	public static boolean checkBothSides(Body body, PlacementTemplate template,
			ShapePrefs rules, boolean refresh, Map<CellKey, CellKey> pairingCache,
			int boundaryMode, Reporter searchState, @NonNull String indent) {

		// Needs a template with a part constraint; without one nothing moves and false is
		// returned.
		if (template != null && template.getPart() != null && template.getPart().getConstraint() != null) {
			List<Constraint> constraints = new ArrayList<>();
			constraints.add(template.getPart().getConstraint());
			List<Bound> bounds = template.getBounds();

			// Both ends are tried even when the first does not move, using only the template's
			// constraint and bounds, with one-sided sampling, mode 0 and no output folder.
			boolean upResult = stepPlacement(0, body, bounds, constraints, rules, false, 0,
					refresh, null, searchState, indent);

			boolean downResult = stepPlacement(1, body, bounds, constraints, rules, false, 0,
					refresh, null, searchState, indent);

			if (!upResult && !downResult) {
				return false;
			}
			return true;
		}
		return false;
	}
}
