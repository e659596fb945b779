package unnamed;

import annotations.Nullable;
import pointcloud.FileContent;
import pointcloud.Mesh;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ProjectFile2 {

	public IndexMetadata getResources() {
		return resources;
	}

	public Document3 getOwner() {
		return owner;
	}

	public Bits getContent() {
		return content;
	}

	public float getScale() {
		if(isLoaded()) { return 1f; }
		return scale;
	}

	public EventBus getEvents() {
		return events;
	}

	public String getName() {
		return name;
	}

	public BoundingBox getPlacement() {
		return placement;
	}

	public boolean isReady() {
		if(getContent() == null) { return false; }
		return getContent().isReady();
	}

	@Nullable
	public NodeTree getScene() {
		if(getContent() == null) { return null; }
		return getContent().getScene();
	}

	private static final String[] STRINGS;

	// Decodes the string table used by this class.
	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\u0003';
		int offset = -1;
		int key = 63;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 30;
						break;
					case 2:
						mask = 58;
						break;
					case 3:
						mask = 75;
						break;
					case 4:
						mask = 94;
						break;
					case 5:
						mask = 113;
						break;
					default:
						mask = 49;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < length) {
				partLength = data.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			length = data.length();
			partLength = '(';
			offset = -1;
			key = 13;
			lastBlock = true;
		}
		STRINGS = decoded;
	}

	private IndexMetadata resources = new IndexMetadata();
	private Document3 owner;

	private Bits content = null;
	private Path file;

	private BoundingBox placement = new BoundingBox();
	private boolean visible = true;
	private EventBus events = new EventBus();

	private String name;
	private String version = STRINGS[20];
	private String author;

	private int revision = 1;
	private String format = STRINGS[13];
	private final CompletableFuture<Void> loadTask;

	private float scale;

	public ProjectFile2(Document3 owner, Path xml, Path file) {
		this.owner = owner;
		this.file = file;
		if (owner != null)
			owner.setProjectFile(this);

		if(this.file == null) {
			Log.log.warn(STRINGS[26]);
			Log.log.warn(Log.getStackTrace(new Throwable(STRINGS[3])));
		}

		if(xml != null) {
			loadXml(xml);
		}

		Application2 application = Application2.getInstance();
		Consumer<Float> callback;
		if(application != null) {
			callback = v -> { scale = v; application.fireEvent(EditorEvent.UPDATE_3DVIEW, null); };
		} else {
			callback = null;
		}

		loadContent();
		loadTask = CompletableFuture.runAsync(() -> loadWithProgress(callback)).exceptionally(e -> {
			Log.log.error(STRINGS[32]);
			Log.log.error(Log.getStackTrace(e));
			return null;
		});


	}

	public boolean isLoaded() {
		return loadTask.isDone();
	}

	public boolean isLoading() {
		return !loadTask.isDone();
	}

	public void release() {
		if(getContent() == null) { return; }
		getContent().release();
	}

	private boolean loadContent() {
		if (NodeTree.exists(file)) {
			Log.log.info(STRINGS[7] + file + STRINGS[21]);
			content = new FileContent(owner, file, name, STRINGS[10], false);
		} else {
			Log.log.warn(STRINGS[14] + file + STRINGS[6]);

		}

		if (getContent() != null) {
			return true;
		}
		return false;
	}

	private boolean loadWithProgress(Consumer<Float> callback) {
		if(content == null) {
			Log.log.error(STRINGS[2]);
			return false;
		}

		content.load(callback);

		Log.log.info(STRINGS[17] + file + STRINGS[28]);

		if (getContent() != null) {
			return true;
		}
		return false;

	}

	public void loadXml(Path xml){
		DocumentBuilder builder;
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		File file = xml.toFile();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			doc = builder.parse(file);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			Log.log.error(Log.getStackTrace(e));
		}
		if (doc == null) {
			return;
		}
		doc.getDocumentElement().normalize();

		Element element = doc.getDocumentElement();

		String txtName = XmlUtils.getChildText(element, STRINGS[22]);
		if (txtName != null) {
			name = txtName.trim();
		} else {
			name = "";
		}

		String txtAuthor = XmlUtils.getChildText(element, STRINGS[19]);
		if (txtAuthor != null) {
			author = txtAuthor.trim();
		} else {
			author = "";
		}

		String txtVersion = XmlUtils.getChildText(element, STRINGS[23]);
		if (txtVersion != null) {
			version = txtVersion.trim();
		} else {
			version = "";
		}

		String txtRevision = XmlUtils.getChildText(element, STRINGS[31]);
		if (txtRevision != null) {
			revision = Integer.parseInt(txtRevision.trim());
		} else {
			revision = 0;
		}

		String txtFormat = XmlUtils.getChildText(element, STRINGS[25]);
		if (txtFormat != null) {
			format = txtFormat;
		} else {
			format = STRINGS[1];
		}

		// A 0, as saved for a hidden project, hides it, any other value shows it; a missing value leaves it unchanged.
		String txtVisible = XmlUtils.getChildText(element, STRINGS[8]);
		if (txtVisible != null && txtVisible.trim().equals("0")) {
			visible = false;
		} else if (txtVisible != null) {
			visible = true;
		}

		placement = new BoundingBox();

		// Stored axes are x, z, y with x negated.
		String txtMin = XmlUtils.getChildText(element, STRINGS[12]);
		if (txtMin != null) {
			float x, y, z;
			String[] minStrs = txtMin.trim().split(" ");
			x = -Float.parseFloat(minStrs[0].trim());
			y = Float.parseFloat(minStrs[2].trim());
			z = Float.parseFloat(minStrs[1].trim());
			placement.include(x,y,z);
		}

		String txtMax = XmlUtils.getChildText(element, STRINGS[4]);
		if (txtMax != null) {
			float x, y, z;
			String[] maxStrs = txtMax.trim().split(" ");
			x = -Float.parseFloat(maxStrs[0].trim());
			y = Float.parseFloat(maxStrs[2].trim());
			z = Float.parseFloat(maxStrs[1].trim());
			placement.include(x,y,z);
		}
	}

	public void saveXml(String filename) {
		DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();

		DocumentBuilder documentBuilder;
		try {
			documentBuilder = documentFactory.newDocumentBuilder();
			Document document = documentBuilder.newDocument();

			Element root = document.createElement(STRINGS[24]);
			document.appendChild(root);

			Element nameElem = document.createElement(STRINGS[0]);
			nameElem.appendChild(document.createTextNode(String.valueOf(this.name != null ? name : "")));
			root.appendChild(nameElem);

			Element authorElem = document.createElement(STRINGS[9]);
			authorElem.appendChild(document.createTextNode(String.valueOf(author)));
			root.appendChild(authorElem);

			Element versionElem = document.createElement(STRINGS[5]);
			versionElem.appendChild(document.createTextNode(String.valueOf(version)));
			root.appendChild(versionElem);

			Element revisionElem = document.createElement(STRINGS[11]);
			revisionElem.appendChild(document.createTextNode(String.valueOf(revision)));
			root.appendChild(revisionElem);

			Element formatElem = document.createElement(STRINGS[16]);
			formatElem.appendChild(document.createTextNode(String.valueOf(format)));
			root.appendChild(formatElem);

			Element visibleElem = document.createElement(STRINGS[33]);
			visibleElem.appendChild(document.createTextNode(String.valueOf(visible ? 1 : 0)));
			root.appendChild(visibleElem);

			Element minElem = document.createElement(STRINGS[27]);
			String txtMin = String.valueOf(-placement.getMin().x) + " " + String.valueOf(placement.getMin().z) + " " + String.valueOf(placement.getMin().y);
			minElem.appendChild(document.createTextNode(String.valueOf(txtMin)));
			root.appendChild(minElem);

			Element maxElem = document.createElement(STRINGS[18]);
			String txtMax = String.valueOf(-placement.getMax().x) + " " + String.valueOf(placement.getMax().z) + " " + String.valueOf(placement.getMax().y);
			maxElem.appendChild(document.createTextNode(String.valueOf(txtMax)));
			root.appendChild(maxElem);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(STRINGS[29], STRINGS[30]);
			transformer.setOutputProperty(STRINGS[15], "");

			DOMSource domSource = new DOMSource(document);
			File xmlFile = new File(filename);
			StreamResult streamResult = new StreamResult(xmlFile);
			transformer.transform(domSource, streamResult);
		} catch (ParserConfigurationException e) {
			Log.log.debug(Log.getStackTrace(e));
		} catch (TransformerException e) {
			Log.log.debug(Log.getStackTrace(e));
		}
	}

	public <T> CompletableFuture<T> then(Function<ProjectFile2, T> callback) {
		if(isLoaded()) {
			return CompletableFuture.supplyAsync(() -> this).thenApply(callback);
		} else {
			return loadTask.thenApply(v -> this).thenApply(callback);
		}
	}

	public boolean isPersisted() {
		if(getContent() instanceof FileContent || NodeTree.exists(file)) {
			return true;
		}
		return false;
	}

    public JobBuilder<NodeTree> getSceneList() {
		Bits jv = getContent(); if(jv instanceof FileContent) { return ((FileContent)jv).getSceneList(); }
        return null;
    }

	/**
	 * Builds a mesh from the current scene, or returns null when there is no scene.
	 * @param skin whether to apply skinning to the built mesh
	 */
	public Mesh buildMesh(boolean skin) {
		if(getScene() == null) { return null; }
		NodeTree scene = getScene();
		MeshBuilder2 b = new MeshBuilder2();
		b.add(scene);
		Mesh mesh = b.build(false);
		if(skin) { mesh.applySkin(); }
		return mesh;
	}

}
