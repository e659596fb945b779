package unnamed;

import cadex.Base_Reader;
import cadex.Base_UTF16String;
import cadex.Collada_Reader;
import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.ModelData_Assembly;
import cadex.ModelData_Instance;
import cadex.ModelData_Model;
import cadex.ModelData_Part;
import cadex.Para_Reader;
import cadex.SLD_Reader;
import cadex.STEP_Reader;
import cadex.STL_Reader;
import cadex.VRML_Reader;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javafx.util.Pair;

import org.apache.commons.io.FilenameUtils;

/**
 * The import of one CAD file: the file is read by the CAD SDK's reader for its extension into the
 * model, whose scene graph a {@link TextExporter} takes into documents and nodes, streaming their
 * records. {@link #read} puts them together into a model file (header, entries, nodes) that the
 * model file reader reads; {@link #convert} gives the documents themselves. It keeps the colours the
 * model gave its groups and parts, and the files the model refers to.
 */
public class ImportContext {

	private final String path;
	private final Map<String, Color> groupColors = new LinkedHashMap<>();
	private final Map<String, Color> partColors = new LinkedHashMap<>();
	private final Map<Path, Path> resources = new HashMap<>();
	private boolean detailed;
	private boolean keepColors;
	private File outputFile;
	private Pair<Path, Boolean> temporaryFile;

	/**
	 * The import of the file at {@code path} by the request, into the model, for the program document;
	 * the importer hands the request and the model again to {@link #read} / {@link #convert}, and the
	 * documents made belong to the running program (not yet to the program document).
	 */
	public ImportContext(String path, ImportRequest request, ModelData_Model model, Document3 project) {
		this.path = path;
	}

	/**
	 * Reads the file into the model and writes the model file of its documents and nodes (see
	 * {@link #getOutputFile()}); the nodes' stream stays as the temporary file.
	 *
	 * @param name       the name of the model (its root document)
	 * @param detailed   write the entries in detail
	 * @param keepColors take the colours the model gives its groups and parts
	 * @return whether the file was read and the model file written
	 */
	public boolean read(String name, ModelData_Model model, boolean detailed, boolean keepColors, ImportRequest request) {
		File[] streams = new File[2];
		TextExporter exporter = export(name, model, detailed, keepColors, request, streams);
		if (exporter == null) {
			return false;
		}
		try {
			File output = File.createTempFile(FilenameUtils.getBaseName(path), "." + ExportFormat.MSZ.getExtension());
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(output))) {
				exporter.writeHeader(Application2.getInstance(), name, "", out);
				out.writeInt(exporter.nodeCount);
				Files.copy(streams[0].toPath(), out);
				out.writeBoolean(true);
				out.writeInt(exporter.itemCount);
				Files.copy(streams[1].toPath(), out);
			}
			outputFile = output;
			temporaryFile = new Pair<>(streams[1].toPath(), true);
			return true;
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return false;
		} finally {
			FileUtil.deleteFile(streams[0]);
		}
	}

	/**
	 * Reads the file into the model and takes its scene graph into documents, named after the output
	 * file; progress goes to {@code progress}.
	 *
	 * @return the root document; null where the file could not be read
	 */
	public Document2 convert(File output, ModelData_Model model, boolean detailed, boolean keepColors,
			ImportRequest request, ErrorReport progress) {
		progress.accept(0f, output.getName());
		File[] streams = new File[2];
		TextExporter exporter = export(FilenameUtils.getBaseName(output.getName()), model, detailed, keepColors, request, streams);
		if (exporter == null) {
			return null;
		}
		FileUtil.deleteFile(streams[0]);
		FileUtil.deleteFile(streams[1]);
		progress.accept(90f, output.getName());
		return exporter.getCurrent();
	}

	/** Reads the file with the SDK and hands the model to an exporter streaming into two new files (entries, nodes). */
	private TextExporter export(String name, ModelData_Model model, boolean detailed, boolean keepColors,
			ImportRequest request, File[] streams) {
		this.detailed = detailed;
		this.keepColors = keepColors;
		Base_Reader reader = readerFor(getTag());
		if (reader == null) {
			Log.log.error("No reader for " + path);
			return null;
		}
		if (!reader.ReadFile(new Base_UTF16String(path)) || !reader.Transfer(model)) {
			Log.log.error("Not read: " + path);
			return null;
		}
		int[] parts = { 0 };
		model.Accept(new ModelData_Model.ElementVisitor() {
			@Override
			public boolean VisitEnter(ModelData_Assembly assembly) {
				return true;
			}

			@Override
			public void VisitLeave(ModelData_Assembly assembly) {
				// counts parts only
			}

			@Override
			public void Visit(ModelData_Part part) {
				parts[0]++;
			}

			@Override
			public boolean VisitEnter(ModelData_Instance instance) {
				return true;
			}

			@Override
			public void VisitLeave(ModelData_Instance instance) {
				// counts parts only
			}
		});
		try {
			streams[0] = File.createTempFile(FilenameUtils.getBaseName(path), ".entries");
			streams[1] = File.createTempFile(FilenameUtils.getBaseName(path), ".nodes");
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return null;
		}
		TextExporter exporter = new TextExporter(name, detailed, keepColors, Application2.getInstance(), this,
				streams[0], streams[1], request.getParseContext(), parts[0]);
		model.Accept(exporter);
		exporter.closeStreams();
		return exporter;
	}

	/** The SDK's reader of files of the extension; null where it has none. */
	private static Base_Reader readerFor(String extension) {
		switch (extension) {
			case "stp":
			case "step":
				return new STEP_Reader();
			case "ifc":
				return new IFC_Reader();
			case "stl":
				return new STL_Reader();
			case "wrl":
			case "vrml":
				return new VRML_Reader();
			case "dae":
				return new Collada_Reader();
			case "x_t":
			case "x_b":
				return new Para_Reader();
			case "sldprt":
			case "sldasm":
				return new SLD_Reader();
			case "fbx":
				return new FBX_Reader();
			case "dxf":
				return new DXF_Reader();
			default:
				return null;
		}
	}

	/** The model file {@link #read} wrote; null before. */
	public File getOutputFile() {
		return outputFile;
	}

	/** The nodes' stream {@link #read} left and whether it is to be deleted; null before. */
	public Pair<Path, Boolean> getTemporaryFile() {
		return temporaryFile;
	}

	/** Whether the model gave colours of its own (the model file then differs from a plain read of it). */
	public boolean isModified() {
		return !groupColors.isEmpty() || !partColors.isEmpty();
	}

	/** The colours the model gave its groups, by name. */
	public Map<String, Color> getPrimarySetting() {
		return groupColors;
	}

	/** The colours the model gave its parts, by name. */
	public Map<String, Color> getSecondarySetting() {
		return partColors;
	}

	/** The files the model refers to and where they go beside it. */
	public Map<Path, Path> getResources() {
		return resources;
	}

	/** The import's tag: the file's extension, lower-case. */
	public String getTag() {
		return FilenameUtils.getExtension(path).toLowerCase(Locale.ROOT);
	}

	public boolean isDetailed() {
		return detailed;
	}

	public boolean isKeepColors() {
		return keepColors;
	}
}
