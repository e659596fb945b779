/*
 * Keeps a Controller's scene items in step with edits: it adds items, rebuilding actors from their
 * asset descriptor, removes them, and pushes an audio source's transform and scale to a document.
 * Each method does nothing when either of its first two arguments is null.
 */
package unnamed;

import geometry.Matrix4;

import java.util.List;

import org.jogamp.java3d.Transform3D;

public class SceneGraphUtil {
	static public void addNode(Controller ob, SceneItem addedItem) {
		if(ob!=null && addedItem!=null) {
			SceneItem _do = addedItem;
			if(addedItem instanceof Actor) {
				// A non-Node4 Actor is cast to Document2, so any other Actor type throws
				// ClassCastException.
				AssetDescriptor desc =ob.lookup(((Actor)(addedItem)).getAssetId()).getDescriptor();
				if(addedItem instanceof Node4) {
					_do = EntityLoader.fromNode((Node4)(addedItem), desc, addedItem.getOptions());
				} else {
					_do = EntityLoader.fromDocument(((Document2)(addedItem)).getSource(), desc, true, addedItem.getOptions(), true, null);
				}
			}
			ob.add(_do);
		}
	}
	static public void removeNode(Controller co, SceneItem removedItem) {
		if(co!=null && removedItem!=null) {
			List<SceneItem> children = co.getItems();
			if(children!=null) {
				// Items not already in the list are ignored, and actors are unregistered from the
				// actor index before removal.
				if(children.contains(removedItem)) {
					if(removedItem instanceof Actor) {
						co.getActorIndex().unregister((Actor)(removedItem));
					}
					co.remove(removedItem);
				}
			}
		}
	}
	
	static public void applyTransform(MainWindow2 ob, AudioSource tg, Document3 doc) {
		if(ob!=null && tg !=null) {
			AppContext2 ctx = ob.getContext();
			if(ob.getView()!=null && ctx!=null) {
				Capturable sub = tg.getCapturable();
				Transform3D tf = sub.getTransform();
				Matrix4 tm = new Matrix4();
				tf.get(tm);
				Controller.applyTransform(tm, (float)sub.getScale(), doc);
			}
		} 
	}
}
