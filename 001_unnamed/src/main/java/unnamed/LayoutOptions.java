package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class LayoutOptions {
    public boolean enabled = false;
    public AssetDescriptor style;
    public Color color;
    public LoadFlags model;
    public Path inputPath = null;
    public Path outputPath = null;
    public Map<String, List<ZipEntryRef>> tagsByName;
    public boolean smooth = true;
    public boolean antialias = true;
    public File file;
    public Document2 sink;
    public int limit = Integer.MAX_VALUE - 1;
    public boolean strict = false;
    public boolean verbose = false;
    public boolean quiet = false;
    /** (ResourceLoader) Handed on to the asset descriptors and the project's importer (the 002 twin LoaderContext: {@code shadow}). */
    public boolean recursiveChild = false;
    /** (ResourceLoader) The nodes read go to the project's importer, when it has one (the 002 twin LoaderContext: {@code uvMapping}). */
    public boolean humanoidChest = false;


    /**
     * Constructs a new LayoutOptions instance.
     */
    public LayoutOptions() {
        // no-op
    }
    /**
     * Copies all fields from another instance.
     * @param other the other
     */
    public LayoutOptions(LayoutOptions other) {
        this.enabled = other.enabled;
        this.style = other.style;
        this.color = other.color;
        this.model = other.model;
        this.inputPath = other.inputPath;
        this.outputPath = other.outputPath;
        this.tagsByName = other.tagsByName;
        this.smooth = other.smooth;
        this.antialias = other.antialias;
        this.file = other.file;
        this.sink = other.sink;
        this.limit = other.limit;
        String[] tags = Settings5.current();
        this.strict = other.strict;
        this.verbose = other.verbose;
        this.quiet = other.quiet;
        this.recursiveChild = other.recursiveChild;
        this.humanoidChest = other.humanoidChest;
        if (tags == null) {
            Settings5.setTags(new String[1]);
        }
    }
}
