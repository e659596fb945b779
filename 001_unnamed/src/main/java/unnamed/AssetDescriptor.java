package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Describes where a document stands in the asset tree: its document and the descriptors below it. */
public class AssetDescriptor {
	private Document2 document;
	private final List<AssetDescriptor> children = new ArrayList<>();

	public Document2 getDocument() {
		return document;
	}

	/** Links this descriptor and the document both ways. */
	public void setDocument(Document2 document) {
		this.document = document;
		document.setAssetDescriptor(this);
	}

	public void addChild(AssetDescriptor child) {
		children.add(child);
	}
}
