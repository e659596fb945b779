/*
 * Registers a set of CAD format loaders (STEP, IFC, STL, VRML, Collada, Para, SLD, FBX, DXF) with
 * the host once native libraries load and a license activates. register sets the shared static
 * available flag, and only if it is true does it call registerReaders. registerReaders creates
 * each loader once, adds it to PluginGroups.GROUP and maps the reader classes in ColorMapper.
 * loadPlugin runs ModelLoader under a temporary thread context class loader. The static
 * initializer fills the string table used by log and console messages, then builds the per-format
 * extension matcher arrays.
 */
package unnamed;

import cadex.Collada_Reader;
import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.Para_Reader;
import cadex.SLD_Reader;
import cadex.STEP_Reader;
import cadex.STL_Reader;
import cadex.VRML_Reader;

import geom.ModuleUtil;

import annotations.Nullable;
import annotations.ApiMarker;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.logging.log4j.Logger;

@NativeLibraries(libraryPath = "lib/CADExchange/", nativePath = "Plugin_STEP/lib_64bits/CADExchange")
@ApiMarker
public class CadExchangePlugin implements CadPlugin {
    /**
     * Filled at the end of the static initializer from ReportWriter fields; the step, para and sld
     * arrays hold two matchers each, the others one.
     */
    public static final ExtensionFileMatcher[] stepGroups;
    public static final ExtensionFileMatcher[] ifcGroups;
    public static final ExtensionFileMatcher[] stlGroups;
    public static final ExtensionFileMatcher[] vrmlGroups;
    public static final ExtensionFileMatcher[] colladaGroups;
    public static final ExtensionFileMatcher[] paraGroups;
    public static final ExtensionFileMatcher[] sldGroups;
    public static final ExtensionFileMatcher[] fbxGroups;
    public static final ExtensionFileMatcher[] dxfGroups;
    /**
     * Each loader stays null until registerReaders creates it, and those null checks stop a repeat
     * call from adding a second instance to PluginGroups.GROUP.
     */
    private static StepPlugin stepLoader;
    private static IfcPlugin ifcLoader;
    private static FbxPlugin fbxLoader;
    private static DxfPlugin dxfLoader;
    private static StlPlugin stlLoader;
    private static VrmlPlugin vrmlLoader;
    private static ColladaPlugin colladaLoader;
    private static ParaPlugin paraLoader;
    private static SldPlugin sldLoader;
    /**
     * Static, so every instance shares it; it is false until register succeeds and is reported by
     * isAvailable.
     */
    static boolean available;
    /**
     * Static, so a later setClassLoader call on any instance replaces the value for all of them.
     */
    static ClassLoader pluginClassLoader;

    /**
     * Returns the model ModelLoader builds for the entry, or null if loading throws anything,
     * Errors included; failures are logged and not rethrown.
     */
    private static DetailedRow loadPlugin(ImportEntry entry, ClassLoader loader) {
        File file = entry.getFile();
        String formatName = entry.getFormat().getName();
        DetailedRow result = null;
        Thread thread = Thread.currentThread();
        ClassLoader previousLoader = thread.getContextClassLoader();
        // Tracks whether the context loader was swapped, so a null loader leaves the thread's
        // loader untouched and the finally block restores only what was changed.
        boolean loaderChanged = false;

        try {
            if (loader != null) {
                thread.setContextClassLoader(loader);
                loaderChanged = true;
            }

            result = ModelLoader.loadModel(entry);
            Log2.logger.info(formatName + strings[23] + file);
            Log2.logger.info(formatName + strings[19] + result);
        } catch (Throwable error) {
            Log2.logger.error(formatName + strings[2] + file);
            Log2.logger.error(Log2.getStackTrace(error));
        } finally {
            // Restoring here runs on both success and failure, so later work on the same thread
            // does not keep resolving classes through the plugin's loader.
            if (loaderChanged) {
                thread.setContextClassLoader(previousLoader);
            }

        }

        return result;
    }

    @ApiMarker
    public CadExchangePlugin() {
    }

    @Override
    public boolean register(@Nullable EventBus eventBus, @Nullable PluginLoader pluginLoader) {
        try {
            boolean loaded = ModelLoader.loadNativeLibraries() && ModelLoader.activateLicense();
            available = loaded;
            Log2.logger.info(strings[8]);
        } catch (Throwable error) {
            Log2.logger.error(strings[1]);
            Log2.logger.error(Log2.getStackTrace(error));
        }

        if (!available) {
            Log2.logger.error(strings[7]);
            return false;
        } else {
            try {
                // A throwable from reader registration becomes false, but available stays true.
                return registerReaders();
            } catch (Throwable error) {
                Log2.logger.error(strings[13]);
                return false;
            }
        }
    }

    /**
     * Reads the ModuleUtil flags before registering anything. It returns true whenever it
     * completes, and each loader is created at most once per class load.
     */
    public static boolean registerReaders() {
        int[] flags = ModuleUtil.getFlags();
        if (stepLoader == null) {
            Log2.logger.info(strings[11]);
            stepLoader = new StepPlugin();
            PluginGroups.GROUP.add(stepLoader);
            // STEP, Para and SLD register two ColorMapper keys for the same reader class; each
            // other format registers one.
            ColorMapper.register(strings[12], STEP_Reader.class);
            ColorMapper.register(strings[0], STEP_Reader.class);
        }

        if (ifcLoader == null) {
            Log2.logger.info(strings[4]);
            ifcLoader = new IfcPlugin();
            PluginGroups.GROUP.add(ifcLoader);
            ColorMapper.register(strings[3], IFC_Reader.class);
        }

        if (stlLoader == null) {
            Log2.logger.info(strings[18]);
            stlLoader = new StlPlugin();
            PluginGroups.GROUP.add(stlLoader);
            ColorMapper.register(strings[27], STL_Reader.class);
        }

        if (vrmlLoader == null) {
            Log2.logger.info(strings[17]);
            vrmlLoader = new VrmlPlugin();
            PluginGroups.GROUP.add(vrmlLoader);
            ColorMapper.register(strings[9], VRML_Reader.class);
        }

        if (colladaLoader == null) {
            Log2.logger.info(strings[16]);
            colladaLoader = new ColladaPlugin();
            PluginGroups.GROUP.add(colladaLoader);
            ColorMapper.register(strings[20], Collada_Reader.class);
        }

        if (paraLoader == null) {
            Log2.logger.info(strings[25]);
            paraLoader = new ParaPlugin();
            PluginGroups.GROUP.add(paraLoader);
            ColorMapper.register(strings[26], Para_Reader.class);
            ColorMapper.register(strings[5], Para_Reader.class);
        }

        if (sldLoader == null) {
            Log2.logger.info(strings[10]);
            sldLoader = new SldPlugin();
            PluginGroups.GROUP.add(sldLoader);
            ColorMapper.register(strings[24], SLD_Reader.class);
            ColorMapper.register(strings[28], SLD_Reader.class);
        }

        if (fbxLoader == null) {
            Log2.logger.info(strings[22]);
            fbxLoader = new FbxPlugin();
            PluginGroups.GROUP.add(fbxLoader);
            ColorMapper.register(strings[6], FBX_Reader.class);
        }

        if (dxfLoader == null) {
            Log2.logger.info(strings[14]);
            dxfLoader = new DxfPlugin();
            PluginGroups.GROUP.add(dxfLoader);
            ColorMapper.register(strings[30], DXF_Reader.class);
        }

        Log2.logger.info(strings[29]);
        // The flags were read before registration. When they are null, Diagnostics receives a
        // one-element array holding zero.
        if (flags == null) {
            Diagnostics.setFlags(new int[1]);
        }

        return true;
    }

    @Override
    public boolean accepts(File file) {
        return false;
    }

    @Override
    public VersionRange getReadOptions() {
        return new VersionRange(0, 1);
    }

    @Override
    public VersionRange getWriteOptions() {
        return new VersionRange(1, 4, 2, 0);
    }

    /**
     * Prints two table entries and then blocks until one byte or end of input arrives on standard
     * input; a read failure is logged only at debug level.
     */
    public static void main(String[] args) {
        System.out.println(strings[21]);
        System.out.println(strings[15]);

        try {
            System.in.read();
        } catch (IOException error) {
            Log2.logger.debug(Log2.getStackTrace(error));
        }

    }

    @Override
    public void setClassLoader(ClassLoader classLoader) {
        pluginClassLoader = classLoader;
    }

    @Override
    public void process(Object source, List<MenuEntry> entries) {
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    /**
     * Holds 31 entries. It is assigned once by the static initializer, and fields and methods
     * above read it by index.
     */
    private static final String[] strings;

    // Decodes the packed string table, then builds the extension groups
    static {
        String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Each segment's length comes from the character just before it in the packed text; the
        // first segment of each part has a fixed length.
        int segmentLength = 3;
        int position = -1;
        int key = 108;
        boolean secondPart = false;

        while (true) {
            // Position starts at -1, so the first segment begins at 0. With length 3 it covers
            // 0..2; position then moves to 3, where the next length is read, and this increment
            // starts the next segment at 4.
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by character index modulo 7 and is combined
                // with the part's key before each character is XORed.
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }

            // After the first packed text runs out, the second part is decoded with its own key
            // and starting length; the loop ends only after the second part runs out.
            if (secondPart) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            segmentLength = 31;
            position = -1;
            key = 103;
            secondPart = true;
        }

        strings = decoded;
        // Built after strings is assigned. Reading these ReportWriter fields triggers
        // ReportWriter's class initialization here if it has not run yet.
        stepGroups = new ExtensionFileMatcher[]{ReportWriter.tankSection, ReportWriter.pumpSection};
        ifcGroups = new ExtensionFileMatcher[]{ReportWriter.valveSection};
        stlGroups = new ExtensionFileMatcher[]{ReportWriter.meterSection};
        vrmlGroups = new ExtensionFileMatcher[]{ReportWriter.sensorSection};
        colladaGroups = new ExtensionFileMatcher[]{ReportWriter.gaugeSection};
        paraGroups = new ExtensionFileMatcher[]{ReportWriter.motorSection, ReportWriter.engineSection};
        sldGroups = new ExtensionFileMatcher[]{ReportWriter.frameSection, ReportWriter.panelSection};
        fbxGroups = new ExtensionFileMatcher[]{ReportWriter.matSection};
        dxfGroups = new ExtensionFileMatcher[]{ReportWriter.plateSection};
    }
}
