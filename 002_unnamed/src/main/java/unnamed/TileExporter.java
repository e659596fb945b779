package unnamed;

import annotations.NonNull;
import annotations.Nullable;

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
import org.apache.logging.log4j.Logger;

public class TileExporter {

	HitFlags project;

	public ExportSettings settings;

	private int index;

	@NonNull
	private String sourceName;

	public int rows = -1;

	public int chunkSize;

	public boolean saveIntermediates = false;

	private String tempName;

	private String nameSuffix;

	float progressBase;

	public int minWidth;

	@NonNull
	private File sourceFile;

	@NonNull
	private Path outputDir;

	public boolean blendEdges = true;

	@Nullable
	private ImageJob progress;

	@NonNull
	private ErrorReport log;

	private BufferedImage sourceImage;

	private static int borderWidth;

	private static int tileLimit;

	private static int imageType;

	private static int tileWidthFactor;

	public geom.Point4 getOrigin() {
		return origin;
	}

	public void setOrigin(geom.Point4 origin) {
		this.origin = origin;
	}

	private geom.Point4 origin;

	private geom.Vector3 axisX;

	private geom.Vector3 axisY;

	private geom.Vector3 axisZ;

	private int revision;

	public String description;

	public String notes;

	public int orientation;

	public String caption;

	public java.util.Date creationDate;

	private int offset;

	private int step;

	private int maxValue;

	private double getBias() {
		return bias;
	}

	private double bias;

	public int widthThreshold;

	public Path getOutputDirectory() {
		return outputDir.resolve(getSourceName());
	}

	public Path getOutputFile() {
		return getOutputDirectory().resolve(Dataset.NAMES.toFileName(getSourceName(), true));
	}

	protected TileExporter() {
		this.nameSuffix = TileExporter.STRINGS[7];
		this.revision = 0;
		this.description = "";
		this.notes = "";
		this.orientation = 0;
		this.caption = "";
		this.creationDate = new Date();
		this.offset = 0;
		this.step = 1;
		this.maxValue = 255;
		this.widthThreshold = 35000;
		this.bias = -1.25;
		this.origin = new geom.Point4(0.0, 0.0, 0.0);
		this.axisX = new geom.Vector3(1.0, 0.0, 0.0);
		this.axisY = new geom.Vector3(0.0, 1.0, 0.0);
		this.axisZ = new geom.Vector3(0.0, 0.0, 1.0);
		this.minWidth = 5000;
		this.log = DefaultLog.INSTANCE;
		this.chunkSize = 4096;
	}

	public TileExporter(
			int p_sourceIndex,
			@NonNull String p_sourceName,
			@NonNull ExportSettings p_settings,
			@NonNull File p_sourceFile,
			@NonNull Path outputDirectory) {
		this.nameSuffix = TileExporter.STRINGS[18];
		this.revision = 0;
		this.description = "";
		this.notes = "";
		this.orientation = 0;
		this.caption = "";
		this.creationDate = new Date();
		this.offset = 0;
		this.step = 1;
		this.maxValue = 255;
		this.widthThreshold = 35000;
		this.bias = -1.25;
		this.origin = new geom.Point4(0.0, 0.0, 0.0);
		this.axisX = new geom.Vector3(1.0, 0.0, 0.0);
		this.axisY = new geom.Vector3(0.0, 1.0, 0.0);
		this.axisZ = new geom.Vector3(0.0, 0.0, 1.0);
		this.minWidth = 5000;
		this.chunkSize = 4096;
		this.log = DefaultLog.INSTANCE;
		this.index = p_sourceIndex;
		this.sourceName = Objects.requireNonNull(p_sourceName);
		this.sourceFile = Objects.requireNonNull(p_sourceFile);
		this.outputDir = Objects.requireNonNull(outputDirectory);
		this.settings = Objects.requireNonNull(p_settings);
	}

	public TileExporter(@NonNull HitFlags p_project, @Nullable ErrorReport p_log) {
		this(p_project.getIndex(), p_project.getName(), p_project.getSettings(),
				p_project.getSourcePath().toFile(), p_project.getProjectPath().getParent());
		this.project = p_project;
		this.caption = HitFlags.captionOf(p_project);
		this.blendEdges = true;
		this.saveIntermediates = false;
		this.chunkSize = 4096;
		this.minWidth = 4096;
		if (p_log != null) {
			this.log = p_log;
		}

		geom.Point4 p = p_project.getOrigin();
		this.setOrigin(p);
	}

	public TileExporter(@NonNull HitFlags p_project, @NonNull BufferedImage p_image, Path p_outDir, String p_fileName) {
		this.nameSuffix = TileExporter.STRINGS[18];
		this.revision = 0;
		this.description = "";
		this.notes = "";
		this.orientation = 0;
		this.caption = "";
		this.creationDate = new Date();
		this.offset = 0;
		int[] pending = getPendingArgs();
		this.step = 1;
		this.maxValue = 255;
		this.widthThreshold = 35000;
		this.bias = -1.25;
		this.origin = new geom.Point4(0.0, 0.0, 0.0);
		this.axisX = new geom.Vector3(1.0, 0.0, 0.0);
		this.axisY = new geom.Vector3(0.0, 1.0, 0.0);
		this.axisZ = new geom.Vector3(0.0, 0.0, 1.0);
		this.minWidth = 5000;
		this.chunkSize = 4096;
		this.log = DefaultLog.INSTANCE;
		this.project = p_project;
		this.sourceImage = p_image;
		this.outputDir = p_outDir;
		this.sourceName = p_project.getImageName();
		this.sourceFile = p_outDir.resolve(p_fileName).toFile();
		this.axisX = p_project.getAxisX();
		this.axisY = p_project.getAxisY();
		this.axisZ = p_project.getAxisZ();
		this.origin = p_project.getImageOrigin();

		if (pending != null)
			Diagnostics.setPendingArgs(new int[3]);
	}

	public TileExporter(@NonNull ImageJob p_job, @NonNull Path p_outputDir) {
		this.saveIntermediates = false;
		this.chunkSize = 4096;
		this.nameSuffix = TileExporter.STRINGS[18];
		this.revision = 0;
		this.description = "";
		this.notes = "";
		this.orientation = 0;
		this.caption = "";
		this.creationDate = new Date();
		this.offset = 0;
		this.step = 1;
		this.maxValue = 255;
		this.widthThreshold = 35000;
		this.bias = -1.25;
		this.origin = new geom.Point4(0.0, 0.0, 0.0);
		this.axisX = new geom.Vector3(1.0, 0.0, 0.0);
		this.axisY = new geom.Vector3(0.0, 1.0, 0.0);
		this.axisZ = new geom.Vector3(0.0, 0.0, 1.0);
		this.minWidth = 5000;
		this.log = DefaultLog.INSTANCE;
		this.progress = Objects.requireNonNull(p_job);
		this.index = p_job.getIndex();
		this.sourceName = p_job.getName();
		this.outputDir = Objects.requireNonNull(p_outputDir);
		this.settings = p_job.getType();
		this.tempName = "";

		this.sourceFile = this.progress.getFile();

		if (Diagnostics.getPendingArgs() != null)
			TileExporter.setPendingArgs(new int[5]);
	}

	public String getBaseName() {
		return FilenameUtils.getBaseName(this.sourceFile.getName());
	}

	public String getSourceName() {
		return this.sourceName;
	}

	@Nullable
	protected Dimension getSourceDimension() {

		return ImageUtil.readDimensions(this.sourceFile);
	}

	final void updateProgress(Task t, boolean absolute, float relP, float factor, String message) {
		int[] pending = TileExporter.getPendingArgs();
		Task task = t;
		if (task == null)
			return;

		int current = task.getProgress();
		float c = current;
		if (absolute) {
			c = relP + factor;
			if (pending != null) {
				c += factor;
			}
		} else {
			c += factor;
		}
		if (current != (int) c) {
			int value = (int) c;
			task.getProgressModel().setValue(value);
			if (this.progress != null) {
				this.progress.setProgress(value);
				if (message != null) {
					this.progress.setMessage(message);
				}
			}
		}
	}

	public BufferedImage readRegion(Task t, float currentp, Rectangle bounds, boolean facetID) {
		try {
			BufferedImage arg = null;

			this.progressBase = t != null ? t.getProgress() : 0;
			try (FileInputStream iis = new FileInputStream(this.sourceFile)) {
				ImageReader reader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(this.sourceFile.toString()).toUpperCase()).next();
				reader.setInput(ImageIO.createImageInputStream(iis), false);
				reader.addIIOReadProgressListener(new RegionReadListener(this, currentp, t, facetID, reader));
				if (bounds == null) {
					arg = reader.read(0);
				} else {
					ImageReadParam p = reader.getDefaultReadParam();
					p.setSourceRegion(bounds);
					try {
						arg = reader.read(0, p);
					} catch (Exception e) {
						Log2.logger.debug(Log2.describe(e));
					}
				}
				reader.removeAllIIOReadProgressListeners();
				if (reader.getInput() != null) {
					try {
						if (reader.getInput() instanceof ImageInputStream) {
							ImageInputStream iiis = (ImageInputStream) reader.getInput();
							iiis.close();
						}
					} catch (Exception e) {
						throw TileExporter.passThrough(e);
					}
				}
				reader.dispose();
				return arg;
			}
		} catch (Exception e) {
			Log2.logger.error(Log2.describe(e));
			return null;
		}
	}

	public static Node3[] createZoomRanges() {
		Node3[] arrs = new Node3[7];
		arrs[0] = new Node3(0.0f, 1.0f);
		arrs[1] = new Node3(1.0f, 14.0f);
		arrs[2] = new Node3(14.0f, 20.0f);
		arrs[3] = new Node3(20.0f, 30.0f);
		arrs[4] = new Node3(30.0f, 70.0f, 50);
		arrs[5] = new Node3(70.0f, 85.0f);
		arrs[6] = new Node3(85.0f, 100.0f);
		return arrs;
	}

	public boolean exportTiles(@NonNull Task task) {
		int[] pending = TileExporter.getPendingArgs();
		Zones progressTracker = task.getTracker();
		Zones inner = null;
		if (progressTracker != null) {
			Node3 zoomRange = progressTracker.getCurrentNode();
			if (zoomRange != null) {
				Node3 innerRg = zoomRange.getGroup().getParent();
				if (innerRg == null) {
					innerRg = zoomRange;
				}
				inner = new Zones(innerRg, TileExporter.createZoomRanges());
			}
		}
		float normalize = 0.01f;
		float reading = 0.14f;
		float staticValue = 0.05f;
		float whole = 0.1f;
		float tiling = 0.69f;
		int basePercent = task != null ? task.getProgress() : 0;
		float startPercent = basePercent;
		float targetPercent = 100 - basePercent;
		String message = TileExporter.STRINGS[50];
		this.updateProgress(task, false, 0.0f, targetPercent * normalize, message);
		if (inner != null) {
			ItemIcon item = new ItemIcon(TileExporter.STRINGS[11]);
			inner.advance(item);
		}
		Dimension sourceDim = this.getSourceDimension();
		if (this.project != null) {
			ProjectSettings tileNamer = this.project.getTileNamer();
			tileNamer.setTargetSize(sourceDim);
		}
		if (sourceDim == null) {
			String name = String.valueOf(this.sourceFile);
			String errorMessage = TileExporter.STRINGS[22] + name;
			this.log.error(errorMessage);
			this.updateProgress(task, false, 0.0f, -1.0f, errorMessage);
			return false;
		}
		BufferedImage expected = null;
		BufferedImage working;

		if (sourceDim.width >= this.widthThreshold) {
			working = this.readSplit(task, reading, sourceDim, expected);
		} else {
			working = this.readWhole(task, reading, expected);
		}
		if (working == null) {
			return false;
		}
		if (inner != null) {
			ItemIcon item = new ItemIcon(TileExporter.STRINGS[28]);
			inner.advance(item);
		}
		Path outputDirectory = this.getOutputDirectory();
		FileUtil.createDirectories(outputDirectory);
		Path outputTiles = outputDirectory.resolve(TileExporter.STRINGS[30]);
		FileUtil.createDirectories(outputTiles);
		int actualWidth = sourceDim.width;
		int actualHeight = sourceDim.height;
		Dimension actualSize = new Dimension(sourceDim);
		if (this.saveIntermediates) {
			Log2.logger.debug(TileExporter.STRINGS[24]);
			BufferedImage scaled = ImageUtil.resize(working, this.chunkSize, this.chunkSize / 2);
			Log2.logger.debug(TileExporter.STRINGS[43]);
			Path scaledFile = outputTiles.resolve(this.sourceName + this.nameSuffix + this.progress.getFormat().getExtension());
			boolean saved = ImageUtil.writeToPath(scaled, scaledFile, ImageFormat.JPG);
			Logger logger = Log2.logger;
			String string = TileExporter.STRINGS[4];
			String string2 = string + saved;
			logger.debug(string2);
		}
		this.updateProgress(task, false, 0.0f, targetPercent * staticValue, TileExporter.STRINGS[21]);
		if (inner != null) {
			ItemIcon item = new ItemIcon(TileExporter.STRINGS[39]);
			inner.advance(item);
		}
		int tileWidth = TileExporter.tileLimit - 2 * TileExporter.borderWidth;
		int columns = actualHeight / tileWidth;
		this.rows = columns * 2;
		int calcWidth = tileWidth * this.rows;
		int calcHeight = calcWidth / 2;
		if (calcWidth != actualWidth) {
			ErrorReport errorReport = this.log;
			String name = TileExporter.STRINGS[19];
			errorReport.info(name);
			BufferedImage scaled = ImageUtil.resize(working, calcWidth, calcHeight);
			Logger logger = Log2.logger;
			String string = TileExporter.STRINGS[9];
			logger.debug(string);
			working = scaled;
			MemoryHelper.collect(true);
			Runtime runtime = Runtime.getRuntime();
			runtime.freeMemory();
			runtime.gc();
			Logger logger2 = Log2.logger;
			String string3 = TileExporter.STRINGS[17];
			logger2.debug(string3);
			MemoryHelper.collect(true);
			actualWidth = calcWidth;
			actualHeight = calcHeight;
			actualSize.setSize(actualWidth, actualHeight);
		}
		this.updateProgress(task, false, 0.0f, targetPercent * whole, TileExporter.STRINGS[12]);
		if (inner != null) {
			ItemIcon item = new ItemIcon(TileExporter.STRINGS[10]);
			inner.advance(item);
		}
		if (this.blendEdges) {
			BufferedImage left = TileExporter.borderWidth != 0 ? ImageUtil.crop(working, 0, 0, TileExporter.borderWidth, actualHeight) : null;
			BufferedImage right = TileExporter.borderWidth != 0 ? ImageUtil.crop(working, actualWidth - 1 - TileExporter.borderWidth, 0, TileExporter.borderWidth, actualHeight) : null;
			BufferedImage leftClone = left != null ? ImageUtil.copy(left) : null;
			BufferedImage rightClone = right != null ? ImageUtil.copy(right) : null;
			Logger logger = Log2.logger;
			String msg = TileExporter.STRINGS[25];
			logger.debug(msg);
			int basePercent0 = task != null ? task.getProgress() : 0;
			this.progressBase = basePercent0;
			targetPercent = 100 - basePercent0;
			int total = this.rows * columns;
			ProgressGroup pr = null;
			if (inner != null) {
				Node3 innerZR = inner.getCurrentNode();
				pr = innerZR.getGroup();
				innerZR.getGroup().setCountChecked(total);
			}
			int done = 0;
			// with pending arguments set, the first tile is written before the bound is checked
			int[] firstPass = pending;
			while (firstPass != null
					|| done < total) {
				firstPass = null;
				this.writeTile(working, TileExporter.borderWidth, this.rows, columns, done, outputTiles, this.tempName,
						TileExporter.STRINGS[30], this.getSourceName(), leftClone, rightClone);
				float fraction = done * 100 / total * tiling;
				this.updateProgress(task, true, this.progressBase, fraction, TileExporter.STRINGS[42] + done + "");
				if (pr != null) {
					String message2 = TileExporter.STRINGS[13];
					ItemIcon item = new ItemIcon(String.format(message2, done + 1, total));
					pr.advanceOne(item);
				}
				++done;
			}
		}
		this.updateProgress(task, false, 0.0f, targetPercent * whole, TileExporter.STRINGS[38]);
		if (inner != null) {
			inner.advance(new ItemIcon(TileExporter.STRINGS[36]));
		}
		int targetWidth = TileExporter.tileWidthFactor * this.rows;
		if (sourceDim.width <= this.minWidth) {
			targetWidth = sourceDim.width;
		}
		if (targetWidth < this.minWidth) {
			targetWidth = this.minWidth;
		}
		int targetHeight = targetWidth / 2;
		MemoryHelper.collect(true);
		ErrorReport errorReport = this.log;
		String name = TileExporter.STRINGS[47];
		errorReport.info(name);
		BufferedImage finalImage = ImageUtil.resize(working, targetWidth, targetHeight);
		this.log.info(TileExporter.STRINGS[44]);
		MemoryHelper.collect(true);
		Runtime runtime = Runtime.getRuntime();
		runtime.freeMemory();
		runtime.gc();
		Log2.logger.debug(TileExporter.STRINGS[17]);
		MemoryHelper.collect(true);
		BufferedImage toJpg = ImageUtil.resizeWithHint(finalImage, targetWidth, targetHeight, TileExporter.imageType);
		File finalFile = outputTiles.resolve(ExtensionFileMatcher.forFile(this.sourceFile).appendExtension(ProjectSettings.buildName(EntryFlags.SCALED, this.sourceName, true), true)).toFile();
		boolean saved = ImageUtil.write(toJpg, finalFile, ImageFormat.fromFile(finalFile));
		ErrorReport errorReport2 = this.log;
		String name2 = TileExporter.STRINGS[4];
		errorReport2.info(name2 + saved);
		int rings = 0;
		String suffix = "";
		geom.Transform transform = AngleUtil.createTransform(this.origin, this.axisX, this.axisY, this.axisZ);
		archive: {
			if (this.project != null) {
				this.project.setTransform(transform);
				ProjectSettings tileNamer = this.project.getTileNamer();
				tileNamer.setSourceSize(sourceDim);
				tileNamer.setTargetSize(actualSize);
				tileNamer.setName(this.sourceName);
				tileNamer.setTileCount(this.rows);
				tileNamer.setBorderWidth(TileExporter.borderWidth);
				tileNamer.setThreshold(this.getBias());
				tileNamer.setLevel(rings);
				this.project.setTiled(true);
				tileNamer.setGroup(TileExporter.STRINGS[20]);
				this.project.setOffset(this.offset);
				this.project.setStep(this.step);
				this.project.setMaxValue(this.maxValue);
				this.project.setNotes(this.notes);
				this.project.setDescription(new MetadataValue(this.description, Path.class));
				this.project.setCreationDate(this.creationDate);
				this.project.setBaseName(this.getBaseName());
				this.project.getProperties().put(TileExporter.STRINGS[53], (Object) TileExporter.STRINGS[54]);
				this.project.setDirty(false);
				if (pending == null)
					break archive;

			}
			geom.Transform tileTransform = ColorTransform.convert(transform);
			ImageQuality quality = ImageQuality.UHD;
			Path exportArchive = outputDirectory.resolve(Dataset.NAMES.toFileName(this.getSourceName(), false));
			FileScanner.export(this.index, quality, exportArchive, this.getSourceName(), tileTransform, sourceDim, actualSize, this.rows, TileExporter.borderWidth, this.bias, rings, true, suffix,
					TileExporter.STRINGS[20], this.offset, this.step, this.maxValue, this.notes, this.description, this.orientation, this.caption, this.creationDate, null, this.settings,
					this.getBaseName(), ResourceType.UNDEFINED, null);
		}
		this.updateProgress(task, true, this.progressBase, 100.0f, TileExporter.STRINGS[34]);
		if (inner != null) {
			ItemIcon item = new ItemIcon(TileExporter.STRINGS[14]);
			inner.advance(item);
		}
		return true;
	}

	public boolean exportFromBuffer() {
		int[] pending = TileExporter.getPendingArgs();
		BufferedImage working = this.sourceImage;
		if (working == null) {
			return false;
		}
		Dimension sourceDim = new Dimension(this.sourceImage.getWidth(), this.sourceImage.getHeight());
		if (this.project != null) {
			ProjectSettings tileNamer = this.project.getTileNamer();
			tileNamer.setTargetSize(sourceDim);
		}
		Path outputDirectory = this.getOutputDirectory();
		FileUtil.createDirectories(outputDirectory);
		Path outputTiles = outputDirectory.resolve(TileExporter.STRINGS[51]);
		FileUtil.createDirectories(outputTiles);
		int actualWidth = sourceDim.width;
		int actualHeight = sourceDim.height;
		Dimension actualSize = new Dimension(sourceDim);
		if (this.saveIntermediates) {
			Log2.logger.debug(TileExporter.STRINGS[37]);
			BufferedImage scaled = ImageUtil.resize(working, this.chunkSize, this.chunkSize / 2);
			Log2.logger.debug(TileExporter.STRINGS[26]);
			Path scaledFile = outputTiles.resolve(this.sourceName + this.nameSuffix + this.progress.getFormat().getExtension());
			boolean saved = ImageUtil.writeToPath(scaled, scaledFile, ImageFormat.JPG);
			Logger logger = Log2.logger;
			String string = TileExporter.STRINGS[16];
			String string2 = string + saved;
			logger.debug(string2);
		}
		int tileWidth = TileExporter.tileLimit - 2 * TileExporter.borderWidth;
		int columns = actualHeight / tileWidth;
		this.rows = columns * 2;
		int calcWidth = tileWidth * this.rows;
		int calcHeight = calcWidth / 2;
		if (calcWidth != actualWidth) {
			BufferedImage scaled = ImageUtil.resize(working, calcWidth, calcHeight);
			Logger logger = Log2.logger;
			String string = TileExporter.STRINGS[27];
			logger.debug(string);
			working = scaled;
			MemoryHelper.collect(true);
			Runtime runtime = Runtime.getRuntime();
			runtime.freeMemory();
			runtime.gc();
			Logger logger3 = Log2.logger;
			String string3 = TileExporter.STRINGS[17];
			logger3.debug(string3);
			MemoryHelper.collect(true);
			actualWidth = calcWidth;
			actualHeight = calcHeight;
			actualSize.setSize(actualWidth, actualHeight);
		}
		if (this.blendEdges) {
			BufferedImage left = TileExporter.borderWidth != 0 ? ImageUtil.crop(working, 0, 0, TileExporter.borderWidth, actualHeight) : null;
			BufferedImage right = TileExporter.borderWidth != 0 ? ImageUtil.crop(working, actualWidth - 1 - TileExporter.borderWidth, 0, TileExporter.borderWidth, actualHeight) : null;
			BufferedImage leftClone = left != null ? ImageUtil.copy(left) : null;
			BufferedImage rightClone = right != null ? ImageUtil.copy(right) : null;
			Logger logger = Log2.logger;
			String msg = TileExporter.STRINGS[52];
			logger.debug(msg);
			int total2 = this.rows * columns;
			int done = 0;
			// with pending arguments set, the first tile is written before the bound is checked
			int[] firstPass = pending;
			while (firstPass != null
					|| done < total2) {
				firstPass = null;
				int xp2 = TileExporter.borderWidth;
				int actualRows = this.rows;
				String tmpN = this.tempName;
				String name = TileExporter.STRINGS[30];
				this.writeTile(working, xp2, actualRows, columns, done, outputTiles, tmpN, name, this.getSourceName(), leftClone, rightClone);
				++done;
			}
		}
		int targetWidth = TileExporter.tileWidthFactor * this.rows;
		if (sourceDim.width <= this.minWidth) {
			targetWidth = sourceDim.width;
		}
		if (targetWidth < this.minWidth) {
			targetWidth = this.minWidth;
		}
		int targetHeight = targetWidth / 2;
		MemoryHelper.collect(true);
		BufferedImage resized = ImageUtil.resize(working, targetWidth, targetHeight);
		MemoryHelper.collect(true);
		Runtime runtime = Runtime.getRuntime();
		runtime.freeMemory();
		runtime.gc();
		Log2.logger.debug(TileExporter.STRINGS[17]);
		MemoryHelper.collect(true);
		BufferedImage toJpg = ImageUtil.resizeWithHint(resized, targetWidth, targetHeight, TileExporter.imageType);
		File finalFile = outputTiles.resolve(ExtensionFileMatcher.forFile(this.sourceFile).appendExtension(ProjectSettings.buildName(EntryFlags.SCALED, this.sourceName, true), true)).toFile();
		boolean saved = ImageUtil.write(toJpg, finalFile, ImageFormat.fromFile(finalFile));
		ErrorReport errorReport = this.log;
		String name = TileExporter.STRINGS[4];
		errorReport.info(name + saved);
		int rings = 0;
		String suffix = "";
		geom.Transform transform = AngleUtil.createTransform(this.origin, this.axisX, this.axisY, this.axisZ);
		if (this.project != null) {
			this.project.setTransform(transform);
			ProjectSettings tileNamer = this.project.getTileNamer();
			tileNamer.setSourceSize(sourceDim);
			tileNamer.setTargetSize(actualSize);
			tileNamer.setName(this.sourceName);
			tileNamer.setTileCount(this.rows);
			tileNamer.setBorderWidth(TileExporter.borderWidth);
			tileNamer.setThreshold(this.getBias());
			tileNamer.setLevel(rings);
			this.project.setTiled(true);
			tileNamer.setGroup(TileExporter.STRINGS[46]);
			this.project.setOffset(this.offset);
			this.project.setStep(this.step);
			this.project.setMaxValue(this.maxValue);
			this.project.setNotes(this.notes);
			this.project.setDescription(new MetadataValue(this.description, Path.class));
			this.project.setCreationDate(this.creationDate);
			this.project.setBaseName(this.getBaseName());
			this.project.getProperties().put(TileExporter.STRINGS[0], (Object) TileExporter.STRINGS[1]);
			this.project.setDirty(false);
			if (pending == null)
				return true;

		}
		geom.Transform tileTransform = ColorTransform.convert(transform);
		ImageQuality quality = ImageQuality.UHD;
		Path exportArchive = outputDirectory.resolve(Dataset.NAMES.toFileName(this.getSourceName(), false));
		FileScanner.export(this.index, quality, exportArchive, this.getSourceName(), tileTransform, sourceDim, actualSize, this.rows, TileExporter.borderWidth, this.bias, rings, true, suffix,
				TileExporter.STRINGS[20], this.offset, this.step, this.maxValue, this.notes, this.description, this.orientation, this.caption, this.creationDate, null, this.settings,
				this.getBaseName(), ResourceType.UNDEFINED, null);
		return true;
	}

	public BufferedImage readWhole(Task task, float targetPercentInput, BufferedImage expected) {
		try {
			BufferedImage img = this.readRegion(task, targetPercentInput, null, false);
			if (img != null) {
				this.log.info(TileExporter.STRINGS[31] + this.getBaseName());
				return img;
			}
		} catch (Exception e) {
			Log2.logger.error(Log2.describe(e));
		}
		this.log.error(TileExporter.STRINGS[41] + this.getBaseName());
		return null;
	}

	@Deprecated
	public BufferedImage readSplit(Task t, float currentp, Dimension sourceDim, BufferedImage arg) {
		try {
			int width = sourceDim.width;
			int height = sourceDim.height;
			double gap = 0.5;
			int leftWidth = (int) (gap * width);
			int rightWidth = width - leftWidth;
			int rightHeight = height;
			Rectangle leftSide = new Rectangle(0, 0, leftWidth, height);
			Logger logger = Log2.logger;
			String msg = TileExporter.STRINGS[32];
			logger.info(msg);
			BufferedImage left = this.readRegion(t, currentp, leftSide, false);
			if (left == null) {
				this.log.error(TileExporter.STRINGS[48]);
				return null;
			}

			MemoryHelper.collect(true);
			Rectangle rightSide = new Rectangle(leftWidth, 0, rightWidth, rightHeight);
			Logger logger2 = Log2.logger;
			String msg2 = TileExporter.STRINGS[33];
			logger2.debug(msg2);
			BufferedImage right = this.readRegion(t, currentp, rightSide, false);
			if (right == null) {
				this.log.error(TileExporter.STRINGS[35]);
				return null;
			}

			MemoryHelper.collect(true);
			Logger logger3 = Log2.logger;
			String msg3 = TileExporter.STRINGS[40];
			logger3.debug(msg3);
			BufferedImage arg2 = new BufferedImage(width, height, 1);
			MemoryHelper.collect(true);
			Graphics2D g2d = arg2.createGraphics();
			AlphaComposite alpha = AlphaComposite.getInstance(2, 1.0f);
			g2d.setComposite(alpha);
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			Logger logger4 = Log2.logger;
			String string = TileExporter.STRINGS[15];
			logger4.debug(string);
			g2d.drawImage(left, 0, 0, leftWidth, height, null);
			MemoryHelper.collect(true);
			Logger logger5 = Log2.logger;
			String string2 = TileExporter.STRINGS[29];
			logger5.debug(string2);
			g2d.drawImage(right, leftWidth, 0, rightWidth, rightHeight, null);
			MemoryHelper.collect(true);
			g2d.dispose();
			Logger logger6 = Log2.logger;
			String string3 = TileExporter.STRINGS[3];
			logger6.debug(string3);
			MemoryHelper.collect(true);
			Runtime runtime = Runtime.getRuntime();
			runtime.freeMemory();
			runtime.gc();
			Logger logger7 = Log2.logger;
			String string4 = TileExporter.STRINGS[23];
			logger7.debug(string4);
			MemoryHelper.collect(true);
			return arg2;
		} catch (Exception e) {
			this.log.error(TileExporter.STRINGS[8] + this.getBaseName());
			return null;
		}
	}

	public void writeTile(BufferedImage src, int xb, int rows, int cols, int t, Path outDir, String n_temp_file, String subName, String source, BufferedImage originLeft, BufferedImage originRight) {
		BufferedImage tile;
		int type = src.getType();
		int tileRowWidth = src.getWidth() / rows;
		int row = t / rows;
		int col = t - row * rows;
		int xp = (rows - 1 - col) * tileRowWidth;
		int yp = (cols - 1 - row) * tileRowWidth;
		int tileWidth = tileRowWidth + 2 * xb;
		Rectangle subRect = null;
		boolean fetch = false;
		int sides = 0;
		String subEdges = "";
		if (xb != 0) {
			if (col == rows - 1) {
				fetch = true;
				subEdges = TileExporter.STRINGS[5];
				if (row == cols - 1) {
					subRect = new Rectangle(xp, yp, tileWidth - xb, tileWidth);
				} else if (row != 0) {
					subRect = new Rectangle(xp, yp - xb, tileWidth - xb, tileWidth);
				} else {
					subRect = new Rectangle(xp, yp - xb, tileWidth - xb, tileWidth - xb);
					sides = 1;
				}
			} else if (col == 0) {
				fetch = true;
				subEdges = TileExporter.STRINGS[2];
				if (row == cols - 1) {
					subRect = new Rectangle(xp - xb, yp, tileWidth - xb, tileWidth);
				} else if (row != 0) {
					subRect = new Rectangle(xp - xb, yp - xb, tileWidth - xb, tileWidth);
				} else {
					subRect = new Rectangle(xp - xb, yp - xb, tileWidth - xb, tileWidth - xb);
					sides = 1;
				}
			} else {
				if (row == cols - 1) {
					subRect = new Rectangle(xp - xb, yp, tileWidth, tileWidth);
				} else if (row != 0) {
					subRect = new Rectangle(xp - xb, yp - xb, tileWidth, tileWidth);
				} else {
					subRect = new Rectangle(xp - xb, yp - xb, tileWidth, tileWidth - xb);
					sides = 1;
				}
			}
		} else {
			subRect = new Rectangle(xp, yp, tileWidth, tileWidth);
		}
		BufferedImage raw = ImageUtil.crop(src, subRect.x, subRect.y, subRect.width, subRect.height);
		raw = ImageUtil.copy(raw);
		if (fetch || sides != 0) {
			// edge tiles are padded with the border strip taken from the opposite side
			Object rawPixels = ImageUtil.getPixelData(raw);
			tile = new BufferedImage(tileWidth, tileWidth, type);
			int sx = 0;
			if (subEdges.equals(TileExporter.STRINGS[6])) {
				sx = xb;
			}
			tile.getRaster().setDataElements(sx, 0, raw.getWidth(), raw.getHeight(), rawPixels);

			int yStart = yp - xb;
			if (row == cols - 1) {
				yStart = yp;
			}
			int stripHeight = tileWidth;
			if (row == 0) {
				stripHeight = tileWidth - xb;
			}
			int ox = 0;
			BufferedImage subTop = null;
			if (subEdges.equals(TileExporter.STRINGS[6])) {
				subTop = ImageUtil.crop(originRight, 0, yStart, xb, stripHeight);
				ox = 0;
			} else if (subEdges.equals(TileExporter.STRINGS[45])) {
				subTop = ImageUtil.crop(originLeft, 0, yStart, xb, stripHeight);
				ox = tileWidth - xb;
			}
			if (subTop != null) {
				Object subPixels = ImageUtil.getPixelData(subTop);
				tile.getRaster().setDataElements(ox, 0, xb, stripHeight, subPixels);
			}
		} else {
			tile = raw;
		}
		File subFile = Context.resolveTile(row, col, outDir, n_temp_file, subName, source, EntryFlags.TILE).toFile();
		ImageUtil.write(tile, subFile, ImageFormat.JPG);
	}

	public void bumpRevision() {
		++this.revision;
		Logger logger = Log2.logger;
		String string = TileExporter.STRINGS[49];
		int value = this.revision;
		String string2 = string + value;
		logger.info(string2);
	}

	public static void setPendingArgs(int[] arrn) {
		TileExporter.pendingPlot = arrn;
	}

	public static int[] getPendingArgs() {
		return TileExporter.pendingPlot;
	}

	private static Exception passThrough(Exception exception) {
		return exception;
	}

	private static int[] pendingPlot;
	private static final String[] STRINGS;


	static {
		// decodes the string table in two passes, each with its own key
		String[] decoded = new String[55];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0006';
		TileExporter.setPendingArgs(null);
		int pos = -1;
		int key = 95;
		boolean secondPass = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 17;
						break;
					case 1:
						mask = 83;
						break;
					case 2:
						mask = 123;
						break;
					case 3:
						mask = 100;
						break;
					case 4:
						mask = 22;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 39;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondPass)
				break;
			data = "";
			dataLength = "".length();
			partLength = '\u0006';
			pos = -1;
			key = 10;
			secondPass = true;
		}
		STRINGS = decoded;
		TileExporter.borderWidth = 0;
		TileExporter.imageType = 0;
		TileExporter.tileLimit = 1024;
		TileExporter.tileWidthFactor = 128;
	}
}
