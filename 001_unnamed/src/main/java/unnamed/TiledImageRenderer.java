/*
 * Cuts a source image into square JPEG tiles, writes a downscaled whole-image copy next to them,
 * and records the resulting layout on a Dataset and/or registers it with FileScanner. renderTiles
 * reads the image from sourceFile, either whole or as two halves through readImageSplit, resizes
 * it so its width is an exact multiple of the tile size, writes each tile with writeTile and then
 * the scaled copy. renderFromImage runs the same steps on an image passed to a constructor, with
 * no job progress. Progress is pushed through updateProgress to the Job and the optional
 * ScanResult, and through a Zones tree built from createZones. Static tile geometry and the static
 * depth counter, read through getMarginOffset, are shared by every instance.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.ClipPlane;
import geometry.RotationMatrix;
import geometry.Vector3;

import app.resource.ResourceType;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class TiledImageRenderer
{
	/**
	 * Session tag passed into every tile file name; only the ScanResult constructor sets it (to an
	 * empty string), the others leave it null.
	 */
	private String tempTag;
	
	/**
	 * Inserted between name and extension when naming the preview image; each constructor takes it
	 * from the string table.
	 */
	private String fileSuffix;

	/**
	 * Shared by all instances: reset to 0 by the static block and raised by each ScanResult
	 * construction while Settings5 has an instance; getMarginOffset turns it into 88 or 0.
	 */
	private static int depth;
	/**
	 * Pixel border around each tile; the static block sets 0, so by default tiles are plain crops
	 * and no edge strips are taken.
	 */
	private static int borderWidth;
	private static int scaleMode;
	/**
	 * Edge length in pixels of a tile before borders are removed; 1024 from the static block.
	 */
	private static int tileSize;
	/**
	 * Width contributed by each tile column to the scaled whole-image copy.
	 */
	private static int defaultWidth;
	
	private int taskId;
	private @NonNull String name;
	private @NonNull File sourceFile;
	private @NonNull Path outputDir;
	/**
	 * Only the in-memory constructor sets this; renderFromImage fails without it.
	 */
	private BufferedImage sourceImage;
	
	private int updateCount = 0;

	/**
	 * Mode, scale and maxValue default to 0, 1 and 255 and are copied unchanged onto the project
	 * and into the FileScanner registration.
	 */
	private int mode;
	private int scale;
	private int maxValue;
	
	/**
	 * Optional; when set, its settings receive the sizes, tile count and rotation found during
	 * rendering.
	 */
	Dataset project;
	
	/**
	 * Origin that, with the three axes, builds the rotation matrix stored on the project.
	 */
	private ClipPlane offset;
	private Vector3 axisX;
	private Vector3 axisY;
	private Vector3 axisZ;
	
	/**
	 * Receives user-facing info and error messages; MergeMode.DEFAULT unless a constructor is
	 * given a non-null reporter.
	 */
	private @NonNull ErrorReport reporter;
	
	/**
	 * Job percent captured at the start of a read or tile phase; updates made with onlySetGreater
	 * are measured from it rather than from the current percent.
	 */
	float startPercent;

	/**
	 * Table of 55 strings used for messages, directory names, file parts and property keys, filled
	 * once by the static block.
	 */
	private static final String[] f_str_arr;
	static
	{
		String[] f_str = new String[55];
		int f_str_ind = 0;
		String s_part = "";
		int s_max = s_part.length();
		char s_len = 0x1A;
		int s_off = -1;
		// Starts the shared depth at 0, so getMarginOffset returns 88 until a ScanResult
		// constructor raises it.
		setDepth(0);
		
		int key = 0x4D;
		boolean lastPart = false;
		
		// the table is stored as two parts of length-prefixed, XOR-encoded strings
		while(true)
		{
			// Skips the length character that precedes each chunk; the first chunk's length is
			// preset instead.
			s_off++;
			String s_inc = s_part.substring(s_off, s_off + s_len);
			char[] s_char_arr = s_inc.toCharArray();
			
			int cur_char = 0;
			do
			{
				int array_int;
				switch ((cur_char) % 0x7)
				{
				case 0:
					array_int = 0x31;
					break;
				case 1:
					array_int = 0x54;
					break;
				case 2:
					array_int = 0x1C;
					break;
				case 3:
					array_int = 0x1B;
					break;
				case 0x04:
					array_int = 0xC;
					break;
				case 0x5:
					array_int = 0x5C;
					break;
				default:
					array_int = 0x60;
				}
				// Each character is XORed with the part's key combined with one of seven constants
				// picked by its position modulo 7.
				s_char_arr[cur_char] = (char) (s_char_arr[cur_char] ^ (key ^ array_int));
				cur_char++;
			}
			while(cur_char < s_char_arr.length);

			// Interning makes each table entry the canonical instance of that string.
			String best_str = new String(s_char_arr).intern();
			
			f_str[f_str_ind++] = best_str;
			// After a chunk, the character at the new offset gives the next chunk's length; the
			// loop continues until the part is used up.
			s_off += s_len;
			if (s_off < s_max)
			{
				s_len = s_part.charAt(s_off);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			// When the first part is exhausted, switches to the second part with its own first
			// length and key; lastPart makes the second exhaustion end the loop.
			s_part = "";
			s_max = s_part.length();
			s_len = 0x21;
			s_off = -1;
			key = 0x46;
			lastPart = true;
		}
		f_str_arr = f_str;

		// Tile geometry is assigned only after the table is built; every instance reads these
		// shared values.
		tileSize = 1024;
		defaultWidth = 128;
		borderWidth = 0;
		scaleMode = 0;
	}
	
	public ClipPlane getOffset()
	{
		return offset;
	}
	public void setOffset(ClipPlane offset)
	{
		this.offset = offset;
	}

	/**
	 * Defaults to -1.25 and is copied to the project settings and the FileScanner registration.
	 */
	private double threshold;
	private double getThreshold()
	{
		return threshold;
	}
	
	/**
	 * Per-name directory under outputDir; the tile subdirectory is created inside it.
	 */
	public Path getOutputPath()
	{
		return outputDir.resolve(getName());
	}
	
	/**
	 * Uses the toFileName variant with true, while the FileScanner registration uses false.
	 */
	public Path getResultPath()
	{
		return getOutputPath().resolve(Dataset.NAMES.toFileName(getName(), true));
	}
	
	/**
	 * Set only by the ScanResult constructor; updateProgress mirrors percent and note to it, and
	 * preview writing reads its format.
	 */
	private @Nullable ScanResult session;
	
	/**
	 * Sets defaults only; name, sourceFile and outputDir stay null.
	 */
	protected TiledImageRenderer()
	{
		fileSuffix = f_str_arr[6];
		label = "";
		description = "";
		sortOrder = 0;
		commentText = "";
		modifiedDate = new Date();
		mode = 0;
		scale = 1;
		maxValue = 255;
		widthThreshold = 35000;
		threshold = -1.25d;
		offset = new ClipPlane(0.0d, 0.0d, 0.0d);
		axisX = new Vector3(1.0d, 0.0d, 0.0d);
		axisY = new Vector3(0.0d, 1.0d, 0.0d);
		axisZ = new Vector3(0.0d, 0.0d, 1.0d);
		
		minSize = 5000;
		
		reporter = MergeMode.DEFAULT;
	}
	
	/**
	 * Applies the shared defaults, then rejects a null name, source file, output directory or
	 * feature type with a NullPointerException; taskId is not checked.
	 */
	public TiledImageRenderer(int taskId, @NonNull String name, @NonNull FeatureType features, @NonNull File sourceFile, @NonNull Path outputDir)
	{
		fileSuffix = f_str_arr[14];
		label = "";
		description = "";
		sortOrder = 0;
		commentText = "";
		modifiedDate = new Date();
		mode = 0;
		scale = 1;
		maxValue = 255;
		widthThreshold = 35000;
		threshold = -1.25d;
		offset = new ClipPlane(0.0d, 0.0d, 0.0d);
		axisX = new Vector3(1.0d, 0.0d, 0.0d);
		axisY = new Vector3(0.0d, 1.0d, 0.0d);
		axisZ = new Vector3(0.0d, 0.0d, 1.0d);
		
		minSize = 5000;
		
		reporter = MergeMode.DEFAULT;
		
		this.taskId = taskId;
		this.name = Objects.requireNonNull(name);
		this.sourceFile = Objects.requireNonNull(sourceFile);
		this.outputDir = Objects.requireNonNull(outputDir);
		this.settings = Objects.requireNonNull(features);
	}
	
	/**
	 * Delegates with the project's index, name, type, source file and the parent of its path, then
	 * overrides preview size and minSize to 4096 and takes the origin from the project; a null
	 * reporter keeps the default one.
	 */
	public TiledImageRenderer(@NonNull Dataset project, @Nullable ErrorReport reporter)
	{
		this(project.getIndex(), project.getName(), project.getType(), project.getSourcePath().toFile(), project.getPath().getParent());
		this.project = project;

		this.commentText = Dataset.commentOf(project);
		
		splitEdges = true;
		writePreview = false;
		previewSize = 4096;
		minSize = 4096;
		if(reporter != null)
		{
			this.reporter = reporter;
		}
		
		setOffset(project.getOrigin());
	}
	
	public TiledImageRenderer(@NonNull Dataset project, @NonNull BufferedImage sourceImage, Path outputDir, String fileName)
	{
		// Read before any field is assigned; the result decides whether Settings5.run is called at
		// the end.
		int marginOffset = getMarginOffset();
		fileSuffix = f_str_arr[6];
		label = "";
		description = "";
		sortOrder = 0;
		commentText = "";
		modifiedDate = new Date();
		mode = 0;
		scale = 1;
		maxValue = 255;
		widthThreshold = 35000;
		threshold = -1.25d;
		offset = new ClipPlane(0.0d, 0.0d, 0.0d);
		axisX = new Vector3(1.0d, 0.0d, 0.0d);
		axisY = new Vector3(0.0d, 1.0d, 0.0d);
		axisZ = new Vector3(0.0d, 0.0d, 1.0d);
		
		minSize = 5000;
		
		reporter = MergeMode.DEFAULT;
		
		this.project = project;
		this.sourceImage = sourceImage;
		this.outputDir = outputDir;
		this.name = project.getName();
		// The file is not read here; it only supplies the base name and the extension of the
		// scaled copy.
		this.sourceFile = outputDir.resolve(fileName).toFile();
		
		this.axisX = project.getAxisX();
		this.axisY = project.getAxisY();
		this.axisZ = project.getAxisZ();
		
		this.offset = project.getOrigin();
		
		if(marginOffset == 0)
		{
			Settings5.run(new String[3]);
		}
	}

	/**
	 * Takes id, name, type and file from the session and keeps the session for progress mirroring.
	 */
	public TiledImageRenderer(@NonNull ScanResult session, @NonNull Path outputDir)
	{
		fileSuffix = f_str_arr[6];
		label = "";
		description = "";
		sortOrder = 0;
		commentText = "";
		modifiedDate = new Date();
		mode = 0;
		scale = 1;
		maxValue = 255;
		widthThreshold = 35000;
		threshold = -1.25d;
		offset = new ClipPlane(0.0d, 0.0d, 0.0d);
		axisX = new Vector3(1.0d, 0.0d, 0.0d);
		axisY = new Vector3(0.0d, 1.0d, 0.0d);
		axisZ = new Vector3(0.0d, 0.0d, 1.0d);
		
		minSize = 5000;
		
		reporter = MergeMode.DEFAULT;
		
		this.session = Objects.requireNonNull(session);
		this.taskId = session.getTaskId();
		this.name = session.getName();
		this.outputDir = Objects.requireNonNull(outputDir);
		this.settings = session.getType();
		this.tempTag = "";

		this.sourceFile = this.session.getFile();

		if(Settings5.getInstance() != null)
		{
			// Raising the shared counter makes getMarginOffset return 0 for every instance from
			// then on.
			depth++;
		}
	}
	
	/**
	 * Strips directory and extension, e.g. "/in/pano.tif" gives "pano".
	 */
	public String getFileBaseName()
	{
		return FilenameUtils.getBaseName(this.sourceFile.getName());
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Returns null when the dimensions cannot be read; renderTiles treats that as failure.
	 */
	protected @Nullable Dimension readDimension()
	{
		return ImageUtil.readDimensions(sourceFile);
	}
	
	/**
	 * With onlySetGreater the new value is currentPercent plus the increase, doubled when the
	 * margin offset is 0; otherwise it is the job's percent plus the increase. The job and session
	 * are written only when the integer part changes: job at 40 with increase 0.6 gives 40.6,
	 * still 40, so nothing is set; an increase of -1 on failure sets 39.
	 */
	final void updateProgress(Job job, boolean onlySetGreater, float currentPercent, float percentIncrease, String note)
	{
		int offset = getMarginOffset();
		if(job == null)
		{
			return;
		}
		
		int percentInt = job.getPercent();
		float newPercent = percentInt;
		if(onlySetGreater)
		{
			newPercent = currentPercent + percentIncrease;
			if(offset == 0)
			{
				newPercent += percentIncrease;
			}
		}
		else
		{
			newPercent += percentIncrease;
		}
		
		if(percentInt != (int)newPercent)
		{
			int newPercentInt = (int)newPercent;
			job.getProgress().setPercent(newPercentInt);
			if(session != null)
			{
				session.setPercent(newPercentInt);
				
				if(note != null)
				{
					session.setNote(note);
				}
			}
		}
	}
	
	/**
	 * Records the job percent in startPercent, then decodes the first image of the file, whole
	 * when region is null, with a progress listener attached. Any exception, including no reader
	 * for the extension, is logged and yields null.
	 */
	public BufferedImage readImageRegion(Job job, float percent, Rectangle region, boolean forceNoMem)
	{
		BufferedImage result = null;
		int percentInt = 0;
		if(job != null)
		{
			percentInt = job.getPercent();
		}
		startPercent = percentInt;
		
		try(FileInputStream inputStream = new FileInputStream(sourceFile);)
		{
			// Picks the first ImageIO reader registered for the upper-cased file extension; next()
			// throws when none exists, which the outer catch turns into null.
			ImageReader imageReader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(sourceFile.toString()).toUpperCase()).next();
			imageReader.setInput(ImageIO.createImageInputStream(inputStream), false);

			imageReader.addIIOReadProgressListener(new ReaderProgressListener(this, percent, job, forceNoMem, imageReader));

			if(region == null)
			{
				result = imageReader.read(0);
			}
			else
			{
				ImageReadParam parameter = imageReader.getDefaultReadParam();
				parameter.setSourceRegion(region);
				
				try
				{
					// A failed region read is logged at debug level only and leaves result null.
					result = imageReader.read(0, parameter);
				}
				catch(Exception exception)
				{
					Log.log.debug(Log.describe(exception));
				}
			}
			// The reader's ImageInputStream wraps the FileInputStream, so it is closed here in
			// addition to the try-with-resources closing the file stream.
			imageReader.removeAllIIOReadProgressListeners();
			if (imageReader.getInput() != null)
			{
				Object input_object = imageReader.getInput();
				if (input_object instanceof ImageInputStream)
				{
					ImageInputStream imgInStream = (ImageInputStream) input_object;
					imgInStream.close();
				}
			}
			imageReader.dispose();
			return result;
		}
		catch (Exception exception)
		{
			Log.log.error(Log.describe(exception));
			return null;
		}
	}
	
	/**
	 * Seven contiguous zones covering 0 to 100 percent; renderTiles advances through them phase by
	 * phase.
	 */
	public static Node3[] createZones()
	{
		return new Node3[] {new Node3(0f, 1f), new Node3(1f, 14f), new Node3(14f, 20f), new Node3(20f, 30f), new Node3(30f, 70f, 50), new Node3(70f, 85f), new Node3(85f, 100f)};
	}
	
	/**
	 * Reads the source, resizes it to a 2:1 grid of whole tiles, writes the tiles and a scaled
	 * copy, then records the layout. Returns false when dimensions or pixels cannot be read;
	 * otherwise true.
	 */
	public boolean renderTiles(@NonNull Job job)
	{
		int offset = getMarginOffset();
		// The local Zones tree hangs under the parent of the job's current node, or under that
		// node itself when it has no parent.
		Zones progress = job.getProgressTree();
		
		Zones tree = null;
		if(progress != null)
		{
			Node3 progressNode = progress.getCurrentNode();
			if(progressNode != null)
			{
				Node3 parentNode = progressNode.getGroup().getParent();
				if(parentNode == null)
				{
					parentNode = progressNode;
				}
				
				tree = new Zones(parentNode, createZones());
			}
		}
		
		// Values are fractions of the percentage still left; the trailing comments give cumulative
		// marks that match the zone boundaries in createZones.
		final float progressGroupSplit        = 0.01f; //1%
	    final float progressGroupReadImage    = 0.14f; //15%
	    final float progressGroupWriteTiles   = 0.05f; //20%
	    final float progressGroupSaveBorders  = 0.10f; //30%
	    final float progressGroupSaveOriginal = 0.69f; //99%
		
		int percentInt = 0;
		if(job != null)
		{
			percentInt = job.getPercent();
		}
		// E.g. a job at 20 percent leaves 80, so the split step adds 0.8.
		float allLeft = 100 - percentInt;
		
		updateProgress(job, false, 0.0f, allLeft * progressGroupSplit, f_str_arr[48]);

		if(tree != null)
		{
			tree.advance(new Constants(f_str_arr[16]));
		}
		
		Dimension dim = readDimension();
		if(project != null)
		{
			ProjectSettings settings = project.getProjectSettings();
			// The target size is set before the null check, so on failure the project receives
			// null.
			settings.setTargetSize(dim);
		}
		if(dim == null)
		{
			String fileString = String.valueOf(sourceFile);
			String errorMessage = f_str_arr[22] + fileString;
			reporter.error(errorMessage);
			updateProgress(job, false, 0.0f, -1.0f, errorMessage);
			return false;
		}
		
		BufferedImage sourceImage = null;
		
		// Images at least widthThreshold wide (35000 by default) are decoded as two halves and
		// joined.
		if(dim.width >= widthThreshold)
		{
			sourceImage = readImageSplit(job, progressGroupReadImage, dim, sourceImage);
		}
		else
		{
			sourceImage = readFullImage(job, progressGroupReadImage, sourceImage);
		}
		
		if(sourceImage == null)
		{
			return false;
		}
		
		if(tree != null)
		{
			tree.advance(new Constants(f_str_arr[33]));
		}
		
		Path outputPath = getOutputPath();
		FileUtil.createDirectories(outputPath);
		Path tilePath = outputPath.resolve(f_str_arr[24]);
		FileUtil.createDirectories(tilePath);

		int srcWidth = dim.width;
		int srcHeight = dim.height;
		Dimension dstDim = new Dimension(dim);
		
		if(writePreview)
		{
			Log.log.debug(f_str_arr[0]);
			BufferedImage smallImage = ImageUtil.resize(sourceImage, previewSize, previewSize / 2);
			Log.log.debug(f_str_arr[18]);
			// The extension comes from the session's format, so writing a preview requires a
			// session.
			Path previewFile = tilePath.resolve(name + fileSuffix + session.getFormat().getExtension());
			boolean writeResult = ImageUtil.writeToPath(smallImage, previewFile, ImageFormat.JPG);
			Log.log.debug(f_str_arr[45] + writeResult);
			smallImage = null;
		}
		
		updateProgress(job, false, 0.0f, allLeft * progressGroupWriteTiles, f_str_arr[7]);

		if(tree != null)
		{
			tree.advance(new Constants(f_str_arr[25]));
		}

		// With 1024 tiles and no border: an 8192x4096 image gives 4 rows and 8 columns and needs
		// no resize; 10000x5000 also gives 4 rows, so it is resized to 8192x4096. A height below
		// one tile gives zero rows.
		int tileBorderedSize = tileSize - 2 * borderWidth;
		int yCount = srcHeight / tileBorderedSize;
		tileCount = yCount * 2;
		
		int dstWidth = tileBorderedSize * tileCount;
		int dstHeight = dstWidth / 2;
		if(dstWidth != srcWidth)
		{
			reporter.info(f_str_arr[29]);
			
			// The image is resized before cutting so that each tile covers exactly
			// tileBorderedSize pixels.
			sourceImage = ImageUtil.resize(sourceImage, dstWidth, dstHeight);

			Log.log.debug(f_str_arr[39]);
			
			BusyState.set(true);
			Runtime.getRuntime().freeMemory();
			Runtime.getRuntime().gc();
			Log.log.debug(f_str_arr[43]);
			BusyState.set(true);

			srcWidth = dstWidth;
			srcHeight = dstHeight;

			dstDim.setSize(srcWidth, srcHeight);
		}
		
		updateProgress(job, false, 0.0f, allLeft * progressGroupSaveBorders, f_str_arr[34]);
		
		if(tree != null)
		{
			tree.advance(new Constants(f_str_arr[42]));
		}

		if(splitEdges)
		{
			BufferedImage sourceImageLeftEdge = null;
			BufferedImage sourceImageRightEdge = null;
			if(borderWidth != 0)
			{
				// The edge strips are borderWidth wide and span the full height; the right one
				// starts at srcWidth-1-borderWidth.
				sourceImageLeftEdge  = ImageUtil.crop(sourceImage,               0,                           0, borderWidth, srcHeight);
			}
			if(borderWidth != 0)
			{
				sourceImageRightEdge = ImageUtil.crop(sourceImage, srcWidth - 1 - borderWidth, 0, borderWidth, srcHeight);
			}
			
			BufferedImage mirroredLeft = null;
			BufferedImage mirroredRight = null;
			if(sourceImageLeftEdge != null)
			{
				mirroredLeft  = ImageUtil.copy(sourceImageLeftEdge);
			}
			if(sourceImageRightEdge != null)
			{
				mirroredRight = ImageUtil.copy(sourceImageRightEdge);
			}
			
			Log.log.debug(f_str_arr[17]);
			int startTileIndex = 0;

			float tileStart;
			if(job != null)
			{
				tileStart = job.getPercent();
			}
			else
			{
				tileStart = 0.0f;
			}
			// Later tile updates are measured from this percent, so allLeft is recomputed from it
			// too.
			this.startPercent = tileStart;
			allLeft = 100 - tileStart;
			
			// E.g. 8 columns and 4 rows give 32 tiles, numbered row by row.
			int totalTiles = tileCount * yCount;
			ProgressGroup tilesProgress = null;
			if(tree != null)
			{
				Node3 rootProgress = tree.getCurrentNode();
				tilesProgress = rootProgress.getGroup();
				int tileAmount = tileCount * yCount;
				// The group is told the tile count so each advanceOne below is one tile's step.
				rootProgress.getGroup().setCountChecked(tileAmount);
			}
			// with an offset of 0 the first tile is written before the bound is checked
			for (int i = startTileIndex; i < totalTiles || (i == startTileIndex && offset == 0); i++)
			{
				writeTile(sourceImage, borderWidth, tileCount, yCount, i, tilePath, tempTag, f_str_arr[15], getName(), mirroredLeft, mirroredRight);
				// The integer percentage of tiles done is scaled by the save fraction and added to
				// startPercent: tile 16 of 32 gives 50, so 34.5 is added.
				float progress_update = ((i * 100 / totalTiles)) * progressGroupSaveOriginal;
				updateProgress(job, true, startPercent, progress_update, f_str_arr[44] + i + "");
				
				if(tilesProgress != null)
				{
					tilesProgress.advanceOne(new Constants(String.format(f_str_arr[28], i + 1, totalTiles)));
				}
			}
		}
		
		updateProgress(job, false, 0.0f, allLeft * progressGroupSaveBorders, f_str_arr[11]);
		
		if(tree != null)
		{
			tree.advance(new Constants(f_str_arr[13]));
		}

		// Scaled copy width: 128 per tile column, but the source width when that is at most
		// minSize, and never below minSize. E.g. 8 columns give 1024, raised to 4096 when minSize
		// is 4096; the height is half the width.
		int dstSize = defaultWidth * tileCount;

		if(dim.width <= minSize)
		{
			dstSize = dim.width;
		}
		
		if(dstSize < minSize)
		{
			dstSize = minSize;
		}
		dstWidth = dstSize;
		dstHeight = dstWidth / 2;
		
		BusyState.set(true);
		reporter.info(f_str_arr[38]);

		BufferedImage resampled2x = ImageUtil.resize(sourceImage, dstWidth, dstHeight);
		
		reporter.info(f_str_arr[30]);
		sourceImage = null;
		
		BusyState.set(true);
		Runtime.getRuntime().freeMemory();
		Runtime.getRuntime().gc();
		Log.log.debug(f_str_arr[1]);
		BusyState.set(true);

		// Second pass at the same size, using the shared scaleMode as the resize hint.
		BufferedImage resampled2xScaled = ImageUtil.resizeWithHint(resampled2x, dstWidth, dstHeight, scaleMode);
		
		// Named by ProjectSettings.buildName with the SCALED flag and the source file's extension;
		// the extension also picks the write format.
		File dstFile = tilePath.resolve(FileExtension.of(sourceFile).appendTo(ProjectSettings.buildName(EntryFlags.SCALED, name, true), true)).toFile();
		boolean write_success = ImageUtil.write(resampled2xScaled, dstFile, ImageFormat.fromFile(dstFile));
		reporter.info(f_str_arr[2] + write_success);
		
		int level = 0;
		String fileSizeString = "";
		RotationMatrix rotationMatrix = Matrices.fromAxes(axisX, axisY, axisZ, this.offset);
		
		// Stores every result on the project when one is present; with a non-zero margin offset
		// the block ends there, otherwise the inverse rotation and layout are also registered with
		// FileScanner.
		scan:
		{
			if(project != null)
			{
				project.setRotation(rotationMatrix);
				ProjectSettings settings = project.getProjectSettings();
				
				settings.setSourceSize(dim);
				settings.setTargetSize(dstDim);
				settings.setName(name);
				settings.setTileCount(tileCount);
				settings.setBorderWidth(borderWidth);
				settings.setThreshold(threshold);
				settings.setLevel(level);
				project.setTiled(true);
				
				settings.setGroup(f_str_arr[9]);
				project.setMode(mode);
				project.setScale(scale);
				project.setMaxValue(maxValue);
				project.setDescription(description);
				project.setLabel(new Data(label, Path.class));
				
				project.setModifiedDate(modifiedDate);
				project.setBaseName(getFileBaseName());
				project.getProperties().put(f_str_arr[37], (Object) f_str_arr[46]);

				// Marks the project unchanged after the setters above.
				project.setChanged(false);
				
				if(offset != 0)
				{
					break scan;
				}
			}
			
			RotationMatrix invRotXY = ColorUtil.inverse(rotationMatrix);
			String fileModifiedDateString = null;
			FileScanner.register(taskId, RenderMode.UHD, outputPath.resolve(Dataset.NAMES.toFileName(getName(), false)), getName(),
					   		   invRotXY, dim, dstDim, tileCount, borderWidth, threshold, level, true,
					   		   fileSizeString, f_str_arr[27], mode, scale, maxValue, description, label, sortOrder, commentText, modifiedDate, fileModifiedDateString, settings, getFileBaseName(), ResourceType.UNDEFINED, null);
		}
		
		// The last update passes 100 as the increase measured from startPercent.
		updateProgress(job, true, startPercent, 100, f_str_arr[19]);
		
		if(tree != null)
		{
			tree.advance(new Constants(f_str_arr[4]));
		}
		
		return true;
	}
	
	/**
	 * Same pipeline as renderTiles for the image held by the in-memory constructor, with no job or
	 * zone progress; tiles go to a different table-named subdirectory. Returns false when no image
	 * is held.
	 */
	public boolean renderFromImage()
	{
		if(this.sourceImage == null)
		{
			return false;
		}
		
		int currentDepth = getDepth();
		
		Dimension dim = new Dimension(sourceImage.getWidth(), sourceImage.getHeight());
		
		if(project != null)
		{
			ProjectSettings settings = project.getProjectSettings();
			settings.setTargetSize(dim);
		}
		// A local copy, so the resize below replaces only the local reference.
		BufferedImage sourceImage = this.sourceImage;
		
		if(sourceImage == null)
		{
			return false;
		}
		
		Path outputPath = getOutputPath();
		FileUtil.createDirectories(outputPath);
		Path tilePath = outputPath.resolve(f_str_arr[15]);
		FileUtil.createDirectories(tilePath);

		int srcWidth = dim.width;
		int srcHeight = dim.height;
		Dimension dstDim = new Dimension(dim);
		
		if(writePreview)
		{
			Log.log.debug(f_str_arr[5]);
			BufferedImage smallImage = ImageUtil.resize(sourceImage, previewSize, previewSize / 2);
			Log.log.debug(f_str_arr[26]);
			Path previewFile = tilePath.resolve(name + fileSuffix + session.getFormat().getExtension());
			boolean writeResult = ImageUtil.writeToPath(smallImage, previewFile, ImageFormat.JPG);
			Log.log.debug(f_str_arr[2] + writeResult);
			smallImage = null;
		}
	
		int tileBorderedSize = tileSize - 2 * borderWidth;
		// Same grid as renderTiles: rows are height divided by the tile size, columns twice that.
		int yCount = srcHeight / tileBorderedSize;
		tileCount = yCount * 2;
		
		int dstWidth = tileBorderedSize * tileCount;
		int dstHeight = dstWidth / 2;
		if(dstWidth != srcWidth)
		{
			sourceImage = ImageUtil.resize(sourceImage, dstWidth, dstHeight);

			Log.log.debug(f_str_arr[31]);
			
			BusyState.set(true);
			Runtime.getRuntime().freeMemory();
			Runtime.getRuntime().gc();
			Log.log.debug(f_str_arr[1]);
			BusyState.set(true);

			srcWidth = dstWidth;
			srcHeight = dstHeight;

			dstDim.setSize(srcWidth, srcHeight);
		}
		
		if(splitEdges)
		{
			BufferedImage sourceImageLeftEdge = null;
			BufferedImage sourceImageRightEdge = null;
			if(borderWidth != 0)
			{
				sourceImageLeftEdge  = ImageUtil.crop(sourceImage,               0,                           0, borderWidth, srcHeight);
			}
			if(borderWidth != 0)
			{
				sourceImageRightEdge = ImageUtil.crop(sourceImage, srcWidth - 1 - borderWidth, 0, borderWidth, srcHeight);
			}
			
			BufferedImage mirroredLeft = null;
			BufferedImage mirroredRight = null;
			if(sourceImageLeftEdge != null)
			{
				mirroredLeft  = ImageUtil.copy(sourceImageLeftEdge);
			}
			if(sourceImageRightEdge != null)
			{
				mirroredRight = ImageUtil.copy(sourceImageRightEdge);
			}

			Log.log.debug(f_str_arr[40]);
			
			int totalTiles = tileCount * yCount;
			int startTileIndex = 0;
			// with a non-zero depth the first tile is written before the bound is checked
			for (int i = startTileIndex; i < totalTiles || (i == startTileIndex && currentDepth != 0); i++)
			{
				writeTile(sourceImage, borderWidth, tileCount, yCount, i, tilePath, tempTag, f_str_arr[15], getName(), mirroredLeft, mirroredRight);
			}
		}
		
		int dstSize = defaultWidth * tileCount;

		if(dim.width <= minSize)
		{
			dstSize = dim.width;
		}
		
		if(dstSize < minSize)
		{
			dstSize = minSize;
		}
		dstWidth = dstSize;
		dstHeight = dstWidth / 2;
		
		BusyState.set(true);
		
		BufferedImage resampled2x = ImageUtil.resize(sourceImage, dstWidth, dstHeight);
		sourceImage = null;
		
		BusyState.set(true);
		Runtime.getRuntime().freeMemory();
		Runtime.getRuntime().gc();
		Log.log.debug(f_str_arr[1]);
		BusyState.set(true);

		BufferedImage resampled2xScaled = ImageUtil.resizeWithHint(resampled2x, dstWidth, dstHeight, scaleMode);
		
		File dstFile = tilePath.resolve(FileExtension.of(sourceFile).appendTo(ProjectSettings.buildName(EntryFlags.SCALED, name, true), true)).toFile();
		boolean write_success = ImageUtil.write(resampled2xScaled, dstFile, ImageFormat.fromFile(dstFile));
		reporter.info(f_str_arr[2] + write_success);
		
		int level = 0;
		String fileSizeString = "";
		RotationMatrix rotationMatrix = Matrices.fromAxes(axisX, axisY, axisZ, offset);
		
		if(project != null)
		{
			project.setRotation(rotationMatrix);
			ProjectSettings settings = project.getProjectSettings();
			
			settings.setSourceSize(dim);
			settings.setTargetSize(dstDim);
			settings.setName(name);
			settings.setTileCount(tileCount);
			settings.setBorderWidth(borderWidth);
			settings.setThreshold(threshold);
			settings.setLevel(level);
			project.setTiled(true);
			
			settings.setGroup(f_str_arr[27]);
			project.setMode(mode);
			project.setScale(scale);
			project.setMaxValue(maxValue);
			project.setDescription(description);
			project.setLabel(new Data(label, Path.class));
			
			project.setModifiedDate(modifiedDate);
			project.setBaseName(getFileBaseName());
			project.getProperties().put(f_str_arr[41], (Object) f_str_arr[20]);
			project.setChanged(false);
			
			// With a project and depth 0 it returns here and skips FileScanner registration;
			// without a project it always registers.
			if(currentDepth == 0)
			{
				return true;
			}
		}
		
		RotationMatrix invRotXY = ColorUtil.inverse(rotationMatrix);
		String fileModifiedDateString = null;
		FileScanner.register(taskId, RenderMode.UHD, outputPath.resolve(Dataset.NAMES.toFileName(getName(), false)), getName(),
				   		   invRotXY, dim, dstDim, tileCount, borderWidth, threshold, level, true,
				   		   fileSizeString, f_str_arr[27], mode, scale, maxValue, description, label, sortOrder, commentText, modifiedDate, fileModifiedDateString, settings, getFileBaseName(), ResourceType.UNDEFINED, null);
		
		return true;
	}
	
	/**
	 * The sourceImage argument is only overwritten. On success it reports the base name and
	 * returns the image; on null or an exception it reports an error and returns null.
	 */
	public BufferedImage readFullImage(Job job, float percent, BufferedImage sourceImage)
	{
		try
		{
			sourceImage = readImageRegion(job, percent, null, false);
			
			if(sourceImage != null)
			{
				reporter.info(f_str_arr[51] + getFileBaseName());
				return sourceImage;
			}
		}
		catch(Exception exception)
		{
			Log.log.error(Log.describe(exception));
		}
		
		reporter.error(f_str_arr[32] + getFileBaseName());
		
		return null;
	}
	

	/**
	 * Decodes the left half and then the rest as two region reads and draws both onto one RGB
	 * canvas with SRC compositing, so any alpha is dropped. Width 40001 gives split 20000 and a
	 * right part 20001 wide. Returns null after reporting when either half or the drawing fails.
	 */
	@Deprecated
	public BufferedImage readImageSplit(Job job, float percent, Dimension dim, BufferedImage sourceImage)
	{
		try
		{
			int srcWidth = dim.width;
			int srcHeight = dim.height;
			
			int split = (int)(((double)srcWidth) * 0.5f);
			BufferedImage sourceImage1 = null;
			BufferedImage sourceImage2 = null;
			
			Rectangle rect = new Rectangle(0, 0, split, srcHeight);
			
			Log.log.info(f_str_arr[52]);
			sourceImage1 = readImageRegion(job, percent, rect, false);

			if(sourceImage1 == null)
			{
				reporter.error(f_str_arr[23]);
				return null;
			}
			BusyState.set(true);
			rect = null;
				
			rect = new Rectangle(split, 0, srcWidth - split, srcHeight);
			   
			Log.log.debug(f_str_arr[50]);
			sourceImage2 = readImageRegion(job, percent, rect, false);

			if(sourceImage2 == null)
			{
				reporter.error(f_str_arr[53]);
				return null;
			}
			BusyState.set(true);
			
			Log.log.debug(f_str_arr[10]);
			sourceImage = new BufferedImage(srcWidth, srcHeight, BufferedImage.TYPE_INT_RGB);

			BusyState.set(true);
			Graphics2D downscaleGraphic = (Graphics2D) sourceImage.createGraphics();
			downscaleGraphic.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1.0f));
			downscaleGraphic.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

			Log.log.debug(f_str_arr[54]);
			downscaleGraphic.drawImage(sourceImage1, 0, 0, split, srcHeight, null);
			BusyState.set(true);

			Log.log.debug(f_str_arr[8]);
			downscaleGraphic.drawImage(sourceImage2, split, 0, srcWidth - split, srcHeight, null);

			BusyState.set(true);
			downscaleGraphic.dispose();
			
			Log.log.debug(f_str_arr[12]);
			BusyState.set(true);

			sourceImage1 = null;
			sourceImage2 = null;
			rect = null;

			Runtime.getRuntime().freeMemory();
			Runtime.getRuntime().gc();
			Log.log.debug(f_str_arr[1]);
			BusyState.set(true);

			return sourceImage;
		}
		catch(Exception exception)
		{
			reporter.error(f_str_arr[3] + getFileBaseName());
		}
		
		return null;
	}
	
	/**
	 * Crops one square tile from a grid of tileCount columns and partCount rows and writes it as
	 * JPEG, adding border pixels and edge strips when borderSize is non-zero.
	 */
	public void writeTile(BufferedImage sourceImage, int borderSize, int tileCount, int partCount, int tileIndex, Path outputDir, String sessionTag, String dateString, String id, BufferedImage lE, BufferedImage rE)
	{
		int edgeMode = 0;
		int flip = 0;
		String type = "";

		int localSrcTypeInt = sourceImage.getType();
		
		int srcTileWidth = sourceImage.getWidth() / tileCount;
		
		// Row-major index: with 8 columns, index 11 gives column 3, row 1.
		int xIndex   = tileIndex - tileCount * (tileIndex / tileCount);	// modulo for the x index
		int yIndex   = tileIndex / tileCount;
		
		// tiles are taken starting from the opposite corner of the image
		int xOffset = (tileCount - 1 - xIndex) * srcTileWidth;
		// Rows also step by the tile width, so tiles are square; with 1024 tiles and 4 rows, row 1
		// starts at y 2048.
		int yOffset = (partCount - 1 - yIndex) * srcTileWidth;
		int dstBorderedTileSize = srcTileWidth + 2 * borderSize;
		Rectangle rect;
		
		// First and last columns crop one border narrower and set flip; row 0 crops one border
		// shorter and sets edgeMode; the last row starts at yOffset with no border above.
		if(borderSize != 0)
		{
			if(xIndex == (tileCount - 1))
			{
				type = f_str_arr[21];
				flip = 1;
				if(yIndex == (partCount - 1))
				{
					rect = new Rectangle(xOffset, yOffset, dstBorderedTileSize - borderSize, dstBorderedTileSize);
				}
				else if(yIndex != 0)
				{
					rect = new Rectangle(xOffset, yOffset - borderSize, dstBorderedTileSize - borderSize, dstBorderedTileSize);
				}
				else
				{
					rect = new Rectangle(xOffset, yOffset - borderSize, dstBorderedTileSize - borderSize, dstBorderedTileSize - borderSize);
					edgeMode = 1;
				}
			}
			else if(xIndex == 0)
			{
				type = f_str_arr[49];
				flip = 1;
				if(yIndex == (partCount - 1))
				{
					rect = new Rectangle(xOffset - borderSize, yOffset, dstBorderedTileSize - borderSize, dstBorderedTileSize);
				}
				else if(yIndex != 0)
				{
					rect = new Rectangle(xOffset - borderSize, yOffset - borderSize, dstBorderedTileSize - borderSize, dstBorderedTileSize);
				}
				else
				{
					rect = new Rectangle(xOffset - borderSize, yOffset - borderSize, dstBorderedTileSize - borderSize, dstBorderedTileSize - borderSize);
					edgeMode = 1;
				}
			}
			else
			{
				flip = 0;
				if(yIndex == (partCount - 1))
				{
					rect = new Rectangle(xOffset - borderSize, yOffset, dstBorderedTileSize, dstBorderedTileSize);
				}
				else if(yIndex != 0)
				{
					rect = new Rectangle(xOffset - borderSize, yOffset - borderSize, dstBorderedTileSize, dstBorderedTileSize);
				}
				else
				{
					rect = new Rectangle(xOffset - borderSize, yOffset - borderSize, dstBorderedTileSize, dstBorderedTileSize - borderSize);
					edgeMode = 1;
				}
			}
		}
		else
		{
			rect = new Rectangle(xOffset, yOffset, dstBorderedTileSize, dstBorderedTileSize);
			flip = 0;
			edgeMode = 0;
		}
		
		BufferedImage sourceImageClone = ImageUtil.crop(sourceImage, rect.x, rect.y, rect.width, rect.height);

		sourceImageClone = ImageUtil.copy(sourceImageClone);
		
		BufferedImage manuallySetImageData2 = null;
		// Rebuilds a full bordered square in the source's image type, places the crop, then fills
		// one side column from an edge strip.
		if(flip == 1 || edgeMode == 1)
		{
			Object pixelDataObject = ImageUtil.getPixelData(sourceImageClone);

			manuallySetImageData2 = new BufferedImage(dstBorderedTileSize,dstBorderedTileSize, localSrcTypeInt);

			int destXOffset = 0;
			if(type.equals(f_str_arr[47]))
			{
				destXOffset = borderSize;
			}
			manuallySetImageData2.getRaster().setDataElements(destXOffset, 0, sourceImageClone.getWidth(), sourceImageClone.getHeight(), pixelDataObject);

			// The strip's rows match the crop's rows: no border above on the last row, one border
			// shorter on row 0.
			int yOffset2 = yOffset - borderSize;
			int height2 = dstBorderedTileSize;

			if(yIndex == (partCount - 1))
			{
				yOffset2 = yOffset;
			}
			if(yIndex == 0)
			{
				height2 = dstBorderedTileSize - borderSize;
			}

			BufferedImage edgeImage = null;
			int xEdgeOffset = 0;
			if(type.equals(f_str_arr[47]))
			{
				// The right-edge strip fills column 0 of the tile, and the left-edge strip fills
				// the last border columns.
				edgeImage = ImageUtil.crop(rE, 0, yOffset2, borderSize, height2);
				xEdgeOffset = 0;
			}
			else if(type.equals(f_str_arr[36]))
			{
				edgeImage = ImageUtil.crop(lE, 0, yOffset2, borderSize, height2);
				xEdgeOffset = dstBorderedTileSize - borderSize;
			}
			if(edgeImage != null)
			{
				pixelDataObject = ImageUtil.getPixelData(edgeImage);
				manuallySetImageData2.getRaster().setDataElements(xEdgeOffset, 0, borderSize, height2, pixelDataObject);
			}
			
			sourceImageClone = manuallySetImageData2;
		}
		
		// The file name is built from row, column, directory, tag, date string and id.
		ImageUtil.write(sourceImageClone, (Context.resolveTile(yIndex, xIndex, outputDir, sessionTag, dateString, id, EntryFlags.TILE)).toFile(), ImageFormat.JPG);
	}
	
	/**
	 * Counts calls and logs the running total.
	 */
	public void incrementProgress()
	{
		updateCount++;
		Log.log.info(f_str_arr[35] + updateCount);
	}

	/**
	 * Lower bound for the scaled copy's width; 5000 by default, 4096 from the Dataset constructor.
	 */
	public int minSize;
	/**
	 * -1 until a render computes the column count.
	 */
	public int tileCount = -1;
	public boolean splitEdges = true;
	public boolean writePreview = false;
	public int previewSize = 4096;
	public int widthThreshold;
	public String description;
	public String label;
	public int sortOrder;
	public String commentText;
	public Date modifiedDate;
	/**
	 * Feature type passed to FileScanner.register.
	 */
	public FeatureType settings;

	public static void setDepth(int depth)
	{
		TiledImageRenderer.depth = depth;
	}
	public static int getDepth()
	{
		return depth;
	}

	/**
	 * The result is only compared with zero: 88 while depth is 0, otherwise 0.
	 */
	public static int getMarginOffset()
	{
		return getDepth() == 0 ? 88 : 0;
	}
}
