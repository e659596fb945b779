package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * What a model loader is told about the model it reads: the import options, where the read
 * branches go, how they are shown, and the archive index of the entries.
 */
public class LoaderContext {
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
    public boolean metric;
    public boolean inFeet;

    public LoaderContext() {
    }

    /**
     * Copies all fields from another instance.
     * @param other the other
     */
    public LoaderContext(LoaderContext other) {
        // A shallow copy: every field is assigned, and the options, branch, colour, flags, paths,
        // file and zip index are shared with the other context. A change made inside any of these
        // objects through one context shows in the other.
        this.importOptions = other.importOptions;
        this.parentBranch = other.parentBranch;
        this.shadow = other.shadow;
        this.transparentColor = other.transparentColor;
        this.plane = other.plane;
        this.textureRoot = other.textureRoot;
        this.entryLimit = other.entryLimit;
        this.uvMapping = other.uvMapping;
        this.outputFile = other.outputFile;
        this.zipIndex = other.zipIndex;
        this.metric = other.metric;
        this.inFeet = other.inFeet;
    }
}
