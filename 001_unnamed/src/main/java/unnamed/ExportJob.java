package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands a model its export result: the file it comes from (or is written to), the format, the bytes
 * of the model where they are given, and the files the model refers to. Where no bytes are given the
 * model is written into the file (the XML model file) and the files it refers to are copied beside it.
 * Of the values the first commit hands it, the switches, parameters and extras are not used by any
 * line it shows, and are not kept.
 */
public class ExportJob {
	private final Document2 root;
	private final File file;
	private final ExportFormat format;
	private final AssetDescriptor target;
	private final byte[] data;
	private Map<Path, Path> resources = new HashMap<>();

	/**
	 * @param root   the model's root document
	 * @param file   the file the model comes from (with {@code data}) or is written to
	 * @param format the format of the model file
	 * @param target where the model goes; its kind names the result's kind (none: {@link Kind#NONE})
	 * @param data   the bytes of the model; null: the model is written into the file
	 */
	public ExportJob(Document2 root, File file, ExportFormat format, boolean envelope, boolean draft, boolean notify,
			Object parameters, boolean exact, AssetDescriptor target, Object placement, Object extras, Object metadata,
			byte[] data, boolean replace, Object nodes, Object dependencies, Object cancellation) {
		this.root = root;
		this.file = file;
		this.format = format;
		this.target = target;
		this.data = data;
	}

	/** The files the model refers to, each with its place beside the model. */
	public void setResources(Map<Path, Path> resources) {
		this.resources = resources;
	}

	/** Makes the result and hands it to the model (writing the model first where no bytes were given). */
	public void run() {
		Kind kind = Kind.fromType(target != null ? target.getType() : Kind.NONE.getType());
		ExportResult result = ResultFactory.create(file.toPath(), kind, target != null ? target.getKind() : null);
		result.format = format.getExtension();
		result.label = root.getName();
		result.setSource(root);
		result.data = data;
		if (data == null) {
			try {
				ConfigReader.write(root, file);
				for (Map.Entry<Path, Path> resource : resources.entrySet()) {
					ExportBuilder.copyResource(resource.getKey(), file.getAbsoluteFile().getParentFile().toPath(),
							resource.getValue().getParent());
				}
			} catch (IOException e) {
				result.setStatus(DocumentState.ERROR);
				result.getErrorSink().error(file + ": " + e.getMessage());
			}
		} else {
			for (Map.Entry<Path, Path> resource : resources.entrySet()) {
				result.getNotes().add(resource.getKey() + " -> " + resource.getValue());
			}
		}
		root.setExportResult(result);
	}
}
