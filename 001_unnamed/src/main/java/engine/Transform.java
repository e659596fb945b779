package engine;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import unnamed.BranchSource;
import unnamed.ImportOptions;
import unnamed.LoadFlags;
import unnamed.ZipEntryRef;

/**
 * The settings a scene loader imports one model with: where the model goes in the scene,
 * how it is drawn and where its textures and archive entries are found.
 */
public class Transform
{
	/**
	 * Plain public fields with Java's defaults: references start null, flags false and entryLimit
	 * 0.
	 */
	public ImportOptions importOptions;
	public BranchSource parentBranch;
	public boolean shadow;
	public Color transparentColor;
	public LoadFlags plane;
	public Path textureRoot;
	public int entryLimit;
	public boolean uvMapping;
	public File outputFile;
	public Map<String, List<ZipEntryRef>> zipIndex;
}
