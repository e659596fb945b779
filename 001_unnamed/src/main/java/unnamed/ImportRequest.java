package unnamed;

import geometry.Transform;

/**
 * What an import of model files is asked to do: keep or replace what exists, merge, mirror and
 * centre the imported parts, group them, and the placement to apply.
 */
public class ImportRequest {
	private boolean keepExisting;
	private boolean merge;
	private boolean mirrorX;
	private boolean mirrorY;
	private boolean mirrorZ;
	private boolean center;
	private boolean createGroup;
	private boolean selectAfter;
	private boolean replace;
	private boolean notify;
	private boolean debug;
	private boolean async;
	private boolean recursive;
	private Boolean grouped;
	private boolean caseSensitive;
	private Transform transform;

	public void setKeepExisting(boolean keepExisting) {
		this.keepExisting = keepExisting;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	public void setMirror(boolean x, boolean y, boolean z) {
		this.mirrorX = x;
		this.mirrorY = y;
		this.mirrorZ = z;
	}

	public void setCenter(boolean center) {
		this.center = center;
	}

	public void setCreateGroup(boolean createGroup) {
		this.createGroup = createGroup;
	}

	public void setSelectAfter(boolean selectAfter) {
		this.selectAfter = selectAfter;
	}

	public void setReplace(boolean replace) {
		this.replace = replace;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public void setGrouped(Boolean grouped) {
		this.grouped = grouped;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public Transform getTransform() {
		return transform;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}
}
