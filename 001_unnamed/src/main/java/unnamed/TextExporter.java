package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_Assembly;
import cadex.ModelData_Instance;
import cadex.ModelData_Part;
import cadex.ModelData_Transformation;

import annotations.NonNull;

import model.Layout;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Logger;

public class TextExporter extends Container2 {
	public TextExporter(String string, boolean bl, boolean bl2, Application2 application2, ImportContext importContext, File file, File file2, ParseContext parseContext, int n2) {
		super(importContext, application2);
		this.parseContext = parseContext;
		this.total = n2 == 0 ? 1 : n2;
		try {
			this.primaryOut = new FileOutputStream(file);
			this.secondaryOut = new FileOutputStream(file2);
		}
		catch (IOException iOException) {
			Log.log.error(iOException.getMessage());
		}
		this.pushTransform();
		this.beginNode(string, application2);
	}

	@Override
	protected boolean isCompressed() {
		return false;
	}

	protected void pushTransform() {
		ModelData_Transformation modelData_Transformation = new ModelData_Transformation();
		this.transforms.push(modelData_Transformation);
	}

	public Document2 getCurrent() {
		return this.current;
	}

	protected void beginNode(String string, Application2 application2) {
		synchronized (this.getLock()) {
			Date date = new Date();
			this.current = new Document2(application2);
			this.current.setName(string, false);
			this.current.setCreated(date);
			this.current.setModified(date, false);
			this.current.setId(this.nextId++);
			++this.nodeCount;
			this.addNode(new ColorKeyPair(this.current));
		}
	}

	protected void writeHeader(Application2 application2, String string, String string2, DataOutputStream dataOutputStream) {
		String name = string2;
		if (this.getTag() != null && !this.getTag().equals("")) {
			String separator = !CollectionUtil.isEmpty(name) ? "" : "";
			String tag = this.getTag();
			name = name + separator + encodedStrings[6] + tag;
		}
		if (this.isCompressed()) {
			name = name + (!CollectionUtil.isEmpty(name) ? "" : "") + encodedStrings[5];
		}
		String string3 = name + (!CollectionUtil.isEmpty(name) ? "" : "") + encodedStrings[4];
		this.writeBuffered(consumer2 -> HeaderWriter.write("", "", 0, string, null, "", string3, application2, consumer2, this.isDetailed()), dataOutputStream);
	}

	protected void writeBuffered(@NonNull Consumer<DataOutputStream> consumer, DataOutputStream dataOutputStream) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataWriter dataWriter = new DataWriter(byteArrayOutputStream);
		consumer.accept(dataWriter);
		byte[] byArray = byteArrayOutputStream.toByteArray();
		try {
			dataOutputStream.write(byArray, 0, byArray.length);
			dataOutputStream.flush();
			dataWriter.close();
			byteArrayOutputStream.close();
		}
		catch (Exception exception) {
			Log.log.error(exception.getMessage());
			Log.log.error(encodedStrings[1]);
			Log.log.error(Log.stackTrace(exception));
		}
	}

	@Override
	protected void addNode(ColorKeyPair colorKeyPair) {
		this.entries.add(colorKeyPair);
		Consumer<DataOutputStream> consumer = consumer2 -> {
			Layout layout = new Layout().setStream(consumer2).setFlag(this.isDetailed()).setTag(this.getTag()).setFlag(false).setPath((Path)null).setProperties((Map)null);
			Document2 document2 = (Document2)colorKeyPair.getKey();
			document2.write(layout);
		};
		DataOutputStream dataOutputStream = new DataOutputStream(this.primaryOut);
		this.writeBuffered(consumer, dataOutputStream);
	}

	protected void logMessage(String string, Base_UTF16String base_UTF16String) {
		Logger logger;
		int n2 = ModelLoader.checkState();
		PrimaryActionGuard.check();
		int n3 = n2;
		if (!base_UTF16String.IsEmpty()) {
			logger = Log.log;
			String string3 = base_UTF16String.toString();
			logger.debug(string + encodedStrings[0] + string3);
			if (n3 == 0) return;
		}
		Log.log.debug(string + encodedStrings[2]);
	}

	@Override
	protected void addColoredNode(String string, Color color) {
		ColorKeyPair colorKeyPair = this.getCurrentEntry();
		synchronized (this.getLock()) {
			Document2 document2 = this.createDocument(string, color);
			document2.setId(this.nextId++);
			++this.nodeCount;
			if (this.getCurrentEntry().getKey() != null) {
				((Document2)colorKeyPair.getKey()).addChild(document2);
			}
			this.children.add(document2);
		}
	}

	@Override
	public void addItem(Node4 node4, int n2) {
		super.addItem(node4, n2);
		node4.setId(this.nextId++);
		++this.itemCount;
		Consumer<DataOutputStream> consumer = consumer2 -> node4.write(new Layout().setStream(consumer2).setFlag(this.isDetailed()).setTag(this.getTag()).setFlag(false).setPath((Path)null).setProperties((Map)null));
		DataOutputStream dataOutputStream = new DataOutputStream(this.secondaryOut);
		this.writeBuffered(consumer, dataOutputStream);
		((Document2)this.getCurrentEntry().getKey()).addNode(node4);
		node4.releaseData();
		node4.clearCache();
		this.items.add(node4);
		this.parseContext.accept(90.0f * this.itemCount / this.total, "");
		this.listener.accept(node4);
	}

	public void closeStreams() {
		Runnable runnable = () -> {
			try {
				this.primaryOut.close();
				this.secondaryOut.close();
			}
			catch (IOException iOException) {
				Log.log.error(encodedStrings[3] + iOException.getMessage());
			}
		};
		SwingUtilities.invokeLater(runnable);
	}

	private FileOutputStream primaryOut;
	private FileOutputStream secondaryOut;
	private ParseContext parseContext;
	private int total;
	private Document2 current;
	static final int assemblyTypeId;
	static final int instanceTypeId;
	static final int partTypeId;
	int nodeCount = 0;
	int itemCount = 0;
	long nextId = 1L;
	@NonNull
	public Consumer<Node4> listener = CollectionUtil.noOp();
	public List<Document2> children = new ArrayList<Document2>();
	public List<Node4> items = new ArrayList<Node4>();
	private static final String[] encodedStrings;

	static {
		String[] tmpStrings = new String[7];
		int stringIndex = decodeAll("", '\u0002', 27, tmpStrings, 0);
		decodeAll("", '\u000e', 5, tmpStrings, stringIndex);
		encodedStrings = tmpStrings;
		assemblyTypeId = ModelData_Assembly.GetTypeId();
		instanceTypeId = ModelData_Instance.GetTypeId();
		partTypeId = ModelData_Part.GetTypeId();
	}

	// Splits length-prefixed segments and decodes each one into target, returns the next free index
	private static int decodeAll(String encodedInput, char firstLength, int key, String[] target, int index) {
		char segmentLength = firstLength;
		int stringStart = 0;
		while (true) {
			target[index++] = decode(encodedInput.substring(stringStart, stringStart + segmentLength), key);
			stringStart += segmentLength;
			if (stringStart >= encodedInput.length()) return index;
			segmentLength = encodedInput.charAt(stringStart);
			stringStart++;
		}
	}

	// XORs every character with the key and a mask cycling over seven values
	private static String decode(String segment, int key) {
		char[] charArray = segment.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 94;
					break;
				case 1:
					mask = 21;
					break;
				case 2:
					mask = 94;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 85;
					break;
			}
			charArray[i] = (char)(charArray[i] ^ (key ^ mask));
		}
		return new String(charArray).intern();
	}
}
